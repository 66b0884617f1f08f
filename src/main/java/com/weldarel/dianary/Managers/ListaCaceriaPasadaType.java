/*
 * Subclass keeps List<CaceriaPasada> past erasure so Gson can deserialize it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;

import java.util.List;

class ListaCaceriaPasadaType extends TypeToken<List<CaceriaPasada>>{}
