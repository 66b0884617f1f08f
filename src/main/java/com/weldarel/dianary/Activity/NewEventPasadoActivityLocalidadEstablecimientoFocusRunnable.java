/*
 * Posted after a locality is picked for otro evento: gives the establecimiento-name field focus as
 * if touched and asks the input method service to show the soft keyboard for it, with no flags.
 */
package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

class NewEventPasadoActivityLocalidadEstablecimientoFocusRunnable implements Runnable {
    public final NewEventPasadoActivityLocalidadClickListener listener;

    public NewEventPasadoActivityLocalidadEstablecimientoFocusRunnable(NewEventPasadoActivityLocalidadClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        NewEventPasadoActivity.getNombreEstablecimientoAC(this.listener.activity).requestFocusFromTouch();
        ((InputMethodManager) this.listener.activity.getSystemService("input_method")).showSoftInput(NewEventPasadoActivity.getNombreEstablecimientoAC(this.listener.activity), 0);
    }
}
