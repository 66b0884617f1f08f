package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;

/**
 * Updates the local message text only after the server accepts the edit.
 */
class Controlador$40 implements RespuestaGenericaCallback {
    public final RespuestaGenericaCallback val$callback;
    public final Context val$context;
    public final Mensaje val$mensaje;

    public Controlador$40(Context context, Mensaje mensaje, RespuestaGenericaCallback respuestaGenericaCallback) {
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
        // Status 0 means accepted. Any other status leaves the stored text unchanged.
        if (mensajeGenericoRespuesta.getStatus() == 0) {
            MensajesDbHelper dbHelper = MensajesDbHelper.getInstance(this.val$context);
            if (dbHelper != null) {
                // The row is identified by the temporary send id together with the send and
                // receive ids.
                dbHelper.updateMensajeText(this.val$context, this.val$mensaje.getMensajeEnvioTempId(), this.val$mensaje.getMensajeEnvioId(), this.val$mensaje.getMensajeRecepcionId(), this.val$mensaje.getMensajeText());
            }
        }
        this.val$callback.onRespuesta(mensajeGenericoRespuesta);
    }
}
