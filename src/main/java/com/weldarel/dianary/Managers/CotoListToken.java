/*
 * Gson type token whose getType() returns List<Coto> for fromJson.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.Coto;

import java.util.List;

class CotoListToken extends TypeToken<List<Coto>> {
}
