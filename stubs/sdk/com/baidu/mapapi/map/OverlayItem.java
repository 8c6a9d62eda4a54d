// Stand-in for the Baidu map SDK v2 overlay item (com.baidu.mapapi.map.OverlayItem): type only.
package com.baidu.mapapi.map;

public class OverlayItem {
}
