package com.google.firebase.crashlytics.internal.common;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The app's own helper (kept in this package by its build): loading dialogs opened from a fragment
 * or a context.
 */
public final class ProgressDialogUtil {

    private ProgressDialogUtil() {
    }

    public static ProgressDialog progressDialogFromFragment(Fragment fragment, int mensaje, Context context, String titulo, boolean indeterminate) {
        return SharedHelpers.showLoadingDialog(fragment, mensaje, context, titulo, indeterminate);
    }

    public static ProgressDialog progressDialogFromContext(Context host, int mensaje, Context context, String titulo, boolean indeterminate) {
        return SharedHelpers.showLoadingDialog(host, mensaje, context, titulo, indeterminate);
    }
}
