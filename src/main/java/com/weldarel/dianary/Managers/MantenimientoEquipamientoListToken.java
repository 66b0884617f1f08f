/*
 * Gson type token that keeps the generic type List<MantenimientoEquipamiento> for typed list
 * deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.MantenimientoEquipamiento;

import java.util.List;

class MantenimientoEquipamientoListToken extends TypeToken<List<MantenimientoEquipamiento>> {
}
