/*
 * Receives a LastPositionCazadorResponse on success, or the failure's Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.LastPositionCazadorResponse;

public interface LastPositionCazadorCallback {
    void onLastPositionCazadorRecibido(LastPositionCazadorResponse response);
    void onError(Exception e);
}
