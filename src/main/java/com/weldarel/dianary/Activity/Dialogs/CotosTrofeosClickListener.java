/*
 * Handles a tap on the trophies entry of a coto's options dialog. It closes the dialog first. When
 * the device is online and the coto has at least one trophy, it shows a non-cancelable spinner and
 * asks the controller for the coto's trophy list. The request carries a CotosTrofeosCallback built
 * from this listener and the spinner, and that callback reads the dialog back through the public
 * field to reach the host context and the coto.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CotosTrofeosClickListener extends CustomSafeClickListener {
    /**
     * Public so that CotosTrofeosCallback can reach the dialog's host context and coto after the
     * request returns.
     */
    public final CotosOpcionesDialog dialog;

    public CotosTrofeosClickListener(CotosOpcionesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void performClick(View v) {
        this.dialog.dismiss();
        // Trophies come from the server, so being offline ends the flow here with a toast.
        if (!CotosOpcionesDialog.getControlador(this.dialog).isOnlineAndServerUp(CotosOpcionesDialog.getHostContext(this.dialog))) {
            Toasty.noInternetConnection(CotosOpcionesDialog.getHostContext(this.dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else if (CotosOpcionesDialog.getCoto(this.dialog).getNumTrofeos() > 0) {
            ProgressDialog progressDialog = CustomProgressDialog.show(this.dialog.getContext(), "", CotosOpcionesDialog.getHostContext(this.dialog).getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();
            // The arguments are hunter id, coto id, then context, in a different order from the
            // observations call.
            CotosOpcionesDialog.getControlador(this.dialog).getListaTrofeosByCoto(CotosOpcionesDialog.getControlador(this.dialog).getDataManager().recuperarPerfilCazador(CotosOpcionesDialog.getHostContext(this.dialog)).getCazadorId(), CotosOpcionesDialog.getCoto(this.dialog).getCotoId(), CotosOpcionesDialog.getHostContext(this.dialog), new CotosTrofeosCallback(this, progressDialog));
        } else {
            Toasty.warning(CotosOpcionesDialog.getHostContext(this.dialog), R.string.opcion_no_disponible_trofeos_coto, Toast.LENGTH_LONG).show();
        }
    }
}
