/*
 * Finishes an event that was left in a bad state: it sends the event's results to the server, then
 * uploads its marker photos and other files, and turns the outcome into a WorkManager success,
 * retry or failure. doWork reads the serialized EventoFuturo and CurrentEvent from the input data,
 * starts finishEventoEnCursoBadStatus and then polls once a second. finishEventoEnCursoBadStatus
 * clears shared Firebase markers and positions for some event types and posts a chain of server
 * calls to a HandlerThread. Each branch of that chain that reaches a decision calls onErrorStop or
 * finishWorkerOnSuccess, which set the atomic flags that the polling loop and the final result
 * read. getOneTimeWorkRequest builds the request that carries the input data doWork expects.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.weldarel.dianary.Activity.EventoCustomUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaMarcadorFotosCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadEventCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.OtherCazadorMarkersDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.EventoEnCursoJSON;
import com.weldarel.dianary.Managers.JSONModels.MarcadorMultimediaJSON;
import com.weldarel.dianary.Managers.JSONModels.RespuestaMarcadorFotosJSON;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.Modelo.UploadEventResponse;
import com.weldarel.dianary.Managers.services.SendEventResultsService;
import com.weldarel.dianary.Managers.util.DianaryFirebaseDatabaseUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A plain Worker must return its Result from doWork, so doWork blocks its thread in a sleep loop
 * while the asynchronous callbacks run elsewhere and report back through the atomic flags.
 */
public class FinishedEventoEnCursoBadStatusWorker extends Worker {

    private static final String TAG = FinishedEventoEnCursoBadStatusWorker.class.getSimpleName();

    /**
     * Input-data key for the EventoFuturo JSON. getOneTimeWorkRequest writes it and doWork reads
     * it, so both sides must use this same string.
     */
    private static final String EVENTO_FUTURO = "EVENTO_FUTURO";

    /**
     * Input-data key for the CurrentEvent JSON, written by getOneTimeWorkRequest and read by
     * doWork.
     */
    private static final String CURRENT_EVENT_RECORDING_OR_WAITING = "CURRENT_EVENT_RECORDING_OR_WAITING";

    /**
     * Key of the progress value published by updateProgress. It is public so that code watching
     * this work's progress can read it.
     */
    public static final String PROGRESS = "PROGRESS";

    /**
     * Set in doWork to the context when that context is an Activity, and to null otherwise.
     */
    private Activity activity;

    /**
     * The context passed in by WorkManager. Every database helper and API call in this class
     * receives it.
     */
    private Context context;

    /**
     * Taken from the Controlador singleton in doWork. This field and the managers below are null
     * until doWork runs, so finishEventoEnCursoBadStatus must only be called after doWork has set
     * them.
     */
    private Controlador controlador;

    private APIManager apiManager;

    private DataManager dataManager;

    /**
     * Loaded in doWork and passed to finishEventoEnCursoBadStatus. The server calls reload the
     * profile through dataManager to read the cazador id.
     */
    private PerfilCazador perfilCazador;

    /**
     * Deserialized from the input data. When present, its ids take precedence over those of
     * currentEventRecordingOrWaiting.
     */
    private EventoFuturo eventoFuturo;

    /**
     * Deserialized from the input data. It is always handed to SendEventResultsService.buildEvent,
     * even when the ids come from eventoFuturo.
     */
    private CurrentEvent currentEventRecordingOrWaiting;

    /**
     * Upper bound on the one-second polls in doWork. 120000 polls is about 120000 seconds, roughly
     * 33 hours, after which the run ends and asks for a retry.
     */
    private final int NUMERO_MAXIMO_LOOPS = 120000;

    private final int NUMERO_MAXIMO_REINTENTOS = 2;

    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 500; // 500 ms

    private final long TIEMPO_ESPERA_ENTRE_PETICIONES_AFTER_ERROR = 3000; // 3 segundos

    /**
     * True from the start of the work in doWork until just before it returns. A second call on the
     * same instance while it is true returns failure at once.
     */
    private AtomicBoolean running;

    /**
     * Set to true only by onErrorStop and finishWorkerOnSuccess. It ends the polling loop and,
     * together with success and retryRequired, chooses the Result.
     */
    private AtomicBoolean completed;

