/*
 * Gson type token that keeps the generic type List<MantenimientoArma> for deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.MantenimientoArma;

import java.util.List;

class MantenimientoArmaListToken extends TypeToken<List<MantenimientoArma>> {
}
