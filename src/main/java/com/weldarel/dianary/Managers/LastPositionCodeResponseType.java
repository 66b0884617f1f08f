/*
 * Gson type token describing LastPositionCodeResponse for turning JSON into it.
 */
package com.weldarel.dianary.Managers;

import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Managers.JSONModels.responses.LastPositionCodeResponse;

class LastPositionCodeResponseType extends TypeToken<LastPositionCodeResponse> { }
