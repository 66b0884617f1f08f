/*
 * Gson type token that keeps the generic type List<Equipamiento> for deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;

import java.util.List;

class EquipamientoListToken extends TypeToken<List<Equipamiento>> {
}
