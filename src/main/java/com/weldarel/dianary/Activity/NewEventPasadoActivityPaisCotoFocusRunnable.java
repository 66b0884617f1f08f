package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted so that focus and the keyboard move to the coto field once the click has been handled.
 */
class NewEventPasadoActivityPaisCotoFocusRunnable implements Runnable {
    public final NewEventPasadoActivityPaisClickListener listener;

    public NewEventPasadoActivityPaisCotoFocusRunnable(NewEventPasadoActivityPaisClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        NewEventPasadoActivity.getNombreCotoAC(this.listener.activity).requestFocusFromTouch();
        ((InputMethodManager) this.listener.activity.getSystemService("input_method")).showSoftInput(NewEventPasadoActivity.getNombreCotoAC(this.listener.activity), 0);
    }
}
