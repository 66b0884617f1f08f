/*
 * Consumes every editor action by returning true, so pressing the keyboard's action key triggers
 * no further handling on that text field.
 */
package com.weldarel.dianary.Activity;

import android.view.KeyEvent;
import android.widget.TextView;

class DatosCaceriaPasadaConsumeEditorActionListener
        implements TextView.OnEditorActionListener {

    public DatosCaceriaPasadaConsumeEditorActionListener() {
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        return true;
    }
}
