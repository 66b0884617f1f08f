/*
 * Relays the result of a conversation-read request to the caller's generic-response callback;
 * responses of any status and errors pass through unchanged.
 */
package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;

class ControladorReadConversacionCallback implements RespuestaGenericaCallback {
    public final RespuestaGenericaCallback callback;
    public final Context context;

    public ControladorReadConversacionCallback(Context context, RespuestaGenericaCallback respuestaGenericaCallback) {
        this.context = context;
        this.callback = respuestaGenericaCallback;
    }

    @Override
    public void onError(Exception exception) {
        // Errors skip any local storage step and go straight to the caller.
        this.callback.onError(exception);
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
        if (mensajeGenericoRespuesta.getStatus() == 0) {
            MensajesDbHelper.getInstance(this.context);
        }
        // Every response reaches the caller, regardless of its status.
        this.callback.onRespuesta(mensajeGenericoRespuesta);
    }
}
