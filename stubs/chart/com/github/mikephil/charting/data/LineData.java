package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/** Stand-in for MPAndroidChart (a chart renderer that can't be had here):  the x labels and the lines. */
public class LineData {
	private final List<String> xVals;
	private final List<ILineDataSet> dataSets;

	public LineData(List<String> xVals, List<ILineDataSet> dataSets) {
		this.xVals = xVals;
		this.dataSets = dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public List<ILineDataSet> getDataSets() {
		return dataSets;
	}

	public void setValueTextColor(int color) {
	}

	public void setValueTextSize(float size) {
	}
}
