/*
 * Gson type token whose getType() returns List<DetalleCoto> for fromJson.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;

import java.util.List;

class DetalleCotoListToken extends TypeToken<List<DetalleCoto>> {
}
