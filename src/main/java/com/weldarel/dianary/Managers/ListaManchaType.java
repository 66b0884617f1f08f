/*
 * Subclass captures List<Mancha> at runtime for Gson's generic deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.Mancha;

import java.util.List;

class ListaManchaType extends TypeToken<List<Mancha>> { }
