/*
 * Subclass captures List<Arma> at runtime for Gson's generic deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.Arma;

import java.util.List;

class ListaArmaType extends TypeToken<List<Arma>> { }
