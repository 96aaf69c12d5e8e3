package com.zenbefen.android.factory.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.zenbefen.android.util.ResourceUtils;

import net.tsz.afinal.db.FinalDb;

public class Util {

	public static FinalDb getFinalDb() {
		return FinalDb.create(ContextUtils.getApplicationContext());
	}

	/** The saved row of clazz under the key url, or null. */
	public static Object find(FinalDb fdb, Class clazz, String url) {
		return fdb.findById(url, clazz);
	}

	/** Saves data under the key url, replacing what was saved there. */
	public static void save(FinalDb fdb, Class clazz, String data, String url) {
		fdb.save(clazz, url, data);
	}

	/** dp to pixels. */
	public static int toDip(float dp) {
		return (int) (dp * ContextUtils.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dip2px(float dp) {
		return toDip(dp);
	}

	public static void setVisibility(View view, int visibility) {
		ResourceUtils.setVisibility(view, visibility);
	}

	public static boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) ContextUtils.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
