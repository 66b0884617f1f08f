/*
 * Accepts any text in an AutoCompleteTextView: isValid always returns true, so the widget never
 * calls fixText to replace the input.
 */
package com.weldarel.dianary.Activity;

import android.widget.AutoCompleteTextView;

class DatosCaceriaAcceptAllValidator
        implements AutoCompleteTextView.Validator {

    public DatosCaceriaAcceptAllValidator() {
    }

    public CharSequence fixText(CharSequence charsequence) {
        return "";
    }

    public boolean isValid(CharSequence charsequence) {
        return true;
    }
}
