package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.util.CustomToast;

import org.json.JSONObject;

public class ValidateHelper {

	/** False for an empty answer or one with an error_message, which is shown. */
	public static boolean isValidData(Context context, String data) {
		if (TextUtils.isEmpty(data)) {
			return false;
		}
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("error_message")) {
				CustomToast.showToast(context, obj.optString("error_message"));
				return false;
			}
		} catch (Exception e) {
		}
		return true;
	}
}
