/*
 * Gson type token whose getType() returns List<Trofeo> for fromJson.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.Trofeo;

import java.util.List;

class TrofeoListToken extends TypeToken<List<Trofeo>> {
}
