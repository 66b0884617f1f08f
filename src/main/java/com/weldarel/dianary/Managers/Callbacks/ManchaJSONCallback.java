/*
 * Receives one ManchaResponse on success, or the Exception when the request fails.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.ManchaResponse;

public interface ManchaJSONCallback {
    void onManchaRecibida(ManchaResponse response);
    void onError(Exception e);
}
