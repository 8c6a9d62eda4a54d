// Stand-in for the Baidu map SDK v2 popup (com.baidu.mapapi.map.PopupOverlay): type only.
package com.baidu.mapapi.map;

public class PopupOverlay {
}
