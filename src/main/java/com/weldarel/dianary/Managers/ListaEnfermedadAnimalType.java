/*
 * Subclass keeps List<EnfermedadAnimal> past erasure so Gson can deserialize it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.DBModels.EnfermedadAnimal;

import java.util.List;

class ListaEnfermedadAnimalType extends TypeToken<List<EnfermedadAnimal>> { }
