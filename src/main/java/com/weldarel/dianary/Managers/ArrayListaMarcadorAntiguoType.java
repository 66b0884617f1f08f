/*
 * Subclass captures ArrayList<MarcadorAntiguo> at runtime so Gson can deserialize that generic
 * list.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;

import java.util.ArrayList;

class ArrayListaMarcadorAntiguoType extends TypeToken<ArrayList<MarcadorAntiguo>> { }
