/*
 * Starts the account sync flow. When online and the server is up, it builds a confirmation dialog
 * and binds SyncAccountConfirmListener and SyncAccountCancelListener to its buttons; when offline
 * it only shows a toast. Unlike the renewal listeners, it uses the activity itself as its context.
 */
package com.weldarel.dianary.Activity;

import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * SyncAccountClickListener - Click listener para sincronizar la cuenta con el servicio.
 */
class SyncAccountClickListener extends CustomSafeClickListener {

    /**
     * Public so that both dialog listeners and the work observer can reach the activity through
     * this listener.
     */
    public final CuentaActivity activity;

    public SyncAccountClickListener (CuentaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View view) {
        CustomAlertDialog dialog;

        // Check si estamos online
        if (!activity.appManager.isOnlineAndServerUp(activity)) {
            // Offline, no dialog is built, so no sync can be started from this click.
            Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        } else {
            // Mostramos confirmación:
            dialog = new CustomAlertDialog(activity,
                    activity.getString(R.string.text_confirmation_sync_account),
                    R.drawable.renove_w,
                    CustomAlertDialog.CABECERA_COLOR_MAIN,
                    true,
                    true,
                    activity.getString(R.string.dialog_aceptar),
                    activity.getString(R.string.dialog_cancelar));

            // The dialog is shown only while the activity is not finishing, because Android cannot
            // show a window for an activity that is going away; the listeners below are attached
            // either way.
            if (!activity.isFinishing()) {
                dialog.show();
            }

            // Add listeners:
            dialog.setBotonAceptarListener(new SyncAccountConfirmListener(this, dialog, activity));
            // This listener is passed to both buttons, so they can check isFinishing on the
            // activity.
            dialog.setBotonCancelarListener(new SyncAccountCancelListener(this, dialog));
        }
    }
}
