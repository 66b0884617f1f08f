/*
 * Handles the fix for a marker request. A fix that is null or too coarse is retried with attempt +
 * 1. Otherwise it builds a title and saves the marker, updates the tracked blood marker for the
 * two animal-cobrado types, links any files, refreshes the map and reports to the callback. The
 * row id returned by saveMarker is what the file links and the callback receive.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.location.Location;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.weldarel.dianary.Managers.Callbacks.MarkerAddedCallback;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.Calendar;

class MarkerAddSuccessListener implements OnSuccessListener<Location> {
    public final MapsActivity owner;
    public final int markerType;
    public final int attempt;
    public final long id;
    public final MarkerAddedCallback callback;
    public final String notes;
    public final String label;
    public final String tag;
    public final boolean flag1;
    public final boolean flag2;
    public final boolean flag3;
    public final boolean flag4;
    public final boolean refreshMap;
    public final long[] fileMobileIds;

    @Override
    public void onSuccess(Location location) {
        if (location != null) {
            // A fix with no accuracy, or coarser than 5 m, is retried while attempt is below 3.
            // From attempt 3 on it falls through and is saved anyway; for example, attempt 3 with
            // 12 m accuracy is saved.
            if (!location.hasAccuracy() || location.getAccuracy() > 5.0F) {

                if (attempt < 3) {
                    MapsActivity.requestMarkerLocation(markerType, attempt + 1, id, owner, callback,
                            label, tag, notes, flag1, flag2, flag3, flag4, refreshMap, fileMobileIds);
                    // Returning here keeps the coarse fix from being saved while a retry is
                    // pending.
                    return;
                }
            }

            // The same timestamp goes into the title, the marker row, the blood-marker edit and
            // the callback; getTimeInMillis gives epoch milliseconds whatever the zone.
            Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
            long tiempo = calendar.getTimeInMillis();

            String title = MapsActivity.buildMarkerTitle(owner, markerType, tiempo,
                    new LatLng(location.getLatitude(), location.getLongitude()), location.getAltitude(),
                    notes, flag1, flag2, flag3);

            // The marker is flagged as shared when an active or a shared session is running.
            long markerId = MapsActivity.getMarkersDbHelper(owner).saveMarker(owner,
                    new Marker(MapsActivity.getMarkerOwnerId(owner),
                            MapsActivity.getMarkerScopeId(owner),
                            MapsActivity.getMarkerSessionId(owner),
                            id,
                            markerType,
                            tiempo,
                            location.getLatitude(),
                            location.getLongitude(),
                            location.getAltitude() != 0 ? location.getAltitude() : (double) 0,
                            notes, false, flag1, flag2,
                            flag3, flag4, (MapsActivity.isOnActiveSession() || MapsActivity.isOnSharedSession()), title));

            // For these two types, the tracked blood marker's row is edited with the new
            // timestamp. This relies on getTrackedMarker returning a marker.
            if(markerType == owner.getResources().getInteger(R.integer.marker_type_animal_cobrado_caza_mayor) ||
                    markerType == owner.getResources().getInteger(R.integer.marker_type_animal_cobrado_caza_menor)) {
                // Update the tracked blood marker
                MapsActivity.getMarkersDbHelper(owner).editMarker(owner, tiempo,
                        MapsActivity.BloodMode.getTrackedMarker(MapsActivity.getBloodMode(owner)).getDbMarkerTupleId());
            }

            // Check if we need to link file(s) to marker
            if (MapsActivity.getFilesMobileDbHelper(owner) != null && fileMobileIds != null && fileMobileIds.length > 0) {
                for (int i = 0; i < fileMobileIds.length; i++) {
                    long fileMobileId = fileMobileIds[i];

                    // Negative ids are skipped: {12, -1, 30} links files 12 and 30 to markerId.
                    if (fileMobileId > -1) {
                        MapsActivity.getFilesMobileDbHelper(owner).updateFileMobileTempMarkerIdByFileMobileId(
                                owner, fileMobileId, markerId);
                    }
                }
            }

            // The refresh runs only when asked for, after all database writes, so the redraw sees
            // the new marker and its links.
            if(refreshMap) {
                MapsActivity.refreshMapMarkers(owner);
            }

            // The callback is optional and receives the timestamp and the saved row id.
            if (callback != null) {
                callback.onMarkerAdded(tiempo, markerId);
            }
        } else {
            // A null fix retries with attempt + 1 while the attempt number is below 3. After that
            // no marker is saved, the callback does not fire and the user is told.
            if (attempt < 3) {
                MapsActivity.requestMarkerLocation(markerType, attempt + 1, id, owner, callback, label, tag, notes,
                        flag1, flag2, flag3, flag4, refreshMap, fileMobileIds);
            } else {
                Toasty.warning(owner, R.string.toast_error_maps_unkwown_location, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Here attempt comes before markerType, the reverse of MarkerAddFailureListener's constructor.
     * Both are ints, so swapped arguments still compile.
     */
    public MarkerAddSuccessListener(int attempt, int markerType, long id, MapsActivity owner,
                                    MarkerAddedCallback callback, String notes, String label,
                                    String tag, boolean flag1, boolean flag2, boolean flag3, boolean flag4,
                                    boolean refreshMap, long[] fileMobileIds) {
        this.owner = owner;
        this.attempt = attempt;
        this.markerType = markerType;
        this.notes = notes;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.flag3 = flag3;
        this.id = id;
        this.flag4 = flag4;
        this.fileMobileIds = fileMobileIds;
        this.refreshMap = refreshMap;
        this.callback = callback;
        this.label = label;
        this.tag = tag;
    }
}
