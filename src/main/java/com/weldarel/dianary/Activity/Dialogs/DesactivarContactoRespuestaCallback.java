/*
 * Receives the server's answer to the deactivation request started by
 * ConfirmarDesactivarContactoListener. Both outcomes first close the loading dialog stored on the
 * options dialog. A status of 0 clears the friend's emergency-contact flag and refreshes the
 * friend list. Any other status, or an exception, goes through SharedHelpers.showErrorToast with
 * the options dialog and a long duration, and exceptions are also recorded in Crashlytics.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class DesactivarContactoRespuestaCallback implements RespuestaGenericaCallback{

    private final ConfirmarDesactivarContactoListener confirmacion;

    DesactivarContactoRespuestaCallback(ConfirmarDesactivarContactoListener confirmacion) {
        this.confirmacion = confirmacion;
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta response) {
        // Guarded because the loading dialog may be null or already closed.
        if(AmigosOpcionesDialog.getLoadingDialog(confirmacion.listener.amigosOpcionesDialog) != null && AmigosOpcionesDialog.getLoadingDialog(confirmacion.listener.amigosOpcionesDialog).isShowing()){
            AmigosOpcionesDialog.getLoadingDialog(confirmacion.listener.amigosOpcionesDialog).dismiss();
        }
        // Only status 0 counts as success; any other value keeps the local flag as it was and goes
        // to the error branch.
        if (response.getStatus() == 0) {
            // The flag is cleared only after the server accepts. The context is then cast to
            // AmigosListActivity to redraw the friend, and a context of any other type throws
            // ClassCastException.
            AmigosOpcionesDialog.getAmigo(confirmacion.listener.amigosOpcionesDialog).setContactoEmergencia(false);
            ((AmigosListActivity) AmigosOpcionesDialog.getDialogContext(confirmacion.listener.amigosOpcionesDialog)).updateAmigoConDianary(AmigosOpcionesDialog.getAmigo(confirmacion.listener.amigosOpcionesDialog));
            Toasty.success(AmigosOpcionesDialog.getDialogContext(confirmacion.listener.amigosOpcionesDialog), R.string.ok_amigo_desactivar_contacto_emergencia_toast, Toast.LENGTH_LONG).show();
        }
        else {
            SharedHelpers.showErrorToast(confirmacion.listener.amigosOpcionesDialog, R.string.error_amigo_desactivar_contacto_emergencia_toast, Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onError(Exception error) {
        // Recorded before closing the loading dialog, so the exception is logged even if a later
        // UI step throws.
        FirebaseCrashlytics.getInstance().recordException(error);
        if(AmigosOpcionesDialog.getLoadingDialog(confirmacion.listener.amigosOpcionesDialog) != null && AmigosOpcionesDialog.getLoadingDialog(confirmacion.listener.amigosOpcionesDialog).isShowing()){
            AmigosOpcionesDialog.getLoadingDialog(confirmacion.listener.amigosOpcionesDialog).dismiss();
        }
        SharedHelpers.showErrorToast(confirmacion.listener.amigosOpcionesDialog, R.string.error_amigo_desactivar_contacto_emergencia_toast, Toast.LENGTH_LONG);
    }
}
