/*
 * Part of the Google Maps stand-in (not a class of the SDK): the view of SupportMapFragment. It
 * draws the GoogleMap's polylines and markers on a plain background, scaled to their bounds, the
 * open info window from the map's InfoWindowAdapter above its marker, and hands a tap near a marker
 * to OnMarkerClickListener (then opens its info window) and a tap on the info window to
 * OnInfoWindowClickListener.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

class MapCanvasView extends View {
	private final GoogleMap map;
	private final RectF infoRect = new RectF();
	private double minLat, maxLat, minLng, maxLng;

	MapCanvasView(Context context, GoogleMap map) {
		super(context);
		this.map = map;
	}

	private void fit() {
		minLat = Double.MAX_VALUE;
		maxLat = -Double.MAX_VALUE;
		minLng = Double.MAX_VALUE;
		maxLng = -Double.MAX_VALUE;
		for (PolylineOptions line : map.polylines) {
			for (LatLng p : line.getPoints()) {
				extend(p);
			}
		}
		for (Marker m : map.markers) {
			extend(m.getPosition());
		}
		if (minLat > maxLat) {
			extend(map.cameraTarget != null ? map.cameraTarget : new LatLng(0, 0));
		}
	}

	private void extend(LatLng p) {
		if (p == null) {
			return;
		}
		minLat = Math.min(minLat, p.latitude);
		maxLat = Math.max(maxLat, p.latitude);
		minLng = Math.min(minLng, p.longitude);
		maxLng = Math.max(maxLng, p.longitude);
	}

	private float[] toPixels(LatLng p) {
		float pad = 32 * getResources().getDisplayMetrics().density;
		double scale = Math.min((getWidth() - 2 * pad) / Math.max(maxLng - minLng, 1e-6),
				(getHeight() - 2 * pad) / Math.max(maxLat - minLat, 1e-6));
		return new float[] { (float) (getWidth() / 2 + (p.longitude - (minLng + maxLng) / 2) * scale),
				(float) (getHeight() / 2 - (p.latitude - (minLat + maxLat) / 2) * scale) };
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(0xFFEFEBE3);
		fit();
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		for (PolylineOptions line : map.polylines) {
			if (line.getPoints().size() < 2) {
				continue;
			}
			paint.setColor(line.getColor());
			paint.setStrokeWidth(line.getWidth());
			Path path = new Path();
			for (int i = 0; i < line.getPoints().size(); i++) {
				float[] xy = toPixels(line.getPoints().get(i));
				if (i == 0) {
					path.moveTo(xy[0], xy[1]);
				} else {
					path.lineTo(xy[0], xy[1]);
				}
			}
			canvas.drawPath(path, paint);
		}
		int half = (int) (12 * getResources().getDisplayMetrics().density);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		for (Marker m : map.markers) {
			if (m.getPosition() == null) {
				continue;
			}
			float[] xy = toPixels(m.getPosition());
			Drawable d = null;
			try {
				d = m.getIcon() != null ? getResources().getDrawable(m.getIcon().getResId(), null) : null;
			} catch (RuntimeException e) {
				d = null;
			}
			if (d != null) {
				d.setBounds((int) xy[0] - half, (int) xy[1] - 2 * half, (int) xy[0] + half, (int) xy[1]);
				d.draw(canvas);
			} else {
				canvas.drawCircle(xy[0], xy[1], half / 2f, paint);
			}
		}
		infoRect.setEmpty();
		Marker open = map.infoWindowMarker;
		if (open != null && open.getPosition() != null && map.markers.contains(open)) {
			View info = null;
			if (map.infoWindowAdapter != null) {
				info = map.infoWindowAdapter.getInfoWindow(open);
				if (info == null) {
					info = map.infoWindowAdapter.getInfoContents(open);
				}
			}
			float[] xy = toPixels(open.getPosition());
			// Google Maps wraps a getInfoContents view in its default window frame; here either
			// view is drawn bare on a white rectangle.
			if (info != null) {
				int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				info.measure(spec, spec);
				info.layout(0, 0, info.getMeasuredWidth(), info.getMeasuredHeight());
				float left = xy[0] - info.getMeasuredWidth() / 2f;
				float top = xy[1] - 2 * half - info.getMeasuredHeight();
				infoRect.set(left, top, left + info.getMeasuredWidth(), top + info.getMeasuredHeight());
				paint.setColor(Color.WHITE);
				canvas.drawRect(infoRect, paint);
				canvas.save();
				canvas.translate(left, top);
				info.draw(canvas);
				canvas.restore();
			} else if (open.getTitle() != null) {
				paint.setColor(Color.BLACK);
				paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
				canvas.drawText(open.getTitle(), xy[0], xy[1] - 2 * half, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		if (!infoRect.isEmpty() && infoRect.contains(event.getX(), event.getY())) {
			if (map.infoWindowClickListener != null) {
				map.infoWindowClickListener.onInfoWindowClick(map.infoWindowMarker);
			}
			return true;
		}
		fit();
		float reach = 24 * getResources().getDisplayMetrics().density;
		for (Marker m : map.markers) {
			if (m.getPosition() == null) {
				continue;
			}
			float[] xy = toPixels(m.getPosition());
			if (Math.abs(xy[0] - event.getX()) < reach && Math.abs(xy[1] - event.getY()) < reach) {
				boolean handled = map.markerClickListener != null && map.markerClickListener.onMarkerClick(m);
				if (!handled) {
					// fit() ignores cameraTarget while any marker or line exists, so unlike Google
					// Maps the view does not move to the marker.
					map.cameraTarget = m.getPosition();
					m.showInfoWindow();
				}
				return true;
			}
		}
		// A tap away from every marker leaves the info window open, where Google Maps closes it.
		return true;
	}
}
