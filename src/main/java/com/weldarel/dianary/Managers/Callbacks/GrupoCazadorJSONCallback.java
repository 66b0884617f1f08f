/*
 * Receives one GrupoCazadorResponse on success, or the Exception when the request fails.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.GrupoCazadorResponse;

public interface GrupoCazadorJSONCallback {
    void onGrupoRecibido(GrupoCazadorResponse response);
    void onError(Exception e);
}
