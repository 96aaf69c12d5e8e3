/*
 * Helpers that set an ImageView's resource only when the view is non-null, and that load a
 * drawable through the application context, so callers need no context of their own.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zenbefen.android.factory.util.ContextUtils;

public class ThemeUtil {

	public static void setImageResource(ImageView imageView, int resId) {
		if (imageView != null) {
			imageView.setImageResource(resId);
		}
	}

	/**
	 * The context is not used; this only calls the two-argument form.
	 */
	public static void setImageResource(Context context, ImageView imageView, int resId) {
		setImageResource(imageView, resId);
	}

	public static Drawable getDrawable(int resId) {
		return ContextUtils.getApplicationContext().getDrawable(resId);
	}
}
