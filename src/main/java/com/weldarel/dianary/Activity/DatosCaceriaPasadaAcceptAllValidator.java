/*
 * AutoCompleteTextView validator that treats all text as valid, so the widget never calls fixText
 * and the input stays exactly as typed.
 */
package com.weldarel.dianary.Activity;

import android.widget.AutoCompleteTextView;

class DatosCaceriaPasadaAcceptAllValidator
        implements AutoCompleteTextView.Validator {

    public DatosCaceriaPasadaAcceptAllValidator() {

    }

    public CharSequence fixText(CharSequence charsequence) {
        return "";
    }

    public boolean isValid(CharSequence charsequence) {
        return true;
    }
}
