/*
 * Builds and shows the confirmation dialog for sharing the position in real time, with text that
 * depends on MapsActivity.isOnSighting(). It then wires the accept and cancel buttons to listeners
 * that keep a reference back to this runnable for the activity.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.R;

class MapsActivityShareConfirmRunnable implements Runnable {

    public final MapsActivity activity;

    public MapsActivityShareConfirmRunnable(MapsActivity mapsactivity)
    {
        activity = mapsactivity;
    }

    @Override
    public void run()
    {
        final CustomAlertDialog dialog = new CustomAlertDialog(activity, activity.getString(MapsActivity.isOnSighting() ? R.string.txt_enable_share_position_sighting_group_code_text : R.string.txt_enable_share_position_hunt_group_code_text), R.drawable.share_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, false, activity.getString(R.string.dialog_aceptar), activity.getString(R.string.dialog_cancelar));
        if (!activity.isFinishing())
            dialog.show();
        // Listeners are attached after show(); both receive the dialog so they can dismiss it.
        dialog.setBotonAceptarListener(new MapsActivityShareAcceptListener(this, dialog));
        dialog.setBotonCancelarListener(new MapsActivityShareCancelListener(this, dialog));
    }
}
