package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Locale;

/**
 * Stand-in for the AMap geocoding service (online, can't be had here). It has no map data, so it
 * answers a point's lookup from its input: the address is the point itself, written out. The
 * answer comes on the main thread with the service's success code, 1000.
 */
public class GeocodeSearch {
	public static final String AMAP = "autonavi";
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener listener;

	public interface OnGeocodeSearchListener {
		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		this.listener = listener;
	}

	public void getFromLocationAsyn(RegeocodeQuery query) {
		LatLonPoint p = query.getPoint();
		final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(String.format(Locale.ROOT,
				"北纬%.4f, 东经%.4f", p.getLatitude(), p.getLongitude())));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onRegeocodeSearched(result, 1000);
				}
			}
		});
	}
}
