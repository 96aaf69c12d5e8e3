package com.zenbefen.android.util;

public class ConvertUtils {

	/** "1" or "true" (any case) is true. */
	public static boolean toBoolean(String value) {
		return "1".equals(value) || "true".equalsIgnoreCase(value);
	}
}
