/*
 * Subclass keeps List<SolicitudCazador> past erasure so Gson can deserialize it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.SolicitudCazador;

import java.util.List;

class ListaSolicitudCazadorType extends TypeToken<List<SolicitudCazador>> { }
