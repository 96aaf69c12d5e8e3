package com.zenbefen.android.factory.util;

import android.app.ActivityThread;
import android.content.Context;

public class ContextUtils {

	/** The running application, so callers need no init. */
	public static Context getApplicationContext() {
		return ActivityThread.currentApplication();
	}
}
