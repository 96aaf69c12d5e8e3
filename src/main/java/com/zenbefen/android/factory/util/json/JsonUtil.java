package com.zenbefen.android.factory.util.json;

import org.json.JSONObject;

public class JsonUtil {

	/** The value under key as a string; "" when it is missing or null. */
	public static String parseJsonBykey(JSONObject obj, String key) {
		if (obj == null || obj.isNull(key)) {
			return "";
		}
		return obj.optString(key, "");
	}
}
