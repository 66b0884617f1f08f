/*
 * Gson type token that keeps the generic type List<LocalidadJSON> for deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;

import java.util.List;

class LocalidadJSONListToken extends TypeToken<List<LocalidadJSON>> {
}
