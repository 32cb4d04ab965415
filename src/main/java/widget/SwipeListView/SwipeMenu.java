/*
 * Holds the Context it was built with and returns it from getContext.
 */
package widget.SwipeListView;

import android.content.Context;

/**
 * 一行滑开后露出的菜单 (SwipeMenuCreator 往里加项目).
 */
public class SwipeMenu {
	private final Context mContext;

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}
}
