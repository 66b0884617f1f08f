/*
 * Tracks whether the device has internet and whether the app's server answers, and publishes each
 * change through Controlador flags and local broadcasts. The isNetworkAvailable methods read the
 * active network from ConnectivityManager, sort it in setWifiCellularNetwork into a CustomNetwork
 * (transport, cellular generation, bandwidth tiers) and then call setOnline or setOffline; the
 * AndTryOnServer variant also calls tryOnServer when it switches from offline to online. Server
 * probes run through DianaryCheckServerExecutor and report to setServerUp or setServerDown. A
 * failure while the server is already marked down hands over to serverOfflineRetryOnIt, which
 * repeats a DianaryOfflineCheckServerExecutor after 30-second delays while the server stays down.
 * The tryingOnServer and enqueueRetryingOnServer flags on the shared instance gate new probes and
 * queued retries, and setServerUp triggers reLogin and a worker restart.
 */
package com.weldarel.dianary.Activity.Utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Modelo.CustomNetwork;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.executors.DianaryCheckServerExecutor;
import com.weldarel.dianary.Managers.executors.DianaryCheckServerExecutorInterface;
import com.weldarel.dianary.Managers.executors.DianaryOfflineCheckServerExecutor;
import com.weldarel.dianary.Managers.executors.DianaryOfflineCheckServerExecutorInterface;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.workers.DianaryWorkerController;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

@SuppressLint("NewApi")
public class NetworkUtility {

    public static final String TAG = "NetworkUtility";
    /**
     * Lazily created shared instance returned by getInstance; the private constructor means this
     * class makes no other instance itself.
     */
    private static NetworkUtility singleton;
    /**
     * Download tiers in kbps, compared with getLinkDownstreamBandwidthKbps in
     * setWifiCellularNetwork: values above 0 up to 150 are poor, up to 500 moderate, up to 2000
     * good, and above 2000 excellent.
     */
    public static final int DOWNLOAD_KBPS_POOR = 150;
    public static final int DOWNLOAD_KBPS_MODERATE = 500;
    public static final int DOWNLOAD_KBPS_GOOD = 2000;
    /**
     * Upload tiers with the same bounds, compared with getLinkUpstreamBandwidthKbps.
     */
    public static final int UPLOAD_KBPS_POOR = 150;
    public static final int UPLOAD_KBPS_MODERATE = 500;
    public static final int UPLOAD_KBPS_GOOD = 2000;


    /**
     * True while a server probe is in flight; checkServerAvailable, isServerAvailable and
     * tryOnServer refuse to start another while it is set, and every change is broadcast by
     * setTryingOnServer.
     */
    private boolean tryingOnServer;
    /**
     * Set from outside this class; isServerAvailable clears it on the paths where a manual test
     * cannot start a probe.
     */
    private boolean checkingConnectionManually;
    private boolean relogin;
    /**
     * Overwritten from the data manager's last stored server check on each tryOnServer call, so a
     * value from setLastTryOnServer lasts only until the next such call.
     */
    private long lastTryOnServer;
    private long lastCheckConnectionManually;
    /**
     * Holds the latest classification built by setWifiCellularNetwork; the same object is updated
     * in place and then stored again.
     */
    private CustomNetwork customNetwork = new CustomNetwork();
    /**
     * True while a delayed offline retry is waiting or running, so serverOfflineRetryOnIt does not
     * queue a second one.
     */
    private boolean enqueueRetryingOnServer;

    private NetworkUtility() {

    }

    /**
     * Static entry point used by the offline executor's failure callback to queue the next delayed
     * retry on the given instance.
     */
    public static void scheduleServerOfflineRetry(Context context, NetworkUtility utility, Controlador controlador) {
        utility.serverOfflineRetryOnIt(controlador, context);
    }


    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static NetworkUtility getInstance() {
        if (singleton == null) singleton = new NetworkUtility();
        return singleton;
    }


