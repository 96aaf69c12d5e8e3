/*
 * Each connect builds a new WebSocket client and replaces the field, so disconnect and sendMessage
 * act only on the latest one. Socket callbacks are handed to the main looper, where the
 * "danmuopen" check and the engine update run. A message that arrives while danmaku are off is
 * dropped, not kept for later.
 */
package com.zenbefen.android.factory.danma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.factory.bean.DanmuBean;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.util.SharedPreferenceUtil;
import com.zenbefen.android.factory.util.DanmuUtil;
import com.zenbefen.android.util.LogUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;

/**
 * Live danmaku over a WebSocket: each message is a DanmuBean's JSON, shown at once through the
 * player's engine while danmaku are switched on ("danmuopen").
 */
public class DanmakuLiveDataUtil {
	private final VideoPlayerBase player;
	private final SharedPreferenceUtil shared;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private WebSocketClient client;

	public DanmakuLiveDataUtil(Context mContext, VideoPlayerBase player, SharedPreferenceUtil shared) {
		this.player = player;
		this.shared = shared;
	}

	public void connect(String url) {
		client = new WebSocketClient(URI.create(url)) {
			@Override
			public void onOpen(ServerHandshake handshake) {
			}

			@Override
			public void onMessage(final String message) {
				// The socket library calls onMessage on its own thread, and the preference read
				// and engine update must run on the UI thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!shared.get("danmuopen", false)) {
							return;
						}
						try {
							DanmakuUtil danmakuUtil = player.getDanmakuUtil();
							// The engine's current clock is used as the item's time, so it is due
							// at once. For example, at clock 12000 it shows from 12000 to 16000
							// ms.
							DanmuUtil.addDanmaku(danmakuUtil, new JSONObject(message), danmakuUtil.getCurrentPosition());
						} catch (JSONException e) {
							// A malformed message is only logged and skipped; the socket stays
							// open.
							LogUtil.e("live danmaku: " + e.getMessage());
						}
					}
				});
			}

			@Override
			public void onClose(int code, String reason, boolean remote) {
			}

			@Override
			public void onError(Exception ex) {
				LogUtil.e("live danmaku: " + ex.getMessage());
			}
		};
		client.connect();
	}

	public void disconnect() {
		if (client != null) {
			client.close();
		}
	}

	/** Sends bean when the socket is open; it comes back from the server like any other. */
	public void sendMessage(DanmuBean bean) {
		// Before connect, or while the socket is connecting or closed, the bean is dropped without
		// notice.
		if (client != null && client.isOpen()) {
			client.send(bean.toJson().toString());
		}
	}
}
