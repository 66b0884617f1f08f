/*
 * Receives one CotoResponse on success, or the Exception when the request fails.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.CotoResponse;

public interface CotoJSONCallback {
    void onCotoRecibido(CotoResponse response);
    void onError(Exception e);
}
