/*
 * Handles the cancel button of the template question that GuardarClickListener opens for a new
 * list. It closes that question but still sends the current items to addListaPreparativa with the
 * flag false, and AddNoPlantillaCallback handles the answer. The progress dialog it carries was
 * shown earlier by GuardarClickListener and stays up until that callback dismisses it.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class CancelPlantillaClickListener extends CustomSafeClickListener {
    public final GuardarClickListener listener;
    public final CustomAlertDialog alertDialog;
    public final ProgressDialog progressDialog;

    public CancelPlantillaClickListener(GuardarClickListener listener, CustomAlertDialog alertDialog, ProgressDialog progressDialog) {
        this.listener = listener;
        this.alertDialog = alertDialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public void performClick(View v) {
        // The dialog is dismissed only if it is showing and the activity is alive, which avoids
        // acting on a window that is gone.
        if (alertDialog != null &&
                alertDialog.isShowing() && !listener.activity.isFinishing()) {
            alertDialog.dismiss();
        }
        // add new plantilla sin lista
        listener.activity.controlador.addListaPreparativa(
                listener.activity,
                listener.activity.controlador.getDataManager().recuperarPerfilCazador(listener.activity).getCazadorId(),
                ListaPreparativaActivity.getEventoFuturo(listener.activity).getEventoActividadId(),
                ListaPreparativaActivity.getEventoFuturo(listener.activity).getTipoEventoActividadId(),
                ListaPreparativaActivity.getElementosListasPreparativas(listener.activity),
                false,
                new AddNoPlantillaCallback(this)

        );
    }
}
