package com.amap.api.maps2d.model;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  a point, latitude then longitude. */
public class LatLng {
	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "lat/lng: (" + latitude + "," + longitude + ")";
	}
}
