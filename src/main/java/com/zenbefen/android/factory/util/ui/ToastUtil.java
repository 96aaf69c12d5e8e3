/*
 * Passes a message straight to CustomToast to show it.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;

import com.zenbefen.android.util.CustomToast;

public class ToastUtil {

	public static void showToast(Context context, String msg) {
		CustomToast.showToast(context, msg);
	}
}
