/*
 * Reports a HeatMapResponse through onRespuesta, or the Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.HeatMapResponse;

public interface HeatMapResponseCallback {
    void onRespuesta(HeatMapResponse response);
    void onError(Exception e);
}
