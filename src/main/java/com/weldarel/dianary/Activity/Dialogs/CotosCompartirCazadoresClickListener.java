/*
 * Handles the share-with-hunters option of the coto options dialog. It closes the dialog and stops
 * with a toast when the device is offline or the server is down. Otherwise it checks that the
 * stored hunter profile is shared, then requests the hunters list with that hunter's id.
 * CotosCompartirCazadoresCallback receives the spinner shown here and the result, and filters the
 * result down to this coto.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CotosCompartirCazadoresClickListener extends CustomSafeClickListener {
    public final CotosOpcionesDialog dialog;

    public CotosCompartirCazadoresClickListener(CotosOpcionesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void performClick(View v) {
        // The dialog closes before any check, so every outcome below appears over the host screen.
        this.dialog.dismiss();
        if (!CotosOpcionesDialog.getControlador(this.dialog).isOnlineAndServerUp(CotosOpcionesDialog.getHostContext(this.dialog))) {
            Toasty.noInternetConnection(CotosOpcionesDialog.getHostContext(this.dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // The profile is dereferenced without a null check, so a stored hunter profile must exist
        // at this point.
        PerfilCazador perfilCazador = CotosOpcionesDialog.getControlador(this.dialog).getDataManager().recuperarPerfilCazador(CotosOpcionesDialog.getHostContext(this.dialog));
        // Sharing requires a public profile; otherwise an error toast explains why the option is
        // disabled.
        if (perfilCazador.isUserShare()) {
            // The spinner uses the dialog's own context, while the request and the toasts use the
            // host context.
            ProgressDialog progressDialog = CustomProgressDialog.show(this.dialog.getContext(), "", CotosOpcionesDialog.getHostContext(this.dialog).getResources().getString(R.string.dialog_cargando_general), true);
            progressDialog.show();
            // Unlike the observation requests, this call takes the hunter id before the context.
            CotosOpcionesDialog.getControlador(this.dialog).getListaCompartirCazadores(perfilCazador.getCazadorId(), CotosOpcionesDialog.getHostContext(this.dialog), new CotosCompartirCazadoresCallback(this, progressDialog));
        } else {
            Toasty.error(CotosOpcionesDialog.getHostContext(this.dialog), R.string.txt_disabled_public_profile, Toast.LENGTH_LONG).show();
        }
    }
}
