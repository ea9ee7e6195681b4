/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.OverlayOptions: the common type of what
 * BaiduMap.addOverlay takes (MarkerOptions, PolylineOptions).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	abstract Overlay build(BaiduMap map);
}
