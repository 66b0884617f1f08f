/*
 * Gson type token that keeps the generic type List<MapCaceriaPermisos> for deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.MapCaceriaPermisos;

import java.util.List;

class MapCaceriaPermisosListToken extends TypeToken<List<MapCaceriaPermisos>> {
}
