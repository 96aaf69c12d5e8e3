/*
 * Logs through android.util.Log; e always uses the fixed tag "LogUtil".
 */
package com.zenbefen.android.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "LogUtil";

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
