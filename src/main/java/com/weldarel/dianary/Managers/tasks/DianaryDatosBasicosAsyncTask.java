/*
 * Runs one staged download of a hunter's basic data, with each step's request posted to a private
 * background HandlerThread. The constructor fixes the step order in the shared STEPS map: three
 * fixed steps followed by the optional ones that the DianaryDatosBasicos flags ask for.
 * doInBackground starts the thread and decides whether a sync is due. startGetDatosBasicos checks
 * connectivity and the session, then starts step 0. Each step's success schedules the next step,
 * and each error retries the same step. onProgressUpdate reports the final result to the listener
 * once the shared FINISHED flag is set, then stops the thread.
 */
package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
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
 * A run ends in exactly one of two ways: the last step succeeds, or a failure path sets FINISHED.
 * Intermediate publishProgress calls carry no values and only trigger a check of the static flags.
 */
public class DianaryDatosBasicosAsyncTask extends AsyncTask<Object, Object, Object> {

    private final String TAG= DianaryDatosBasicosAsyncTask.class.getSimpleName();

    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;
    private Context context;

    private boolean requiredSyncDatosBasicos;
    private PerfilCazador perfilCazador;

    private Handler handlerDatosBasicos;
    private Looper looperDatosBasicos;
    private HandlerThread handlerThreadDatosBasicos;

    /**
     * Static, so every instance shares it. The constructor clears and rebuilds it, and the steps
     * read it by name to find each step's index. Indices are contiguous from 0, so the range check
     * in getDatosBasicosStep covers exactly the defined steps.
     */
    private static Map<String, Integer> STEPS= new TreeMap<>();
    /**
     * Built in step with STEPS, one false entry per index. It is static and cleared by each
     * constructor.
     */
    private static Map<Integer, Boolean> SUCCESS_STEPS= new TreeMap<>();

    /**
     * These two static flags carry the outcome from the handler thread to onProgressUpdate.
     * doInBackground resets both at the start of each run. SUCCESS becomes true only in
     * onSuccessRequestReceiveData, after the last step.
     */
    private static boolean SUCCESS= false;
    private static boolean FINISHED= false;

    private DianaryDatosBasicosAsyncTaskInterface listener;

    /**
     * Derived once in the constructor from the final size of STEPS. Later changes to STEPS by
     * another instance's constructor are not reflected here.
     */
    private int NUMERO_STEPS;
    private int INCREMENTO_POR_STEP;
    private double porcentajePorStep;

