/*
 * Relays fused-location results sent to this receiver as an in-app local broadcast. onReceive
 * extracts the LocationResult and, when one is present, resends it under NEW_LOCATION_UPDATE, so
 * app components can listen without holding their own location callback.
 */
package com.weldarel.dianary.Managers.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.LocationResult;

public class LocationUpdateReceiver extends BroadcastReceiver {
    private static final String TAG = "LocationUpdateReceiver";
    public static final String NEW_LOCATION_UPDATE =
            "com.weldarel.dianary.Managers.receivers.LocationUpdateReceiver.NEW_LOCATION_UPDATE";
    public static final String NEW_LOCATION_UPDATE_LOCATION_RESULT =
            "com.weldarel.dianary.Managers.receivers.LocationUpdateReceiver.NEW_LOCATION_UPDATE_LOCATION_RESULT";

    public LocationUpdateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent!=null && intent.getExtras()!=null) {
            // extractResult yields null when the intent carries no location result, and then
            // nothing is sent.
            LocationResult locationResult = LocationResult.extractResult(intent);
            if(locationResult!=null){
                Intent broadcastIntent = new Intent(LocationUpdateReceiver.NEW_LOCATION_UPDATE);
                // LocationResult is Parcelable, so listeners read it back with getParcelableExtra
                // under this key.
                broadcastIntent.putExtra(LocationUpdateReceiver.NEW_LOCATION_UPDATE_LOCATION_RESULT,locationResult);
                LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
            }
        }
    }
}
