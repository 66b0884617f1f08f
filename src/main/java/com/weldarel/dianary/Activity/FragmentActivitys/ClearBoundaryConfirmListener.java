/*
 * Runs when the user accepts closing a coto boundary that has too few points. It closes the pause
 * dialog and shows the map layer and a loading dialog. It then deletes the stored boundary points
 * and the current boundary record for the coto id, clears the boundary drawing held by
 * controlador3, and marks the coto's markers that have no mancha as sincronizable and saves them.
 * Last, it dismisses both dialogs and finishes the activity. Every step runs in sequence, so
 * finish comes only after each storage call has returned.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.R;

import java.util.ArrayList;

/** Confirmacion de limpiar boundaries (coto). */
class ClearBoundaryConfirmListener extends CustomSafeClickListener {

    /**
     * Used only to reach the activity, its DB accessors and the coto id.
     */
    public final BoundaryFinishClickListener owner;
    public final CustomAlertDialog confirmDialog;

    public ClearBoundaryConfirmListener(BoundaryFinishClickListener owner, CustomAlertDialog confirmDialog) {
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
        if(MapsActivity.getBoundaryDB(activity) != null)
            MapsActivity.getBoundaryDB(activity).cleanBoundaryPoints(activity, MapsActivity.getCotoId(activity));
        if(MapsActivity.getCurrentBoundaryDB(activity) != null)
            MapsActivity.getCurrentBoundaryDB(activity).removeCurrentBoundary(activity, MapsActivity.getCotoId(activity), 4);
        activity.controlador3.setCurrentBoundaryDrawing(null);

        //Marcamos como sincronizables los marcadores del coto sin mancha
        if(MapsActivity.getMarkersDB(activity) != null) {
            // Markers that belong to a mancha inside this coto are not selected and keep their
            // current state.
            ArrayList<Marker> markers = MapsActivity.getMarkersDB(activity).getMarkersByCotoIdWithoutMancha(activity, MapsActivity.getCotoId(activity));
            // A null or empty list skips saveMarkers, so nothing is written.
            if (markers != null && !markers.isEmpty()) {
                for (Marker marker : markers)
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