    /**
     * Set to true only by finishWorkerOnSuccess.
     */
    private AtomicBoolean success;

    private AtomicBoolean syncedStartEvent;

    private AtomicBoolean syncedFinishEvent;

    /**
     * When true, any outcome that is not a success becomes Result.retry instead of Result.failure.
     */
    private AtomicBoolean retryRequired;

    /**
     * Counts the one-second polls done by doWork, which is the only writer of this counter.
     */
    private AtomicInteger numberOfLoops;

    /**
     * Publishes progress through setProgressAsync. The value is always 100, so it never carries a
     * gradual percentage.
     */
    private void updateProgress() {
        int progress = 100;
        setProgressAsync(new Data.Builder().putInt(PROGRESS, progress).build());
    }

    /**
     * Only resets the flags to false and the counter to zero. The managers and the event data are
     * loaded later, in doWork.
     */
    public FinishedEventoEnCursoBadStatusWorker(
            @NonNull Context context,
            @NonNull WorkerParameters workerParams) {

        super(context, workerParams);

        this.context = context;

        this.running = new AtomicBoolean(false);
        this.completed = new AtomicBoolean(false);
        this.retryRequired = new AtomicBoolean(false);
        this.success = new AtomicBoolean(false);
        this.numberOfLoops = new AtomicInteger(0);
        this.syncedStartEvent = new AtomicBoolean(false);
        this.syncedFinishEvent = new AtomicBoolean(false);
    }

    /**
     * The Result follows from the flags. Completed with success gives success. Completed without
     * retryRequired (for example a zero event id) gives failure. retryRequired gives retry (no
     * network, an interrupt, a server error). Neither completed nor retryRequired gives success.
     */
    @NonNull
    @Override
    public Result doWork() {

        // Guards against re-entry on this instance. It runs before running is set, so a first call
        // always passes.
        if (running.get()) { // Si ya está en ejecución el worker, no se hace nada
            return Result.failure();
        }

        if (this.context instanceof Activity) {
            this.activity = (Activity) this.context;
        } else {
            this.activity = null;
        }

        // The managers come from the Controlador singleton, and the profile is loaded once here
        // for the whole run.
        this.controlador = Controlador.getInstance();

        this.apiManager = controlador.getApiManager();

        this.dataManager = controlador.getDataManager();

        this.perfilCazador = dataManager.recuperarPerfilCazador(context);

        // Each key is optional. A missing key leaves its field at its previous value, which is
        // null on a fresh instance.
        Data datos = getInputData();

        if (datos != null) {
            String serializedEventoFuturo = datos.getString(EVENTO_FUTURO);
            if (serializedEventoFuturo != null) {
                this.eventoFuturo = EventoFuturo.deserializeFromJson(serializedEventoFuturo);
            }

            String serializedCurrentEvent = datos.getString(CURRENT_EVENT_RECORDING_OR_WAITING);
            if (serializedCurrentEvent != null) {
                this.currentEventRecordingOrWaiting = CurrentEvent.deserializeFromJson(serializedCurrentEvent);
            }
        }

        // Inicializo el valor en false
        completed.set(false);

        // Marco el worker como en ejecución
        running.set(true);

        // Nothing to finish: completed and retryRequired both stay false, which the result logic
        // below turns into Result.success, so the job is not repeated.
        if (eventoFuturo == null && currentEventRecordingOrWaiting == null) {

            success.set(false);

            retryRequired.set(false);

            completed.set(false);
        } else if (!controlador.isOnlineAndServerUp(context)) {
            // No hay red
            // Se reintentará.
            success.set(false);

            // Result.retry makes WorkManager reschedule the work with the linear backoff set in
            // getOneTimeWorkRequest.
            retryRequired.set(true);

            completed.set(false);
        } else {

            updateProgress();

            // This call returns right after posting the server calls to its HandlerThread, or
            // after calling onErrorStop for bad ids. The outcome is only known later, through the
            // flags polled below.
            finishEventoEnCursoBadStatus(context, perfilCazador, eventoFuturo, currentEventRecordingOrWaiting);

            try {
                // The callbacks on the handler thread end this loop through onErrorStop() or
                // finishWorkerOnSuccess(), and a stop request (the work cancelled, its network lost)
                // ends it too. Otherwise a callback branch that sets neither leaves the loop running
                // until NUMERO_MAXIMO_LOOPS.
                while (!completed.get() && !isStopped()) { // a stopped run gives its thread back

                    // onErrorStop(true) sets completed, so the loop makes one more pass (progress,
                    // count, sleep), then exits, and the run ends in a retry.
                    if (numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                        onErrorStop(true);
                    }

                    updateProgress();

                    numberOfLoops.set(numberOfLoops.get() + 1);

                    // One second per poll. Together with NUMERO_MAXIMO_LOOPS this sets the longest
                    // wait.
                    Thread.sleep(1000);
                }
            } catch (InterruptedException interruptedException) {
                // An interrupted sleep is recorded and treated as needing a retry. completed can
                // stay false because retryRequired alone selects Result.retry below.
                FirebaseCrashlytics.getInstance().recordException(interruptedException);

                success.set(false);

                retryRequired.set(true);

                completed.set(false);
            }
        }

        // Only finishWorkerOnSuccess leaves both of these flags true.
        if (completed.get() && success.get()) {

            updateProgress();

            running.set(false);

            return Result.success();
        } else {
            // Si se ha completado con error, o sin red, se reintenta o falla; si no se ha completado, se da por terminado
            running.set(false);

            // A completed run, or one needing a retry (no network before starting, or an
            // interrupt), picks between retry and failure. When completed and retryRequired are
            // both false, as with no input events or a stopped run (whose result WorkManager does
            // not use), the work reports success.
            if (completed.get() || retryRequired.get()) {
                // For example, a server error sets completed and retryRequired and ends here with
                // retry, while a limit-reached reply sets only completed and fails.
                if (retryRequired.get()) {
                    return Result.retry();
                } else {
                    return Result.failure();
                }
            } else {
                return Result.success();
            }
        }

    }

