package com.weldarel.dianary.Activity;

import androidx.annotation.NonNull;

import com.weldarel.dianary.Activity.Utils.SightingResultsDBInterface;
import com.weldarel.dianary.Activity.Utils.SightingResultsValidation;

/**
 * Base of the sighting results form (as CuadernoCazaMenorReclamoActivityBase is of the small-game
 * one): the subclass gives the store, the field placeholders and the validation.
 */
public abstract class CuadernoObservacionActivityBase extends BaseActivity {

    @NonNull
    public abstract SightingResultsDBInterface getDB();

    @NonNull
    public abstract String[] getPlaceholders();

    @NonNull
    public abstract SightingResultsValidation getRValidation();
}
