// Stand-in for the app's sign-in service, which is not rebuilt here: goLogin signs a local user
// in at once.
package com.zenbefen.android.factory.login;

import android.content.Context;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;

public class LoginUtil {
	/** The token the local user gets. */
	public static String LOCAL_TOKEN = "local-user";
	private final Context context;

	private LoginUtil(Context context) {
		this.context = context;
	}

	public static LoginUtil getInstance(Context context) {
		return new LoginUtil(context);
	}

	/** Signs the local user in, posts AUTHORITY_LOGIN_SUCCESS and calls the listener. */
	public void goLogin(String sign, ILoginListener listener) {
		Variable.SETTING_USER_TOKEN = LOCAL_TOKEN;
		EventUtil.getInstance().post(sign, "AUTHORITY_LOGIN_SUCCESS", null);
		if (listener != null) {
			listener.onLoginSuccess(context);
		}
	}
}
