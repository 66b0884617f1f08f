/*
 * Failure handler for a marker location request. It carries every marker argument so that a retry
 * can rebuild the same request.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.weldarel.dianary.Managers.Callbacks.MarkerAddedCallback;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Retries the marker location on failure with attempt + 1 while the attempt number is below 3,
 * as MarkerAddSuccessListener does for a null fix; after that the user is told.
 */
class MarkerAddFailureListener implements OnFailureListener {
    public final int markerType;
    /**
     * Number of the request this listener belongs to; a retry passes attempt + 1.
     */
    public final int attempt;
    public final long id;
    public final MapsActivity owner;
    public final MarkerAddedCallback callback;
    public final String notes;
    public final String label;
    public final String tag;
    public final boolean flag1;
    public final boolean flag2;
    public final boolean flag3;
    public final boolean flag4;
    public final boolean refreshMap;
    /**
     * Ids of files to link to the marker once it is saved; passed on to the retry.
     */
    public final long[] fileMobileIds;

    public MarkerAddFailureListener(int markerType, int attempt, long id, MapsActivity owner,
                                    MarkerAddedCallback callback, String notes, String label,
                                    String tag, boolean flag1, boolean flag2, boolean flag3, boolean flag4,
                                    boolean refreshMap, long[] fileMobileIds) {
        this.owner = owner;
        this.notes = notes;
        this.markerType = markerType;
        this.id = id;
        this.label = label;
        this.tag = tag;
        this.flag1 = flag1;
        this.flag2 = flag2;
        this.flag3 = flag3;
        this.flag4 = flag4;
        this.fileMobileIds = fileMobileIds;
        this.refreshMap = refreshMap;
        this.callback = callback;
        this.attempt = attempt;
    }

    @Override
    public void onFailure(@NonNull Exception e) {
        // Example: a listener holding attempt 2 retries with 3, and the one holding 3 shows the
        // warning. No marker is saved and the callback is never called from this listener.
        if (attempt < 3) {
            // The arguments are passed on in the order this listener received them.
            MapsActivity.requestMarkerLocation(markerType, attempt + 1, id, owner, callback, notes, label,
                    tag, flag1, flag2, flag3, flag4, refreshMap, fileMobileIds);
        } else {
            Toasty.warning(owner, R.string.toast_error_maps_unkwown_location, Toast.LENGTH_LONG).show();
        }
    }
}
