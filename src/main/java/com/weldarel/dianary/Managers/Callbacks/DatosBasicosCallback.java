/*
 * Receives a DatosBasicos model on success, or the Exception through onError.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.DatosBasicos;

public interface DatosBasicosCallback {
    void onDatosBasicosRecibidos(DatosBasicos datosBasicos);
    void onError(Exception e);
}
