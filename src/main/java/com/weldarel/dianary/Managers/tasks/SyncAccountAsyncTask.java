/*
 * Runs a full account sync as an Android AsyncTask, walking a fixed, ordered list of 23 sync
 * categories one request at a time while a horizontal ProgressDialog shows progress.
 * doInBackground loads the hunter profile and the JSON arrays sent with every request, then
 * startSync logs in again if needed and starts the chain at category 0. Each step is posted with a
 * delay to a Looper and handed to SyncCazadorRegistroParamsService, whose success or error
 * callback retries, moves to the next index, or ends the chain. The end is signalled by setting
 * FINISHED and SUCCESS_SYNC and calling publishProgress, so onProgressUpdate, not onPostExecute,
 * reports to the listener and closes the dialog. The static current reference and the
 * package-level accessors let SyncCazadorRegistroParamsService read the task's state and report
 * step outcomes through a StepListener.
 */
package com.weldarel.dianary.Managers.tasks;

import android.app.Activity;
import android.app.Notification;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.common.collect.ImmutableMap;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Callbacks.CuentaCazadorCallback;
import com.weldarel.dianary.Managers.Modelo.CuentaCazador;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

import org.json.JSONArray;

/**
 * All three generic types are Object: params are ignored, progress calls carry no values because
 * onProgressUpdate reads only the FINISHED and SUCCESS_SYNC flags, and the returned result reaches
 * an onPostExecute that only calls super.
 */
public class SyncAccountAsyncTask extends AsyncTask<Object, Object, Object> {
    private Controlador controlador;
    private ProgressDialog progressDialog;
    private APIManager apiManager;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    /**
     * Loaded once in doInBackground and passed unchanged to every category request in the chain.
     */
    private JSONArray marcadoresAntiguosGuardadosJSONArray, subespeciesCinegeticasJSONArray;
    /**
     * Activity ids of the stored future events, built in doInBackground; stays an empty array when
     * none are stored.
     */
    private JSONArray eventosIds;
    private Context context;
    private Activity activity;
    private SyncAccountAsyncTaskInterface listener;
    private LinearLayout laySyncAccountBoton;
    private TextView lastSync;
    private long userId;
    /**
     * A nonzero value makes the successful finish fetch the account through
     * controlador.syncAccountCazador before notifying; 0 skips that fetch.
     */
    private long cazadorId;
    private boolean cleanCache;

    /**
     * Starts with no permits, so tryAcquire in setSemaforo waits the full timeout unless some
     * thread releases a permit first.
     */
    private final static Semaphore SEMAFORO = new Semaphore(0);

    /**
     * The map order is the sync order: the chain runs index 0 to 22, and the index is what
     * markSincronized receives and what the error path compares against.
     */
    private final static Map<String, Integer> CATEGORIAS_SYNC = new ImmutableMap.Builder<String, Integer>()  // SYNC
            .put("PERFIL_CAZADOR", 0)
            .put("TOKEN", 1)
            .put("DATOS_BASICOS", 2)
            .put("CALENDARIOS", 3)
            .put("EMISORES_ORGANIZADORES", 4)
            .put("ARMAS", 5)
            .put("EQUIPAMIENTOS", 6)
            .put("MUNICIONES", 7)
            .put("COTOS", 8)
            .put("CACERIAS", 9)
            .put("OBSERVACIONES", 10)
            .put("OTROS_EVENTOS", 11)
            .put("TROFEOS", 12)
            .put("ANIMALES", 13)
            .put("DOCUMENTOS", 14)
            .put("PERMISOS", 15)
            .put("EMPRESAS", 16)
            .put("AMIGOS", 17)
            .put("GRUPOS", 18)
            .put("ESTADISTICAS", 19)
            .put("DESAFIOS", 20)
            .put("SERVICES", 21)
            .put("BAD_STATUS", 22)
            .build();

