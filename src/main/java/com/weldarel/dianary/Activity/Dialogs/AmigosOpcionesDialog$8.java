package com.weldarel.dianary.Activity.Dialogs;

import android.view.View;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Click handler for making the friend an emergency contact: online check, then a confirmation
 * whose accept button ($8$1) sends the request.
 */
class AmigosOpcionesDialog$8 extends CustomSafeClickListener {
    public final AmigosOpcionesDialog this$0;
    public final Controlador val$controlador;

    public AmigosOpcionesDialog$8(AmigosOpcionesDialog amigosOpcionesDialog, Controlador controlador) {
        this.this$0 = amigosOpcionesDialog;
        this.val$controlador = controlador;
    }

    @Override
    public void performClick(View view) {
        this.this$0.dismiss();
        if (!this.val$controlador.isOnlineAndServerUp(AmigosOpcionesDialog.getDialogContext(this.this$0))) {
            Toasty.noInternetConnection(AmigosOpcionesDialog.getDialogContext(this.this$0), R.string.toast_offline, 0).show();
            return;
        }
        CustomAlertDialog alertDialog = new CustomAlertDialog(AmigosOpcionesDialog.getDialogContext(this.this$0), AmigosOpcionesDialog.getDialogContext(this.this$0).getString(R.string.text_confirmation_activar_contacto_emergencia_amigo), R.drawable.sos, CustomAlertDialog.CABECERA_COLOR_NONE, true, true,
                AmigosOpcionesDialog.getDialogContext(this.this$0).getString(R.string.dialog_aceptar), AmigosOpcionesDialog.getDialogContext(this.this$0).getString(R.string.dialog_cancelar));
        alertDialog.show();
        alertDialog.setBotonAceptarListener(new AmigosOpcionesDialog$8$1(this, alertDialog));
        alertDialog.setBotonCancelarListener(new CancelarActivarContactoListener(alertDialog));
    }
}
