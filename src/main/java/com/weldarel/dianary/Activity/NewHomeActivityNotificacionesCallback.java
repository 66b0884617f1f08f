/*
 * Receives the notification list requested by the notifications button and shows its size on the
 * home badge. It stores that size in the hunter profile and persists it, then opens
 * NotificacionesActivity and closes the loading dialog. Failures close the dialog and are reported
 * to Crashlytics.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.NotificacionesCallback;
import com.weldarel.dianary.Managers.JSONModels.NotificacionJSON;

import java.util.List;

class NewHomeActivityNotificacionesCallback implements NotificacionesCallback {
    public final NewHomeActivityNotificacionesClickListener clickListener;
    public final ProgressDialog dialog;

    public NewHomeActivityNotificacionesCallback(NewHomeActivityNotificacionesClickListener clickListener, ProgressDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onNotificacionesRecibidas(List<NotificacionJSON> notificaciones) {
        // The badge shows the whole list size; every returned notification counts.
        NewHomeActivity.getNotificacionesBadge(clickListener.activity).setText(String.valueOf(notificaciones.size()));
        // Same sizing as the messages badge: 99 or fewer at size 14, 100 or more at size 10.
        if (notificaciones.size() <= 99) {
            NewHomeActivity.getNotificacionesBadge(clickListener.activity).setTextSize(14);
        } else {
            NewHomeActivity.getNotificacionesBadge(clickListener.activity).setTextSize(10);
        }
        NewHomeActivity.getNotificacionesBadge(clickListener.activity).setVisibility(View.VISIBLE);
        // This stored count gates the next tap. The click listener only fetches when the count is
        // above zero, so an empty list here makes later taps show the no-data warning.
        NewHomeActivity.getPerfilCazador(clickListener.activity).setNumNotificaciones(notificaciones.size());
        clickListener.activity.controlador.persistirPerfilCazador(clickListener.activity, NewHomeActivity.getPerfilCazador(clickListener.activity));
        Intent misNotificaciones = new Intent(clickListener.activity, NotificacionesActivity.class);
        misNotificaciones.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clickListener.activity.startActivity(misNotificaciones);
        if (dialog != null && dialog.isShowing() && !clickListener.activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(Exception exception) {
        // The dialog is closed before reporting, so a failed request doesn't leave the loading
        // view up.
        if (dialog != null && dialog.isShowing() && !clickListener.activity.isFinishing()) {
            dialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(exception);
    }
}
