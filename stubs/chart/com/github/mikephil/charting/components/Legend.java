package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (a chart renderer that can't be had here):  the legend's settings, not drawn here. */
public class Legend {
	public enum LegendForm {
		LINE
	}

	public enum LegendPosition {
		ABOVE_CHART_LEFT
	}

	public void setForm(LegendForm form) {
	}

	public void setTextSize(float size) {
	}

	public void setTextColor(int color) {
	}

	public void setPosition(LegendPosition position) {
	}

	public void setYOffset(float offset) {
	}
}