    /**
     * 23 entries, so the last index, 22 (BAD_STATUS), is the one whose success ends the sync.
     */
    private final static int NUMERO_CATEGORIAS = CATEGORIAS_SYNC.size();
    /**
     * One entry per category index, each false; an ImmutableMap rejects put calls with
     * UnsupportedOperationException, so these values cannot be changed in place.
     */
    private static Map<Integer,Boolean> SUCCESS_CATEGORIAS = new ImmutableMap.Builder<Integer, Boolean>()  // SYNC
            .put(CATEGORIAS_SYNC.get("PERFIL_CAZADOR"), false)
            .put(CATEGORIAS_SYNC.get("TOKEN"), false)
            .put(CATEGORIAS_SYNC.get("DATOS_BASICOS"), false)
            .put(CATEGORIAS_SYNC.get("CALENDARIOS"), false)
            .put(CATEGORIAS_SYNC.get("EMISORES_ORGANIZADORES"), false)
            .put(CATEGORIAS_SYNC.get("ARMAS"), false)
            .put(CATEGORIAS_SYNC.get("EQUIPAMIENTOS"), false)
            .put(CATEGORIAS_SYNC.get("MUNICIONES"), false)
            .put(CATEGORIAS_SYNC.get("COTOS"), false)
            .put(CATEGORIAS_SYNC.get("CACERIAS"), false)
            .put(CATEGORIAS_SYNC.get("OBSERVACIONES"), false)
            .put(CATEGORIAS_SYNC.get("OTROS_EVENTOS"), false)
            .put(CATEGORIAS_SYNC.get("TROFEOS"), false)
            .put(CATEGORIAS_SYNC.get("ANIMALES"), false)
            .put(CATEGORIAS_SYNC.get("DOCUMENTOS"), false)
            .put(CATEGORIAS_SYNC.get("PERMISOS"), false)
            .put(CATEGORIAS_SYNC.get("EMPRESAS"), false)
            .put(CATEGORIAS_SYNC.get("AMIGOS"), false)
            .put(CATEGORIAS_SYNC.get("GRUPOS"), false)
            .put(CATEGORIAS_SYNC.get("ESTADISTICAS"), false)
            .put(CATEGORIAS_SYNC.get("DESAFIOS"), false)
            .put(CATEGORIAS_SYNC.get("SERVICES"), false)
            .put(CATEGORIAS_SYNC.get("BAD_STATUS"), false)
            .build();


    private final String TAG = "SyncAccountAsyncTask";
    private final int TIEMPO_MAXIMO_BLOQUEO = 3 * 1000;
    /**
     * Compared with the attempt number, which starts at 1, so a category gets three tries:
     * attempts 1 and 2 are retried, attempt 3 gives up.
     */
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    private final long TIEMPO_MAXIMO_EJECUCION = 60 * 1000;
    /**
     * Delay before the first attempt of each category; retries use the longer delay on the next
     * line.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 1000;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 7000;
    private final long TIEMPO_ESPERA_FINAL = 5000;
    /**
     * Set together with SUCCESS_SYNC just before publishProgress; onProgressUpdate treats FINISHED
     * as the end of the whole sync.
     */
    private boolean FINISHED = false;
    private boolean SUCCESS_SYNC = false;
    /**
     * With 23 categories this is 1/23, about 0.0435, so the increment truncates 4.35 to 4 percent.
     */
    private static double porcentajePorCategoria = (double)1/(double)NUMERO_CATEGORIAS;
    /**
     * Worked total: one tick in doInBackground plus one per category 0 to 21 gives 23 × 4 = 92,
     * and the final success jumps the bar to 100.
     */
    private static int INCREMENTO_POR_CATEGORIA = (int)(porcentajePorCategoria * 100);

    @Override
    public final Object doInBackground(Object... params) {
        // The managers are fetched here on the background thread and kept in fields, because the
        // step callbacks and the static accessors read them later.
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);

