package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted so that focus and the keyboard move to the locality field after the click.
 */
class NewEventPasadoActivity$17$4 implements Runnable {
    public final NewEventPasadoActivity$17 this$1;

    public NewEventPasadoActivity$17$4(NewEventPasadoActivity$17 anonymousClass17) {
        this.this$1 = anonymousClass17;
    }

    public void run() {
        NewEventPasadoActivity.getLocalidadAC(this.this$1.this$0).requestFocusFromTouch();
        ((InputMethodManager) this.this$1.this$0.getSystemService("input_method")).showSoftInput(NewEventPasadoActivity.getLocalidadAC(this.this$1.this$0), 0);
    }
}
