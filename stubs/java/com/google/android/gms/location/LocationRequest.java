/*
 * Stand-in for Google Play Services' com.google.android.gms.location.LocationRequest (old 6.x
 * API): interval and priority that the stand-in LocationClient passes on to LocationManager.
 */
package com.google.android.gms.location;

public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval = 60 * 60 * 1000;
	long fastestInterval;
	/**
	 * The real default is balanced power, not high accuracy.
	 */
	int priority = PRIORITY_HIGH_ACCURACY;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		fastestInterval = millis;
		return this;
	}

	public LocationRequest setPriority(int priority) {
		this.priority = priority;
		return this;
	}
}
