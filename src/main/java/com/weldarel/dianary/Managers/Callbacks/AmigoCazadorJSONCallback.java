/*
 * Delivers an AmigoCazadorResponse on success, or the failure's Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.AmigoCazadorResponse;

public interface AmigoCazadorJSONCallback {
    void onAmigoRecibido(AmigoCazadorResponse response);
    void onError(Exception e);
}
