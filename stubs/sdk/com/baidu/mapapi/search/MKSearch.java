// Stand-in for the Baidu map SDK v2 search (com.baidu.mapapi.search.MKSearch): type only.
package com.baidu.mapapi.search;

public class MKSearch {
}
