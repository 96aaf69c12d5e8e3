package com.zenbefen.android.factory.variable;

import android.content.res.Resources;

/**
 * App-wide settings that the host may change.
 */
public class Variable {
	/** The signed-in user's token; empty when signed out. */
	public static String SETTING_USER_TOKEN = "";
	/** The screen width in pixels. */
	public static int WIDTH = Resources.getSystem().getDisplayMetrics().widthPixels;
	/** Whether videos may be downloaded for offline viewing. */
	public static boolean VIDEOCACHE = true;
	/** The screen ratio a player starts with: 0 50%, 1 75%, 2 100%, 3 full. */
	public static int DEFAULT_VIDEO_RATIO = 2;
	/** 0 turns danmaku off in the players. */
	public static int HASDANMU = 1;
	/** 0 starts danmaku closed, any other value open. */
	public static int DANMUDEFAULTSTATE = 0;
}
