/*
 * Answers the request that makes an AmigosOpcionesDialog friend an emergency contact, reaching
 * that dialog through the confirm listener's clickListener. Both callbacks first dismiss the
 * dialog's loading dialog if it is showing. Status 0 marks the friend, updates the
 * AmigosListActivity list and shows a success toast, while any other status or an error shows the
 * same error toast.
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

class AmigosActivarContactoCallback implements RespuestaGenericaCallback {
    public final AmigosConfirmarContactoClickListener confirmListener;

    public AmigosActivarContactoCallback(AmigosConfirmarContactoClickListener parent) {
        this.confirmListener = parent;
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta respuestaGenerica) {
        // The loading dialog may be null or already closed, so it is dismissed only when it is
        // present and showing.
        if (AmigosOpcionesDialog.getLoadingDialog(this.confirmListener.clickListener.dialog) != null && AmigosOpcionesDialog.getLoadingDialog(this.confirmListener.clickListener.dialog).isShowing()) {
            AmigosOpcionesDialog.getLoadingDialog(this.confirmListener.clickListener.dialog).dismiss();
        }
        if (respuestaGenerica.getStatus() == 0) {
            // The flag is set before the friend is handed to the list, and the cast there needs
            // the dialog's context to be an AmigosListActivity.
            AmigosOpcionesDialog.getAmigo(this.confirmListener.clickListener.dialog).setContactoEmergencia(true);
            ((AmigosListActivity) AmigosOpcionesDialog.getDialogContext(this.confirmListener.clickListener.dialog)).updateAmigoConDianary(AmigosOpcionesDialog.getAmigo(this.confirmListener.clickListener.dialog));
            Toasty.success(AmigosOpcionesDialog.getDialogContext(this.confirmListener.clickListener.dialog), R.string.ok_amigo_activar_contacto_emergencia_toast, Toast.LENGTH_LONG).show();
            return;
        }
        SharedHelpers.showErrorToast(this.confirmListener.clickListener.dialog, R.string.error_amigo_activar_contacto_emergencia_toast, Toast.LENGTH_LONG);
    }

    @Override
    public void onError(Exception e) {
        // The error is recorded to Crashlytics before the toast, and the user sees the same
        // message as for a non-zero status.
        FirebaseCrashlytics.getInstance().recordException(e);
        if (AmigosOpcionesDialog.getLoadingDialog(this.confirmListener.clickListener.dialog) != null && AmigosOpcionesDialog.getLoadingDialog(this.confirmListener.clickListener.dialog).isShowing()) {
            AmigosOpcionesDialog.getLoadingDialog(this.confirmListener.clickListener.dialog).dismiss();
        }
        SharedHelpers.showErrorToast(this.confirmListener.clickListener.dialog, R.string.error_amigo_activar_contacto_emergencia_toast, Toast.LENGTH_LONG);
    }
}
