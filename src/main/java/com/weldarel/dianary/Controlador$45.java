package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;

/**
 * Forwards the server response. On status 0 it only fetches the DB helper and makes no local
 * change.
 */
class Controlador$45 implements RespuestaGenericaCallback {
    public final RespuestaGenericaCallback val$callback;
    public final Context val$context;

    public Controlador$45(Context context, RespuestaGenericaCallback respuestaGenericaCallback) {
        this.val$context = context;
        this.val$callback = respuestaGenericaCallback;
    }

    @Override
    public void onError(Exception exception) {
        this.val$callback.onError(exception);
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
        if (mensajeGenericoRespuesta.getStatus() == 0) {
            MensajesDbHelper.getInstance(this.val$context);
        }
        this.val$callback.onRespuesta(mensajeGenericoRespuesta);
    }
}
