package com.weldarel.dianary.Activity.Utils;

import android.widget.AutoCompleteTextView;
import android.widget.EditText;

/**
 * Validation of hunting-result inputs entered in a list of EditText fields plus a species field.
 */
public interface HuntingResultsValidation {

    /**
     * The int result's meaning is set by the implementation (0 = valid for the callers).
     */
    public int validate(final EditText[] editTextList, final AutoCompleteTextView specieInput);

    /**
     * Recomputes the total from the given fields.
     */
    public void updateSum(final EditText[] editTextList, final AutoCompleteTextView specieInput);
}
