package com.github.mikephil.charting.interfaces.datasets;

/** Stand-in for MPAndroidChart (a chart renderer that can't be had here):  a line's data. */
public interface ILineDataSet {
	String getLabel();
}
