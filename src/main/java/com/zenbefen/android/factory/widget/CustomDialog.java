package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * A dialog around a view, shown as a side panel or as a bottom pop-up.
 */
public class CustomDialog {

	private final Dialog dialog;

	public CustomDialog(Context context, View view, int style) {
		dialog = new Dialog(context, style);
		dialog.setContentView(view);
	}

	public Dialog getDialog() {
		return dialog;
	}

	/** Shows it with the window as the caller laid it out. */
	public void showOfTypeTwoView() {
		dialog.show();
	}

	/** Shows it full width at the bottom of the screen. */
	public void showOfPopDialogView() {
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		dialog.show();
	}

	public static void dissmissDialog(Dialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
