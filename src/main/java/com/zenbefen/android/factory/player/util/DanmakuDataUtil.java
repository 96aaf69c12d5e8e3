package com.zenbefen.android.factory.player.util;

import android.content.Context;

import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.util.DanmuUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads an on-demand video's danmaku list and hands each item to the player's engine, due at its
 * play time (ms of the video).
 */
public class DanmakuDataUtil {
	private final Context mContext;
	private final VideoPlayerBase player;
	private final String url;
	private boolean cancelled;

	public DanmakuDataUtil(Context mContext, VideoPlayerBase player, String url) {
		this.mContext = mContext;
		this.player = player;
		this.url = url;
	}

	/** Items go to the engine as it is now: an answer after it has been cleared again is dropped. */
	public void start() {
		final int clears = player.getDanmakuUtil().getClears();
		DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String result) {
				if (cancelled || clears != player.getDanmakuUtil().getClears()) {
					return;
				}
				try {
					JSONArray list = new JSONArray(result);
					for (int i = 0; i < list.length(); i++) {
						JSONObject item = list.getJSONObject(i);
						DanmuUtil.addDanmaku(player.getDanmakuUtil(), item, item.optLong("playtime"));
					}
				} catch (JSONException e) {
					LogUtil.e("danmaku list: " + e.getMessage());
				}
			}
		}, null);
	}

	/** An answer that comes after this is dropped. */
	public void cancel() {
		cancelled = true;
	}
}
