// Stand-in for the Baidu map SDK v2 engine listener (com.baidu.mapapi.MKGeneralListener):
// only passed as null, so it declares nothing.
package com.baidu.mapapi;

public interface MKGeneralListener {
}
