/*
 * Stores a received batch of messages locally through the MensajesDbHelper singleton, when one is
 * available, before relaying the same list to the caller's MensajesCallback. Errors are forwarded
 * unchanged.
 */
package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.MensajesCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.Modelo.Mensaje;

import java.util.List;

class ControladorMensajesCallback implements MensajesCallback {
    public final MensajesCallback callback;
    public final Context context;

    public ControladorMensajesCallback(Context context, MensajesCallback mensajesCallback) {
        this.context = context;
        this.callback = mensajesCallback;
    }

    @Override
    public void onError(Exception exception) {
        this.callback.onError(exception);
    }

    @Override
    public void onMensajesRecibidos(List<Mensaje> mensajeRecibidos) {
        MensajesDbHelper dbHelper = MensajesDbHelper.getInstance(this.context);
        if (dbHelper != null) {
            // No status is checked here: every received list is handed to saveMensajes, and the
            // caller then gets the same list object.
            dbHelper.saveMensajes(this.context, mensajeRecibidos);
        }
        this.callback.onMensajesRecibidos(mensajeRecibidos);
    }
}
