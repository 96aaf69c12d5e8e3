package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.DanmuBean;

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
}
