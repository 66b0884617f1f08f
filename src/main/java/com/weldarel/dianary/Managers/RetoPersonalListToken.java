/*
 * Gson type token that keeps the generic type List<RetoPersonal> for deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;

import java.util.List;

class RetoPersonalListToken extends TypeToken<List<RetoPersonal>> {
}
