/*
 * Downloads one advert banner image in the background and stores it, Base64-encoded, in the local
 * file table under the advert id. getOneTimeWorkRequest serializes the advert to JSON in the
 * request's input data. doWork reads it back, checks that the controller reports the server
 * reachable, and calls getBytesImage, which fetches the image on the worker thread. The download
 * ends through finishWorkerOnSuccess or onErrorStop, which set the completed, success and
 * retryRequired flags. doWork then maps those three flags to the WorkManager Result: retry for
 * network errors and failure for an advert without a banner path.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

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
import java.net.URL;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import java.net.HttpURLConnection;

import org.apache.commons.io.IOUtils;

public class DownloadImageMobileWorker extends Worker {
    private static final String TAG = DownloadImageMobileWorker.class.getSimpleName();
    /**
     * Key under which progress is published; observers of this work read the value from the
     * progress Data.
     */
    public static final String PROGRESS = "PROGRESS";
    /**
     * Input key written by getOneTimeWorkRequest and read back in doWork, so both sides must use
     * the same string.
     */
    private static final String ANUNCIO_JSON = "ANUNCIO_JSON";
    /**
     * Cap on one-second waiting rounds in doWork: 60000 rounds is about 16.7 hours before the run
     * gives up and asks for a retry.
     */
    private final int NUMERO_MAXIMO_LOOPS = 60000;
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3000;
    private Context context;
    private Activity activity;
    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    /**
     * running stops a second doWork on this instance; completed, success and retryRequired
     * together decide the Result; numberOfLoops counts the waiting rounds.
     */
    private AtomicBoolean running;
    private AtomicBoolean completed;
    private AtomicBoolean retryRequired;
    private AtomicBoolean success;
    private AtomicInteger numberOfLoops;

    /**
     * Read once at class load from the dianary.ads system property, with the built-in default used
     * when the property is unset.
     */
    private static final String PATH_PRO = System.getProperty("dianary.ads", "https://media.example/private-theme/images/ads");
    private static final String PATH_DEV = "http://203.0.113.10:8080/private-theme/images/ads";

    public DownloadImageMobileWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
        this.running = new AtomicBoolean(false);
        this.completed = new AtomicBoolean(false);
        this.retryRequired = new AtomicBoolean(false);
        this.success = new AtomicBoolean(false);
        this.numberOfLoops = new AtomicInteger(0);
    }

    /**
     * Every download uses PATH_PRO as its base, and the advert's banner path is appended to it
     * unchanged.
     */
    private static String getPath() {
        return PATH_PRO;
    }

    /**
     * Publishes a fixed 100 under PROGRESS on each call; setProgressAsync does not block the
     * worker thread.
     */
    private void updateProgress() {
        int progress = 100;

        setProgressAsync(new Data.Builder()
                .putInt(PROGRESS, progress)
                .build());
    }

    /**
     * Marks the run finished without success: reintentar true makes doWork return retry, and false
     * makes it return failure.
     */
    private void onErrorStop(boolean reintentar) {
        this.success.set(false);
        this.retryRequired.set(reintentar);
        this.completed.set(true);
    }

    /**
     * The flags are set before the save, so a zero id, a null body or a null banner path still
     * ends the run as success, only with no stored row. For example, advert id 0 skips the save.
     */
    private void finishWorkerOnSuccess(AnuncioJSON anuncioJSON, byte[] bytes, String base64) {
        this.success.set(true);
        this.retryRequired.set(false);
        this.completed.set(true);

        if (!(anuncioJSON.getAnuncioId() == 0 || bytes == null || anuncioJSON.getBannerURL() == null)) {
            // The extension comes from the banner path and the size from the raw bytes, while the
            // stored content is the Base64 text.
            String extDestino = FileUtil.getExtension(anuncioJSON.getBannerURL());
            long tamanoBytes = FileUtil.calculateSizeInBytes(bytes);

            FileMobile fileMobile = new FileMobile(anuncioJSON.getAnuncioId(), extDestino, tamanoBytes, base64, anuncioJSON.getBannerURL());
            FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(this.context);
            if (fileMobileDbHelper != null) {
                // Any stored file for this advert id is removed first, and the new one is then
                // saved in its place.
                fileMobileDbHelper.removeFileMobileByAnuncioId(this.context, anuncioJSON.getAnuncioId());
                fileMobileDbHelper.saveFileMobile(this.context, fileMobile);
            }
        }
    }

    /**
     * Fetches the banner over HTTP on the calling thread. It sets the flags on every path except
     * one: when the instrumented connection comes back null, the flags stay untouched.
     */
    private void getBytesImage(AnuncioJSON anuncioJSON) {
        if (anuncioJSON.getBannerURL() != null) {
            byte[] respuestaBytes = null;
            HttpURLConnection urlConnection = null;
            try {
                // The banner path is joined to the base with no separator added, so it must carry
                // its own leading slash; for example, a path "/a.png" yields getPath() + "/a.png".
                URL url = new URL(getPath() + anuncioJSON.getBannerURL());
                // Firebase Performance wraps the connection so that the request is timed.
                urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                if (urlConnection != null) {
                    urlConnection.setConnectTimeout(Controlador.getInstance().getConnectionTimeout(8));
                    urlConnection.connect();
                    InputStream in = urlConnection.getInputStream();
                    String base64 = null;
                    if (in != null) {
                        // The whole response body is buffered in memory, then Base64.DEFAULT
                        // encodes it, which breaks the text into lines.
                        respuestaBytes = IOUtils.toByteArray(in);
                        base64 = Base64.encodeToString(respuestaBytes, Base64.DEFAULT);
                        in.close();
                    }
                    urlConnection.disconnect();
                    // Reached even when no stream was read; bytes and base64 are then null, and
                    // finishWorkerOnSuccess marks success without saving.
                    finishWorkerOnSuccess(anuncioJSON, respuestaBytes, base64);
                }
            } catch (IOException e) {
                // Both catch paths log to Crashlytics, release the connection and ask for a retry,
                // so a network error makes WorkManager reschedule the work with its linear
                // backoff.
                FirebaseCrashlytics.getInstance().recordException(e);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                onErrorStop(true);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                onErrorStop(true);
            }
        } else {
            // An advert with no banner path cannot succeed, so the run is marked failed with no
            // retry.
            onErrorStop(false);
        }
    }

    @NonNull
    @Override
    public Result doWork() {
        // A second call on this instance while a run is active fails at once.
        if (running.get()) {
            return Result.failure();
        }
        AnuncioJSON anuncioJSON = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        Data data = getInputData();
        // Missing input data or a missing key leaves anuncioJSON null. The run then ends as
        // success without a download, because completed and retryRequired both stay false.
        if (data != null) {
            String json = data.getString(ANUNCIO_JSON);
            if (json != null) {
                anuncioJSON = AnuncioJSON.deserializeFromJson(json);
            }
        }
        this.completed.set(false);
        this.running.set(true);
        if (anuncioJSON != null) {
            // When offline or the server is down, the download is skipped and the run asks for a
            // retry without marking completion.
            if (controlador.isOnlineAndServerUp(context)) {
                updateProgress();
                // getBytesImage runs on this thread, so completed is normally set already and the
                // loop body never runs. The loop waits only when the download left the flags
                // unset.
                getBytesImage(anuncioJSON);
                try {
                    while (!this.completed.get() && !isStopped()) { // a stopped run gives its thread back
                        // At the cap the run is marked for retry; the loop still sleeps once more
                        // before its condition ends it.
                        if (this.numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                            onErrorStop(true);
                        }
                        this.numberOfLoops.set(this.numberOfLoops.get() + 1);
                        updateProgress();
                        Thread.sleep(1000);
                    }
                } catch (InterruptedException e) {
                    // An interrupted wait ends as retry, because retryRequired is set while
                    // completed stays false.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    this.success.set(false);
                    this.retryRequired.set(true);
                    this.completed.set(false);
                }
            } else {
                this.success.set(false);
                this.retryRequired.set(true);
                this.completed.set(false);
            }
        } else {
            this.success.set(false);
            this.retryRequired.set(false);
            this.completed.set(false);
        }
        if (this.completed.get() && this.success.get()) {
            updateProgress();
            this.running.set(false);
            return Result.success();
        } else {
            this.running.set(false);
            if (this.completed.get()) {
                if (this.retryRequired.get()) {
                    return Result.retry();
                } else {
                    return Result.failure();
                }
            } else {
                // A run that never reached completed asks for a retry when retryRequired is set
                // (offline or interrupted). Otherwise (no input, or a stopped run, whose result
                // WorkManager does not use) it reports success.
                if (this.retryRequired.get()) {
                    return Result.retry();
                }
                return Result.success();
            }
        }
    }

    /**
     * Builds the request that doWork expects: the advert JSON under ANUNCIO_JSON, a connected
     * network required, and a linear backoff starting at 30 seconds, so retries wait about 30, 60,
     * 90 seconds and so on.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context, AnuncioJSON anuncioJSON) {
        Constraints constraints =
                new Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build();
        Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putString(ANUNCIO_JSON, AnuncioJSON.serializeToJson(anuncioJSON));
        return new OneTimeWorkRequest.Builder(DownloadImageMobileWorker.class)
                .addTag("DOWNLOAD_IMAGE_MOBILE")
                .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        30000,
                        TimeUnit.MILLISECONDS)
                .setInputData(dataBuilder.build())
                .setConstraints(constraints)
                .build();
    }
}
