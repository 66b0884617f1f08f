/*
 * Handles the server's answer to the delete request from ConfirmDeleteClickListener, reaching the
 * activity through that listener and its DeleteClickListener. On status 0 it sets the event's list
 * id to 0, saves the event, flags the basic data for sync, closes the loading dialog, shows a
 * success toast and returns home. A non-zero status or an exception closes the dialog and shows
 * the delete error toast, and an exception is also sent to Crashlytics.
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

class DeleteCallback implements RespuestaGenericaCallback {
    public final ConfirmDeleteClickListener confirmListener;
    public final ProgressDialog progressDialog;

    public DeleteCallback(ConfirmDeleteClickListener confirmListener, ProgressDialog progressDialog) {
        this.confirmListener = confirmListener;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onError(Exception exception) {
        // Dismissal is guarded by isShowing and isFinishing so a late answer does not dismiss a
        // dialog on a finished screen.
        if (progressDialog != null &&
                progressDialog.isShowing() && !confirmListener.listener.activity.isFinishing()) {
            progressDialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(exception);
        Toasty.error(confirmListener.listener.activity, R.string.error_lista_preparativa_delete_toast, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta response) {
        // Only status 0 counts as success; every other value takes the failure branch without
        // touching local data.
        if (response.getStatus() == 0){

            // A list id of 0 is what the activity reads as having no list: onCreate then hides the
            // delete button, and GuardarClickListener takes the add path.
            ListaPreparativaActivity.getEventoFuturo(confirmListener.listener.activity).setListaPreparativaId(0l);
            confirmListener.listener.activity.controlador.getDataManager().updateEventoFuturo(confirmListener.listener.activity, ListaPreparativaActivity.getEventoFuturo(confirmListener.listener.activity));

            // The sync flag is set on the loaded copy and only takes effect once
            // persistirDianaryDatosBasicos stores it.
            DianaryDatosBasicos datosBasicos = confirmListener.listener.activity.controlador.getDataManager().recuperarDianaryDatosBasicos(confirmListener.listener.activity);
            datosBasicos.setRequiredSync(true);
            datosBasicos.setExecuteOnResume(false);

            confirmListener.listener.activity.controlador.getDataManager().persistirDianaryDatosBasicos(confirmListener.listener.activity, datosBasicos);

            if (progressDialog != null &&
                    progressDialog.isShowing() && !confirmListener.listener.activity.isFinishing()) {
                progressDialog.dismiss();
            }

            Toasty.success(confirmListener.listener.activity, R.string.ok_lista_preparativa_delete_toast, Toast.LENGTH_LONG).show();
            GlobalCustomUtil.goToHomeActivity(confirmListener.listener.activity, confirmListener.listener.activity.controlador);

        }else{
            if (progressDialog != null &&
                    progressDialog.isShowing() && !confirmListener.listener.activity.isFinishing()) {
                progressDialog.dismiss();
            }
            Toasty.error(confirmListener.listener.activity, R.string.error_lista_preparativa_delete_toast, Toast.LENGTH_LONG).show();
        }
    }
}
