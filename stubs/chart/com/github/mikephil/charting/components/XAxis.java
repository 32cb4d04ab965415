package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (a chart renderer that can't be had here):  the x axis's settings, not drawn here. */
public class XAxis {
	public enum XAxisPosition {
		BOTTOM
	}

	public void setTextSize(float size) {
	}

	public void setTextColor(int color) {
	}

	public void setDrawGridLines(boolean draw) {
	}

	public void setDrawAxisLine(boolean draw) {
	}

	public void setPosition(XAxisPosition position) {
	}

	public void setAxisLineColor(int color) {
	}

	public void setAxisLineWidth(float width) {
	}

	public void setSpaceBetweenLabels(int space) {
	}
}
