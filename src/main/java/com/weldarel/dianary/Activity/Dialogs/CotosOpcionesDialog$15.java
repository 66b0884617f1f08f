package com.weldarel.dianary.Activity.Dialogs;

import android.content.Intent;
import android.view.View;

import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CotosOpcionesDialog$15 extends CustomSafeClickListener {
    public final boolean val$withBoundary;
    public final CotosOpcionesDialog this$0;

    public CotosOpcionesDialog$15(CotosOpcionesDialog this$0, boolean withBoundary) {
        this.this$0 = this$0;
        this.val$withBoundary = withBoundary;
    }

    @Override
    public void performClick(View v) {
        this.this$0.dismiss();
        // Boundary actions need isAddLinde. Without it the warning differs depending on whether a
        // boundary already exists.
        if (CotosOpcionesDialog.getCoto(this.this$0).isAddLinde()) {
            // An existing boundary opens the map with action 6, so neither the recording nor the
            // drawing state is consulted.
            if (CotosOpcionesDialog.getCoto(this.this$0).isHasLinde()) {
                Intent intent = new Intent(CotosOpcionesDialog.getHostContext(this.this$0), MapsCotosPreActivity.class);
                intent.putExtra("COTO", CotosOpcionesDialog.getCoto(this.this$0));
                intent.putExtra("PENDING_ACTION", 6);
                intent.addFlags(131072);
                ((CotosActivity) CotosOpcionesDialog.getHostContext(this.this$0)).startActivityForResult(intent, 4);
            } else if (CotosOpcionesDialog.getControlador(this.this$0).getCurrentBoundaryRecording() == null || !this.val$withBoundary) {
                // An in-progress drawing is resumed with action 5 under the same withBoundary
                // condition. If neither applies, the user picks between actions 4 and 2.
                if (CotosOpcionesDialog.getControlador(this.this$0).getCurrentBoundaryDrawing() == null || !this.val$withBoundary) {
                    final CustomAlertDialog alertDialog = new CustomAlertDialog(CotosOpcionesDialog.getHostContext(this.this$0), CotosOpcionesDialog.getHostContext(this.this$0).getString(R.string.text_select_option_add_boundary), R.drawable.why_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, CotosOpcionesDialog.getHostContext(this.this$0).getString(R.string.dialog_select_option_add_boundary_btn1_txt), CotosOpcionesDialog.getHostContext(this.this$0).getString(R.string.dialog_select_option_add_boundary_btn2_txt));
                    alertDialog.show();
                    // The listeners are attached after show(); each one closes this alert itself.
                    alertDialog.setBotonAceptarListener(new CotosOpcionesDialog$15$1(this, alertDialog));
                    alertDialog.setBotonCancelarListener(new CotosOpcionesDialog$15$2(this, alertDialog));
                } else {
                    Intent intent = new Intent(CotosOpcionesDialog.getHostContext(this.this$0), MapsCotosPreActivity.class);
                    intent.putExtra("COTO", CotosOpcionesDialog.getCoto(this.this$0));
                    intent.putExtra("PENDING_ACTION", 5);
                    intent.addFlags(131072);
                    ((CotosActivity) CotosOpcionesDialog.getHostContext(this.this$0)).startActivityForResult(intent, 4);
                }
            } else {
                Intent intent = new Intent(CotosOpcionesDialog.getHostContext(this.this$0), MapsCotosPreActivity.class);
                intent.putExtra("COTO", CotosOpcionesDialog.getCoto(this.this$0));
                intent.putExtra("PENDING_ACTION", 3);
                intent.addFlags(131072);
                ((CotosActivity) CotosOpcionesDialog.getHostContext(this.this$0)).startActivityForResult(intent, 4);
            }
        } else if (CotosOpcionesDialog.getCoto(this.this$0).isHasLinde()) {
            Toasty.warning(CotosOpcionesDialog.getHostContext(this.this$0), R.string.CotosOpcionesDialog_errorLinde, 1).show();
        } else {
            Toasty.warning(CotosOpcionesDialog.getHostContext(this.this$0), R.string.CotosOpcionesDialog_errorAddLinde, 1).show();
        }
    }
}
