package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap navigation SDK (routing and guidance that can't be had here). A walking
 * route between two valid points is the straight way from one to the other; its listeners hear of
 * it on the main thread. Guidance is not given: startNavi only records the mode.
 */
public class AMapNavi {
	public static final int GPSNaviMode = 1;
	public static final int EmulatorNaviMode = 2;
	private static AMapNavi instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	private AMapNaviPath path;
	private int mode;

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public void addAMapNaviListener(AMapNaviListener listener) {
		listeners.add(listener);
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	private static boolean valid(NaviLatLng p) {
		return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180
				&& (p.getLatitude() != 0 || p.getLongitude() != 0);
	}

	/** Starts the route search; false when the points can't make a route. */
	public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
		if (!valid(from) || !valid(to)) {
			return false;
		}
		path = new AMapNaviPath(from, to);
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
					l.onCalculateRouteSuccess();
				}
			}
		});
		return true;
	}

	public AMapNaviPath getNaviPath() {
		return path;
	}

	public boolean startNavi(int naviMode) {
		mode = naviMode;
		return path != null;
	}

	public int getNaviMode() {
		return mode;
	}

	public void stopNavi() {
		mode = 0;
	}
}
