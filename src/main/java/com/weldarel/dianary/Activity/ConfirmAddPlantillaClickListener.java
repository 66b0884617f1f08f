/*
 * Handles the accept button of the template question that GuardarClickListener opens for a new
 * list. It closes the question and sends the current items to addListaPreparativa with the flag
 * true, and AddPlantillaCallback receives the answer. The progress dialog it holds was already
 * shown by GuardarClickListener and is closed only by that callback.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class ConfirmAddPlantillaClickListener extends CustomSafeClickListener {
    public final GuardarClickListener listener;
    public final CustomAlertDialog alertDialog;
    public final ProgressDialog progressDialog;

    public ConfirmAddPlantillaClickListener(GuardarClickListener listener, CustomAlertDialog alertDialog, ProgressDialog progressDialog) {
        this.listener = listener;
        this.alertDialog = alertDialog;
        this.progressDialog = progressDialog;
    }

    @Override
    public void performClick(View v) {
        // add new plantilla con lista
        if (alertDialog != null &&
                alertDialog.isShowing() && !listener.activity.isFinishing()) {
            alertDialog.dismiss();
        }
        listener.activity.controlador.addListaPreparativa(
                listener.activity,
                listener.activity.controlador.getDataManager().recuperarPerfilCazador(listener.activity).getCazadorId(),
                ListaPreparativaActivity.getEventoFuturo(listener.activity).getEventoActividadId(),
                ListaPreparativaActivity.getEventoFuturo(listener.activity).getTipoEventoActividadId(),
                ListaPreparativaActivity.getElementosListasPreparativas(listener.activity),
                true,
                new AddPlantillaCallback(this)

        );
    }
}
