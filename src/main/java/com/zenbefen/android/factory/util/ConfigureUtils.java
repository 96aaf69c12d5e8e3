package com.zenbefen.android.factory.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads module settings. A value is a string; nested settings are JSON text, walked by a path
 * such as "attrs/CompSubscribe/subscribeTitle".
 */
public class ConfigureUtils {
	/** The app's base settings, such as the barrage API addresses. The host fills it. */
	public static Map<String, String> baseset_map = new HashMap<String, String>();

	public static String getSingleValue(Map<String, String> map, String key, String defaultValue) {
		String value = map == null ? null : map.get(key);
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}

	public static String getMultiValue(Map<String, String> map, String path, String defaultValue) {
		String[] keys = path.split("/");
		String value = getSingleValue(map, keys[0], null);
		for (int i = 1; i < keys.length && value != null; i++) {
			try {
				value = new JSONObject(value).optString(keys[i], null);
			} catch (Exception e) {
				value = null;
			}
		}
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}

	public static float getMultiFloatNum(Map<String, String> map, String path, float defaultValue) {
		try {
			return Float.parseFloat(getMultiValue(map, path, defaultValue + ""));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** A colour written as #AARRGGBB or #RRGGBB. */
	public static int getMultiColor(Map<String, String> map, String path, String defaultColor) {
		try {
			return Color.parseColor(getMultiValue(map, path, defaultColor));
		} catch (IllegalArgumentException e) {
			return Color.parseColor(defaultColor);
		}
	}

	public static Map<String, String> toMap(String json) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, obj.optString(key));
			}
		} catch (Exception e) {
		}
		return map;
	}

	public static String getUrl(Map<String, String> map, String key) {
		return getUrl(getSingleValue(map, key, ""));
	}

	/** Adds the signed-in user's token as a query parameter, so callers can append "&...". */
	public static String getUrl(String api) {
		return api + (api.contains("?") ? "&" : "?") + "access_token=" + Variable.SETTING_USER_TOKEN;
	}
}
