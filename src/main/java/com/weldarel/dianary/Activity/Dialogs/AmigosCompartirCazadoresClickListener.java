/*
 * Click handler for the friend's shared-hunters option. It closes the options dialog first. Then,
 * when the device is online and the friend has shared hunters, it loads the share list only if the
 * user's stored profile is shared; otherwise it shows a warning or an error toast.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class AmigosCompartirCazadoresClickListener extends CustomSafeClickListener {
    public final AmigosOpcionesDialog dialog;
    public final Controlador controlador;

    public AmigosCompartirCazadoresClickListener(AmigosOpcionesDialog amigosOpcionesDialog, Controlador controlador) {
        this.dialog = amigosOpcionesDialog;
        this.controlador = controlador;
    }

    @Override // com.weldarel.dianary.Activity.Utils.CustomSafeClickListener
    public void performClick(View view) {
        // The dialog is dismissed before any check, unlike the hunts and sightings options, so
        // every outcome leaves the options closed.
        this.dialog.dismiss();
        if (!this.controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(this.dialog))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(this.dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        if (AmigosOpcionesDialog.getAmigo(this.dialog).getNumeroCompartirCazadores() > 0) {
            // The profile is read fresh from the DataManager, and its isUserShare flag decides
            // between loading the list and showing the disabled-public-profile error.
            PerfilCazador perfilCazador = this.controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(this.dialog));
            if (perfilCazador.isUserShare()) {
                ProgressDialog loadingDialog = CustomProgressDialog.show(this.dialog.getContext(), "", AmigosOpcionesDialog.getDialogContext(this.dialog).getResources().getString(R.string.dialog_cargando_general), true);
                loadingDialog.show();
                // The list is requested for the user's own hunter id, not the friend's, and
                // AmigosCompartirCazadoresCallback receives the loading dialog shown just before.
                this.controlador.getListaCompartirCazadores(perfilCazador.getCazadorId(), AmigosOpcionesDialog.getDialogContext(this.dialog), new AmigosCompartirCazadoresCallback(this, loadingDialog));
                return;
            }
            SharedHelpers.showErrorToast(this.dialog, R.string.txt_disabled_public_profile, Toast.LENGTH_LONG);
            return;
        }
        Toasty.warning(AmigosOpcionesDialog.getDialogContext(this.dialog), R.string.opcion_no_disponible_compartir_amigos, Toast.LENGTH_LONG).show();
    }
}
