package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.MensajesCallback;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;
import com.weldarel.dianary.Managers.Modelo.Mensaje;

import java.util.List;

/**
 * Stores received messages locally before forwarding them.
 */
class Controlador$38 implements MensajesCallback {
    public final MensajesCallback val$callback;
    public final Context val$context;

    public Controlador$38(Context context, MensajesCallback mensajesCallback) {
        this.val$context = context;
        this.val$callback = mensajesCallback;
    }

    @Override
    public void onError(Exception exception) {
        this.val$callback.onError(exception);
    }

    @Override
    public void onMensajesRecibidos(List<Mensaje> mensajeRecibidos) {
        MensajesDbHelper dbHelper = MensajesDbHelper.getInstance(this.val$context);
        // With no DB helper, saving is skipped, but the caller is still notified.
        if (dbHelper != null) {
            dbHelper.saveMensajes(this.val$context, mensajeRecibidos);
        }
        this.val$callback.onMensajesRecibidos(mensajeRecibidos);
    }
}
