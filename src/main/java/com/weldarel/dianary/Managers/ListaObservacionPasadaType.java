/*
 * Subclass keeps List<ObservacionPasada> past erasure so Gson can deserialize it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;

import java.util.List;

class ListaObservacionPasadaType extends TypeToken<List<ObservacionPasada>>{}
