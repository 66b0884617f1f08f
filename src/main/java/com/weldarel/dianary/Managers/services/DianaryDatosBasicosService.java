/*
 * Downloads a hunter's basic data in the background as a chain of numbered steps, and reports the
 * start and end of each run through local broadcasts. Each start command builds the step table
 * from the stored sync record on the service's own handler thread. If a profile exists and a sync
 * is flagged or three hours have passed, it checks connectivity and login (logging in again when
 * remember-me is set) before running step 0. Each step runs after a delay on its own short-lived
 * thread, and its success callback queues the next index, so steps run one after another. The step
 * table and flags are static and shared by all instances, and every failure ends the whole run
 * through one stop path that updates the services controller, broadcasts the result and stops the
 * service.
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
import com.google.gson.Gson;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.CotosCallback;
import com.weldarel.dianary.Managers.Callbacks.DondeHeCazadoCallback;
import com.weldarel.dianary.Managers.Callbacks.EspeciesCazadasPorCazarCallback;
import com.weldarel.dianary.Managers.Callbacks.EstadisticasCallback;
import com.weldarel.dianary.Managers.Callbacks.EventosFuturosCallback;
import com.weldarel.dianary.Managers.Callbacks.MarcadoresAntiguosCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisosDisponiblesCallback;
import com.weldarel.dianary.Managers.Callbacks.SubespeciesCinegeticasCallback;
import com.weldarel.dianary.Managers.DBHelpers.TokenDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.FirebaseTokenManager;
import com.weldarel.dianary.Managers.JSONModels.responses.DondeHeCazadoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EspeciesCazadasPorCazarResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EstadisticasResponse;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.MapCaceriaPermisos;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Servicio para la obtención de los datos básicos.
 *
 */

