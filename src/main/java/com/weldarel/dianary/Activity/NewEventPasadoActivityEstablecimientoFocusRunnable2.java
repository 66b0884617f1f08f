package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted so that focus and the keyboard move to the establishment field once the click has been
 * handled.
 */
class NewEventPasadoActivity$17$3 implements Runnable {
    public final NewEventPasadoActivity$17 this$1;

    public NewEventPasadoActivity$17$3(NewEventPasadoActivity$17 anonymousClass17) {
        this.this$1 = anonymousClass17;
    }

    public void run() {
        NewEventPasadoActivity.getNombreEstablecimientoAC(this.this$1.this$0).requestFocusFromTouch();
        ((InputMethodManager) this.this$1.this$0.getSystemService("input_method")).showSoftInput(NewEventPasadoActivity.getNombreEstablecimientoAC(this.this$1.this$0), 0);
    }
}
