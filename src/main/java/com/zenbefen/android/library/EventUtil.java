/*
 * Wraps the default EventBus so every event travels as an EventBean. Subscribers pick out their
 * events with isEvent by matching sign and action.
 */
package com.zenbefen.android.library;

import android.text.TextUtils;

import com.zenbefen.android.library.bean.EventBean;

import org.greenrobot.eventbus.EventBus;

/**
 * App events on EventBus: each is an EventBean with a sign, an action and an object.
 */
public class EventUtil {
	private static final EventUtil instance = new EventUtil();

	public static EventUtil getInstance() {
		return instance;
	}

	public void register(Object subscriber) {
		// EventBus throws when a subscriber registers twice, so this check makes a repeated
		// register call harmless.
		if (!EventBus.getDefault().isRegistered(subscriber)) {
			EventBus.getDefault().register(subscriber);
		}
	}

	public void unregister(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}

	public void post(String sign, String action, Object object) {
		EventBus.getDefault().post(new EventBean(sign, action, object));
	}

	public static boolean isEvent(EventBean bean, String sign, String action) {
		// A null bean is never a match, and TextUtils.equals counts two nulls as equal.
		return bean != null && TextUtils.equals(sign, bean.sign) && TextUtils.equals(action, bean.action);
	}
}