    /**
     * Marks the run as finished without success. resultado chooses between a retry (true) and a
     * failure (false). It is called from the server callbacks on other threads and from the poll
     * limit, and whichever call comes last before doWork reads the flags decides the result.
     */
    private void onErrorStop(boolean resultado) {

        success.set(false);

        retryRequired.set(resultado);

        completed.set(true);

    }

    /**
     * The only path that ends a run with Result.success while completed is true.
     */
    private void finishWorkerOnSuccess() {
        success.set(true);

        retryRequired.set(false);

        completed.set(true);
    }

    /**
     * Builds a one-off request that needs a connected network and carries both events as JSON
     * under the keys doWork reads. On retry the linear backoff multiplies its 10-second delay by
     * the attempt count, giving 10 s, 20 s, 30 s and so on. The tag lets this work be looked up or
     * cancelled by name.
     */
    public static OneTimeWorkRequest getOneTimeWorkRequest(Context context, EventoFuturo eventoFuturo, CurrentEvent currentEventRecordingOrWaiting) {
        Constraints.Builder constraints = new Constraints.Builder();
        constraints.setRequiredNetworkType(NetworkType.CONNECTED);
        Data.Builder datos = new Data.Builder();
        datos.putString(EVENTO_FUTURO, EventoFuturo.serializeToJson(eventoFuturo));
        datos.putString(CURRENT_EVENT_RECORDING_OR_WAITING, CurrentEvent.serializeToJson(currentEventRecordingOrWaiting));
        OneTimeWorkRequest oneTimeWorkRequest = new OneTimeWorkRequest.Builder(FinishedEventoEnCursoBadStatusWorker.class)
                .addTag("FINISHED_EVENTO_EN_CURSO_BAD_STATUS")
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS
                )
                .setInputData(datos.build())
                .setConstraints(constraints.build())
                .build();

