package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted after a country pick so the establecimiento name field takes focus and opens the soft
 * keyboard once layout settles.
 */
class NewEventPlanificarEventoActivity$20$3 implements Runnable {
    public final NewEventPlanificarEventoActivity$20 this$1;

    public NewEventPlanificarEventoActivity$20$3(NewEventPlanificarEventoActivity$20 listener) {
        this$1 = listener;
    }

    @Override
    public void run() {
        NewEventPlanificarEventoActivity$20 listener = this$1;
        NewEventPlanificarEventoActivity.getEstablecimientoNombreText(listener.this$0).requestFocusFromTouch();
        ((InputMethodManager) listener.this$0.getSystemService("input_method")).showSoftInput(NewEventPlanificarEventoActivity.getEstablecimientoNombreText(listener.this$0), 0);
    }
}
