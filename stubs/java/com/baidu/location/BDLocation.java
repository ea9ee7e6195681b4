/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation (the SDK is not served by any
 * registry here). Holds one fix that LocationClient made from an android.location.Location.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	private int locType;
	private float radius;
	private boolean hasRadius;
	private String city;
	private String district;
	private String addrStr;

	public BDLocation() {
	}

	BDLocation(double latitude, double longitude, int locType, boolean hasRadius, float radius,
			String city, String district, String addrStr) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
		this.hasRadius = hasRadius;
		this.radius = radius;
		this.city = city;
		this.district = district;
		this.addrStr = addrStr;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}

	public float getRadius() {
		return radius;
	}

	public boolean hasRadius() {
		return hasRadius;
	}

	public boolean hasAddr() {
		return addrStr != null;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
