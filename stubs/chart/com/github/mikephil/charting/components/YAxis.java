package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (a chart renderer that can't be had here):  a y axis: its range is kept (the chart draws within it). */
public class YAxis {
	public enum AxisDependency {
		LEFT
	}

	private float min = 0, max = 100;

	public float getAxisMinValue() {
		return min;
	}

	public float getAxisMaxValue() {
		return max;
	}

	public void setAxisMinValue(float min) {
		this.min = min;
	}

	public void setAxisMaxValue(float max) {
		this.max = max;
	}

	public void setTextColor(int color) {
	}

	public void setDrawGridLines(boolean draw) {
	}

	public void setGranularityEnabled(boolean enabled) {
	}

	public void setAxisLineColor(int color) {
	}

	public void setAxisLineWidth(float width) {
	}

	public void removeAllLimitLines() {
	}

	public void setDrawZeroLine(boolean draw) {
	}

	public void setDrawAxisLine(boolean draw) {
	}
}