    /**
     * The retry limit is compared with iteracion using <=, so a value of 2 allows the first
     * attempt and one more attempt after an error.
     */
    private final int NUMERO_MAXIMO_REINTENTOS= 2;
    /**
     * Delay before the first attempt of every step, including each step reached after a success.
     * Retries use the longer delay on the next line.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES= 500;
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR= 5000;

    private DianaryDatosBasicos dianaryDatosBasicos;

    /**
     * Reads the profile and the sync flags at construction time, so they reflect stored state when
     * the task is built, not when it executes. It also consumes the optional include flags.
     */
    public DianaryDatosBasicosAsyncTask(Controlador controlador, Context context,
                                        DianaryDatosBasicos dianaryDatosBasicos, DianaryDatosBasicosAsyncTaskInterface listener){

        super();

        this.controlador= controlador;
        this.context= context;

        // Captured before anything is modified, and later read in doInBackground to force a sync
        // whatever the time elapsed.
        this.requiredSyncDatosBasicos= dianaryDatosBasicos.isRequiredSync();
        this.listener= listener;

        this.apiManager= controlador.getApiManager();
        this.dataManager= controlador.getDataManager();

        PerfilCazador perfilCazador= dataManager.recuperarPerfilCazador(context);
        this.perfilCazador= perfilCazador;

        this.dianaryDatosBasicos= dianaryDatosBasicos;

        // Clearing here discards the steps of any earlier instance, because both maps are static.
        STEPS.clear();
        SUCCESS_STEPS.clear();

        //TOKEN, EVENTOS_FUTUROS y COTOS_CAZADOR siempre; el resto de pasos son opcionales
        int step= 0;//TOKEN
        // Example: with only marcadores antiguos and estadisticas requested, the indices are TOKEN
        // 0, EVENTOS_FUTUROS 1, COTOS_CAZADOR 2, MARCADORES_ANTIGUOS 3 and ESTADISTICAS 4, so
        // NUMERO_STEPS is 5.
        int stepEventosFuturos= 1;
        int stepCotosCazador= stepEventosFuturos + 1;
        STEPS.put("TOKEN", step);
        STEPS.put("EVENTOS_FUTUROS", stepEventosFuturos);
        STEPS.put("COTOS_CAZADOR", stepCotosCazador);
        SUCCESS_STEPS.put(step, false);
        SUCCESS_STEPS.put(stepEventosFuturos, false);
        SUCCESS_STEPS.put(stepCotosCazador, false);

        //Los pasos opcionales van despues de COTOS_CAZADOR
        step= stepCotosCazador;

        // Each included option takes the next free index, so the order of these blocks is the
        // order in which the requests run.
        if (dianaryDatosBasicos.isIncludeMarcadoresAntiguos()) {
            step+= 1;
            STEPS.put("MARCADORES_ANTIGUOS", step);
            SUCCESS_STEPS.put(step, false);
            // The include flag is reset as soon as the step is scheduled. Once persisted below,
            // the option is not requested again unless something sets the flag again.
            dianaryDatosBasicos.setIncludeMarcadoresAntiguos(false);
        }

        if (dianaryDatosBasicos.isIncludeSubespeciesCinegeticas()) {
            step+= 1;
            STEPS.put("SUBESPECIES_CINEGETICAS", step);
            SUCCESS_STEPS.put(step, false);
            dianaryDatosBasicos.setIncludeSubespeciesCinegeticas(false);
        }

        if (dianaryDatosBasicos.isIncludePermisos()) {
            step+= 1;
            STEPS.put("PERMISOS", step);
            SUCCESS_STEPS.put(step, false);
            dianaryDatosBasicos.setIncludePermisos(false);
        }

        if (dianaryDatosBasicos.isIncludeStats()) {
            step+= 1;
            STEPS.put("ESTADISTICAS", step);
            SUCCESS_STEPS.put(step, false);
            dianaryDatosBasicos.setIncludeStats(false);
        }

        if(dianaryDatosBasicos.isIncludeEspeciesCazadasPorCazar()){
            step+= 1;
            STEPS.put("ESPECIES_CAZADAS_POR_CAZAR", step);
            SUCCESS_STEPS.put(step, false);
            dianaryDatosBasicos.setIncludeEspeciesCazadasPorCazar(false);
        }

        if(dianaryDatosBasicos.isIncludeDondeHeCazado()){
            step+= 1;
            STEPS.put("DONDE_HE_CAZADO", step);
            SUCCESS_STEPS.put(step, false);
            dianaryDatosBasicos.setIncludeDondeHeCazado(false);
        }

        // Saves the cleared include flags before any request runs, so the stored object no longer
        // asks for the optional steps even if this run fails.
        dataManager.persistirDianaryDatosBasicos(context, dianaryDatosBasicos);

        // Worked numbers: with 5 steps, porcentajePorStep is 1/6 ≈ 0.1667 and INCREMENTO_POR_STEP
        // truncates 16.67 to 16. With the three fixed steps only, the values are 0.25 and 25.
        this.NUMERO_STEPS= STEPS.size();
        this.porcentajePorStep= 1.0d / (this.NUMERO_STEPS + 1);
        this.INCREMENTO_POR_STEP = (int) (porcentajePorStep * 100);

    }

    /**
     * Only starts the step chain, at step 0 with iteracion 1, when the server is reachable and a
     * session exists or can be restored. Every other path ends the run with SUCCESS false.
     */
    private void startGetDatosBasicos(final Context context, final PerfilCazador perfilCazador){

        //Comprobar si estoy online
        if(controlador.isOnlineAndServerUp(context)){
            // With a live session, the chain starts directly and no relogin is attempted.
            boolean loggedIn= apiManager.isLoggedIn();

            if(loggedIn){
                final int step= 0;
                final int iteracion= 1;
                getDatosBasicosStep(context, perfilCazador, step, iteracion);
            }
            else{
                //No hay sesion activa pero tenemos el rememberMe activado
                if(dataManager.rememberMeActivado(context)){
                    // Tries to restore the session with stored credentials. The chain starts only
                    // from onLoginOk, so no data request runs without a session.
                    controlador.reLogin(context, new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onError(Exception e) {
                            // Only authentication or security failures mark the login as
                            // incorrect. Other relogin errors, such as network ones, just end this
                            // run.
                            if(e instanceof AuthenticationException || e instanceof SecurityException){
                                apiManager.loggedIncorrectly(context);
                            }
                            FINISHED= true;
                            SUCCESS= false;
                            publishProgress();

                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        @Override
                        public void onLoginOk(SessionObject sessionObject) {
                            // The new session is persisted and the login date stored before step 0
                            // is scheduled, so the requests that follow use the restored session.
                            DianaryFirebaseAuthUtil.getInstance().signIn();

                            dataManager.persistirLoginSessionObject(context, sessionObject);
                            dataManager.setLastLoginDate(context, new Date());


                            final int step= 0;
                            final int iteracion= 1;
                            getDatosBasicosStep(context, perfilCazador, step, iteracion);
                        }
                    });
                }
                else{
                    //Si no estoy logeado en Dianary
                    FINISHED= true;
                    // No live session and rememberMe is off: the run ends without any request.
                    SUCCESS= false;
                    publishProgress();
                }
            }

        }
        else {
            // Offline or server down: finish at once. The listener gets SUCCESS false and a null
            // date.
            FINISHED= true;
            SUCCESS= false;
            publishProgress();
        }

    }

