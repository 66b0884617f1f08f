/*
 * Deletes the current coto's boundary once the user confirms it in the delete-boundary dialog. It
 * closes that dialog, then shows a progress dialog while it saves a CurrentBoundary record marked
 * as not sent to the server. It then cleans the boundary points and the coto's boundary map
 * points, and clears the boundary fields of the cached favourite Coto. Last, it dismisses the
 * progress dialog and redraws the map with only the first reload flag set.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CurrentBoundary;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.Calendar;

class MapsActivityDeleteBoundaryConfirmListener extends CustomSafeClickListener {
    public final MapsActivityDeleteBoundaryClickListener listener;
    public final CustomAlertDialog alertDialog;

    public MapsActivityDeleteBoundaryConfirmListener(MapsActivityDeleteBoundaryClickListener listener, CustomAlertDialog alertDialog) {
        this.listener = listener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View v) {
        if (alertDialog != null && alertDialog.isShowing() && !listener.activity.isFinishing()) {
            alertDialog.dismiss();
        }

        // Stored on the activity so the dismiss near the end of this method can fetch it again.
        MapsActivity.setProgressDialog(listener.activity, CustomProgressDialog.show(listener.activity, "", listener.activity.getString(R.string.dialog_cargando_general), true));

        // The timestamp is the current time in the app's time zone. The literal 5 and the trailing
        // 0L are passed as given.
        CurrentBoundary currentBoundary = new CurrentBoundary(5,
                MapsActivity.getCotoId(listener.activity),
                Calendar.getInstance(GlobalCustomUtil.getTimeZone()).getTimeInMillis(), 0L);
        // Cleared before saving, so the record reads as not yet sent to the server.
        currentBoundary.setSentToServer(false);
        MapsActivity.getCurrentBoundaryManager(listener.activity).saveCurrentBoundary(listener.activity, currentBoundary);

        // A null points manager skips only its own step, and the steps that follow still run.
        if (MapsActivity.getBoundaryPointsManager(listener.activity) != null) {
            MapsActivity.getBoundaryPointsManager(listener.activity).cleanBoundaryPoints(listener.activity, MapsActivity.getCotoId(listener.activity));
        }

        // Only the coto id is real here; the other three ids are 0L. Flags (true, false, false)
        // are the reverse of the area delete's (false, true, false).
        if (MapsActivity.getMapPointsManager(listener.activity) != null) {
            MapsActivity.getMapPointsManager(listener.activity).removeMapPointsByCotoId(listener.activity,
                    MapsActivity.getCotoId(listener.activity), 0L, 0L, 0L,
                    true, false, false);
        }

        // Looked up among the hunter's favourite cotos. If it is not there, the cache update is
        // skipped but the records above stay deleted.
        Coto coto = listener.activity.dataManager.recuperarCotoFavoritosCazador(listener.activity, MapsActivity.getCotoId(listener.activity));
        if (coto != null) {
            coto.setAddLinde(false);
            coto.setHasLinde(false);

            // The boundary is nulled and both flags are set false, so the cached Coto shows no
            // boundary.
            coto.setLinde(null);

            // Passes the same instance as old and new, since it was edited in place.
            listener.activity.controlador3.cacheUtils.cacheCotosCazador.modify(listener.activity, coto, coto);
        }

        if (MapsActivity.getProgressDialog(listener.activity) != null && MapsActivity.getProgressDialog(listener.activity).isShowing() && !listener.activity.isFinishing()) {
            MapsActivity.getProgressDialog(listener.activity).dismiss();
        }

        // The first flag is set, matching the area delete, which sets only the second.
        MapsActivity.reloadMapElements(listener.activity, true, false, false, false);
    }
}
