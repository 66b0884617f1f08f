/*
 * Posted after a country is picked: focuses the locality field as if touched and asks the input
 * method service to show the soft keyboard for it, reaching the activity through the country click
 * listener.
 */
package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

class NewEventPasadoActivityLocalidadFocusRunnable implements Runnable {
    public final NewEventPasadoActivityPaisClickListener listener;

    public NewEventPasadoActivityLocalidadFocusRunnable(NewEventPasadoActivityPaisClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        NewEventPasadoActivity.getLocalidadAC(this.listener.activity).requestFocusFromTouch();
        ((InputMethodManager) this.listener.activity.getSystemService("input_method")).showSoftInput(NewEventPasadoActivity.getLocalidadAC(this.listener.activity), 0);
    }
}
