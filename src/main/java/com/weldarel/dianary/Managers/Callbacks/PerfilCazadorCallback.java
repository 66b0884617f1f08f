/*
 * Callback contract with a success method taking one PerfilCazador and an onError method.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

public interface PerfilCazadorCallback {
    void onPerfilCazadorRecibido(PerfilCazador perfil);
    void onError(Exception e);
}
