/*
 * ListView that always carries a zero-height header placeholder and a zero-height footer
 * placeholder; the two enable methods only show or hide them.
 */
package com.elvino.pulldown;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可下拉刷新, 上拉加载的 ListView. 总有一个头部行, 所以列表的第 0 条数据在位置 1.
 * 刷新和加载关闭时头部没有高度.
 */
public class XListView extends ListView {
	private final View mHeader;
	private final View mFooter;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new View(context);
		mHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Added in the constructor, so before any adapter is set. It has no data and is not a
		// selectable item.
		addHeaderView(mHeader, null, false);
		mFooter = new View(context);
		mFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addFooterView(mFooter, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mHeader.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooter.setVisibility(enable ? VISIBLE : GONE);
	}
}
