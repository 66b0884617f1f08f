/*
 * Handles the server reply to the delete-only request sent by RechazarAmigoClickListener, reaching
 * the options dialog through clickListener.owner.borrarListener.dialog. Both outcomes first close
 * the loading dialog stored on that dialog. A reply with status 0 removes the friend from the
 * AmigosListActivity list and shows the delete success toast. Any other status, or an exception,
 * shows the delete error toast.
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

class RechazarAmigoCallback implements RespuestaGenericaCallback {
    public final RechazarAmigoClickListener clickListener;

    public RechazarAmigoCallback(RechazarAmigoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onError(Exception exception) {
        // The exception is recorded before any dialog work, so it is logged even if the UI calls
        // fail.
        FirebaseCrashlytics.getInstance().recordException(exception);

        // The loading dialog can be null if none was stored, and isShowing avoids dismissing one
        // that is already closed.
        if (AmigosOpcionesDialog.getLoadingDialog(clickListener.owner.borrarListener.dialog) != null && AmigosOpcionesDialog.getLoadingDialog(clickListener.owner.borrarListener.dialog).isShowing()) {
            AmigosOpcionesDialog.getLoadingDialog(clickListener.owner.borrarListener.dialog).dismiss();
        }

        SharedHelpers.showErrorToast(clickListener.owner.borrarListener.dialog, R.string.error_amigo_delete_toast, Toast.LENGTH_LONG);
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta respuesta) {
        if (AmigosOpcionesDialog.getLoadingDialog(clickListener.owner.borrarListener.dialog) != null && AmigosOpcionesDialog.getLoadingDialog(clickListener.owner.borrarListener.dialog).isShowing()) {
            AmigosOpcionesDialog.getLoadingDialog(clickListener.owner.borrarListener.dialog).dismiss();
        }

        // Only status 0 is success; for example, status 2 shows the error toast and leaves the
        // list unchanged.
        if (respuesta.getStatus() == 0) {
            ((AmigosListActivity) AmigosOpcionesDialog.getDialogContext(clickListener.owner.borrarListener.dialog)).deleteAmigo(AmigosOpcionesDialog.getAmigo(clickListener.owner.borrarListener.dialog).getAmigoId());

            Toasty.success(AmigosOpcionesDialog.getDialogContext(clickListener.owner.borrarListener.dialog), R.string.ok_amigo_delete_toast, Toast.LENGTH_LONG).show();
        } else {
            SharedHelpers.showErrorToast(clickListener.owner.borrarListener.dialog, R.string.error_amigo_delete_toast, Toast.LENGTH_LONG);
        }
    }
}
