/*
 * Receives the server's answer to the add request sent by ConfirmAddPlantillaClickListener, and
 * reaches the activity, controller and progress dialog through that listener's fields. On status 0
 * it saves the returned list id on the event, persists the event, flags the basic data for sync,
 * closes the dialog, shows a success toast and returns home. A non-zero status or an exception
 * closes the dialog and shows the failure toast, and an exception is also recorded in Crashlytics.
 */
package com.weldarel.dianary.Activity;

import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.ListaPreparativaJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.ListaPreparativaResponse;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class AddPlantillaCallback implements ListaPreparativaJSONCallback {
    public final ConfirmAddPlantillaClickListener confirmListener;

    public AddPlantillaCallback(ConfirmAddPlantillaClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onError(Exception exception) {

        // The dialog is closed only when it is still showing and the activity is not finishing, so
        // a late answer does not touch a window that no longer exists.
        if (confirmListener.progressDialog != null &&
                confirmListener.progressDialog.isShowing() && !confirmListener.listener.activity.isFinishing()) {
            confirmListener.progressDialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(exception);
        Toasty.error(confirmListener.listener.activity, R.string.toast_add_listaPreparativa_ko, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onListaPreparativaRecibida(ListaPreparativaResponse response) {
        if (response.getStatus() == 0) {

            // Writing the id into the shared event means the stored event now refers to the new
            // list.
            ListaPreparativaActivity.getEventoFuturo(confirmListener.listener.activity).setListaPreparativaId(response.getListaPreparativaId());
            confirmListener.listener.activity.controlador.getDataManager().updateEventoFuturo(confirmListener.listener.activity, ListaPreparativaActivity.getEventoFuturo(confirmListener.listener.activity));

            // The basic data is loaded, changed in memory and then stored as one unit by
            // persistirDianaryDatosBasicos.
            DianaryDatosBasicos datosBasicos = confirmListener.listener.activity.controlador.getDataManager().recuperarDianaryDatosBasicos(confirmListener.listener.activity);
            datosBasicos.setRequiredSync(true);
            datosBasicos.setExecuteOnResume(false);

            confirmListener.listener.activity.controlador.getDataManager().persistirDianaryDatosBasicos(confirmListener.listener.activity, datosBasicos);

            if (confirmListener.progressDialog != null &&
                    confirmListener.progressDialog.isShowing() && !confirmListener.listener.activity.isFinishing()) {
                confirmListener.progressDialog.dismiss();
            }

            Toasty.success(confirmListener.listener.activity, R.string.toast_add_listaPreparativa_ok, Toast.LENGTH_LONG).show();

            GlobalCustomUtil.goToHomeActivity(confirmListener.listener.activity, confirmListener.listener.activity.controlador);

        } else {
            // Failure leaves the event and the basic data untouched, so the same save can be tried
            // again.
            if (confirmListener.progressDialog != null &&
                    confirmListener.progressDialog.isShowing() && !confirmListener.listener.activity.isFinishing()) {
                confirmListener.progressDialog.dismiss();
            }
            Toasty.error(confirmListener.listener.activity, R.string.toast_add_listaPreparativa_ko, Toast.LENGTH_LONG).show();
        }

    }
}
