/*
 * Subclass keeps List<NotificacionJSON> past erasure so Gson can deserialize it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.NotificacionJSON;

import java.util.List;

class ListaNotificacionType extends TypeToken<List<NotificacionJSON>> {}
