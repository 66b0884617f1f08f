/*
 * Click handler for the friend's sightings option, built like the hunts one. When the device is
 * online and the friend has at least one sighting, it closes the options, shows a loading dialog
 * and requests the friend's past sightings through the Controlador.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class AmigosObservacionesClickListener extends CustomSafeClickListener {
    public final AmigosOpcionesDialog dialog;
    public final Controlador controlador;

    public AmigosObservacionesClickListener(AmigosOpcionesDialog amigosOpcionesDialog, Controlador controlador) {
        this.dialog = amigosOpcionesDialog;
        this.controlador = controlador;
    }

    @Override // com.weldarel.dianary.Activity.Utils.CustomSafeClickListener
    public void performClick(View view) {
        // The check runs before dismissing, so the options remain open when the device is offline
        // or there are no sightings.
        if (!this.controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(this.dialog))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(this.dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // Zero sightings skips the request and only shows a warning.
        if (AmigosOpcionesDialog.getAmigo(this.dialog).getNumeroObservaciones() > 0) {
            this.dialog.dismiss();
            ProgressDialog loadingDialog = CustomProgressDialog.show(this.dialog.getContext(), "", AmigosOpcionesDialog.getDialogContext(this.dialog).getResources().getString(R.string.dialog_cargando_general), true);
            loadingDialog.show();
            // The request is sent with the user's own hunter id from the stored profile, and
            // AmigosObservacionesCallback gets the loading dialog.
            this.controlador.getObservacionesPasadasByAmigo(AmigosOpcionesDialog.getDialogContext(this.dialog), this.controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(this.dialog)).getCazadorId(), AmigosOpcionesDialog.getAmigo(this.dialog), new AmigosObservacionesCallback(this, loadingDialog));
            return;
        }
        Toasty.warning(AmigosOpcionesDialog.getDialogContext(this.dialog), R.string.opcion_no_disponible_observaciones_amigos, Toast.LENGTH_LONG).show();
    }
}
