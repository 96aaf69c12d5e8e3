package com.zenbefen.android.factory.listeners;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that ignores a click coming within MIN_DELAY ms of the last one taken.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
	private static final long MIN_DELAY = 500;
	private long lastClick = -MIN_DELAY;

	public abstract void onClickEffective(View v);

	@Override
	public void onClick(View v) {
		long now = SystemClock.elapsedRealtime();
		if (now - lastClick >= MIN_DELAY) {
			lastClick = now;
			onClickEffective(v);
		}
	}
}
