package com.weldarel.dianary.Managers.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.weldarel.dianary.Activity.Utils.FileUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.io.IOUtils;

public class DownloadImageMobileService extends Service {

    private final String TAG = DownloadImageMobileService.class.getSimpleName();

    public static boolean RUNNING = false;
    private final int NUMERO_MAXIMO_REINTENTOS = 2;

    public static final String ANUNCIO = "anuncio";

    // Controlador
    private Context context;
    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;

    // Dynamic data
    private PerfilCazador perfilCazador;
    private AnuncioJSON anuncio;

    // Control Flow Flags
    private static boolean FINISHED;
    private static boolean SUCCESS;

    private static final String PATH_DEV = "http://192.168.1.241:8080/private-theme/images/ads";
    private static final String PATH_PRO = System.getProperty("dianary.ads", "https://ads.example/private-theme/images/ads");
    private static String getPath() {
        return PATH_PRO;
    }

    // Handler que ejecuta el runnable en otro hilo y ademas tiene el looper para enviarle mensajes
    private Handler serviceHandler;
    private Looper serviceLooper;
    private HandlerThread handlerThread;
    private int currentStartId;


    // ##### PRODUCCIÓN


    private void getBytesImage(AnuncioJSON anuncioJSON) {
        if (anuncioJSON.getBannerURL() != null) {
            // Imagen en bytes
            byte[] bytes = null;

            // Imagen en String
            String imageAsBase64 = null;
            HttpURLConnection connection = null;

            try {
                // URL
                URL url = new URL(getPath() +
                        anuncioJSON.getBannerURL());

                // Abro la conexión
                connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                    if (connection != null) {

                        // Se establece el timer para obtener la conexión
                        connection.setConnectTimeout(Controlador.getInstance().getConnectionTimeout(8));

                        connection.connect();

                        InputStream inputStream = connection.getInputStream();
                        if (inputStream != null) {
                            // The whole response body is read into memory at once; the same bytes
                            // are also kept as Base64 text, which is the form stored in
                            // FileMobile.
                            bytes = IOUtils.toByteArray(inputStream);
                            imageAsBase64 = Base64.encodeToString(bytes, Base64.DEFAULT);

                            inputStream.close();
                        }

                        connection.disconnect();

                        // This runs even when the input stream was null, passing null bytes; the
                        // save is then skipped and the service only stops.
                        stopServiceAndBroadcast(true, anuncioJSON, bytes, imageAsBase64);
                    }

            } catch (IOException e) {
                // En caso de producirse una excepción la registro y llamo a onErrorStop
                FirebaseCrashlytics.getInstance().recordException(e);
                if (connection != null)
                    connection.disconnect();
                onErrorStop();
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (connection != null)
                    connection.disconnect();
                onErrorStop();
            }

        } else {
            onErrorStop();
        }

    }


    /**
     * <p>Se encarga de cerrar el Service.
     * Llamamos cuando se ha producido un error, no se ha obtenido ninguna conexión o se ha caído la conexión.</p>
     */
    private void onErrorStop() {
        FINISHED = true;
        SUCCESS = false;
        // The field "anuncio" is used here rather than the argument given to getBytesImage; on the
        // error path the value is ignored anyway because success is false.
        stopServiceAndBroadcast(false, anuncio, null, null);
    }

    /**
     * <p>Guarda la imagen descargada, si la hay, y cierra el Service.</p>
     */
    private void stopServiceAndBroadcast(boolean success, AnuncioJSON anuncioJSON, byte[] imageAsBytes, String imageAsBase64) {
        // Si success es true puede realizar operaciones con los datos pasados como parámetros.
        if (success) {
            // Tratar imagen y guardar como Modelo FileMobile
            if (anuncioJSON.getAnuncioId() != 0L && imageAsBytes != null && anuncioJSON.getBannerURL() != null) {
                String extension = FileUtil.getExtension(anuncioJSON.getBannerURL());
                long size = FileUtil.calculateSizeInBytes(imageAsBytes);

                FileMobile image = new FileMobile(anuncioJSON.getAnuncioId(), extension, size, imageAsBase64, anuncioJSON.getBannerURL());

                FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(this);
                if (fileMobileDbHelper != null) {
                    // The old image for this ad is removed before saving, so each anuncioId keeps
                    // at most one stored banner.
                    fileMobileDbHelper.removeFileMobileByAnuncioId(this, anuncioJSON.getAnuncioId());
                    fileMobileDbHelper.saveFileMobile(this, image);
                }

            }
        }

        // stopSelf is reached on both success and error, so the service ends once the most
        // recent command has completed.
        stopSelf(currentStartId);

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * <p>Se inician las variables de estado de llamada al Service</p>
     * <p>Crea un {@link HandlerThread} con {@link Process#THREAD_PRIORITY_BACKGROUND}, se crea un {@link Looper} para el hilo y
     * es pasado a {@link #serviceHandler}</p>
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // RUNNING is static so other classes can check whether the service is alive; onDestroy
        // sets it back to false.
        RUNNING = true;

        this.handlerThread = new HandlerThread("DownloadImageMobileService", Process.THREAD_PRIORITY_BACKGROUND);

        this.handlerThread.start();
        this.serviceLooper = this.handlerThread.getLooper();

        // Objeto necesario para publicar tareas en el Looper del Thread
        this.serviceHandler = new Handler(this.serviceLooper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RUNNING = false;
        if (serviceLooper != null)
            serviceLooper.quit();
    }

    /**
     * <p>Variables del sistema, {@link #apiManager}, {@link #dataManager} etc....</p>
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The work is posted to the background HandlerThread so the blocking network download
        // never runs on the main thread; onStartCommand returns at once.
        final int id = startId;
        serviceHandler.post(new Runnable() {
            @Override
            public void run() {
                currentStartId = id;
                context = getApplicationContext();
                controlador = Controlador.getInstance();

                // Controlador
                apiManager = controlador.getApiManager();
                dataManager = controlador.getDataManager();

                perfilCazador = dataManager.recuperarPerfilCazador(context);
                anuncio = (AnuncioJSON) intent.getSerializableExtra(ANUNCIO);
                // With no ad in the intent nothing is downloaded and stopSelf is never called, so
                // the service stays alive until the system or a later call stops it.
                if (anuncio != null)
                    getBytesImage(anuncio);
            }
        });

        // START_REDELIVER_INTENT makes the system restart the service with the same intent if it
        // is killed before stopSelf, so the "anuncio" extra is read again on the new run.
        return Service.START_REDELIVER_INTENT;
    }
}
