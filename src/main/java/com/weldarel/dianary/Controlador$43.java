package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;

/**
 * Deletes the local message after the server confirms the deletion.
 */
class Controlador$43 implements RespuestaGenericaCallback {
    public final RespuestaGenericaCallback val$callback;
    public final Context val$context;
    public final long val$mensajeId;

    public Controlador$43(Context context, long j, RespuestaGenericaCallback respuestaGenericaCallback) {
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
        if (mensajeGenericoRespuesta.getStatus() == 0) {
            MensajesDbHelper dbHelper = MensajesDbHelper.getInstance(this.val$context);
            if (dbHelper != null) {
                // The id goes in the second slot, so the match is by that id kind rather than by
                // the one used in Controlador$44.
                dbHelper.deleteMensajeById(this.val$context, 0, this.val$mensajeId, 0);
            }
        }
        this.val$callback.onRespuesta(mensajeGenericoRespuesta);
    }
}
