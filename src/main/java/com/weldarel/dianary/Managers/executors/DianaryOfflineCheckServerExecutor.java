/*
 * Checks whether the server answers on a background thread, at most once per 29-second window, and
 * passes a boolean to a listener. execute marks RUNNING and hands the work to a one-thread pool.
 * That work compares the stored last-check time with now. It skips the network in offline mode,
 * reports true when the controller already knows the server is up, and otherwise sends a GET to
 * the ping endpoint. The result passes through static flags shared by all instances. postExecute
 * notifies the listener, stores the check time, and stores the connection time only on success.
 */
package com.weldarel.dianary.Managers.executors;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.weldarel.dianary.Activity.Utils.NetworkUtility;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.liferay.mobile.android.http.client.CertificatePinnerDianary;
import com.liferay.mobile.android.http.client.DnsCustom;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DianaryOfflineCheckServerExecutor {

    private final String TAG = "DianaryOfflineCheckServerExecutor";

    private Controlador controlador;
    private Context context;
    private DianaryOfflineCheckServerExecutorInterface listener;
    private NetworkUtility networkUtility;
    private DataManager dataManager;

    private PerfilCazador perfilCazador;

    /**
     * Set true on each completion path just before the listener is called or postExecute reads it.
     */
    private static boolean FINISHED;
    /**
     * Set in execute and cleared on every path through executeBackgroundWork after the listener
     * has been called.
     */
    public static boolean RUNNING;
    /**
     * Cleared at the start of each run, so paths that skip the ping (offline mode or a recent
     * check) report false.
     */
    private static boolean SUCCESS;
    private static final int MAX_MILLISECONDS_TO_EXECUTE = 60000;
    /**
     * Taken when the run starts, so both stored timestamps record that moment, not the moment the
     * ping finished.
     */
    private static Date ahora;

    public DianaryOfflineCheckServerExecutor (Controlador controlador, Context context,
                                              DianaryOfflineCheckServerExecutorInterface listener) {
        this.controlador = controlador;
        this.context = context;
        this.listener = listener;
        this.networkUtility = controlador.getNetworkUtility();
        this.dataManager = controlador.getDataManager();
    }

    /**
     * Runs the owner's work on the calling thread; execute calls it from the pool thread.
     */
    public static void runBackgroundWorkFor(DianaryOfflineCheckServerExecutor owner) {
        owner.executeBackgroundWork();
    }

    private void executeBackgroundWork() {

        SUCCESS = false;
        long lastCheckServer = dataManager.getLastCheckServerAvailable(context);
        ahora = new Date();
        // Example: a last check 10,000 ms ago gives 10000 < 29000, so the listener gets false with
        // no ping and no timestamp update.
        long difference = ahora.getTime() - lastCheckServer;
        // Only ping the server if the previous check is at least 29 seconds old
        if (difference >= 29000L) {
            if (!controlador.isModoOffline()) {
                if (!controlador.isServerUp()) {

                    int cacheSize = 10 * 1024 * 1024; // 10 MiB
                    // Closed in the finally block after each ping, so every run opens and releases
                    // its own handle on this directory.
                    Cache cache = new Cache(new File(context.getCacheDir(), "okhttpcache_ping"), cacheSize);

                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    builder.cache(cache);
                    // Only the connect timeout is set; read and write timeouts stay at OkHttp
                    // defaults.
                    int timeoutConnection = controlador.getConnectionTimeoutPingOffline(true);
                    builder.connectTimeout(timeoutConnection, TimeUnit.MILLISECONDS);

                    OkHttpClient mOkHttpClient = builder.build();

                    // Passes the first client to DnsCustom, then rebuilds it with that DNS and the
                    // certificate pinner; the rebuilt client keeps the cache and timeout.
                    mOkHttpClient = mOkHttpClient.newBuilder()
                            .dns(DnsCustom.INSTANCE.getDNS(mOkHttpClient))
                            .certificatePinner(CertificatePinnerDianary.getCertificatePinner())
                            .build();

                    Response response = null;

                    final okhttp3.Request.Builder request = new okhttp3.Request.Builder();
                    // Asks the server to drop the connection after the reply, since this client is
                    // used for one request only.
                    request.header("Connection", "close");
                    request.get();
                    request.url(APIManager.getPingEndpoint());
                    okhttp3.Request okHttpRequest = request.build();

                    try {
                        // Synchronous call wrapped so Firebase Performance records it; it blocks
                        // the pool thread until a response or an exception.
                        response = FirebasePerfOkHttpClient.execute(mOkHttpClient.newCall(okHttpRequest));

                        if (response.isSuccessful()) {
                            // isSuccessful accepts any 2xx code, but only 200 counts; a 204, for
                            // example, is logged and reported as false.
                            if (response.code() == HttpURLConnection.HTTP_OK) {
                                SUCCESS = true;
                            } else {
                                FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("Código no successfull"));
                                SUCCESS = false;
                            }
                        } else {
                            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("Código no successfull"));
                            SUCCESS = false;
                        }
                    } catch (IOException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        SUCCESS = false;
                    } catch (IllegalStateException e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        SUCCESS = false;
                    }finally {
                        if (response != null) {
                            response.close();
                        }
                        try {
                            cache.close();
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        FINISHED = true;
                        postExecute();
                    }

                } else {
                    // No request is sent; postExecute still stores both timestamps because SUCCESS
                    // is true.
                    SUCCESS = true;
                    FINISHED = true;
                    postExecute();
                }
            } else {
                // Offline mode reports false and leaves both stored timestamps unchanged.
                FINISHED = true;
                listener.onDianaryOfflineCheckServerExecutorCompleted(SUCCESS);
                RUNNING = false;
            }
        } else {
            FINISHED = true;
            listener.onDianaryOfflineCheckServerExecutorCompleted(SUCCESS);
            RUNNING = false;
        }

    }

    private void postExecute() {
        if (FINISHED) {
            // The listener is called before the timestamps are saved, so a listener that reads
            // them still sees the previous values.
            listener.onDianaryOfflineCheckServerExecutorCompleted(SUCCESS);
            controlador.getDataManager().setLastCheckServerAvailable(context, ahora);
            if (SUCCESS) {
                controlador.getDataManager().setLastConnectionWithServer(context, ahora);
            }
        }
        RUNNING = false;
    }

    public void execute() {
        RUNNING = true;
        // A new pool per call; shutdown lets the queued task finish and then stops the thread, so
        // execute returns at once and the listener runs on that worker thread.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        pool.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        runBackgroundWorkFor(DianaryOfflineCheckServerExecutor.this);
                    }
                });
        pool.shutdown();
    }

}
