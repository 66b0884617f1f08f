/*
 * Checks autocomplete text against a fixed list of allowed strings, accepting only an exact,
 * case-sensitive match, and replaces rejected text with an empty string.
 */
package com.weldarel.dianary.Activity;

import android.widget.AutoCompleteTextView;

class NewEventPasadoActivityExactMatchValidator implements AutoCompleteTextView.Validator {
    public final String[] values;

    public NewEventPasadoActivityExactMatchValidator(String[] strArr) {
        this.values = strArr;
    }

    /**
     * Walks the whole array without stopping at the first match; an empty array rejects every
     * input.
     */
    public boolean isValid(CharSequence charSequence) {
        boolean valid = false;
        for (int i2 = 0; i2 < this.values.length; i2++) {
            if (this.values[i2].equals(charSequence.toString())) {
                valid = true;
            }
        }
        return valid;
    }

    public CharSequence fixText(CharSequence charSequence) {
        return "";
    }
}
