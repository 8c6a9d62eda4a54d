// Stand-in for the Baidu map SDK v2 engine (com.baidu.mapapi.BMapManager): nothing to start.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		// Always returns true here, with the key and listener unused; the Baidu SDK checks the key
		// and reports the result to the listener.
		return true;
	}

	public void start() {
	}

	public void stop() {
	}

	public void destroy() {
	}
}
