package com.weldarel.dianary;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.JSONCaceria;

import java.util.List;

/**
 * Captures the generic type so Gson can deserialize a List of JSONCaceria.
 */
class Controlador$25 extends TypeToken<List<JSONCaceria>> {
    public Controlador$25() {
    }
}
