// Stand-in for the third-party statistics service, which is not rebuilt here: it only logs.
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.util.Log;

public class ThirdStatisticsUtil {

	public static void onNormalAction(Context context, String name, String preAction, String id, String module,
			String action) {
		Log.i("ThirdStatisticsUtil", module + "/" + action + ": " + name + " (" + id + ") " + preAction);
	}
}
