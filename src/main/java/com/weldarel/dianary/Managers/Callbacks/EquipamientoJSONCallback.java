/*
 * Receives one EquipamientoResponse on success, or the Exception when the request fails.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.EquipamientoResponse;

public interface EquipamientoJSONCallback {
    void onEquipamientoRecibido(EquipamientoResponse response);
    void onError(Exception e);
}