    /**
     * Posts one attempt of a step to the background handler. Asynchronous steps return at once,
     * and their callbacks later call this method again with iteracion + 1 on error, or
     * onSuccessRequestReceiveData on success. The retry count is per step, because moving on to a
     * new step resets iteracion to 1.
     */
    private void getDatosBasicosStep(final Context context, final PerfilCazador perfilCazador, final int step, final int iteracion){

        // Example: a failing step runs at 500 ms. Its retry runs 5000 ms after the error, and a
        // further failure schedules iteracion 3 after another 5000 ms, which the range check then
        // turns into onError.
        long delayMillis= (iteracion == 1) ? TIEMPO_ESPERA_ENTRE_PETICIONES : TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR;

        // The runnable runs on the HandlerThread created in doInBackground. This method therefore
        // must not be called before doInBackground has set handlerDatosBasicos.
        handlerDatosBasicos.postDelayed(new Runnable() {
            @Override
            public void run() {
                // perfilCazador is checked here, on every attempt, not only in doInBackground.
                if(perfilCazador != null){
                    // With NUMERO_MAXIMO_REINTENTOS at 2, iteracion 1 and 2 pass this check. A
                    // failed request schedules the next iteracion after 5000 ms; once iteracion
                    // exceeds the limit the run ends through onError.
                    if(step >= 0 && step <= NUMERO_STEPS - 1 && iteracion <= NUMERO_MAXIMO_REINTENTOS){
                        // Every request below uses the ids from the profile captured when the task
                        // was constructed.
                        long userId= perfilCazador.getUserId();
                        long cazadorId= perfilCazador.getCazadorId();
                        long paisId= perfilCazador.getPaisId();

                        try{
                            // The token step never fails the run: it advances whether or not a
                            // stored token is found.
                            if(STEPS.containsKey("TOKEN") && step == STEPS.get("TOKEN")){
                                String token= null;
                                // The token is looked up first by cazadorId, then by userId if the
                                // first lookup gives nothing.
                                TokenDbHelper tokenDbHelper= TokenDbHelper.getInstance(context);
                                if(tokenDbHelper != null){
                                    token= tokenDbHelper.getTokenByCazadorId(context, cazadorId);
                                    if(token == null){
                                        token= tokenDbHelper.getTokenByUserId(context, userId);
                                    }
                                }

                                // A stored token only moves on to the next step; it is not sent
                                // anywhere here.
                                if(token != null){
                                    onSuccessRequestReceiveData(context, perfilCazador, step);
                                    return;
                                }
                                else{
                                    // Called when no token is stored. The step advances right
                                    // after the call and does not wait for a result from it.
                                    FirebaseTokenManager.checkAndCreateFirebaseToken(controlador, context.getApplicationContext(), cazadorId, cazadorId, userId);
                                    onSuccessRequestReceiveData(context, perfilCazador, step);
                                    return;
                                }
                            }
                            else if(STEPS.containsKey("EVENTOS_FUTUROS") && step == STEPS.get("EVENTOS_FUTUROS")){
                                // The future events fetched here are read back from DataManager by
                                // the SUBESPECIES_CINEGETICAS and PERMISOS steps, which always
                                // come later in the order.
                                controlador.getEventosFuturos(context, userId, cazadorId, new EventosFuturosCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        // Retrying the same step with a higher iteracion reuses
                                        // this same dispatch. The limit check at the top of the
                                        // runnable ends the chain once iteracion exceeds
                                        // NUMERO_MAXIMO_REINTENTOS.
                                        getDatosBasicosStep(context, perfilCazador, step, iteracion + 1);
                                    }

                                    @Override
                                    public void onEventosFuturosRecibidos(List<EventoFuturo> eventosFuturos) {
                                        // A null list with no exception ends the run with FINISHED
                                        // and SUCCESS false. The same holds for the other
                                        // null-checked responses below.
                                        if(eventosFuturos != null){
                                            onSuccessRequestReceiveData(context, perfilCazador, step);
                                        }
                                        else{
                                            FINISHED= true;
                                            publishProgress();
                                        }
                                    }
                                });
                                // The runnable ends here. The next step is driven only by the
                                // callback.
                                return;
                            }
                            else if(STEPS.containsKey("COTOS_CAZADOR") && step == STEPS.get("COTOS_CAZADOR")){
                                // Only a non-null list is persisted as the hunter's favourite
                                // cotos before the chain advances.
                                controlador.getApiManager().getListaCotos(context, cazadorId, false, new CotosCallback() {
                                    @Override
                                    public void onCotosRecibidos(List<Coto> coto) {
                                        if(coto != null){
                                            controlador.getDataManager().persistirCotosFavoritosCazador(context, coto);
                                            onSuccessRequestReceiveData(context, perfilCazador, step);
                                        }
                                        else{
                                            FINISHED= true;
                                            publishProgress();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, iteracion + 1);
                                    }
                                });
                                return;
                            }
                            else if(STEPS.containsKey("MARCADORES_ANTIGUOS") && step == STEPS.get("MARCADORES_ANTIGUOS")){
                                // A null map without an exception ends the run, as the comment
                                // above eventos futuros describes.
                                controlador.getMarcadoresAntiguosMap(context, userId, cazadorId, new MarcadoresAntiguosCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, iteracion + 1);
                                    }

                                    @Override
                                    public void onMarcadoresAntiguosRecibidos(Map<String, List<MarcadorAntiguo>> marcadoresAntiguos) {
                                        if(marcadoresAntiguos != null){
                                            onSuccessRequestReceiveData(context, perfilCazador, step);
                                        }
                                        else{
                                            FINISHED= true;
                                            publishProgress();
                                        }
                                    }
                                });
                                return;
                            }
                            else if(STEPS.containsKey("SUBESPECIES_CINEGETICAS") && step == STEPS.get("SUBESPECIES_CINEGETICAS")){
                                // Starts empty. If building the country list throws a
                                // JSONException, the request below still runs with this empty
                                // array.
                                JSONArray subespeciesJSONArray= new JSONArray();
                                try{
                                    List<Long> paises= new ArrayList<>();

                                    // Reads the events that the EVENTOS_FUTUROS step fetched
                                    // earlier in this run. Iterating a copy keeps the loop
                                    // independent of later changes to the returned list.
                                    List<EventoFuturo> listaEventosFuturos= dataManager.recuperarEventosFuturos(context);
                                    if(listaEventosFuturos != null){
                                        List<EventoFuturo> listaEventosFuturosCopy= new ArrayList<>(listaEventosFuturos);
                                        for(EventoFuturo eventoFuturo :listaEventosFuturosCopy){
                                            // Skips events with paisId 0 and those in the hunter's
                                            // own country. An id that appears in several events is
                                            // added once per event, with no removal of duplicates.
                                            if(eventoFuturo.getPaisId() != 0 && eventoFuturo.getPaisId() != paisId){
                                                paises.add(eventoFuturo.getPaisId());
                                            }
                                        }
                                    }

                                    // The hunter's own country always goes last. Example: paisId 1
                                    // and events with paisId 0, 3, 1, 3 give [3, 3, 1].
                                    paises.add(paisId);

                                    // The list is serialised to JSON text and parsed back, so the
                                    // request receives a JSONArray of the same ids.
                                    String jsonPaises= APIManager.getJSONRequest().toJson(paises);

                                    subespeciesJSONArray= new JSONArray(jsonPaises);

                                } catch(JSONException e){
                                    // The failure is only recorded. The step does not retry here,
                                    // and it continues with whatever array was built.
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }

                                // Unlike the blocks before it, this request is sent outside the
                                // inner try, so its JSON failure cannot stop it.
                                controlador.getSubespeciesCinegeticasMap(context, userId, cazadorId, subespeciesJSONArray, new SubespeciesCinegeticasCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, iteracion + 1);
                                    }


                                    @Override
                                    public void onSubespeciesCinegeticasRecibidas(List<MapSubespecieCinegetica> items) {
                                        if(items != null){
                                            onSuccessRequestReceiveData(context, perfilCazador, step);
                                        }
                                        else{
                                            FINISHED= true;
                                            publishProgress();
                                        }
                                    }
                                });

