/*
 * Subclass keeps List<Documentacion> past erasure for Gson's generic JSON deserialization.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.Documentacion;

import java.util.List;

class DocumentacionListToken extends TypeToken<List<Documentacion>> {
}
