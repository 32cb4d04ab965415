package com.amap.api.navi.model;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  a navigation point, latitude then longitude. */
public class NaviLatLng {
	private final double latitude, longitude;

	public NaviLatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
