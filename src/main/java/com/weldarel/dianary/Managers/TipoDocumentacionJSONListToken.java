/*
 * Gson type token that keeps the generic type List<TipoDocumentacionJSON> for typed list
 * deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.TipoDocumentacionJSON;

import java.util.List;

class TipoDocumentacionJSONListToken extends TypeToken<List<TipoDocumentacionJSON>> {
}
