/*
 * Gson type token that keeps the generic type List<GrupoCazador> for deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;

import java.util.List;

class GrupoCazadorListToken extends TypeToken<List<GrupoCazador>> {
}
