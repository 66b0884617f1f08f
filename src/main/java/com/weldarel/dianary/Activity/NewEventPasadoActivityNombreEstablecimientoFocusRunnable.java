/*
 * Focuses the establecimiento-name field as if touched and requests the soft keyboard for it,
 * reaching the activity through the activity field of the
 * NewEventPasadoActivityNombreFocusRunnable it was built with.
 */
package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

class NewEventPasadoActivityNombreEstablecimientoFocusRunnable implements Runnable {
    public final NewEventPasadoActivityNombreFocusRunnable runnable;

    public NewEventPasadoActivityNombreEstablecimientoFocusRunnable(NewEventPasadoActivityNombreFocusRunnable runnable) {
        this.runnable = runnable;
    }

    public void run() {
        NewEventPasadoActivity.getNombreEstablecimientoAC(this.runnable.activity).requestFocusFromTouch();
        ((InputMethodManager) this.runnable.activity.getSystemService("input_method")).showSoftInput(NewEventPasadoActivity.getNombreEstablecimientoAC(this.runnable.activity), 0);
    }
}
