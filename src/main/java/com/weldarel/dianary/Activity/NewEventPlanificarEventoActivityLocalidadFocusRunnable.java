package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted after a country pick for types 1 and 4, and on the type 3 branch, to give the locality
 * field focus and the keyboard.
 */
class NewEventPlanificarEventoActivityLocalidadFocusRunnable implements Runnable {
    public final NewEventPlanificarEventoActivityPaisClickListener listener;

    public NewEventPlanificarEventoActivityLocalidadFocusRunnable(NewEventPlanificarEventoActivityPaisClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NewEventPlanificarEventoActivityPaisClickListener listener = this.listener;
        NewEventPlanificarEventoActivity.getLocalidadText(listener.activity).requestFocusFromTouch();
        ((InputMethodManager) listener.activity.getSystemService("input_method")).showSoftInput(NewEventPlanificarEventoActivity.getLocalidadText(listener.activity), 0);
    }
}
