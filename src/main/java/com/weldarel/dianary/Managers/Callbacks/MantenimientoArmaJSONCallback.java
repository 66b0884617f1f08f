/*
 * Receives a MantenimientoArmaResponse on success, or the failure's Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.MantenimientoArmaResponse;

public interface MantenimientoArmaJSONCallback {
    void onMantenimientoArmaRecibido(MantenimientoArmaResponse mantenimientoArmaResponse);
    void onError(Exception e);
}
