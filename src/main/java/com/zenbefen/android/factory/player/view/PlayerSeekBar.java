/*
 * SeekBar whose touch dragging can be switched off with setDragEnable; key presses still move it.
 */
package com.zenbefen.android.factory.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar whose dragging can be switched off.
 */
public class PlayerSeekBar extends SeekBar {

	private boolean dragEnable = true;

	public PlayerSeekBar(Context context) {
		super(context);
	}

	public PlayerSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragEnable(boolean dragEnable) {
		this.dragEnable = dragEnable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While dragging is off, the event never reaches the parent and false is returned, so the
		// touch is not consumed.
		return dragEnable && super.onTouchEvent(event);
	}
}
