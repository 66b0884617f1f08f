package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;

import java.util.List;

/**
 * Gson type token so the generic element type of List<AutocompleteJSON> survives erasure.
 */
class AutocompleteJSONListToken124 extends TypeToken<List<AutocompleteJSON>> {
}
