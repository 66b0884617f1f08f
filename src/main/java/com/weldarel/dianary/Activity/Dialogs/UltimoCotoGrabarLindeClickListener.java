/*
 * Handles the cancel button of the add-boundary choice dialog built by
 * UltimoCotoLindeClickListener. It closes that dialog and opens MapsCotosPreActivity for the
 * current coto with PENDING_ACTION 2.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class UltimoCotoGrabarLindeClickListener extends CustomSafeClickListener {
    
        /**
         * Kept so the options dialog, and through it the coto and the host activity, can still be
         * reached after that dialog has been dismissed.
         */
        public final UltimoCotoLindeClickListener clickListener;
    
        public final CustomAlertDialog alertDialog;
    
        public UltimoCotoGrabarLindeClickListener(UltimoCotoLindeClickListener clickListener, CustomAlertDialog customAlertDialog) {
            this.clickListener = clickListener;
            this.alertDialog = customAlertDialog;
        }
    
        @Override
        public void performClick(View v) {
            if (this.alertDialog != null && this.alertDialog.isShowing()) {
                this.alertDialog.dismiss();
            }
            Intent intent = new Intent(UltimoCotoOpcionesDialog.getActivity(this.clickListener.cotosDialog), MapsCotosPreActivity.class);
            intent.putExtra("COTO", UltimoCotoOpcionesDialog.getCoto(this.clickListener.cotosDialog));
            // UltimoCotoDibujarLindeClickListener sends 4 here, and both use request code 4. The
            // cast that follows requires the host activity to be a NewHomeActivity.
            intent.putExtra("PENDING_ACTION", 2);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ((NewHomeActivity) UltimoCotoOpcionesDialog.getActivity(this.clickListener.cotosDialog)).startActivityForResult(intent, 4);
        }
    }