public class DianaryDatosBasicosService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy. Because it is public and static, other code can
     * read it, and the start logic only stops the service while it is set.
     */
    public static boolean RUNNING = false;
    /**
     * Maps each step name to its run index and is rebuilt on every start command. TOKEN,
     * EVENTOS_FUTUROS and COTOS_CAZADOR are always 0, 1 and 2, and the optional steps are numbered
     * after them in a fixed order. The step runner dispatches by comparing its index with these
     * values, so a name that is absent is never matched.
     */
    private static Map<String, Integer> STEPS = new TreeMap<>();
    /**
     * Holds one false entry per step index, filled alongside STEPS whenever the table is rebuilt.
     */
    private static Map<Integer, Boolean> SUCCESS_STEPS = new TreeMap<>();
    /**
     * Set to true whenever a run ends, whether it succeeds or fails. Being static, it outlives a
     * single service instance.
     */
    private static boolean FINISHED = false;
    /**
     * Starts false because FINISHED is false when the class loads. Only the last step's success
     * sets it to true, and onErrorStop sets it back to false.
     */
    private static boolean SUCCESS = FINISHED;
    private final String TAG = DianaryDatosBasicosService.class.getSimpleName();
    /**
     * A step body runs only while attempt is at most this value. Runs start at attempt 1, so a
     * failing step is re-posted once with attempt 2, and a failing attempt 2 stops the service.
     */
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    /**
     * Delay in milliseconds before the first attempt of any step, so consecutive requests start at
     * least half a second apart.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500;
    /**
     * Delay before any attempt after the first: 500 × 6 = 3000 ms.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = TIEMPO_ESPERA_ENTRE_PETICIONES * 6;
    private Context context;
    private APIManager apiManager;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private DianaryDatosBasicos dianaryDatosBasicos;
    /**
     * Copy of the stored requiredSync flag taken at start. When true, the run goes ahead even if
     * the last sync is less than three hours old.
     */
    private boolean requiredSyncDatosBasicos;
    private double porcentajePorStep;
    /**
     * Integer share of progress per step, for example 1/(3+1) = 0.25 with three steps, giving 25.
     */
    private int INCREMENTO_POR_STEP;
    /**
     * Number of entries in STEPS for the current run. Valid indexes run from 0 to NUMERO_STEPS −
     * 1, and finishing the last one ends the run.
     */
    private int NUMERO_STEPS;
    /**
     * Filled in onCreate and fetched again at the start of every start command.
     */
    private Controlador controlador = null;
    private HandlerThread handlerThread;
    private Handler serviceHandler;
    private Looper serviceLooper;

    /***
     * Ejecuta, tras una espera, el paso indicado de la obtención de datos básicos.
     *
     * @param context   El contexto donde se invoca.
     * @param cazador   El perfil del cazador.
     * @param step      El índice del paso a ejecutar.
     * @param attempt   El número de intento del paso.
     */
    private void getDatosBasicosStep(final Context context, final PerfilCazador cazador, final int step, final int attempt) {
        // Every call, including retries and moves to the next step, starts a fresh background
        // thread, so no step body runs on the service's setup thread.
        HandlerThread thread = new HandlerThread("DianaryDatosBasicosServiceStep",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        Handler handlerDatosBasicosServiceStep = new Handler(thread.getLooper());
        // The runnable fires after 500 ms on attempt 1 and after 3000 ms on any later attempt, as
        // chosen by the delay argument at the end of this call.
        handlerDatosBasicosServiceStep.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Lets the step thread's looper end once this runnable returns. Only this one
                // message is posted, so each thread serves a single step attempt.
                thread.quitSafely();
                if (cazador != null) {
                    // Runs the step only if the index is inside the step table and the retry limit
                    // has not been passed. Otherwise the run ends as a failure.
                    if (step >= 0 && step <= NUMERO_STEPS -1
                            && attempt <= NUMERO_MAXIMO_REINTENTOS) {
                        // The ids are read from the profile passed in, not from the perfilCazador
                        // field.
                        long userId = cazador.getUserId();
                        long cazadorId = cazador.getCazadorId();
                        long paisId = cazador.getPaisId();
                        try {
                            // Each branch checks containsKey first because optional steps may be
                            // absent. Calling intValue on a missing entry would throw a
                            // NullPointerException, which the outer catch would turn into a failed
                            // run.
                            if (STEPS.containsKey("TOKEN")
                                    && step == STEPS.get("TOKEN").intValue()) {
                                // Looks for a stored token first by hunter id, then by user id,
                                // and treats a missing helper the same as a missing token.
                                TokenDbHelper tokenDbHelper = TokenDbHelper.getInstance(context);
                                String token;
                                if (tokenDbHelper != null) {
                                    token = tokenDbHelper.getTokenByCazadorId(context, cazadorId);
                                    if (token == null) {
                                        token = tokenDbHelper.getTokenByUserId(context, userId);
                                    }
                                } else {
                                    token = null;
                                }
                                if (token != null) {
                                    onSuccessRequestReceiveData(context, cazador, step);
                                } else {
                                    // When no token is found, FirebaseTokenManager is asked to
                                    // create one, with the hunter id passed twice plus the user
                                    // id. The step then advances whatever the outcome. This step
                                    // has no retry path, and an exception here fails the run
                                    // through the outer catch.
                                    FirebaseTokenManager.checkAndCreateFirebaseToken(controlador, context.getApplicationContext(), cazadorId, cazadorId, userId);
                                    onSuccessRequestReceiveData(context, cazador, step);
                                }
                            }  else if (STEPS.containsKey("EVENTOS_FUTUROS")
                                    && step == STEPS.get("EVENTOS_FUTUROS").intValue()) {
                                // For this list step, a non-null result advances to the next
                                // index, and a null result ends the run as a failure. onError
                                // records the exception and re-runs the same step with attempt +
                                // 1. After the 3000 ms wait, that attempt either runs again or,
                                // once past the limit, stops the service.
                                controlador.getEventosFuturos(
                                        context,
                                        userId,
                                        cazadorId,
                                          new EventosFuturosCallback() {
                                    @Override
                                    public void onEventosFuturosRecibidos(List<EventoFuturo> listaEventosFuturos) {
                                        if (listaEventosFuturos != null) {
                                            onSuccessRequestReceiveData(context, cazador, step);
                                        } else {
                                            // A null list is treated as a final failure with no
                                            // retry, unlike an error callback.
                                            FINISHED = true;
                                            onErrorStop();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception ex) {
                                        FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
                                        firebase.recordException(ex);
                                        // Retries go through the same method, so the new attempt
                                        // gets its own thread and the longer delay.
                                        getDatosBasicosStep(context, cazador, step, attempt + 1);
                                    }
                                });
                            } else if (STEPS.containsKey("COTOS_CAZADOR")
                                    && step == STEPS.get("COTOS_CAZADOR").intValue()) {
                                // Unlike the other steps, this one calls the API manager directly
                                // and stores the returned Coto list through DataManager before
                                // advancing.
                                controlador.getApiManager().getListaCotos(
                                        context,
                                        cazadorId,
                                        false,
                                        new CotosCallback() {
                                            @Override
                                            public void onCotosRecibidos(List<Coto> listaCotosFavoritos) {
                                                if (listaCotosFavoritos != null) {
                                                    controlador.getDataManager().persistirCotosFavoritosCazador(context, listaCotosFavoritos);
                                                    onSuccessRequestReceiveData(context, cazador, step);
                                                } else {
                                                    FINISHED = true;
                                                    onErrorStop();
                                                }
                                            }

                                            @Override
                                            public void onError(Exception ex) {
                                                FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
                                                firebase.recordException(ex);
                                                getDatosBasicosStep(context, cazador, step, attempt + 1);
                                            }
                                        });
                            } else if (STEPS.containsKey("MARCADORES_ANTIGUOS")
                                    && step == STEPS.get("MARCADORES_ANTIGUOS").intValue()) {
                                // Uses the same success, null and retry handling as the
                                // future-events step, applied to the map of old markers.
                                controlador.getMarcadoresAntiguosMap(
                                        context,
                                        userId,
                                        cazadorId,
                                        new MarcadoresAntiguosCallback() {
                                            @Override
                                            public void onMarcadoresAntiguosRecibidos(Map<String, List<MarcadorAntiguo>> mapaMarcadoresAntiguos) {
                                                if (mapaMarcadoresAntiguos != null) {
                                                    onSuccessRequestReceiveData(context, cazador, step);
                                                } else {
                                                    FINISHED = true;
                                                    onErrorStop();
                                                }
                                            }

                                            @Override
                                            public void onError(Exception ex) {
                                                FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
                                                firebase.recordException(ex);
                                                getDatosBasicosStep(context, cazador, step, attempt + 1);
                                            }
                                        });
                            } else if (STEPS.containsKey("SUBESPECIES_CINEGETICAS")
                                    && step == STEPS.get("SUBESPECIES_CINEGETICAS").intValue()) {

                                // Starts as an empty array, so if the JSON conversion below fails,
                                // the request still goes out, just with no country ids.
                                JSONArray jsonArrayPaisesId = new JSONArray();
                                try {
                                    Gson gson = APIManager.getJSONRequest();
                                    List<Long> listaPaisesId = new ArrayList<>();
                                    // Reads the future events from local storage. A null list
                                    // leaves only the hunter's own country.
                                    List<EventoFuturo> listaEventosFuturos = dataManager.recuperarEventosFuturos(context);
                                    if (listaEventosFuturos != null) {
                                        List<EventoFuturo> listaEventosFuturosCopia = new ArrayList<>(listaEventosFuturos);
                                        for (EventoFuturo eventoFuturo : listaEventosFuturosCopia) {
                                            // Zero and the hunter's own country are skipped, and
                                            // every other id is added once per event, so repeats
                                            // remain. For example, hunter country 1 with events in
                                            // countries 0, 7, 1 and 7 gives [7, 7].
                                            if (eventoFuturo.getPaisId() != 0
                                                    && eventoFuturo.getPaisId() != paisId) {
                                                listaPaisesId.add(eventoFuturo.getPaisId());
                                            }
                                        }
                                    }
                                    // The hunter's country is always appended last, giving [7, 7,
                                    // 1] for the example above, or just [1] when there are no
                                    // events.
                                    listaPaisesId.add(paisId);
                                    // Gson serialises the Long list to JSON text, which org.json
                                    // then parses into the JSONArray passed to the controller.
                                    String json = gson.toJson(listaPaisesId);
                                    jsonArrayPaisesId = new JSONArray(json);
                                } catch (JSONException e) {
                                    FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
                                    firebase.recordException(e);
                                }

                                // Sends the country array and handles the result the same way as
                                // the other list steps.
                                controlador.getSubespeciesCinegeticasMap(
                                        context,
                                        userId,
                                        cazadorId,
                                        jsonArrayPaisesId,
                                          new SubespeciesCinegeticasCallback() {
                                    @Override
                                    public void onSubespeciesCinegeticasRecibidas(List<MapSubespecieCinegetica> listaSubespeciesCinegeticas) {
                                        if (listaSubespeciesCinegeticas != null) {
                                            onSuccessRequestReceiveData(context, cazador, step);
                                        } else {
                                            FINISHED = true;
                                            onErrorStop();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception ex) {
                                        FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
                                        firebase.recordException(ex);
                                        getDatosBasicosStep(context, cazador, step, attempt + 1);
                                    }
                                });
                            } else if (STEPS.containsKey("PERMISOS")
                                    && step == STEPS.get("PERMISOS").intValue()) {
                                // Reads the same stored future events as the previous step, but
                                // here every event adds its activity id with no filtering. No
                                // events gives an empty array.
                                List<EventoFuturo> listaEventosFuturos = dataManager.recuperarEventosFuturos(context);
                                JSONArray jsonArrayIdEventos = new JSONArray();
                                if (listaEventosFuturos != null) {
                                    final List<EventoFuturo> listaEventosFuturosCopia = new ArrayList<>(listaEventosFuturos);
                                    for (final EventoFuturo eventoFuturo : listaEventosFuturosCopia) {
                                        jsonArrayIdEventos.put(eventoFuturo.getEventoActividadId());

                                    }
                                }
                                controlador.getPermisosDisponiblesMap(
                                        context,
                                        userId,
                                        cazadorId,
                                        jsonArrayIdEventos,
                                          new PermisosDisponiblesCallback() {
                                    @Override
                                    public void onPermisosDisponiblesRecibidos(List<MapCaceriaPermisos> listaMapPermisos) {
                                        if (listaMapPermisos != null) {
                                            onSuccessRequestReceiveData(context, cazador, step);
                                        } else {
                                            FINISHED = true;
                                            onErrorStop();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception ex) {
                                        FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
                                        firebase.recordException(ex);
                                        getDatosBasicosStep(context, cazador, step, attempt + 1);
                                    }
                                });
                            } else if (STEPS.containsKey("ESTADISTICAS")
                                    && step == STEPS.get("ESTADISTICAS").intValue()) {
                                // This step and the two after it advance on any response,
                                // including null. Only onError leads to a retry.
                                controlador.getEstadisticasInicio(
                                        context,
                                        userId,
                                        cazadorId,
                                        new EstadisticasCallback() {
                                            @Override
                                            public void onEstadisticasRecibidas(EstadisticasResponse estadisticasResponse) {
                                                onSuccessRequestReceiveData(context, cazador, step);
                                            }

                                            @Override
                                            public void onError(Exception ex) {
                                                FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
                                                firebase.recordException(ex);
                                                getDatosBasicosStep(context, cazador, step, attempt + 1);
                                            }
                                        }

                                );
                            } else if (STEPS.containsKey("ESPECIES_CAZADAS_POR_CAZAR")
                                    && step == STEPS.get("ESPECIES_CAZADAS_POR_CAZAR").intValue()) {
                                // Also passes the hunter's country id, as does the following step,
                                // unlike the statistics request.
                                controlador.getEspeciesCazadasPorCazar(
                                        context,
                                        userId,
                                        cazadorId,
                                        paisId,
                                        new EspeciesCazadasPorCazarCallback() {
                                            @Override
                                            public void onEspeciesCazadasPorCazarRecibidas(EspeciesCazadasPorCazarResponse especiesCazadasPorCazarResponse) {
                                                onSuccessRequestReceiveData(context, cazador, step);
                                            }

                                            @Override
                                            public void onError(Exception ex) {
                                                FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
                                                firebase.recordException(ex);
                                                getDatosBasicosStep(context, cazador, step, attempt + 1);
                                            }
                                        }
                                );
                            } else if (STEPS.containsKey("DONDE_HE_CAZADO")
                                    && step == STEPS.get("DONDE_HE_CAZADO").intValue()) {
                                controlador.getDondeHeCazado(
                                        context,
                                        userId,
                                        cazadorId,
                                        paisId,
                                        new DondeHeCazadoCallback() {
                                            @Override
                                            public void onDondeHeCazadoRecibido(DondeHeCazadoResponse dondeHeCazadoResponse) {
                                                onSuccessRequestReceiveData(context, cazador, step);
                                            }

                                            @Override
                                            public void onError(Exception ex) {
                                                FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
                                                firebase.recordException(ex);
                                                getDatosBasicosStep(context, cazador, step, attempt + 1);
                                            }
                                        }
                                );
                            }
                        } catch (Exception ex) {
                            // A synchronous exception while preparing or sending any step ends the
                            // run immediately, without a retry.
                            FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
                            firebase.recordException(ex);
                            onErrorStop();
                        }
                    } else {
                        // With a limit of 2, a third attempt arrives here after its 3000 ms wait
                        // and ends the run.
                        if (attempt >= NUMERO_MAXIMO_REINTENTOS) {
                            onErrorStop();
                        } else {
                            onErrorStop();
                        }
                    }
                } else {
                    // A null profile is logged as a custom exception and ends the run before any
                    // request is made.
                    FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
                    firebase.recordException(new CustomDianaryException("perfilCazador es null"));
                    onErrorStop();
                }
            }
        }, attempt == 1 ? TIEMPO_ESPERA_ENTRE_PETICIONES : TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR);
    }

    /**
     * Single failure exit: marks the run as finished and unsuccessful, broadcasts false and stops
     * the service.
     */
    private void onErrorStop() {
        FINISHED = true;
        SUCCESS = false;
        stopServiceAndBroadcast(false);
    }

    /**
     * Called once a step's data has arrived. The last index (NUMERO_STEPS − 1) closes the run, and
     * any other index queues the next step at attempt 1 with the 500 ms delay. For example, with
     * only the three fixed steps, finishing index 2 ends the run.
     */
    private void onSuccessRequestReceiveData(final Context context, final PerfilCazador cazador, final int step) {
        if (step == NUMERO_STEPS - 1) {
            SUCCESS = true;
            FINISHED = true;
            // The stored sync record is updated only on full success: requiredSync is cleared and
            // lastSync is set to now, which restarts the three-hour window checked in
            // onStartCommand.
            dianaryDatosBasicos.setRequiredSync(false);
            dianaryDatosBasicos.setLastSync(new Date());
            dianaryDatosBasicos.setExecuteOnResume(false);
            dataManager.persistirDianaryDatosBasicos(context, dianaryDatosBasicos);
            stopServiceAndBroadcast(SUCCESS);

        } else {
            getDatosBasicosStep(context, cazador, step + 1, 1);
        }
    }

    /**
     * Checks before step 0: the device must be online with the server up, and the API manager must
     * be logged in. Otherwise a re-login is tried, but only when remember-me is on. Every other
     * case fails the run.
     */
    private void startGetDatosBasicos(final Context context, final PerfilCazador cazador) {

        if (controlador.isOnlineAndServerUp(context)) {
            if (apiManager.isLoggedIn()) {
                getDatosBasicosStep(context, cazador, 0, 1);
            } else {
                if (dataManager.rememberMeActivado(context)) {
                    controlador.reLogin(context, new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onError(Exception ex) {
                            // Authentication and security failures mark the login as incorrect in
                            // the API manager before the run fails. Other errors only fail the
                            // run.
                            if (ex instanceof AuthenticationException
                                    || ex instanceof SecurityException) {
                                apiManager.loggedIncorrectly(context);
                            }
                            FirebaseCrashlytics firebase = FirebaseCrashlytics.getInstance();
                            firebase.recordException(ex);
                            onErrorStop();
                        }

                        @Override
                        public void onLoginOk(SessionObject session) {
                            // After a successful re-login, Firebase sign-in is started and the
                            // session and login date are stored before step 0 is queued.
                            DianaryFirebaseAuthUtil.getInstance().signIn();
                            dataManager.persistirLoginSessionObject(context, session);
                            dataManager.setLastLoginDate(context, new Date());
                            getDatosBasicosStep(context, cazador, 0, 1);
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

    /**
     * Shared end of every run. Updates the services controller when it exists, then sends
     * DATOS_BASICOS_SERVICE_FINISHED with the success flag through LocalBroadcastManager, which
     * delivers only inside this app's process. Finally it stops the service.
     */
    private void stopServiceAndBroadcast(boolean success) {
        if (controlador.getDianaryServicesController() != null) {
            controlador.getDianaryServicesController().setDatosBasicosServicesCompleted(success);
            controlador.getDianaryServicesController().setDatosBasicosServicesRunning(false);
        }
        Intent intent = new Intent("DATOS_BASICOS_SERVICE_FINISHED");
        intent.putExtra("DATOS_BASICOS_SERVICE_SUCCESS", success);
        LocalBroadcastManager.getInstance(this.getApplicationContext()).sendBroadcast
                (intent);
        stopSelf();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works as a started service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // RUNNING is set before any start command is handled.
        RUNNING = true;
        controlador = Controlador.getInstance();
        // Marks the service as running in the shared controller as soon as the instance is
        // created.
        controlador.getDianaryServicesController().setDatosBasicosServicesRunning(true);
        // Dedicated background looper on which each start command's setup runs, which keeps the
        // storage reads off the main thread.
        handlerThread = new HandlerThread("DianaryDatosBasicosService", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        serviceLooper = handlerThread.getLooper();
        serviceHandler = new Handler(serviceLooper);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the running state in both the controller and RUNNING, then lets the setup thread
        // quit once its queued work is done.
        controlador.getDianaryServicesController().setDatosBasicosServicesRunning(false);
        RUNNING = false;
        handlerThread.quitSafely();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {

        // All setup runs on the service handler thread, so onStartCommand returns at once.
        serviceHandler.post(new Runnable() {
            @Override
            public void run() {

                // Dependencies are fetched again on every start command, so each run uses the
                // current profile and stored sync record.
                context = getApplicationContext();
                controlador = Controlador.getInstance();
                apiManager = controlador.getApiManager();
                dataManager = controlador.getDataManager();
                perfilCazador = dataManager.recuperarPerfilCazador(context);
                dianaryDatosBasicos = dataManager.recuperarDianaryDatosBasicos(context);
                // The start broadcast goes out before any checks, so receivers get it even for
                // runs that end immediately.
                Intent intent = new Intent("DATOS_BASICOS_SERVICE_STARTED");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast
                        (intent);

                if (dianaryDatosBasicos != null) {

                    // Read before the record is changed and persisted below.
                    requiredSyncDatosBasicos = dianaryDatosBasicos.isRequiredSync();
                    if (controlador.getDianaryServicesController() != null) {
                        controlador.getDianaryServicesController().setDatosBasicosServicesCompleted(false);
                    }

                    // Cleared first because the tables are static and still hold the previous
                    // run's steps.
                    STEPS.clear();
                    SUCCESS_STEPS.clear();
                    // stepNumber holds the next free index; each put uses the current value and
                    // then increments it.
                    int stepNumber = 0;
                    STEPS.put("TOKEN", stepNumber++);
                    STEPS.put("EVENTOS_FUTUROS", stepNumber++);
                    STEPS.put("COTOS_CAZADOR", stepNumber++);
                    SUCCESS_STEPS.put(0, false);
                    SUCCESS_STEPS.put(1, false);
                    SUCCESS_STEPS.put(2, false);


                    // Each optional step is added only when its include flag is set, and that flag
                    // is cleared at once. The order of these blocks sets the run order. For
                    // example, if only the old-marker and statistics flags are set, they get
                    // indexes 3 and 4, and NUMERO_STEPS is 5.
                    if (dianaryDatosBasicos.isIncludeMarcadoresAntiguos()) {
                        STEPS.put("MARCADORES_ANTIGUOS", stepNumber++);
                        // The literal 3 matches the index just assigned, since this is always the
                        // first optional step after the three fixed ones.
                        SUCCESS_STEPS.put(3, false);
                        dianaryDatosBasicos.setIncludeMarcadoresAntiguos(false);
                    }
                    if (dianaryDatosBasicos.isIncludeSubespeciesCinegeticas()) {
                        STEPS.put("SUBESPECIES_CINEGETICAS", stepNumber++);
                        SUCCESS_STEPS.put(stepNumber - 1, false);
                        dianaryDatosBasicos.setIncludeSubespeciesCinegeticas(false);
                    }
                    if (dianaryDatosBasicos.isIncludePermisos()) {
                        STEPS.put("PERMISOS", stepNumber++);
                        SUCCESS_STEPS.put(stepNumber - 1, false);
                        dianaryDatosBasicos.setIncludePermisos(false);
                    }
                    if (dianaryDatosBasicos.isIncludeStats()) {
                        STEPS.put("ESTADISTICAS", stepNumber++);
                        SUCCESS_STEPS.put(stepNumber - 1, false);
                        dianaryDatosBasicos.setIncludeStats(false);
                    }
                    if (dianaryDatosBasicos.isIncludeEspeciesCazadasPorCazar()) {
                        STEPS.put("ESPECIES_CAZADAS_POR_CAZAR", stepNumber++);
                        SUCCESS_STEPS.put(stepNumber - 1, false);
                        dianaryDatosBasicos.setIncludeEspeciesCazadasPorCazar(false);
                    }
                    if (dianaryDatosBasicos.isIncludeDondeHeCazado()) {
                        STEPS.put("DONDE_HE_CAZADO", stepNumber++);
                        SUCCESS_STEPS.put(stepNumber - 1, false);
                        dianaryDatosBasicos.setIncludeDondeHeCazado(false);
                    }

                    // The cleared include flags are saved here, before the time check below, so
                    // they stay cleared even when this start skips the sync.
                    dataManager.persistirDianaryDatosBasicos(DianaryDatosBasicosService.this.context, dianaryDatosBasicos);

                    NUMERO_STEPS = STEPS.size();
                    // One extra share is counted on top of the steps. For example, 5 steps give
                    // 1/6 ≈ 0.1667, and the cast below truncates 16.67 to 16.
                    double totalSteps = NUMERO_STEPS + 1;
                    porcentajePorStep = 1.0d / totalSteps;
                    INCREMENTO_POR_STEP = (int) (porcentajePorStep * 100);

                    // A missing last sync counts as time 0, so the elapsed time is always past the
                    // limit and the sync runs.
                    Date lastSync = dianaryDatosBasicos.getLastSync();
                    long lastTime = 0L;
                    if (lastSync != null) {
                        lastTime = lastSync.getTime();
                    }
                    Date current = new Date();
                    // Runs when a profile exists and either a sync is required or at least 1000 ×
                    // 60 × 60 × 3 = 10,800,000 ms have passed. For example, a sync two hours ago
                    // with requiredSync false skips the run and ends with a false result.
                    if (perfilCazador != null &&
                            (requiredSyncDatosBasicos
                                    || (current.getTime() - lastTime) >= (1000 * 60 * 60 * 3 /* 3 horas */))) {
                        startGetDatosBasicos(context, perfilCazador);
                    } else {
                        // Stops only while the instance is marked as running, and reports false
                        // even though no request failed.
                        if (RUNNING) {
                            stopServiceAndBroadcast(false);
                        }
                    }
                } else {
                    // Without a stored sync record, no step table is built and the service ends
                    // with a false result.
                    if (RUNNING) {
                        stopServiceAndBroadcast(false);
                    }
                }

            }
        });
        // If the process is killed, the system does not restart the service on its own; a new
        // start command is needed.
        return START_NOT_STICKY;
    }
}
