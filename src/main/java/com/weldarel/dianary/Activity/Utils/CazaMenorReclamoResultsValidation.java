/*
 * Declares a sum update and a validation over number fields plus an AutoCompleteTextView; validate
 * returns an int.
 */
package com.weldarel.dianary.Activity.Utils;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;

public interface CazaMenorReclamoResultsValidation {
    void updateSum(EditText[] editTexts, AutoCompleteTextView autoCompleteTextViewSpecies);

    int validate(EditText[] editTexts, AutoCompleteTextView autoCompleteTextViewSpecies);
}
