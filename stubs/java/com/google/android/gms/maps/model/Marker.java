/*
 * Stand-in for Google Maps' com.google.android.gms.maps.model.Marker. showInfoWindow asks the map
 * (through the listener the stand-in GoogleMap sets) to draw this marker's info window.
 */
package com.google.android.gms.maps.model;

public class Marker {
	/** The stand-in GoogleMap's hook for showInfoWindow. */
	public interface InfoWindowHost {
		void showInfoWindow(Marker marker);
	}

	private final String id;
	private final MarkerOptions options;
	private final InfoWindowHost host;

	public Marker(String id, MarkerOptions options, InfoWindowHost host) {
		this.id = id;
		this.options = options;
		this.host = host;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return options.getTitle();
	}

	public String getSnippet() {
		return options.getSnippet();
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public void showInfoWindow() {
		host.showInfoWindow(this);
	}
}
