package com.github.mikephil.charting.utils;

/** Stand-in for MPAndroidChart (a chart renderer that can't be had here):  its colours. */
public class ColorTemplate {
	public static int getHoloBlue() {
		return 0xFF33B5E5;
	}
}
