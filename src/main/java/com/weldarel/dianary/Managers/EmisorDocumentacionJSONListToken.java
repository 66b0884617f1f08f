/*
 * Gson type token that keeps the generic type List<EmisorDocumentacionJSON> for typed list
 * deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.EmisorDocumentacionJSON;

import java.util.List;

class EmisorDocumentacionJSONListToken extends TypeToken<List<EmisorDocumentacionJSON>> {
}
