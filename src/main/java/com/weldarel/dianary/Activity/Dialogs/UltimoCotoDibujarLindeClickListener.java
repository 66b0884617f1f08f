/*
 * Handles the accept button of the add-boundary choice dialog built by
 * UltimoCotoLindeClickListener. It closes that dialog and opens MapsCotosPreActivity for the
 * current coto with PENDING_ACTION 4.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class UltimoCotoDibujarLindeClickListener extends CustomSafeClickListener {
    
        public final UltimoCotoLindeClickListener clickListener;
    
        /**
         * The choice dialog this button belongs to. It is closed only when non-null and showing.
         */
        public final CustomAlertDialog alertDialog;
    
        public UltimoCotoDibujarLindeClickListener(UltimoCotoLindeClickListener clickListener, CustomAlertDialog customAlertDialog) {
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
            // UltimoCotoGrabarLindeClickListener sends 2 here, and both use request code 4. The
            // cast used for startActivityForResult requires the host activity to be a
            // NewHomeActivity.
            intent.putExtra("PENDING_ACTION", 4);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            ((NewHomeActivity) UltimoCotoOpcionesDialog.getActivity(this.clickListener.cotosDialog)).startActivityForResult(intent, 4);
        }
    }
