/*
 * Uploads locally stored area limits of manchas, with their markers and photo files, to the
 * server, and asks the server to delete the limits queued for deletion. doQueuedWork loads both
 * queues from CurrentAreaDbHelper. sendRequest then checks connectivity, logs in again if needed,
 * and schedules one delete or send per queued area, the i-th of each posted i × 10 s after
 * scheduling. Each send walks four chained steps (limit, markers without photos, markers with
 * photos, photo files) and saves the step reached in a cached ToSendAreaState, so a later run
 * resumes from the last confirmed step. The per-slot array currentAreasToSendStatus, updated by
 * sentOKCallback and sentKOCallback, decides when the service stops and broadcasts its result. A
 * failure that leaves no slot pending, or one that hits every slot, sets an AlarmManager restart
 * five minutes later.
 */
package com.weldarel.dianary.Managers.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;
import androidx.core.app.MyJobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.google.gson.Gson;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.CacheUtils;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaMarcadorFotosCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.DBHelpers.AreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentAreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBModels.Area;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.MarcadorJSON;
import com.weldarel.dianary.Managers.JSONModels.MarcadorMultimediaJSON;
import com.weldarel.dianary.Managers.JSONModels.RespuestaMarcadorFotosJSON;
import com.weldarel.dianary.Managers.Modelo.CurrentArea;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.Modelo.ToSendAreaState;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Runs as a MyJobIntentService with doQueuedWork as its entry point. The instance fields hold the
 * queues and per-slot status of one run and are refilled at its start.
 */
public class SendAreaService extends MyJobIntentService {
    private final String TAG = SendAreaService.class.getSimpleName();

    private  CurrentAreaDbHelper currentAreaDB;
    private  AreaDbHelper areaDB;
    private  MapPointsDbHelper mapPointsDB;

    private  MarkersDbHelper markersDB;
    private FileMobileTempDbHelper fileMobileTempDB;
    private FileMobileDbHelper fileMobileDB;

    private  Controlador controlador;
    private  APIManager apiManager;
    private DataManager dataManager;

    private ArrayList<CurrentArea> currentAreasToDelete;
    private ArrayList<CurrentArea> currentAreasToSend;

    /**
     * One slot per entry of currentAreasToSend, at the same index. A slot is 0 while its area is
     * pending, which is the value a new int array is filled with, 1 once sentOKCallback accepts
     * it, and 2 once sentKOCallback marks it failed. Deletions have no slot here.
     */
    private int[] currentAreasToSendStatus;
    /**
     * Set by buildFileMobilesTemp and read right after it by sendPhotos. It is shared by every
     * area, so sendPhotos copies it in the same locked block as the build, before another area's
     * build overwrites it.
     */
    private  int photosSize;
    /**
     * Step reached by each area being sent, keyed by manchaId through ToSendAreaState: 0 nothing
     * accepted, 1 limit accepted, 2 markers without photos accepted, 3 markers with photos
     * accepted. It is taken from controlador.cacheUtils rather than kept in this instance, so
     * sendArea(int) can resume a mancha from a step saved earlier. sentOKCallback removes the
     * entry.
     */
    private CacheUtils.ListCache<ToSendAreaState> toSendAreasCache;

