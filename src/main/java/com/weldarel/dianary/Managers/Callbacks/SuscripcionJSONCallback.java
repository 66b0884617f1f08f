/*
 * Callback contract with a success method taking one SuscripcionResponse and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.SuscripcionResponse;

public interface SuscripcionJSONCallback {
    void onSuscripcionResponse(SuscripcionResponse suscripcionResponse);
    void onError(Exception e);
}
