package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  what to look up: a point. */
public class RegeocodeQuery {
	private final LatLonPoint point;

	public RegeocodeQuery(LatLonPoint point, float radius, String type) {
		this.point = point;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
