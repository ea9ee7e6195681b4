/*
 * Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (old API reached through
 * SupportMapFragment.getMap()). No tiles: it keeps the added markers and polylines, which the
 * fragment's view draws on a plain background scaled to their bounds, with the open info window
 * taken from the InfoWindowAdapter.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	final List<Marker> markers = new ArrayList<Marker>();
	final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	InfoWindowAdapter infoWindowAdapter;
	OnInfoWindowClickListener infoWindowClickListener;
	OnMarkerClickListener markerClickListener;
	Marker infoWindowMarker;
	LatLng cameraTarget;
	float cameraZoom;
	boolean myLocationEnabled;
	private int nextId;
	MapCanvasView view;

	private final Marker.InfoWindowHost host = new Marker.InfoWindowHost() {
		@Override
		public void showInfoWindow(Marker marker) {
			infoWindowMarker = marker;
			redraw();
		}
	};

	void redraw() {
		if (view != null) {
			view.invalidate();
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		// Only stored; the real map also shows a location dot and button.
		myLocationEnabled = enabled;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Moves the camera at once (the drawing always fits all markers and lines) and reports the end. */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
		redraw();
		if (callback != null) {
			// Runs before returning; the real map calls it when the animation ends.
			callback.onFinish();
		}
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		infoWindowMarker = null;
		redraw();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + (nextId++), options, host);
		markers.add(marker);
		redraw();
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		redraw();
	}
}
