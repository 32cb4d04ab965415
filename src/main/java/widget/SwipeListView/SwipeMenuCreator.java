/*
 * Single-method callback interface that is handed a SwipeMenu.
 */
package widget.SwipeListView;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);

}
