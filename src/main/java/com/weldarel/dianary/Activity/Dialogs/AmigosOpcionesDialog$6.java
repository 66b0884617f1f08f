package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Click handler for past observations; it follows the same gating as the hunts option.
 */
class AmigosOpcionesDialog$6 extends CustomSafeClickListener {
    public final AmigosOpcionesDialog this$0;
    public final Controlador val$controlador;

    public AmigosOpcionesDialog$6(AmigosOpcionesDialog amigosOpcionesDialog, Controlador controlador) {
        this.this$0 = amigosOpcionesDialog;
        this.val$controlador = controlador;
    }

    @Override // com.weldarel.dianary.Activity.Utils.CustomSafeClickListener
    public void performClick(View view) {
        if (!this.val$controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(this.this$0))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(this.this$0), R.string.toast_offline, 0).show();
            return;
        }
        // A count of zero or less keeps the options dialog open and shows a warning instead of
        // sending a request.
        if (AmigosOpcionesDialog.getAmigo(this.this$0).getNumeroObservaciones() > 0) {
            this.this$0.dismiss();
            ProgressDialog loadingDialog = CustomProgressDialog.show(this.this$0.getContext(), "", AmigosOpcionesDialog.getDialogContext(this.this$0).getResources().getString(R.string.dialog_cargando_general), true);
            loadingDialog.show();
            // The callback receives the loading dialog and dismisses it on both success and error.
            this.val$controlador.getObservacionesPasadasByAmigo(AmigosOpcionesDialog.getDialogContext(this.this$0), this.val$controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(this.this$0)).getCazadorId(), AmigosOpcionesDialog.getAmigo(this.this$0), new AmigosOpcionesDialog$6$1(this, loadingDialog));
            return;
        }
        Toasty.warning(AmigosOpcionesDialog.getDialogContext(this.this$0), R.string.opcion_no_disponible_observaciones_amigos, 1).show();
    }
}
