/*
 * Maps system connectivity-change broadcasts onto the online and offline state of the
 * NetworkUtility singleton. A NetworkInfo extra in the CONNECTED state sets it online and tries
 * the server, any other state sets it offline. The no-connectivity flag, when true, also sets it
 * offline.
 */
package com.weldarel.dianary.Managers.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.weldarel.dianary.Activity.Utils.NetworkUtility;

public class NetworkStateReceiver extends BroadcastReceiver {
    private final String TAG = "NetworkStateReceiver";

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        Log.d(TAG, "Network connectivity change");
        NetworkUtility networkUtility = NetworkUtility.getInstance();
        if(intent.getExtras()!=null) {
            NetworkInfo ni=(NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if(ni!=null) {
                // Only CONNECTED counts as online; states such as CONNECTING or DISCONNECTED fall
                // to setOffline.
                if(ni.getState()== NetworkInfo.State.CONNECTED) {
                    Log.i(TAG, "Network " + ni.getTypeName() + " connected");
                    networkUtility.setOnlineAndTryOnServer(context);
                }else {
                    networkUtility.setOffline(context,false);
                }
            }
            // Checked independently of the NetworkInfo branch, so a connected network followed by
            // a true flag ends offline, and a disconnected one plus the flag calls setOffline
            // twice. An absent flag reads as false.
            if(intent.getExtras().getBoolean(ConnectivityManager.EXTRA_NO_CONNECTIVITY,Boolean.FALSE)) {
                Log.i(TAG, "There's no network connectivity");
                networkUtility.setOffline(context,false);
            }
        }
    }
}
