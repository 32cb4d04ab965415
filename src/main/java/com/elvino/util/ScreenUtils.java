/*
 * Holds the default display's metrics and its pixel size as strings, filled by init from a
 * WindowManager; every getter returns null until init has run, and each call to init overwrites
 * all four fields.
 */
package com.elvino.util;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtils {
	
	private static DisplayMetrics mDm = null;
	private static String mDip = null;
	
	private static String mWidth = null;
	private static String mHeight = null;
	
	public static void init(WindowManager wm) {
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		mDm = dm;
		
		mWidth = String.valueOf(dm.widthPixels);
		mHeight = String.valueOf(dm.heightPixels);
		
		// Joins width and height as "WxH", so a 1080 by 1920 pixel display gives "1080x1920".
		mDip = String.format("%sx%s", mWidth, mHeight);
	}
	
	public static DisplayMetrics getDm() {
		return mDm;		
	}
	
	public static String getDip() {
		return mDip;		
	}
	
	public static String getWidth() {
		return mWidth;		
	}
	
	public static String getHeight() {
		return mHeight;		
	}

}
