package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted after a country pick to give the locality field focus and the keyboard, on the type 3
 * branch.
 */
class NewEventPlanificarEventoActivityLocalidadFocusRunnable2 implements Runnable {
    public final NewEventPlanificarEventoActivityPaisClickListener listener;

    public NewEventPlanificarEventoActivityLocalidadFocusRunnable2(NewEventPlanificarEventoActivityPaisClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NewEventPlanificarEventoActivityPaisClickListener listener = this.listener;
        NewEventPlanificarEventoActivity.getLocalidadText(listener.activity).requestFocusFromTouch();
        ((InputMethodManager) listener.activity.getSystemService("input_method")).showSoftInput(NewEventPlanificarEventoActivity.getLocalidadText(listener.activity), 0);
    }
}
