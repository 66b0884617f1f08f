package com.weldarel.dianary.Activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Returns true to mark every editor action as handled, which blocks the default IME behaviour.
 */
class DatosCaceriaConsumeEditorActionListener2 implements TextView.OnEditorActionListener {

    public DatosCaceriaConsumeEditorActionListener2() {
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        return true;
    }
}
