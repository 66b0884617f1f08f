package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;

import java.util.List;

/**
 * Gson type token so the generic element type of List<RetoPersonal> survives erasure.
 */
class RetoPersonalListToken202 extends TypeToken<List<RetoPersonal>> {
}
