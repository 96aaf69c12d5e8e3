package com.zenbefen.android.factory.util;

import android.graphics.Color;

import com.zenbefen.android.factory.bean.DanmuBean;
import com.zenbefen.android.factory.danma.DanmakuUtil;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.Iterator;

/**
 * Danmaku request helpers.
 */
public class DanmuUtil {

	/** The bean's set fields as encoded "&key=value" pairs, to append to a URL. */
	public static String getDanmuParams(DanmuBean bean) {
		StringBuilder params = new StringBuilder();
		JSONObject json = bean.toJson();
		Iterator<String> keys = json.keys();
		try {
			while (keys.hasNext()) {
				String key = keys.next();
				params.append('&').append(key).append('=').append(URLEncoder.encode(json.optString(key), "UTF-8"));
			}
		} catch (Exception e) {
		}
		return params.toString();
	}

	/**
	 * Adds a received danmaku (the JSON of a DanmuBean) to the engine, due at time. Font code 2 is
	 * 16 sp and any other 14, as the player sends them; the colour is hex RRGGBB.
	 */
	public static void addDanmaku(DanmakuUtil danmakuUtil, JSONObject item, long time) {
		int color;
		try {
			color = Color.parseColor("#" + item.optString("color"));
		} catch (IllegalArgumentException e) {
			color = Color.WHITE;
		}
		danmakuUtil.addDanmaku(item.optString("content"), item.optInt("model", 1), Util.toDip(5), false, false, time,
				"2".equals(item.optString("fontsize")) ? 16 : 14, color);
	}
}
