package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted so that focus and the keyboard are requested after the current layout pass on the coto
 * field.
 */
class NewEventPasadoActivity$12$1 implements Runnable {
    public final NewEventPasadoActivity$12 this$1;

    public NewEventPasadoActivity$12$1(NewEventPasadoActivity$12 anonymousClass12) {
        this.this$1 = anonymousClass12;
    }

    public void run() {
        NewEventPasadoActivity.getNombreCotoAC(this.this$1.this$0).requestFocusFromTouch();
        ((InputMethodManager) this.this$1.this$0.getSystemService("input_method")).showSoftInput(NewEventPasadoActivity.getNombreCotoAC(this.this$1.this$0), 0);
    }
}
