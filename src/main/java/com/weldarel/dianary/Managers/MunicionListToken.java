/*
 * Gson type token whose getType() returns List<Municion> for fromJson.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.Municion;

import java.util.List;

class MunicionListToken extends TypeToken<List<Municion>> {
}
