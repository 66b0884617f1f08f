/*
 * Handles the accept button of the dialog GuardarClickListener shows when the user saves an
 * emptied list that already exists on the server. It closes that dialog, shows a loading dialog
 * and asks the controller to delete the list by hunter id, list id and the event's two ids.
 * DeleteListaCallback receives the answer together with the loading dialog.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

class ConfirmDeleteListaClickListener extends CustomSafeClickListener {

    public final GuardarClickListener listener;
    public final CustomAlertDialog alertDialog;

    public ConfirmDeleteListaClickListener(GuardarClickListener listener, CustomAlertDialog alertDialog) {
        this.listener = listener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View v) {
        // The dismiss is skipped when the dialog is already hidden or the activity is finishing.
        if (alertDialog != null &&
                alertDialog.isShowing() && !listener.activity.isFinishing()) {
            alertDialog.dismiss();
        }
        // Kept final and passed to the callback, which is the only place that dismisses it after
        // the request.
        final ProgressDialog progressDialog = CustomProgressDialog.show(
                listener.activity, "",
                listener.activity.getResources().getString(R.string.dialog_cargando_general),
                true
        );
        progressDialog.show();

        listener.activity.controlador.eliminarListaPreparativa(
                listener.activity,
                listener.activity.controlador.getDataManager().recuperarPerfilCazador(listener.activity).getCazadorId(),
                ListaPreparativaActivity.getEventoFuturo(listener.activity).getListaPreparativaId(),
                ListaPreparativaActivity.getEventoFuturo(listener.activity).getEventoActividadId(),
                ListaPreparativaActivity.getEventoFuturo(listener.activity).getTipoEventoActividadId(),
                new DeleteListaCallback(ConfirmDeleteListaClickListener.this, progressDialog)
        );
    }
}
