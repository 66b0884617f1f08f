/*
 * Callback contract with a success method taking one combined PerfilCazadorAndPreferencias object
 * and an onError method taking an Exception.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.PerfilCazadorAndPreferencias;

public interface PerfilCazadorAndPreferenciasCallback {
    void onPerfilCazadorAndPreferenciasRecibidas(PerfilCazadorAndPreferencias perfilCazadorAndPreferencias);
    void onError(Exception e);
}
