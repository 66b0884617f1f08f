/*
 * Gson type token that keeps the generic type List<MunicionMovimiento> for deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;

import java.util.List;

class MunicionMovimientoListToken extends TypeToken<List<MunicionMovimiento>> {
}
