/*
 * Subclass keeps List<IntercambioCazador> past erasure so Gson can deserialize it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.IntercambioCazador;

import java.util.List;

class ListaIntercambioCazadorType extends TypeToken<List<IntercambioCazador>> { }
