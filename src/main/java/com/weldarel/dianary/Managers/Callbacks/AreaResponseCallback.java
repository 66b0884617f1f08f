/*
 * Reports an AreaResponse through onRespuesta, or the failure's Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.AreaResponse;

public interface AreaResponseCallback {
    void onRespuesta(AreaResponse areaResponse);
    void onError(Exception e);
}
