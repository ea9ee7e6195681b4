/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapView: a plain view (no map tiles) that
 * draws its BaiduMap's markers and polylines on a plain background, scaled to fit their bounds,
 * and hands a tap near a marker to the map's OnMarkerClickListener.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty in this stub, and so is onPause; the SDK's MapView resumes and pauses its map
	 * rendering in these calls.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.overlays.clear();
	}

	/** Maps latitude/longitude to pixels of this view. */
	static class Projection {
		final double[] box;
		final float w, h, pad;

		Projection(double[] box, float w, float h, float pad) {
			this.box = box;
			this.w = w;
			this.h = h;
			this.pad = pad;
		}

		float[] toPixels(double lat, double lng) {
			double dLat = Math.max(box[1] - box[0], 1e-6);
			double dLng = Math.max(box[3] - box[2], 1e-6);
			double scale = Math.min((w - 2 * pad) / dLng, (h - 2 * pad) / dLat);
			float x = (float) (w / 2 + (lng - (box[2] + box[3]) / 2) * scale);
			float y = (float) (h / 2 - (lat - (box[0] + box[1]) / 2) * scale);
			return new float[] { x, y };
		}
	}

	/** box = {minLat, maxLat, minLng, maxLng}. */
	static void extend(double[] box, LatLng p) {
		if (p == null) {
			return;
		}
		box[0] = Math.min(box[0], p.latitude);
		box[1] = Math.max(box[1], p.latitude);
		box[2] = Math.min(box[2], p.longitude);
		box[3] = Math.max(box[3], p.longitude);
	}

	private Projection projection() {
		double[] box = { Double.MAX_VALUE, -Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE };
		for (Overlay o : map.overlays) {
			o.bounds(box);
		}
		if (box[0] > box[1]) {
			extend(box, map.center != null ? map.center : new LatLng(0, 0));
		}
		return new Projection(box, getWidth(), getHeight(), 32 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xFFEFEBE3);
		Projection projection = projection();
		for (Overlay o : map.overlays) {
			if (o instanceof Polyline) {
				o.draw(getContext(), canvas, projection);
			}
		}
		for (Overlay o : map.overlays) {
			if (o instanceof Marker) {
				o.draw(getContext(), canvas, projection);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Unlike the SDK's MapView, which pans and zooms by gesture, this stub takes every touch
		// and acts only on a lifted finger within 24 dp of a marker's point.
		if (event.getAction() == MotionEvent.ACTION_UP && map.markerClickListener != null) {
			Projection projection = projection();
			float reach = 24 * getResources().getDisplayMetrics().density;
			for (Overlay o : map.overlays) {
				if (o instanceof Marker && ((Marker) o).getPosition() != null) {
					LatLng ll = ((Marker) o).getPosition();
					float[] p = projection.toPixels(ll.latitude, ll.longitude);
					if (Math.abs(p[0] - event.getX()) < reach && Math.abs(p[1] - event.getY()) < reach) {
						map.markerClickListener.onMarkerClick((Marker) o);
						return true;
					}
				}
			}
		}
		return true;
	}
}
