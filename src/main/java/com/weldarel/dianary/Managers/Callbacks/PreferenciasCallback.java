/*
 * Callback contract with a success method taking one Preferencias object and an onError method.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.Preferencias;

public interface PreferenciasCallback {
    void onPreferenciasRecibidas(Preferencias preferenciasCaceria);
    void onError(Exception e);
}
