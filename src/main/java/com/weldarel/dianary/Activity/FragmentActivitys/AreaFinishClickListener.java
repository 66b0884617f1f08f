/*
 * Ends drawing of an area when tapped. It loads the stored points for the current mancha id and,
 * if there are fewer than three or none could be read, shows a warning dialog whose buttons lead
 * to ClearAreaConfirmListener or DismissAreaDialogListener. Otherwise it closes the pause dialog,
 * shows the map layer and a loading dialog, and passes the save on to the activity.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

import java.util.List;

/** Termina el dibujo del area (mancha); con menos de 3 puntos pide confirmacion. */
class AreaFinishClickListener extends CustomSafeClickListener {

    /**
     * Read by both dialog listeners through their owner reference, so they act on the same
     * activity.
     */
    public final MapsActivity activity;

    public AreaFinishClickListener(MapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        // Stays null when the area DB accessor returns null, and that case is handled like too few
        // points.
        List area = null;
        if(MapsActivity.getAreaDB(activity) != null)
            area = MapsActivity.getAreaDB(activity).getAreas(activity, MapsActivity.getManchaId(activity));
        // Two stored points, or no list at all, open the confirmation dialog; three or more take
        // the save path below.
        if(area == null || area.size() < 3) { //Mostrar dialog de confirmación de cierre
            CustomAlertDialog confirmDialog = new CustomAlertDialog(activity, activity.getString(R.string.toast_area_insufficient_points_drawing), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, true, activity.getString(R.string.dialog_cancelar), activity.getString(R.string.dialog_continuar));
            confirmDialog.setBotonAceptarListener(new ClearAreaConfirmListener(this, confirmDialog));
            confirmDialog.setBotonCancelarListener(new DismissAreaDialogListener(this, confirmDialog));
            // When the activity is already finishing, no dialog is shown and the tap has no
            // effect.
            if (!activity.isFinishing())
                confirmDialog.show();
        } else {
            if (MapsActivity.getPauseDialog(activity) != null && MapsActivity.getPauseDialog(activity).isShowing() && !activity.isFinishing()) {
                MapsActivity.getPauseDialog(activity).dismiss();
            }
            MapsActivity.callShowMapLayer(activity);
            // The loading dialog is stored on the activity before the save call, so code reached
            // from that call can find and dismiss it.
            MapsActivity.setLoadingDialog(activity, CustomProgressDialog.show(activity, "", activity.getResources().getString(R.string.dialog_cargando_general), true));
            MapsActivity.invokeTerminarGuardadoLindeArea(activity);
        }
    }
}
