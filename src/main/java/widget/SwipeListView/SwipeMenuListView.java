/*
 * A ListView subclass that adds nothing beyond the constructor used for XML inflation.
 */
package widget.SwipeListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 行可以滑开露出菜单的 ListView; 没有设 SwipeMenuCreator 时就是普通列表.
 */
public class SwipeMenuListView extends ListView {
	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
