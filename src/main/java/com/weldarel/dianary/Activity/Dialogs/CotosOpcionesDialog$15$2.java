package com.weldarel.dianary.Activity.Dialogs;

import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

class CotosOpcionesDialog$15$2 extends CustomSafeClickListener {
    public final CustomAlertDialog val$alertDialog;
    public final CotosOpcionesDialog$15 this$1;

    public CotosOpcionesDialog$15$2(CotosOpcionesDialog$15 this$1, CustomAlertDialog customAlertDialog) {
        this.this$1 = this$1;
        this.val$alertDialog = customAlertDialog;
    }

    @Override
    public void performClick(View v) {
        // The choice dialog is closed before the map screen opens.
        if (this.val$alertDialog != null && this.val$alertDialog.isShowing()) {
            this.val$alertDialog.dismiss();
        }
        Intent mapsPreIntent = new Intent(CotosOpcionesDialog.getHostContext(this.this$1.this$0), MapsCotosPreActivity.class);
        mapsPreIntent.putExtra("COTO", CotosOpcionesDialog.getCoto(this.this$1.this$0));
        // PENDING_ACTION 2 is the second button's option; the request code stays 4 for both
        // buttons.
        mapsPreIntent.putExtra("PENDING_ACTION", 2);
        mapsPreIntent.addFlags(131072);
        ((CotosActivity) CotosOpcionesDialog.getHostContext(this.this$1.this$0)).startActivityForResult(mapsPreIntent, 4);
    }
}