    /**
     * Starts an automatic (non-manual) server probe, but only when no probe is in flight and
     * Controlador is not in offline mode; otherwise the call does nothing.
     */
    public void checkServerAvailable(Context context, Controlador controlador) {
        if (!isTryingOnServer() && !(controlador.isModoOffline())) {
            setTryingOnServer(context, true);

            // The timeout comes from Controlador.getConnectionTimeoutPingOnline(false), which
            // setWifiCellularNetwork tunes through setConnectionTimeoutBasedOnConnectivity.
            final DianaryCheckServerExecutor executor = new DianaryCheckServerExecutor(controlador, context, false, controlador.getConnectionTimeoutPingOnline(false), new DianaryCheckServerExecutorInterface() {
                @Override
                public void onDianaryCheckServerExecutorCompleted(boolean success) {

                    // The result is turned into server state here; setServerDown decides between a
                    // first-failure re-check and the delayed offline retry loop.
                    if (success) {
                        Log.i(TAG, "¡Hay conexión al servidor!");
                        setServerUp(context);
                    } else {
                        Log.i(TAG, "¡No hay conexión al servidor!");
                        setServerDown(context);
                    }
                    // tryingOnServer is lowered only after setServerUp or setServerDown has run,
                    // so a tryOnServer they call still sees a check in flight and starts no
                    // further probe from this path.
                    setTryingOnServer(context, false);
                }
            });
            // As in isServerAvailable, a skipped execute lowers tryingOnServer again here, because
            // the callback never fires for it.
            if (!DianaryCheckServerExecutor.Companion.getRUNNING()) executor.execute();
            else setTryingOnServer(context, false);

        }
    }

