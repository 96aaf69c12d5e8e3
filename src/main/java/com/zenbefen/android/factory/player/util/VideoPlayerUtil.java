/*
 * Builds tinted and state-dependent drawables for player controls. Both corner builders go through
 * checkedCorner, which pairs two rounded GradientDrawables in a StateListDrawable, so a checkable
 * view shows one colour when checked and another otherwise. getDrawable does the same with a
 * resource image.
 */
package com.zenbefen.android.factory.player.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.SeekBar;

public class VideoPlayerUtil {

	public static void setSeekBarColor(SeekBar seekBar, int color) {
		// SRC_ATOP keeps the drawable's own alpha shape and paints color over it, so track and
		// thumb both take the colour; the thumb is skipped when the bar has none.
		seekBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		if (seekBar.getThumb() != null) {
			seekBar.getThumb().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		}
	}

	/** Rounded toggle background: filled with color when checked, grey otherwise. */
	public static Drawable getLiveCornerDrawable(int radius, int color) {
		return checkedCorner(radius, color, Color.parseColor("#999999"));
	}

	/** Rounded toggle background: filled with color when checked, dark and see-through otherwise. */
	public static Drawable getCornerDrawable(int radius, int color) {
		return checkedCorner(radius, color, Color.parseColor("#80000000"));
	}

	public static Drawable getShapeDrawable(int color, int radius) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(color);
		drawable.setCornerRadius(radius);
		return drawable;
	}

	/** The drawable resId, tinted with color when checked and plain otherwise. */
	public static Drawable getDrawable(Context context, int resId, int color) {
		// mutate() gives this instance its own state, so the colour filter does not tint other
		// drawables loaded from the same resource, including the plain one added below.
		Drawable checked = context.getDrawable(resId).mutate();
		checked.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		StateListDrawable states = new StateListDrawable();
		// States are matched in the order added, so the checked entry must come before the empty
		// set, which matches every state.
		states.addState(new int[]{android.R.attr.state_checked}, checked);
		states.addState(new int[]{}, context.getDrawable(resId));
		return states;
	}

	private static Drawable checkedCorner(int radius, int color, int normal) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[]{android.R.attr.state_checked}, getShapeDrawable(color, radius));
		states.addState(new int[]{}, getShapeDrawable(normal, radius));
		return states;
	}
}
