/*
 * Reads and writes single values in one private preferences file. Boolean values are stored as
 * booleans and every other value as its toString text, or as null.
 */
package com.elvino.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户信息 (String 或 Boolean), 取值类型跟默认值一样.
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "elvino_family";

	public static void setParam(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}

	/**
	 * The default picks the getter: a Boolean default reads a boolean, and anything else is cast
	 * to String. Defaults must therefore be Boolean, String or null.
	 */
	public static Object getParam(Context context, String key, Object defaultValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		}
		return sp.getString(key, (String) defaultValue);
	}
}
