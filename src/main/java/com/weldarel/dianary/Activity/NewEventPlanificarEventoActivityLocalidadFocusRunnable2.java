package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted after a country pick to give the locality field focus and the keyboard, on the type 3
 * branch.
 */
class NewEventPlanificarEventoActivity$20$4 implements Runnable {
    public final NewEventPlanificarEventoActivity$20 this$1;

    public NewEventPlanificarEventoActivity$20$4(NewEventPlanificarEventoActivity$20 listener) {
        this$1 = listener;
    }

    @Override
    public void run() {
        NewEventPlanificarEventoActivity$20 listener = this$1;
        NewEventPlanificarEventoActivity.getLocalidadText(listener.this$0).requestFocusFromTouch();
        ((InputMethodManager) listener.this$0.getSystemService("input_method")).showSoftInput(NewEventPlanificarEventoActivity.getLocalidadText(listener.this$0), 0);
    }
}
