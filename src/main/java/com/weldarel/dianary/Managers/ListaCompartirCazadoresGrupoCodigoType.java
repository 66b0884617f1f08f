/*
 * Subclass captures List<CompartirCazadoresGrupoCodigo> as a runtime Type so Gson can build that
 * list.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;

import java.util.List;

class ListaCompartirCazadoresGrupoCodigoType extends TypeToken<List<CompartirCazadoresGrupoCodigo>> { }
