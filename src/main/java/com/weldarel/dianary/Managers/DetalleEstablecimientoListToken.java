/*
 * Gson type token that keeps the generic type List<DetalleEstablecimiento> for typed list
 * deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.DetalleEstablecimiento;

import java.util.List;

class DetalleEstablecimientoListToken extends TypeToken<List<DetalleEstablecimiento>> {
}
