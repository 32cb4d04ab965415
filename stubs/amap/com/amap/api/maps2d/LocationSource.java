package com.amap.api.maps2d;

import android.location.Location;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  where the map's own position comes from. */
public interface LocationSource {
	interface OnLocationChangedListener {
		void onLocationChanged(Location location);
	}

	void activate(OnLocationChangedListener listener);

	void deactivate();
}
