/*
 * Gson type token describing LastPositionCazadorResponse for turning JSON into that response.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.responses.LastPositionCazadorResponse;

class LastPositionCazadorResponseType extends TypeToken<LastPositionCazadorResponse> { }
