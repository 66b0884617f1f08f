package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;

import java.util.List;

/**
 * Gson type token for List<AutocompleteJSON>, used by AutocompleteJSONListParseCallback when parsing
 * its array.
 */
class AutocompleteJSONListToken extends TypeToken<List<AutocompleteJSON>> {
}
