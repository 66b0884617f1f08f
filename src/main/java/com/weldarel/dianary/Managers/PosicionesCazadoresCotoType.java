/*
 * Gson type token for parsing JSON into a PosicionesCazadoresCotoJSON object.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.PosicionesCazadoresCotoJSON;

class PosicionesCazadoresCotoType extends TypeToken<PosicionesCazadoresCotoJSON> { }
