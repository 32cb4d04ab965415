/*
 * Wraps one list in a vertical layout, with a hidden status line above it and another below it. It
 * turns a vertical drag at the list's top or bottom edge into a refresh or load-more callback.
 * onInterceptTouchEvent watches each gesture and sets mPull once the finger passes the touch slop
 * in a direction the list cannot scroll any further, which takes over the rest of the gesture.
 * onTouchEvent then shows the matching status line and calls the listener when the finger lifts.
 * The status line stays visible until the owner calls the matching complete method.
 */
package com.elvino.family.jin.ZjPackage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvino.family.jin.R;

/**
 * 包着一个列表: 在列表顶部下拉刷新 (头部), 在底部上拉加载更多 (尾部, 可见时才有).
 */
public class PullToRefreshView extends LinearLayout {
	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private final TextView mHeader;
	private final TextView mFooter;
	/**
	 * Minimum drag in pixels before a move counts as a pull, so finger jitter during a tap never
	 * triggers a refresh.
	 */
	private final int mTouchSlop;
	private OnHeaderRefreshListener mHeaderListener;
	private OnFooterRefreshListener mFooterListener;
	/**
	 * Only gates the pull-up gesture; it never changes the footer view's own visibility.
	 */
	private int mFooterVisibility = VISIBLE;
	/**
	 * Y of the ACTION_DOWN that started the current gesture; every move is measured from it.
	 */
	private float mDownY;
	/** 正在拉: 1 下拉, -1 上拉, 0 没有 */
	private int mPull;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Both status lines start GONE. The header is added here as child 0, before the inflated
		// children, so the list from XML lands at index 1.
		mHeader = state(context, R.string.refreshing);
		mFooter = state(context, R.string.loading_more);
		addView(mHeader);
	}

	private TextView state(Context context, int text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setGravity(android.view.Gravity.CENTER);
		view.setVisibility(GONE);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Added after inflation so the footer becomes the last child, below the wrapped list.
		addView(mFooter);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mHeaderListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mFooterListener = listener;
	}

	public void setFooterViewVisibility(int visibility) {
		mFooterVisibility = visibility;
	}

	public void onHeaderRefreshComplete() {
		mHeader.setVisibility(GONE);
	}

	public void onFooterRefreshComplete() {
		mFooter.setVisibility(GONE);
	}

	private AdapterView<?> list() {
		// Index 1 is the first child from XML, because the header is child 0; that child must be
		// an AdapterView or this cast fails.
		return (AdapterView<?>) getChildAt(1);
	}

	private boolean atTop() {
		AdapterView<?> list = list();
		// At top when the first row shown is item 0 and its top edge is not scrolled above the
		// list, or when there are no rows at all.
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
	}

	private boolean atBottom() {
		AdapterView<?> list = list();
		// With no children the index is -1 and getChildAt returns null, which the check below
		// accepts as being at the bottom.
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& (last == null || last.getBottom() <= list.getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPull = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// Positive dy means the finger moved down. With a slop of 16 px and a down at y=100, a
			// move to y=120 gives dy=20, a pull down if the list is at top; a move to y=80 gives
			// dy=-20, a pull up if the footer is enabled and the list is at bottom.
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && mHeaderListener != null && atTop()) {
				mPull = 1;
			} else if (-dy > mTouchSlop && mFooterListener != null && mFooterVisibility == VISIBLE && atBottom()) {
				mPull = -1;
			}
		}
		// Once mPull is set it stays set until the next ACTION_DOWN, so the rest of the gesture is
		// routed to onTouchEvent.
		return mPull != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Only a finished or cancelled pull fires; the moves in between are consumed without
		// effect.
		if (mPull != 0 && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			if (mPull > 0) {
				mHeader.setVisibility(VISIBLE);
				mHeaderListener.onHeaderRefresh(this);
			} else {
				mFooter.setVisibility(VISIBLE);
				mFooterListener.onFooterRefresh(this);
			}
			// Reset so that one pull fires the listener only once.
			mPull = 0;
		}
		// Always consumes the event, so this view keeps receiving the gesture until it ends.
		return true;
	}
}
