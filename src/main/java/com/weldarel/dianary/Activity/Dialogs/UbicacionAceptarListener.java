/*
 * The accept button of the location-permission prompt built by UbicacionClickListener. It closes
 * the prompt and opens PermisosAplicacionActivity, with REORDER_TO_FRONT reusing an instance
 * already in the task.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.PermisosAplicacionActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class UbicacionAceptarListener extends CustomSafeClickListener {

    /**
     * Used only to reach the options dialog's host context for starting the permissions activity.
     */
    public final UbicacionClickListener listener;
    public final CustomAlertDialog alertDialog;

    public UbicacionAceptarListener(UbicacionClickListener listener, CustomAlertDialog alertDialog) {
        this.listener = listener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View v) {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }

        Intent i = new Intent(listener.dialog.getHostContext(), PermisosAplicacionActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.dialog.getHostContext().startActivity(i);
    }
}
