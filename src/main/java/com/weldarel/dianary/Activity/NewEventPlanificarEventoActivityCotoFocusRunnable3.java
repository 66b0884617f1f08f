package com.weldarel.dianary.Activity;

import android.view.inputmethod.InputMethodManager;

/**
 * Posted later so the coto name field gets focus from touch and the soft keyboard opens once the
 * current event is done.
 */
class NewEventPlanificarEventoActivity$33$1 implements Runnable {
    public final NewEventPlanificarEventoActivity$33 this$1;

    public NewEventPlanificarEventoActivity$33$1(NewEventPlanificarEventoActivity$33 listener) {
        this$1 = listener;
    }

    @Override
    public void run() {
        NewEventPlanificarEventoActivity$33 listener = this$1;
        NewEventPlanificarEventoActivity.getCotoNombreText(listener.this$0).requestFocusFromTouch();
        ((InputMethodManager) listener.this$0.getSystemService("input_method")).showSoftInput(NewEventPlanificarEventoActivity.getCotoNombreText(listener.this$0), 0);
    }
}
