/*
 * Handles the server's answer to the request that turns automatic renewal on, which
 * ActivarRenovacionConfirmListener sends. A status of 0 marks the account service as renewing,
 * shows a success toast and refreshes the account screen. Any other status, or an exception, is
 * reported to Crashlytics and shows the failure toast. Every path dismisses the progress dialog
 * that the confirm listener opened, so that same dialog must be passed in.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.SuscripcionJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.SuscripcionResponse;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * ActivarRenovacionCallback - Activar renovación automática.
 */
class ActivarRenovacionCallback implements SuscripcionJSONCallback {

    /**
     * Used only to reach the account activity through confirmListener.clickListener.activity, for
     * toasts, account state and the screen refresh.
     */
    public final ActivarRenovacionConfirmListener confirmListener;
    /**
     * May be null, so every path checks it, and whether it is showing, before dismissing it.
     */
    public final ProgressDialog progressDialog;

    public ActivarRenovacionCallback(ActivarRenovacionConfirmListener parent, ProgressDialog progressDialog) {
        this.confirmListener = parent;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception exception) {
        // The exception is recorded before any UI work, so it is still reported if the toast below
        // fails.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.recordException(exception);

        // Desactivamos carga:
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Mostramos el error:
        Toasty.error(confirmListener.clickListener.activity, R.string.cancelar_plan_operacion_activar_realizada_sin_exito, Toast.LENGTH_LONG).show();

    }

    @Override
    public void onSuscripcionResponse(SuscripcionResponse respuesta) {
        // Only status 0 counts as success; for example, status 1 takes the else branch and shows
        // the failure toast.
        if (respuesta.getStatus() == 0) {
            // Renovación automática activada:
            confirmListener.clickListener.activity.getServicioCuenta(confirmListener.clickListener.activity).setRenovacionActivada(true);

            // Mostramos ok:
            Toasty.success(confirmListener.clickListener.activity, R.string.cancelar_plan_operacion_activar_realizada_con_exito, Toast.LENGTH_LONG).show();

            // Refresh pantalla cuenta:
            confirmListener.clickListener.activity.refrescarPantalla(confirmListener.clickListener.activity);

            // Desactivamos carga:
            if (progressDialog != null && progressDialog.isShowing()) {
                // On success the loading dialog closes only after the toast and the refresh have
                // run.
                progressDialog.dismiss();
            }
        } else {
            // A non-zero status is not an exception, so a non-fatal report with a fixed message is
            // recorded through SharedHelpers instead.
            com.google.firebase.crashlytics.internal.common.SharedHelpers.recordNonFatal("respuesta.getStatus() not OK",
                    FirebaseCrashlytics.getInstance());

            // Mostramos el error:
            Toasty.error(confirmListener.clickListener.activity, R.string.cancelar_plan_operacion_activar_realizada_sin_exito, Toast.LENGTH_LONG).show();

            // Desactivamos carga:
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
