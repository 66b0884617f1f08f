/*
 * Gives the coto name field of NewEventPlanificarEventoActivity the focus and opens the soft
 * keyboard on it. The activity is reached through the locality click listener that creates this
 * runnable.
 */
package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

class NewEventPlanificarEventoActivityLocalidadCotoFocusRunnable implements Runnable {
    public final NewEventPlanificarEventoActivityLocalidadClickListener listener;

    public NewEventPlanificarEventoActivityLocalidadCotoFocusRunnable(NewEventPlanificarEventoActivityLocalidadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NewEventPlanificarEventoActivityLocalidadClickListener listener = this.listener;
        // Focus is requested first because showSoftInput acts on the view that currently has input
        // focus.
        NewEventPlanificarEventoActivity.getCotoNombreText(listener.activity).requestFocusFromTouch();
        ((InputMethodManager) listener.activity.getSystemService("input_method")).showSoftInput(NewEventPlanificarEventoActivity.getCotoNombreText(listener.activity), 0);
    }
}
