package com.weldarel.dianary.Activity.Dialogs;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Click handler for other past events; the options dialog is dismissed only when there is
 * something to fetch.
 */
class AmigosOpcionesDialog$7 extends CustomSafeClickListener {
    public final AmigosOpcionesDialog this$0;
    public final Controlador val$controlador;

    public AmigosOpcionesDialog$7(AmigosOpcionesDialog amigosOpcionesDialog, Controlador controlador) {
        this.this$0 = amigosOpcionesDialog;
        this.val$controlador = controlador;
    }

    @Override // com.weldarel.dianary.Activity.Utils.CustomSafeClickListener
    public void performClick(View view) {
        if (!this.val$controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(this.this$0))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(this.this$0), R.string.toast_offline, 0).show();
            return;
        }
        // A count of zero or less means a warning toast is shown and no request is sent.
        if (AmigosOpcionesDialog.getAmigo(this.this$0).getNumeroOtrosEventos() > 0) {
            this.this$0.dismiss();
            ProgressDialog loadingDialog = CustomProgressDialog.show(this.this$0.getContext(), "", AmigosOpcionesDialog.getDialogContext(this.this$0).getResources().getString(R.string.dialog_cargando_general), true);
            loadingDialog.show();
            // The logged-in user's hunter id and the friend are sent, and the callback dismisses
            // the loading dialog.
            this.val$controlador.getOtrosEventosPasadosByAmigo(AmigosOpcionesDialog.getDialogContext(this.this$0), this.val$controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(this.this$0)).getCazadorId(), AmigosOpcionesDialog.getAmigo(this.this$0), new AmigosOpcionesDialog$7$1(this, loadingDialog));
            return;
        }
        Toasty.warning(AmigosOpcionesDialog.getDialogContext(this.this$0), R.string.opcion_no_disponible_otros_eventos_amigos, 1).show();
    }
}
