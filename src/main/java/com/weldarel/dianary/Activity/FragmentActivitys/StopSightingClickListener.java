/*
 * Stops the sighting when tapped. If EventInProgressService.RUNNING is false, it stops at once: it
 * closes the pause dialog, shows the map layer and finishes with no dialog. If it is true, it
 * shows a confirmation dialog whose buttons lead to ConfirmStopSightingListener or
 * DismissSightingDialogListener.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.R;

/** Detiene el avistamiento; si hay un evento en curso pide confirmación. */
class StopSightingClickListener extends CustomSafeClickListener {

    public final MapsActivity activity;

    public StopSightingClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        // The static flag is read at tap time, so the same button can take either path from one
        // tap to the next.
        if(!EventInProgressService.RUNNING) {
            if(MapsActivity.getPauseDialog(activity) != null && MapsActivity.getPauseDialog(activity).isShowing() && !activity.isFinishing())
                MapsActivity.getPauseDialog(activity).dismiss();
            MapsActivity.callShowMapLayer(activity);
            // Null tells the finish call that there is no confirmation dialog to handle.
            MapsActivity.finishOnSightingWithDialog(activity, null);
        } else {
            final CustomAlertDialog confirmDialog = new CustomAlertDialog(activity, activity.getString(R.string.dialog_confirm_stop_on_sighting), R.drawable.stop_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, true);
            confirmDialog.setBotonAceptarListener(new ConfirmStopSightingListener(this, confirmDialog));
            confirmDialog.setBotonCancelarListener(new DismissSightingDialogListener(this, confirmDialog));
            // No dialog is shown once the activity is finishing, so the tap then has no effect.
            if(!activity.isFinishing())
                confirmDialog.show();
        }
    }
}
