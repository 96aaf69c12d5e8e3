package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ImageLoaderUtil {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Shows the placeholder, then the picture loaded from url, scaled to at most width x height.
	 * A failed load keeps the placeholder.
	 */
	public static void loadingImg(Context context, final String url, final ImageView imageView, int placeholderRes,
			final int width, final int height) {
		imageView.setImageResource(placeholderRes);
		imageView.setTag(url);
		if (TextUtils.isEmpty(url)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					final Bitmap scaled = width > 0 && height > 0 && (bitmap.getWidth() > width || bitmap.getHeight() > height)
							? Bitmap.createScaledBitmap(bitmap, width, height, true) : bitmap;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The view may have been given another picture meanwhile.
							if (TextUtils.equals(url, (String) imageView.getTag())) {
								imageView.setImageBitmap(scaled);
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}
}
