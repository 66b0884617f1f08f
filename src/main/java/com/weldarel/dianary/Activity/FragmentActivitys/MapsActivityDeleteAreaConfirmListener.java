/*
 * Deletes the current mancha's area after the user confirms it in the delete-area dialog. It first
 * closes that dialog, then shows a progress dialog and does the cleanup in order. It saves a
 * CurrentArea record marked as not sent to the server, clears the area points and the matching map
 * points, and empties the area fields of the cached Mancha. It then dismisses the progress dialog
 * and redraws the map. The mancha and coto ids come from the MapsActivity that the parent click
 * listener holds.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.Modelo.CurrentArea;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.Calendar;

class MapsActivityDeleteAreaConfirmListener extends CustomSafeClickListener {
    public final MapsActivityDeleteAreaClickListener listener;
    public final CustomAlertDialog alertDialog;

    public MapsActivityDeleteAreaConfirmListener(MapsActivityDeleteAreaClickListener listener, CustomAlertDialog alertDialog) {
        this.listener = listener;
        this.alertDialog = alertDialog;
    }

    @Override
    public void performClick(View v) {
        // Dismissed only while showing and while the activity is alive, so a click that lands
        // during teardown does not touch a window that is gone.
        if (alertDialog != null && alertDialog.isShowing() && !listener.activity.isFinishing()) {
            alertDialog.dismiss();
        }

        // The dialog is stored on the activity because the dismiss at the end of this method looks
        // it up there.
        MapsActivity.setProgressDialog(listener.activity, CustomProgressDialog.show(listener.activity, "", listener.activity.getString(R.string.dialog_cargando_general), true));

        // The timestamp is the current time in the app's configured time zone. The literal 4 and
        // the trailing 0L are passed as given.
        CurrentArea manchaGoogleMapsCurrent = new CurrentArea(4,
                MapsActivity.getManchaId(listener.activity), MapsActivity.getCotoId(listener.activity),
                Calendar.getInstance(GlobalCustomUtil.getTimeZone()).getTimeInMillis(), 0L);
        // Cleared before the save, so the stored record reads as not yet sent to the server.
        manchaGoogleMapsCurrent.setSentToServer(false);
        MapsActivity.getCurrentAreaManager(listener.activity).saveCurrentArea(listener.activity, manchaGoogleMapsCurrent);

        // Either points manager may be null, and a missing one just skips its cleanup step without
        // stopping the rest.
        if (MapsActivity.getAreaPointsManager(listener.activity) != null) {
            MapsActivity.getAreaPointsManager(listener.activity).cleanAreaPoints(listener.activity, MapsActivity.getManchaId(listener.activity));
        }

        // Passes both the coto and mancha ids with flags (false, true, false). The boundary delete
        // instead passes the mancha id as 0L with flags (true, false, false).
        if (MapsActivity.getMapPointsManager(listener.activity) != null) {
            MapsActivity.getMapPointsManager(listener.activity).removeMapPointsByCotoId(listener.activity,
                    MapsActivity.getCotoId(listener.activity),
                    MapsActivity.getManchaId(listener.activity),
                    0L, 0L,
                    false, true, false);
        }

        // If the mancha is not found locally, only this cache update is skipped; the records above
        // are already saved and cleaned.
        Mancha ms = listener.activity.dataManager.recuperarManchaCazador(listener.activity, MapsActivity.getManchaId(listener.activity));
        if (ms != null) {
            ms.setAddArea(false);
            ms.setHasArea(false);

            // The area is nulled and both flags are set false, so the cached Mancha carries no
            // area at all.
            ms.setArea(null);

            // The same object is passed as both the old and the new value, since it was changed in
            // place.
            listener.activity.controlador3.cacheUtils.cacheManchasCazador.modify(listener.activity, ms, ms);
        }

        if (MapsActivity.getProgressDialog(listener.activity) != null && MapsActivity.getProgressDialog(listener.activity).isShowing() && !listener.activity.isFinishing()) {
            MapsActivity.getProgressDialog(listener.activity).dismiss();
        }

        // Only the second reload flag is true, which matches the area data just removed.
        MapsActivity.reloadMapElements(listener.activity, false, true, false, false);
    }
}
