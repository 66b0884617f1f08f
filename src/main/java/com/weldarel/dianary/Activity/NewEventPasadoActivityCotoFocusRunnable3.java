package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted so that focus and the keyboard move to the coto field once the current event has been
 * handled.
 */
class NewEventPasadoActivity$30$1 implements Runnable {
    public final NewEventPasadoActivity$30 this$1;

    public NewEventPasadoActivity$30$1(NewEventPasadoActivity$30 anonymousClass30) {
        this.this$1 = anonymousClass30;
    }

    public void run() {
        NewEventPasadoActivity.getNombreCotoAC(this.this$1.this$0).requestFocusFromTouch();
        ((InputMethodManager) this.this$1.this$0.getSystemService("input_method")).showSoftInput(NewEventPasadoActivity.getNombreCotoAC(this.this$1.this$0), 0);
    }
}
