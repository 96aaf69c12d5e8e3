package com.zenbefen.android.factory.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The players' video surface: Android's VideoView under the names the players call.
 */
public class PlayerVideoView extends VideoView {

	/** When set, the view fills its box instead of keeping the video's aspect. */
	private boolean fill;

	public PlayerVideoView(Context context) {
		super(context);
	}

	public PlayerVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isplay() {
		return isPlaying();
	}

	public long getCurrentPos() {
		return getCurrentPosition();
	}

	public void seek(long position) {
		seekTo((int) position);
	}

	public void play() {
		start();
	}

	public void onpause() {
		pause();
	}

	public void setFill(boolean fill) {
		this.fill = fill;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (fill) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
