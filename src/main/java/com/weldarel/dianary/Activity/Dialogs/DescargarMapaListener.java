/*
 * Decides what the offline-map row of a coto's options does. The options dialog is closed first. A
 * map already stored offline is then removed by the host, whose context is cast to CotosActivity,
 * so the host must be one. Otherwise a confirmation is shown.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

/**
 * The coto options' offline-map row: a map already downloaded is deleted; otherwise the user
 * confirms and DescargarMapaClickListener downloads it (green plan).
 */
class DescargarMapaListener extends CustomSafeClickListener {
    final CotosOpcionesDialog owner;

    DescargarMapaListener(CotosOpcionesDialog owner) {
        this.owner = owner;
    }

    @Override
    public void performClick(View v) {
        owner.dismiss();
        // Deletion is keyed by the coto's name, and the host's progress is shown before it is
        // asked to delete.
        if (owner.getCoto().isMapaOffline()) {
            ((CotosActivity) owner.getHostContext()).showCustomProgress();
            ((CotosActivity) owner.getHostContext()).deleteOfflineMap(owner.getCoto().getNombre());
            return;
        }
        final CustomAlertDialog alertDialog = new CustomAlertDialog(owner.getHostContext(), owner.getHostContext().getString(R.string.dialog_coto_descarga_offline_mensaje),
                R.drawable.why_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true,
                owner.getHostContext().getString(R.string.dialog_aceptar), owner.getHostContext().getString(R.string.dialog_cancelar));
        alertDialog.show();
        // Accept hands both this listener and the alert to DescargarMapaClickListener, while
        // cancel only closes the alert.
        alertDialog.setBotonAceptarListener(new DescargarMapaClickListener(this, alertDialog));
        alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                alertDialog.dismiss();
            }
        });
    }
}
