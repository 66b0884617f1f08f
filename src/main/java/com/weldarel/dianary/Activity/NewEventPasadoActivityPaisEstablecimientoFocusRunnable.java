package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted so that focus and the keyboard move to the establishment field once the click has been
 * handled.
 */
class NewEventPasadoActivityPaisEstablecimientoFocusRunnable implements Runnable {
    public final NewEventPasadoActivityPaisClickListener listener;

    public NewEventPasadoActivityPaisEstablecimientoFocusRunnable(NewEventPasadoActivityPaisClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        NewEventPasadoActivity.getNombreEstablecimientoAC(this.listener.activity).requestFocusFromTouch();
        ((InputMethodManager) this.listener.activity.getSystemService("input_method")).showSoftInput(NewEventPasadoActivity.getNombreEstablecimientoAC(this.listener.activity), 0);
    }
}
