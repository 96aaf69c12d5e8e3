/*
 * Runs GET and form POST requests on a shared cached thread pool and hands back the body, or an
 * error message, through HGLNet listeners on the main thread. request and post both go through
 * send, which runs fetch on a worker and posts the outcome to a main-looper Handler. A null
 * listener just drops its outcome. One instance is created lazily and reused.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenbefen.android.util.HGLNet;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP requests off the main thread. The answer, or the error, comes back on the main thread.
 */
public class DataRequestUtil {
	private static DataRequestUtil instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The context is not used; every caller gets the same instance.
	 */
	public static synchronized DataRequestUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DataRequestUtil();
		}
		return instance;
	}

	public void request(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error) {
		send(url, null, success, error);
	}

	/** POSTs the params form-encoded. */
	public void post(String url, HGLNet.SuccessResponseListener success, HGLNet.ErrorResponseListener error,
			HashMap<String, Object> params) {
		StringBuilder body = new StringBuilder();
		try {
			// Pairs are URL-encoded as UTF-8 and joined with "&", in the HashMap's iteration
			// order. An empty map gives an empty body, which still makes fetch send a POST.
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
			}
		} catch (Exception e) {
		}
		send(url, body.toString(), success, error);
	}

	private void send(final String url, final String body, final HGLNet.SuccessResponseListener success,
			final HGLNet.ErrorResponseListener error) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final String result = fetch(url, body);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (success != null) {
								success.successResponse(result);
							}
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (error != null) {
								// String.valueOf turns a null message into the text "null", so the
								// listener never gets null.
								error.errorResponse(String.valueOf(e.getMessage()));
							}
						}
					});
				}
			}
		});
	}

	private static String fetch(String url, String body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// A non-null body, even an empty one, makes this a POST; a null body leaves the
			// default GET.
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Status 400 and above is thrown before reading, so the error listener gets a message
			// such as "HTTP 404".
			if (conn.getResponseCode() >= 400) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which stops the loop.
			for (int n; (n = in.read(buffer)) > 0; ) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			// Runs on every path, including a thrown error or a bad status.
			conn.disconnect();
		}
	}
}
