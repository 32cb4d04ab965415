package com.amap.api.navi;

import com.amap.api.navi.model.NaviLatLng;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  the route found: from its start to its end. */
public class AMapNaviPath {
	private final NaviLatLng start, end;

	AMapNaviPath(NaviLatLng start, NaviLatLng end) {
		this.start = start;
		this.end = end;
	}

	public NaviLatLng getStartPoint() {
		return start;
	}

	public NaviLatLng getEndPoint() {
		return end;
	}
}
