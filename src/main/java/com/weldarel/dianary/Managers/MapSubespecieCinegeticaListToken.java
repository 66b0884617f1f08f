/*
 * Gson type token that keeps the generic type List<MapSubespecieCinegetica> for typed list
 * deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;

import java.util.List;

class MapSubespecieCinegeticaListToken extends TypeToken<List<MapSubespecieCinegetica>> {
}
