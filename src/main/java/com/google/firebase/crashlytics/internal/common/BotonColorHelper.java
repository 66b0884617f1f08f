package com.google.firebase.crashlytics.internal.common;

import android.app.Dialog;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The app's own helper (kept in this package by its build): colours a dialog button's text to match
 * its coloured border.
 */
public final class BotonColorHelper {

    private BotonColorHelper() {
    }

    public static void setColor(Dialog dialog, int color, TextView boton) {
        boton.setTextColor(ContextCompat.getColor(dialog.getContext(), color));
    }
}
