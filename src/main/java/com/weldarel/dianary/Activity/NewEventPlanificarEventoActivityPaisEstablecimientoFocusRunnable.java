/*
 * Runnable posted by the country click listener for event type 3 with a nonzero establecimiento
 * country id. It focuses the establecimiento name field in touch mode and shows the soft keyboard
 * for it through the input method service.
 */
package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

class NewEventPlanificarEventoActivityPaisEstablecimientoFocusRunnable implements Runnable {
    public final NewEventPlanificarEventoActivityPaisClickListener listener;

    public NewEventPlanificarEventoActivityPaisEstablecimientoFocusRunnable(NewEventPlanificarEventoActivityPaisClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NewEventPlanificarEventoActivityPaisClickListener listener = this.listener;
        NewEventPlanificarEventoActivity.getEstablecimientoNombreText(listener.activity).requestFocusFromTouch();
        ((InputMethodManager) listener.activity.getSystemService("input_method")).showSoftInput(NewEventPlanificarEventoActivity.getEstablecimientoNombreText(listener.activity), 0);
    }
}
