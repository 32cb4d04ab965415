package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap location SDK (a location device that can't be had here). The device's
 * position is a setting: the Java system properties "amap.latitude" and "amap.longitude". While a
 * listener is registered it receives that position now and then every interval, on the main
 * thread; without the setting nothing is reported.
 */
public class LocationManagerProxy {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(String provider, final long minTime, float minDistance,
			final AMapLocationListener listener) {
		listeners.add(listener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				String lat = System.getProperty("amap.latitude"), lon = System.getProperty("amap.longitude");
				if (!listeners.contains(listener) || lat == null || lon == null) {
					return;
				}
				AMapLocation location = new AMapLocation("lbs");
				location.setLatitude(Double.parseDouble(lat));
				location.setLongitude(Double.parseDouble(lon));
				listener.onLocationChanged(location);
				handler.postDelayed(this, minTime);
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destroy() {
		listeners.clear();
	}
}
