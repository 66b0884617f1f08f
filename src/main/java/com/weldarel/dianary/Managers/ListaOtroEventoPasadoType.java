/*
 * Subclass keeps List<OtroEventoPasado> past erasure so Gson can deserialize it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;

import java.util.List;

class ListaOtroEventoPasadoType extends TypeToken<List<OtroEventoPasado>>{}
