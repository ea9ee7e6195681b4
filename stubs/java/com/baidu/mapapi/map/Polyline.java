/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Polyline: a line through its points, drawn
 * by MapView in its colour and width.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.mapapi.model.LatLng;

public class Polyline extends Overlay {
	private final PolylineOptions options;

	Polyline(PolylineOptions options) {
		this.options = options;
	}

	@Override
	void bounds(double[] box) {
		for (LatLng p : options.points) {
			MapView.extend(box, p);
		}
	}

	@Override
	void draw(Context context, Canvas canvas, MapView.Projection projection) {
		if (options.points.size() < 2) {
			return;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(options.color);
		paint.setStrokeWidth(options.width);
		Path path = new Path();
		for (int i = 0; i < options.points.size(); i++) {
			LatLng ll = options.points.get(i);
			float[] p = projection.toPixels(ll.latitude, ll.longitude);
			if (i == 0) {
				path.moveTo(p[0], p[1]);
			} else {
				path.lineTo(p[0], p[1]);
			}
		}
		canvas.drawPath(path, paint);
	}
}
