/*
 * Receives one CompartirCazadoresResponse on success, or the failure's Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.CompartirCazadoresResponse;

public interface CompartirCazadoresJSONCallback {
    void onCompartirCazadoresRecibido(CompartirCazadoresResponse response);
    void onError(Exception e);
}
