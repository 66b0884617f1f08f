package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

/**
 * Accept button of the emergency-contact confirmation: stores the loading dialog on the options
 * dialog and sends the request; $8$1$1 handles the answer.
 */
class AmigosOpcionesDialog$8$1 extends CustomSafeClickListener {
    public final AmigosOpcionesDialog$8 this$1;
    public final CustomAlertDialog val$alertDialog;

    public AmigosOpcionesDialog$8$1(AmigosOpcionesDialog$8 clickListener, CustomAlertDialog alertDialog) {
        this.this$1 = clickListener;
        this.val$alertDialog = alertDialog;
    }

    @Override
    public void performClick(View view) {
        if (this.val$alertDialog != null && this.val$alertDialog.isShowing()) {
            this.val$alertDialog.dismiss();
        }
        AmigosOpcionesDialog.setLoadingDialog(this.this$1.this$0, CustomProgressDialog.show(AmigosOpcionesDialog.getDialogContext(this.this$1.this$0), "", AmigosOpcionesDialog.getDialogContext(this.this$1.this$0).getString(R.string.dialog_cargando_general), true));
        this.this$1.val$controlador.activarContactoEmergenciaAmigo(AmigosOpcionesDialog.getDialogContext(this.this$1.this$0), this.this$1.val$controlador.getDataManager().recuperarPerfilCazador(AmigosOpcionesDialog.getDialogContext(this.this$1.this$0)).getCazadorId(), AmigosOpcionesDialog.getAmigo(this.this$1.this$0).getAmigoCazadorId(), true, new AmigosOpcionesDialog$8$1$1(this));
    }
}
