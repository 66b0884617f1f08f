/*
 * Rewrites a numeric EditText when its focus changes. On leaving, a 0 from
 * SharedHelpers.parseIntOrZero becomes Numeros.numberZeroString, and any other value becomes that
 * integer's decimal form. On entering, a 0 clears the field so the user types into an empty box.
 */
package com.weldarel.dianary.Activity.Fragments;

import android.view.View;
import android.widget.EditText;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Utils.Numeros;

class EditTextFocusListener implements View.OnFocusChangeListener {
    private final EditText text;

    public EditTextFocusListener(EditText text) {
        super();
        this.text = text;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText text = this.text;
        if (!hasFocus) {
            int val = SharedHelpers.parseIntOrZero(text);
            if (val == 0) {
                // Each setText here also fires the field's TextWatchers, so PantallaOjeoFragment's
                // watchers re-run after a focus change.
                text.setText(Numeros.numberZeroString);
            } else {
                text.setText(String.valueOf(val));
            }
        } else {
            int val = SharedHelpers.parseIntOrZero(text);
            if (val == 0) {
                text.setText("");
            }
        }
    }

}
