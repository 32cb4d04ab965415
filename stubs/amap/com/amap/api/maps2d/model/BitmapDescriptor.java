package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

/** Stand-in for the AMap SDK (a map renderer, location device and online services that can't be had here):  a marker's picture. */
public class BitmapDescriptor {
	final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
