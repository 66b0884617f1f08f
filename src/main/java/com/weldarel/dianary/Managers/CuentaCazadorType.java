/*
 * Gson type token describing CuentaCazador for converting JSON into that object.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.CuentaCazador;

class CuentaCazadorType extends TypeToken<CuentaCazador> { }
