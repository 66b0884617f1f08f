/*
 * Receives the server's answer to a resend request. Both the answer and the error path first close
 * the progress dialog opened by the click listener. Status 0 records the send time, restarts the
 * one-minute wait and shows a confirmation offering to open the mail app. Any other status, or a
 * failed request, shows the same error toast, and failures are also reported to Crashlytics.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;

/**
 * Result of the resend: status 0 starts the wait before another resend and offers to open the mail
 * app (NewHomeActivityAbrirCorreoClickListener).
 */
class NewHomeActivityReenviarEmailCallback implements RespuestaGenericaCallback {
    /**
     * Through parent.parent this reaches the dialog listener that owns the activity and the wait
     * logic.
     */
    public final NewHomeActivityReenviarEmailClickListener parent;
    public final ProgressDialog dialog;

    public NewHomeActivityReenviarEmailCallback(NewHomeActivityReenviarEmailClickListener parent, ProgressDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta respuesta) {
        NewHomeActivity activity = parent.parent.activity;
        cerrarDialogo(activity);
        if (respuesta.getStatus() == 0) {
            // Saving the time first means a later reopening of the dialog computes the remaining
            // wait from this send.
            activity.dataManager.setLastSentEmailVerification(activity, new Date());
            // A fresh send always restarts the wait at the full 60000 ms, replacing any countdown
            // still running.
            parent.parent.esperarReenvio(NewHomeActivityReenviarDialogClickListener.ESPERA_REENVIO);
            CustomAlertDialog enviado = new CustomAlertDialog(activity, activity.getString(R.string.home_reenviar_email_ok, NewHomeActivity.getEmail(activity)),
                    R.drawable.check_w, CustomAlertDialog.CABECERA_COLOR_MAIN, false, true,
                    activity.getString(R.string.home_abrir_correo), activity.getString(R.string.dialog_cancelar));
            if (!activity.isFinishing()) {
                enviado.show();
            }
            // The accept listener is set even when the dialog was not shown because the activity
            // is finishing.
            enviado.setBotonAceptarListener(new NewHomeActivityAbrirCorreoClickListener(this));
        } else {
            Toasty.error(activity, R.string.home_reenviar_email_ko, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError(Exception exception) {
        NewHomeActivity activity = parent.parent.activity;
        cerrarDialogo(activity);
        FirebaseCrashlytics.getInstance().recordException(exception);
        Toasty.error(activity, R.string.home_reenviar_email_ko, Toast.LENGTH_LONG).show();
    }

    /**
     * Dismisses only a dialog that exists, is visible and belongs to an activity that is not
     * finishing; otherwise it does nothing.
     */
    private void cerrarDialogo(NewHomeActivity activity) {
        if (dialog != null && dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
