// Stand-in for the com.andview refresh library's LogUtils (not served by a registry): logs an error line.
package com.andview.refreshview.utils;

import android.util.Log;

public class LogUtils {

	public static void e(String msg) {
		Log.e("LogUtils", msg);
	}
}