                                return;
                            }
                            else if(STEPS.containsKey("PERMISOS") && step == STEPS.get("PERMISOS")){

                                // Sends one eventoActividadId for each stored future event. With
                                // no stored events the array is empty and the request is still
                                // made.
                                List<EventoFuturo> listaEventosFuturos= dataManager.recuperarEventosFuturos(context);

                                JSONArray jsonArrayEventoFuturoIdsPermisos= new JSONArray();

                                if(listaEventosFuturos != null){
                                    List<EventoFuturo> listaEventosFuturosCopy= new ArrayList<>(listaEventosFuturos);
                                    for(EventoFuturo eventoFuturo: listaEventosFuturosCopy){
                                        jsonArrayEventoFuturoIdsPermisos.put(eventoFuturo.getEventoActividadId());
                                    }
                                }

                                controlador.getPermisosDisponiblesMap(context, userId, cazadorId, jsonArrayEventoFuturoIdsPermisos, new PermisosDisponiblesCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, iteracion + 1);
                                    }

                                    @Override
                                    public void onPermisosDisponiblesRecibidos(List<MapCaceriaPermisos> items) {
                                        if(items != null){
                                            onSuccessRequestReceiveData(context, perfilCazador, step);
                                        }
                                        else{
                                            FINISHED= true;
                                            publishProgress();
                                        }
                                    }
                                });
                                return;
                            }
                            else if(STEPS.containsKey("ESTADISTICAS") && step == STEPS.get("ESTADISTICAS")){
                                // Here and in the next two steps the response is not null-checked,
                                // so any delivered response advances the chain.
                                controlador.getEstadisticasInicio(context, userId, cazadorId, new EstadisticasCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, iteracion + 1);
                                    }


                                    @Override
                                    public void onEstadisticasRecibidas(EstadisticasResponse estadisticas) {
                                        // The last three steps have no explicit return and reach
                                        // the end of the try block, which has the same effect.
                                        onSuccessRequestReceiveData(context, perfilCazador, step);
                                    }
                                });
                            }
                            else if(STEPS.containsKey("ESPECIES_CAZADAS_POR_CAZAR") && step == STEPS.get("ESPECIES_CAZADAS_POR_CAZAR")){
                                // This step and DONDE_HE_CAZADO pass the profile's paisId with the
                                // ids.
                                controlador.getEspeciesCazadasPorCazar(context, userId, cazadorId, paisId,  new EspeciesCazadasPorCazarCallback() {
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, iteracion + 1);
                                    }


                                    @Override
                                    public void onEspeciesCazadasPorCazarRecibidas(EspeciesCazadasPorCazarResponse response) {
                                        onSuccessRequestReceiveData(context, perfilCazador, step);
                                    }
                                });
                            }
                            else if(STEPS.containsKey("DONDE_HE_CAZADO") && step == STEPS.get("DONDE_HE_CAZADO")){
                                // Being the last optional block, this step is the final one
                                // whenever it is included. Its success therefore sets SUCCESS.
                                controlador.getDondeHeCazado(context, userId, cazadorId, paisId,  new DondeHeCazadoCallback() {
                                    @Override
                                    public void onDondeHeCazadoRecibido(DondeHeCazadoResponse response) {
                                        onSuccessRequestReceiveData(context, perfilCazador, step);
                                    }
                                    @Override
                                    public void onError(Exception e) {
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        getDatosBasicosStep(context, perfilCazador, step, iteracion + 1);
                                    }
                                });
                            }
                        }
                        catch (Exception e){
                            // Catches only exceptions thrown while the request is being dispatched
                            // on this thread. These end the whole run at once, without a retry.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            onError();
                        }
                    }
                    else{
                        //Paso fuera de rango o reintentos agotados
                        onError();
                    }
                }
                else{
                    // With no profile, the run ends on the first attempt, because no request can
                    // be built without its ids.
                    FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("perfilCazador es null"));
                    onError();
                }

            }
        }, delayMillis);
    }

    /**
     * Only prepares the thread and decides whether to sync, then returns null at once. The steps
     * keep running on the HandlerThread after this method returns, so onPostExecute does not mark
     * the end of the work.
     */
    @Override
    public final Object doInBackground(Object... params) {

        // Resets the static outcome flags left by an earlier run before anything can publish
        // progress.
        SUCCESS= false;
        FINISHED= false;

        //LANZAR HANDLER (EN ESTE SE EJECUTAN LAS TAREAS EN BACKGROUND)
        handlerThreadDatosBasicos= new HandlerThread(DianaryDatosBasicosAsyncTask.class.getSimpleName(), Process.THREAD_PRIORITY_BACKGROUND);
        handlerThreadDatosBasicos.start();
        looperDatosBasicos= handlerThreadDatosBasicos.getLooper();
        handlerDatosBasicos= new Handler(looperDatosBasicos);

        // With no stored last sync, lastSync stays 0. The elapsed time is then the whole current
        // clock value, which passes the 3-hour test whenever a profile exists.
        long lastSync= 0;
        Date date= dianaryDatosBasicos.getLastSync();
        if(date != null){
            lastSync= date.getTime();
        }

        Date actualDate= new Date();
        long actualDateLong= actualDate.getTime();

        //Sincronizar si se requiere o si han pasado al menos 3 horas desde la ultima
        if(perfilCazador != null && (requiredSyncDatosBasicos || (actualDateLong - lastSync >= 10800000L))){
            startGetDatosBasicos(context, perfilCazador);
        }
        else{
            // Nothing needs syncing, so finish at once with SUCCESS false.
            FINISHED= true;
            // The listener is still called through onProgressUpdate, with SUCCESS false and a null
            // date.
            publishProgress();
        }

        return null;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // Marks the basic data services as not completed on the main thread before the background
        // work starts. onProgressUpdate marks them completed again at the end.
        if(controlador.getDianaryServicesController() != null){
            controlador.getDianaryServicesController().setDatosBasicosServicesCompleted(false);
        }
    }

    /**
     * Has no effect on the outcome, because the work continues on the HandlerThread after
     * doInBackground returns.
     */
    @Override
    public final void onPostExecute(Object o) {
        super.onPostExecute(o);

    }

    /**
     * Runs on the main thread for every publishProgress call. It acts only when FINISHED is set,
     * so calls from intermediate steps do nothing here.
     */
    @Override
    public final void onProgressUpdate(Object... values) {
        super.onProgressUpdate();

        // The static flags are read when this method runs, not when publishProgress was called.
        if(FINISHED){
            if(SUCCESS){
                // Only a successful run hands the listener a completion time. A failed run passes
                // null.
                Date lastDatosBasicosSuccessDate= new Date();
                listener.onDianaryDatosBasicosAsyncTaskCompleted(SUCCESS, lastDatosBasicosSuccessDate);
            }
            else{
                listener.onDianaryDatosBasicosAsyncTaskCompleted(SUCCESS, null);
            }

            if(controlador.getDianaryServicesController() != null){
                controlador.getDianaryServicesController().setDatosBasicosServicesCompleted(true);
            }

            // Stops the step thread's looper, so nothing runs on it after the result has been
            // reported.
            handlerThreadDatosBasicos.quit();
        }
    }

    /**
     * Ends the whole run with SUCCESS false. It is used when retries run out, a step is out of
     * range, the profile is missing or a dispatch throws.
     */
    private void onError(){
        FINISHED= true;
        SUCCESS= false;

        publishProgress();
    }

    /**
     * Called when a step finishes. Steps that are not the last advance the chain, and the last one
     * completes the run and stores the sync state.
     */
    private void onSuccessRequestReceiveData(Context context, PerfilCazador perfilCazador, int step){
        // Example: with NUMERO_STEPS 5, only step 4 completes the run. Steps 0 to 3 schedule the
        // next index instead.
        if(step == NUMERO_STEPS - 1){
            SUCCESS= true;
            FINISHED= true;

            publishProgress();

            // Runs on the handler thread after publishProgress has been called. It clears the
            // forced-sync flag and stamps lastSync, which lets doInBackground skip syncing for the
            // next 3 hours.
            dianaryDatosBasicos.setRequiredSync(false);
            dianaryDatosBasicos.setLastSync(new Date());
            dianaryDatosBasicos.setExecuteOnResume(false);

            dataManager.persistirDianaryDatosBasicos(context, dianaryDatosBasicos);
        }
        else{
            // This progress call does nothing in onProgressUpdate, because FINISHED is still
            // false. The next step then starts fresh at iteracion 1, with the short delay.
            publishProgress();

            //getDatosBasicosStep siguiente
            getDatosBasicosStep(context, perfilCazador, step + 1, 1);
        }
    }

}
