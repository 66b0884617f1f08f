/*
 * Handles the tap on a friend's "other events" option. When the controller reports the device
 * online and the server up, and the friend has at least one other event, it closes the options
 * dialog and shows a loading dialog that cannot be cancelled. It then asks the controller for that
 * friend's past other events for the current hunter, handing the loading dialog to an
 * AmigosOtrosEventosCallback. When offline it shows a toast, and with no events it shows a
 * warning; in both cases the options dialog stays open.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class AmigosOtrosEventosClickListener extends CustomSafeClickListener {
    public final AmigosOpcionesDialog dialog;
    public final Controlador controlador;

    public AmigosOtrosEventosClickListener(AmigosOpcionesDialog amigosOpcionesDialog, Controlador controlador) {
        this.dialog = amigosOpcionesDialog;
        this.controlador = controlador;
    }

    @Override // com.weldarel.dianary.Activity.Utils.CustomSafeClickListener
    public void performClick(View view) {
        // Connectivity is checked before the count, so an offline tap never dismisses the options
        // dialog and the user can try again once connected.
        if (!this.controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(this.dialog))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(this.dialog), R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        }
        // A count of zero or less sends no request and falls through to the warning at the end.
        if (AmigosOpcionesDialog.getAmigo(this.dialog).getNumeroOtrosEventos() > 0) {
            this.dialog.dismiss();
            ProgressDialog loadingDialog = CustomProgressDialog.show(this.dialog.getContext(), "", AmigosOpcionesDialog.getDialogContext(this.dialog).getResources().getString(R.string.dialog_cargando_general), true);
            loadingDialog.show();
            // The hunter id is read from the stored profile on each tap, not kept in this
            // listener.
            this.controlador.getOtrosEventosPasadosByAmigo(AmigosOpcionesDialog.getDialogContext(this.dialog), this.controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(this.dialog)).getCazadorId(), AmigosOpcionesDialog.getAmigo(this.dialog), new AmigosOtrosEventosCallback(this, loadingDialog));
            return;
        }
        Toasty.warning(AmigosOpcionesDialog.getDialogContext(this.dialog), R.string.opcion_no_disponible_otros_eventos_amigos, Toast.LENGTH_LONG).show();
    }
}
