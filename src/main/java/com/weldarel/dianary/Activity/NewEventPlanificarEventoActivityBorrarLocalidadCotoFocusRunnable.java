/*
 * Moves focus to the coto name field and opens the soft keyboard on it, reaching the activity
 * through the activity field of the click listener it was built with.
 */
package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

class NewEventPlanificarEventoActivityBorrarLocalidadCotoFocusRunnable implements Runnable {
    public final NewEventPlanificarEventoActivityBorrarLocalidadClickListener listener;

    public NewEventPlanificarEventoActivityBorrarLocalidadCotoFocusRunnable(NewEventPlanificarEventoActivityBorrarLocalidadClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NewEventPlanificarEventoActivityBorrarLocalidadClickListener listener = this.listener;
        // Focus is requested in touch mode before showSoftInput is called, because the keyboard is
        // shown for the view that holds focus.
        NewEventPlanificarEventoActivity.getCotoNombreText(listener.activity).requestFocusFromTouch();
        ((InputMethodManager) listener.activity.getSystemService("input_method")).showSoftInput(NewEventPlanificarEventoActivity.getCotoNombreText(listener.activity), 0);
    }
}
