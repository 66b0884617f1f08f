/*
 * Closes the sync-account confirmation dialog when cancel is pressed; no sync work is started.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * SyncAccountCancelListener - Cancelar sincronizar cuenta. En realidad cerrar diálogo.
 */
class SyncAccountCancelListener extends CustomSafeClickListener {

    public final CustomAlertDialog alertDialog;
    /**
     * Kept only to check whether the account activity is finishing.
     */
    public final SyncAccountClickListener syncListener;

    public SyncAccountCancelListener(SyncAccountClickListener parent, CustomAlertDialog dialog) {
        this.syncListener = parent;
        this.alertDialog = dialog;
    }

    @Override
    public void performClick(View view) {
        // Close alert:
        if (alertDialog != null && alertDialog.isShowing() && !syncListener.activity.isFinishing()) {
            // Skipped while the activity is finishing, when the window that hosts the dialog is
            // being torn down.
            alertDialog.dismiss();
        }
    }
}
