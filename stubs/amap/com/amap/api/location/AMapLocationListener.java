package com.amap.api.location;

import android.location.LocationListener;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  receives positions. */
public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
