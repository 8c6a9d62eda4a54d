// Stand-in for the Baidu map SDK v2 map controller (com.baidu.mapapi.map.MapController): keeps
// the zoom level.
package com.baidu.mapapi.map;

public class MapController {
	float zoom;

	public void setZoom(float zoom) {
		// Only stores the level; the SDK's controller zooms the shown map.
		this.zoom = zoom;
	}
}
