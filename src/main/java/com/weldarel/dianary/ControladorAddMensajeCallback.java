/*
 * Wraps a caller's generic-response callback for sending a message. On a status-0 response it
 * stores the held message locally through the MensajesDbHelper singleton and then passes the
 * response on. Errors are forwarded unchanged.
 */
package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;

class ControladorAddMensajeCallback implements RespuestaGenericaCallback {
    public final RespuestaGenericaCallback callback;
    public final Context context;
    public final Mensaje mensaje;

    public ControladorAddMensajeCallback(Context context, Mensaje mensaje, RespuestaGenericaCallback respuestaGenericaCallback) {
        this.context = context;
        this.mensaje = mensaje;
        this.callback = respuestaGenericaCallback;
    }

    @Override
    public void onError(Exception exception) {
        this.callback.onError(exception);
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
        // Status 0 is the only case that saves; any other status skips the local save but still
        // reaches the caller. A null helper also skips the save.
        if (mensajeGenericoRespuesta.getStatus() == 0) {
            MensajesDbHelper dbHelper = MensajesDbHelper.getInstance(this.context);
            if (dbHelper != null) {
                dbHelper.saveMensaje(this.context, this.mensaje);
            }
        }
        // Called for every response, whatever the status, and only after any save call has
        // returned.
        this.callback.onRespuesta(mensajeGenericoRespuesta);
    }
}
