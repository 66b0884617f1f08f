/*
 * Handles the message list requested by MapsActivityMensajesClickListener. On success it counts
 * unread messages the hunter received, saves that count to the profile and opens
 * ConversacionesActivity. It then dismisses the progress dialog and closes the map menu buttons.
 * On error it dismisses the dialog, reports to Crashlytics and closes the menu without opening
 * anything.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.ConversacionesActivity;
import com.weldarel.dianary.Managers.Callbacks.MensajesCallback;
import com.weldarel.dianary.Managers.Modelo.Mensaje;

import java.util.List;

class MapsActivityMensajesCallback implements MensajesCallback {
    public final MapsActivityMensajesClickListener listener;
    public final ProgressDialog progressDialog;

    public MapsActivityMensajesCallback(MapsActivityMensajesClickListener listener, ProgressDialog progressDialog) {
        this.listener = listener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception e) {
        if (progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()) {
            progressDialog.dismiss();
        }

        FirebaseCrashlytics.getInstance().recordException(e);

        MapsActivity.forwardCloseMenuButtonsMap(listener.activity);
    }

    @Override
    public void onMensajesRecibidos(List<Mensaje> mensajes) {
        // A null or empty list leaves the count at 0, which still overwrites the stored count.
        int mensajesSinLeer = 0;
        if (mensajes != null && !mensajes.isEmpty()) {
            for (Mensaje mensaje : mensajes) {
                // Only messages not sent by the hunter and not yet read are counted. For example,
                // 3 received with 1 read, plus 2 sent by the hunter, gives 2.
                if (!mensaje.isCazadorEmisor() && !mensaje.isLeido()) {
                    mensajesSinLeer++;
                }
            }
        }

        listener.activity.perfilCazador2.setNumMensajes(mensajesSinLeer);
        // Persisted so the unread count in the stored profile matches what was just counted.
        listener.activity.controlador3.persistirPerfilCazador(listener.activity, listener.activity.perfilCazador2);

        Intent intent = new Intent(listener.activity, ConversacionesActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.activity.startActivity(intent);

        // Here the dialog is dismissed after the new screen starts, while onError dismisses it
        // first.
        if (progressDialog != null && progressDialog.isShowing() && !listener.activity.isFinishing()) {
            progressDialog.dismiss();
        }

        MapsActivity.forwardCloseMenuButtonsMap(listener.activity);
    }
}
