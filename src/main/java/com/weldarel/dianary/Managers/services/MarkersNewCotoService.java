/*
 * Uploads to the server, coto by coto, the markers flagged sincronizable and then the photo files
 * attached to them, and reports when every coto has finished. doQueuedWork groups those markers by
 * coto id in ascending order and gives each group a slot in markersNewCotosStatus. It runs
 * sendRequest for each group on its own background thread, ten seconds apart. Each coto then walks
 * a three-stage pipeline (markers without photos, markers with photos, photo files), and its
 * current stage is kept in toSendNewMarkersCache so that a later run resumes where the last one
 * stopped. sentOKCallback and sentKOCallback update the slots, and once none is pending the
 * service broadcasts the outcome locally and stops itself; sentKOCallback also schedules a retry
 * alarm at that point.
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
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;
import androidx.core.app.MyJobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.CacheUtils;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaMarcadorFotosCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.MarcadorJSON;
import com.weldarel.dianary.Managers.JSONModels.MarcadorMultimediaJSON;
import com.weldarel.dianary.Managers.JSONModels.RespuestaMarcadorFotosJSON;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.Modelo.ToSendMarkersState;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Runs as queued background work through doQueuedWork, and can also be restarted by the retry
 * alarm built in sentKOCallback.
 */
public class MarkersNewCotoService extends MyJobIntentService
{
    private final String               TAG                             = "MarkersNewCotoService";
    private       MarkersDbHelper      markersDB;
    private       FileMobileTempDbHelper fileMobileTempDB;
    private       FileMobileDbHelper     fileMobileDB;
    /**
     * Set in onCreate and cleared in onDestroy, so it is true for as long as an instance exists;
     * doQueuedWork only broadcasts the empty-run result while it is true.
     */
    public static boolean                RUNNING                         = false;
    /**
     * One slot per coto group, indexed by the group's position in the TreeMap built in
     * doQueuedWork: 0 means still pending, 1 means sent, 2 means failed.
     */
    private       int[]                  markersNewCotosStatus;
    private       APIManager             apiManager;
    private       DataManager            dataManager;
    private       Controlador            controlador;
    /**
     * Written by buildFileMobilesTemp as a side effect and read by sendPhotos inside the same
     * synchronized block, because several coto threads can run sendPhotos at once.
     */
    private       int                    photosSize;
    /**
     * Keeps one ToSendMarkersState per coto holding the pipeline stage and the server ids already
     * received, so a retry skips the stages that already succeeded.
     */
    private       CacheUtils.ListCache<ToSendMarkersState> toSendNewMarkersCache;
    /**
     * 5 * 60 * 1000 = 300000 ms, the wait before the alarm restarts the service after a failure.
     */
    private final long DELAY_BETWEEN_RETRIES                = 5 * 60 * 1000;    //cada 5 min
    /**
     * 10 * 1000 = 10000 ms; the group at position n is delayed by n times this value.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES       = 10 * 1000;        //esperamos diez segundos entre cada petición

    /**
     * Loads the temp photo files of the coto, records their count in photosSize and returns them
     * serialized with the request Gson, which is the payload that sendPhotos uploads.
     */
    private String buildFileMobilesTemp(final int position, final long cotoId)
    {
        ArrayList<FileMobileTemp> fileMobilesTemp = new ArrayList<>();
        // If the helper is missing, the empty list is serialized and photosSize becomes 0, so
        // sendPhotos takes its no-photos branch.
        if (fileMobileTempDB != null)
            fileMobilesTemp = fileMobileTempDB.getFilesMobileTempByCotoId(MarkersNewCotoService.this, true, cotoId);
        photosSize = fileMobilesTemp.size();
        Gson gson = APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        return gson.toJson(fileMobilesTemp);
    }

