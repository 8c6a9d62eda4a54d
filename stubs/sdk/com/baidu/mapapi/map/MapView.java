// Stand-in for the Baidu map SDK v2 map view (com.baidu.mapapi.map.MapView): a plain area that
// draws no map; it keeps the zoom level it is given.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class MapView extends View {
	private final MapController controller = new MapController();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Ignored here; the SDK's view shows zoom buttons when this is on.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public float getZoomLevel() {
		return controller.zoom;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void destroy() {
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
