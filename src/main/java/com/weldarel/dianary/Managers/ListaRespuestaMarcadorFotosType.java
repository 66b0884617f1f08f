/*
 * Subclass captures List<RespuestaMarcadorFotosJSON> as a runtime Type so Gson can deserialize it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.RespuestaMarcadorFotosJSON;

import java.util.List;

class ListaRespuestaMarcadorFotosType extends TypeToken<List<RespuestaMarcadorFotosJSON>> {}
