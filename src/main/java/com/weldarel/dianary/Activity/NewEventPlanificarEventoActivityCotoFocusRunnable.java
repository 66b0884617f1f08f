package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted after a locality pick so the coto name field takes focus and opens the soft keyboard once
 * layout settles.
 */
class NewEventPlanificarEventoActivity$15$1 implements Runnable {
    public final NewEventPlanificarEventoActivity$15 this$1;

    public NewEventPlanificarEventoActivity$15$1(NewEventPlanificarEventoActivity$15 listener) {
        this$1 = listener;
    }

    @Override
    public void run() {
        NewEventPlanificarEventoActivity$15 listener = this$1;
        NewEventPlanificarEventoActivity.getCotoNombreText(listener.this$0).requestFocusFromTouch();
        ((InputMethodManager) listener.this$0.getSystemService("input_method")).showSoftInput(NewEventPlanificarEventoActivity.getCotoNombreText(listener.this$0), 0);
    }
}
