/*
 * Handles the server reply to the delete-and-block request sent by BloquearAmigoClickListener,
 * reaching the friend options dialog through clickListener.owner.borrarListener.dialog. Both
 * outcomes first close the loading dialog that the click listener stored on that dialog. A reply
 * with status 0 removes the friend from the AmigosListActivity list and shows a success toast. Any
 * other status, or an exception, shows the delete-and-block error toast instead.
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

class BloquearAmigoCallback implements RespuestaGenericaCallback {
    public final BloquearAmigoClickListener clickListener;

    public BloquearAmigoCallback(BloquearAmigoClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onError(Exception exception) {
        // The exception is recorded in Crashlytics before any dialog work, so it is logged even if
        // the later UI calls throw.
        FirebaseCrashlytics.getInstance().recordException(exception);

        // No loading dialog may have been stored, so this checks for null first; the isShowing
        // check avoids dismissing one that is already closed.
        if (AmigosOpcionesDialog.getLoadingDialog(clickListener.owner.borrarListener.dialog) != null && AmigosOpcionesDialog.getLoadingDialog(clickListener.owner.borrarListener.dialog).isShowing()) {
            AmigosOpcionesDialog.getLoadingDialog(clickListener.owner.borrarListener.dialog).dismiss();
        }

        SharedHelpers.showErrorToast(clickListener.owner.borrarListener.dialog, R.string.error_amigo_delete_and_block_toast, Toast.LENGTH_LONG);
    }

    @Override
    public void onRespuesta(MensajeGenericoRespuesta respuesta) {
        if (AmigosOpcionesDialog.getLoadingDialog(clickListener.owner.borrarListener.dialog) != null && AmigosOpcionesDialog.getLoadingDialog(clickListener.owner.borrarListener.dialog).isShowing()) {
            AmigosOpcionesDialog.getLoadingDialog(clickListener.owner.borrarListener.dialog).dismiss();
        }

        // Only status 0 counts as success; for example, status 1 goes to the error toast and the
        // friend stays in the list. The context is cast to AmigosListActivity, so the options
        // dialog must have been opened from that activity.
        if (respuesta.getStatus() == 0) {
            ((AmigosListActivity) AmigosOpcionesDialog.getDialogContext(clickListener.owner.borrarListener.dialog)).deleteAmigo(AmigosOpcionesDialog.getAmigo(clickListener.owner.borrarListener.dialog).getAmigoId());

            Toasty.success(AmigosOpcionesDialog.getDialogContext(clickListener.owner.borrarListener.dialog), R.string.ok_amigo_delete_and_block_toast, Toast.LENGTH_LONG).show();
        } else {
            SharedHelpers.showErrorToast(clickListener.owner.borrarListener.dialog, R.string.error_amigo_delete_and_block_toast, Toast.LENGTH_LONG);
        }
    }
}