    /**
     * Like checkServerAvailable, but it passes manualTest through to the executor and picks the
     * timeout with setLastCheckServerAvailable; its completion callback changes no state in this
     * class.
     */
    public void isServerAvailable(Context context, Controlador controlador, boolean manualTest, boolean setLastCheckServerAvailable) {

        if (!isTryingOnServer() && !(controlador.isModoOffline())) {
            setTryingOnServer(context, true);

            final DianaryCheckServerExecutor executor = new DianaryCheckServerExecutor(controlador, context, manualTest, controlador.getConnectionTimeoutPingOnline(setLastCheckServerAvailable), new DianaryCheckServerExecutorInterface() {
                @Override
                public void onDianaryCheckServerExecutorCompleted(boolean success) {

                }
            });
            // If another check executor is already running, this one is not started and
            // tryingOnServer is lowered again right away.
            if (!DianaryCheckServerExecutor.Companion.getRUNNING()) {
                executor.execute();
            } else {
                setTryingOnServer(context, false);
                // A manual test that cannot start a probe is closed at once: the manual flag is
                // cleared and CHECKING_CONNECTION_MANUALLY_FINISHED is broadcast so a waiting
                // screen is not left pending.
                if (manualTest) {
                    controlador.getNetworkUtility().setCheckingConnectionManually(false);
                    Intent intent = new Intent("com.weldarel.dianary.CHECKING_CONNECTION_MANUALLY_FINISHED");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
            }
        } else {
            // Same closing step when the probe was refused because one was already in flight or
            // the app is in offline mode.
            if (manualTest) {
                controlador.getNetworkUtility().setCheckingConnectionManually(false);
                Intent intent = new Intent("com.weldarel.dianary.CHECKING_CONNECTION_MANUALLY_FINISHED");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    }

    /**
     * Returns true only when there is an active network with capabilities that include
     * NET_CAPABILITY_INTERNET; a missing ConnectivityManager, active network or capabilities
     * object leaves the result false.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean result = false;
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                Network net = cm.getActiveNetwork();
                if (net != null) {
                    printDebugLinkProperties(cm, net);
                    NetworkCapabilities nc = cm.getNetworkCapabilities(net);
                    if (nc != null) {
                        // Besides returning the internet capability, this call refreshes
                        // customNetwork and the connection timeout kept by Controlador.
                        result = setWifiCellularNetwork(context, activeNetwork, nc);
                    }
                }
            }
        }
        // Online and offline are both reported every time; setOnline and setOffline broadcast only
        // when the mode actually changes.
        final boolean connected = result;
        if (connected) {
            Log.i(TAG, "¡Hay conexión a internet!");
            setOnline(context);
        } else {
            Log.i(TAG, "¡No hay conexión a internet!");
            setOffline(context, false);
        }
        return connected;
    }

    /**
     * Same network check as isNetworkAvailable, but a switch from offline to online also schedules
     * a server probe through setOnlineAndTryOnServer.
     */
    public boolean isNetworkAvailableAndTryOnServer(Context context) {
        boolean result = false;
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null) {
                Network net = cm.getActiveNetwork();
                if (net != null) {
                    printDebugLinkProperties(cm, net);
                    NetworkCapabilities nc = cm.getNetworkCapabilities(net);
                    if (nc != null) {
                        result = setWifiCellularNetwork(context, activeNetwork, nc);
                    }
                }
            }
        }
        final boolean connected = result;
        if (connected) {
            Log.i(TAG, "¡Hay conexión a internet!");
            // If the app was already online, no server probe is started here.
            setOnlineAndTryOnServer(context);
        } else {
            Log.i(TAG, "¡No hay conexión a internet!");
            setOffline(context, false);
        }
        return connected;
    }


    public void printDebugLinkProperties(ConnectivityManager cm, Network net) {
    }

    /**
     * Fills customNetwork from two sources: transport and bandwidth from NetworkCapabilities, then
     * the transport type and cellular generation from the older NetworkInfo, which overwrites the
     * wifi and cellular flags set first. Returns only the internet capability, false when nc is
     * null. For example, a mobile LTE link with 800 kbps down and 100 kbps up ends as cellular4G,
     * download good and upload poor.
     */
    public boolean setWifiCellularNetwork(Context context, NetworkInfo activeNetwork, NetworkCapabilities nc) {
        boolean hasInternet = false;

        // Recreated when null, which can happen after setCustomNetwork(null).
        if (customNetwork == null) customNetwork = new CustomNetwork();

        if (nc != null) {  //Comprobar si no viene a null desde el estado offline del dispositivo
            //Set wifi and cellular
            if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                customNetwork.setWifi(true);
                customNetwork.setCellular2G(false);
                customNetwork.setCellular3G(false);
                customNetwork.setCellular4G(false);
                customNetwork.setCellular5G(false);
            } else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                customNetwork.setWifi(false);
                customNetwork.setCellular2G(false);
                customNetwork.setCellular3G(false);
                customNetwork.setCellular4G(false);
                customNetwork.setCellular5G(false);
            }
            hasInternet = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            //Set bandwidth in Kbps
            if (nc.getLinkDownstreamBandwidthKbps() > 0 && nc.getLinkDownstreamBandwidthKbps() <= DOWNLOAD_KBPS_POOR) {
                customNetwork.setDownloadBandwithPoor(true);
                customNetwork.setDownloadBandwithModerate(false);
                customNetwork.setDownloadBandwithGood(false);
                customNetwork.setDownloadBandwithExcellent(false);
            } else if (nc.getLinkDownstreamBandwidthKbps() > DOWNLOAD_KBPS_POOR && nc.getLinkDownstreamBandwidthKbps() <= DOWNLOAD_KBPS_MODERATE) {
                customNetwork.setDownloadBandwithPoor(false);
                customNetwork.setDownloadBandwithModerate(true);
                customNetwork.setDownloadBandwithGood(false);
                customNetwork.setDownloadBandwithExcellent(false);
            } else if (nc.getLinkDownstreamBandwidthKbps() > DOWNLOAD_KBPS_MODERATE && nc.getLinkDownstreamBandwidthKbps() <= DOWNLOAD_KBPS_GOOD) {
                customNetwork.setDownloadBandwithPoor(false);
                customNetwork.setDownloadBandwithModerate(false);
                customNetwork.setDownloadBandwithGood(true);
                customNetwork.setDownloadBandwithExcellent(false);
            } else if (nc.getLinkDownstreamBandwidthKbps() > DOWNLOAD_KBPS_GOOD) {
                customNetwork.setDownloadBandwithPoor(false);
                customNetwork.setDownloadBandwithModerate(false);
                customNetwork.setDownloadBandwithGood(false);
                customNetwork.setDownloadBandwithExcellent(true);
            } else {
                customNetwork.setDownloadBandwithPoor(false);
                customNetwork.setDownloadBandwithModerate(false);
                customNetwork.setDownloadBandwithGood(false);
                customNetwork.setDownloadBandwithExcellent(false);
            }
            customNetwork.setKbpsDownstream(nc.getLinkDownstreamBandwidthKbps());
            // Same inclusive tier mapping for the upstream bandwidth.
            if (nc.getLinkUpstreamBandwidthKbps() > 0 && nc.getLinkUpstreamBandwidthKbps() <= UPLOAD_KBPS_POOR) {
                customNetwork.setUploadBandwithPoor(true);
                customNetwork.setUploadBandwithModerate(false);
                customNetwork.setUploadBandwithGood(false);
                customNetwork.setUploadBandwithExcellent(false);
            } else if (nc.getLinkUpstreamBandwidthKbps() > UPLOAD_KBPS_POOR && nc.getLinkUpstreamBandwidthKbps() <= UPLOAD_KBPS_MODERATE) {
                customNetwork.setUploadBandwithPoor(false);
                customNetwork.setUploadBandwithModerate(true);
                customNetwork.setUploadBandwithGood(false);
                customNetwork.setUploadBandwithExcellent(false);
            } else if (nc.getLinkUpstreamBandwidthKbps() > UPLOAD_KBPS_MODERATE && nc.getLinkUpstreamBandwidthKbps() <= UPLOAD_KBPS_GOOD) {
                customNetwork.setUploadBandwithPoor(false);
                customNetwork.setUploadBandwithModerate(false);
                customNetwork.setUploadBandwithGood(true);
                customNetwork.setUploadBandwithExcellent(false);
            } else if (nc.getLinkUpstreamBandwidthKbps() > UPLOAD_KBPS_GOOD) {
                customNetwork.setUploadBandwithPoor(false);
                customNetwork.setUploadBandwithModerate(false);
                customNetwork.setUploadBandwithGood(false);
                customNetwork.setUploadBandwithExcellent(true);
            } else {
                customNetwork.setUploadBandwithPoor(false);
                customNetwork.setUploadBandwithModerate(false);
                customNetwork.setUploadBandwithGood(false);
                customNetwork.setUploadBandwithExcellent(false);
            }
            customNetwork.setKbpsUpstream(nc.getLinkUpstreamBandwidthKbps());

        }
        if (activeNetwork != null) { //Comprobar si no viene a null desde el estado offline del dispositivo
            // A NetworkInfo type that is neither wifi nor mobile leaves the flags from the
            // capabilities step in place.
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                customNetwork.setWifi(true);
                customNetwork.setCellular2G(false);
                customNetwork.setCellular3G(false);
                customNetwork.setCellular4G(false);
                customNetwork.setCellular5G(false);
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Each subtype group sets exactly one generation flag; for example
                // NETWORK_TYPE_HSPA selects 3G and NETWORK_TYPE_NR selects 5G.
                if ((activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_1xRTT)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_IDEN)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_GSM)) {
                    customNetwork.setWifi(false);
                    customNetwork.setCellular2G(true);
                    customNetwork.setCellular3G(false);
                    customNetwork.setCellular4G(false);
                    customNetwork.setCellular5G(false);
                } else if ((activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_UMTS)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_TD_SCDMA)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_0)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_A)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EVDO_B)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSDPA)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPA)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSPAP)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_HSUPA)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_EHRPD)) {
                    customNetwork.setWifi(false);
                    customNetwork.setCellular2G(false);
                    customNetwork.setCellular3G(true);
                    customNetwork.setCellular4G(false);
                    customNetwork.setCellular5G(false);
                } else if ((activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE)
                        || (activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_IWLAN)) {
                    customNetwork.setWifi(false);
                    customNetwork.setCellular2G(false);
                    customNetwork.setCellular3G(false);
                    customNetwork.setCellular4G(true);
                    customNetwork.setCellular5G(false);
                } else if ((activeNetwork.getSubtype() == TelephonyManager.NETWORK_TYPE_NR)) {
                    customNetwork.setWifi(false);
                    customNetwork.setCellular2G(false);
                    customNetwork.setCellular3G(false);
                    customNetwork.setCellular4G(false);
                    customNetwork.setCellular5G(true);
                } else {
                    customNetwork.setWifi(false);
                    customNetwork.setCellular2G(false);
                    customNetwork.setCellular3G(false);
                    customNetwork.setCellular4G(false);
                    customNetwork.setCellular5G(false);
                }
            }
        }
        // Stored before Controlador is asked to adjust its connection timeout, which it derives
        // from the object passed in.
        setCustomNetwork(customNetwork);
        Controlador.getInstance().setConnectionTimeoutBasedOnConnectivity(customNetwork);

        return hasInternet;
    }

    /**
     * With force true, OFFLINE_TRUE is broadcast and offline mode set even if Controlador is
     * already offline; without it, only a switch from online triggers them.
     */
    public void setOffline(Context context, boolean force) {
        Controlador controlador = Controlador.getInstance();
        if (force || !(controlador.isModoOffline())) {
            controlador.setModoOffline(true);
            // Informar a la UI del evento (en el caso en que tenga registro)
            Intent intent = new Intent("com.weldarel.dianary.OFFLINE_TRUE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            Log.i(TAG, "Modo offline");
        }
    }

    /**
     * Only a switch from offline mode clears it and broadcasts OFFLINE_FALSE; when already online
     * this does nothing.
     */
    public void setOnline(Context context) {
        Controlador controlador = Controlador.getInstance();
        if (controlador.isModoOffline()) {
            controlador.setModoOffline(false);
            // Informar a la UI del evento (en el caso en que tenga registro)
            Intent intent = new Intent("com.weldarel.dianary.OFFLINE_FALSE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            Log.i(TAG, "Modo online");
        }
    }

    /**
     * Same switch as setOnline, plus a server probe through tryOnServer, but only on the
     * transition from offline.
     */
    public void setOnlineAndTryOnServer(Context context) {
        Controlador controlador = Controlador.getInstance();
        if (controlador.isModoOffline()) {
            controlador.setModoOffline(false);
            // Informar a la UI del evento (en el caso en que tenga registro)
            Intent intent = new Intent("com.weldarel.dianary.OFFLINE_FALSE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            Log.i(TAG, "Modo online");
            // Called after offline mode is cleared, because checkServerAvailable refuses to run
            // while Controlador is offline.
            tryOnServer(context, controlador);
        }
    }

    /**
     * On the first failure after the server was up, it marks the server down, broadcasts
     * SERVER_UP_FALSE and asks for another probe; a failure while already down starts the delayed
     * offline retry instead.
     */
    public void setServerDown(Context context) {
        Controlador controlador = Controlador.getInstance();
        if (controlador.isServerUp()) {
            controlador.setServerUp(false);
            // Informar a la UI del evento (en el caso en que tenga registro)
            Intent intent = new Intent("com.weldarel.dianary.SERVER_UP_FALSE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            Log.i(TAG, "Server down");
            tryOnServer(context, controlador);
        } else {
            // serverOfflineRetryOnIt itself skips the request when offline mode is on or a retry
            // is already queued.
            serverOfflineRetryOnIt(controlador, context);
        }
    }

    /**
     * Acts only on a switch from down to up: marks it up, broadcasts SERVER_UP_TRUE, re-logs in if
     * the home page is shown and the app is online, and restarts workers for a logged-in session
     * when they are not completed or need a re-run.
     */
    public void setServerUp(Context context) {
        Controlador controlador = Controlador.getInstance();

        if (!(controlador.isServerUp())) {
            controlador.setServerUp(true);
            // Informar a la UI del evento (en el caso en que tenga registro)
            Intent intent = new Intent("com.weldarel.dianary.SERVER_UP_TRUE");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            Log.i(TAG, "Server up");

            if (controlador.isHomePageShowed() && !(controlador.isModoOffline())) {
                // Starts with counter 0, which lets reLogin's error path repeat it up to three
                // more times.
                reLogin(controlador, context, 0);
            }
            DianaryWorkerController dianaryWorkerController = controlador.getDianaryWorkerController();
            // Workers start only if offline mode is off, the API manager reports a login, a worker
            // controller exists, and the workers are unfinished or flagged for a re-run.
            if (!(controlador.isModoOffline()) && controlador.getApiManager().isLoggedIn() && dianaryWorkerController != null && (!dianaryWorkerController.isDianaryWorkerCompleted() || dianaryWorkerController.isDianaryWorkerRequiredReRun())) {
                dianaryWorkerController.startManageAndRunWorkers(context, controlador, true);
            }
        }

    }

    /**
     * Refreshes lastTryOnServer from the data manager before the time check.
     */
    public void tryOnServer(Context context, Controlador controlador) {
        Log.d(TAG, "isTryingOnServer()-->" + isTryingOnServer());
        lastTryOnServer = controlador.getDataManager().getLastCheckServerAvailable(context);
        // The probe starts only when no check is in flight, the server is marked down, and more
        // than 5000 has passed between the value from SharedHelpers.currentTimeMillis() and the last stored server check. A
        // repeat call inside that window does nothing, so bursts of connectivity events cannot
        // queue back-to-back probes.
        if (!isTryingOnServer() && !controlador.isServerUp() && (SharedHelpers.currentTimeMillis() - lastTryOnServer) > 5000) {
            checkServerAvailable(context, controlador);
        }
    }

    /**
     * Queues one delayed offline check while the app is online, the server is marked down and no
     * retry is already queued; on failure the callback queues the next one, so checks repeat until
     * one succeeds or one of those conditions stops the chain.
     */
    private void serverOfflineRetryOnIt(Controlador controlador, Context context) {
        if (!(controlador.isModoOffline()) && !controlador.isServerUp() && !isEnqueueRetryingOnServer()) {
            setEnqueueRetryingOnServer(true);

            // The executor is built now but only run when the delayed task fires.
            final DianaryOfflineCheckServerExecutor executor = new DianaryOfflineCheckServerExecutor(controlador, context, new DianaryOfflineCheckServerExecutorInterface() {
                @Override
                public void onDianaryOfflineCheckServerExecutorCompleted(boolean success) {
                    // Both flags are cleared before branching so setServerUp and the next
                    // serverOfflineRetryOnIt are not blocked by this finished attempt.
                    setTryingOnServer(context, false);
                    setEnqueueRetryingOnServer(false);
                    if (success) {
                        Log.i(TAG, "¡Hay conexión al servidor!");
                        setServerUp(context);

                    } else {
                        Log.i(TAG, "¡No hay conexión al servidor!");
                        // Because enqueueRetryingOnServer was just cleared, this queues a fresh
                        // 30-second wait while the server is still marked down.
                        scheduleServerOfflineRetry(context, NetworkUtility.this, controlador);
                    }
                }
            });
            // Each queued retry builds a new Handler on a looper obtained from
            // SharedHelpers.newLooper, so the delayed task runs on that looper rather than the
            // caller's thread.
            final Handler handler = new Handler(SharedHelpers.newLooper("serverOfflineRetryOnIt", 10));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (executor != null) {
                        // The executor is only run if no other offline check is running at that
                        // moment. If one is, this attempt is dropped and its callback never fires,
                        // so enqueueRetryingOnServer is cleared here to let a later retry be queued.
                        if (!DianaryOfflineCheckServerExecutor.RUNNING) {
                            // Marked as trying before execute so other probe paths stay blocked
                            // until the callback clears it.
                            setTryingOnServer(context, true);
                            executor.execute();
                        } else {
                            setEnqueueRetryingOnServer(false);
                        }
                    }
                }
            }, 30000L);
        }
    }

    public boolean isTryingOnServer() {
        return tryingOnServer;
    }

    /**
     * Broadcasts TRYING_ON_SERVER_STARTED or TRYING_ON_SERVER_FINISHED on every call, even when
     * the value does not change.
     */
    public void setTryingOnServer(Context context, boolean tryingOnServer) {
        this.tryingOnServer = tryingOnServer;
        if (tryingOnServer) {
            Intent intent = new Intent("com.weldarel.dianary.TRYING_ON_SERVER_STARTED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            Intent intent = new Intent("com.weldarel.dianary.TRYING_ON_SERVER_FINISHED");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Returns the object that setWifiCellularNetwork fills; it is null only if
     * setCustomNetwork(null) was called and no refresh has run since.
     */
    public CustomNetwork getCustomNetwork() {
        return customNetwork;
    }

    public void setCustomNetwork(CustomNetwork customNetwork) {
        this.customNetwork = customNetwork;
    }

    public boolean isCheckingConnectionManually() {
        return checkingConnectionManually;
    }

    public void setCheckingConnectionManually(boolean checkingConnectionManually) {
        this.checkingConnectionManually = checkingConnectionManually;
    }

    /**
     * Stored only for callers; no method in this class reads it.
     */
    public long getLastCheckConnectionManually() {
        return lastCheckConnectionManually;
    }

    public void setLastCheckConnectionManually(long lastCheckConnectionManually) {
        this.lastCheckConnectionManually = lastCheckConnectionManually;
    }

    /**
     * True while a re-login started by reLogin is waiting for its callback; it blocks a second
     * re-login in the meantime.
     */
    public boolean isRelogin() {
        return relogin;
    }

    public void setRelogin(boolean relogin) {
        this.relogin = relogin;
    }

    /**
     * Hace login si el usuario estaba logeado antes de que cayera internet o el servidor
     */
    public void reLogin(Controlador controlador, Context context, int counter) {
        // The flag is read from Controlador's NetworkUtility, not from this object, so both must
        // be the same instance for the guard to hold.
        NetworkUtility networkUtility = controlador.getNetworkUtility();
        // A re-login is attempted only when the API manager has no login, no re-login is pending,
        // and Controlador reports online with the server up.
        if (!(controlador.getApiManager().isLoggedIn()) && !networkUtility.isRelogin() && controlador.isOnlineAndServerUp(context)) {
            // Only an Activity context goes further: any other context yields null here, and the
            // re-login below is then skipped.
            final Activity activity = (context instanceof Activity) ? (Activity) context : null;
            // The progress dialog is shown only when the Activity is not finishing.
            final boolean mostrarProgressDialog = (activity != null) ? !(activity.isFinishing()) : false;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        final ProgressDialog reLoginProgressDialog = (mostrarProgressDialog) ? SharedHelpers.showLoadingDialog(
                                context, R.string.relogin_dialog_txt, context, "", true) : null;
                        // Set on the UI thread just before the login request and cleared in both
                        // callbacks.
                        networkUtility.setRelogin(true);
                        controlador.reLogin(context, new Controlador.ControladorLoginCallback() {
                            @Override
                            public void onError(Exception e) {
                                if (activity != null) {
                                    if (!(activity.isFinishing())) {
                                        if (reLoginProgressDialog != null && reLoginProgressDialog.isShowing())
                                            reLoginProgressDialog.dismiss();
                                    }
                                } else if (reLoginProgressDialog != null && reLoginProgressDialog.isShowing())
                                    reLoginProgressDialog.dismiss();

                                // Every re-login error is recorded in Crashlytics before deciding
                                // whether to retry.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                // Authentication and security errors mark the stored login as
                                // incorrect through the API manager.
                                if (e instanceof AuthenticationException || e instanceof SecurityException) {
                                    controlador.getApiManager().loggedIncorrectly(context);
                                }
                                // Retries only while the counter is below 3 and Controlador no
                                // longer reports online with the server up; for example a call
                                // with counter 2 can retry with 3, and that call cannot retry
                                // again.
                                if (!(controlador.isOnlineAndServerUp(context)) && (counter < 3)) {
                                    reLogin(controlador, context, counter + 1);
                                } else {
                                    // The warning toast appears only when no retry happens and a
                                    // dialog had been shown.
                                    if (mostrarProgressDialog)
                                        Toasty.warning(context, context.getResources().getString(R.string.login_toast_error_login), Toast.LENGTH_LONG).show();
                                }
                                // Cleared after the recursive call, so during that call isRelogin
                                // is still true.
                                networkUtility.setRelogin(false);
                            }

                            @Override
                            public void onLoginOk(SessionObject sessionObject) {
                                if (activity != null) {
                                    if (!(activity.isFinishing())) {
                                        if (reLoginProgressDialog != null && reLoginProgressDialog.isShowing())
                                            reLoginProgressDialog.dismiss();
                                    }
                                } else if (reLoginProgressDialog != null && reLoginProgressDialog.isShowing())
                                    reLoginProgressDialog.dismiss();
                                // Cleared after a successful login, once the dialog is dismissed.
                                networkUtility.setRelogin(false);
                            }
                        });
                    }
                });
            }
        }

    }

    /**
     * Returns the value read in the last tryOnServer call or set through setLastTryOnServer.
     */
    public long getLastTryOnServer() {
        return lastTryOnServer;
    }

    public void setLastTryOnServer(long lastTryOnServer) {
        this.lastTryOnServer = lastTryOnServer;
    }

    /**
     * Read in serverOfflineRetryOnIt to avoid a second queued retry.
     */
    public boolean isEnqueueRetryingOnServer() {
        return enqueueRetryingOnServer;
    }

    /**
     * Cleared by the offline executor's callback or when a delayed task finds another offline
     * check running.
     */
    public void setEnqueueRetryingOnServer(boolean enqueueRetryingOnServer) {
        this.enqueueRetryingOnServer = enqueueRetryingOnServer;
    }

}
