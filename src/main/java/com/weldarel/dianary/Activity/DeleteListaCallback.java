/*
 * Handles the server's answer to the delete sent by ConfirmDeleteListaClickListener when an
 * emptied list is saved. It reaches the activity through that listener and its
 * GuardarClickListener. Status 0 resets the event's list id to 0, saves the event, marks the basic
 * data for sync, closes the loading dialog, shows a success toast and goes home. Other statuses
 * and exceptions close the dialog and show the failure toast; exceptions are recorded in
 * Crashlytics first.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class DeleteListaCallback implements RespuestaGenericaCallback {

    public final ConfirmDeleteListaClickListener confirmListener;
    public final ProgressDialog progressDialog;

    public DeleteListaCallback(ConfirmDeleteListaClickListener confirmListener, ProgressDialog progressDialog) {
        this.confirmListener = confirmListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception exception) {
        FirebaseCrashlytics.getInstance().recordException(exception);
        // Guarded on isShowing and isFinishing so the dismiss does not act on a dialog whose
        // activity is finishing.
        if (progressDialog != null &&
                progressDialog.isShowing() && !confirmListener.listener.activity.isFinishing()) {
            progressDialog.dismiss();
        }
        Toasty.error(confirmListener.listener.activity, R.string.toast_delete_listaPreparativa_ko, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta response) {
        if (response.getStatus() == 0) {

            // Id 0 marks the event as having no list, which is the state the activity and the save
            // flow read as new.
            ListaPreparativaActivity.getEventoFuturo(confirmListener.listener.activity).setListaPreparativaId(0l);
            confirmListener.listener.activity.controlador.getDataManager().updateEventoFuturo(confirmListener.listener.activity, ListaPreparativaActivity.getEventoFuturo(confirmListener.listener.activity));

            // Loaded, flagged in memory and then stored by persistirDianaryDatosBasicos; the flags
            // matter only once persisted.
            DianaryDatosBasicos datosBasicos = confirmListener.listener.activity.controlador.getDataManager().recuperarDianaryDatosBasicos(confirmListener.listener.activity);
            datosBasicos.setRequiredSync(true);
            datosBasicos.setExecuteOnResume(false);

            confirmListener.listener.activity.controlador.getDataManager().persistirDianaryDatosBasicos(confirmListener.listener.activity, datosBasicos);

            if (progressDialog != null &&
                    progressDialog.isShowing() && !confirmListener.listener.activity.isFinishing()) {
                progressDialog.dismiss();
            }

            Toasty.success(confirmListener.listener.activity, R.string.toast_delete_listaPreparativa_ok, Toast.LENGTH_LONG).show();

            GlobalCustomUtil.goToHomeActivity(confirmListener.listener.activity, confirmListener.listener.activity.controlador);

        } else {
            // A failed status leaves the event's list id unchanged, so the existing list stays
            // linked locally.
            if (progressDialog != null &&
                    progressDialog.isShowing() && !confirmListener.listener.activity.isFinishing()) {
                progressDialog.dismiss();
            }

            Toasty.error(confirmListener.listener.activity, R.string.toast_delete_listaPreparativa_ko, Toast.LENGTH_LONG).show();
        }

    }

}
