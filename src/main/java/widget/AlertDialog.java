/*
 * Wraps a framework AlertDialog.Builder with chained setters and turns each button's
 * DialogInterface click into a View.OnClickListener call.
 */
package widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 确认框: 标题, 内容, 确定和取消; 按钮的回调收到的是按钮本身.
 */
public class AlertDialog {
	private final android.app.AlertDialog.Builder mBuilder;

	public AlertDialog(Context context) {
		mBuilder = new android.app.AlertDialog.Builder(context);
	}

	public AlertDialog builder() {
		return this;
	}

	public AlertDialog setTitle(String title) {
		mBuilder.setTitle(title);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		mBuilder.setMessage(msg);
		return this;
	}

	public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
		mBuilder.setPositiveButton(text, click(listener));
		return this;
	}

	public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
		mBuilder.setNegativeButton(text, click(listener));
		return this;
	}

	private static DialogInterface.OnClickListener click(final View.OnClickListener listener) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the framework's button constant, so getButton returns the pressed
				// Button, and that view is what the listener receives. The listener must not be
				// null.
				listener.onClick(((android.app.AlertDialog) dialog).getButton(which));
			}
		};
	}

	/**
	 * Each show builds and displays a new dialog from the same builder.
	 */
	public void show() {
		mBuilder.show();
	}
}
