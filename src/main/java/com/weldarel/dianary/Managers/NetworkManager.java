/*
 * Exposes network connectivity as a LiveData<Boolean> that posts true when online and false when
 * offline. While the LiveData has active observers, it listens through a default-network callback.
 * onActive first posts the current state from the active NetworkInfo and then registers the
 * callback; onInactive unregisters it. Every state change goes through updateOfflineMode, which
 * notifies the NetworkUtility singleton when present and then posts the value.
 */
package com.weldarel.dianary.Managers;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.weldarel.dianary.Activity.Utils.NetworkUtility;

import org.jetbrains.annotations.Nullable;

public class NetworkManager extends LiveData<Boolean> {
    private static final String TAG = "NetworkManager";
    /**
     * Holds the most recently created callback. onInactive unregisters exactly this instance, so
     * it must be the one that onActive registered.
     */
    private ConnectivityManager.NetworkCallback connectivityManagerCallback;

    /**
     * This context is held for the LiveData's lifetime and passed to NetworkUtility from the
     * callbacks.
     */
    private final Context context;
    private final ConnectivityManager connectivityManager;
    private final NetworkRequest.Builder networkRequestBuilder;

    private NetworkUtility networkUtility;

    public NetworkManager(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        networkRequestBuilder = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // The singleton is fetched once; the null checks below cover the case where it is null.
        networkUtility = NetworkUtility.getInstance();
    }

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleNetworkChange();
        }
    };
    private void handleNetworkChange() {
       updateConnection();
    }

    @Override
    public final void onActive() {
        // The current state is posted before registering so observers get a value without waiting
        // for the first callback. With no active network, nothing is posted here.
        updateConnection();
        connectivityManager.registerDefaultNetworkCallback(getConnectivityMarshmallowManagerCallback());
    }

    /**
     * Each call builds a new callback and stores it in connectivityManagerCallback before
     * returning it.
     */
    private final ConnectivityManager.NetworkCallback getConnectivityMarshmallowManagerCallback(){
        connectivityManagerCallback = new ConnectivityManager.NetworkCallback(){
             @Override
             public void onCapabilitiesChanged(@Nullable Network network, @Nullable NetworkCapabilities networkCapabilities) {
                if (networkCapabilities != null) {
                   // Only a network with both internet and validated capabilities reports online
                   // here. A capability change never posts false; false comes only from onLost.
                   if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                           networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        updateOfflineMode(true);
                       if(networkUtility != null && connectivityManager != null) {
                           // This passes the info and capabilities of the active network, which
                           // need not be the network given to this callback.
                           networkUtility.setWifiCellularNetwork(context,
                                   connectivityManager.getActiveNetworkInfo(),
                                   connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()));
                       }
                   }
               }
             }

            @Override
            public void onLinkPropertiesChanged(@Nullable Network network, @Nullable LinkProperties linkProperties) {
            }

            @Override
            public void onLost(@Nullable Network network) {
                // Offline is posted as soon as the default network is lost; a following
                // onAvailable or capability change posts true again.
                updateOfflineMode(false);
            }

            @Override
            public void onAvailable(@Nullable Network network) {
                if(connectivityManager != null) {
                    // Capabilities come from the active network rather than from the network
                    // argument, and must show internet and validation before online is posted.
                    NetworkCapabilities networkCapabilities = connectivityManager.
                            getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    if(networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        updateOfflineMode(true);
                        if(networkUtility != null) {
                            networkUtility.setWifiCellularNetwork(context,
                                    connectivityManager.getActiveNetworkInfo(),
                                    networkCapabilities);
                        }
                    }
                }
            }
        };
        return connectivityManagerCallback;
    }

    private final ConnectivityManager.NetworkCallback getConnectivityLollipopManagerCallback(){
        connectivityManagerCallback = new ConnectivityManager.NetworkCallback(){
            @Override
            public void onCapabilitiesChanged(@Nullable Network network, @Nullable NetworkCapabilities networkCapabilities) {
                if (networkCapabilities != null) {
                    if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        updateOfflineMode(true);
                        if(networkUtility != null && connectivityManager != null) {
                            networkUtility.setWifiCellularNetwork(context,
                                    connectivityManager.getActiveNetworkInfo(),
                                    connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork()));
                        }
                    }
                }
            }

            @Override
            public void onLinkPropertiesChanged(@Nullable Network network, @Nullable LinkProperties linkProperties) {
            }

            @Override
            public void onLost(@Nullable Network network) {
                updateOfflineMode(false);
            }

            @Override
            public void onAvailable(@Nullable Network network) {
                if(connectivityManager != null) {
                    NetworkCapabilities networkCapabilities = connectivityManager.
                            getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    if(networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                            networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                        updateOfflineMode(true);
                        if(networkUtility != null) {
                            networkUtility.setWifiCellularNetwork(context,
                                    connectivityManager.getActiveNetworkInfo(),
                                    networkCapabilities);
                        }
                    }
                }
            }
        };
        return connectivityManagerCallback;
    }

    @Override
    public final void onInactive() {
        // The LiveData framework calls this after the last active observer leaves, pairing it with
        // onActive so exactly one registration is removed.
        connectivityManager.unregisterNetworkCallback(connectivityManagerCallback);
    }

    @TargetApi(21)
    private final void lollipopNetworkAvailableRequest() {
        connectivityManager.registerNetworkCallback(networkRequestBuilder.build(), getConnectivityLollipopManagerCallback());
    }

    @TargetApi(23)
    private final void marshmallowNetworkAvailableRequest() {
        connectivityManager.registerNetworkCallback(networkRequestBuilder.build(), getConnectivityMarshmallowManagerCallback());
    }

    private void updateConnection () {
       NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
       if(activeNetwork != null) {
            Log.d(TAG, "Network connectivity changed-->" + activeNetwork.toString());
            // NetworkInfo.isConnected does not require validation, so this initial check can post
            // true where the callbacks, which also require validation, would not.
            boolean isConnected = activeNetwork.isConnected();
            updateOfflineMode(isConnected);
       };
    }

    private void updateOfflineMode(boolean isConnected) {
        if(isConnected) {
            Log.i(TAG, "Network connected");
            if(networkUtility != null) networkUtility.setOnlineAndTryOnServer(context);
        } else {
            Log.i(TAG, "Network disconnected");
            if(networkUtility != null) networkUtility.setOffline(context, false);
        }
        // postValue is used because the network callbacks run off the main thread. Observers
        // receive the value later on the main thread, and rapid successive posts may collapse into
        // the last one.
        postValue(isConnected);
    }
}
