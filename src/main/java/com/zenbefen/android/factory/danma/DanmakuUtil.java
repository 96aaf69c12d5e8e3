// Stand-in for the danmaku engine (a renderer, not served): it writes the due items as text.
package com.zenbefen.android.factory.danma;

import android.content.Context;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the items and a clock, and writes the due items as lines of text on its view.
 * Item types: 1 scroll, 2 top, 3 bottom. Blocked-position codes 0..7: none, top, scroll, bottom,
 * top+scroll, all three, top+bottom, scroll+bottom.
 */
public class DanmakuUtil {

	/** How long an item stays on screen, in ms. */
	public static final long DURATION = 4000;
	private static final int TOP = 1 << 2, SCROLL = 1 << 1, BOTTOM = 1 << 3;
	private static final int[] BLOCKED = {0, TOP, SCROLL, BOTTOM, TOP | SCROLL, TOP | SCROLL | BOTTOM,
			TOP | BOTTOM, SCROLL | BOTTOM};

	private final TextView view;
	private final List<Item> items = new ArrayList<Item>();
	private boolean started;
	private boolean paused;
	private long base;
	private long anchor;
	private int blocked;
	private int maxVisible;
	private int clears;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			draw();
			if (started && !paused) {
				view.postDelayed(this, 100);
			}
		}
	};

	public DanmakuUtil(Context context) {
		view = new TextView(context);
	}

	/** hidepos: a blocked-position code; maxnum: most items at once, 0 for no limit. */
	public void init(int hidepos, int maxnum) {
		hideDanmaPositon(hidepos);
		setMaxVisiableInScreen(maxnum);
	}

	public View getDanmakuView() {
		return view;
	}

	public void start() {
		started = true;
		paused = false;
		anchor = SystemClock.uptimeMillis();
		restart();
	}

	public void show() {
		view.setVisibility(View.VISIBLE);
	}

	public void hide() {
		view.setVisibility(View.GONE);
	}

	public void pause() {
		base = getCurrentPosition();
		paused = true;
	}

	public void resume() {
		if (paused) {
			paused = false;
			anchor = SystemClock.uptimeMillis();
			restart();
		}
	}

	public boolean isPaused() {
		return paused;
	}

	public void seekto(long position) {
		base = position;
		anchor = SystemClock.uptimeMillis();
		draw();
	}

	public void clear() {
		clears++;
		items.clear();
		draw();
	}

	/** How many times the engine has been cleared. */
	public int getClears() {
		return clears;
	}

	/** The engine's clock in ms. */
	public long getCurrentPosition() {
		return started && !paused ? base + SystemClock.uptimeMillis() - anchor : base;
	}

	public void hideDanmaPositon(int code) {
		blocked = code >= 0 && code < BLOCKED.length ? BLOCKED[code] : 0;
		draw();
	}

	public void setDanmaAlpha(float alpha) {
		view.setAlpha(alpha);
	}

	public void setMaxVisiableInScreen(int max) {
		maxVisible = max;
		draw();
	}

	/** Adds an item shown from time (ms on the engine's clock) in textSize sp and textColor. */
	public void addDanmaku(String text, int type, int padding, boolean border, boolean isLive, long time,
			int textSize, int textColor) {
		items.add(new Item(text, type, time, textSize, textColor));
		draw();
	}

	private void restart() {
		view.removeCallbacks(tick);
		tick.run();
	}

	private void draw() {
		SpannableStringBuilder text = new SpannableStringBuilder();
		long now = getCurrentPosition();
		int shown = 0;
		for (Item item : items) {
			if (!started || item.time > now || now - item.time >= DURATION || (blocked & (1 << item.type)) != 0) {
				continue;
			}
			if (maxVisible > 0 && shown == maxVisible) {
				break;
			}
			if (shown++ > 0) {
				text.append('\n');
			}
			int start = text.length();
			text.append(item.text);
			text.setSpan(new ForegroundColorSpan(item.color), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			text.setSpan(new AbsoluteSizeSpan(item.size, true), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		view.setText(text);
	}

	private static class Item {
		final String text;
		final int type;
		final long time;
		final int size;
		final int color;

		Item(String text, int type, long time, int size, int color) {
			this.text = text;
			this.type = type;
			this.time = time;
			this.size = size;
			this.color = color;
		}
	}
}
