package com.amap.api.services.core;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  a point for the search services, latitude then longitude. */
public class LatLonPoint {
	private final double latitude, longitude;

	public LatLonPoint(double latitude, double longitude) {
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
