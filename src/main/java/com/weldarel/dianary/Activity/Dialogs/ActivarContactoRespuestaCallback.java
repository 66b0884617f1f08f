/*
 * Receives the server's answer to the activation request started by
 * ConfirmarActivarContactoListener and updates the screen. Both outcomes first close the loading
 * dialog that the confirmation listener stored on the options dialog. A status of 0 marks the
 * friend as an emergency contact locally and pushes the change to the friend list. Any other
 * status, or an exception, shows a short error toast, and exceptions are also recorded in
 * Crashlytics.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class ActivarContactoRespuestaCallback implements RespuestaGenericaCallback{

    /**
     * Through confirmacion.listener.amigosOpcionesDialog the callback reaches the loading dialog,
     * the friend and the context.
     */
    private final ConfirmarActivarContactoListener confirmacion;

    ActivarContactoRespuestaCallback(ConfirmarActivarContactoListener confirmacion) {
        this.confirmacion = confirmacion;
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta response) {
        // Guarded because the loading dialog may be null or already closed, so only a showing
        // dialog is dismissed.
        if(AmigosOpcionesDialog.getLoadingDialog(confirmacion.listener.amigosOpcionesDialog) != null && AmigosOpcionesDialog.getLoadingDialog(confirmacion.listener.amigosOpcionesDialog).isShowing()){
            AmigosOpcionesDialog.getLoadingDialog(confirmacion.listener.amigosOpcionesDialog).dismiss();
        }
        // Only status 0 counts as success; for example, status 1 goes to the error toast and
        // leaves the friend's flag untouched.
        if (response.getStatus() == 0) {
            // The local flag is set only after the server accepts. The dialog context is then cast
            // to AmigosListActivity so the list can redraw this friend, and a context of any other
            // type throws ClassCastException.
            AmigosOpcionesDialog.getAmigo(confirmacion.listener.amigosOpcionesDialog).setContactoEmergencia(true);
            ((AmigosListActivity) AmigosOpcionesDialog.getDialogContext(confirmacion.listener.amigosOpcionesDialog)).updateAmigoConDianary(AmigosOpcionesDialog.getAmigo(confirmacion.listener.amigosOpcionesDialog));
            Toasty.success(AmigosOpcionesDialog.getDialogContext(confirmacion.listener.amigosOpcionesDialog), R.string.ok_amigo_activar_contacto_emergencia_toast, Toast.LENGTH_LONG).show();
        }
        else {
            Toasty.error(AmigosOpcionesDialog.getDialogContext(confirmacion.listener.amigosOpcionesDialog), R.string.error_amigo_activar_contacto_emergencia_toast, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(Exception error) {
        // Recorded before any UI step, so the exception is logged even if a later step throws.
        FirebaseCrashlytics.getInstance().recordException(error);
        if(AmigosOpcionesDialog.getLoadingDialog(confirmacion.listener.amigosOpcionesDialog) != null && AmigosOpcionesDialog.getLoadingDialog(confirmacion.listener.amigosOpcionesDialog).isShowing()){
            AmigosOpcionesDialog.getLoadingDialog(confirmacion.listener.amigosOpcionesDialog).dismiss();
        }
        Toasty.error(AmigosOpcionesDialog.getDialogContext(confirmacion.listener.amigosOpcionesDialog), R.string.error_amigo_activar_contacto_emergencia_toast, Toast.LENGTH_SHORT).show();
    }
}