        return oneTimeWorkRequest;
    }

    /**
     * Resolves the event ids and, for event types 1 and 4, removes this user's shared markers and
     * position. It then posts the upload chain to a new HandlerThread and returns without waiting.
     * Every outcome reaches doWork through onErrorStop or finishWorkerOnSuccess.
     */
    private void finishEventoEnCursoBadStatus(Context context, PerfilCazador perfilCazador, EventoFuturo eventoFuturo, CurrentEvent currentEventRecordingOrWaiting) {

        // doWork calls this method only when at least one event is present, so from doWork this
        // branch is not reached. Called directly, it ends the run as a failure.
        if (eventoFuturo == null && currentEventRecordingOrWaiting == null) {
            onErrorStop(false);
        } else {
            // Any id the chosen event lacks stays 0, and the check below relies on that.
            long tipoEventoActividadId = 0;
            long subtipoEventoId = 0;
            long eventoActividadId = 0;
            long cotoId = 0;

            // When both events are given, only eventoFuturo supplies the ids. For example, a
            // future event with type 1 and id 42 wins over a current event with id 99.
            if (eventoFuturo != null) {
                tipoEventoActividadId = eventoFuturo.getTipoEventoActividadId();
                subtipoEventoId = eventoFuturo.getSubtipoEventoId();
                eventoActividadId = eventoFuturo.getEventoActividadId();
                cotoId = eventoFuturo.getCotoId();
            } else if (currentEventRecordingOrWaiting != null) {
                tipoEventoActividadId = currentEventRecordingOrWaiting.getTipoEventoId();
                subtipoEventoId = currentEventRecordingOrWaiting.getSubtipoEventoId();
                eventoActividadId = currentEventRecordingOrWaiting.getEventoId();
                cotoId = currentEventRecordingOrWaiting.getCotoId();
            }

            // A zero type or event id ends the run as a failure without retry. A zero subtype or
            // coto id is allowed through.
            if (tipoEventoActividadId == 0 || eventoActividadId == 0) {
                onErrorStop(false);
            } else {

                // Fetched once here and captured by the callbacks below, which check some of them
                // for null and not others.
                final MarkersDbHelper markersDbHelper = MarkersDbHelper.getInstance(context);

                final FileMobileTempDbHelper fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(context);

                final FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);

                // Tipos de evento con marcadores y posiciones compartidas en Firebase
                if (tipoEventoActividadId == 1 || tipoEventoActividadId == 4) {

                    // Without the helper, the Firebase removal of this user's markers is skipped,
                    // but the cleanup of the other users' markers still runs.
                    if (markersDbHelper != null) {
                        ArrayList<Marker> markers = markersDbHelper.getMarkersByEventId(context, tipoEventoActividadId, eventoActividadId);

                        if (markers != null && !markers.isEmpty()) {

                            for (Marker marker : markers) {
                                // Only markers that carry an id in the shared Firebase list are
                                // removed there, under this event's coto.
                                if (marker.getOtherCazadorMarkerId() != null) {
                                    // Se elimina el marcador de Firebase
                                    DianaryFirebaseDatabaseUtil.removeOtherCazadorMarker(marker.getOtherCazadorMarkerId(), cotoId);
                                }
                            }
                        }
                    }

                    // Elimino todos los marcadores de otros cazadores de la tabla porque ya no los necesito
                    OtherCazadorMarkersDbHelper otherCazadorMarkersDbHelper = OtherCazadorMarkersDbHelper.getInstance(context);
                    // Empties the whole table of other users' markers for event types 1 and 4,
                    // whichever event they belonged to.
                    if (otherCazadorMarkersDbHelper != null) {
                        otherCazadorMarkersDbHelper.cleanOtherCazadorMarkers(context);
                    }

                    // The stored Firebase position id is kept per coto, so a null means there is
                    // no position to remove for this coto.
                    String dianaryFirebaseDatabasePositionId = dataManager.getDianaryFirebaseDatabasePositionId(context, cotoId);

                    // Elimino la posición del cazador para este coto
                    if (dianaryFirebaseDatabasePositionId != null) {
                        DianaryFirebaseDatabaseUtil.removePosition(context.getApplicationContext(), dianaryFirebaseDatabasePositionId, cotoId);
                    }

                    // Only type 1 records this event id in cacheBloodModeState, with null as the
                    // second argument.
                    if (tipoEventoActividadId == 1) {
                        this.controlador.cacheUtils.cacheBloodModeState.add(context, null, eventoActividadId);
                    }
                }

                // The thread and its looper are started here and quit once the posted run has been
                // handled; the server answers come back on the main thread.
                HandlerThread handlerThread = new HandlerThread("FinishEventoEnCursoBadStatusWorker", Process.THREAD_PRIORITY_BACKGROUND);
                // The looper exists only after start(), so the Handler must be created after this
                // call.
                handlerThread.start();
                Handler handler = new Handler(handlerThread.getLooper());

                // The anonymous classes below need effectively final values, and the original
                // locals were reassigned above.
                final long finalTipoEventoActividadId = tipoEventoActividadId;
                final long finalSubtipoEventoId = subtipoEventoId;
                final long finalEventoId = eventoActividadId;
                final long finalCotoId = cotoId;

                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Connectivity is checked again on the handler thread because time may
                        // have passed since doWork checked it. Failing here asks for a retry.
                        if (!controlador.isOnlineAndServerUp(context)) { // No hay red o el server no está disponible => Se reintentará
                            onErrorStop(true);
                        } else {

                            // Builds the event model from the current event and the resolved ids.
                            // It is serialized below and sent as the request body.
                            EventoEnCursoJSON eventoEnCursoJSON = SendEventResultsService.buildEvent(context, currentEventRecordingOrWaiting, finalTipoEventoActividadId, finalSubtipoEventoId, finalEventoId);

                            // Only whether a local future event exists for these ids is used: it
                            // becomes the boolean flag of sendFinishedEvent.
                            EventoFuturo eventoFuturoFinish = dataManager.recuperarEventoFuturoMobile(context, finalTipoEventoActividadId, finalSubtipoEventoId, finalEventoId);

                            // A snapshot of the event's temp files, taken before anything is sent.
                            // Both upload branches send this list and compare its size with the
                            // server's reply. It is an empty list when the helper is null.
                            final ArrayList<FileMobileTemp> filesMobileTemp = fileMobileTempDbHelper != null ? fileMobileTempDbHelper.getFilesMobileTempByEventId(context, true, finalTipoEventoActividadId, finalEventoId) : new ArrayList<>();

                            Gson gson = APIManager.getJSONRequest();
                            APIManager.getJSONResponse();
                            String eventoEnCursoJSONLoaded = gson.toJson(eventoEnCursoJSON, EventoEnCursoJSON.class);

                            // Sends the finished event for the cazador. The result arrives
                            // asynchronously in one of the two callbacks below.
                            controlador.getApiManager().sendFinishedEvent(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), eventoFuturoFinish == null ? false : true, eventoEnCursoJSONLoaded, new UploadEventCallback() {
                                @Override
                                public void onRespuesta(UploadEventResponse respuesta) {

                                    int status = respuesta.getStatus();

                                    switch (status) {
                                        // Only status 0 continues the chain. Any other value falls
                                        // to default and asks for a retry.
                                        case 0: // OK

                                            // Construyo los marcadores con fotos del evento
                                            List<MarcadorMultimediaJSON> markersMultimedia = SendEventResultsService.buildMarkersWithPhoto(context, finalTipoEventoActividadId, finalSubtipoEventoId, finalEventoId);

                                            // There are three paths: markers with photos, then
                                            // their files; files alone; or nothing to upload,
                                            // which clears the cache and succeeds.
                                            if (markersMultimedia.size() > 0) {
                                                // Enviar los ids generados por el servidor de los marcadores para poder enviar las fotos de los marcadores
                                                controlador.getApiManager().sendMarkersPhotosEvento(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), finalEventoId, finalCotoId, finalTipoEventoActividadId, gson.toJson(markersMultimedia), new RespuestaMarcadorFotosCallback() {
                                                    @Override
                                                    public void onError(Exception e) {

                                                        // A transport error is recorded with an extra note
                                                        // and asks for a retry.
                                                        FirebaseCrashlytics.getInstance().recordException(e);
                                                        FirebaseCrashlytics.getInstance().recordException(new Exception("El servidor no ha recibido todos los marcadores multimedia"));
                                                        onErrorStop(true);
                                                    }

                                                    @Override
                                                    public void onRespuesta(List<RespuestaMarcadorFotosJSON> respuesta) {

                                                        // Compruebo que el servidor ha recibido todos los marcadores
                                                        if (respuesta.size() == markersMultimedia.size()) {

                                                            // Chequeo si todos los status han sido correctos
                                                            boolean statusOK = true;
                                                            for (RespuestaMarcadorFotosJSON respuestaMarcadorFotosJSON : respuesta) {
                                                                long status = respuestaMarcadorFotosJSON.getStatus();
                                                                if (status == 0) { // OK
                                                                    long marcadorId = respuestaMarcadorFotosJSON.getMarcadorId();
                                                                    // A zero marcadorId still counts as OK, but it
                                                                    // leaves the local rows and the snapshot without a
                                                                    // server id.
                                                                    if (marcadorId != 0) { // Establezco el marcadorId generado al marcador
                                                                        // Storing the server id locally means a later run
                                                                        // sends these markers and files with that id.
                                                                        markersDbHelper.updateMarcadorIdMarker(context, respuestaMarcadorFotosJSON.getMarkerId(), marcadorId);
                                                                        fileMobileTempDbHelper.updateFileMobilesTempMarcadorIdByMarkerId(context, respuestaMarcadorFotosJSON.getMarkerId(), marcadorId);
                                                                        // The files sent below come from the snapshot, so it takes the id too.
                                                                        for (FileMobileTemp fileMobileTemp : filesMobileTemp) {
                                                                            // Matches on the local markerId. For example, two
                                                                            // photos of marker 7 both receive the server id
                                                                            // returned for marker 7.
                                                                            if (fileMobileTemp.getMarkerId() == respuestaMarcadorFotosJSON.getMarkerId()) {
                                                                                fileMobileTemp.setMarcadorId(marcadorId);
                                                                            }
                                                                        }
                                                                    }
                                                                } else {
                                                                    // One bad status asks for a retry after the loop,
                                                                    // but the ids of the markers that were OK are
                                                                    // already stored locally.
                                                                    statusOK = false;
                                                                }
                                                            }

                                                            if (statusOK) {

                                                                // filesMobileTemp is the snapshot taken before the
                                                                // event was sent. The loop above gave its files the
                                                                // marcadorId values of this reply, so its JSON
                                                                // links each photo to its marker.
                                                                if (filesMobileTemp.size() > 0) { // Hay documentaciones

                                                                    // The JSON includes the marcadorId values set on the
                                                                    // snapshot above.
                                                                    String filesMobileTempJSON = gson.toJson(filesMobileTemp);

                                                                    controlador.getApiManager().sendFileMobilesEvento(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), finalEventoId, finalTipoEventoActividadId, filesMobileTempJSON, new UploadDocumentacionesCallback() {
                                                                        @Override
                                                                        public void onError(Exception e) {

                                                                            FirebaseCrashlytics.getInstance().recordException(e);

                                                                            onErrorStop(true);
                                                                        }

                                                                        @Override
                                                                        public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> respuesta) {
                                                                            // Borro los ficheros mobiles temporales de caché
                                                                            // Chequeo si todos los status han sido correctos


                                                                            boolean statusOK = true;
                                                                            boolean statusLimiteAlcanzado = false;
                                                                            // A response of 500 is handled as accepted (per the
                                                                            // existing comment), 601 as the storage limit, and
                                                                            // anything else as an error. Every entry is
                                                                            // processed before the outcome is decided.
                                                                            for (UploadDocumentacionRespuesta uploadDocumentacionRespuesta : respuesta) {
                                                                                long status = uploadDocumentacionRespuesta.getResponse();
                                                                                if (status == 500) { // OK
                                                                                    // Hay una multimedia al haber recibido una respuesta válida => Se crea un FileMobile con el id de la respuesta
                                                                                    if (fileMobileTempDbHelper != null) {
                                                                                        // The temp row is reloaded from the database by the
                                                                                        // id in the reply, not taken from the snapshot.
                                                                                        FileMobileTemp fileMobileTempEnviada = fileMobileTempDbHelper.getFileMobileTempById(context, true, uploadDocumentacionRespuesta.getFileMobileTempId());

                                                                                        if (fileMobileTempEnviada != null) {

                                                                                            // With a zero multimediaId no FileMobile is created,
                                                                                            // yet the temp row is still removed below.
                                                                                            if (uploadDocumentacionRespuesta.getMultimediaId() != 0) {

                                                                                                // Creo el fichero mobile y lo persisto en base de datos
                                                                                                if (fileMobileDbHelper != null) {
                                                                                                    FileMobile fileMobile = fileMobileDbHelper.createFileMobileFromFileMobileTemp(context, fileMobileTempEnviada);
                                                                                                    fileMobile.setMultimediaId(uploadDocumentacionRespuesta.getMultimediaId());
                                                                                                    fileMobileDbHelper.saveFileMobile(context, fileMobile);
                                                                                                }

                                                                                            }
                                                                                            fileMobileTempDbHelper.removeFileMobileTempById(context, uploadDocumentacionRespuesta.getFileMobileTempId());
                                                                                        }
                                                                                    }
                                                                                } else if (status == 601) { // Límite alcanzado
                                                                                    statusLimiteAlcanzado = true;
                                                                                    // The limit is also persisted through dataManager,
                                                                                    // beyond this run.
                                                                                    dataManager.setMultimediaLimitReached(context, true);
                                                                                } else {
                                                                                    statusOK = false;
                                                                                }

                                                                            }

                                                                            // Compruebo que el servidor ha recibido todas las fotos
                                                                            if (respuesta.size() == filesMobileTemp.size()) {
                                                                                // The limit takes precedence, so a reply mixing 601
                                                                                // with other errors fails instead of retrying.
                                                                                if (statusLimiteAlcanzado) {
                                                                                    FirebaseCrashlytics.getInstance().recordException(new Exception("Límite de almacenamiento de fotos alcanzado"));
                                                                                    onErrorStop(false);
                                                                                } else if (statusOK) {
                                                                                    // Even a successful reply is recorded in
                                                                                    // Crashlytics, as an exception carrying the reply
                                                                                    // JSON.
                                                                                    FirebaseCrashlytics.getInstance().recordException(new Exception("Respuesta fotos: " + gson.toJson(respuesta)));
                                                                                    finishWorkerOnSuccess();
                                                                                } else {
                                                                                    FirebaseCrashlytics.getInstance().recordException(new Exception("Ha habido algún problema mandando las fotos"));
                                                                                    onErrorStop(true);
                                                                                }
                                                                            } else {
                                                                                FirebaseCrashlytics.getInstance().recordException(new Exception("El servidor no ha recibido todas las fotos"));
                                                                                onErrorStop(true);
                                                                            }
                                                                        }
                                                                    });
                                                                } else {
                                                                    // Borro los ficheros de caché
                                                                    EventoCustomUtil.deleteCacheEventInfo(context, controlador, dataManager, null, finalTipoEventoActividadId, finalSubtipoEventoId, finalEventoId, finalCotoId, true);
                                                                    finishWorkerOnSuccess();
                                                                }
                                                            } else {
                                                                // status != 0 => Ha habido algún problema
                                                                FirebaseCrashlytics.getInstance().recordException(new Exception("Ha habido algún problema mandando los marcadores multimedia"));
                                                                // At least one marker had a non-zero status.
                                                                onErrorStop(true);
                                                            }
                                                        } else {
                                                            // Fewer or more replies than markers sent.
                                                            FirebaseCrashlytics.getInstance().recordException(new Exception("El servidor no ha recibido todos los marcadores multimedia"));
                                                            onErrorStop(true);
                                                        }

                                                    }
                                                });
                                            } else if (filesMobileTemp.size() > 0) { // Hay documentaciones

                                                // Same upload and reply handling as after the marker
                                                // photos, for events whose markers have no photos
                                                // but that have files.
                                                String filesMobileTempJSON = gson.toJson(filesMobileTemp);

                                                controlador.getApiManager().sendFileMobilesEvento(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), finalEventoId, finalTipoEventoActividadId, filesMobileTempJSON, new UploadDocumentacionesCallback() {
                                                    @Override
                                                    public void onError(Exception e) {

                                                        FirebaseCrashlytics.getInstance().recordException(e);

                                                        onErrorStop(true);
                                                    }

                                                    @Override
                                                    public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> respuesta) {
                                                        // Chequeo si todos los status han sido correctos
                                                        boolean statusOK = true;
                                                        boolean statusLimiteAlcanzado = false;
                                                        for (UploadDocumentacionRespuesta uploadDocumentacionRespuesta : respuesta) {
                                                            long status = uploadDocumentacionRespuesta.getResponse();
                                                            // 500 is handled as accepted here too. The temp row
                                                            // is replaced by a FileMobile when a multimediaId
                                                            // comes back.
                                                            if (status == 500) { // OK
                                                                // Hay una multimedia al haber recibido una respuesta válida => Se crea un FileMobile con el id de la respuesta
                                                                if (fileMobileTempDbHelper != null) {
                                                                    FileMobileTemp fileMobileTempEnviada = fileMobileTempDbHelper.getFileMobileTempById(context, true, uploadDocumentacionRespuesta.getFileMobileTempId());

                                                                    if (fileMobileTempEnviada != null) {

                                                                        if (uploadDocumentacionRespuesta.getMultimediaId() != 0) {

                                                                            // Creo el fichero mobile y lo persisto en base de datos
                                                                            if (fileMobileDbHelper != null) {
                                                                                FileMobile fileMobile = fileMobileDbHelper.createFileMobileFromFileMobileTemp(context, fileMobileTempEnviada);
                                                                                fileMobile.setMultimediaId(uploadDocumentacionRespuesta.getMultimediaId());
                                                                                fileMobileDbHelper.saveFileMobile(context, fileMobile);
                                                                            }

                                                                        }
                                                                        fileMobileTempDbHelper.removeFileMobileTempById(context, uploadDocumentacionRespuesta.getFileMobileTempId());
                                                                    }
                                                                }
                                                            } else if (status == 601) { // Límite alcanzado
                                                                statusLimiteAlcanzado = true;
                                                                dataManager.setMultimediaLimitReached(context, true);
                                                            } else {
                                                                statusOK = false;
                                                            }

                                                        }

                                                        // Compruebo que el servidor ha recibido todas las fotos
                                                        if (respuesta.size() == filesMobileTemp.size()) {
                                                            if (statusLimiteAlcanzado) {
                                                                FirebaseCrashlytics.getInstance().recordException(new Exception("Límite de almacenamiento de fotos alcanzado"));
                                                                // Reaching the storage limit fails the run instead
                                                                // of retrying.
                                                                onErrorStop(false);
                                                            } else if (statusOK) {
                                                                FirebaseCrashlytics.getInstance().recordException(new Exception("Respuesta fotos: " + gson.toJson(respuesta)));
                                                                finishWorkerOnSuccess();
                                                            } else {
                                                                FirebaseCrashlytics.getInstance().recordException(new Exception("Ha habido algún problema mandando las fotos"));
                                                                onErrorStop(true);
                                                            }
                                                        } else {
                                                            FirebaseCrashlytics.getInstance().recordException(new Exception("El servidor no ha recibido todas las fotos"));
                                                            onErrorStop(true);
                                                        }
                                                    }
                                                });
                                            } else {
                                                // Borro los ficheros de caché
                                                EventoCustomUtil.deleteCacheEventInfo(context, controlador, dataManager, null, finalTipoEventoActividadId, finalSubtipoEventoId, finalEventoId, finalCotoId, true);
                                                finishWorkerOnSuccess();
                                            }
                                            break;
                                        default:
                                            // Any status other than 0 is recorded with its value
                                            // and asks for a retry.
                                            FirebaseCrashlytics.getInstance().recordException(new Exception("Bad status from server: " + respuesta.getStatus()));

                                            onErrorStop(true);
                                            break;
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    FirebaseCrashlytics.getInstance().recordException(e);

                                    // A failed event upload asks for a retry.
                                    onErrorStop(true);
                                }
                            });
                        }
                    }
                });
                // quitSafely still delivers every message already queued, so calling it right
                // after post lets the posted run execute before the looper stops.
                handlerThread.quitSafely();
            }
        }
    }
}
