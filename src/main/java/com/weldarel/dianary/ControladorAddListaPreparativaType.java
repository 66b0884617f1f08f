package com.weldarel.dianary;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;

import java.util.ArrayList;

/**
 * Captures the generic list type so Gson can deserialize ArrayList of ElementoListaPreparativa.
 */
class ControladorAddListaPreparativaType extends TypeToken<ArrayList<ElementoListaPreparativa>> {
    public ControladorAddListaPreparativaType() {
    }
}
