// Stand-in for the Baidu map SDK v2 point of interest (com.baidu.mapapi.search.MKPoiInfo): type only.
package com.baidu.mapapi.search;

public class MKPoiInfo {
}
