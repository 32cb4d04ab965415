package com.amap.api.navi;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  hears whether a route was found. */
public interface AMapNaviListener {
	void onCalculateRouteSuccess();

	void onCalculateRouteFailure(int errorCode);
}
