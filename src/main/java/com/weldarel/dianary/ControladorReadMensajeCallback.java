/*
 * Wraps a caller's generic-response callback for one message. On a status-0 response it calls
 * MensajesDbHelper.updateMensajeLeido with the message id captured at construction, then passes
 * the response on. Errors are forwarded unchanged.
 */
package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;

class ControladorReadMensajeCallback implements RespuestaGenericaCallback {
    public final RespuestaGenericaCallback callback;
    public final Context context;
    /**
     * Id supplied by the caller; it is only used after a status-0 response.
     */
    public final long mensajeId;

    public ControladorReadMensajeCallback(Context context, long j, RespuestaGenericaCallback respuestaGenericaCallback) {
        this.context = context;
        this.mensajeId = j;
        this.callback = respuestaGenericaCallback;
    }

    @Override
    public void onError(Exception exception) {
        this.callback.onError(exception);
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
        // A non-zero status or a null helper skips the local update, but the caller is still
        // notified below.
        if (mensajeGenericoRespuesta.getStatus() == 0) {
            MensajesDbHelper dbHelper = MensajesDbHelper.getInstance(this.context);
            if (dbHelper != null) {
                dbHelper.updateMensajeLeido(this.context, 0, 0, this.mensajeId);
            }
        }
        this.callback.onRespuesta(mensajeGenericoRespuesta);
    }
}
