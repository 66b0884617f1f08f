/*
 * Subclass captures List<ElementoListaPreparativa> as a runtime Type so Gson can deserialize it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;

import java.util.List;

class ListaElementoListaPreparativaType extends TypeToken<List<ElementoListaPreparativa>> { }
