package com.google.firebase.crashlytics.internal.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The app's own helper (kept in this package by its build): the default loading dialog.
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    public static ProgressDialog getDefaultCustomDialog(Context host, int mensaje, Context context, String titulo, boolean indeterminate) {
        return SharedHelpers.showLoadingDialog(host, mensaje, context, titulo, indeterminate);
    }
}
