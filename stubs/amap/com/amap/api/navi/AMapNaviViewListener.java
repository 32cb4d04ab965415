package com.amap.api.navi;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  the navigation view's buttons. */
public interface AMapNaviViewListener {
	void onNaviSetting();

	void onNaviCancel();

	boolean onNaviBackClick();

	void onNaviMapMode(int mode);

	void onNaviTurnClick();

	void onNextRoadClick();

	void onScanViewButtonClick();

	void onLockMap(boolean isLock);

	void onNaviViewLoaded();
}
