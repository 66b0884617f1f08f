/*
 * Handles the server's answer to deleting a sent message. A status of 0 removes the message with
 * that id from the local message table. Every answer or error is then passed unchanged to the
 * wrapped callback.
 */
package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;

class ControladorDeleteMensajeEnviadoCallback implements RespuestaGenericaCallback {
    public final RespuestaGenericaCallback callback;
    public final Context context;
    /**
     * Id of the sent message as given by the caller; it is the value matched in the local delete.
     */
    public final long mensajeId;

    public ControladorDeleteMensajeEnviadoCallback(Context context, long j, RespuestaGenericaCallback respuestaGenericaCallback) {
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
        // Any status other than 0 leaves the local copy in place, so the message stays stored
        // until a delete succeeds.
        if (mensajeGenericoRespuesta.getStatus() == 0) {
            MensajesDbHelper dbHelper = MensajesDbHelper.getInstance(this.context);
            // Without a helper instance the local delete is skipped, but the caller is still told
            // of the answer.
            if (dbHelper != null) {
                // The id goes in the second slot, so the match is by that id kind rather than by
                // the one used in ControladorDeleteMensajeRecibidoCallback.
                dbHelper.deleteMensajeById(this.context, 0, this.mensajeId, 0);
            }
        }
        // Runs after the local delete, so on status 0 the caller sees the table already updated.
        this.callback.onRespuesta(mensajeGenericoRespuesta);
    }
}
