/*
 * Decides whether the server counts as reachable and reports the result once through
 * publishProgress. doInBackground only posts a Runnable to a background looper and returns at
 * once, so the real work runs on that looper thread. The Runnable checks its cases in order: a
 * check less than 29 s old, offline mode, a server already marked up, and finally an HTTP ping.
 * Results travel in the static FINISHED, SUCCESS and ahora fields, which every instance shares.
 * onProgressUpdate then calls the listener, stores ahora as the last-check time and, on success,
 * as the last connection time.
 */
package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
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
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DianaryOfflineCheckServerAsyncTask extends AsyncTask<Object, Object, Object> {

    private final String TAG = DianaryOfflineCheckServerAsyncTask.class.getSimpleName();

    private Context context;
    private DianaryOfflineCheckServerAsyncTaskInterface listener;
    /**
     * Static, so every instance shares them. They are written on the looper thread and read in
     * onProgressUpdate on the main thread.
     */
    private static boolean FINISHED;
    private static boolean SUCCESS;
    private NetworkUtility networkUtility;
    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private static Date ahora;

    //region getters/setters:
    public static Context getContext(DianaryOfflineCheckServerAsyncTask instance) {
        return instance.context;
    }
    public static DataManager getDataManager(DianaryOfflineCheckServerAsyncTask instance) {
        return instance.dataManager;
    }
    public static Date getAhora() {
        return ahora;
    }
    public static void setAhora(Date ahora) {
        DianaryOfflineCheckServerAsyncTask.ahora = ahora;
    }
    public static Controlador getControlador(DianaryOfflineCheckServerAsyncTask instance) {
        return instance.controlador;
    }
    public static void setFinished() {
        FINISHED = true;
    }
    public static void setSuccess(boolean success) {
        SUCCESS = success;
    }
    //endregion getters/setters

    //region Constructor:
    public DianaryOfflineCheckServerAsyncTask(Controlador controlador, Context context, DianaryOfflineCheckServerAsyncTaskInterface listener) {
        this.controlador = controlador;
        this.context = context;
        this.listener = listener;

        this.networkUtility = controlador.getNetworkUtility();
        this.dataManager = controlador.getDataManager();
    }
    //endregion Constructor

    @Override
    public final Object doInBackground(Object... params) {

        // doInBackground returns right after posting, so onPostExecute may run before the check
        // finishes. The result arrives only through a later publishProgress.
        Looper backgroundLooper = SharedHelpers.newLooper("DianaryOfflineCheckServerAsyncTask", 10);

        // La comprobación se ejecuta en el looper de un hilo en segundo plano
        new Handler(backgroundLooper).post(new Runnable() {
            @Override
            public void run() {
                // Stored time in milliseconds of the previous check, compared below against the
                // current time.
                long lastChecked = DianaryOfflineCheckServerAsyncTask.getDataManager(DianaryOfflineCheckServerAsyncTask.this).getLastCheckServerAvailable(DianaryOfflineCheckServerAsyncTask.getContext(DianaryOfflineCheckServerAsyncTask.this));
                DianaryOfflineCheckServerAsyncTask.setAhora(new Date());

                // A check within the last 29000 ms (29 s) is not repeated; SUCCESS keeps whatever
                // value a previous run left, and the stored last-check time is left as it was.
                if(DianaryOfflineCheckServerAsyncTask.getAhora().getTime() - lastChecked < 29000L){
                    DianaryOfflineCheckServerAsyncTask.setAhora(new Date(lastChecked));
                    DianaryOfflineCheckServerAsyncTask.setFinished();
                    DianaryOfflineCheckServerAsyncTask.publishProgressRecentCheck(DianaryOfflineCheckServerAsyncTask.this, new Object[0]);
                } else {
                    Response response = null;
                    Cache cache;
                    // 10 * 1024 * 1024 = 10 485 760 bytes, the upper bound for the ping's HTTP
                    // cache.
                    int cacheSize = 10 * 1024 * 1024;
                    // In offline mode no network call is made and the result is failure.
                    if (!DianaryOfflineCheckServerAsyncTask.getControlador(DianaryOfflineCheckServerAsyncTask.this).isModoOffline()) {

                        // A server the controller already marks as up is reported as success
                        // without a ping.
                        if(!DianaryOfflineCheckServerAsyncTask.getControlador(DianaryOfflineCheckServerAsyncTask.this).isServerUp()) {
                            // Each ping opens the okhttpcache_ping cache under the app cache dir;
                            // the finally block below closes it.
                            cache = new Cache(new File(DianaryOfflineCheckServerAsyncTask.getContext(DianaryOfflineCheckServerAsyncTask.this).getCacheDir(), "okhttpcache_ping"), cacheSize);
                            OkHttpClient.Builder builder = new OkHttpClient.Builder();
                            builder.cache(cache);
                            // The connect timeout comes from the controller, in milliseconds.
                            builder.connectTimeout(getControlador(DianaryOfflineCheckServerAsyncTask.this).getConnectionTimeoutPingOffline(true), TimeUnit.MILLISECONDS);
                            OkHttpClient client = builder.build();

                            // Built from the first client so the custom resolver is given that
                            // client; the certificate pinner is added in the same step.
                            client = client.newBuilder()
                                    .dns(DnsCustom.INSTANCE.getDNS(client)) // custom host resolver
                                    .certificatePinner(CertificatePinnerDianary.getCertificatePinner())
                                    .build();

                            // A single GET to the ping endpoint; Connection: close asks the server
                            // not to keep the connection open.
                            Request request = new Request.Builder()
                                    .header("Connection", "close")
                                    .get()
                                    .url(APIManager.getPingEndpoint())
                                    .build();

                            try {
                                // Blocking call on the looper thread, wrapped by Firebase
                                // Performance so the request is measured.
                                response = FirebasePerfOkHttpClient.execute(client.newCall(request));
                                if(response.isSuccessful()) {
                                    // Comprobación de que el código devuelto es 200
                                    if(response.code()==200){
                                        DianaryOfflineCheckServerAsyncTask.setSuccess(true);
                                    } else {
                                        FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("Código no successfull"));
                                        DianaryOfflineCheckServerAsyncTask.setSuccess(false);
                                    }
                                } else {
                                    FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("Código no successfull"));
                                    DianaryOfflineCheckServerAsyncTask.setSuccess(false);
                                }
                            } catch (IOException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                DianaryOfflineCheckServerAsyncTask.setSuccess(false);
                            } catch (IllegalStateException e) {
                                FirebaseCrashlytics.getInstance().recordException(e);
                                DianaryOfflineCheckServerAsyncTask.setSuccess(false);
                            } finally {
                                if (response != null) {
                                    response.close();
                                }
                                try {
                                    cache.close();
                                } catch (IOException e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                                DianaryOfflineCheckServerAsyncTask.setFinished();
                                DianaryOfflineCheckServerAsyncTask.publishProgressAfterPing(DianaryOfflineCheckServerAsyncTask.this, new Object[0]);
                            }
                        } else {
                            DianaryOfflineCheckServerAsyncTask.setSuccess(true);
                            DianaryOfflineCheckServerAsyncTask.setFinished();
                            DianaryOfflineCheckServerAsyncTask.publishProgressAfterServerUp(DianaryOfflineCheckServerAsyncTask.this, new Object[0]);
                        }
                    } else {
                        DianaryOfflineCheckServerAsyncTask.setSuccess(false);
                        DianaryOfflineCheckServerAsyncTask.setFinished();
                        DianaryOfflineCheckServerAsyncTask.publishProgressOffline(DianaryOfflineCheckServerAsyncTask.this, new Object[0]);
                    }
                }
            }
        });

        return null;
    }
    /**
     * These four helpers are the same: each forwards to publishProgress with no values for a
     * different branch, and onProgressUpdate ignores the values.
     */
    public static void publishProgressRecentCheck(DianaryOfflineCheckServerAsyncTask instance, Object[] values) {
        instance.publishProgress(values);
    }

    public static void publishProgressOffline(DianaryOfflineCheckServerAsyncTask instance, Object[] values) {
        instance.publishProgress(values);
    }

    public static void publishProgressAfterPing(DianaryOfflineCheckServerAsyncTask instance, Object[] values) {
        instance.publishProgress(values);
    }

    public static void publishProgressAfterServerUp(DianaryOfflineCheckServerAsyncTask instance, Object[] values) {
        instance.publishProgress(values);
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }


    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final void onProgressUpdate(Object... values) {
        super.onProgressUpdate();
        // FINISHED gates the report. The listener runs first, then ahora is saved as the
        // last-check time; in the recent-check branch ahora equals the stored time, so the value
        // does not change.
        if(FINISHED) {
            listener.onDianaryOfflineCheckServerAsyncTaskCompleted(SUCCESS);
            controlador.getDataManager().setLastCheckServerAvailable(context, ahora);
            if(SUCCESS) {
                controlador.getDataManager().setLastConnectionWithServer(context, ahora);
            }
        }
    }
}
