/*
 * Captures the generic type List<JSONCaceria> so Gson can deserialize a JSON array into that list
 * type.
 */
package com.weldarel.dianary;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.JSONCaceria;

import java.util.List;

class ControladorCaceriaListType extends TypeToken<List<JSONCaceria>> {
    public ControladorCaceriaListType() {
    }
}