    /**
     * Builds the payload for the second stage: every marker of the coto that the helper returns as
     * having photos, converted to the multimedia JSON form. Returns an empty list when the helper
     * is missing or returns null or nothing.
     */
    private List<MarcadorMultimediaJSON> buildMarkersWithPhoto(final int position, final ToSendMarkersState toSend, final long cotoId)
    {
        List<MarcadorMultimediaJSON> jsonMarkers = new ArrayList<>();
        List<Marker>                 allMarkers;
        if (markersDB != null)
        {
            allMarkers = markersDB.getMarkersByCotoIdWithPhotos(MarkersNewCotoService.this, cotoId);
            if (allMarkers != null && !allMarkers.isEmpty())
                for (Marker marker : allMarkers)
                {
                    MarcadorMultimediaJSON json = new MarcadorMultimediaJSON();
                    json.setAltitud((float) marker.getAltitude());
                    // Coordinates go through GlobalCustomUtil.formatDouble, as in the no-photo
                    // payload, so both stages format positions the same way.
                    json.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
                    json.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
                    json.setObservaciones(marker.getDescription());
                    json.setManchaId(marker.getManchaId());
                    json.setTipoMarcadorId(marker.getTipoMarcadorId());
                    json.setFechaUltimaActualizacion(new Date(marker.getTime()));
                    json.setRealimentado(false);
                    json.setDesactivado(marker.isDesactivado());
                    json.setSharableFriend(marker.isSharableFriend());
                    json.setSharableGroup(marker.isSharableGroup());
                    json.setSharableCode(marker.isSharableCode());
                    json.setFavorito(marker.isFavorito());
                    // The reply echoes markerId, and sendMarkersWithPhotos uses it to store the
                    // marcadorId the server returns for that marker.
                    json.setMarkerId(marker.getMarkerId());
                    json.setMarcadorId(marker.getMarcadorId());
                    jsonMarkers.add(json);
                }
        }
        return jsonMarkers;
    }

    /**
     * Builds the payload for the first stage: markers of the coto that no temp photo file refers
     * to. Markers that do have a photo are held back for buildMarkersWithPhoto.
     */
    private List<MarcadorJSON> buildMarkersWithoutPhoto(final int position, final ToSendMarkersState toSend, final long cotoId)
    {
        List<MarcadorJSON> jsonMarkers = new ArrayList<>();
        List<Marker>       allMarkers;
        if (fileMobileTempDB != null && markersDB != null)
        {
            // Temp files are fetched once with the false flag and scanned for every marker below,
            // instead of querying once per marker.
            ArrayList<FileMobileTemp> fileMobileTemps = this.fileMobileTempDB.getFilesMobileTempByCotoId(MarkersNewCotoService.this, false, cotoId);
            allMarkers = markersDB.getMarkersByCotoId(MarkersNewCotoService.this, cotoId);
            if (allMarkers != null && !allMarkers.isEmpty())
            {
                for (Marker marker : allMarkers)
                {
                    MarcadorJSON json = new MarcadorJSON();
                    // The local marker id travels as marcadorIdGenerated, because no server
                    // marcadorId exists yet at this stage.
                    json.setMarcadorIdGenerated(marker.getMarkerId());
                    json.setAltitud((float) marker.getAltitude());
                    json.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
                    json.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
                    json.setObservaciones(marker.getDescription());
                    json.setManchaId(marker.getManchaId());
                    json.setTipoMarcadorId(marker.getTipoMarcadorId());
                    json.setFechaUltimaActualizacion(new Date(marker.getTime()));
                    json.setRealimentado(false);
                    json.setDesactivado(marker.isDesactivado());
                    json.setSharableFriend(marker.isSharableFriend());
                    json.setSharableGroup(marker.isSharableGroup());
                    json.setSharableCode(marker.isSharableCode());
                    json.setFavorito(marker.isFavorito());

                    boolean hasPhotos = false;

                    // Example: markers 7 and 8 with one temp file whose markerId is 8; only marker
                    // 7 is added to the payload, and marker 8 gets its has-photos flag set so that
                    // getMarkersByCotoIdWithPhotos picks it up in the next stage.
                    if (fileMobileTemps != null && !fileMobileTemps.isEmpty())
                        for (FileMobileTemp fileMobileTemp : fileMobileTemps)
                        {
                            if (fileMobileTemp.getMarkerId() == marker.getMarkerId())
                            {
                                hasPhotos = true;
                                markersDB.updateHasPhotosMarker(MarkersNewCotoService.this, marker.getMarkerId(), true); //si por lo que sea no tiene el flag de si tiene fotos marcado, lo ponemos a true.
                                // A single matching file is enough to hold the marker back, so the
                                // scan stops at the first hit.
                                break;
                            }
                        }
                    if (!hasPhotos)
                        jsonMarkers.add(json);
                }
            }
        }

        return jsonMarkers;
    }


