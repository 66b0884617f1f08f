/*
 * Gson type token that keeps the generic type List<AmigoCazador> for deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;

import java.util.List;

class AmigoCazadorListToken extends TypeToken<List<AmigoCazador>> {
}