    /**
     * Static flag, set in onCreate and cleared in onDestroy. doQueuedWork reads it to decide
     * whether an empty queue still gets a finish broadcast.
     */
    public static boolean RUNNING;
    /**
     * Delay in milliseconds added to the elapsed-since-boot clock for the restart alarm set in
     * sentKOCallback.
     */
    private final long DELAY_BETWEEN_RETRIES = 300000L;//5 min
    /**
     * Spacing in milliseconds between queued requests of one kind. With three sends they are
     * posted at 0, 10000 and 20000 ms.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 10000L;



    // Loads the pending areas and starts deleting/sending them
    @Override
    public final void doQueuedWork(){
        // Every run fetches the DB helper singletons and the API and data managers again before it
        // reads the queues.
        currentAreaDB = CurrentAreaDbHelper.getInstance(this);
        areaDB = AreaDbHelper.getInstance(this);
        mapPointsDB = MapPointsDbHelper.getInstance(this);
        markersDB = MarkersDbHelper.getInstance(this);
        fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);
        fileMobileDB = FileMobileDbHelper.getInstance(this);
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();
        // The queues are read only when the helper exists. Otherwise they keep their earlier
        // values, which on a fresh instance are null, and the check below treats null as empty.
        if(currentAreaDB != null) {
            currentAreasToDelete = currentAreaDB.getCurrentAreasToDelete(this);
            currentAreasToSend = currentAreaDB.getCurrentAreasToSend(this);

        }
        toSendAreasCache = controlador.cacheUtils.cacheToSendAreaStates;
        // Nothing is queued. The failure broadcast and stopSelf happen only when RUNNING is set;
        // otherwise the method just returns.
        if ((currentAreasToDelete == null || currentAreasToDelete.size() <= 0) && (currentAreasToSend == null || currentAreasToSend.size() <= 0)){
            if(RUNNING) stopServiceAndBroadcast(false);
            return;
        }
        // Sized to the send queue after the empty check. Every slot starts at 0, pending, until
        // its area succeeds or fails.
        currentAreasToSendStatus = new int[currentAreasToSend.size()];
        sendRequest();
    }

    /**
     * Starts the queued work only when controlador reports the device online and the server up. If
     * apiManager is logged out and remember me is on, it logs in again and schedules the same work
     * from onLoginOk. Every other case fails all slots through the sentinel index -1230242, which
     * sets the retry alarm, and then stops the service.
     */
    private void sendRequest(){

        if (controlador.isOnlineAndServerUp(this)){
            if(apiManager.isLoggedIn()) {
                // Each delete is posted on a Handler bound to the looper returned by
                // SharedHelpers.newLooper. Index 0 is posted at once and index i after i ×
                // TIEMPO_ESPERA_ENTRE_PETICIONES.
                for(int i = 0; i < currentAreasToDelete.size(); i++){
                    Looper mainLooper = SharedHelpers.newLooper("SendAreaServiceDeleteLoop", 10);
                    final int index = i;
                    final CurrentArea areaToDelete = currentAreasToDelete.get(i);
                    Handler handler = new Handler(mainLooper);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            boolean multiple = false;
                            // multiple reflects how many deletions remain when the runnable runs,
                            // not the queue size at scheduling. With two queued deletes where the
                            // first has already finished, the second sees size 1 and gets the
                            // single-area notification.
                            if(currentAreasToDelete.size() > 1) multiple = true;
                            // The position is looked up again by object because a successful
                            // deleteArea removes its entry from currentAreasToDelete. Example: A
                            // at 0 and B at 1; once A succeeds the list is [B], index 1 no longer
                            // exists, and indexOf(B) gives 0.
                            deleteArea(currentAreasToDelete.indexOf(areaToDelete),multiple);
                        }
                    };
                    if(i == 0){
                        handler.post(runnable);
                    }
                    else{
                        handler.postDelayed(runnable,index * TIEMPO_ESPERA_ENTRE_PETICIONES);
                    }
                }
                for(int i = 0; i < currentAreasToSend.size(); i++){
                    Looper mainLooper = SharedHelpers.newLooper("SendAreaServiceSendLoop", 10);
                    final int index = i;
                    Handler handler = new Handler(mainLooper);
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // The send queue is never shortened in this class, so the loop index
                            // stays a valid slot in both currentAreasToSend and
                            // currentAreasToSendStatus.
                            sendArea(index);
                        }
                    };
                    if(i == 0){
                        handler.post(runnable);
                    }
                    else{
                        handler.postDelayed(runnable,index * TIEMPO_ESPERA_ENTRE_PETICIONES);
                    }
                }
            }
            else{
                if(dataManager.rememberMeActivado(this)){
                    // The login runs asynchronously. The queues are scheduled only from onLoginOk,
                    // after the new session and login date are saved.
                    controlador.reLogin(SendAreaService.this, new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onError(Exception e) {
                            // A failed login fails every slot and sets the retry alarm through the
                            // sentinel index, then stops the service.
                            sentKOCallback(e, -1230242);
                            stopServiceAndBroadcast(false);
                        }

                        @Override
                        public void onLoginOk(SessionObject sessionObject) {
                            DianaryFirebaseAuthUtil.getInstance().signIn();
                            dataManager.persistirLoginSessionObject(SendAreaService.this, sessionObject);
                            dataManager.setLastLoginDate(SendAreaService.this, new Date());
                            // Same scheduling as the logged-in branch, including the fresh
                            // position lookup for each delete.
                            for(int i = 0; i < currentAreasToDelete.size(); i++){
                                Looper mainLooper = SharedHelpers.newLooper("SendAreaServiceDeleteLoop", 10);
                                final int index = i;
                                final CurrentArea areaToDelete = currentAreasToDelete.get(i);
                                Handler handler = new Handler(mainLooper);
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        boolean multiple = false;
                                        if(currentAreasToDelete.size() > 1) multiple = true;
                                        deleteArea(currentAreasToDelete.indexOf(areaToDelete),multiple);
                                    }
                                };
                                if(i == 0){
                                    handler.post(runnable);
                                }
                                else{
                                    handler.postDelayed(runnable,index * TIEMPO_ESPERA_ENTRE_PETICIONES);
                                }
                            }
                            for(int i = 0; i < currentAreasToSend.size(); i++){
                                Looper mainLooper = SharedHelpers.newLooper("SendAreaServiceSendLoop", 10);
                                final int index = i;
                                Handler handler = new Handler(mainLooper);
                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        sendArea(index);
                                    }
                                };
                                if(i == 0){
                                    handler.post(runnable);
                                }
                                else{
                                    handler.postDelayed(runnable,index * TIEMPO_ESPERA_ENTRE_PETICIONES);
                                }
                            }
                        }
                    });
                }
                else {
                    sentKOCallback(new Exception("Remember me disabled."), -1230242);
                    stopServiceAndBroadcast(false);
                }
            }
        }
        else{
            sentKOCallback(new Exception("Modo offline."), -1230242);
            stopServiceAndBroadcast(false);
        }
    }

    /**
     * Resumes one area at the step stored for its mancha. States 1 to 3 jump straight to the
     * following step, so a limit that was already accepted is not posted again. A state outside 0
     * to 3 starts no step and leaves the slot pending.
     */
    private void sendArea(final int index){
        Looper mainLooper = SharedHelpers.newLooper("SendAreaServiceSend", 10);
        Handler handler = new Handler(mainLooper);
        handler.post(new Runnable() {
            @Override
            public void run() {

                long manchaId = currentAreasToSend.get(index).getManchaId();
                long cotoId = currentAreasToSend.get(index).getCotoId();
                // A ToSendAreaState built from the manchaId serves as the lookup key. A null
                // result means no step has been saved for this mancha.
                ToSendAreaState sendAreaSate = toSendAreasCache.get(SendAreaService.this, new ToSendAreaState(currentAreasToSend.get(index).getManchaId()));

                // Besides building a list, this call uses markersDB.updateHasPhotosMarker to flag
                // every marker that has a temp file for the coto. This happens whichever step the
                // area resumes at.
                List<MarcadorJSON> markersWithoutIdAndWithoutPhotos = buildMarkersWithoutPhoto(index);

                // A new mancha gets its state stored at 0 before step 0 starts, so a failure
                // before the limit is accepted still leaves an entry to resume from.
                if(sendAreaSate == null){
                    ToSendAreaState toSendAreaState = new ToSendAreaState(manchaId);
                    toSendAreaState.setState(0); //No se ha enviado
                    toSendAreasCache.add(SendAreaService.this, toSendAreaState);

                    sendArea(index, toSendAreaState);
                }
                else if(sendAreaSate.getState() == 0) {
                    sendArea(index, sendAreaSate);
                }
                else if(sendAreaSate.getState() == 1){
                    sendMarkersWithoutPhotos(index, sendAreaSate);
                }
                else if(sendAreaSate.getState() == 2){
                    sendMarkersWithPhotos(index, sendAreaSate);
                }
                else if(sendAreaSate.getState() == 3){
                    sendPhotos(index, sendAreaSate, cotoId);
                }
            }
        });
    }

    /**
     * Step 0 posts the ordered limit points of the mancha with the profile's cazadorId. Only a
     * reply with status 0 moves the state to 1, saves it and chains sendMarkersWithoutPhotos. An
     * empty limit, a network error or any other status fails just this slot.
     */
    private void sendArea(int index, ToSendAreaState sendAreaState){
        long manchaId = currentAreasToSend.get(index).getManchaId();
        long cotoId = currentAreasToSend.get(index).getCotoId();
        ArrayList<double[]> limiteAreaJSON = getLimiteAreaJSON(manchaId);
        Gson jsonRequest = APIManager.getJSONRequest();
        Gson jsonResponse = APIManager.getJSONResponse();

        // getLimiteAreaJSON returns an empty list, not null, when no points are stored, and that
        // case lands here.
        if(limiteAreaJSON == null || limiteAreaJSON.isEmpty()){
            sentKOCallback(new Exception("Limite area is null: "), index);
        }
        else{
            final int i = index;
            final ToSendAreaState sendAreaState2 = sendAreaState;
            controlador.getApiManager().sendLimiteMancha(this, dataManager.recuperarPerfilCazador(this).getCazadorId(), manchaId, limiteAreaJSON, new RespuestaGenericaCallback() {
                @Override
                public void onError(Exception e) {
                    SendAreaService.this.sentKOCallback(e, i);
                }

                @Override
                public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                    int status = mensajeGenericoRespuesta.getStatus();
                    if(status == 0){ //status == 0 significa respuesta Ok

                        sendAreaState2.setState(1);

                        // The state object is changed in place and passed as both old and new
                        // value, so the cache holds step 1 before the next request starts.
                        toSendAreasCache.modify(SendAreaService.this, sendAreaState2, sendAreaState2);

                        sendMarkersWithoutPhotos(i, sendAreaState2);
                    }
                    else {
                        SendAreaService.this.sentKOCallback(new Exception("Bad status from server: " + mensajeGenericoRespuesta.getStatus()), i);
                    }
                }
            });
        }
    }

    /**
     * Asks the server to delete the limit of one mancha. On status 0 it clears that mancha's area
     * points and map points, and drops its CurrentArea row stored under the value 4 from the
     * database and from currentAreasToDelete. Errors and other statuses are only recorded: the
     * local rows stay, no slot of currentAreasToSendStatus changes, and the service is not stopped
     * from here.
     */
    private void deleteArea(final int index, final boolean multiple){
        Looper mainLooper = SharedHelpers.newLooper("SendAreaServiceDelete", 10);
        // The entry is read before posting, so the runnable holds its own reference even if the
        // list shifts before it runs.
        final CurrentArea areaToDelete = currentAreasToDelete.get(index);
        Handler handler = new Handler(mainLooper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                long manchaId = areaToDelete.getManchaId();
                long cotoId = areaToDelete.getCotoId();
                Gson jsonRequest = APIManager.getJSONRequest();
                Gson jsonResponse = APIManager.getJSONResponse();

                controlador.getApiManager().deleteLimiteMancha(SendAreaService.this, dataManager.recuperarPerfilCazador(SendAreaService.this).getCazadorId(), manchaId, new RespuestaGenericaCallback() {
                    @Override
                    public void onError(Exception e) {
                        FirebaseCrashlytics.getInstance().recordException(e);

                    }

                    @Override
                    public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                        int status = mensajeGenericoRespuesta.getStatus();
                        if(status == 0){ //status == 0 significa respuesta Ok

                            if(areaDB != null){
                                areaDB.cleanAreaPoints(SendAreaService.this, manchaId);
                            }
                            if(mapPointsDB != null){
                                mapPointsDB.removeMapPointsByCotoId(SendAreaService.this, cotoId, manchaId, 0L, 0L, false, true, false);
                            }
                            if(currentAreaDB != null) {
                                CurrentArea currentArea = currentAreaDB.getCurrentArea(SendAreaService.this, manchaId, 4);
                                if(currentArea != null) {
                                    // Removal depends on the looked-up CurrentArea matching the
                                    // queued entry under equals. The queue size left afterwards
                                    // drives the notification choice below.
                                    if (currentAreasToDelete != null) currentAreasToDelete.remove(currentArea);
                                    currentAreaDB.removeCurrentArea(SendAreaService.this, manchaId, 4);
                                }
                            }
                            Mancha manchaCazador = dataManager.recuperarManchaCazador(SendAreaService.this, manchaId);
                            if(manchaCazador != null) {
                                // The cached Mancha is left with no area and no area JSON, with
                                // addArea set as sentOKCallback also does.
                                manchaCazador.setAddArea(true);
                                manchaCazador.setHasArea(false);
                                manchaCazador.setArea(null);
                                controlador.cacheUtils.cacheManchasCazador.modify(SendAreaService.this, manchaCazador, manchaCazador);
                            }
                            // Example with A, B and C queued. If A and B have answered by the time
                            // C runs, C sees size 1 and shows the single notification, while A and
                            // B show none. If A is still pending when C runs, C sees size 2, and
                            // whichever of A or C answers last empties the queue and shows the
                            // plural notification.
                            if(multiple && currentAreasToDelete != null && currentAreasToDelete.size() == 0){
                                pushNotificationDeleteLimites();
                            }
                            else if(!multiple){
                                if(manchaCazador != null && manchaCazador.getNombre() != null){
                                    pushNotificationDeleteLimite(manchaCazador.getNombre());
                                }
                                else {
                                    pushNotificationDeleteLimite(null);
                                }

                            }

                        }
                        else {
                            SharedHelpers.recordNonFatal("No se ha podido eliminar el límite de una mancha", FirebaseCrashlytics.getInstance());
                        }
                    }
                });
            }
        });


    }

    /**
     * Step 1 sends, as one JSON array, every marker of the mancha that has no temp file. An empty
     * list skips the request and moves straight to step 2. Only a reply with status 0 advances the
     * state to 2.
     */
    private void sendMarkersWithoutPhotos(int index, final ToSendAreaState sendAreaState){


        Gson jsonRequest = APIManager.getJSONRequest();
        Gson jsonResponse = APIManager.getJSONResponse();

        long manchaId = currentAreasToSend.get(index).getManchaId();
        long cotoId = currentAreasToSend.get(index).getCotoId();

        final int i = index;

        List<MarcadorJSON> markersWithoutIdAndWithoutPhotos = buildMarkersWithoutPhoto(index);
        if(markersWithoutIdAndWithoutPhotos.size() > 0) {
            apiManager.sendMarkersCoto(SendAreaService.this, dataManager.recuperarPerfilCazador(SendAreaService.this).getCazadorId(), cotoId, jsonRequest.toJson(markersWithoutIdAndWithoutPhotos), new RespuestaGenericaCallback() {
                @Override
                public void onError(Exception e) {
                    // A network error here is recorded and this area is marked as failed.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    SendAreaService.this.sentKOCallback(e, i);

                }

                @Override
                public void onRespuesta(MensajeGenericoRespuesta mensajeGenericoRespuesta) {
                    int status = mensajeGenericoRespuesta.getStatus();
                    if (status == 0) {//status == 0 significa respuesta Ok

                        sendAreaState.setState(2);
                        toSendAreasCache.modify(SendAreaService.this, sendAreaState, sendAreaState);

                        sendMarkersWithPhotos(i, sendAreaState);
                    } else {
                        SendAreaService.this.sentKOCallback(new Exception("Bad status from server: " + mensajeGenericoRespuesta.getStatus()), i);
                    }
                }
            });
        }
        else{
            sendAreaState.setState(2);

            toSendAreasCache.modify(SendAreaService.this, sendAreaState, sendAreaState);

            sendMarkersWithPhotos(i, sendAreaState);
        }
    }

    /**
     * Step 2 sends the markers flagged as having photos and expects one reply per marker. Each
     * reply with status 0 and a non-zero marcadorId stores the server id against the local
     * markerId in the state, the marker row and that marker's temp files. With no such markers it
     * goes straight to sendPhotos and the state stays at 2.
     */
    private void sendMarkersWithPhotos(int index, final ToSendAreaState sendAreaState){

        Gson jsonRequest = APIManager.getJSONRequest();
        Gson jsonResponse = APIManager.getJSONResponse();

        long manchaId = currentAreasToSend.get(index).getManchaId();
        long cotoId = currentAreasToSend.get(index).getCotoId();

        final int i = index;

        List<MarcadorMultimediaJSON> markersWithPhoto = buildMarkersWithPhoto(index, sendAreaState);
        // Captured as final so the callback can compare the reply count with what was sent. Three
        // markers answered by two replies fail the slot.
        final int expectedSize = markersWithPhoto.size();

        if(expectedSize <= 0){
            sendPhotos(index, sendAreaState, cotoId);
        }
        else {
            apiManager.sendMarkerPhotosCoto(SendAreaService.this, dataManager.recuperarPerfilCazador(SendAreaService.this).getCazadorId(), cotoId, jsonRequest.toJson(markersWithPhoto), new RespuestaMarcadorFotosCallback() {
                @Override
                public void onError(Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    Exception exception = new Exception("El servidor no ha recibido todos los marcadores.");
                    SendAreaService.this.sentKOCallback(exception, i);
                }

                @Override
                public void onRespuesta(List<RespuestaMarcadorFotosJSON> respuestas) {
                    int size = respuestas.size();
                    if (size == expectedSize) {
                        boolean allFine = true;
                        for (RespuestaMarcadorFotosJSON respuestaMarcadorFotosJSON : respuestas) {
                            long status = respuestaMarcadorFotosJSON.getStatus();
                            if (status == 0) { //status == 0 significa respuesta Ok
                                long marcId = respuestaMarcadorFotosJSON.getMarcadorId();
                                // A status-0 reply with marcadorId 0 stores nothing, yet it does
                                // not count as a failure.
                                if(marcId != 0) {
                                    sendAreaState.setMarcadorId(respuestaMarcadorFotosJSON.getMarkerId(), marcId);

                                    toSendAreasCache.modify(SendAreaService.this, sendAreaState, sendAreaState);

                                    markersDB.updateMarcadorIdMarker(SendAreaService.this, respuestaMarcadorFotosJSON.getMarkerId(), marcId);

                                    fileMobileTempDB.updateFileMobilesTempMarcadorIdByMarkerId(SendAreaService.this, respuestaMarcadorFotosJSON.getMarkerId(), marcId);
                                }
                            } else {
                                allFine = false;
                            }

                        }
                        // If any reply failed, the ids already stored stay stored and the state
                        // stays at 2. A later run repeats this step, and buildMarkersWithPhoto
                        // then reads the marcadorId saved for those markers.
                        if (allFine) {
                            sendAreaState.setState(3);

                            toSendAreasCache.modify(SendAreaService.this, sendAreaState, sendAreaState);

                            sendPhotos(i, sendAreaState, cotoId);
                        } else {
                            Exception exception = new Exception("El servidor no ha recibido todos los marcadores.");
                            SendAreaService.this.sentKOCallback(exception, i);
                        }
                    } else {
                        Exception exception = new Exception("El servidor no ha recibido todos los marcadores.");
                        SendAreaService.this.sentKOCallback(exception, i);
                    }
                }
            });
        }
    }

    /**
     * Step 3 uploads the coto's temp files as one JSON array. For each item answered 500, it
     * creates a permanent FileMobile when the reply carries a non-zero multimediaId and removes
     * the temp row.
     */
    private void sendPhotos(int index, final ToSendAreaState sendAreaState, long cotoId){
        Gson jsonRequest = APIManager.getJSONRequest();
        Gson jsonResponse = APIManager.getJSONResponse();

        final int i = index;

        final String fileMobilesTempJsonString;
        final int expectedPhotos;
        synchronized (this) {
            fileMobilesTempJsonString = buildFileMobilesTemp(index, cotoId);
            expectedPhotos = photosSize;
        }
        // With no files the area counts as done at once, and no request is made.
        if(expectedPhotos <= 0){
            SendAreaService.this.sentOKCallback("No hay fotos que enviar...", index, false);
        }
        else {
            apiManager.sendFileMobilesMarcador(SendAreaService.this, dataManager.recuperarPerfilCazador(SendAreaService.this).getCazadorId(), cotoId, fileMobilesTempJsonString, new UploadDocumentacionesCallback() {
                @Override
                public void onError(Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    SendAreaService.this.sentKOCallback(e, i);
                }

                @Override
                public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> respuestas) {
                    boolean allFine = true;
                    boolean multimediaLimitReached = false;

                    for (UploadDocumentacionRespuesta uploadDocumentacionRespuesta : respuestas) {
                        int resp = uploadDocumentacionRespuesta.getResponse();
                        // 500 is the code this method treats as an uploaded item. A reply whose
                        // temp row is no longer in the database changes nothing.
                        if (resp == 500) {
                            if (fileMobileTempDB != null) {
                                FileMobileTemp fmt = fileMobileTempDB.getFileMobileTempById(SendAreaService.this, true, uploadDocumentacionRespuesta.getFileMobileTempId());
                                if (fmt != null) {
                                    if (uploadDocumentacionRespuesta.getMultimediaId() != 0 && fileMobileDB != null) {
                                        FileMobile fm = fileMobileDB.createFileMobileFromFileMobileTemp(SendAreaService.this, fmt);
                                        fm.setMultimediaId(uploadDocumentacionRespuesta.getMultimediaId());
                                        fileMobileDB.saveFileMobile(SendAreaService.this, fm);
                                    }

                                    fileMobileTempDB.removeFileMobileTempById(SendAreaService.this, uploadDocumentacionRespuesta.getFileMobileTempId());
                                }

                            }
                        }
                        // 601 sets the multimedia limit flag in dataManager, and the area is then
                        // reported as sent anyway below.
                        if(resp == 601){
                            dataManager.setMultimediaLimitReached(SendAreaService.this, true);
                            multimediaLimitReached = true;
                            allFine = false;
                            SharedHelpers.recordNonFatal("Límite de almacenamiento de fotos alcanzado", FirebaseCrashlytics.getInstance());
                        }
                        // Every code other than 500 clears allFine, 601 included.
                        if(resp != 500){
                            allFine = false;
                        }
                    }
                    // The limit case is checked before the count. The area goes through
                    // sentOKCallback, whose cleanDB drops the coto's remaining temp files along
                    // with its markers. Otherwise success needs as many replies as files sent,
                    // each at 500; for example, four files answered by four 500s.
                    if (multimediaLimitReached) {
                        SendAreaService.this.sentOKCallback("Límite de almacenamiento de fotos alcanzado.", i, multimediaLimitReached);
                    }
                    else if (respuestas.size() == expectedPhotos) {
                        if (allFine) {
                            SendAreaService.this.sentOKCallback("Respuesta fotos: " + jsonRequest.toJson(respuestas), i, false);
                        } else {
                            Exception exception = new Exception("Ha habido algún problema mandando las fotos.");
                            SendAreaService.this.sentKOCallback(exception, i);
                        }
                    } else {
                        Exception exception = new Exception("El servidor no ha recibido todas las fotos.");
                        SendAreaService.this.sentKOCallback(exception, i);
                    }
                }
            });
        }
    }

    public SendAreaService(){
        super();
    }

    /**
     * Drops the local markers and temp files of the area's coto and its CurrentArea row stored
     * under the value 2. It reads currentAreasToSend, so it needs doQueuedWork to have loaded the
     * queue and an index inside it.
     */
    public void cleanDB(int index){
        long manchaId = currentAreasToSend.get(index).getManchaId();
        long cotoId = currentAreasToSend.get(index).getCotoId();
        if(markersDB != null) {
            markersDB.cleanMarkersByCotoId(this, cotoId);
        }
        if(fileMobileTempDB != null){
            fileMobileTempDB.cleanFileMobilesTempByCotoId(this, cotoId);
        }
        if(currentAreaDB != null) {
            currentAreaDB.removeCurrentArea(this, manchaId, 2);
        }
    }

    /**
     * Uses job id 204, the same number used as the request code of the retry PendingIntent in
     * sentKOCallback.
     */
    public static void enqueueWork(Context context, Intent work) {
        JobIntentService.enqueueWork(context, SendAreaService.class, 204, work);
    }

    /**
     * Tells local listeners that the area run finished and whether it succeeded, then stops the
     * service. The broadcast is sent before stopSelf.
     */
    private void stopServiceAndBroadcast(boolean success){
        Intent intent = new Intent("com.weldarel.dianary.Managers.services.SCHEDULE_SERVICE_FINISHED");
        intent.putExtra("AREAS_SERVICE_FINISHED",true);
        intent.putExtra("SERVICE_FINISHED_SUCCESS", success);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        stopSelf();
    }

    /**
     * Maps each marker that markersDB returns as having photos for the mancha to a
     * MarcadorMultimediaJSON. Each one carries both the local markerId and the stored marcadorId,
     * so replies can be matched back by markerId. Returns an empty list when the helper is missing
     * or no such marker exists.
     */
    private List<MarcadorMultimediaJSON> buildMarkersWithPhoto(int index, ToSendAreaState sendAreaState){
        long manchaId = currentAreasToSend.get(index).getManchaId();
        long cotoId = currentAreasToSend.get(index).getCotoId();
        List<MarcadorMultimediaJSON> markersWithPhoto = new ArrayList<>();
        if(markersDB != null) {
            List<Marker> markers = markersDB.getMarkersByManchaIdWithPhotos(SendAreaService.this, manchaId);
            if(markers != null && !markers.isEmpty()){
                for(Marker marker : markers){
                    MarcadorMultimediaJSON marcadorJSON = new MarcadorMultimediaJSON();
                    marcadorJSON.setAltitud((float)marker.getAltitude());
                    marcadorJSON.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
                    marcadorJSON.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
                    marcadorJSON.setObservaciones(marker.getDescription());
                    marcadorJSON.setManchaId(marker.getManchaId());
                    marcadorJSON.setTipoMarcadorId(marker.getTipoMarcadorId());
                    marcadorJSON.setFechaUltimaActualizacion(new Date(marker.getTime()));
                    marcadorJSON.setRealimentado(false);
                    marcadorJSON.setDesactivado(marker.isDesactivado());
                    marcadorJSON.setSharableFriend(marker.isSharableFriend());
                    marcadorJSON.setSharableGroup(marker.isSharableGroup());
                    marcadorJSON.setSharableCode(marker.isSharableCode());
                    marcadorJSON.setFavorito(marker.isFavorito());
                    marcadorJSON.setMarkerId(marker.getMarkerId());
                    marcadorJSON.setMarcadorId(marker.getMarcadorId());
                    markersWithPhoto.add(marcadorJSON);
                }
            }
        }
        return  markersWithPhoto;
    }

    /**
     * Returns the mancha's markers that have no temp file for the coto, with the local markerId
     * sent as marcadorIdGenerated. Markers that do have one are left out and flagged through
     * updateHasPhotosMarker. For example, markers 7 and 8 with one temp file for 8 give a list
     * with only 7, and 8 gets flagged. Each marker scans all temp files, so the cost grows with
     * markers times files.
     */
    private List<MarcadorJSON> buildMarkersWithoutPhoto(int index) {
        long manchaId = currentAreasToSend.get(index).getManchaId();
        long cotoId = currentAreasToSend.get(index).getCotoId();
        List<MarcadorJSON> markersWithoutPhoto = new ArrayList<>();
        if(fileMobileTempDB != null && markersDB != null) {
            ArrayList<FileMobileTemp> filesMobileTemp = fileMobileTempDB.getFilesMobileTempByCotoId(this, false, cotoId);
            ArrayList<Marker> markers = markersDB.getMarkersByManchaId(SendAreaService.this, manchaId);
            if (markers != null && markers.size() > 0) {
                for (Marker marker : markers) {
                    MarcadorJSON marcadorJSON = new MarcadorJSON();
                    marcadorJSON.setMarcadorIdGenerated(marker.getMarkerId());
                    marcadorJSON.setAltitud((float)marker.getAltitude());
                    marcadorJSON.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
                    marcadorJSON.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
                    marcadorJSON.setObservaciones(marker.getDescription());
                    // manchaId comes from the queued area here, whereas buildMarkersWithPhoto
                    // takes it from the marker row.
                    marcadorJSON.setManchaId(manchaId);
                    marcadorJSON.setTipoMarcadorId(marker.getTipoMarcadorId());
                    marcadorJSON.setFechaUltimaActualizacion(new Date(marker.getTime()));
                    marcadorJSON.setRealimentado(false);
                    marcadorJSON.setDesactivado(marker.isDesactivado());
                    marcadorJSON.setSharableFriend(marker.isSharableFriend());
                    marcadorJSON.setSharableGroup(marker.isSharableGroup());
                    marcadorJSON.setSharableCode(marker.isSharableCode());
                    marcadorJSON.setFavorito(marker.isFavorito());

                    boolean addMarkerJSONToMarkersList = true;
                    if (filesMobileTemp != null && !filesMobileTemp.isEmpty()) {
                        for (FileMobileTemp fileMobileTemp : filesMobileTemp) {
                            if (fileMobileTemp.getMarkerId() == marker.getMarkerId()) {
                                addMarkerJSONToMarkersList = false;
                                markersDB.updateHasPhotosMarker(this, marker.getMarkerId(), true);
                                break;
                            }
                        }
                    }
                    if (addMarkerJSONToMarkersList)
                        markersWithoutPhoto.add(marcadorJSON);
                }
            }
        }
        return  markersWithoutPhoto;
    }

    /**
     * Serialises the coto's temp files and leaves their count in photosSize for sendPhotos, which
     * calls it inside its synchronized block. Without a helper it serialises an empty list and the
     * count is 0.
     */
    private String buildFileMobilesTemp(int index, long cotoId){
        ArrayList<FileMobileTemp> fileMobileTemps;
        if(fileMobileTempDB != null) {
            fileMobileTemps = fileMobileTempDB.getFilesMobileTempByCotoId(SendAreaService.this,  true, cotoId);
        }
        else fileMobileTemps = new ArrayList<>();

        photosSize = fileMobileTemps.size();
        Gson jsonRequest = APIManager.getJSONRequest();
        Gson jsonResponse = APIManager.getJSONResponse();

        return jsonRequest.toJson(fileMobileTemps);
    }

    /**
     * Returns the mancha's stored points in Area's natural order, each as a two-element array with
     * latitude at 0 and longitude at 1. With no helper or no points it returns an empty list,
     * never null.
     */
    private ArrayList<double[]> getLimiteAreaJSON(long manchaId){
        ArrayList<double[]> areaLimitJSON = new ArrayList<>();
        ArrayList<Area> areas = null;

        if(areaDB != null) {
            areas = areaDB.getAreas(SendAreaService.this,  manchaId);
        }
        if(areas != null && !areas.isEmpty()){
            Collections.sort(areas);

            if (areas.size() > 0) {
                for (Area area : areas) {
                    double[] lonLatPair = new double[2];
                    lonLatPair[0] = area.getLatitude();
                    lonLatPair[1] = area.getLongitude();
                    areaLimitJSON.add(lonLatPair);
                }
            }
        }
        return areaLimitJSON;
    }

    /**
     * Shows the saved notification for a single area, titled with the mancha name when one is
     * given and with a generic title otherwise. Nothing is shown while notifications are disabled
     * for the app.
     */
    private void pushNotificationSaveLimite(String manchaName){

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(SendAreaService.this);

        if (notificationManager.areNotificationsEnabled()) {
            String title = "";
            if(manchaName != null){
                title = getResources().getString(R.string.sent_notification_title_limite_area_mancha_saved, manchaName);
            }
            else{
                title = getResources().getString(R.string.sent_notification_title_limite_area_saved);
            }

            // The channel id comes from resources and is passed to
            // NotificacionUtil.createNotificationChannel, whose result posts the notification.
            String channelId = SendAreaService.this.getString(R.string.channel_id_notifications_lindes_terminadas);
            String channelName = SendAreaService.this.getString(R.string.channel_name_notifications_lindes_en_curso);

            Notification notification = new NotificationCompat.Builder(SendAreaService.this, channelId)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(SendAreaService.this.getResources(), R.drawable.logo_notification))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setShowWhen(false)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();

            // All four notification methods post under the same id, 1234569.
            NotificacionUtil.createNotificationChannel(SendAreaService.this, channelId).notify(1234569, notification);
        }
    }

    /**
     * Works like pushNotificationSaveLimite but uses the deleted-limit titles. deleteArea calls it
     * when a delete saw only its own entry still queued.
     */
    private void pushNotificationDeleteLimite(String manchaName){

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(SendAreaService.this);

        if (notificationManager.areNotificationsEnabled()) {
            String title = "";
            if(manchaName != null){
                title = getResources().getString(R.string.sent_notification_title_limite_area_mancha_deleted, manchaName);
            }
            else{
                title = getResources().getString(R.string.sent_notification_title_limite_area_deleted);
            }

            String channelId = SendAreaService.this.getString(R.string.channel_id_notifications_lindes_terminadas);
            String channelName = SendAreaService.this.getString(R.string.channel_name_notifications_lindes_en_curso);

            Notification notification = new NotificationCompat.Builder(SendAreaService.this, channelId)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(SendAreaService.this.getResources(), R.drawable.logo_notification))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setShowWhen(false)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();

            NotificacionUtil.createNotificationChannel(SendAreaService.this, channelId).notify(1234569, notification);
        }
    }

    /**
     * Plural saved notification, shown by sentOKCallback when more than one area was queued and
     * none failed.
     */
    private void pushNotificationSaveLimites() {

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(SendAreaService.this);

        if (notificationManager.areNotificationsEnabled()) {
            String title = getResources().getString(R.string.sent_notification_title_limites_area_saved);

            String channelId = SendAreaService.this.getString(R.string.channel_id_notifications_lindes_terminadas);
            String channelName = SendAreaService.this.getString(R.string.channel_name_notifications_lindes_en_curso);

            Notification notification = new NotificationCompat.Builder(SendAreaService.this, channelId)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(SendAreaService.this.getResources(), R.drawable.logo_notification))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setShowWhen(false)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();

            NotificacionUtil.createNotificationChannel(SendAreaService.this, channelId).notify(1234569, notification);
        }
    }

    /**
     * Plural deleted notification, shown by deleteArea when a delete that saw several entries
     * queued empties the queue.
     */
    private void pushNotificationDeleteLimites() {

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(SendAreaService.this);

        if (notificationManager.areNotificationsEnabled()) {
            String title = getResources().getString(R.string.sent_notification_title_limites_areas_deleted);

            String channelId = SendAreaService.this.getString(R.string.channel_id_notifications_lindes_terminadas);
            String channelName = SendAreaService.this.getString(R.string.channel_name_notifications_lindes_en_curso);

            Notification notification = new NotificationCompat.Builder(SendAreaService.this, channelId)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(SendAreaService.this.getResources(), R.drawable.logo_notification))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setShowWhen(false)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();

            NotificacionUtil.createNotificationChannel(SendAreaService.this, channelId).notify(1234569, notification);
        }
    }

    /**
     * Records the failure. For an authentication or security error it also tells apiManager that
     * the login went wrong. Index -1230242 marks every slot failed and sets the retry alarm, but
     * leaves stopping to the caller. A real index fails that slot and, only when no slot is left
     * pending, sets the alarm and stops with failure.
     */
    private void sentKOCallback(Exception e, int index){
        FirebaseCrashlytics.getInstance().recordException(e);

        if(e instanceof AuthenticationException || e instanceof SecurityException){
            apiManager.loggedIncorrectly(SendAreaService.this);
        }
        // Example: statuses [1,0,0] with a failure at index 1 become [1,2,0]. Slot 2 is still
        // pending, so nothing stops yet.
        if(index == -1230242){
            for(int i = 0; i < currentAreasToSendStatus.length; i++){
                currentAreasToSendStatus[i] = 2;
            }
        }
        else {
            currentAreasToSendStatus[index] = 2;
        }
        if(index == -1230242){
            AlarmManager alarmManager = null;
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

            if(alarmManager != null) {
                Intent i = new Intent(this, SendAreaService.class);
                PendingIntent pi;
                // From Android 12 (API 31) a PendingIntent must state its mutability, so
                // FLAG_IMMUTABLE is passed there and no flags are passed below that level.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pi = PendingIntent.getService(this, 204, i, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    pi = PendingIntent.getService(this, 204, i, 0);
                }

                // The alarm fires the service intent DELAY_BETWEEN_RETRIES after now, counted on
                // the elapsed-since-boot clock, and may wake the device.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + DELAY_BETWEEN_RETRIES, pi);
            }
        }
        else {
            boolean stopService = true;
            // Any slot still at 0 keeps the service running, so the last area to finish decides
            // whether it stops here.
            for (int i : currentAreasToSendStatus) {
                if (i == 0) stopService = false;
            }
            if (stopService) {

                AlarmManager alarmManager = null;
                alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                if (alarmManager != null) {
                    Intent i = new Intent(this, SendAreaService.class);
                    PendingIntent pi;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pi = PendingIntent.getService(this, 204, i, PendingIntent.FLAG_IMMUTABLE);
                    } else {
                        pi = PendingIntent.getService(this, 204, i, 0);
                    }

                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + DELAY_BETWEEN_RETRIES, pi);
                }
                stopServiceAndBroadcast(false);
            }
        }
    }

    /**
     * Marks the slot sent and clears its local markers, temp files, CurrentArea row and cached
     * step. It then stores the limit as JSON in the cached Mancha, clears the area points, and
     * stops the service once no slot is pending.
     */
    private void sentOKCallback(String s, int index, boolean limitReached){
        if (limitReached) SharedHelpers.recordNonFatal("Límite de almacenamiento de fotos alcanzado", FirebaseCrashlytics.getInstance());
        currentAreasToSendStatus[index] = 1;
        cleanDB(index);

        toSendAreasCache.remove(this, new ToSendAreaState(currentAreasToSend.get(index).getManchaId()));

        // Read before cleanAreaPoints below, because the JSON is built from those points; reading
        // them afterwards would store an empty array as the mancha's area.
        ArrayList<double[]> limiteAreaJSON = getLimiteAreaJSON(currentAreasToSend.get(index).getManchaId());

        Mancha manchaCazador = dataManager.recuperarManchaCazador(SendAreaService.this, currentAreasToSend.get(index).getManchaId());
        if(manchaCazador != null) {
            manchaCazador.setAddArea(true);
            manchaCazador.setHasArea(true);
            manchaCazador.setArea(APIManager.getJSONRequest().toJson(limiteAreaJSON));
            controlador.cacheUtils.cacheManchasCazador.modify(this, manchaCazador, manchaCazador);
        }
        if(areaDB != null) {
            areaDB.cleanAreaPoints(SendAreaService.this, currentAreasToSend.get(index).getManchaId());
        }
        boolean stopService = true;
        boolean removeCurrentAreas = true;
        // The service stops with success only when no slot has failed and none is still pending.
        // With failures and nothing pending, it stops reporting failure. The retry is left to the
        // alarm set by sentKOCallback.
        for (int i : currentAreasToSendStatus) {
            if (i == 2) stopService = false;
            if (i == 0) removeCurrentAreas = false;
        }
        // Example statuses: [1,1] stops with success and the plural notification, [1] with the
        // single one, [1,2] stops with failure, and [1,0] keeps running.
        if(stopService && removeCurrentAreas){
            // A queue of one area gets the notification with its mancha name when the Mancha is
            // found.
            if(currentAreasToSendStatus.length == 1){
                if(manchaCazador != null){
                    pushNotificationSaveLimite(manchaCazador.getNombre());
                }
                else{
                    pushNotificationSaveLimite(null);
                }
            } else pushNotificationSaveLimites();

            stopServiceAndBroadcast(true);
        }
        else if(removeCurrentAreas){
            stopServiceAndBroadcast(false);
        }
    }

    /**
     * Sets RUNNING for the empty-queue check in doQueuedWork.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        RUNNING = true;
    }

    /**
     * Clears RUNNING once the service is torn down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        RUNNING = false;
    }

}
