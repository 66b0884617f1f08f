/*
 * Gson type token describing DetalleTrofeo for converting JSON into that object.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;

class DetalleTrofeoType extends TypeToken<DetalleTrofeo> { }
