/*
 * Click handler for the friend's hunts option in AmigosOpcionesDialog. When the device is online
 * and the friend has at least one hunt, it closes the options, shows a loading dialog and asks the
 * Controlador for the friend's past hunts, passing the loading dialog on to
 * AmigosCaceriasCallback.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class AmigosCaceriasClickListener extends CustomSafeClickListener {
    public final AmigosOpcionesDialog dialog;
    public final Controlador controlador;

    public AmigosCaceriasClickListener(AmigosOpcionesDialog amigosOpcionesDialog, Controlador controlador) {
        this.dialog = amigosOpcionesDialog;
        this.controlador = controlador;
    }

    @Override // com.weldarel.dianary.Activity.Utils.CustomSafeClickListener
    public void performClick(View view) {
        // The offline check runs before the dialog is dismissed, so the options stay open when
        // there is no connection or nothing to show.
        if (!this.controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(this.dialog))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(this.dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // A count of zero or below skips the request and shows a warning instead.
        if (AmigosOpcionesDialog.getAmigo(this.dialog).getNumeroCacerias() > 0) {
            this.dialog.dismiss();
            ProgressDialog loadingDialog = CustomProgressDialog.show(this.dialog.getContext(), "", AmigosOpcionesDialog.getDialogContext(this.dialog).getResources().getString(R.string.dialog_cargando_general), true);
            loadingDialog.show();
            // The request carries the user's own hunter id, read from the stored profile, together
            // with the friend.
            this.controlador.getCaceriasPasadasByAmigo(AmigosOpcionesDialog.getDialogContext(this.dialog), this.controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(this.dialog)).getCazadorId(), AmigosOpcionesDialog.getAmigo(this.dialog), new AmigosCaceriasCallback(this, loadingDialog));
            return;
        }
        Toasty.warning(AmigosOpcionesDialog.getDialogContext(this.dialog), R.string.opcion_no_disponible_cacerias_amigos, Toast.LENGTH_LONG).show();
    }
}
