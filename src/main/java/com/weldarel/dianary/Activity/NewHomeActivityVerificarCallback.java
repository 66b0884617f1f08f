/*
 * Handles the server reply to an account-verification code. A status of 0 marks the stored profile
 * as verified with an active subscription, flags data for a full resync, cancels the matching push
 * notification and sends the user to the splash screen. Any other status clears the entered code
 * and shows an error toast. Request errors close the loading dialog, go to Crashlytics and show a
 * different error toast.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Date;

class NewHomeActivityVerificarCallback implements RespuestaGenericaCallback {
    public final NewHomeActivityVerificarClickListener clickListener;
    public final ProgressDialog dialog;

    public NewHomeActivityVerificarCallback(NewHomeActivityVerificarClickListener clickListener, ProgressDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta respuesta) {
        // Only status 0 counts as success; any other value takes the error branch.
        if (respuesta.getStatus() == 0) {
            // All three flags are set on the in-memory profile before it is persisted once.
            NewHomeActivity.getPerfilCazador(clickListener.activity).setVerificado(true);
            NewHomeActivity.getPerfilCazador(clickListener.activity).setSuscripcionActiva(true);
            NewHomeActivity.getPerfilCazador(clickListener.activity).setRequiredSyncWithServer(true);
            clickListener.activity.controlador.persistirPerfilCazador(clickListener.activity, NewHomeActivity.getPerfilCazador(clickListener.activity));
            // fecha 0 para forzar la siguiente recarga con el servidor
            clickListener.activity.controlador.getDataManager().setLastReloadSyncWithServer(clickListener.activity, new Date(0));

            // Loads the stored basic-data settings, turns on sync and every include flag, switches
            // off executeOnResume and saves them back.
            DianaryDatosBasicos dianaryDatosBasicos = NewHomeActivity.getLocalDataManager(clickListener.activity).recuperarDianaryDatosBasicos(clickListener.activity);
            dianaryDatosBasicos.setRequiredSync(true);
            dianaryDatosBasicos.setIncludeMarcadoresAntiguos(true);
            dianaryDatosBasicos.setIncludePermisos(true);
            dianaryDatosBasicos.setIncludeSubespeciesCinegeticas(true);
            dianaryDatosBasicos.setIncludeStats(true);
            dianaryDatosBasicos.setIncludeEspeciesCazadasPorCazar(true);
            dianaryDatosBasicos.setIncludeDondeHeCazado(true);
            dianaryDatosBasicos.setExecuteOnResume(false);
            NewHomeActivity.getLocalDataManager(clickListener.activity).persistirDianaryDatosBasicos(clickListener.activity, dianaryDatosBasicos);

            // cancelar la notificacion con order_id = 89
            NotificacionesPushUtil.cancelPushNotificationDataManager(clickListener.activity, 89L, NewHomeActivity.getPerfilCazador(clickListener.activity).getUserId());

            // The success toast is shown after navigation to the splash screen starts.
            GlobalCustomUtil.goToSplashActivity(clickListener.activity, false, true);
            Toasty.success(clickListener.activity, R.string.text_validate_account_ok, Toast.LENGTH_LONG, true).show();
        } else {
            // Clearing the field lets the user type the code again without leaving the dialog.
            NewHomeActivity.getVerificarCuentaDialog(clickListener.activity).clearTextoIntro();
            Toasty.error(clickListener.activity, R.string.text_validate_account_error, Toast.LENGTH_LONG, true).show();
        }
        // Runs after both branches, so the loading dialog closes on success and on rejection.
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
        // Uses the ko message, which differs from the error text shown for a rejected code.
        Toasty.error(clickListener.activity, R.string.text_validate_account_ko, Toast.LENGTH_LONG, true).show();
    }
}
