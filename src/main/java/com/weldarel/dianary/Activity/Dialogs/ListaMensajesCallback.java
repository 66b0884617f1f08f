/*
 * Receives the user's messages and counts the unread ones the user received. It saves that count
 * on the profile and persists it, then opens ConversacionesActivity for a conversation with this
 * friend and finishes AmigosListActivity. The progress dialog from VerMensajesClickListener is
 * closed after the new activity starts. On error, it is closed after an error toast, and the
 * exception then goes to Crashlytics.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Activity.ConversacionesActivity;
import com.weldarel.dianary.Managers.Callbacks.MensajesCallback;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

import java.util.List;

class ListaMensajesCallback implements MensajesCallback {
    public final VerMensajesClickListener listener;
    public final PerfilCazador cazador;
    public final ProgressDialog progressDialog;

    public ListaMensajesCallback(VerMensajesClickListener listener, PerfilCazador cazador, ProgressDialog progressDialog) {
        this.listener = listener;
        this.cazador = cazador;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onMensajesRecibidos(List<Mensaje> mensajes) {
        // Count received messages that are still unread
        int sinLeer = 0;
        // Only messages the user did not send and has not read are counted. For example, with five
        // messages where two were sent by the user and one of the three received is read, sinLeer
        // ends at 2.
        for (Mensaje m : mensajes) {
            if (!m.isCazadorEmisor() && !m.isLeido()) {
                sinLeer++;
            }
        }

        // The count is set before persisting so that the saved profile carries the new unread
        // total.
        cazador.setNumMensajes(sinLeer);
        listener.controlador.persistirPerfilCazador(AmigosOpcionesDialog.getDialogContext(listener.dialog), cazador);

        Intent intent = new Intent(AmigosOpcionesDialog.getDialogContext(listener.dialog), ConversacionesActivity.class);
        // CLEAR_TOP removes any activities above an existing ConversacionesActivity, and NEW_TASK
        // starts it in its own task when needed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The receiver is the friend's cazador id, not the amigo id, and the group id is passed as
        // the long 0.
        intent.putExtra("mensajeReceptorId", AmigosOpcionesDialog.getAmigo(listener.dialog).getAmigoCazadorId());
        intent.putExtra("mensajeGrupoId", 0L);
        intent.putExtra("mensajeAmigoCazador", AmigosOpcionesDialog.getAmigo(listener.dialog));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        AmigosOpcionesDialog.getDialogContext(listener.dialog).startActivity(intent);

        // The loader is closed before the list activity is finished below. That cast requires the
        // options dialog to have been opened from AmigosListActivity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        ((AmigosListActivity) AmigosOpcionesDialog.getDialogContext(listener.dialog)).finish();
    }

    @Override
    public void onError(Exception exception) {
        SharedHelpers.showErrorToast(listener.dialog, R.string.AmigosOpcionesDialog_errorMensajes, Toast.LENGTH_SHORT);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
