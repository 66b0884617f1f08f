/*
 * Subclass captures List<Animal> at runtime for Gson's generic deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.Animal;

import java.util.List;

class ListaAnimalType extends TypeToken<List<Animal>> { }