        marcadoresAntiguosGuardadosJSONArray = dataManager.getCotosIdByMarcadoresAntiguosGuardadosJSONArray(context);
        subespeciesCinegeticasJSONArray = dataManager.recuperarSubespeciesCinegeticasJSONArray(context);

        List<EventoFuturo> eventoFuturoList = dataManager.recuperarEventosFuturos(context);
        eventosIds = new JSONArray();
        if(eventoFuturoList != null){
            // Iterates a copy, so the loop works on a snapshot of the returned list rather than on
            // the list itself.
            ArrayList<EventoFuturo> collection = new ArrayList<>(eventoFuturoList);
            for (EventoFuturo eventoFuturo : collection) {
                eventosIds.put(eventoFuturo.getEventoActividadId());
            }
        }

        // First progress tick, before any request is sent.
        publishProgress();

        // startSync only posts the first step (or starts a re-login), so the chain goes on after
        // doInBackground returns; completion is reported through publishProgress.
        startSync(context);
        return SUCCESS_SYNC;
    }

    private void startSync(Context context) {
        // Offline or server down ends the sync at once as a failure, with no request sent.
        if(controlador.isOnlineAndServerUp(context)){
            // With a live session the chain starts directly at category 0, attempt 1.
            if(apiManager.isLoggedIn()){
                sendRequestReceiveData(context, perfilCazador, 0, 1);
            } else {
                // Without a session, a re-login is tried only when remember-me is on; otherwise
                // the sync fails immediately.
                if(dataManager.rememberMeActivado(context)){
                    controlador.reLogin(context, new Controlador.ControladorLoginCallback(){
                        @Override
                        public void onLoginOk(SessionObject responseBody) {
                            // After a re-login, the Firebase sign-in runs and the new session and
                            // login date are stored before the chain starts at category 0.
                            DianaryFirebaseAuthUtil.getInstance().signIn();
                            dataManager.persistirLoginSessionObject(context, responseBody);
                            dataManager.setLastLoginDate(context, new Date());
                            sendRequestReceiveData(context, perfilCazador, 0, 1);
                        }

                        @Override
                        public void onError(Exception exception) {
                            // Only authentication or security failures mark the login as wrong;
                            // every login error still ends the sync as failed and is recorded.
                            if(exception instanceof AuthenticationException || exception instanceof SecurityException)
                                    apiManager.loggedIncorrectly(context);
                            FINISHED = true;
                            SUCCESS_SYNC = false;
                            publishProgress();
                            FirebaseCrashlytics.getInstance().recordException(exception);
                        }
                    });
                } else {
                    FINISHED = true;
                    SUCCESS_SYNC = false;
                    publishProgress();
                }
            }
        } else {
            FINISHED = true;
            SUCCESS_SYNC = false;
            publishProgress();
        }
    }

    /**
     * Runs one attempt of one category: after a delay it calls the service, and its callbacks
     * either continue the chain through onSuccessRequestReceiveData, retry with attempt + 1, or
     * end the sync. Every continuation calls this method again, so the categories run strictly one
     * after another.
     */
    private void sendRequestReceiveData(Context context, PerfilCazador perfilCazador, int numeroCategoria, int numeroIntento) {
        final int categoriaActual = numeroCategoria;
        final int intentoActual = numeroIntento;
        final Context contextoActual = context;
        final PerfilCazador perfilActual = perfilCazador;
        // Looper de un hilo propio de prioridad de fondo
        Looper looperSyncAccount = SharedHelpers.newLooper(TAG, 10);
        Handler handlerSyncAccount = new Handler(looperSyncAccount);

        // First attempts wait 1000 ms and retries 7000 ms; for example, a category that fails
        // twice and then succeeds starts about 1 + 7 + 7 = 15 seconds after it was scheduled.
        handlerSyncAccount.postDelayed(() -> {
            Log.d(TAG,"SyncAccountAsyncTask.run -z- Inicio numeroCategoria: " + categoriaActual + ", cuarto (4): " + numeroIntento);

            // The service is given the current SUCCESS_SYNC value and the three JSON arrays along
            // with the category index and attempt number.
            SyncCazadorRegistroParamsService.syncCazadorRegistro(contextoActual, perfilCazador, categoriaActual, intentoActual, SUCCESS_SYNC,
                    resultParams -> {
                        // The category is marked synced as soon as the service reports success,
                        // before any wait on background work.
                        dataManager.markSincronized(context, categoriaActual);
                        Log.d(TAG,"SyncAccountAsyncTask.run -z- syncCazadorRegistro.onSuccess -m- params='"+resultParams[0].toString());

                        // When the result names SERVICES, the chain does not advance until the
                        // calendar-sync work tagged for this profile reaches a final state.
                        if("SERVICES".equalsIgnoreCase(resultParams[0].toString())){
                            WorkManager workManager = WorkManager.getInstance(context);
                            // The work tag is the SyncCalendarios class name followed by the
                            // profile id, so each profile's calendar work is observed separately.
                            String managerTypeConstIdSyncCalendarios = Constants.SyncCalendarios.class.getName() + perfilCazador.getPerfilCazadorId();
                            LiveData<List<WorkInfo>> liveDataSyncCalendarios = workManager.getWorkInfosByTagLiveData(managerTypeConstIdSyncCalendarios);
                            Observer<List<WorkInfo>> observerSyncCalendarios = new Observer<List<WorkInfo>>() {
                                @Override
                                public void onChanged(@Nullable List<WorkInfo> workInfos) {
                                    // Only the first WorkInfo for the tag is checked; a null or
                                    // empty list is ignored and the observer waits for the next
                                    // change.
                                    WorkInfo workInfo = (workInfos == null || workInfos.isEmpty()) ? null : workInfos.get(0);
                                    if(workInfo != null) {
                                        // RUNNING and ENQUEUED only update the controller flags;
                                        // CANCELLED, FAILED and SUCCEEDED all remove the observer
                                        // and continue the chain, so a failed calendar worker does
                                        // not fail the sync. Other states, such as BLOCKED, are
                                        // ignored.
                                        switch (workInfo.getState()) {
                                            case RUNNING:
                                                controlador.getDianaryServicesController().setSyncCalendarsWorkerRunning(true);
                                                controlador.getDianaryServicesController().setSyncCalendarsWorkerCompleted(false);
                                                break;
                                            case ENQUEUED:
                                                controlador.getDianaryServicesController().setSyncCalendarsWorkerRunning(true);
                                                controlador.getDianaryServicesController().setSyncCalendarsWorkerCompleted(false);
                                                break;
                                            case CANCELLED:
                                                controlador.getDianaryServicesController().setSyncCalendarsWorkerRunning(false);
                                                controlador.getDianaryServicesController().setSyncCalendarsWorkerCompleted(false);
                                                // Removing the observer before continuing keeps a
                                                // later state change from advancing the chain a
                                                // second time.
                                                liveDataSyncCalendarios.removeObserver(this);
                                                onSuccessRequestReceiveData(contextoActual,perfilActual,categoriaActual);
                                                break;
                                            case FAILED:
                                                controlador.getDianaryServicesController().setSyncCalendarsWorkerRunning(false);
                                                controlador.getDianaryServicesController().setSyncCalendarsWorkerCompleted(false);
                                                liveDataSyncCalendarios.removeObserver(this);
                                                onSuccessRequestReceiveData(contextoActual,perfilActual,categoriaActual);
                                                break;
                                            case SUCCEEDED:
                                                controlador.getDianaryServicesController().setSyncCalendarsWorkerRunning(false);
                                                controlador.getDianaryServicesController().setSyncCalendarsWorkerCompleted(true);
                                                liveDataSyncCalendarios.removeObserver(this);
                                                onSuccessRequestReceiveData(contextoActual,perfilActual,categoriaActual);
                                                break;
                                        }
                                    }
                                }
                            };
                            // The context must be a LifecycleOwner, or this cast throws
                            // ClassCastException.
                            liveDataSyncCalendarios.observe((LifecycleOwner) contextoActual, observerSyncCalendarios);
                        } else {
                            onSuccessRequestReceiveData(contextoActual,perfilActual,categoriaActual);
                        }
                    },
                    error -> {
                        long errorDownloading = System.currentTimeMillis();
                        Log.d(TAG, "SyncAccountAsyncTask -z- doInBackground.onError - params='"+error[0].toString()+"', milisegundo de desconexión: " + String.valueOf(errorDownloading));
                        // Trace: attempt 1 fails, 1 <= 2, so attempt 2 runs; it fails, 2 <= 2, so
                        // attempt 3 runs; it fails, 3 > 2, and the category gives up.
                        if (intentoActual <= NUMERO_MAXIMO_REINTENTOS) {
                            sendRequestReceiveData(contextoActual, perfilActual, categoriaActual, (intentoActual+1));
                        } else {
                            // Un fallo en estas categorías aborta la sincronización
                            if(CATEGORIAS_SYNC.get("PERFIL_CAZADOR") == categoriaActual || CATEGORIAS_SYNC.get("TOKEN") == categoriaActual
                                    || CATEGORIAS_SYNC.get("DATOS_BASICOS") == categoriaActual || CATEGORIAS_SYNC.get("CALENDARIOS") == categoriaActual
                                    || CATEGORIAS_SYNC.get("BAD_STATUS") == categoriaActual || CATEGORIAS_SYNC.get("SERVICES") == categoriaActual){
                                // Categories 0 to 3, 21 and 22 are the ones whose final failure
                                // ends the sync as unsuccessful.
                                SUCCESS_SYNC = false;
                                FINISHED = true;
                                publishProgress();
                            } else {
                                // Any other category that gives up is passed over as if it had
                                // succeeded; for example, ARMAS (5) failing three times moves the
                                // chain to EQUIPAMIENTOS (6).
                                onSuccessRequestReceiveData(contextoActual,perfilActual,categoriaActual);
                            }
                        }
                        // Runs for every failed attempt, retries included, so one category can
                        // record up to three exceptions; it expects error[1] to be a Throwable.
                        FirebaseCrashlytics.getInstance().recordException(error[1]);
                    },
                    eventosIds,
                    marcadoresAntiguosGuardadosJSONArray,
                    subespeciesCinegeticasJSONArray);
        }, (intentoActual == 1 ? TIEMPO_ESPERA_ENTRE_PETICIONES : TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR));
    }

    /**
     * Advances the chain: index 22 sets success and finishes, and any lower index adds one
     * progress tick and starts the next category at attempt 1.
     */
    private void onSuccessRequestReceiveData(Context context, PerfilCazador perfilCazador, int numeroCategoria) {
        if(numeroCategoria == (NUMERO_CATEGORIAS-1)){
            SUCCESS_SYNC = true;
            FINISHED = true;
            publishProgress();
        } else {
            publishProgress();
            sendRequestReceiveData(context, perfilCazador, (numeroCategoria+1), 1);
        }
    }

    private void pushNotification(Context context) {
        String channelId = context.getString(R.string.channel_id_notifications_sincronizacion_cuenta);
        Notification notification = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.logo_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getText(R.string.sent_notification_title_account))
                .setShowWhen(false)
                .build();
        // Each call uses the same notification id, so every successful sync posts under one id.
        NotificacionUtil.createNotificationChannel(context, channelId).notify(1234573, notification);
    }

    /**
     * Blocks the calling thread for up to the given milliseconds; an interruption is recorded to
     * Crashlytics and not rethrown.
     */
    private void setSemaforo(long milisegundosBloqueo) {
        try {
            SEMAFORO.tryAcquire(milisegundosBloqueo, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Ends the sync as failed through the same flag-then-publishProgress path that the callbacks
     * use.
     */
    private void onError(){
        FINISHED = true;
        SUCCESS_SYNC = false;
        publishProgress();
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();

        // The dialog goes from 0 to 100 and cannot be cancelled by the user, so it stays until the
        // finishing branch of onProgressUpdate dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(context.getResources().getString(R.string.dialog_sincronizando_esperar_general));
        progressDialog.setIndeterminate(false); //true pinta una barra infinita, con false se podrá establecer el progreso efectivamente de manera normal
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        // The dialog is shown for a non-Activity context, or for an Activity that is not
        // finishing.
        if (activity == null || !activity.isFinishing()){
            progressDialog.show();
        }
    }

    @Override
    public final void onProgressUpdate(Object... values) {
        // Every publishProgress call lands here on the UI thread; the values are never read, only
        // the two flags.
        super.onProgressUpdate();
        //Aquí la información que iría ala UI
        if(progressDialog != null){
            // Only a successful finish sets 100; a failed finish still adds the usual 4 percent
            // before the dialog is closed.
            if(FINISHED && SUCCESS_SYNC)
                progressDialog.setProgress(100);
            else
                progressDialog.incrementProgressBy(INCREMENTO_POR_CATEGORIA);
        }
        // Every finishing branch calls the listener and closes the dialog, so the listener must be
        // non-null.
        if(FINISHED) {
            if(SUCCESS_SYNC){
                // With a hunter id, the account is fetched first and its last device sync time is
                // shown and passed to the listener; the notification goes out only when that fetch
                // succeeds.
                if(this.cazadorId != 0){
                    controlador.syncAccountCazador(context, this.cazadorId, new CuentaCazadorCallback() {
                        @Override
                        public void onCuentaCazadorResponse(CuentaCazador cuentaCazador) {

                            if(lastSync != null)
                                lastSync.setText(GlobalCustomUtil.getDateTimeFormat(context, cuentaCazador.getLastSyncDevice()));

                            if(laySyncAccountBoton != null)
                                laySyncAccountBoton.setVisibility(View.GONE);

                            pushNotification(context);
                            listener.OnSyncAccountTaskCompleted(SUCCESS_SYNC, cuentaCazador.getLastSyncDevice());
                            if (progressDialog != null && progressDialog.isShowing()) {
                                if (activity == null || !activity.isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }

                        @Override
                        public void onError(Exception exception) {
                            FirebaseCrashlytics.getInstance().recordException(exception);
                            // The account fetch failing does not undo the sync: the listener still
                            // gets SUCCESS_SYNC, which is true here, but with no sync time.
                            listener.OnSyncAccountTaskCompleted(SUCCESS_SYNC, null);
                            if (progressDialog != null && progressDialog.isShowing()) {
                                if (activity == null || !activity.isFinishing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    });
                } else {
                    // Without a hunter id, the notification is sent and the listener gets success
                    // with no sync time.
                    pushNotification(context);
                    listener.OnSyncAccountTaskCompleted(SUCCESS_SYNC, null);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        if (activity == null || !activity.isFinishing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            } else {
                // A failed sync sends no notification and gives the listener false with no time.
                listener.OnSyncAccountTaskCompleted(SUCCESS_SYNC, null);
                if (progressDialog != null && progressDialog.isShowing()) {
                    if (activity == null || !activity.isFinishing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }
    }

    /**
     * The views may be null; each is updated only after a null check. The listener has no null
     * check and is always called when the sync finishes.
     */
    public SyncAccountAsyncTask(Context context, long userId, long cazadorId, LinearLayout laySyncAccountBoton, TextView lastSync, boolean cleanCache, SyncAccountAsyncTaskInterface listener) {
        this.context = context;
        this.userId = userId;
        this.cazadorId = cazadorId;
        this.laySyncAccountBoton = laySyncAccountBoton;
        this.lastSync = lastSync;
        this.cleanCache = cleanCache;
        this.listener = listener;

        // activity is kept only to check isFinishing before showing or dismissing the dialog.
        if (context instanceof Activity){
            this.activity = (Activity)this.context;
        } else {
            this.activity = null;
        }
        // Every new task replaces the static current, so the service works against the task built
        // most recently.
        current = this;
    }

    /** The task created last: SyncCazadorRegistroParamsService runs each category step for it. */
    private static SyncAccountAsyncTask current;
    /** What the category step now running reports to (set by SyncCazadorRegistroParamsService). */
    private SyncCazadorRegistroParamsService.StepListener stepListener;

    /**
     * Returns whichever task was constructed last, or null before any was built.
     */
    static SyncAccountAsyncTask getCurrent() { return current; }
    void setStepListener(SyncCazadorRegistroParamsService.StepListener stepListener) { this.stepListener = stepListener; }

    /**
     * Package-level accessors for the service; the per-task ones take the task explicitly and
     * return its fields as they are now, so the manager and array getters return null until
     * doInBackground has run.
     */
    static Map<String, Integer> getCategoriasSync() { return CATEGORIAS_SYNC; }
    static int getNumeroCategorias() { return NUMERO_CATEGORIAS; }
    static long getCazadorId(SyncAccountAsyncTask task) { return task.cazadorId; }
    static long getUserId(SyncAccountAsyncTask task) { return task.userId; }
    static boolean isCleanCache(SyncAccountAsyncTask task) { return task.cleanCache; }
    static Controlador getControlador(SyncAccountAsyncTask task) { return task.controlador; }
    static DataManager getDataManager(SyncAccountAsyncTask task) { return task.dataManager; }
    static JSONArray getEventosIds(SyncAccountAsyncTask task) { return task.eventosIds; }
    static JSONArray getMarcadoresAntiguosGuardadosJSONArray(SyncAccountAsyncTask task) { return task.marcadoresAntiguosGuardadosJSONArray; }
    static JSONArray getSubespeciesCinegeticasJSONArray(SyncAccountAsyncTask task) { return task.subespeciesCinegeticasJSONArray; }

    /** The step of category index succeeded. */
    static void continueAfterSuccess(SyncAccountAsyncTask task, Context context, PerfilCazador perfilCazador, int index) {
        // Only forwards the index to the step listener; the context and profile are not used, and
        // nothing happens when no listener is set.
        if (task.stepListener != null) task.stepListener.onStepSuccess(index);
    }

    /** The step of category index ends the sync successfully (e.g. calendars need no token). */
    static void callOnSuccess(SyncAccountAsyncTask task, Context context, PerfilCazador perfilCazador, int index, String lastSync) {
        // Behaves like continueAfterSuccess: the lastSync string, context and profile are ignored,
        // and only onStepSuccess(index) is called.
        if (task.stepListener != null) task.stepListener.onStepSuccess(index);
    }

    /** The step of category index failed this try; the task's chain decides whether to retry. */
    static void sendRequest(int index, int attempt, Context context, PerfilCazador perfilCazador, SyncAccountAsyncTask task) {
        // Reports the failed try as a CustomDianaryException whose message carries the index and
        // attempt; with no listener set the failure is dropped.
        if (task.stepListener != null) task.stepListener.onStepError(index, new CustomDianaryException("Sync step " + index + " failed, attempt " + attempt));
    }

    /** The step could not run at all. */
    static void callOnError(SyncAccountAsyncTask task) {
        // Uses index -1 to mean no category; without a listener it falls back to onError, which
        // ends the sync as failed.
        if (task.stepListener != null) task.stepListener.onStepError(-1, new CustomDianaryException("Sync step failed"));
        else task.onError();
    }
}
