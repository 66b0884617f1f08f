package com.google.firebase.crashlytics.internal.common;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * The app's own helper (kept in this package by its build): the loading dialog the social tab's
 * click listeners open.
 */
public final class Utils {

    private Utils() {
    }

    public static ProgressDialog showCargandoDialog(Fragment fragment, int mensaje, Context context, String titulo, boolean indeterminate) {
        return SharedHelpers.showLoadingDialog(fragment, mensaje, context, titulo, indeterminate);
    }
}
