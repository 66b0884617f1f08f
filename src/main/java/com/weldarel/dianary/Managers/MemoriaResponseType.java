/*
 * Gson type token describing MemoriaResponse for converting JSON into it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.responses.MemoriaResponse;

class MemoriaResponseType extends TypeToken<MemoriaResponse> { }
