/*
 * Subclass captures List<Permiso> at runtime for Gson's generic deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.Permiso;

import java.util.List;

class ListaPermisoType extends TypeToken<List<Permiso>> { }
