/*
 * Delivers a DatosPerfilCazador model on success; onError carries the Exception otherwise.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;

public interface DatosPerfilCazadorCallback {
    void onDatosPerfilCazadorRecibido(DatosPerfilCazador datosPerfilCazador);
    void onError(Exception e);
}
