/*
 * Receives one CuidadoResponse on success, or the Exception when the request fails.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.CuidadoResponse;

public interface CuidadoJSONCallback {
    void onCuidadoRecibido(CuidadoResponse response);
    void onError(Exception e);
}
