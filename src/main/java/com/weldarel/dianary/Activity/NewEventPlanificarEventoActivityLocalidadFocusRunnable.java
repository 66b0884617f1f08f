package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted after a country pick for types 1 and 4 to give the locality field focus and the keyboard.
 */
class NewEventPlanificarEventoActivity$20$2 implements Runnable {
    public final NewEventPlanificarEventoActivity$20 this$1;

    public NewEventPlanificarEventoActivity$20$2(NewEventPlanificarEventoActivity$20 listener) {
        this$1 = listener;
    }

    @Override
    public void run() {
        NewEventPlanificarEventoActivity$20 listener = this$1;
        NewEventPlanificarEventoActivity.getLocalidadText(listener.this$0).requestFocusFromTouch();
        ((InputMethodManager) listener.this$0.getSystemService("input_method")).showSoftInput(NewEventPlanificarEventoActivity.getLocalidadText(listener.this$0), 0);
    }
}
