/*
 * Gson type token for Map<String, List<MarcadorAntiguo>>, keeping both nested generic types for
 * fromJson.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;

import java.util.List;
import java.util.Map;

class MarcadorAntiguoMapToken extends TypeToken<Map<String, List<MarcadorAntiguo>>> {
}
