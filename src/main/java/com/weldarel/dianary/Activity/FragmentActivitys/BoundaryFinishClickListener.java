/*
 * Ends drawing of the coto boundary when tapped. It loads the stored boundary points for the
 * current coto id and, if there are fewer than three or none could be read, shows a warning dialog
 * whose buttons lead to ClearBoundaryConfirmListener or DismissBoundaryDialogListener. Otherwise
 * it closes the pause dialog, shows the map layer and a loading dialog, and calls the same save
 * method that AreaFinishClickListener uses.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

import java.util.List;

/** Termina el dibujo del limite del coto; con menos de 3 puntos pide confirmacion. */
class BoundaryFinishClickListener extends CustomSafeClickListener {

    /**
     * Read by both dialog listeners through their owner reference.
     */
    public final MapsActivity activity;

    public BoundaryFinishClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        // Stays null when the boundary DB accessor returns null, and that case is handled like too
        // few points.
        List boundaries = null;
        if(MapsActivity.getBoundaryDB(activity) != null)
            boundaries = MapsActivity.getBoundaryDB(activity).getBoundaries(activity, MapsActivity.getCotoId(activity));
        // For example, two stored points open the confirmation dialog, while three points go
        // straight to saving.
        if(boundaries == null || boundaries.size() < 3) {
            CustomAlertDialog confirmDialog = new CustomAlertDialog(activity, activity.getString(R.string.toast_boundary_insufficient_points_drawing), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, true, activity.getString(R.string.dialog_cancelar), activity.getString(R.string.dialog_continuar));
            confirmDialog.setBotonAceptarListener(new ClearBoundaryConfirmListener(this, confirmDialog));
            confirmDialog.setBotonCancelarListener(new DismissBoundaryDialogListener(this, confirmDialog));
            // No dialog is shown once the activity is finishing.
            if (!activity.isFinishing())
                confirmDialog.show();
        } else {
            if (MapsActivity.getPauseDialog(activity) != null && MapsActivity.getPauseDialog(activity).isShowing() && !activity.isFinishing()) {
                MapsActivity.getPauseDialog(activity).dismiss();
            }
            MapsActivity.callShowMapLayer(activity);
            // The loading dialog is stored on the activity before the save call starts.
            MapsActivity.setLoadingDialog(activity, CustomProgressDialog.show(activity, "", activity.getResources().getString(R.string.dialog_cargando_general), true));
            MapsActivity.invokeTerminarGuardadoLindeArea(activity);
        }
    }
}
