package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;

/**
 * Stores the sent message locally only when the server reports success.
 */
class Controlador$39 implements RespuestaGenericaCallback {
    public final RespuestaGenericaCallback val$callback;
    public final Context val$context;
    public final Mensaje val$mensaje;

    public Controlador$39(Context context, Mensaje mensaje, RespuestaGenericaCallback respuestaGenericaCallback) {
        this.val$context = context;
        this.val$mensaje = mensaje;
        this.val$callback = respuestaGenericaCallback;
    }

    @Override
    public void onError(Exception exception) {
        this.val$callback.onError(exception);
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
        // Only status 0 persists the message. Other statuses are forwarded without a local change.
        if (mensajeGenericoRespuesta.getStatus() == 0) {
            MensajesDbHelper dbHelper = MensajesDbHelper.getInstance(this.val$context);
            if (dbHelper != null) {
                dbHelper.saveMensaje(this.val$context, this.val$mensaje);
            }
        }
        this.val$callback.onRespuesta(mensajeGenericoRespuesta);
    }
}
