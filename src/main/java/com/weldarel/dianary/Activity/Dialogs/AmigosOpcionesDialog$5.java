package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Click handler for past hunts. Unlike the position option, the options dialog stays open when
 * offline or when the friend has no hunts.
 */
class AmigosOpcionesDialog$5 extends CustomSafeClickListener {
    public final AmigosOpcionesDialog this$0;
    public final Controlador val$controlador;

    public AmigosOpcionesDialog$5(AmigosOpcionesDialog amigosOpcionesDialog, Controlador controlador) {
        this.this$0 = amigosOpcionesDialog;
        this.val$controlador = controlador;
    }

    @Override // com.weldarel.dianary.Activity.Utils.CustomSafeClickListener
    public void performClick(View view) {
        if (!this.val$controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(this.this$0))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(this.this$0), R.string.toast_offline, 0).show();
            return;
        }
        // The dialog is dismissed only after the count check, so the warning toast appears over
        // the dialog still open.
        if (AmigosOpcionesDialog.getAmigo(this.this$0).getNumeroCacerias() > 0) {
            this.this$0.dismiss();
            ProgressDialog loadingDialog = CustomProgressDialog.show(this.this$0.getContext(), "", AmigosOpcionesDialog.getDialogContext(this.this$0).getResources().getString(R.string.dialog_cargando_general), true);
            loadingDialog.show();
            // The request uses the logged-in user's hunter id together with the friend object.
            this.val$controlador.getCaceriasPasadasByAmigo(AmigosOpcionesDialog.getDialogContext(this.this$0), this.val$controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(this.this$0)).getCazadorId(), AmigosOpcionesDialog.getAmigo(this.this$0), new AmigosOpcionesDialog$5$1(this, loadingDialog));
            return;
        }
        Toasty.warning(AmigosOpcionesDialog.getDialogContext(this.this$0), R.string.opcion_no_disponible_cacerias_amigos, 1).show();
    }
}
