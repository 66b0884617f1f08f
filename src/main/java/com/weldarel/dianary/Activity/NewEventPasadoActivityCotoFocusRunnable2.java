package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted so that focus and the keyboard move to the coto field once the click has been handled.
 */
class NewEventPasadoActivity$17$1 implements Runnable {
    public final NewEventPasadoActivity$17 this$1;

    public NewEventPasadoActivity$17$1(NewEventPasadoActivity$17 anonymousClass17) {
        this.this$1 = anonymousClass17;
    }

    public void run() {
        NewEventPasadoActivity.getNombreCotoAC(this.this$1.this$0).requestFocusFromTouch();
        ((InputMethodManager) this.this$1.this$0.getSystemService("input_method")).showSoftInput(NewEventPasadoActivity.getNombreCotoAC(this.this$1.this$0), 0);
    }
}
