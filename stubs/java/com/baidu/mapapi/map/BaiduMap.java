/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap: the overlays of one MapView.
 * There are no tiles: MapView draws the overlays on a plain background, scaled to their bounds.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapView view;
	OnMarkerClickListener markerClickListener;
	LatLng center;
	float zoom;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.build(this);
		overlays.add(overlay);
		view.invalidate();
		return overlay;
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** Moves the centre the map keeps; the drawing itself always fits all overlays. */
	public void animateMapStatus(MapStatusUpdate update) {
		// Applied at once here; the SDK animates the move.
		center = update.center;
		zoom = update.zoom;
		view.invalidate();
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}
}
