/*
 * Collects item names and click listeners through chained setters. On show, it builds a framework
 * AlertDialog that lists them with the stored title and cancel settings. Settings must be made
 * before show, since each show reads them to build a new dialog.
 */
package widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选项列表; 每项有自己的颜色和点击回调 (which 从 1 数起).
 */
public class ActionSheetDialog {
	public enum SheetItemColor {
		/**
		 * Each constant wraps a hex color string, which getColor parses with Color.parseColor.
		 */
		Blue("#037BFF"), Red("#FD4A2E");

		private final String color;

		SheetItemColor(String color) {
			this.color = color;
		}

		public int getColor() {
			return Color.parseColor(color);
		}
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private final Context mContext;
	private final List<String> mNames = new ArrayList<String>();
	private final List<OnSheetItemClickListener> mListeners = new ArrayList<OnSheetItemClickListener>();
	private String mTitle;
	private boolean mCancelable = true, mCanceledOnTouchOutside = true;

	public ActionSheetDialog(Context context) {
		mContext = context;
	}

	public ActionSheetDialog builder() {
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		mTitle = title;
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancelable) {
		mCancelable = cancelable;
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		mCanceledOnTouchOutside = cancel;
		return this;
	}

	public ActionSheetDialog addSheetItem(String name, SheetItemColor color, OnSheetItemClickListener listener) {
		// Names and listeners are appended together, so index i in both lists refers to the same
		// item.
		mNames.add(name);
		mListeners.add(listener);
		return this;
	}

	public void show() {
		android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(mContext).setTitle(mTitle)
				.setCancelable(mCancelable)
				.setItems(mNames.toArray(new String[mNames.size()]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The framework passes a 0-based index: tapping the second item gives
						// which 1, which runs mListeners.get(1) and passes it 2.
						mListeners.get(which).onClick(which + 1);
					}
				}).create();
		dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
		dialog.show();
	}
}
