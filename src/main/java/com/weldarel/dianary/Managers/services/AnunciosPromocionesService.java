/*
 * Fetches anuncios (promotions) for the stored PerfilCazador at most once per 12-hour window and
 * then stops itself. Each start command posts one job onto a background HandlerThread. The job
 * loads the profile, broadcasts a started event and checks the last sync time. If a sync is due,
 * it goes through an online check and an optional remember-me re-login, then calls
 * Controlador.getAnuncios. Success and failure paths each end in stopServiceAndBroadcast, which
 * saves the sync time on success only, updates the services controller flags, broadcasts a
 * finished event and calls stopSelf. onCreate must have built the handler before onStartCommand
 * posts to it.
 */
package com.weldarel.dianary.Managers.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.AnunciosCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.Date;
import java.util.List;

public class AnunciosPromocionesService extends Service {

    /**
     * Public static flag shared by all instances: set true in onCreate and false in onDestroy, and
     * read by the posted job before it stops.
     */
    public static boolean RUNNING = false;
    /**
     * Static outcome flags of the last finished run, written by getAnuncios and onErrorStop.
     */
    private static boolean FINISHED = false;
    private static boolean SUCCESS = false;

    private final String TAG = AnunciosPromocionesService.class.getSimpleName();
    private Handler serviceHandler;
    private Looper serviceLooper;
    private HandlerThread handlerThread;

    private Context context;
    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    private final int NUMERO_MAXIMO_REINTENTOS = 2;

    public AnunciosPromocionesService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service only runs through start commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        RUNNING = true;
        controlador = Controlador.getInstance();

        controlador.getDianaryServicesController().setAnunciosPromocionesServicesRunning(true);
        // All work runs on this looper so network and disk calls stay off the main thread; the
        // thread is quit in onDestroy.
        handlerThread = new HandlerThread("AnunciosPromocionesService", Process.THREAD_PRIORITY_BACKGROUND);

        handlerThread.start();
        serviceLooper = handlerThread.getLooper();
        serviceHandler = new Handler(serviceLooper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RUNNING = false;
        controlador.getDianaryServicesController().setAnunciosPromocionesServicesRunning(false);
        // quitSafely lets messages already queued on the looper run before the thread ends, so a
        // posted job is not cut off mid-queue.
        handlerThread.quitSafely();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Posting lets onStartCommand return at once; repeated starts queue their jobs in order on
        // the single background thread.
        serviceHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent serviceStartedIntent;
                // The context field is set here and later used by stopServiceAndBroadcast to save
                // the sync date, so the stop path depends on this job having run first.
                context = getApplicationContext();
                controlador = Controlador.getInstance();

                apiManager = controlador.getApiManager();
                dataManager = controlador.getDataManager();

                AnunciosPromocionesService.this.perfilCazador = dataManager.recuperarPerfilCazador(context);

                serviceStartedIntent = new Intent("ANUNCIOS_PROMOCIONES_SERVICE_STARTED");
                // The started broadcast goes out before any check, so listeners hear it even when
                // the job ends right away.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(serviceStartedIntent);

                // A missing profile or an id of 0 is reported as success, so the sync time is
                // saved and the next starts within 12 hours skip the fetch.
                if (perfilCazador == null || perfilCazador.getCazadorId() == 0) {
                    stopServiceAndBroadcast(true);
                    return;
                }
                long lastSyncAnuncios = dataManager.getLastSyncAnuncios(context);

                // Example: a last sync 13 hours ago gives diff 46,800,000 ms, which meets the
                // threshold and fetches; 5 hours ago gives 18,000,000 ms, which stops as success.
                long otherLastLoginMillis = new Date().getTime();
                long diff = otherLastLoginMillis - lastSyncAnuncios;

                // Anuncios are downloaded again only once 12 hours have passed since the last sync
                if(diff >= 43200000L) {
                    startGetAnuncios(context, perfilCazador);
                } else if (RUNNING) {
                    stopServiceAndBroadcast(true);
                }
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * Three gates in order: server reachable, then logged in, then a remember-me re-login. Each
     * failure ends in onErrorStop, which leaves the sync time unchanged so the next start tries
     * again.
     */
    private void startGetAnuncios(final Context context, final PerfilCazador perfilCazador){
        if (controlador.isOnlineAndServerUp(context)) {
            if (apiManager.isLoggedIn()) {
                getAnuncios(context, perfilCazador);
            } else {
                if (dataManager.rememberMeActivado(context)) {
                    controlador.reLogin(context, new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onLoginOk(SessionObject sessionObject) {
                            // After a successful re-login, Firebase sign-in is started and the
                            // session and login date are saved before the fetch begins.
                            DianaryFirebaseAuthUtil.getInstance().signIn();

                            dataManager.persistirLoginSessionObject(context, sessionObject);
                            dataManager.setLastLoginDate(context, new Date());

                            getAnuncios(context,
                                    perfilCazador);
                        }

                        @Override
                        public void onError(Exception e) {
                            // Only authentication and security errors mark the API manager as
                            // logged in incorrectly; every error is still reported and ends the
                            // run as a failure.
                            if(e instanceof AuthenticationException
                                    || e instanceof SecurityException) {

                                apiManager.loggedIncorrectly(context);
                            }

                            FirebaseCrashlytics.getInstance().recordException(e);
                            onErrorStop();
                        }
                    });
                } else {
                    onErrorStop();
                }
            }
        } else {
            onErrorStop();
        }
    }

    private void getAnuncios(final Context context, PerfilCazador perfilCazador) {
        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        controlador.getAnuncios(context, perfilCazador.getCazadorId(), false, new AnunciosCallback() {
            @Override
            public void onAnunciosRecibidos(List<AnuncioJSON> anuncios) {
                // A null or empty list still counts as success. Banner images are requested only
                // for items that have a URL.
                if(anuncios != null && !anuncios.isEmpty()){
                    for(AnuncioJSON anuncioJSON : anuncios){
                        if(anuncioJSON.getBannerURL() != null) {
                            AnuncioUtil.getImageAnuncio(context, controlador, anuncioJSON);
                        }
                    }
                }

                FINISHED = true;
                SUCCESS = true;
                stopServiceAndBroadcast(SUCCESS);
            }

            @Override
            public void onError(Exception e) {
                firebaseCrashlytics.recordException(e);
                onErrorStop();
            }
        });
    }

    private void onErrorStop() {
        FINISHED = true;
        SUCCESS = false;
        stopServiceAndBroadcast(false);
    }

    /**
     * Only success writes the last-sync date that onStartCommand compares against. The null check
     * keeps the controller flag updates from failing, while the broadcast and stopSelf still
     * happen. stopSelf then leads to onDestroy, which quits the thread.
     */
    private void stopServiceAndBroadcast(boolean success) {
        if(success){
            controlador.getDataManager().setLastSyncAnuncios(context, new Date());
        }

        if(controlador.getDianaryServicesController() != null) {
            controlador.getDianaryServicesController().setAnunciosPromocionesServicesCompleted(success);
            controlador.getDianaryServicesController().setAnunciosPromocionesServicesRunning(false);
        }

        Intent intent = new Intent("ANUNCIOS_PROMOCIONES_SERVICE_FINISHED");
        // Receivers read the outcome from this boolean extra; false means the sync time was not
        // updated.
        intent.putExtra("ANUNCIOS_PROMOCIONES_SERVICE_SUCCESS", success);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        stopSelf();
    }
}
