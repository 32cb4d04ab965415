package com.amap.api.maps2d;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  the map's controls, which this plain view doesn't draw. */
public class UiSettings {
	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}
}
