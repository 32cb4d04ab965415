/*
 * A GridView whose height is measured as AT_MOST the largest size a MeasureSpec can hold, so it
 * grows to show every cell instead of scrolling.
 */
package com.elvino.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动的 GridView: 显示全部格子, 放在列表的行里.
 */
public class CommonGridView extends GridView {
	public CommonGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST));
	}
}
