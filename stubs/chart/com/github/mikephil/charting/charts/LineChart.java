/*
 * With no data this view draws nothing, unlike MPAndroidChart, which writes its no-data text in
 * that case.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Stand-in for MPAndroidChart's line chart (a chart renderer that can't be had here): a plain view
 * that keeps the data set into it and draws each line plainly within the left axis's range. The
 * settings of touch, zoom, animation and look are taken and not acted on.
 */
public class LineChart extends View {
	private final Legend legend = new Legend();
	private final XAxis xAxis = new XAxis();
	private final YAxis left = new YAxis(), right = new YAxis();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private LineData data;

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStrokeWidth(3);
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	public void clear() {
		data = null;
		invalidate();
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public YAxis getAxisLeft() {
		return left;
	}

	public YAxis getAxisRight() {
		return right;
	}

	public void setDescription(String description) {
	}

	public void setNoDataTextDescription(String text) {
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public void setDragDecelerationFrictionCoef(float coef) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setScaleXEnabled(boolean enabled) {
	}

	public void setDrawGridBackground(boolean draw) {
	}

	public void setHighlightPerDragEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
	}

	public void setGridBackgroundColor(int color) {
	}

	public void animateX(int millis) {
	}

	public void setHighlightPerTapEnabled(boolean enabled) {
	}

	public void zoom(float scaleX, float scaleY, float x, float y) {
	}

	public void fitScreen() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (data == null || data.getXVals().size() < 2) {
			return;
		}
		float step = getWidth() / (float) (data.getXVals().size() - 1);
		float range = Math.max(1, left.getAxisMaxValue() - left.getAxisMinValue());
		for (ILineDataSet set : data.getDataSets()) {
			LineDataSet line = (LineDataSet) set;
			Entry before = null;
			for (Entry e : line.getYVals()) {
				if (before != null) {
					// One paint draws every set, so a set's colour is ignored here, whereas
					// MPAndroidChart draws each set in its own colour.
					canvas.drawLine(before.getXIndex() * step, y(before, range), e.getXIndex() * step, y(e, range), paint);
				}
				before = e;
			}
		}
	}

	private float y(Entry e, float range) {
		return getHeight() - (e.getVal() - left.getAxisMinValue()) / range * getHeight();
	}
}
