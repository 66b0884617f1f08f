/*
 * Receives one ArmaResponse on success, or the Exception when the request fails.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.ArmaResponse;

public interface ArmaJSONCallback {
    void onArmaRecibida(ArmaResponse response);
    void onError(Exception e);
}
