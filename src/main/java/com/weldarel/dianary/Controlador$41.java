package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;

/**
 * Marks the message as read locally after a successful server reply.
 */
class Controlador$41 implements RespuestaGenericaCallback {
    public final RespuestaGenericaCallback val$callback;
    public final Context val$context;
    public final long val$mensajeId;

    public Controlador$41(Context context, long j, RespuestaGenericaCallback respuestaGenericaCallback) {
        this.val$context = context;
        this.val$mensajeId = j;
        this.val$callback = respuestaGenericaCallback;
    }

    @Override
    public void onError(Exception exception) {
        this.val$callback.onError(exception);
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
        // For any status other than 0, the local read flag stays as it was.
        if (mensajeGenericoRespuesta.getStatus() == 0) {
            MensajesDbHelper dbHelper = MensajesDbHelper.getInstance(this.val$context);
            if (dbHelper != null) {
                // The mensajeId goes in the third id slot; the two zeros fill the other id slots.
                dbHelper.updateMensajeLeido(this.val$context, 0, 0, this.val$mensajeId);
            }
        }
        this.val$callback.onRespuesta(mensajeGenericoRespuesta);
    }
}
