package com.zenbefen.android.util;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

	/** Shows the string resId; type is the app's toast kind code, all shown alike here. */
	public static void showToast(Context context, int resId, int type) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
