package com.zenbefen.android.util;

/**
 * Callbacks of a network request, both called on the main thread.
 */
public class HGLNet {

	public interface SuccessResponseListener {
		void successResponse(String result);
	}

	public interface ErrorResponseListener {
		void errorResponse(String error);
	}
}
