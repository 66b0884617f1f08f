package com.weldarel.dianary.Activity;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.JSONCaceria;

import java.util.List;

/**
 * Anonymous TypeToken subclass that keeps the generic List<JSONCaceria> type for Gson at runtime.
 */
class EditCaceriaPasadaActivity$3$1 extends TypeToken<List<JSONCaceria>> {
    public EditCaceriaPasadaActivity$3$1() {
    }
}
