package com.zenbefen.android.factory.util.ui;

import android.content.res.ColorStateList;

public class ShapeUtil {

	/** Text colours for a checkable tab: checked, otherwise normal. */
	public static ColorStateList getTabTextColor(int normal, int checked) {
		return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
				new int[]{checked, normal});
	}
}
