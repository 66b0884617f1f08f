/*
 * Handles the accept button of the boundary choice alert built by CotosLindeClickListener. It
 * closes the alert and starts MapsCotosPreActivity for a result, passing the coto and pending
 * action 4. The coto and the host come from the originating listener's options dialog, and the
 * cast requires that host to be a CotosActivity.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class CotosDibujarLindeClickListener extends CustomSafeClickListener {
    public final CustomAlertDialog alertDialog;
    public final CotosLindeClickListener clickListener;

    /**
     * Receives the alert after it is shown, so that this listener can dismiss it when tapped.
     */
    public CotosDibujarLindeClickListener(CotosLindeClickListener clickListener, CustomAlertDialog customAlertDialog) {
        this.clickListener = clickListener;
        this.alertDialog = customAlertDialog;
    }

    @Override
    public void performClick(View v) {
        // The choice dialog is closed before the map screen opens.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
        Intent mapsPreIntent = new Intent(CotosOpcionesDialog.getHostContext(this.clickListener.dialog), MapsCotosPreActivity.class);
        mapsPreIntent.putExtra("COTO", CotosOpcionesDialog.getCoto(this.clickListener.dialog));
        // PENDING_ACTION 4 tells MapsCotosPreActivity which boundary flow to start; the sibling
        // button sends 2.
        mapsPreIntent.putExtra("PENDING_ACTION", 4);
        // The result returns to CotosActivity under request code 4, the same code every boundary
        // launch uses.
        mapsPreIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((CotosActivity) CotosOpcionesDialog.getHostContext(this.clickListener.dialog)).startActivityForResult(mapsPreIntent, 4);
    }
}
