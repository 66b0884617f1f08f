/*
 * Second stage of registration. Whatever the profile request answers, it clears the login held by
 * the Controlador's API manager and then passes the outcome to the caller's callback from the
 * first stage.
 */
package com.weldarel.dianary;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;

class ControladorAddPerfilCallback implements RespuestaGenericaCallback {
    /**
     * First stage whose Controlador and caller's callback both answers use.
     */
    public final ControladorRegistroCallback registroCallback;

    public ControladorAddPerfilCallback(ControladorRegistroCallback registroCallback) {
        this.registroCallback = registroCallback;
    }

    @Override
    public void onError(Exception exception) {
        // The login is cleared before the caller is told in both branches, so the caller's handler
        // runs with it already gone.
        Controlador.getApiManager(this.registroCallback.controlador).clearLogin();
        this.registroCallback.callback.onError(exception);
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta response) {
        Controlador.getApiManager(this.registroCallback.controlador).clearLogin();
        this.registroCallback.callback.onRespuesta(response);
    }
}
