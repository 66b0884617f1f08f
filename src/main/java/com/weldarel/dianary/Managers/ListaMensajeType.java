/*
 * Subclass captures List<Mensaje> at runtime for Gson's generic deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.Mensaje;

import java.util.List;

class ListaMensajeType extends TypeToken<List<Mensaje>> { }
