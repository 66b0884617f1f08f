/*
 * Relays ammunition-movement results and errors to the caller's MunicionCallback without storing
 * anything locally.
 */
package com.weldarel.dianary;

import com.weldarel.dianary.Managers.Callbacks.MunicionCallback;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;

import java.util.List;

class ControladorMovimientosMunicionCallback implements MunicionCallback {
    public final MunicionCallback callback;

    public ControladorMovimientosMunicionCallback(MunicionCallback municionCallback) {
        this.callback = municionCallback;
    }

    @Override
    public void onError(Exception exception) {
        this.callback.onError(exception);
    }

    @Override
    public void onMunicionRecibida(List<Municion> list) {
    }

    @Override
    public void onMovimientosMunicionRecibida(List<MunicionMovimiento> list) {
        // Passes the list object through as received, so the caller sees exactly what the request
        // returned.
        this.callback.onMovimientosMunicionRecibida(list);
    }
}
