package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Click handler for the friend-sharing option; it only continues when online and the friend has
 * shared hunters.
 */
class AmigosOpcionesDialog$3 extends CustomSafeClickListener {
    public final AmigosOpcionesDialog this$0;
    public final Controlador val$controlador;

    public AmigosOpcionesDialog$3(AmigosOpcionesDialog amigosOpcionesDialog, Controlador controlador) {
        this.this$0 = amigosOpcionesDialog;
        this.val$controlador = controlador;
    }

    @Override // com.weldarel.dianary.Activity.Utils.CustomSafeClickListener
    public void performClick(View view) {
        // The options dialog is closed before any check, so every outcome below runs with it
        // already gone.
        this.this$0.dismiss();
        if (!this.val$controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(this.this$0))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(this.this$0), R.string.toast_offline, 0).show();
            return;
        }
        // A count of zero or less means there is nothing to list, so a warning toast is shown and
        // no request is sent.
        if (AmigosOpcionesDialog.getAmigo(this.this$0).getNumeroCompartirCazadores() > 0) {
            PerfilCazador perfilCazador = this.val$controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(this.this$0));
            // Listing requires the user's own profile to be shared; otherwise the
            // disabled-public-profile message is shown and no request is made.
            if (perfilCazador.isUserShare()) {
                ProgressDialog loadingDialog = CustomProgressDialog.show(this.this$0.getContext(), "", AmigosOpcionesDialog.getDialogContext(this.this$0).getResources().getString(R.string.dialog_cargando_general), true);
                loadingDialog.show();
                // The callback receives the progress dialog and is expected to dismiss it when the
                // list arrives or fails.
                this.val$controlador.getListaCompartirCazadores(perfilCazador.getCazadorId(), AmigosOpcionesDialog.getDialogContext(this.this$0), new AmigosOpcionesDialog$3$1(this, loadingDialog));
                return;
            }
            SharedHelpers.showErrorToast(this.this$0, R.string.txt_disabled_public_profile, 1);
            return;
        }
        Toasty.warning(AmigosOpcionesDialog.getDialogContext(this.this$0), R.string.opcion_no_disponible_compartir_amigos, 1).show();
    }
}