    /**
     * Nos preparamos para enviar el listado de todos los marcadores de un coto
     */
    private void sendMarkersCoto(final int position, final long cotoId)
    {
        Handler        handler;
        Looper         looper;
        final HandlerThread handlerThread;

        // A fresh background HandlerThread is created per call, so each coto's pipeline starts off
        // the thread that called sendRequest.
        handlerThread = new HandlerThread("MarkersNewCotoService", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        looper = handlerThread.getLooper();
        handler = new Handler(looper);
        Runnable runnable = new Runnable()
        {
            @Override
            public void run()
            {
                //estados: 0 marcadores sin fotos, 1 marcadores con fotos, 2 fotos
                ToSendMarkersState toSend = toSendNewMarkersCache.get(MarkersNewCotoService.this, new ToSendMarkersState(cotoId));
                // With no cached state this coto has never been attempted, so a state-0 entry is
                // stored before sending; a failure later then leaves a record to resume from.
                if (toSend == null)
                {
                    toSend = new ToSendMarkersState(cotoId);
                    toSend.setState(0);
                    toSendNewMarkersCache.add(MarkersNewCotoService.this, toSend);
                    sendMarkersWithoutPhotos(position, toSend, cotoId);
                }
                else
                {
                    // A cached state resumes at the stored stage. For example, a coto that failed
                    // while uploading photos restarts directly at sendPhotos without resending its
                    // markers.
                    if (toSend.getState() == 0)
                        sendMarkersWithoutPhotos(position, toSend, cotoId);
                    else if (toSend.getState() == 1)
                        sendMarkersWithPhotos(position, toSend, cotoId);
                    else if (toSend.getState() == 2)
                        sendPhotos(position, toSend, cotoId);
                }
                // Ends the looper once this runnable has returned, so each call leaves no thread
                // behind.
                handlerThread.quitSafely();
            }
        };
        handler.post(runnable);
    }

    /**
     * Actualizamos los marcadores generados
     */
    private void sendMarkersWithPhotos(final int position, final ToSendMarkersState toSend, final long cotoId)
    {
        Gson gson = APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        // An empty list means no marker of this coto has photos; the else branch then moves
        // straight to stage 2.
        List<MarcadorMultimediaJSON> markers = buildMarkersWithPhoto(position, toSend, cotoId);
        final int numMarkers = markers.size();
        if (numMarkers > 0)
        {
            //Enviar al servidor los marcadores a actualizar
            apiManager.sendMarkerPhotosCoto(this, this.dataManager.recuperarPerfilCazador(MarkersNewCotoService.this).getCazadorId(), cotoId, gson.toJson(markers), new RespuestaMarcadorFotosCallback()
            {
                @Override
                public void onRespuesta(List<RespuestaMarcadorFotosJSON> respuestaMarkers)
                {
                    // The reply must hold exactly one entry per marker sent. For example, 3
                    // markers sent and 2 entries back counts as a failure, even if both entries
                    // are correct.
                    if (respuestaMarkers.size() == numMarkers)
                    {
                        boolean allCorrect = true;
                        for (RespuestaMarcadorFotosJSON respuestaMarkerJSON : respuestaMarkers)
                        {
                            if (respuestaMarkerJSON.getStatus() == 0)
                            {
                                long marcadorId = respuestaMarkerJSON.getMarcadorId();
                                // A zero marcadorId carries no server id, so nothing is stored for
                                // that entry; it still counts as correct because its status is 0.
                                if (marcadorId != 0)
                                {
                                    toSend.setMarcadorId(respuestaMarkerJSON.getMarkerId(), marcadorId);
                                    // The mapping is written to the cache before the database
                                    // updates, so a retry after a crash still knows which server
                                    // id belongs to this marker.
                                    toSendNewMarkersCache.modify(MarkersNewCotoService.this, toSend, toSend);
                                    markersDB.updateMarcadorIdMarker(MarkersNewCotoService.this, respuestaMarkerJSON.getMarkerId(), marcadorId);
                                    // Temp photo files of this marker are relinked to the server
                                    // id, so the later photo upload refers to the marcadorId the
                                    // server knows.
                                    fileMobileTempDB.updateFileMobilesTempMarcadorIdByMarkerId(MarkersNewCotoService.this, respuestaMarkerJSON.getMarkerId(), marcadorId);
                                }
                            }
                            else
                                allCorrect = false;

                        }
                        if (allCorrect)
                        {
                            // Stage 2 is recorded only when every entry had status 0; otherwise
                            // the coto stays at stage 1 and the whole marker list is sent again on
                            // retry.
                            toSend.setState(2);
                            toSendNewMarkersCache.modify(MarkersNewCotoService.this, toSend, toSend);
                            sendPhotos(position, toSend, cotoId);
                        }
                        else
                            sentKOCallback(new Exception("El servidor no ha recibido todos los marcadores."), position, cotoId);
                    }
                    else
                        sentKOCallback(new Exception("El servidor no ha recibido todos los marcadores."), position, cotoId);
                }

                @Override
                public void onError(Exception e)
                {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    sentKOCallback(e, position, cotoId);
                }
            });
        }
        else //no hay marcadores que enviar...
        {
            toSend.setState(2);
            toSendNewMarkersCache.modify(MarkersNewCotoService.this, toSend, toSend);
            sendPhotos(position, toSend, cotoId);
        }
    }

    /**
     * Combines per-item results: 0 wins over everything, 2 wins over 1, and an empty array gives
     * 1. Trace for {1, 2, 0}: 1 stays 1, 2 turns it into 2, 0 turns it into 0; a 2 after a 0
     * leaves it at 0 because of the result == 1 test.
     */
    private int checkResults(int[] results)
    {
        int result = 1; //todos los envios fueron ok
        for (int i = 0; i < results.length; i++)
        {
            if (results[i] == 0)
                result = 0;
            if (results[i] == 2 && result == 1)
                result = 2;
        }
        return result;
    }

    public static void enqueueWork(Context context, Intent work)
    {
        // Job id 303 is the same number used as the request code of the retry alarm's
        // PendingIntent in sentKOCallback.
        JobIntentService.enqueueWork(context, MarkersNewCotoService.class, 303, work);
    }

    /**
     * Este metodo se llama cuando mandamos los marcadores nuevos a un coto.
     */
    private void sendMarkersWithoutPhotos(final int position, final ToSendMarkersState toSend, final long cotoId)
    {
        Gson gson = APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        // The payload leaves out markers that have photos, so this request only creates the plain
        // markers of the coto.
        List<MarcadorJSON> markers = buildMarkersWithoutPhoto(position, toSend, cotoId);

        if (markers.size() > 0)
        {
            apiManager.sendMarkersCoto(this, this.dataManager.recuperarPerfilCazador(MarkersNewCotoService.this).getCazadorId(), cotoId, gson.toJson(markers), new RespuestaGenericaCallback()
            {
                @Override
                public void onRespuesta(MensajeGenericoRespuesta respuesta)
                {
                    // Any status other than 0 stops this coto's pipeline here, and its stored
                    // stage stays 0.
                    if (respuesta.getStatus() == 0)
                    {
                        toSend.setState(1);
                        toSendNewMarkersCache.modify(MarkersNewCotoService.this, toSend, toSend);
                        sendMarkersWithPhotos(position, toSend, cotoId);
                    }
                    else
                        sentKOCallback(new Exception("Bad status from server: " + respuesta.getStatus()), position, cotoId);

                }

                @Override
                public void onError(Exception e)
                {
                    sentKOCallback(e, position, cotoId);
                }
            });
        }
        else //no hay marcadores que enviar...
        {
            // With nothing to send the stage still advances to 1 and is cached, so a retry does
            // not repeat this empty step.
            toSend.setState(1);
            toSendNewMarkersCache.modify(MarkersNewCotoService.this, toSend, toSend);
            sendMarkersWithPhotos(position, toSend, cotoId);
        }
    }

    /**
     * Mandamos las fotos que tenemos que enviar.
     */
    private void sendPhotos(final int position, final ToSendMarkersState toSend, final long cotoId)
    {
        Gson   gson  = APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        final String fotos;
        final int    numPhotos;
        synchronized (this)
        {
            // Building the payload and reading photosSize under one lock keeps the count paired
            // with the JSON it describes; without the lock another coto's thread could overwrite
            // photosSize in between.
            fotos = buildFileMobilesTemp(position, cotoId);
            numPhotos = photosSize;
        }
        if (numPhotos > 0)
        {
            apiManager.sendFileMobilesMarcador(this, this.dataManager.recuperarPerfilCazador(MarkersNewCotoService.this).getCazadorId(), cotoId, fotos, new UploadDocumentacionesCallback()
            {
                @Override
                public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> respuestas)
                {
                    boolean allCorrect = true;
                    boolean limitReached = false;
                    for (UploadDocumentacionRespuesta respuesta : respuestas)
                    {       //Aquellos que notificamos como 500 los pasamos a persistentes
                        if (respuesta.getResponse() == 500)
                        {
                            if (fileMobileTempDB != null)
                            {
                                FileMobileTemp fileMobileTemp = fileMobileTempDB.getFileMobileTempById(MarkersNewCotoService.this, true, respuesta.getFileMobileTempId());
                                if (fileMobileTemp != null)
                                {
                                    // A temp file is promoted to a persistent FileMobile only when
                                    // the server returned a multimedia id; either way the temp row
                                    // is removed below, so it is not uploaded again.
                                    if (respuesta.getMultimediaId() != 0 && fileMobileDB != null)
                                    {
                                        FileMobile fileMobile = fileMobileDB.createFileMobileFromFileMobileTemp(MarkersNewCotoService.this, fileMobileTemp);//pasamos de fileMobileTemp a fileMobile
                                        fileMobile.setMultimediaId(respuesta.getMultimediaId());
                                        fileMobileDB.saveFileMobile(MarkersNewCotoService.this, fileMobile);
                                    }
                                    fileMobileTempDB.removeFileMobileTempById(MarkersNewCotoService.this, respuesta.getFileMobileTempId());
                                }
                            }
                        }
                        else if (respuesta.getResponse() == 601)
                        {
                            // Code 601 raises the multimedia-limit flag in DataManager; the files
                            // of this entry stay in the temp table.
                            limitReached = true;
                            dataManager.setMultimediaLimitReached(MarkersNewCotoService.this, true);
                        }
                        else
                            allCorrect = false;
                    }
                    // Reaching the limit is reported as a success with limitReached true, so the
                    // coto is cleaned and closed instead of being retried.
                    if (limitReached)
                    {
                        sentOKCallback("Límite de almacenamiento de fotos alcanzado", position, cotoId, true);
                    }
                    else
                    {
                        // numPhotos is taken from buildFileMobilesTemp just before this request, so
                        // the server must return exactly one result per photo sent.
                        if (respuestas.size() == numPhotos)
                        {
                            //Como estan todos enviados todos los directorios se borran todas los markersTEMP ya que todos han sido enviados
                            if (allCorrect)
                                sentOKCallback("Respuesta fotos: " + gson.toJson(respuestas), position, cotoId, false);
                            else
                                sentKOCallback(new Exception("Ha habido algún problema mandando las fotos."), position, cotoId);
                        }
                        else
                            sentKOCallback(new Exception("El servidor no ha recibido todas las fotos."), position, cotoId);
                    }
                }

                @Override
                public void onError(Exception e)
                {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    sentKOCallback(e, position, cotoId);
                }
            });
        }
        else //no hay fotos que enviar
            sentOKCallback("No hay fotos que enviar...", position, cotoId, false);
    }

