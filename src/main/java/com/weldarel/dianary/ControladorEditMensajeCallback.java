/*
 * Wraps a caller's generic-response callback for editing a message. On status 0 it rewrites the
 * stored message text locally through MensajesDbHelper, using the ids and text held from
 * construction, and then passes the response on. Errors are forwarded unchanged.
 */
package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;

class ControladorEditMensajeCallback implements RespuestaGenericaCallback {
    public final RespuestaGenericaCallback callback;
    public final Context context;
    public final Mensaje mensaje;

    public ControladorEditMensajeCallback(Context context, Mensaje mensaje, RespuestaGenericaCallback respuestaGenericaCallback) {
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
        // A non-zero status or a null helper leaves the local text untouched, but the caller is
        // still notified below.
        if (mensajeGenericoRespuesta.getStatus() == 0) {
            MensajesDbHelper dbHelper = MensajesDbHelper.getInstance(this.context);
            if (dbHelper != null) {
                // All four values are read from the held Mensaje when the response arrives, so
                // changes made to that object after construction are what get stored.
                dbHelper.updateMensajeText(this.context, this.mensaje.getMensajeEnvioTempId(), this.mensaje.getMensajeEnvioId(), this.mensaje.getMensajeRecepcionId(), this.mensaje.getMensajeText());
            }
        }
        this.callback.onRespuesta(mensajeGenericoRespuesta);
    }
}
