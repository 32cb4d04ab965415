package com.amap.api.location;

import android.location.Location;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  a position the location stand-in reports. */
public class AMapLocation extends Location {
	public AMapLocation(String provider) {
		super(provider);
	}
}
