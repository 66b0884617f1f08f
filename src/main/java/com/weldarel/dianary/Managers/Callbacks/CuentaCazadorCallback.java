/*
 * Delivers a CuentaCazador model on success, or the Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.CuentaCazador;

public interface CuentaCazadorCallback {
    void onCuentaCazadorResponse(CuentaCazador cuentaCazador);
    void onError(Exception e);
}
