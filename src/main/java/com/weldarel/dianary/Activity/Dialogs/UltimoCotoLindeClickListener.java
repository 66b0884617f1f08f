/*
 * Routes the add-boundary option to a map action or a warning. The choice depends on the coto's
 * isAddLinde and isHasLinde flags and on any boundary recording or drawing held by the manager.
 * Every map launch opens MapsCotosPreActivity with the coto, a PENDING_ACTION value and request
 * code 4, through a cast to NewHomeActivity. When nothing is opened directly, it shows a
 * two-button choice dialog whose buttons are handled by UltimoCotoDibujarLindeClickListener and
 * UltimoCotoGrabarLindeClickListener.
 */
package com.weldarel.dianary.Activity.Dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.CurrentBoundary;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Handler for the add-boundary option. esperando is fixed when the handler is built, so a
 * boundary in progress is only resumed if that flag was true at that moment.
 */
class UltimoCotoLindeClickListener extends CustomSafeClickListener {
    
        /**
         * The options dialog that supplies the coto, the activity and the manager. It is also
         * reached by the choice-dialog buttons through this listener.
         */
        public final UltimoCotoOpcionesDialog cotosDialog;
        public final boolean esperando;
    
        public UltimoCotoLindeClickListener(UltimoCotoOpcionesDialog cotosDialog, boolean esperando) {
            this.cotosDialog = cotosDialog;
            this.esperando = esperando;
        }
    
        @Override
        public void performClick(View v) {
            // The options dialog closes before any branch runs, including the branches that only
            // show warning toasts.
            this.cotosDialog.dismiss();
            if (UltimoCotoOpcionesDialog.getCoto(this.cotosDialog).isAddLinde()) {
                // A coto that allows adding and already has a boundary goes straight to
                // PENDING_ACTION 6, ahead of the recording and drawing checks.
                if (UltimoCotoOpcionesDialog.getCoto(this.cotosDialog).isHasLinde()) {
                    Intent intent = new Intent(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), MapsCotosPreActivity.class);
                    intent.putExtra("COTO", UltimoCotoOpcionesDialog.getCoto(this.cotosDialog));
                    intent.putExtra("PENDING_ACTION", 6);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((NewHomeActivity) UltimoCotoOpcionesDialog.getActivity(this.cotosDialog)).startActivityForResult(intent, 4);
                    return;
                }
                CurrentBoundary currentBoundaryRecording = UltimoCotoOpcionesDialog.getManager(this.cotosDialog).getCurrentBoundaryRecording();
                // A recording in progress with esperando false is not resumed. It falls
                // through to the drawing check and then to the choice dialog.
                if (currentBoundaryRecording != null && this.esperando) {
                    Intent intent = new Intent(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), MapsCotosPreActivity.class);
                    intent.putExtra("COTO", UltimoCotoOpcionesDialog.getCoto(this.cotosDialog));
                    intent.putExtra("PENDING_ACTION", 3);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((NewHomeActivity) UltimoCotoOpcionesDialog.getActivity(this.cotosDialog)).startActivityForResult(intent, 4);
                    return;
                } else if (UltimoCotoOpcionesDialog.getManager(this.cotosDialog).getCurrentBoundaryDrawing() != null && this.esperando) {
                    Intent intent = new Intent(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), MapsCotosPreActivity.class);
                    intent.putExtra("COTO", UltimoCotoOpcionesDialog.getCoto(this.cotosDialog));
                    intent.putExtra("PENDING_ACTION", 5);
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    ((NewHomeActivity) UltimoCotoOpcionesDialog.getActivity(this.cotosDialog)).startActivityForResult(intent, 4);
                    return;
                }
                CustomAlertDialog alertDialog = new CustomAlertDialog(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), UltimoCotoOpcionesDialog.getActivity(this.cotosDialog).getString(R.string.text_select_option_add_boundary), R.drawable.why_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true, UltimoCotoOpcionesDialog.getActivity(this.cotosDialog).getString(R.string.dialog_select_option_add_boundary_btn1_txt), UltimoCotoOpcionesDialog.getActivity(this.cotosDialog).getString(R.string.dialog_select_option_add_boundary_btn2_txt));
                alertDialog.show();
                // The accept button leads to PENDING_ACTION 4, and the cancel button leads to 2.
                alertDialog.setBotonAceptarListener(new UltimoCotoDibujarLindeClickListener(this, alertDialog));
                alertDialog.setBotonCancelarListener(new UltimoCotoGrabarLindeClickListener(this, alertDialog));
                return;
            } else if (UltimoCotoOpcionesDialog.getCoto(this.cotosDialog).isHasLinde()) {
                Toasty.warning(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), R.string.CotosOpcionesDialog_errorLinde, Toast.LENGTH_LONG).show();
                return;
            } else {
                Toasty.warning(UltimoCotoOpcionesDialog.getActivity(this.cotosDialog), R.string.CotosOpcionesDialog_errorAddLinde, Toast.LENGTH_LONG).show();
                return;
            }
        }
    }
