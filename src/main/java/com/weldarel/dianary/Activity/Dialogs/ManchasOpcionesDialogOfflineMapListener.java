/*
 * Handles the offline-map row of the mancha options. It closes the options and shows a
 * CustomAlertDialog asking the user to confirm the download. Accept goes to
 * ManchasOpcionesDialogOfflineMapDownloadClickListener, and cancel only dismisses the alert.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.content.Context;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.R;

/**
 * The mancha options' offline-map row: the user confirms and
 * ManchasOpcionesDialogOfflineMapDownloadClickListener downloads it (green plan).
 */
class ManchasOpcionesDialogOfflineMapListener extends CustomSafeClickListener {
    final ManchasOpcionesDialog dialog;
    final Controlador controlador;

    ManchasOpcionesDialogOfflineMapListener(ManchasOpcionesDialog dialog, Controlador controlador) {
        this.dialog = dialog;
        this.controlador = controlador;
    }

    @Override
    public void performClick(View v) {
        dialog.dismiss();
        Context context = ManchasOpcionesDialog.getHostContext(dialog);
        final CustomAlertDialog alertDialog = new CustomAlertDialog(context, context.getString(R.string.dialog_coto_descarga_offline_mensaje),
                R.drawable.why_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true,
                context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
        alertDialog.show();
        // The download listener receives this listener, whose package-visible dialog and
        // controlador fields it can reach, together with the alert so it can close it.
        alertDialog.setBotonAceptarListener(new ManchasOpcionesDialogOfflineMapDownloadClickListener(this, alertDialog));
        // Cancel only closes the confirmation. The options dialog was already dismissed above and
        // is not reopened.
        alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
