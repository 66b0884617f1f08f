/*
 * Gson type token that keeps the generic type List<EventoFuturo> for deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;

import java.util.List;

class EventoFuturoListToken extends TypeToken<List<EventoFuturo>> {
}
