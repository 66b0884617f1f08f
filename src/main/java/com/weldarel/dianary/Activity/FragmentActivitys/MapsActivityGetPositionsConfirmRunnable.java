/*
 * Shows the dialog that asks the user to confirm getting group positions. It attaches accept and
 * cancel listeners that both hold this runnable, through which they reach the activity.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.R;

class MapsActivityGetPositionsConfirmRunnable implements Runnable {

    public final MapsActivity activity;

    public MapsActivityGetPositionsConfirmRunnable(MapsActivity mapsactivity)
    {
        activity = mapsactivity;
    }

    @Override
    public void run()
    {
        final CustomAlertDialog dialog = new CustomAlertDialog(activity, activity.getString(R.string.txt_enable_get_position_group_code_text), R.drawable.share_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, false, activity.getString(R.string.dialog_aceptar), activity.getString(R.string.dialog_cancelar));
        // The dialog is still built and wired when the activity is finishing; it is just not
        // shown.
        if (!activity.isFinishing())
            dialog.show();
        // The listeners are attached after show(), so they must be set before the user can press a
        // button.
        dialog.setBotonAceptarListener(new MapsActivityGetPositionsAcceptListener(this, dialog));
        dialog.setBotonCancelarListener(new MapsActivityGetPositionsCancelListener(this, dialog));
    }
}
