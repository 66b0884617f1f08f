/*
 * Captures List<JSONCaceria> as a Gson TypeToken, so getType() keeps the element type despite
 * erasure.
 */
package com.weldarel.dianary.Activity;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.JSONCaceria;

import java.util.List;

class EditCaceriaPasadaActivityCaceriaListToken extends TypeToken<List<JSONCaceria>> {
    public EditCaceriaPasadaActivityCaceriaListToken() {
    }
}
