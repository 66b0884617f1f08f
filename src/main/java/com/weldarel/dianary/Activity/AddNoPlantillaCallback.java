/*
 * Receives the server's answer to the add request sent by CancelPlantillaClickListener, and
 * reaches the activity, its controller and the progress dialog through that listener and its
 * GuardarClickListener. Status 0 stores the returned list id on the event, saves the event, flags
 * the basic data for sync, closes the dialog, shows a success toast and goes home. Any other
 * status closes the dialog and shows the failure toast. An exception does the same and is also
 * sent to Crashlytics.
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

class AddNoPlantillaCallback implements ListaPreparativaJSONCallback {

    public final CancelPlantillaClickListener cancelListener;

    public AddNoPlantillaCallback(CancelPlantillaClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onError(Exception exception) {
        // Dismisses only a dialog that is still showing, and only while the activity is not
        // finishing, so it never touches a window that is already gone.
        if (cancelListener.progressDialog != null &&
                cancelListener.progressDialog.isShowing() && !cancelListener.listener.activity.isFinishing()) {
            cancelListener.progressDialog.dismiss();
        }
        FirebaseCrashlytics.getInstance().recordException(exception);
        Toasty.error(cancelListener.listener.activity, R.string.toast_add_listaPreparativa_ko, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onListaPreparativaRecibida(ListaPreparativaResponse response) {
        if (response.getStatus() == 0) {

            // The event is the activity's own instance, so it carries the new id in memory;
            // updateEventoFuturo then stores it.
            ListaPreparativaActivity.getEventoFuturo(cancelListener.listener.activity).setListaPreparativaId(response.getListaPreparativaId());
            cancelListener.listener.activity.controlador.getDataManager().updateEventoFuturo(cancelListener.listener.activity, ListaPreparativaActivity.getEventoFuturo(cancelListener.listener.activity));

            DianaryDatosBasicos datosBasicos = cancelListener.listener.activity.controlador.getDataManager().recuperarDianaryDatosBasicos(cancelListener.listener.activity);
            // The flags change only the loaded copy; they are written back by
            // persistirDianaryDatosBasicos below.
            datosBasicos.setRequiredSync(true);
            datosBasicos.setExecuteOnResume(false);

            cancelListener.listener.activity.controlador.getDataManager().persistirDianaryDatosBasicos(cancelListener.listener.activity, datosBasicos);

            if (cancelListener.progressDialog != null &&
                    cancelListener.progressDialog.isShowing() && !cancelListener.listener.activity.isFinishing()) {
                cancelListener.progressDialog.dismiss();
            }

            Toasty.success(cancelListener.listener.activity, R.string.toast_add_listaPreparativa_ok, Toast.LENGTH_LONG).show();

            GlobalCustomUtil.goToHomeActivity(cancelListener.listener.activity, cancelListener.listener.activity.controlador);

        } else {
            // On a non-zero status nothing local is changed; the user stays on the screen with the
            // items intact.
            if (cancelListener.progressDialog != null &&
                    cancelListener.progressDialog.isShowing() && !cancelListener.listener.activity.isFinishing()) {
                cancelListener.progressDialog.dismiss();
            }
            Toasty.error(cancelListener.listener.activity, R.string.toast_add_listaPreparativa_ko, Toast.LENGTH_LONG).show();
        }

    }

}
