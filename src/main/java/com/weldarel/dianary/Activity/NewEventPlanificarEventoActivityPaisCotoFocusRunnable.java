/*
 * Runnable posted by the country click listener for event types 1 and 4 with a nonzero country id.
 * It focuses the coto name field in touch mode and shows the soft keyboard for it through the
 * input method service.
 */
package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

class NewEventPlanificarEventoActivityPaisCotoFocusRunnable implements Runnable {
    public final NewEventPlanificarEventoActivityPaisClickListener listener;

    public NewEventPlanificarEventoActivityPaisCotoFocusRunnable(NewEventPlanificarEventoActivityPaisClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        NewEventPlanificarEventoActivityPaisClickListener listener = this.listener;
        NewEventPlanificarEventoActivity.getCotoNombreText(listener.activity).requestFocusFromTouch();
        ((InputMethodManager) listener.activity.getSystemService("input_method")).showSoftInput(NewEventPlanificarEventoActivity.getCotoNombreText(listener.activity), 0);
    }
}
