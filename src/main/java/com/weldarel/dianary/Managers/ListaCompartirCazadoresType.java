/*
 * Subclass keeps List<CompartirCazadores> past erasure so Gson can deserialize it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;

import java.util.List;

class ListaCompartirCazadoresType extends TypeToken<List<CompartirCazadores>> { }
