package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  a marker on the map. */
public class Marker {
	private final MarkerOptions options;
	private Object object;

	public Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public Bitmap getIcon() {
		return options.icon == null ? null : options.icon.bitmap;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}

	public void hideInfoWindow() {
	}
}
