/*
 * Receives a LastPositionCodeResponse on success, or the failure's Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.LastPositionCodeResponse;

public interface LastPositionCodeCallback {
    void onLastPositionCodeRecibido(LastPositionCodeResponse response);
    void onError(Exception e);
}
