/*
 * Every public factory ignores its kind and any extra argument and routes to one of two private
 * make overloads: the resource form resolves the text through the context and hands it to the text
 * form, which alone calls Toast.makeText. Nothing here calls show(), so a toast the caller never
 * shows never appears.
 */
package com.weldarel.dianary.Managers.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast helper. Every kind (error, success, info, warning, no connection...) builds a plain
 * android.widget.Toast with the message and duration; the caller shows it. The icon and
 * withIcon arguments are accepted for the callers' sake: a text toast carries no icon.
 */
public class Toasty {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    /**
     * Duration is normalized: only LENGTH_SHORT (0) stays short and any other int becomes
     * LENGTH_LONG (1), so passing 1, 5 or -1 all yield a long toast.
     */
    private static Toast make(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration == LENGTH_SHORT ? LENGTH_SHORT : LENGTH_LONG);
    }

    /**
     * context.getString throws Resources.NotFoundException when messageRes is not a string
     * resource, so a bad id fails here before any toast is built.
     */
    private static Toast make(Context context, int messageRes, int duration) {
        return make(context, context.getString(messageRes), duration);
    }

    /**
     * iconRes is never read; the toast looks the same whatever icon is passed.
     */
    public static Toast normal(Context context, int messageRes, int duration, int iconRes) {
        return make(context, messageRes, duration);
    }

    public static Toast error(Context context, int messageRes, int duration) {
        return make(context, messageRes, duration);
    }

    /**
     * withIcon is never read, so true and false give identical toasts; the same holds for the
     * other withIcon overloads below.
     */
    public static Toast error(Context context, int messageRes, int duration, boolean withIcon) {
        return make(context, messageRes, duration);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast success(Context context, int messageRes, int duration) {
        return make(context, messageRes, duration);
    }

    public static Toast success(Context context, int messageRes, int duration, boolean withIcon) {
        return make(context, messageRes, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast info(Context context, int messageRes, int duration) {
        return make(context, messageRes, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast warning(Context context, int messageRes, int duration) {
        return make(context, messageRes, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return make(context, message, duration);
    }

    public static Toast noInternetConnection(Context context, int messageRes, int duration) {
        return make(context, messageRes, duration);
    }

    public static Toast connectionProblem(Context context, int messageRes, int duration) {
        return make(context, messageRes, duration);
    }

    public static Toast syncProblem(Context context, int messageRes, int duration) {
        return make(context, messageRes, duration);
    }

    public static Toast noPublicProfile(Context context, int messageRes, int duration) {
        return make(context, messageRes, duration);
    }

    /**
     * The vibration accept handler passes duration 1 here, which make turns into a long toast.
     */
    public static Toast vibrationMode(Context context, int messageRes, int duration, boolean withIcon) {
        return make(context, messageRes, duration);
    }
}
