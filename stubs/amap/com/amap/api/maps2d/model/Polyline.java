package com.amap.api.maps2d.model;

import java.util.List;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  a line on the map. */
public class Polyline {
	final PolylineOptions options;

	public Polyline(PolylineOptions options) {
		this.options = options;
	}

	public List<LatLng> getPoints() {
		return options.getPoints();
	}
}
