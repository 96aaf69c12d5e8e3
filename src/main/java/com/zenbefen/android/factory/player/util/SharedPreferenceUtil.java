/*
 * Reads and writes int and boolean settings in the private preferences file "video_player". Each
 * put saves through apply(), so the in-memory value changes at once and the disk write happens in
 * the background.
 */
package com.zenbefen.android.factory.player.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The players' saved settings (ratio, danmaku switches and options) in SharedPreferences.
 */
public class SharedPreferenceUtil {

	private final SharedPreferences sp;

	public SharedPreferenceUtil(Context context) {
		sp = context.getSharedPreferences("video_player", Context.MODE_PRIVATE);
	}

	public int get(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public boolean get(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void put(String key, int value) {
		sp.edit().putInt(key, value).apply();
	}

	public void put(String key, boolean value) {
		sp.edit().putBoolean(key, value).apply();
	}
}
