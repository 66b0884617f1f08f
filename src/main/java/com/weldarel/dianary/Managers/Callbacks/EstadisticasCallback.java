/*
 * Reports an EstadisticasResponse through onEstadisticasRecibidas, or the failure's Exception
 * through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.EstadisticasResponse;

public interface EstadisticasCallback {
    void onEstadisticasRecibidas(EstadisticasResponse estadisticasResponse);
    void onError(Exception e);
}
