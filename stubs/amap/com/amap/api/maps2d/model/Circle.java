package com.amap.api.maps2d.model;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  a circle on the map (radius in metres). */
public class Circle {
	final CircleOptions options;

	public Circle(CircleOptions options) {
		this.options = options;
	}

	public LatLng getCenter() {
		return options.center;
	}

	public double getRadius() {
		return options.radius;
	}

	public int getFillColor() {
		return options.fillColor;
	}
}
