/*
 * Reports a BoundaryResponse through onRespuesta; failures arrive as an Exception in onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.BoundaryResponse;

public interface BoundaryResponseCallback {
    void onRespuesta(BoundaryResponse boundaryResponse);
    void onError(Exception e);
}
