/*
 * Shows short toasts through an application context stored by init. init must run before any show
 * call, since both show methods use that field.
 */
package com.elvino.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示, 用 init 时的应用上下文.
 */
public class ToastUtil {
	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public static void show(int resId) {
		show(mContext.getString(resId));
	}

	public static void show(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}
}
