/*
 * Callback contract with a success method taking one MensajeGenericoRespuesta and an onError
 * method.
 */
package com.weldarel.dianary.Managers.Callbacks;

import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;

public interface RespuestaGenericaCallback {
    void onRespuesta(MensajeGenericoRespuesta sexos);
    void onError(Exception e);
}
