// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): no statistics are sent;
// every call is a no-op and no online config parameter is set.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** Online config parameters: none are set, so every key reads "". */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
