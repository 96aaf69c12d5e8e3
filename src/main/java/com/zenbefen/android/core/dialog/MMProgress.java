/*
 * Shows an untitled, indeterminate ProgressDialog with a message; dismissProgress does nothing for
 * null or an already hidden dialog.
 */
package com.zenbefen.android.core.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * A waiting dialog with a message.
 */
public class MMProgress {

    public static Dialog showProgress(Context context, String msg, boolean cancelable) {
        return ProgressDialog.show(context, null, msg, true, cancelable);
    }

    public static void dismissProgress(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
