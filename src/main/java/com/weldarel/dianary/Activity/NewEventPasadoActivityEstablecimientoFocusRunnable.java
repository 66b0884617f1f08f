package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted so that focus and the keyboard are requested after the current layout pass on the
 * establishment field.
 */
class NewEventPasadoActivity$12$2 implements Runnable {
    public final NewEventPasadoActivity$12 this$1;

    public NewEventPasadoActivity$12$2(NewEventPasadoActivity$12 anonymousClass12) {
        this.this$1 = anonymousClass12;
    }

    public void run() {
        NewEventPasadoActivity.getNombreEstablecimientoAC(this.this$1.this$0).requestFocusFromTouch();
        ((InputMethodManager) this.this$1.this$0.getSystemService("input_method")).showSoftInput(NewEventPasadoActivity.getNombreEstablecimientoAC(this.this$1.this$0), 0);
    }
}
