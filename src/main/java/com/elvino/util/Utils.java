/*
 * Sizes an AbsListView to the full height of its content so it can sit inside a scrolling parent.
 * It measures one view per row with no size limit and adds the measured heights to the list's top
 * and bottom padding.
 */
package com.elvino.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 放在可滚动页面里的列表: 高度设成全部行的高度.
 */
public class Utils {
	public static void setListViewHeightBasedOnChildren(AbsListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null) {
			return;
		}
		// A GridView measures only the first cell of each row: for example, 7 items in 3 columns
		// measure items 0, 3 and 6. getNumColumns can be negative before layout, so it is clamped
		// to at least 1.
		int columns = list instanceof GridView ? Math.max(1, ((GridView) list).getNumColumns()) : 1;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View row = adapter.getView(i, null, list);
			row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = list.getLayoutParams();
		params.height = height + list.getPaddingTop() + list.getPaddingBottom();
		list.setLayoutParams(params);
	}
}
