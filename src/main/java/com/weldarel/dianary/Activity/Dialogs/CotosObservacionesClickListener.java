/*
 * Handles the tap on a hunting ground's sightings option, and always closes the options dialog
 * first. When online with the server up and the coto has at least one sighting, it shows a loading
 * dialog that cannot be cancelled. It then requests the coto's past sightings for the current
 * hunter, handing that dialog to a CotosObservacionesCallback. Otherwise it shows an offline toast
 * or a no-sightings warning.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CotosObservacionesClickListener extends CustomSafeClickListener {
    public final CotosOpcionesDialog dialog;

    public CotosObservacionesClickListener(CotosOpcionesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void performClick(View v) {
        // Dismissed before any check, so the offline toast and the warning both appear with the
        // options dialog already closed.
        this.dialog.dismiss();
        if (!CotosOpcionesDialog.getControlador(this.dialog).isOnlineAndServerUp(CotosOpcionesDialog.getHostContext(this.dialog))) {
            Toasty.noInternetConnection(CotosOpcionesDialog.getHostContext(this.dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else if (CotosOpcionesDialog.getCoto(this.dialog).getNumObservaciones() > 0) {
            ProgressDialog progressDialog = CustomProgressDialog.show(this.dialog.getContext(), "", CotosOpcionesDialog.getHostContext(this.dialog).getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();
            // The hunter id comes from the stored profile; the callback receives the progress
            // dialog together with this listener, whose dialog field gives it the coto and the
            // host context.
            CotosOpcionesDialog.getControlador(this.dialog).getObservacionesPasadasByCoto(CotosOpcionesDialog.getHostContext(this.dialog), CotosOpcionesDialog.getControlador(this.dialog).getDataManager().recuperarPerfilCazador(CotosOpcionesDialog.getHostContext(this.dialog)).getCazadorId(), CotosOpcionesDialog.getCoto(this.dialog), new CotosObservacionesCallback(this, progressDialog));
        } else {
            Toasty.warning(CotosOpcionesDialog.getHostContext(this.dialog), R.string.opcion_no_disponible_observaciones_coto, Toast.LENGTH_LONG).show();
        }
    }
}
