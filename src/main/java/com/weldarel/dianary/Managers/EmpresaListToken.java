/*
 * Gson type token whose getType() returns List<Empresa> for fromJson.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.Empresa;

import java.util.List;

class EmpresaListToken extends TypeToken<List<Empresa>> {
}
