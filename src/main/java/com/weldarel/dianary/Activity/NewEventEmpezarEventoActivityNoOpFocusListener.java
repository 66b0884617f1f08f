/*
 * Focus listener that ignores every focus change, for use where a View.OnFocusChangeListener is
 * required but focus changes should have no effect.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

class NewEventEmpezarEventoActivityNoOpFocusListener implements View.OnFocusChangeListener
{
    @Override
    public void onFocusChange(View v, boolean hasFocus) {

    }

    public NewEventEmpezarEventoActivityNoOpFocusListener() {
    }
}
