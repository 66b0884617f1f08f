/*
 * Subclass keeps ArrayList<Memoria> past erasure for Gson's generic JSON deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.Memoria;

import java.util.ArrayList;

class ArrayListaMemoriaType extends TypeToken<ArrayList<Memoria>> { }
