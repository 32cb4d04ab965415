package com.amap.api.maps2d.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  makes marker pictures from a resource or a view. */
public class BitmapDescriptorFactory {
	private static android.content.res.Resources resources;

	/** The map view hands its resources over when it is made. */
	public static void init(android.content.res.Resources res) {
		resources = res;
	}

	public static BitmapDescriptor fromResource(int id) {
		return new BitmapDescriptor(resources == null ? null : BitmapFactory.decodeResource(resources, id));
	}

	public static BitmapDescriptor fromView(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()));
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}
}
