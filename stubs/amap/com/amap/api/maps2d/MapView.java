/*
 * Draws the circles, lines, markers and own position its AMap keeps over a flat tinted fill, where
 * the AMap library's view shows map tiles.
 */
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.Polyline;

/**
 * Stand-in for the AMap SDK's map view (a renderer that can't be had here): a plain view that
 * draws what its AMap keeps, on a flat projection around the camera centre.
 */
public class MapView extends View {
	private final AMap map = new AMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		BitmapDescriptorFactory.init(context.getResources());
	}

	public AMap getMap() {
		return map;
	}

	/**
	 * These lifecycle calls do nothing here, unlike the library's view, which needs them to run
	 * its map.
	 */
	public void onCreate(Bundle state) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle state) {
	}

	/** Pixels per degree at the camera's zoom (zoom 10 shows about a city). */
	private float scale() {
		return (float) (256 * Math.pow(2, map.zoom) / 360);
	}

	private float x(LatLng p) {
		return getWidth() / 2f + (float) (p.longitude - map.target.longitude) * scale();
	}

	private float y(LatLng p) {
		return getHeight() / 2f - (float) (p.latitude - map.target.latitude) * scale();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 240, 226));
		paint.setStyle(Paint.Style.FILL);
		for (Circle c : map.circles) {
			paint.setColor(c.getFillColor());
			canvas.drawCircle(x(c.getCenter()), y(c.getCenter()), (float) (c.getRadius() / 111000 * scale()), paint);
		}
		paint.setColor(Color.rgb(46, 125, 50));
		paint.setStrokeWidth(5);
		for (Polyline line : map.polylines) {
			for (int i = 1; i < line.getPoints().size(); i++) {
				LatLng a = line.getPoints().get(i - 1), b = line.getPoints().get(i);
				canvas.drawLine(x(a), y(a), x(b), y(b), paint);
			}
		}
		for (Marker m : map.markers) {
			if (m.getIcon() != null) {
				canvas.drawBitmap(m.getIcon(), x(m.getPosition()) - m.getIcon().getWidth() / 2f,
						y(m.getPosition()) - m.getIcon().getHeight(), null);
			} else {
				paint.setColor(Color.rgb(211, 47, 47));
				canvas.drawCircle(x(m.getPosition()), y(m.getPosition()), 12, paint);
			}
		}
		if (map.myLocation != null) {
			paint.setColor(Color.rgb(25, 118, 210));
			LatLng me = new LatLng(map.myLocation.getLatitude(), map.myLocation.getLongitude());
			canvas.drawCircle(x(me), y(me), 10, paint);
		}
	}
}
