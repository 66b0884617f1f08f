package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted after a locality pick so the establecimiento name field takes focus and opens the soft
 * keyboard once layout settles.
 */
class NewEventPlanificarEventoActivityLocalidadEstablecimientoFocusRunnable implements Runnable {
    public final NewEventPlanificarEventoActivityLocalidadClickListener listener;

    public NewEventPlanificarEventoActivityLocalidadEstablecimientoFocusRunnable(NewEventPlanificarEventoActivityLocalidadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NewEventPlanificarEventoActivityLocalidadClickListener listener = this.listener;
        NewEventPlanificarEventoActivity.getEstablecimientoNombreText(listener.activity).requestFocusFromTouch();
        ((InputMethodManager) listener.activity.getSystemService("input_method")).showSoftInput(NewEventPlanificarEventoActivity.getEstablecimientoNombreText(listener.activity), 0);
    }
}