    private void sendRequest(final int position, final long cotoId, final ArrayList<Marker> markers)
    {
        // This local variable shadows the field of the same name and always takes the current
        // Controlador instance.
        final Controlador controlador = Controlador.getInstance();
        // When the device is offline or the server is down, the whole service stops with a failure
        // broadcast, not just this coto's slot.
        if (controlador.isOnlineAndServerUp(this))
        {
            if (apiManager.isLoggedIn())
            {
                // An empty marker list stops the service with a failure broadcast here, while the
                // same case after a successful re-login below broadcasts success.
                if (markers != null && markers.size() > 0)
                    sendMarkersCoto(position, cotoId);
                else
                    stopServiceAndBroadcast(false);
            }
            else if (dataManager.rememberMeActivado(MarkersNewCotoService.this))
            {
                // With remember-me enabled, a new session is requested before sending; the session
                // is persisted and the login date is updated before the coto's pipeline starts.
                controlador.reLogin(MarkersNewCotoService.this, new Controlador.ControladorLoginCallback()
                {
                    @Override
                    public void onError(final Exception e)
                    {
                        // Only authentication and security errors mark the stored login as wrong;
                        // other login errors just stop the service.
                        if (e instanceof AuthenticationException || e instanceof SecurityException)
                            apiManager.loggedIncorrectly(MarkersNewCotoService.this);
                        stopServiceAndBroadcast(false);
                    }

                    @Override
                    public void onLoginOk(final SessionObject sessionObject)
                    {
                        DianaryFirebaseAuthUtil.getInstance().signIn();
                        dataManager.persistirLoginSessionObject(MarkersNewCotoService.this, sessionObject);
                        dataManager.setLastLoginDate(MarkersNewCotoService.this, new Date());
                        if (markers != null && markers.size() > 0)
                            sendMarkersCoto(position, cotoId);
                        else
                            stopServiceAndBroadcast(true);
                    }
                });
            }
            else
            {
                //Hay que hacer login y no podemos...
                stopServiceAndBroadcast(false);
            }
        }
        else
            stopServiceAndBroadcast(false);
    }

