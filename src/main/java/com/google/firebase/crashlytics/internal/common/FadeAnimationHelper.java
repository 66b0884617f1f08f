package com.google.firebase.crashlytics.internal.common;

import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * The app's own helper (kept in this package by its build): shows a view from the given alpha and
 * returns the fade to the final alpha, for the caller to time.
 */
public final class FadeAnimationHelper {

    private FadeAnimationHelper() {
    }

    public static ViewPropertyAnimator fadeIn(View view, float desde, int visibility, float hasta) {
        return SharedHelpers.fadeIn(view, desde, visibility, hasta);
    }
}
