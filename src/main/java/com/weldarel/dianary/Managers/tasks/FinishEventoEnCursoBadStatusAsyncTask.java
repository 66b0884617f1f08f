/*
 * Finishes an event in the background and tells a listener whether its results reached the server.
 * It takes the type, subtype, event and coto ids from the EventoFuturo, or from the CurrentEvent
 * when there is no EventoFuturo. For types 1 and 4 it first removes the event's markers and
 * position through DianaryFirebaseDatabaseUtil. Then, on a HandlerThread, it sends the event, then
 * its marker photos, then its temp files; each step runs only when the step before succeeded or
 * had nothing to send. Every path that ends sets the static FINISHED flag and calls
 * publishProgress, and onProgressUpdate then passes the static SUCCESS flag to the listener.
 */
package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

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
import com.weldarel.dianary.Managers.Modelo.MapPoints;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.Modelo.UploadEventResponse;
import com.weldarel.dianary.Managers.services.SendEventResultsService;
import com.weldarel.dianary.Managers.util.DianaryFirebaseDatabaseUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * None of the AsyncTask type parameters carry anything: no argument is read, progress is published
 * with no values, and doInBackground returns null. The outcome reaches the caller only through the
 * listener.
 */
public class FinishEventoEnCursoBadStatusAsyncTask extends AsyncTask<Object, Object, Object> {
    /**
     * Also used as the name of the HandlerThread that runs the uploads.
     */
    private final String TAG = "FinishEventoEnCursoBadStatusAsyncTask";
    private Context context;
    private Controlador controlador;
    private DataManager dataManager;
    /**
     * Called from onProgressUpdate with the value of SUCCESS. The constructor stores it without a
     * check, so onProgressUpdate needs it to be non-null.
     */
    private FinishEventoEnCursoBadStatusAsyncTaskInterface listener;
    /**
     * When both events are given, eventoFuturo supplies the ids. The current event is still passed
     * to buildEvent.
     */
    private EventoFuturo eventoFuturo;
    private CurrentEvent currentEventRecordingOrWaiting;
    private PerfilCazador perfilCazador;
    private MapPoints mapPoints;
    /**
     * FINISHED and SUCCESS are static, so every instance of this task shares them. SUCCESS is
     * cleared at the start of each run; FINISHED is never set back to false.
     */
    private static boolean FINISHED = false;
    private static boolean SUCCESS = false;

    /**
     * Reads the DataManager from the Controlador and loads the profile right away, so controlador
     * must be non-null and these lookups run on the thread that creates the task.
     */
    public FinishEventoEnCursoBadStatusAsyncTask(Controlador controlador,
                                                 Context context,
                                                 EventoFuturo eventoFuturo,
                                                 CurrentEvent currentEventRecordingOrWaiting,
                                                 FinishEventoEnCursoBadStatusAsyncTaskInterface listener) {
        this.controlador = controlador;
        this.context = context;
        this.listener = listener;
        this.eventoFuturo = eventoFuturo;
        this.currentEventRecordingOrWaiting = currentEventRecordingOrWaiting;
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
    }

