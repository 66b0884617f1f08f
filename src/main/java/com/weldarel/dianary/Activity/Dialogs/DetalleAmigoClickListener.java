/*
 * Handles the detail option. It closes the options dialog and shows an offline toast if the device
 * or server is unreachable. Otherwise it shows a loading dialog and asks the controller for the
 * friend's details. The loading dialog is handed to DetalleAmigoCallback, which closes it when
 * either the reply or an error arrives.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class DetalleAmigoClickListener extends CustomSafeClickListener {
    public final AmigosOpcionesDialog dialog;
    public final Controlador controlador;

    public DetalleAmigoClickListener(AmigosOpcionesDialog dialog, Controlador controlador) {
        this.dialog = dialog;
        this.controlador = controlador;
    }

    @Override
    public void performClick(View v) {
        dialog.dismiss();

        if (!controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(dialog))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            // The loader is built on the options dialog's own context, while its message text
            // comes from getDialogContext.
            final ProgressDialog loadingDialog = CustomProgressDialog.show(dialog.getContext(), "",
                    AmigosOpcionesDialog.getDialogContext(dialog).getResources().getString(R.string.dialog_cargando_general), true);
            loadingDialog.show();

            // The arguments are the context, the current user's cazador id from the stored
            // profile, the friend's amigo id, and a callback that carries this listener and the
            // loader.
            controlador.getDetalleAmigo(
                AmigosOpcionesDialog.getDialogContext(dialog),
                controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(dialog)).getCazadorId(),
                AmigosOpcionesDialog.getAmigo(dialog).getAmigoId(),
                new DetalleAmigoCallback(this, loadingDialog));
        }
    }
}
