/*
 * Subclass keeps List<MarcadorAntiguo> past erasure so Gson can deserialize it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;

import java.util.List;

class ListaMarcadorAntiguoType extends TypeToken<List<MarcadorAntiguo>> { }
