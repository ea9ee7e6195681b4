/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Marker: a marker on the map, drawn by
 * MapView as its icon (or a dot) at its position.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final MarkerOptions options;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public Bundle getExtraInfo() {
		return options.extraInfo;
	}

	@Override
	void bounds(double[] box) {
		MapView.extend(box, options.position);
	}

	@Override
	void draw(Context context, Canvas canvas, MapView.Projection projection) {
		if (options.position == null) {
			return;
		}
		float[] p = projection.toPixels(options.position.latitude, options.position.longitude);
		int half = (int) (12 * context.getResources().getDisplayMetrics().density);
		Drawable d = null;
		try {
			d = options.icon != null ? context.getResources().getDrawable(options.icon.resId, null) : null;
		} catch (RuntimeException e) {
			d = null;
		}
		if (d != null) {
			// The icon is squeezed into a 24 dp square whose bottom centre is the point, while the
			// SDK draws the bitmap at its own size.
			d.setBounds((int) p[0] - half, (int) p[1] - 2 * half, (int) p[0] + half, (int) p[1]);
			d.draw(canvas);
		} else {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.RED);
			canvas.drawCircle(p[0], p[1], half / 2f, paint);
		}
	}
}
