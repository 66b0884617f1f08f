/*
 * Accept button of the stop-hunting confirmation that StopHuntingClickListener shows while an
 * event is running. It closes the pause dialog if it is shown, shows the map layer, and hands the
 * confirmation dialog itself to requestFinishOnHuntingMapsActivity rather than dismissing it here.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;

/** Confirmacion de detencion de hunt. */
class ConfirmStopHuntingListener extends CustomSafeClickListener {

    public final StopHuntingClickListener owner;
    public final CustomAlertDialog confirmDialog;

    public ConfirmStopHuntingListener(StopHuntingClickListener owner, CustomAlertDialog confirmDialog) {
        this.owner = owner;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void performClick(View v) {
        if(MapsActivity.getPauseDialog(owner.activity) != null && MapsActivity.getPauseDialog(owner.activity).isShowing() && !owner.activity.isFinishing())
            MapsActivity.getPauseDialog(owner.activity).dismiss();
        MapsActivity.callShowMapLayer(owner.activity);
        // On the no-event path, StopHuntingClickListener passes null here because no confirmation
        // dialog exists.
        MapsActivity.requestFinishOnHuntingMapsActivity(owner.activity, confirmDialog);
    }
}
