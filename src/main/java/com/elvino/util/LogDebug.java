/*
 * Forwards verbose, error and debug messages to android.util.Log only while the shared debugSwitch
 * flag is true.
 */
package com.elvino.util;

import android.util.Log;

public class LogDebug {
	/**
	 * Public and mutable, so any code can silence all three methods at runtime.
	 */
	public static boolean debugSwitch = true;

	public static void v(String tag, String values) {
		if (debugSwitch) {
			Log.v(tag, values);
		}
	}

	public static void e(String tag, String values) {
		if (debugSwitch) {
			Log.e(tag, values);
		}
	}

	public static void d(String tag, String values) {
		if (debugSwitch) {
			Log.d(tag, values);
		}
	}
}
