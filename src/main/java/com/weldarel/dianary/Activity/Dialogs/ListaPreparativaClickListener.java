/*
 * Handles the preparation-list option of the planned-event options dialog. It closes the dialog,
 * and when the server is reachable it shows a spinner and requests the list by the event's list,
 * activity and activity-type ids. The ListaPreparativaCallback it creates receives this listener
 * and the spinner. When offline it only shows a toast.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Loads the saved preparation list of the dialog's event; ListaPreparativaCallback opens it.
 */
class ListaPreparativaClickListener extends CustomSafeClickListener {

    public final EventoFuturoOpcionesDialog dialog;

    public ListaPreparativaClickListener(EventoFuturoOpcionesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void performClick(View view) {
        dialog.dismiss();
        if (dialog.getControlador().isOnlineAndServerUp(dialog.getHostContext())) {
            ProgressDialog progressDialog = CustomProgressDialog.show(dialog.getHostContext(), "", dialog.getHostContext().getResources().getString(R.string.dialog_cargando_general), true);
            // The hunter id is read from the profile stored by the data manager, not from the
            // dialog, so that stored profile must exist when this runs.
            dialog.getControlador().getListasPreparativas(dialog.getHostContext(),
                    dialog.getControlador().getDataManager().recuperarPerfilCazador(dialog.getHostContext()).getCazadorId(),
                    dialog.getEventoFuturo().getListaPreparativaId(), dialog.getEventoFuturo().getEventoActividadId(),
                    dialog.getEventoFuturo().getTipoEventoActividadId(), new ListaPreparativaCallback(this, progressDialog));
        } else {
            Toasty.noInternetConnection(dialog.getHostContext(), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
