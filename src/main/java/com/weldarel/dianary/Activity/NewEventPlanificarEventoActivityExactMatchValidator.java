/*
 * Checks autocomplete input against a fixed list of allowed strings.
 */
package com.weldarel.dianary.Activity;

import android.widget.AutoCompleteTextView;

/** Accepts only text that equals one of the given values. */
class NewEventPlanificarEventoActivityExactMatchValidator implements AutoCompleteTextView.Validator {
    public final String[] validValues;

    public NewEventPlanificarEventoActivityExactMatchValidator(String[] strArr) {
        validValues = strArr;
    }

    @Override
    public CharSequence fixText(CharSequence enteredText) {
        // When isValid fails, the widget replaces its text with this value, so unmatched input is
        // cleared.
        return "";
    }

    @Override
    public boolean isValid(CharSequence text) {
        boolean valido = false;
        int k = 0;
        // Compares case-sensitively against every entry with no early exit. An empty array rejects
        // all text, and a null entry or null text throws NullPointerException.
        while (k < this.validValues.length) {
            if (this.validValues[k].equals(text.toString())) {
                valido = true;
            }
            k++;
        }
        return valido;
    }
}
