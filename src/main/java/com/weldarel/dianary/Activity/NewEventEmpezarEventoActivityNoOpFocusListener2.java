package com.weldarel.dianary.Activity;

import android.view.View;

/**
 * Focus listener with no action.
 */
class NewEventEmpezarEventoActivityNoOpFocusListener2 implements View.OnFocusChangeListener {
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    public NewEventEmpezarEventoActivityNoOpFocusListener2() {
    }
}
