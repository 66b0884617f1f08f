/*
 * Declares checks over an array of EditText fields plus a company-name field, with a flag
 * controlling whether errors are shown.
 */
package com.weldarel.dianary.Activity.Utils;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;

public interface SightingResultsValidation {

    public int validate(final EditText[] editTextList, final AutoCompleteTextView editTextCompanyName, final boolean showError);

    public void updateSum (final EditText[] editTextList, final AutoCompleteTextView editTextCompanyName, final boolean showError);

}
