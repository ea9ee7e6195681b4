/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay: what BaiduMap.addOverlay returns
 * and MapView draws.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;

public abstract class Overlay {
	abstract void draw(Context context, Canvas canvas, MapView.Projection projection);

	abstract void bounds(double[] box);
}
