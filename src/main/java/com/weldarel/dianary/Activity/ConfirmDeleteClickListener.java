/*
 * Handles the accept button of the delete confirmation opened by DeleteClickListener. It closes
 * the confirmation, shows a loading dialog and asks the controller to delete the event's list. The
 * request is identified by the hunter profile id, the list id and the event's two ids.
 * DeleteCallback gets both the result and the loading dialog, and it is the one that closes that
 * dialog.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

class ConfirmDeleteClickListener extends CustomSafeClickListener {
    public final DeleteClickListener listener;
    public final CustomAlertDialog alertDialog;

    public ConfirmDeleteClickListener(DeleteClickListener listener, CustomAlertDialog alertDialog) {
        this.listener = listener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View v) {
        if (alertDialog != null &&
                alertDialog.isShowing() && !listener.activity.isFinishing()) {
            alertDialog.dismiss();
        }
        // Each delete creates its own loading dialog, which goes to the callback so the callback
        // can close it when the answer arrives.
        ProgressDialog progressDlg = CustomProgressDialog.show(listener.activity, "", listener.activity.getString(R.string.dialog_cargando_general), true);
        progressDlg.show();
        listener.activity.controlador.eliminarListaPreparativa(
                listener.activity, listener.activity.controlador.getDataManager().recuperarPerfilCazador(listener.activity).getCazadorId(),
                ListaPreparativaActivity.getEventoFuturo(listener.activity).getListaPreparativaId(),
                ListaPreparativaActivity.getEventoFuturo(listener.activity).getEventoActividadId(),
                ListaPreparativaActivity.getEventoFuturo(listener.activity).getTipoEventoActividadId(),
                new DeleteCallback(ConfirmDeleteClickListener.this, progressDlg)
        );
    }
}
