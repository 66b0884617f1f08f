/*
 * Receives an EspeciesCazadasPorCazarResponse on success, or the Exception through onError when it
 * fails.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.JSONModels.responses.EspeciesCazadasPorCazarResponse;

public interface EspeciesCazadasPorCazarCallback {
    void onEspeciesCazadasPorCazarRecibidas(EspeciesCazadasPorCazarResponse response);
    void onError(Exception e);
}
