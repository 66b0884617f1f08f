/*
 * Callback contract with a success method taking one PartidasPresupuestoResponse and an onError
 * method taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.PartidasPresupuestoResponse;

public interface PartidasPresupuestoJSONCallback {
    void onPartidasPresupuestoRecibido(PartidasPresupuestoResponse partidas);
    void onError(Exception e);
}
