package com.zenbefen.android.util;

import android.view.View;

import com.zenbefen.android.factory.util.ContextUtils;

public class ResourceUtils {

	public static String getString(int resId) {
		return ContextUtils.getApplicationContext().getString(resId);
	}

	/** Sets the visibility of a view that may be null. */
	public static void setVisibility(View view, int visibility) {
		if (view != null) {
			view.setVisibility(visibility);
		}
	}
}