    /**
     * Records the failure, marks the coto's slot as failed and decides whether this was the last
     * pending slot. If it was, it schedules a retry alarm and stops the service with a failure
     * broadcast.
     */
    private void sentKOCallback(final Exception e, final int position, final long cotoId)
    {
        FirebaseCrashlytics.getInstance().recordException(e);
        if (e instanceof AuthenticationException || e instanceof SecurityException)
            apiManager.loggedIncorrectly(this);

        boolean allCorrect = false;
        // When position equals -1230241, every slot is marked failed at once instead of a single
        // index.
        if (position == -1230241) //como es KO marcamos todo a error
            for (int i = 0; i < markersNewCotosStatus.length; i++)
                markersNewCotosStatus[i] = 2;
        else //como es KO marcamos ese valor en el array a error
            markersNewCotosStatus[position] = 2;

        // In the -1230241 case the retry alarm is set, but stopServiceAndBroadcast is not called
        // from here.
        if (position == -1230241)
        {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            if (alarmManager != null)
            {
                Intent intent = new Intent(this, MarkersNewCotoService.class);
                PendingIntent pendingIntent;
                // From Android 12 (API 31) a PendingIntent must declare its mutability, so
                // FLAG_IMMUTABLE is passed there and 0 on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    pendingIntent = PendingIntent.getService(this, 303, intent, PendingIntent.FLAG_IMMUTABLE);
                else
                    pendingIntent = PendingIntent.getService(this, 303, intent, 0);
                // ELAPSED_REALTIME_WAKEUP counts from boot and wakes the device, so the retry
                // fires 300000 ms later even if the wall clock changes or the device is asleep.
                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() +
                                DELAY_BETWEEN_RETRIES, pendingIntent);
            }
        }
        else //comprobar que no queda ningún 0 en el array
        {
            // The alarm and the stop only happen once no slot is still 0. For example, with slots
            // {2, 0, 1} another coto is still running, so the method returns and leaves that work
            // to the last callback.
            allCorrect = true;
            for (int i = 0; i < markersNewCotosStatus.length; i++)
            {
                if (markersNewCotosStatus[i] == 0)
                    allCorrect = false;
            }
            if (allCorrect)//no queda ninguno a zero -> hacer el alarm manager para llamar al servicio de nuevo
            {
                AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                if (alarmManager != null)
                {
                    Intent intent = new Intent(this, MarkersNewCotoService.class);
                    PendingIntent pendingIntent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                        pendingIntent = PendingIntent.getService(this, 303, intent, PendingIntent.FLAG_IMMUTABLE);
                    else
                        pendingIntent = PendingIntent.getService(this, 303, intent, 0);
                    alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() +
                                    DELAY_BETWEEN_RETRIES, pendingIntent);
                }
                stopServiceAndBroadcast(false);
            }
        }
    }


    /**
     * Marks the coto as sent, clears its local data and cached stage, shows a notification, and
     * ends the service once no slot is pending.
     */
    private void sentOKCallback(final String respuesta, final int position, final long cotoId, final boolean limitReached)
    {
        boolean allCorrect;

        if (limitReached)
            FirebaseCrashlytics.getInstance().recordException(new Exception("Límite de almacenamiento de fotos alcanzado"));//envíamos una excepcion...

        markersNewCotosStatus[position] = 1;
        cleanDB(position, cotoId);
        // The cached state is dropped only after the local cleanup, so the next run starts this
        // coto from scratch with whatever new markers exist.
        toSendNewMarkersCache.remove(MarkersNewCotoService.this, new ToSendMarkersState(cotoId));
        //push notification
        pushNotification(cotoId);
        allCorrect = true;
        boolean     aNoneAtState2 = true;
        // Example: slots {1, 2, 1} have none pending but one failed, so the service stops with a
        // failure broadcast; {1, 0, 1} leaves the service running for the pending coto.
        for (int i = 0; i < markersNewCotosStatus.length; i++)
        {
            if (markersNewCotosStatus[i] == 2)
                aNoneAtState2 = false;
            if (markersNewCotosStatus[i] == 0)
                allCorrect = false;
        }
        if (aNoneAtState2 && allCorrect)//terminar servicio porque todo bien
            stopServiceAndBroadcast(true);
        else if (allCorrect)//terminar servicio porque hubo algun error
            stopServiceAndBroadcast(false);
    }

    /**
     * The LocalBroadcastManager intent only reaches receivers inside this app. It is sent before
     * stopSelf, so listeners learn the outcome and the success flag before the service ends.
     */
    private void stopServiceAndBroadcast(final boolean successful)
    {
        Intent localIntent = new Intent("com.weldarel.dianary.Managers.services.SCHEDULE_SERVICE_FINISHED");
        localIntent.putExtra("NEW_MARKERS_SERVICE_FINISHED", true);
        localIntent.putExtra("SERVICE_FINISHED_SUCCESS", successful);
        LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
        stopSelf();
    }

    /**
     * Entry point of each run. It acquires the helpers and managers, groups the sincronizable
     * markers by coto and schedules one delayed sendRequest per group; all later work happens on
     * those background threads.
     */
    @Override
    public final void doQueuedWork()
    {
        markersDB = MarkersDbHelper.getInstance(this);
        fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);
        fileMobileDB = FileMobileDbHelper.getInstance(this);
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();
        // The cache comes from the Controlador's CacheUtils, so the stage of each coto survives
        // between runs of this service.
        toSendNewMarkersCache = controlador.cacheUtils.cacheToSendNewMarkersStates;
        long cotoId;

        TreeMap<Long, ArrayList<Marker>> repSetMarkers;
        // Markers not flagged sincronizable are skipped, so a coto whose markers all lack the flag
        // gets no slot and no request.
        ArrayList<Marker>                markers = markersDB.getMarkersCoto(MarkersNewCotoService.this);
        repSetMarkers = new TreeMap<>();
        if (markers != null && !markers.isEmpty())
            for (Marker marker : markers)
            {
                if (marker.isSincronizable())
                {
                    if (repSetMarkers.containsKey(marker.getCotoId()))
                    {
                        ArrayList<Marker> listaMarkers = repSetMarkers.get(marker.getCotoId());
                        if (listaMarkers != null)
                            listaMarkers.add(marker);
                        // The list is changed in place, so putting it back only rewrites the same
                        // reference under the same key.
                        repSetMarkers.put(marker.getCotoId(), listaMarkers);
                    }
                    else
                    {
                        ArrayList<Marker> listaMarkers = new ArrayList<>();
                        listaMarkers.add(marker);
                        repSetMarkers.put(marker.getCotoId(), listaMarkers);
                    }
                }
            }

        // A TreeMap iterates by ascending coto id, so slot indices and request delays follow that
        // order on every run.
        if (repSetMarkers.size() > 0)
        {
            // The array is sized to the number of groups here, before any callback can index into
            // it.
            markersNewCotosStatus = new int[repSetMarkers.size()];
            int cont = 0;
            cotoId = 0;
            for (final Map.Entry<Long, ArrayList<Marker>> entry : repSetMarkers.entrySet())
            {
                if (cotoId != 0)
                {
                    final ToSendMarkersState toSend = toSendNewMarkersCache.get(MarkersNewCotoService.this, new ToSendMarkersState(cotoId));
                }
                final ArrayList<Marker> listaMarkers = entry.getValue();
                // A group without markers counts as already sent, so it never holds up the
                // completion checks.
                if (listaMarkers == null || listaMarkers.isEmpty())
                    markersNewCotosStatus[cont] = 1;
                cotoId = entry.getKey();

                if (listaMarkers != null && listaMarkers.size() > 0)
                {
                    //La primera petición sale al momento; las siguientes se escalonan en el tiempo.
                    final HandlerThread handlerThread  = new HandlerThread("MarkersNewCotoServiceLoop", android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    handlerThread.start();
                    Looper        looper         = handlerThread.getLooper();
                    Handler       handler        = new Handler(looper);
                    // The slot index is copied into a final local because the runnable runs later,
                    // after cont has moved on.
                    final int     posicionActual = cont;
                    Runnable      runnable       = new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            sendRequest(posicionActual, entry.getKey(), listaMarkers);
                            handlerThread.quitSafely();
                        }
                    };
                    // Delays grow linearly: with three cotos, positions 0, 1 and 2 start after 0,
                    // 10000 and 20000 ms.
                    if (cont != 0)
                        handler.postDelayed(runnable, TIEMPO_ESPERA_ENTRE_PETICIONES * cont);
                    else
                        handler.post(runnable);
                }
                cont++;
            }
        }
        else
            if (RUNNING)
                stopServiceAndBroadcast(false);
    }

    /**
     * Called only after a coto's pipeline succeeded. It removes that coto's markers and the temp
     * files chosen by the helper, so the next run does not send them again.
     */
    public void cleanDB(final int position,final long cotoId)
    {
        markersDB.cleanMarkersByCotoId(MarkersNewCotoService.this, cotoId);
        if (fileMobileTempDB != null)
            fileMobileTempDB.cleanFileMobilesTempByCotoIdAndMarkerIdNot0(MarkersNewCotoService.this, cotoId);
    }

    private void pushNotification(final long cotoId)
    {
        // The coto name is looked up among the user's favourite cotos; when it is not found, the
        // generic title without a name is used.
        Coto coto = dataManager.recuperarCotoFavoritosCazador(MarkersNewCotoService.this, cotoId);
        if (coto != null)
            pushNotification(coto.getNombre());
        else
            pushNotification(null);
    }

    private void pushNotification(final String cotoName)
    {
        String nombrecoto = null;
        // Nothing is built or posted when the user has disabled notifications for the app.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled())
        {
            if (cotoName != null)
            {
                nombrecoto = getResources().getString(R.string.sent_notification_title_marcadores_coto, cotoName);
            }
            else
                nombrecoto = getResources().getString(R.string.sent_notification_title_marcadores);
            // createNotificationChannel receives the same channel id, so the notification is
            // posted on the channel it was built for.
            String CHANNEL_ID = getString(R.string.channel_id_notifications_marcadores);

            Notification notification = new NotificationCompat.Builder(MarkersNewCotoService.this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_notification))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(nombrecoto)
                    .setShowWhen(false)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE).build();
            // A fixed notification id means each coto's notification replaces the previous one
            // instead of stacking.
            NotificacionUtil.
                    createNotificationChannel(MarkersNewCotoService.this, CHANNEL_ID)
                    .notify(1234571, notification);
        }
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Read by doQueuedWork to decide whether to send the finish broadcast when there is
        // nothing to upload.
        RUNNING = true;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        RUNNING = false;
    }
}
