/*
 * Callback contract with a success method taking one PresupuestoResponse and an onError method
 * taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.PresupuestoResponse;

public interface PresupuestoJSONCallback {
    void onPresupuestoRecibido(PresupuestoResponse presupuestoResponse);
    void onError(Exception e);
}
