/*
 * Routes a coto's boundary option to a map flow. After closing the options dialog, it reads the
 * coto's isAddLinde and isHasLinde flags and the controller's current boundary recording and
 * drawing. It then starts MapsCotosPreActivity for a result with pending action 6, 3 or 5, opens a
 * choice alert whose buttons send 4 or 2, or shows a warning toast. Every map launch uses request
 * code 4 and requires the host context to be a CotosActivity.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class CotosLindeClickListener extends CustomSafeClickListener {
    /**
     * When false, any recording or drawing in progress is ignored and the choice alert is shown
     * instead.
     */
    public final boolean withBoundary;
    public final CotosOpcionesDialog dialog;

    public CotosLindeClickListener(CotosOpcionesDialog dialog, boolean withBoundary) {
        this.dialog = dialog;
        this.withBoundary = withBoundary;
    }

    @Override
    public void performClick(View v) {
        // Closed before the flags are read, so the warnings and the alert appear over the host
        // screen.
        this.dialog.dismiss();
        // Boundary actions need isAddLinde. Without it the warning differs depending on whether a
        // boundary already exists.
        if (CotosOpcionesDialog.getCoto(this.dialog).isAddLinde()) {
            // An existing boundary opens the map with action 6, so neither the recording nor the
            // drawing state is consulted.
            if (CotosOpcionesDialog.getCoto(this.dialog).isHasLinde()) {
                Intent intent = new Intent(CotosOpcionesDialog.getHostContext(this.dialog), MapsCotosPreActivity.class);
                intent.putExtra("COTO", CotosOpcionesDialog.getCoto(this.dialog));
                intent.putExtra("PENDING_ACTION", 6);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((CotosActivity) CotosOpcionesDialog.getHostContext(this.dialog)).startActivityForResult(intent, 4);
            } else if (CotosOpcionesDialog.getControlador(this.dialog).getCurrentBoundaryRecording() == null || !this.withBoundary) {
                // An in-progress drawing is resumed with action 5 under the same withBoundary
                // condition. If neither applies, the user picks between actions 4 and 2.
                if (CotosOpcionesDialog.getControlador(this.dialog).getCurrentBoundaryDrawing() == null || !this.withBoundary) {
                    // Reached when isAddLinde is true, no boundary exists, and either withBoundary
                    // is false or both the recording and the drawing are null. The alert's accept
                    // and cancel buttons get the two listeners below.
                    final CustomAlertDialog alertDialog = new CustomAlertDialog(CotosOpcionesDialog.getHostContext(this.dialog), CotosOpcionesDialog.getHostContext(this.dialog).getString(R.string.text_select_option_add_boundary), R.drawable.why_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, CotosOpcionesDialog.getHostContext(this.dialog).getString(R.string.dialog_select_option_add_boundary_btn1_txt), CotosOpcionesDialog.getHostContext(this.dialog).getString(R.string.dialog_select_option_add_boundary_btn2_txt));
                    alertDialog.show();
                    // The listeners are attached after show(); each one closes this alert itself.
                    alertDialog.setBotonAceptarListener(new CotosDibujarLindeClickListener(this, alertDialog));
                    alertDialog.setBotonCancelarListener(new CotosGrabarLindeClickListener(this, alertDialog));
                } else {
                    // Reached only when withBoundary is true, the recording is null and a drawing
                    // exists; a false withBoundary would have led to the alert instead.
                    Intent intent = new Intent(CotosOpcionesDialog.getHostContext(this.dialog), MapsCotosPreActivity.class);
                    intent.putExtra("COTO", CotosOpcionesDialog.getCoto(this.dialog));
                    intent.putExtra("PENDING_ACTION", 5);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((CotosActivity) CotosOpcionesDialog.getHostContext(this.dialog)).startActivityForResult(intent, 4);
                }
            } else {
                // Reached when a recording exists and withBoundary is true. For example, with
                // isAddLinde true, isHasLinde false, a non-null recording and withBoundary true,
                // action 3 is sent. With withBoundary false, the same coto gets the choice alert
                // instead.
                Intent intent = new Intent(CotosOpcionesDialog.getHostContext(this.dialog), MapsCotosPreActivity.class);
                intent.putExtra("COTO", CotosOpcionesDialog.getCoto(this.dialog));
                intent.putExtra("PENDING_ACTION", 3);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                ((CotosActivity) CotosOpcionesDialog.getHostContext(this.dialog)).startActivityForResult(intent, 4);
            }
        } else if (CotosOpcionesDialog.getCoto(this.dialog).isHasLinde()) {
            // Neither warning path opens a map, so without isAddLinde an existing boundary is not
            // shown from here.
            Toasty.warning(CotosOpcionesDialog.getHostContext(this.dialog), R.string.CotosOpcionesDialog_errorLinde, Toast.LENGTH_LONG).show();
        } else {
            Toasty.warning(CotosOpcionesDialog.getHostContext(this.dialog), R.string.CotosOpcionesDialog_errorAddLinde, Toast.LENGTH_LONG).show();
        }
    }
}
