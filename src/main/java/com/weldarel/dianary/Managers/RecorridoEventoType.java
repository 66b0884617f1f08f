/*
 * Gson type token describing RecorridoEventoJSON for converting JSON into it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.RecorridoEventoJSON;

class RecorridoEventoType extends TypeToken<RecorridoEventoJSON> { }
