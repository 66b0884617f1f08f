/*
 * Receives the message list fetched by the messages button and counts the unread incoming
 * messages. It shows that count on the home badge and stores it in the hunter profile, then opens
 * ConversacionesActivity and closes the loading dialog. On error it closes the dialog and reports
 * the exception to Crashlytics.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.MensajesCallback;
import com.weldarel.dianary.Managers.Modelo.Mensaje;

import java.util.List;

class NewHomeActivityMensajesCallback implements MensajesCallback {
    public final NewHomeActivityMensajesClickListener clickListener;
    public final ProgressDialog dialog;

    public NewHomeActivityMensajesCallback(NewHomeActivityMensajesClickListener clickListener, ProgressDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onMensajesRecibidos(List<Mensaje> mensajes) {
        // Counts only messages not sent by the hunter and not yet read. For example, one sent, one
        // read incoming and one unread incoming give 1. An empty list gives 0.
        int totalNoLeidas = 0;
        for (Mensaje item : mensajes) {
            if (!item.isCazadorEmisor() && !item.isLeido()) {
                totalNoLeidas += 1;
            }
        }
        if (NewHomeActivity.getMensajesBadge(clickListener.activity) != null) {
            NewHomeActivity.getMensajesBadge(clickListener.activity).setText(String.valueOf(totalNoLeidas));
            // Counts up to 99 use size 14; a three-digit count such as 120 drops to size 10.
            if (totalNoLeidas <= 99) {
                NewHomeActivity.getMensajesBadge(clickListener.activity).setTextSize(14);
            } else {
                NewHomeActivity.getMensajesBadge(clickListener.activity).setTextSize(10);
            }
            NewHomeActivity.getMensajesBadge(clickListener.activity).setVisibility(View.VISIBLE);
        }
        // The profile is updated and persisted even when the badge view is missing.
        NewHomeActivity.getPerfilCazador(clickListener.activity).setNumMensajes(totalNoLeidas);
        clickListener.activity.controlador.persistirPerfilCazador(clickListener.activity, NewHomeActivity.getPerfilCazador(clickListener.activity));
        Intent misMensajes = new Intent(clickListener.activity, ConversacionesActivity.class);
        misMensajes.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clickListener.activity.startActivity(misMensajes);
        // Dismissed after startActivity, and only while still showing on an activity that isn't
        // finishing.
        if (dialog != null && dialog.isShowing() && !clickListener.activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(Exception exception) {
        if (dialog != null && dialog.isShowing() && !clickListener.activity.isFinishing()) {
            dialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
