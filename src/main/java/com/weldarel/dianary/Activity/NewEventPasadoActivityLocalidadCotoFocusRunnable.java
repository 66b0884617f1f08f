/*
 * Posted after a locality is picked for a caceria or observacion: gives the coto-name field focus
 * as if touched and asks the input method service to show the soft keyboard for it, with no flags.
 */
package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

class NewEventPasadoActivityLocalidadCotoFocusRunnable implements Runnable {
    public final NewEventPasadoActivityLocalidadClickListener listener;

    public NewEventPasadoActivityLocalidadCotoFocusRunnable(NewEventPasadoActivityLocalidadClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        NewEventPasadoActivity.getNombreCotoAC(this.listener.activity).requestFocusFromTouch();
        ((InputMethodManager) this.listener.activity.getSystemService("input_method")).showSoftInput(NewEventPasadoActivity.getNombreCotoAC(this.listener.activity), 0);
    }
}
