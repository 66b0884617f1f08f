/*
 * Runs when the user accepts closing an area that has too few points. It closes the pause dialog
 * and shows the map layer and a loading dialog. It then deletes the stored points and the current
 * area record for the mancha id, clears the drawing held by controlador3, and marks the mancha's
 * markers as sincronizable and saves them. Last, it dismisses both dialogs and finishes the
 * activity. Every step runs in sequence within this one tap, so finish is reached only after each
 * storage call has returned.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.R;

import java.util.ArrayList;

/** Confirmacion de limpieza de area. */
class ClearAreaConfirmListener extends CustomSafeClickListener {

    /**
     * Used only to reach the activity, its DB accessors and the mancha id.
     */
    public final AreaFinishClickListener owner;
    public final CustomAlertDialog confirmDialog;

    public ClearAreaConfirmListener(AreaFinishClickListener owner, CustomAlertDialog confirmDialog) {
        this.owner = owner;
        this.confirmDialog = confirmDialog;
    }

    @Override
    public void performClick(View v) {
        MapsActivity activity = owner.activity;
        if(MapsActivity.getPauseDialog(activity) != null && MapsActivity.getPauseDialog(activity).isShowing() && !activity.isFinishing())
            MapsActivity.getPauseDialog(activity).dismiss();
        MapsActivity.callShowMapLayer(activity);
        MapsActivity.setLoadingDialog(activity, CustomProgressDialog.show(activity, "", activity.getResources().getString(R.string.dialog_cargando_general), true));
        // If any DB accessor returns null, only its step is skipped and the remaining cleanup
        // still runs.
        if(MapsActivity.getAreaDB(activity) != null)
            MapsActivity.getAreaDB(activity).cleanAreaPoints(activity, MapsActivity.getManchaId(activity));
        if(MapsActivity.getCurrentAreaDB(activity) != null)
            MapsActivity.getCurrentAreaDB(activity).removeCurrentArea(activity, MapsActivity.getManchaId(activity), 3);
        activity.controlador3.setCurrentAreaDrawing(null);

        //Marcamos como sincronizables los marcadores de la mancha
        if(MapsActivity.getMarkersDB(activity) != null) {
            // Only markers tied to this mancha id are changed.
            ArrayList<Marker> markers = MapsActivity.getMarkersDB(activity).getMarkersByManchaId(activity, MapsActivity.getManchaId(activity));
            // A null or empty list skips saveMarkers, so nothing is written.
            if(markers != null && !markers.isEmpty()) {
                for(Marker marker : markers)
                    marker.setSincronizable(true);
                MapsActivity.getMarkersDB(activity).saveMarkers(activity, markers);
            }
        }
        // The loading dialog shown above is dismissed on the same tap, just before the activity
        // ends.
        if(MapsActivity.getLoadingDialog(activity) != null && MapsActivity.getLoadingDialog(activity).isShowing() && !activity.isFinishing())
            MapsActivity.getLoadingDialog(activity).dismiss();
        if(confirmDialog != null && confirmDialog.isShowing() && !activity.isFinishing())
            confirmDialog.dismiss();
        // This runs whether or not the earlier DB accessors were null.
        activity.finish();
    }
}