    @Override
    public final Object doInBackground(Object... objects) {
        // Cleared on the background thread before any path can set it true, so a success left by
        // an earlier run is not reported for this one.
        SUCCESS = false;
        // With neither event there is nothing to finish. The listener is told right away, and it
        // gets false.
        if(eventoFuturo == null && currentEventRecordingOrWaiting == null){
            FINISHED = true;
            publishProgress();
        }else {
            // Zero means an id was not found. The check below treats a zero type id or a zero
            // event id as nothing to finish.
            long tipoEventoId = 0L;
            long subtipoEventoId = 0L;
            long eventoId = 0L;
            long cotoId = 0L;
            // eventoFuturo is checked first, so when both events are present its ids win and the
            // current event's ids are ignored.
            if (eventoFuturo != null) {
                tipoEventoId = eventoFuturo.getTipoEventoActividadId();
                subtipoEventoId = eventoFuturo.getSubtipoEventoId();
                eventoId = eventoFuturo.getEventoActividadId();
                cotoId = eventoFuturo.getCotoId();
            } else if (currentEventRecordingOrWaiting != null) {
                tipoEventoId = currentEventRecordingOrWaiting.getTipoEventoId();
                subtipoEventoId = currentEventRecordingOrWaiting.getSubtipoEventoId();
                eventoId = currentEventRecordingOrWaiting.getEventoId();
                cotoId = currentEventRecordingOrWaiting.getCotoId();
            }

            // A zero type or event id ends the run before any cleanup or upload, and the listener
            // gets false. Subtype and coto id may still be zero and are passed on as they are.
            if (tipoEventoId == 0L || eventoId == 0L) {
                FINISHED = true;
                publishProgress();
            } else {
                // Looked up once here and captured by the Runnable and the callbacks below. The
                // markers and temp file helpers are used again when the server answers.
                MarkersDbHelper markersDbHelper =
                        MarkersDbHelper.getInstance(context);
                FileMobileTempDbHelper fileMobileTempDbHelper =
                        FileMobileTempDbHelper.getInstance(context);
                FileMobileDbHelper fileMobileDbHelper =
                        FileMobileDbHelper.getInstance(context);

                // This cleanup runs only for type ids 1 and 4, and it runs before the online
                // check. It therefore happens even when nothing is uploaded afterwards.
                if (tipoEventoId == 1L ||
                        tipoEventoId == 4L) {

                    if (markersDbHelper != null) {
                        ArrayList<Marker> markerList =
                                markersDbHelper.getMarkersByEventId(context,
                                        tipoEventoId, eventoId);

                        // Markers without an OtherCazadorMarkerId are skipped. Each of the others
                        // is removed from Firebase under this event's coto id.
                        if (markerList != null && !markerList.isEmpty()) {
                            for (Marker marker : markerList) {
                                if (marker.getOtherCazadorMarkerId() != null) {
                                    DianaryFirebaseDatabaseUtil.removeOtherCazadorMarker(
                                            marker.getOtherCazadorMarkerId(), cotoId
                                    );
                                }
                            }
                        }
                    }

                    OtherCazadorMarkersDbHelper otherCazadorMarkersDbHelper =
                            OtherCazadorMarkersDbHelper.getInstance(context);
                    // This call takes no event or coto id, unlike the removals above.
                    if (otherCazadorMarkersDbHelper != null) {
                        otherCazadorMarkersDbHelper.cleanOtherCazadorMarkers(context);
                    }

                    // The stored position id is looked up by coto id. When none is stored, no
                    // removal is made.
                    String dianaryFirebaseDatabasePositionId = dataManager.getDianaryFirebaseDatabasePositionId(context, cotoId);
                    if (dianaryFirebaseDatabasePositionId != null) {
                        DianaryFirebaseDatabaseUtil.removePosition(context.getApplicationContext(), dianaryFirebaseDatabasePositionId, cotoId);
                    }

                    // Type 4 shares the cleanup above but skips this cache entry.
                    if (tipoEventoId == 1L) {
                        controlador.cacheUtils.cacheBloodModeState.add(context, null, eventoId);
                    }
                }

                // The uploads run on a new HandlerThread, so doInBackground returns null almost at
                // once and onPostExecute carries no result. The thread is quit once the posted
                // run has been handled; the server answers come back on the main thread.
                HandlerThread handlerThread = new HandlerThread(TAG, Thread.MAX_PRIORITY);
                // The thread is started before getLooper is called, because getLooper returns null
                // for a thread that has not been started.
                handlerThread.start();
                Handler handler = new Handler(handlerThread.getLooper());
                // The locals above are assigned in several branches, so they are not effectively
                // final. These final copies let the Runnable and the nested callbacks capture
                // them.
                final long finalTipoEventoId = tipoEventoId;
                final long finalSubtipoEventoId = subtipoEventoId;
                final long finalEventoId = eventoId;

                final long finalCotoId = cotoId;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When this check fails, the run ends at once with SUCCESS still false,
                        // but the Firebase and cache cleanup above has already happened.
                        boolean onlineAndServerUp = controlador.isOnlineAndServerUp(context);
                        if (onlineAndServerUp) {
                            // The JSON for the whole event is built before the call.
                            // eventoFuturoTmp is used only to tell sendFinishedEvent whether a
                            // stored mobile future event exists for these three ids.
                            EventoEnCursoJSON eventoEnCursoJSON =
                                    SendEventResultsService.buildEvent(context, currentEventRecordingOrWaiting, finalTipoEventoId, finalSubtipoEventoId, finalEventoId);
                            EventoFuturo eventoFuturoTmp =
                                    dataManager.recuperarEventoFuturoMobile(context, finalTipoEventoId, finalSubtipoEventoId, finalEventoId);
                            // The temp files are read once here and reused at every later step.
                            // The same list is updated with marcador ids, serialised and counted
                            // against the file answers. A missing helper gives an empty list,
                            // which leads to the branches that send no files.
                            ArrayList<FileMobileTemp> fileMobileTempArrayList;
                            if (fileMobileTempDbHelper != null) {
                                fileMobileTempArrayList =
                                        fileMobileTempDbHelper.getFilesMobileTempByEventId(context,
                                                true, finalTipoEventoId, finalEventoId);
                            } else {
                                fileMobileTempArrayList = new ArrayList<>();
                            }
                            // This one Gson instance is reused by every nested callback to
                            // serialise the event, the markers, the files and the answers sent to
                            // Crashlytics.
                            Gson gson = APIManager.getJSONRequest();
                            APIManager.getJSONResponse();
                            // Every later upload is nested inside this callback, so when this call
                            // errors, or answers with a nonzero status, no markers or files are
                            // sent.
                            controlador.getApiManager().sendFinishedEvent(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), eventoFuturoTmp != null, gson.toJson(eventoEnCursoJSON, EventoEnCursoJSON.class),
                                    new UploadEventCallback() {
                                        @Override
                                        public void onError(Exception e) {
                                            FirebaseCrashlytics.getInstance().recordException(e);
                                            FINISHED = true;
                                            publishProgress();
                                        }

                                        @Override
                                        public void onRespuesta(UploadEventResponse uploadEventResponse) {
                                            // Only status 0 goes on. Any other status ends the run
                                            // without success.
                                            if(uploadEventResponse.getStatus() == 0) {
                                                // When this list is empty, the marker step is
                                                // skipped and the temp files are sent right away.
                                                List<MarcadorMultimediaJSON> markersWithPhotoJSONS =
                                                        SendEventResultsService.buildMarkersWithPhoto(context, finalTipoEventoId, finalSubtipoEventoId, finalEventoId);
                                                int markersWithPhotoSize = markersWithPhotoJSONS.size();
                                                if (markersWithPhotoSize > 0) {
                                                    // Marker photos go up before the files because the
                                                    // server's answer gives each local marker its
                                                    // marcador id. That id is written to the marker
                                                    // rows, the temp file rows and the in-memory file
                                                    // list before the files are serialised.
                                                    controlador.getApiManager().sendMarkersPhotosEvento(context,
                                                            dataManager.recuperarPerfilCazador(context).getCazadorId(),
                                                            finalEventoId, finalCotoId, finalTipoEventoId, gson.toJson(markersWithPhotoJSONS),
                                                            new RespuestaMarcadorFotosCallback() {
                                                                @Override
                                                                public void onError(Exception e) {
                                                                    // A failed marker upload is recorded twice, as the
                                                                    // exception and as a fixed message, and the run ends
                                                                    // without sending any files.
                                                                    FirebaseCrashlytics.getInstance().recordException(e);
                                                                    FirebaseCrashlytics.getInstance().recordException(new Exception("El servidor no ha recibido todos los marcadores multimedia"));
                                                                    FINISHED = true;
                                                                    publishProgress();
                                                                }

                                                                @Override
                                                                public void onRespuesta(List<RespuestaMarcadorFotosJSON> respuestaMarcadorFotos) {
                                                                    int respuestaMarcadorFotosSize = respuestaMarcadorFotos.size();
                                                                    int markersWithPhotoSize = markersWithPhotoJSONS.size();
                                                                    // The answers are first checked by count. For
                                                                    // example, with 3 marker entries sent, 2 answers end
                                                                    // the run here with no files sent, whatever their
                                                                    // statuses.
                                                                    if (respuestaMarcadorFotosSize == markersWithPhotoSize) {
                                                                        boolean markersOk = true;
                                                                        for (RespuestaMarcadorFotosJSON respuestaMarcador : respuestaMarcadorFotos) {
                                                                            // Any nonzero status makes markersOk false, but the
                                                                            // loop goes on and still writes the ids from the
                                                                            // other answers. A status-0 answer with marcador id
                                                                            // 0 is accepted but writes nothing.
                                                                            if (respuestaMarcador.getStatus() == 0) {
                                                                                long marcadorId = respuestaMarcador.getMarcadorId();
                                                                                if (marcadorId != 0L) {
                                                                                    // The marker row and its temp file rows are both
                                                                                    // found by the local marker id that the server
                                                                                    // echoes back in the answer.
                                                                                    markersDbHelper.updateMarcadorIdMarker(context, respuestaMarcador.getMarkerId(), marcadorId);
                                                                                    fileMobileTempDbHelper.updateFileMobilesTempMarcadorIdByMarkerId(context, respuestaMarcador.getMarkerId(), marcadorId);
                                                                                    // The files sent below are those read before, so they take the id too.
                                                                                    for (FileMobileTemp fileMobileTemp : fileMobileTempArrayList) {
                                                                                        if (fileMobileTemp.getMarkerId() == respuestaMarcador.getMarkerId()) {
                                                                                            fileMobileTemp.setMarcadorId(marcadorId);
                                                                                        }
                                                                                    }
                                                                                }
                                                                            } else {
                                                                                markersOk = false;
                                                                            }
                                                                        }
                                                                        // Example: 3 answers with statuses 0, 0 and 1 write
                                                                        // two marcador ids, then skip the files and end the
                                                                        // run without success.
                                                                        if (markersOk) {
                                                                            // Kept so the number of file answers can be compared
                                                                            // with the number of files sent.
                                                                            int filesMobileTempSize = fileMobileTempArrayList.size();
                                                                            if (filesMobileTempSize > 0) {
                                                                                String mobileTemps = gson.toJson(fileMobileTempArrayList);
                                                                                controlador.getApiManager().sendFileMobilesEvento(context, dataManager.recuperarPerfilCazador(context).getCazadorId(),
                                                                                        finalEventoId, finalTipoEventoId, mobileTemps, new UploadDocumentacionesCallback() {
                                                                                            @Override
                                                                                            public void onError(Exception e) {
                                                                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                                                                FINISHED = true;
                                                                                                publishProgress();
                                                                                            }

                                                                                            @Override
                                                                                            public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> uploadDocumentacionRespuestas) {
                                                                                                int uploadDocumentacionRespuestasSize =
                                                                                                        uploadDocumentacionRespuestas.size();
                                                                                                boolean fotosOk = true;
                                                                                                boolean puedoSubirMas = true;
                                                                                                for (UploadDocumentacionRespuesta uploadDocumentacionRespuesta : uploadDocumentacionRespuestas) {
                                                                                                    // Each answer is handled on its own. On 500, the
                                                                                                    // temp row is read back by its id. If the row is
                                                                                                    // found, it is copied into a FileMobile row, but
                                                                                                    // only when a nonzero multimedia id came back, and
                                                                                                    // the temp row is removed either way.
                                                                                                    if (uploadDocumentacionRespuesta.getResponse() == 500) {
                                                                                                        if (fileMobileTempDbHelper != null) {
                                                                                                            FileMobileTemp fileMobileTemp =
                                                                                                                    fileMobileTempDbHelper.getFileMobileTempById(
                                                                                                                            context,
                                                                                                                            true,
                                                                                                                            uploadDocumentacionRespuesta.getFileMobileTempId());

                                                                                                            if (fileMobileTemp != null) {
                                                                                                                long multimediaId = uploadDocumentacionRespuesta.getMultimediaId();
                                                                                                                if (multimediaId != 0L) {
                                                                                                                    if (fileMobileDbHelper != null) {
                                                                                                                        FileMobile fileMobile = fileMobileDbHelper.createFileMobileFromFileMobileTemp(context, fileMobileTemp);
                                                                                                                        fileMobile.setMultimediaId(uploadDocumentacionRespuesta.getMultimediaId());
                                                                                                                        fileMobileDbHelper.saveFileMobile(context, fileMobile);
                                                                                                                    }
                                                                                                                }

                                                                                                                fileMobileTempDbHelper.removeFileMobileTempById(context, uploadDocumentacionRespuesta.getFileMobileTempId());
                                                                                                            }
                                                                                                        }
                                                                                                    } else if(uploadDocumentacionRespuesta.getResponse() == 601){
                                                                                                        dataManager.setMultimediaLimitReached(context, true);
                                                                                                        fotosOk = false;
                                                                                                        puedoSubirMas = false;
                                                                                                    } else {
                                                                                                        fotosOk = false;
                                                                                                    }
                                                                                                }

                                                                                                // SUCCESS is set only when the answer count equals
                                                                                                // the file count, no answer is 601 and every answer
                                                                                                // is 500. Example with 4 files: answers 500, 500,
                                                                                                // 601, 500 record the limit message. Answers 500,
                                                                                                // 500, 500 record the missing-photos message, even
                                                                                                // though all three files were stored.
                                                                                                if (uploadDocumentacionRespuestasSize == filesMobileTempSize) {
                                                                                                    if (puedoSubirMas) {
                                                                                                        if (fotosOk) {
                                                                                                            // Even on full success, the whole answer list is
                                                                                                            // sent to Crashlytics, wrapped in an exception.
                                                                                                            FirebaseCrashlytics.getInstance().recordException(new Exception("Respuesta fotos: " + gson.toJson(uploadDocumentacionRespuestas)));
                                                                                                            SUCCESS = true;
                                                                                                        } else {
                                                                                                            FirebaseCrashlytics.getInstance().recordException(new Exception("Ha habido algún problema mandando las fotos"));
                                                                                                        }
                                                                                                    }else{
                                                                                                        FirebaseCrashlytics.getInstance().recordException(new Exception("Límite de almacenamiento de fotos alcanzado"));
                                                                                                    }
                                                                                                } else {
                                                                                                    FirebaseCrashlytics.getInstance().recordException(new Exception("El servidor no ha recibido todas las fotos"));
                                                                                                }
                                                                                                // Reached for every outcome of the file answers,
                                                                                                // after whichever message was recorded above.
                                                                                                FINISHED = true;
                                                                                                publishProgress();
                                                                                            }
                                                                                        });
                                                                            } else {
                                                                                // Markers were accepted and there are no temp files,
                                                                                // so the event's cached info is cleared and the run
                                                                                // counts as a success. Only the two branches that
                                                                                // send no files call deleteCacheEventInfo.
                                                                                EventoCustomUtil.deleteCacheEventInfo(context, controlador, dataManager, null, finalTipoEventoId, finalSubtipoEventoId, finalEventoId, finalCotoId, true);
                                                                                FINISHED = true;
                                                                                SUCCESS = true;
                                                                                publishProgress();
                                                                            }
                                                                        } else {
                                                                            FirebaseCrashlytics.getInstance().recordException(new Exception("Ha habido algún problema mandando los marcadores multimedia"));
                                                                            FINISHED = true;
                                                                            publishProgress();
                                                                        }
                                                                    } else {
                                                                        FirebaseCrashlytics.getInstance().recordException(new Exception("El servidor no ha recibido todos los marcadores multimedia"));
                                                                        FINISHED = true;
                                                                        publishProgress();
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    // With no marker photos, the files are sent at once,
                                                    // and no marcador ids are written to them first.
                                                    if (fileMobileTempArrayList.size() > 0) {
                                                        String fileMobileTempsInJson = gson.toJson(fileMobileTempArrayList);
                                                        controlador.getApiManager().sendFileMobilesEvento(context,
                                                                dataManager.recuperarPerfilCazador(context).getCazadorId(),
                                                                finalEventoId,
                                                                finalTipoEventoId,
                                                                fileMobileTempsInJson,
                                                                new UploadDocumentacionesCallback() {
                                                                    @Override
                                                                    public void onError(Exception e) {
                                                                        FirebaseCrashlytics.getInstance().recordException(e);
                                                                        FINISHED = true;
                                                                        publishProgress();
                                                                    }

                                                                    @Override
                                                                    public void onRespuesta(
                                                                            ArrayList<UploadDocumentacionRespuesta> uploadDocumentacionRespuestas) {
                                                                        // The answers are handled as in the file upload that
                                                                        // follows the marker step. A 500 moves a found temp
                                                                        // row into FileMobile when a nonzero multimedia id
                                                                        // came back and then removes the temp row. A 601
                                                                        // sets the limit flag and blocks success, and any
                                                                        // other code blocks success.
                                                                        boolean fotosOk = true;
                                                                        boolean puedoSubirMas = true;
                                                                        for (UploadDocumentacionRespuesta uploadDocumentacionRespuesta : uploadDocumentacionRespuestas) {
                                                                            if (uploadDocumentacionRespuesta.getResponse() == 500) {
                                                                                if (fileMobileTempDbHelper != null) {
                                                                                    FileMobileTemp fileMobileTemp =
                                                                                            fileMobileTempDbHelper.getFileMobileTempById(
                                                                                                    context,
                                                                                                    true,
                                                                                                    uploadDocumentacionRespuesta.getFileMobileTempId());

                                                                                    if (fileMobileTemp != null) {
                                                                                        long multimediaId = uploadDocumentacionRespuesta.getMultimediaId();
                                                                                        if (multimediaId != 0L) {
                                                                                            if (fileMobileDbHelper != null) {
                                                                                                FileMobile fileMobile = fileMobileDbHelper.createFileMobileFromFileMobileTemp(context, fileMobileTemp);
                                                                                                fileMobile.setMultimediaId(uploadDocumentacionRespuesta.getMultimediaId());
                                                                                                fileMobileDbHelper.saveFileMobile(context, fileMobile);
                                                                                            }
                                                                                        }

                                                                                        fileMobileTempDbHelper.removeFileMobileTempById(context, uploadDocumentacionRespuesta.getFileMobileTempId());
                                                                                    }
                                                                                }
                                                                            } else if(uploadDocumentacionRespuesta.getResponse() == 601){
                                                                                dataManager.setMultimediaLimitReached(context, true);
                                                                                fotosOk = false;
                                                                                puedoSubirMas = false;
                                                                            } else {
                                                                                fotosOk = false;
                                                                            }
                                                                        }

                                                                        // The count is compared with the list that was
                                                                        // serialised. As in the other branch, success needs
                                                                        // equal counts, no 601 and every answer 500.
                                                                        if (uploadDocumentacionRespuestas.size() == fileMobileTempArrayList.size()) {
                                                                            if(puedoSubirMas) {
                                                                                if (fotosOk) {
                                                                                    FirebaseCrashlytics.getInstance().recordException(new Exception("Respuesta fotos: " + gson.toJson(uploadDocumentacionRespuestas)));
                                                                                    SUCCESS = true;
                                                                                } else {
                                                                                    FirebaseCrashlytics.getInstance().recordException(new Exception("Ha habido algún problema mandando las fotos"));
                                                                                }
                                                                            }else{
                                                                                FirebaseCrashlytics.getInstance().recordException(new Exception("Límite de almacenamiento de fotos alcanzado"));
                                                                            }
                                                                        } else {
                                                                            FirebaseCrashlytics.getInstance().recordException(new Exception("El servidor no ha recibido todas las fotos"));
                                                                        }
                                                                        FINISHED = true;
                                                                        publishProgress();
                                                                    }
                                                                });
                                                    } else {
                                                        // No marker photos and no temp files means only the
                                                        // event upload was needed, so the cache is cleared
                                                        // and the run ends as a success.
                                                        EventoCustomUtil.deleteCacheEventInfo(context, controlador, dataManager, null, finalTipoEventoId, finalSubtipoEventoId, finalEventoId, finalCotoId, true);
                                                        FINISHED = true;
                                                        SUCCESS = true;
                                                        publishProgress();
                                                    }
                                                }
                                            }else{
                                                // The status is put into the recorded message; for
                                                // example, a status of 3 gives a message ending in
                                                // 3. SUCCESS stays false.
                                                FirebaseCrashlytics.getInstance().recordException(new Exception("Bad status from server: " + uploadEventResponse.getStatus()));
                                                FINISHED = true;
                                                publishProgress();
                                            }
                                        }
                                    });
                        } else {
                            // Reached when the device is offline or the server is down. The
                            // listener gets false, since SUCCESS was cleared at the start of the
                            // run.
                            FINISHED = true;
                            publishProgress();
                        }
                    }
                });
                handlerThread.quitSafely();
            }
        } return null;
    }

    @Override
    public final void onPostExecute(Object o) {
        super.onPostExecute(o);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public final void onProgressUpdate(Object... values) {
        super.onProgressUpdate();
        if(FINISHED){
            listener.onFinishEventoEnCursoBadStatusAsyncTaskCompleted(SUCCESS);
        }
    }
}
