/*
 * Subclass keeps List<CuidadoAnimal> past erasure so Gson can deserialize it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.CuidadoAnimal;

import java.util.List;

class ListaCuidadoAnimalType extends TypeToken<List<CuidadoAnimal>> { }
