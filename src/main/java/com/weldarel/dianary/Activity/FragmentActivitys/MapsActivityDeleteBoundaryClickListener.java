/*
 * Asks for confirmation before the current coto's boundary is deleted. The dialog gets a confirm
 * listener that performs the deletion and a cancel listener that only closes it. Both receive this
 * listener, through which they reach the activity, and the dialog itself so they can dismiss it.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

class MapsActivityDeleteBoundaryClickListener extends CustomSafeClickListener {
    public final MapsActivity activity;

    public MapsActivityDeleteBoundaryClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        final CustomAlertDialog alertDialog = new CustomAlertDialog(activity, activity.getString(R.string.dialog_confirm_boundary_delete),
                R.drawable.trash_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, activity.getString(R.string.dialog_borrar), activity.getString(R.string.dialog_cancelar));
        // Both buttons are wired before the dialog is shown, so neither can be pressed without a
        // listener.
        alertDialog.setBotonAceptarListener(new MapsActivityDeleteBoundaryConfirmListener(this, alertDialog));

        alertDialog.setBotonCancelarListener(new MapsActivityDeleteBoundaryCancelListener(this, alertDialog));

        // Skipped when the activity is finishing, since showing a dialog then can fail with a bad
        // window token.
        if (!activity.isFinishing()) {
            alertDialog.show();
        }
    }
}
