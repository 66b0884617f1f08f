package com.weldarel.dianary.Activity.Dialogs;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Handles the reply to enabling emergency-contact status, using the dialog's own stored loading
 * dialog.
 */
class AmigosOpcionesDialog$8$1$1 implements RespuestaGenericaCallback {
    public final AmigosOpcionesDialog$8$1 this$2;

    public AmigosOpcionesDialog$8$1$1(AmigosOpcionesDialog$8$1 parent) {
        this.this$2 = parent;
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta respuestaGenerica) {
        // The loading dialog may be null or already closed, so it is dismissed only when it is
        // showing.
        if (AmigosOpcionesDialog.getLoadingDialog(this.this$2.this$1.this$0) != null && AmigosOpcionesDialog.getLoadingDialog(this.this$2.this$1.this$0).isShowing()) {
            AmigosOpcionesDialog.getLoadingDialog(this.this$2.this$1.this$0).dismiss();
        }
        // Only status 0 counts as success; every other status shows the same error as an exception
        // does.
        if (respuestaGenerica.getStatus() == 0) {
            // The local friend is flagged and pushed back to the list activity so that the list
            // shows the new status.
            AmigosOpcionesDialog.getAmigo(this.this$2.this$1.this$0).setContactoEmergencia(true);
            ((AmigosListActivity) AmigosOpcionesDialog.getDialogContext(this.this$2.this$1.this$0)).updateAmigoConDianary(AmigosOpcionesDialog.getAmigo(this.this$2.this$1.this$0));
            Toasty.success(AmigosOpcionesDialog.getDialogContext(this.this$2.this$1.this$0), R.string.ok_amigo_activar_contacto_emergencia_toast, 1).show();
            return;
        }
        SharedHelpers.showErrorToast(this.this$2.this$1.this$0, R.string.error_amigo_activar_contacto_emergencia_toast, 1);
    }

    @Override
    public void onError(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        if (AmigosOpcionesDialog.getLoadingDialog(this.this$2.this$1.this$0) != null && AmigosOpcionesDialog.getLoadingDialog(this.this$2.this$1.this$0).isShowing()) {
            AmigosOpcionesDialog.getLoadingDialog(this.this$2.this$1.this$0).dismiss();
        }
        SharedHelpers.showErrorToast(this.this$2.this$1.this$0, R.string.error_amigo_activar_contacto_emergencia_toast, 1);
    }
}
