package com.github.mikephil.charting.data;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Stand-in for MPAndroidChart (a chart renderer that can't be had here):  one line: its values, label and colour (the rest of its look is not drawn). */
public class LineDataSet implements ILineDataSet {
	private final List<Entry> yVals;
	private final String label;
	int color = 0xFF33B5E5;

	public LineDataSet(List<Entry> yVals, String label) {
		this.yVals = yVals;
		this.label = label;
	}

	public List<Entry> getYVals() {
		return yVals;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public void setAxisDependency(YAxis.AxisDependency dependency) {
	}

	public void setLineWidth(float width) {
	}

	public void setCircleRadius(float radius) {
	}

	public void setFillAlpha(int alpha) {
	}

	public void setDrawValues(boolean draw) {
	}

	public void setDrawCircleHole(boolean draw) {
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCircleColor(int color) {
	}

	public void setFillColor(int color) {
	}
}
