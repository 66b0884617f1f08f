package com.weldarel.dianary.Activity.Dialogs;

import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/**
 * Click handler for the second button of the add-boundary choice dialog. It matches the first
 * button except that it sends pending action 2.
 */
class UltimoCotoOpcionesDialog$4$2 extends CustomSafeClickListener {
    
        public final UltimoCotoOpcionesDialog$4 this$1;
    
        public final CustomAlertDialog val$alertDialog;
    
        public UltimoCotoOpcionesDialog$4$2(UltimoCotoOpcionesDialog$4 this$1, CustomAlertDialog customAlertDialog) {
            this.this$1 = this$1;
            this.val$alertDialog = customAlertDialog;
        }
    
        @Override
        public void performClick(View v) {
            // Dismiss only when the dialog is present and still visible, so the dialog does not
            // linger over the map screen.
            if (this.val$alertDialog != null && this.val$alertDialog.isShowing()) {
                this.val$alertDialog.dismiss();
            }
            Intent intent = new Intent(UltimoCotoOpcionesDialog.getActivity(this.this$1.cotosDialog), MapsCotosPreActivity.class);
            intent.putExtra("COTO", UltimoCotoOpcionesDialog.getCoto(this.this$1.cotosDialog));
            // Request code 4 is shared with every other map launch in these handlers. Only
            // PENDING_ACTION tells the map screen which flow to start.
            intent.putExtra("PENDING_ACTION", 2);
            intent.addFlags(131072);
            ((NewHomeActivity) UltimoCotoOpcionesDialog.getActivity(this.this$1.cotosDialog)).startActivityForResult(intent, 4);
        }
    }
