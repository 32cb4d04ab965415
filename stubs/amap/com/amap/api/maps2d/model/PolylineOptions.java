package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  what a line is made of. */
public class PolylineOptions {
	private final List<LatLng> points = new ArrayList<LatLng>();
	float width;
	int color;

	public PolylineOptions add(LatLng... more) {
		for (LatLng p : more) {
			points.add(p);
		}
		return this;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions geodesic(boolean geodesic) {
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}
}
