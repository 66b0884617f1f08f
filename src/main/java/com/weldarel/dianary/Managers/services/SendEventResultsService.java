/*
 * Uploads finished events stored on the phone (types 1, 3 and 4) to the server in the background,
 * then deletes their local data. doQueuedWork loads the pending events. sendRequest checks
 * connectivity and the session, logging in again when remember-me is on, and schedules one
 * sendEvent(index) per event, ten seconds apart. Each event goes through three phases kept in
 * toSendEventsCache (the event JSON built by buildEvent, then markers with photos, then photo
 * files), so a later attempt resumes at the phase already reached. sentOKCallback and
 * sentKOCallback record each event's outcome in currentEventsToSendStatus, clean up or set a
 * five-minute retry alarm, and stop the service with a local broadcast once no event is pending.
 */
package com.weldarel.dianary.Managers.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;
import androidx.core.app.MyJobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.weldarel.dianary.Activity.EventoCustomUtil;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Activity.Utils.Tomelo;
import com.weldarel.dianary.CacheUtils;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaMarcadorFotosCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadEventCallback;
import com.weldarel.dianary.Managers.DBHelpers.AnimalesUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ArmasUsadasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosCaceriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosObservacionDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosOtroEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.EfectividadEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.EquipamientosUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ExperienciasDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GlobalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MetereologiaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MunicionUsadaEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoMonteriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoOtherDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosCaceria;
import com.weldarel.dianary.Managers.DBModels.DatosObservacion;
import com.weldarel.dianary.Managers.DBModels.DatosOtroEvento;
import com.weldarel.dianary.Managers.DBModels.EfectividadEvento;
import com.weldarel.dianary.Managers.DBModels.Experiencias;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.Location;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DBModels.Metereologia;
import com.weldarel.dianary.Managers.DBModels.MunicionUsadaEvento;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;
import com.weldarel.dianary.Managers.DBModels.PuestoMonteria;
import com.weldarel.dianary.Managers.DBModels.PuestoOther;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.CotoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EstablecimientoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoEnCursoJSON;
import com.weldarel.dianary.Managers.JSONModels.GastosEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.MarcadorJSON;
import com.weldarel.dianary.Managers.JSONModels.MarcadorMultimediaJSON;
import com.weldarel.dianary.Managers.JSONModels.MeteorologiaJSON;
import com.weldarel.dianary.Managers.JSONModels.MunicionesCaceriaJSON;
import com.weldarel.dianary.Managers.JSONModels.ParticipanteOjeoJSON;
import com.weldarel.dianary.Managers.JSONModels.PersonasEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.PuestoJSON;
import com.weldarel.dianary.Managers.JSONModels.RecorridoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.RespuestaMarcadorFotosJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosCazaMenorReclamoJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosGlobalesJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosPersonalesJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosSightingJSON;
import com.weldarel.dianary.Managers.JSONModels.TomeloJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoJSON;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.CazaMenorReclamoResult;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.HuntingResult;
import com.weldarel.dianary.Managers.Modelo.OjeoDatosBasicos;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.Modelo.SightingResult;
import com.weldarel.dianary.Managers.Modelo.ToSendEventState;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.Modelo.UploadEventResponse;
import com.weldarel.dianary.Managers.tasks.DianaryDatosBasicos;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The work starts in doQueuedWork, but the uploads run on HandlerThreads it starts and are chained
 * through network callbacks, so the end of doQueuedWork does not mean the uploads are over.
 * stopServiceAndBroadcast is the single exit that reports the outcome and calls stopSelf. The
 * three status values and the three phase values are separate scales and should not be confused.
 */
public class SendEventResultsService extends MyJobIntentService {

    private final String TAG = SendEventResultsService.class.getSimpleName();

    /**
     * sentKOCallback adds this to SystemClock.elapsedRealtime() for the retry alarm. A failure at
     * elapsed time 1,000,000 ms therefore schedules the next run at 1,300,000 ms.
     */
    private static final long DELAY_BETWEEN_RETRIES = 300000L; // 5 minutos.

    /**
     * Static flag set true in onCreate and false in onDestroy. doQueuedWork reads it when there is
     * nothing to send, and then only broadcasts and stops if an instance is marked as running. It
     * is public and static, so other classes can read it.
     */
    public static boolean RUNNING = false;

    /**
     * The database helpers are assigned in doQueuedWork and stay null until then. The upload
     * methods and cleanDB therefore depend on doQueuedWork having run first; the static builders
     * fetch their own helpers instead.
     */
    private FileMobileTempDbHelper fileMobileTempDB;
    private FileMobileDbHelper fileMobileDB;
    private MarkersDbHelper markersDB;
    private CurrentEventDbHelper currentEventDB;
    /**
     * Events loaded from CurrentEventDbHelper at the start of a run. The index passed through
     * sendEvent, the phase methods, the callbacks and currentEventsToSendStatus all refer to
     * positions in this list. It must keep its order and size while a run is in progress, which is
     * why sentOKCallback builds a new list for Controlador instead of removing entries here.
     */
    private ArrayList<CurrentEvent> currentEventsToSend;
    // Estado de envío de cada evento: 0 pendiente, 1 enviado, 2 fallido.
    private int[] currentEventsToSendStatus;

    /**
     * Per-event upload phase, stored and looked up with a ToSendEventState built from event type
     * and id. It is taken from the Controlador singleton's cacheUtils, not created by this
     * instance. The phase, the generated event id and any server marker ids reached by one attempt
     * are therefore what the next attempt reads.
     */
    private CacheUtils.ListCache<ToSendEventState> toSendEventsCache;

    /**
     * Singletons fetched in doQueuedWork. Controlador supplies the online check, relogin and the
     * pending and sent event lists. APIManager performs every upload call and holds the login
     * state. DataManager reads the hunter profile, the future events and the ojeo data, and
     * persists session and sync flags.
     */
    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;

    /**
     * This is the stagger sendRequest uses between events: event i is posted i × 10,000 ms after
     * the loop runs. With three events they start at 0 s, 10 s and 20 s, so each has time to
     * progress before the next begins.
     */
    private static final long TIEMPO_ESPERA_ENTRE_PETICIONES = 10 * 1000L; // 10 segundos

    /**
     * Removes the notifications tied to an event once it has been sent. A null manager is replaced
     * by creating the channel for the event type, and a null DataManager by the Controlador's; if
     * either is still null, nothing is cancelled. Types 1, 3 and 4 each cancel two type-specific
     * push ids for this event plus the fixed notification 1234574. Any other type cancels nothing.
     */
    private void cancelPushNotifications(NotificationManager notificationManager, DataManager dataManager, long tipoEventoId, long eventoId) {
        if (notificationManager == null) {
            notificationManager = NotificacionUtil.createNotificationChannel(this, getChannel(tipoEventoId));
        }
        if (dataManager == null) {
            dataManager = Controlador.getInstance().getDataManager();
        }
        if (notificationManager != null && dataManager != null) {
            if (tipoEventoId == 1) {
                NotificacionesPushUtil.cancelPushNotificationDataManager(
                        this, notificationManager, dataManager, 71L, eventoId);
                NotificacionesPushUtil.cancelPushNotificationDataManager(
                        this, notificationManager, dataManager, 75L, eventoId);
                // The fixed id is cancelled after the two event-specific pushes, the same way for
                // all three types.
                notificationManager.cancel(1234574);
            } else if (tipoEventoId == 4) {
                NotificacionesPushUtil.cancelPushNotificationDataManager(
                        this, notificationManager, dataManager, 73L, eventoId);
                NotificacionesPushUtil.cancelPushNotificationDataManager(
                        this, notificationManager, dataManager, 77L, eventoId);
                notificationManager.cancel(1234574);
            } else if (tipoEventoId == 3) {
                NotificacionesPushUtil.cancelPushNotificationDataManager(
                        this, notificationManager, dataManager, 72L, eventoId);
                NotificacionesPushUtil.cancelPushNotificationDataManager(
                        this, notificationManager, dataManager, 76L, eventoId);
                notificationManager.cancel(1234574);
            }
        }
    }

    /**
     * Static, so other classes can list an event's temporary files without a running service. It
     * asks FileMobileTempDbHelper for the event's rows with the boolean flag true; buildEvent
     * calls the same query with false. If the helper is null, the result is an empty list.
     */
    public static ArrayList<FileMobileTemp> buildFileMobilesTemp(Context context, long tipoEventoId, long subtipoEventoId, long eventoId) {
        FileMobileTempDbHelper fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
        ArrayList<FileMobileTemp> listFiles = new ArrayList<>();
        if (fileMobileTempDB != null) {
            listFiles = fileMobileTempDB.getFilesMobileTempByEventId(context, true, tipoEventoId, eventoId);
        }
        return listFiles;
    }

    /**
     * Instance shortcut that reads type, subtype and id from the event at index. sendPhotos relies
     * on it, so index must be a valid position in currentEventsToSend.
     */
    private ArrayList<FileMobileTemp> buildFileMobilesTemp(int index) {
        return buildFileMobilesTemp(
                this,
                this.currentEventsToSend.get(index).getTipoEventoId(),
                this.currentEventsToSend.get(index).getSubtipoEventoId(),
                this.currentEventsToSend.get(index).getEventoId());
    }

    /**
     * Builds the phase-1 payload: one MarcadorMultimediaJSON per marker the helper returns as
     * having photos. Markers whose marcadorId is already non-zero are skipped.
     * sendMarkersWithPhotos writes the server id into the markers table after a successful send,
     * so on a retry the markers already accepted drop out and only the rest are sent again. The
     * result is an empty list when the helper is null or no marker qualifies.
     */
    public static List<MarcadorMultimediaJSON> buildMarkersWithPhoto(Context context, long tipoEventoId, long subtipoEventoId, long eventoId) {
        List<MarcadorMultimediaJSON> marcadoresMultimedia = new ArrayList<>();

        List<Marker> markersWithPhotos;
        MarkersDbHelper markersDB = MarkersDbHelper.getInstance(context);
        if (markersDB != null) {
            markersWithPhotos = markersDB.getMarkersByEventIdWithPhotos(context, tipoEventoId, eventoId);
            if (markersWithPhotos != null && !markersWithPhotos.isEmpty()) {
                MarcadorMultimediaJSON marcadorMultimedia;
                for (Marker marker : markersWithPhotos) {
                    // A marcadorId of 0 means the marker has no server id yet. For example, with
                    // marker A at marcadorId 0 and marker B at 812, only A is included.
                    if (marker.getMarcadorId() == 0) {
                        marcadorMultimedia = new MarcadorMultimediaJSON();
                        marcadorMultimedia.setAltitud((float) marker.getAltitude());
                        marcadorMultimedia.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
                        marcadorMultimedia.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
                        marcadorMultimedia.setObservaciones(marker.getDescription());
                        marcadorMultimedia.setManchaId(marker.getManchaId());
                        marcadorMultimedia.setTipoMarcadorId(marker.getTipoMarcadorId());
                        marcadorMultimedia.setFechaUltimaActualizacion(new Date(marker.getTime()));
                        // Realimentado is always false here, as in the plain marker list built in
                        // buildEvent. The remaining flags are copied from the marker as stored.
                        marcadorMultimedia.setRealimentado(false);
                        marcadorMultimedia.setDesactivado(marker.isDesactivado());
                        marcadorMultimedia.setSharableFriend(marker.isSharableFriend());
                        marcadorMultimedia.setSharableGroup(marker.isSharableGroup());
                        marcadorMultimedia.setSharableCode(marker.isSharableCode());
                        marcadorMultimedia.setFavorito(marker.isFavorito());
                        // Both ids go out in the payload. The response returns markerId, and
                        // sendMarkersWithPhotos uses it to attach the new server id to the local
                        // marker and its files. marcadorId is always 0 at this point.
                        marcadorMultimedia.setMarkerId(marker.getMarkerId());
                        marcadorMultimedia.setMarcadorId(marker.getMarcadorId());
                        marcadoresMultimedia.add(marcadorMultimedia);
                    }
                }
            }
        }
        return marcadoresMultimedia;
    }

    /**
     * Instance shortcut over the static builder for the event at index. It is called from
     * sendMarkersWithPhotos, so index must be a valid position.
     */
    private List<MarcadorMultimediaJSON> buildMarkersWithPhoto(int index) {
        return buildMarkersWithPhoto(
                this,
                this.currentEventsToSend.get(index).getTipoEventoId(),
                this.currentEventsToSend.get(index).getSubtipoEventoId(),
                this.currentEventsToSend.get(index).getEventoId());
    }

    /**
     * Construye el JSON del evento que ocupa la posición indicada en la lista de eventos a enviar.
     */
    private EventoEnCursoJSON buildEvent(int index) {
        // Passes the CurrentEvent itself so that the static builder takes the start and end times
        // from it before falling back to the future-event dates or the track.
        return buildEvent(
                this,
                this.currentEventsToSend != null && index >=0 && this.currentEventsToSend.size() > index ? this.currentEventsToSend.get(index) : null,
                this.currentEventsToSend.get(index).getTipoEventoId(),
                this.currentEventsToSend.get(index).getSubtipoEventoId(),
                this.currentEventsToSend.get(index).getEventoId());
    }

    /**
     * Construye un JSON con los datos sobre un evento que se tienen en cache o BBDD local.
     * Tipos de evento: 1 cacería, 3 otros eventos, 4 observación.
     */
    public static EventoEnCursoJSON buildEvent(
            Context context,
            CurrentEvent currentEvent,
            long tipoEventoId,
            long subtipoEventoId,
            long eventoId) {

        // The helpers and DataManager are fetched here rather than taken from the service fields,
        // because this method is static and can be called outside an upload run.
        FileMobileTempDbHelper fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
        MarkersDbHelper markersDB = MarkersDbHelper.getInstance(context);
        DataManager dataManager = Controlador.getInstance().getDataManager();

        // The JSON starts with the ids it was given. When only a phone-created future event
        // exists, its subtype later overwrites subtipoEventoId.
        EventoEnCursoJSON currentEventJSON = new EventoEnCursoJSON();
        currentEventJSON.setTipoEventoId(tipoEventoId);
        currentEventJSON.setSubtipoEventoId(subtipoEventoId);
        currentEventJSON.setEventoId(eventoId);

        // Una vez rellenos, rellenamos los campos internos.
        // Coto / establecimiento
        EventoFuturo eventoTemporal1;
        EventoFuturo eventoTemporal2;
        // Both lookups always run. eventoTemporal1 is the future event as known from the server
        // and eventoTemporal2 the one created on the phone. The place, the dates and the ojeo
        // check below all give eventoTemporal1 precedence over eventoTemporal2.
        eventoTemporal1 = dataManager.recuperarEventoFuturo(context, currentEventJSON.getTipoEventoId(), currentEventJSON.getSubtipoEventoId(), currentEventJSON.getEventoId());
        eventoTemporal2 = dataManager.recuperarEventoFuturoMobile(context, currentEventJSON.getTipoEventoId(), currentEventJSON.getSubtipoEventoId(), currentEventJSON.getEventoId());
        if (tipoEventoId == 1 || tipoEventoId == 4) { // Caza y Obs usan coto. El establecimiento es solo para otros eventos
            if (eventoTemporal1 != null) { // Evento futuro de servidor
                // For a server future event, the coto is attached only when its id is non-zero.
                // With id 0 the JSON carries no coto at all, unlike the phone-created branch,
                // which always attaches one.
                if (eventoTemporal1.getCotoId() != 0) {
                    CotoEventoJSON coto = new CotoEventoJSON();
                    coto.setCotoId(eventoTemporal1.getCotoId());
                    coto.setName(eventoTemporal1.getLugar());
                    coto.setLocalidad(eventoTemporal1.getLocalidad());
                    coto.setLocalidadId(eventoTemporal1.getLocalidadId());
                    currentEventJSON.setCoto(coto);
                }
            } else if (eventoTemporal2 != null) { // Evento futuro creado en el móvil
                // A phone-created future event overrides the subtype, and its subtype label
                // becomes the event name.
                currentEventJSON.setSubtipoEventoId(eventoTemporal2.getSubtipoEventoId());
                currentEventJSON.setNombre(eventoTemporal2.getSubtipoEvento());
                if (eventoTemporal2.getCotoId() > 0) { // Importado de servidor
                    CotoEventoJSON coto = new CotoEventoJSON();
                    coto.setCotoId(eventoTemporal2.getCotoId());
                    coto.setName(eventoTemporal2.getLugar());
                    coto.setLocalidadId(eventoTemporal2.getLocalidadId());
                    coto.setLocalidad(eventoTemporal2.getLocalidad());
                    currentEventJSON.setCoto(coto);
                } else if (eventoTemporal2.getCotoId() < 0) { // Historico del cazador
                    // A negative cotoId points to a coto from the hunter's own history. The stored
                    // copy is fetched and its id reset to 0 before sending, so the server receives
                    // the names but no id. For example, cotoId -12 goes out as that stored coto
                    // with id 0. If the lookup returns null, no coto is attached.
                    CotoEventoJSON coto = dataManager.recuperarCotoEventoCazador(context, eventoTemporal2.getCotoId());
                    if (coto != null) {
                        coto.setCotoId(0);
                        currentEventJSON.setCoto(coto);
                    }
                } else { // Sin coto asignado (id 0).
                    // With id 0, a coto object holding only id 0 is still attached. The field is
                    // present but carries no names.
                    CotoEventoJSON coto = new CotoEventoJSON();
                    coto.setCotoId(eventoTemporal2.getCotoId());
                    currentEventJSON.setCoto(coto);
                }
            }
        } else if (tipoEventoId == 3) {
            // Type 3 uses an establecimiento under the same rules as the coto. From a server
            // future event it is attached only if its id is non-zero. From a phone event, a
            // positive id copies the fields, a negative id loads the hunter's stored one and
            // zeroes its id, and id 0 attaches an empty one.
            if (eventoTemporal1 != null) { // Evento futuro de servidor
                if (eventoTemporal1.getEstablecimientoId() != 0) {
                    EstablecimientoEventoJSON establecimientoEvento = new EstablecimientoEventoJSON();
                    establecimientoEvento.setEstablecimientoId(eventoTemporal1.getEstablecimientoId());
                    establecimientoEvento.setName(eventoTemporal1.getLugar());
                    establecimientoEvento.setLocalidad(eventoTemporal1.getLocalidad());
                    establecimientoEvento.setLocalidadId(eventoTemporal1.getLocalidadId());
                    currentEventJSON.setEstablecimiento(establecimientoEvento);
                }
            } else if (eventoTemporal2 != null) { // Evento futuro creado en el móvil
                currentEventJSON.setSubtipoEventoId(eventoTemporal2.getSubtipoEventoId());
                currentEventJSON.setNombre(eventoTemporal2.getSubtipoEvento());
                if (eventoTemporal2.getEstablecimientoId() > 0) { // Importado de servidor
                    EstablecimientoEventoJSON establecimientoEvento = new EstablecimientoEventoJSON();
                    establecimientoEvento.setEstablecimientoId(eventoTemporal2.getEstablecimientoId());
                    establecimientoEvento.setName(eventoTemporal2.getLugar());
                    establecimientoEvento.setLocalidadId(eventoTemporal2.getLocalidadId());
                    establecimientoEvento.setLocalidad(eventoTemporal2.getLocalidad());
                    currentEventJSON.setEstablecimiento(establecimientoEvento);
                } else if (eventoTemporal2.getEstablecimientoId() < 0) { // Historico del cazador
                    EstablecimientoEventoJSON establecimientoEvento = dataManager.recuperarEstablecimientoEventoCazador(context, eventoTemporal2.getEstablecimientoId());
                    if (establecimientoEvento != null) {
                        establecimientoEvento.setEstablecimientoId(0);
                        currentEventJSON.setEstablecimiento(establecimientoEvento);
                    }
                } else { // Sin establecimiento asignado (id 0).
                    EstablecimientoEventoJSON establecimientoEvento = new EstablecimientoEventoJSON();
                    establecimientoEvento.setEstablecimientoId(eventoTemporal2.getEstablecimientoId());
                    currentEventJSON.setEstablecimiento(establecimientoEvento);
                }
            }
        }

        // Puestos de montería.
        if (tipoEventoId == 1 && subtipoEventoId == 3) {
            // Montería (type 1, subtype 3) reads its stands from PuestoMonteriaDbHelper, which has
            // armada and tiradero types and no moment. The other type-1 subtypes and type 4 use
            // PuestoOtherDbHelper, which has a name and a moment type but sends 0 for armada and
            // tiradero. Type 3 sends no stands. The field is set only when there is at least one
            // stand.
            PuestoMonteriaDbHelper puestoMonteriaDbHelper = PuestoMonteriaDbHelper.getInstance(context);
            List<PuestoMonteria> listPuestosMonteria = puestoMonteriaDbHelper.getListPuestos(context, tipoEventoId, eventoId);
            if (listPuestosMonteria != null && listPuestosMonteria.size() > 0) {
                ArrayList<PuestoJSON> listPuestosMonteriaJSON = new ArrayList<>();
                PuestoJSON puestoMonteriaJSON;
                for (PuestoMonteria puestoMonteria : listPuestosMonteria) {
                    puestoMonteriaJSON = new PuestoJSON();
                    // The local stand id is sent as puestoIdGenerated. Start and end hours are
                    // stored as epoch milliseconds and wrapped in Date objects.
                    puestoMonteriaJSON.setPuestoIdGenerated(puestoMonteria.getStandId());
                    puestoMonteriaJSON.setArmada(puestoMonteria.getArmada());
                    puestoMonteriaJSON.setTipoArmadaId(puestoMonteria.getArmadaType());
                    puestoMonteriaJSON.setTipoTiraderoId(puestoMonteria.getTiraderoType());
                    puestoMonteriaJSON.setHoraInicio(new Date(puestoMonteria.getHoraInicio()));
                    puestoMonteriaJSON.setHoraFin(new Date(puestoMonteria.getHoraFin()));
                    puestoMonteriaJSON.setMomentoPuestoId(0); // No tiene.
                    // The stand number is narrowed from long to int, and coordinates go through
                    // GlobalCustomUtil.formatDouble, as for markers.
                    puestoMonteriaJSON.setNumeroPuesto((int) puestoMonteria.getPuestoNumber());
                    puestoMonteriaJSON.setPuestoElevado(puestoMonteria.isElevated());
                    puestoMonteriaJSON.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(puestoMonteria.getLatLng().latitude));
                    puestoMonteriaJSON.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(puestoMonteria.getLatLng().longitude));
                    puestoMonteriaJSON.setAltitud((float) puestoMonteria.getAltitude());
                    puestoMonteriaJSON.setObservaciones(puestoMonteria.getDescription());
                    listPuestosMonteriaJSON.add(puestoMonteriaJSON);
                }
                currentEventJSON.setPuesto(listPuestosMonteriaJSON);
            }
        } else if (tipoEventoId == 1 || tipoEventoId == 4) { // OJO: Si se añaden a otros eventos, sacar el dbHelper fuera!
            PuestoOtherDbHelper puestoOtherDbHelper = PuestoOtherDbHelper.getInstance(context);
            List<PuestoOther> listPuestosOther = puestoOtherDbHelper.getListPuestos(context, tipoEventoId, eventoId);
            if (listPuestosOther != null && listPuestosOther.size() > 0) {
                ArrayList<PuestoJSON> listPuestosOtherJSON = new ArrayList<>();
                PuestoJSON puestoOtherJSON;
                for (PuestoOther puestoOther : listPuestosOther) {
                    puestoOtherJSON = new PuestoJSON();
                    puestoOtherJSON.setPuestoIdGenerated(puestoOther.getStandId());
                    puestoOtherJSON.setTipoArmadaId(0); // No tiene.
                    puestoOtherJSON.setTipoTiraderoId(0); // No tiene.
                    puestoOtherJSON.setHoraInicio(new Date(puestoOther.getHoraInicio()));
                    puestoOtherJSON.setHoraFin(new Date(puestoOther.getHoraFin()));
                    puestoOtherJSON.setMomentoPuestoId(puestoOther.getMomentType());
                    puestoOtherJSON.setNombrePuesto(puestoOther.getName());
                    puestoOtherJSON.setNumeroPuesto((int) puestoOther.getPuestoNumber());
                    puestoOtherJSON.setPuestoElevado(puestoOther.isElevated());
                    puestoOtherJSON.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(puestoOther.getLatLng().latitude));
                    puestoOtherJSON.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(puestoOther.getLatLng().longitude));
                    puestoOtherJSON.setAltitud((float) puestoOther.getAltitude());
                    puestoOtherJSON.setObservaciones(puestoOther.getDescription());
                    listPuestosOtherJSON.add(puestoOtherJSON);
                }
                currentEventJSON.setPuesto(listPuestosOtherJSON);
            }
        }

        // Experiencias.
        ExperienciasDbHelper experienciasDbHelper = ExperienciasDbHelper.getInstance(context);
        // Crónica and anécdotas are sent for every event type when a row exists. Without a row,
        // both fields stay unset.
        Experiencias experiencias = experienciasDbHelper.getExperiencias(context, tipoEventoId, eventoId);
        if (experiencias != null) {
            currentEventJSON.setCronicaText(experiencias.getCronicas());
            currentEventJSON.setAnecdotasText(experiencias.getAnecdotas());
        }

        // Metereología.
        if (tipoEventoId == 1 || tipoEventoId == 4) {
            // Only types 1 and 4 carry weather. Each non-zero field is shifted by its own fixed
            // offset (3, 9, 18, 27 and 35, in the order below), and a zero field is left unset, so
            // 0 means no value. For example, viento 2 is sent as 20 and viento 0 is omitted. A
            // weather object is attached whenever a row exists, even if all its fields were zero.
            MetereologiaDbHelper metereologiaDbHelper = MetereologiaDbHelper.getInstance(context);
            Metereologia metereologia = metereologiaDbHelper.getMetereologia(context, tipoEventoId, eventoId);
            if (metereologia != null) {
                MeteorologiaJSON meteorologiaJSON = new MeteorologiaJSON();
                if (metereologia.getEstadoCielo() != 0) {
                    meteorologiaJSON.setEstadoCielo(metereologia.getEstadoCielo());
                }
                if (metereologia.getTemperatura() != 0) {
                    meteorologiaJSON.setTemperatura(metereologia.getTemperatura() + 3);
                }
                if (metereologia.getPrecipitaciones() != 0) {
                    meteorologiaJSON.setPrecipitaciones(metereologia.getPrecipitaciones() + 9);
                }
                if (metereologia.getViento() != 0) {
                    meteorologiaJSON.setViento(metereologia.getViento() + 18);
                }
                if (metereologia.getFaseLunar() != 0) {
                    meteorologiaJSON.setFaseLunar(metereologia.getFaseLunar() + 27);
                }
                if (metereologia.getVisibilidad() != 0) {
                    meteorologiaJSON.setVisibilidad(metereologia.getVisibilidad() + 35);
                }
                currentEventJSON.setMeteorologia(meteorologiaJSON);
            }
        }

        // Efectividad.
        if (tipoEventoId == 1) {
            // Effectiveness, ammunition, weapons, equipment, animals and the caza data are type 1
            // only. Each count is sent only when it is non-zero, and each list only when it is
            // non-null and non-empty, so a missing value and a zero look the same in the JSON.
            EfectividadEventoDbHelper efectividadEventoDbHelper = EfectividadEventoDbHelper.getInstance(context);
            EfectividadEvento efectividadEvento = efectividadEventoDbHelper.getEfectividadEvento(context, tipoEventoId, eventoId);
            if (efectividadEvento != null) {
                if (efectividadEvento.getNumeroAciertos() != 0) {
                    currentEventJSON.setNumeroAciertos(efectividadEvento.getNumeroAciertos());
                }
                if (efectividadEvento.getNumeroDobletes() != 0) {
                    currentEventJSON.setNumeroDobletes(efectividadEvento.getNumeroDobletes());
                }
                if (efectividadEvento.getNumeroTripletes() != 0) {
                    currentEventJSON.setNumeroTripletes(efectividadEvento.getNumeroTripletes());
                }
            }
            // Munición usada.
            MunicionUsadaEventoDbHelper municionUsadaEventoDbHelper = MunicionUsadaEventoDbHelper.getInstance(context);
            ArrayList<MunicionUsadaEvento> listMunicionUsadaEvento = municionUsadaEventoDbHelper.getMunicionUsadaEvento(context, tipoEventoId, eventoId);
            if (listMunicionUsadaEvento != null && !listMunicionUsadaEvento.isEmpty()) {
                ArrayList<MunicionesCaceriaJSON> listMunicionesCaceriaJSON = new ArrayList<>();
                MunicionesCaceriaJSON municionesCaceriaJSON;
                for (MunicionUsadaEvento municionUsadaEvento : listMunicionUsadaEvento) {
                    // Each ammunition row is converted by the JSON model's own factory method. The
                    // list is attached only after every row has been converted.
                    municionesCaceriaJSON = MunicionesCaceriaJSON.createMunicionesCaceriaJSONFromMunicionUsadaEvento(municionUsadaEvento);
                    listMunicionesCaceriaJSON.add(municionesCaceriaJSON);
                }
                currentEventJSON.setMunicionesCaceria(listMunicionesCaceriaJSON);
            }
            // Armas usadas.
            ArmasUsadasEventoDbHelper armasUsadasEventoDbHelper = ArmasUsadasEventoDbHelper.getInstance(context);
            List<Long> listArmasUsadasEventoIds = armasUsadasEventoDbHelper.getArrayArmasUsadasEvento(context, tipoEventoId, eventoId);
            if (listArmasUsadasEventoIds != null && !listArmasUsadasEventoIds.isEmpty()) {
                currentEventJSON.setArmasIds(listArmasUsadasEventoIds);
            }
            // Equipamientos usados.
            EquipamientosUsadosEventoDbHelper equipamientosUsadosEventoDbHelper = EquipamientosUsadosEventoDbHelper.getInstance(context);
            List<Long> listEquipamientosUsadosEventoIds = equipamientosUsadosEventoDbHelper.getArrayEquipamientosUsadosEvento(context, tipoEventoId, eventoId);
            if (listEquipamientosUsadosEventoIds != null && !listEquipamientosUsadosEventoIds.isEmpty()) {
                currentEventJSON.setEquipamientosIds(listEquipamientosUsadosEventoIds);
            }
            // Animales usados.
            AnimalesUsadosEventoDbHelper animalesUsadosEventoDbHelper = AnimalesUsadosEventoDbHelper.getInstance(context);
            List<Long> listAnimalesUsadosEventoIds = animalesUsadosEventoDbHelper.getArrayAnimalesUsadosEvento(context, tipoEventoId, eventoId);
            if (listAnimalesUsadosEventoIds != null && !listAnimalesUsadosEventoIds.isEmpty()) {
                currentEventJSON.setAnimalesIds(listAnimalesUsadosEventoIds);
            }

            // Datos caceria.
            DatosCaceriaDbHelper datosEventoCaceriaDbHelper = DatosCaceriaDbHelper.getInstance(context);
            // The caza data fill organizer, group and species fields. For an ojeo, the Tomelo
            // block near the end can overwrite those same fields from the ojeo basic data.
            DatosCaceria datosEventoCaceria = datosEventoCaceriaDbHelper.getDatosCaceria(context, tipoEventoId, eventoId);
            if (datosEventoCaceria != null) {
                currentEventJSON.setNumeroCazadores(datosEventoCaceria.getNumeroCazadores());
                currentEventJSON.setNumeroArmadas(datosEventoCaceria.getNumeroArmadas());
                currentEventJSON.setCazadoresEnMano(datosEventoCaceria.getCazadoresEnMano());
                currentEventJSON.setNumeroRehalas(datosEventoCaceria.getNumeroRehalas());
                currentEventJSON.setSuperficieCazada(datosEventoCaceria.getSuperficieCazada());
                currentEventJSON.setSubespecieCinegeticaId(datosEventoCaceria.getSubespecieCinegeticaId());
                currentEventJSON.setOrganizador(datosEventoCaceria.getOrganizador());
                currentEventJSON.setOrganicaId(datosEventoCaceria.getOrganicaId());
                currentEventJSON.setGrupoEmisorId(datosEventoCaceria.getGrupoEmisorId());
                currentEventJSON.setOrganismoOficialId(datosEventoCaceria.getOrganismoOficialId());
                currentEventJSON.setGrupoCazador(datosEventoCaceria.getGrupoCazador());
                currentEventJSON.setGrupoCazadorId(datosEventoCaceria.getGrupoCazadorId());
                currentEventJSON.setAsGestor(datosEventoCaceria.isAsGestor());
                currentEventJSON.setAsCompanion(datosEventoCaceria.isAsCompanion());
            }
        } else if (tipoEventoId == 4) {
            // Datos observacion
            DatosObservacionDbHelper datosObservacionDbHelper = DatosObservacionDbHelper.getInstance(context);
            // Observations (type 4) and other events (type 3) send only the participant count and
            // the hunter group, each from its own table, when a row exists.
            DatosObservacion datosObservacion = datosObservacionDbHelper.getDatosObservacion(context, tipoEventoId, eventoId);
            if (datosObservacion != null) {
                currentEventJSON.setNumeroParticipantes(datosObservacion.getNumeroParticipantes());
                currentEventJSON.setGrupoCazador(datosObservacion.getGrupoCazador());
                currentEventJSON.setGrupoCazadorId(datosObservacion.getGrupoCazadorId());
            }
        } else if (tipoEventoId == 3) {
            // Datos otros eventos
            DatosOtroEventoDbHelper datosOtroEventoDbHelper = DatosOtroEventoDbHelper.getInstance(context);
            DatosOtroEvento datosOtroEvento = datosOtroEventoDbHelper.getDatosOtroEvento(context, tipoEventoId, eventoId);
            if (datosOtroEvento != null) {
                currentEventJSON.setNumeroParticipantes(datosOtroEvento.getNumeroParticipantes());
                currentEventJSON.setGrupoCazador(datosOtroEvento.getGrupoCazador());
                currentEventJSON.setGrupoCazadorId(datosOtroEvento.getGrupoCazadorId());
            }
        }

        // Personas del evento
        PersonasEventoDbHelper personasEventoDbHelper = PersonasEventoDbHelper.getInstance(context);
        // The people of the event are sent for every type, each converted by the JSON model's
        // factory. An empty or missing list leaves the field unset.
        ArrayList<PersonaEvento> personasEvento = personasEventoDbHelper.getPersonasEvento(context, tipoEventoId, eventoId);
        if (personasEvento != null && !personasEvento.isEmpty()) {
            ArrayList<PersonasEventoJSON> personasEventoJSON = new ArrayList<>();
            PersonasEventoJSON personaEventoJSON;
            for (PersonaEvento persona : personasEvento) {
                personaEventoJSON = PersonasEventoJSON.createPersonasEventoJSONFromPersonaEvento(persona);
                personasEventoJSON.add(personaEventoJSON);
            }
            currentEventJSON.setPersonas(personasEventoJSON);
        }

        // Gastos
        GastosDbHelper gastosDbHelper = GastosDbHelper.getInstance(context);
        // The GastosEventoJSON is always built but only attached when a Gastos row exists. Without
        // a row the event carries no expenses at all.
        Gastos gastos = gastosDbHelper.getGastos(context, tipoEventoId, eventoId);
        GastosEventoJSON gastosEventoJSON = new GastosEventoJSON();
        if (gastos != null) {
            if (tipoEventoId == 1 || tipoEventoId == 3) {
                // The acquisition form is 1 when the cost is above 0, otherwise 2 when there are
                // permission ids, otherwise 3; it applies to types 1 and 3 only. For example, a
                // null cost with permissions [5, 9] gives 2, and a cost of 0.0 with no permissions
                // gives 3. A null cost is sent as 0.0.
                gastosEventoJSON.setFormaAdquisicionId((gastos.getCoste() != null && gastos.getCoste() > 0) ? 1 : (gastos.getPermissionIds().length != 0) ? 2 : 3);
                gastosEventoJSON.setCosteEvento((gastos.getCoste() != null) ? gastos.getCoste() : 0.0);
            }
            // Permission ids are copied from a long array into a list of Long, only for type 1 and
            // only when there is at least one.
            if (tipoEventoId == 1 && gastos.getPermissionIds().length > 0) {
                ArrayList<Long> derechosIds = new ArrayList<>();
                for (long item : gastos.getPermissionIds()) {
                    derechosIds.add(item);
                }
                gastosEventoJSON.setDerechosIds(derechosIds);
            }
            // The cost categories are stored as strings. Each goes through Numeros.parseDoubleOr0
            // before sending, for every event type that has a Gastos row.
            gastosEventoJSON.setCosteTransporte(Numeros.parseDoubleOr0(gastos.getTransporte()));
            gastosEventoJSON.setCosteAlojamiento(Numeros.parseDoubleOr0(gastos.getAlojamiento()));
            gastosEventoJSON.setCosteComidas(Numeros.parseDoubleOr0(gastos.getComidas()));
            gastosEventoJSON.setCostePersonas(Numeros.parseDoubleOr0(gastos.getPersonas()));
            gastosEventoJSON.setCostePropinas(Numeros.parseDoubleOr0(gastos.getPropinas()));
            gastosEventoJSON.setCosteOtros(Numeros.parseDoubleOr0(gastos.getOtrosGastos()));
            currentEventJSON.setGastos(gastosEventoJSON);
        }

        // Identificar cruces entre FileMobileTemp y los Markers para definir si un marcador tiene fotos en sus spots
        if (tipoEventoId == 1 || tipoEventoId == 4) {
            // Markers are split by cross-checking them against the event's unsent files (flag
            // false). A marker with such a file is flagged in the markers table through
            // updateHasPhotosMarker and left out of the plain list, so it travels only in phase 1.
            // For example, markers 10 and 11 with a pending file for 11 give a list holding only
            // 10, and 11 is flagged. This write happens whenever buildEvent runs.
            ArrayList<FileMobileTemp> notYetFileMobilesTemp = fileMobileTempDB.getFilesMobileTempByEventId(context, false, tipoEventoId, eventoId);
            ArrayList<Marker> listMarkers = markersDB.getMarkersByEventId(context, tipoEventoId, eventoId);
            ArrayList<MarcadorJSON> listMarcadoresJSON = new ArrayList<>();
            // The marcadores field is set whenever the event has markers, even if every one of
            // them had files and the list ends up empty.
            if (listMarkers.size() > 0) {
                MarcadorJSON marcadorJSON;
                for (Marker marker : listMarkers) {
                    marcadorJSON = new MarcadorJSON();
                    marcadorJSON.setMarcadorIdGenerated(marker.getMarkerId());
                    marcadorJSON.setManchaId(marker.getManchaId());
                    marcadorJSON.setTipoMarcadorId(marker.getTipoMarcadorId());
                    marcadorJSON.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
                    marcadorJSON.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
                    marcadorJSON.setFechaUltimaActualizacion(new Date(marker.getTime()));
                    marcadorJSON.setRealimentado(false);
                    marcadorJSON.setDesactivado(marker.isDesactivado());
                    marcadorJSON.setSharableFriend(marker.isSharableFriend());
                    marcadorJSON.setSharableGroup(marker.isSharableGroup());
                    marcadorJSON.setSharableCode(marker.isSharableCode());
                    marcadorJSON.setFavorito(marker.isFavorito());
                    marcadorJSON.setAltitud((float) marker.getAltitude());
                    marcadorJSON.setObservaciones(marker.getDescription());
                    // Se comprueba si tiene fotos o no
                    boolean hasFiles = false;
                    if (notYetFileMobilesTemp != null && !notYetFileMobilesTemp.isEmpty()) {
                        for (FileMobileTemp fileMobileTemp : notYetFileMobilesTemp) {
                            // The inner loop stops at the first matching file, so a marker with
                            // several files is flagged once and excluded once.
                            if (fileMobileTemp.getMarkerId() == marker.getMarkerId()) {
                                hasFiles = true;
                                // Se marca en la BDD que el marcador tiene fotos.
                                markersDB.updateHasPhotosMarker(context, marker.getMarkerId(), true);
                                break;
                            }
                        }
                    }
                    // Los marcadores con fotos se envían aparte como marcadores multimedia.
                    if (!hasFiles) {
                        listMarcadoresJSON.add(marcadorJSON);
                    }
                }
                currentEventJSON.setMarcadores(listMarcadoresJSON);
            }
        }

        // Resultados de Caza/Observación.
        if (tipoEventoId == 1) {
            // Subtype 7 sends only its own result table. The personal, global and trophy blocks
            // below run for the other type-1 subtypes.
            if (subtipoEventoId == 7) { // Caza menor con reclamo
                CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDbHelper = CazaMenorReclamoResultsDbHelper.getInstance(context);
                ArrayList<CazaMenorReclamoResult> resultados = cazaMenorReclamoResultsDbHelper.getCazaMenorReclamoResults(context, tipoEventoId, eventoId);

                ArrayList<ResultadosCazaMenorReclamoJSON> listResultadosJSON = new ArrayList<>();
                if (resultados.size() > 0) {
                    for (CazaMenorReclamoResult item : resultados) {
                        ResultadosCazaMenorReclamoJSON itemJSON = new ResultadosCazaMenorReclamoJSON();
                        itemJSON.setAnimalId(item.getAnimalId());
                        itemJSON.setStandId(item.getStandId());
                        itemJSON.setPuestoId(item.getPuestoId());
                        // Index 0 to 4 of each row map to machos cobrados, hembras cobradas,
                        // erradas, indultadas and total, so every row's array needs at least five
                        // entries.
                        int[] items = item.getItems();
                        itemJSON.setMachosCobrados(items[0]);
                        itemJSON.setHembrasCobradas(items[1]);
                        itemJSON.setErradas(items[2]);
                        itemJSON.setIndultadas(items[3]);
                        itemJSON.setTotal(items[4]);
                        listResultadosJSON.add(itemJSON);
                    }
                    currentEventJSON.setResultadosCazaMenorReclamo(listResultadosJSON);
                }
            } else {
                // The other type-1 subtypes send personal and global results from two tables that
                // share the HuntingResult model. Only sexo 1 is sent as macho; any other value is
                // sent as not macho.
                PersonalHuntingResultsDbHelper personalHuntingResultsDbHelper = PersonalHuntingResultsDbHelper.getInstance(context);
                ArrayList<HuntingResult> listHuntingResults = personalHuntingResultsDbHelper.getHuntingResults(context, tipoEventoId, eventoId);

                ArrayList<ResultadosPersonalesJSON> listHuntingResultsPersonalesJSON = new ArrayList<>();
                if (listHuntingResults.size() > 0) {
                    ResultadosPersonalesJSON huntingResultsPersonalesJSON;
                    for (HuntingResult huntingResult : listHuntingResults) {
                        huntingResultsPersonalesJSON = new ResultadosPersonalesJSON();
                        huntingResultsPersonalesJSON.setSubespecieCinegeticaId(huntingResult.getSubespecieCinegeticaId());
                        huntingResultsPersonalesJSON.setMacho(huntingResult.getSexo() == 1);
                        // Personal items 0 to 4 map to vistos, tirados, perdidos, cobrados and
                        // capturados. The global block below reads the same positions as
                        // selectivos, bronces, platas, oros and cobrados.
                        int[] items = huntingResult.getItems();
                        huntingResultsPersonalesJSON.setNumeroVistos(items[0]);
                        huntingResultsPersonalesJSON.setNumeroTirados(items[1]);
                        huntingResultsPersonalesJSON.setNumeroPerdidos(items[2]);
                        huntingResultsPersonalesJSON.setNumeroCobrados(items[3]);
                        huntingResultsPersonalesJSON.setNumeroCapturados(items[4]);
                        listHuntingResultsPersonalesJSON.add(huntingResultsPersonalesJSON);
                    }
                    currentEventJSON.setResultadosPersonales(listHuntingResultsPersonalesJSON);
                }

                GlobalHuntingResultsDbHelper globalHuntingResultsDbHelper = GlobalHuntingResultsDbHelper.getInstance(context);
                ArrayList<HuntingResult> listHuntingGlobalResults = globalHuntingResultsDbHelper.getHuntingResults(context, tipoEventoId, eventoId);

                ArrayList<ResultadosGlobalesJSON> listHuntingResultsGlobalesJSON = new ArrayList<>();
                if (listHuntingGlobalResults.size() > 0) {
                    ResultadosGlobalesJSON huntingResultsGlobalesJSON;
                    for (HuntingResult huntingResult : listHuntingGlobalResults) {
                        huntingResultsGlobalesJSON = new ResultadosGlobalesJSON();
                        huntingResultsGlobalesJSON.setSubespecieCinegeticaId(huntingResult.getSubespecieCinegeticaId());
                        huntingResultsGlobalesJSON.setMacho(huntingResult.getSexo() == 1);
                        int[] items = huntingResult.getItems();
                        huntingResultsGlobalesJSON.setNumeroSelectivos(items[0]);
                        huntingResultsGlobalesJSON.setNumeroBronces(items[1]);
                        huntingResultsGlobalesJSON.setNumeroPlatas(items[2]);
                        huntingResultsGlobalesJSON.setNumeroOros(items[3]);
                        huntingResultsGlobalesJSON.setNumeroCobrados(items[4]);
                        listHuntingResultsGlobalesJSON.add(huntingResultsGlobalesJSON);
                    }
                    currentEventJSON.setResultadosGlobales(listHuntingResultsGlobalesJSON);
                }

                // Trofeos de la caceria
                List<TrofeoEventoJSON> listTrofeosEvento = dataManager.recuperarTrofeosMobile(context);
                // recuperarTrofeosMobile takes no event id, so the loop keeps only trophies whose
                // caceriaId equals this eventoId. The trofeos field is set whenever any trophy
                // exists on the phone, so it can be an empty list when none belong to this event.
                ArrayList<TrofeoJSON> listTrofeosJSON = new ArrayList<>();
                if (listTrofeosEvento.size() > 0) {
                    TrofeoJSON trofeoJSON;
                    for (TrofeoEventoJSON trofeoEvento : listTrofeosEvento) {
                        if (trofeoEvento.getCaceriaId() == eventoId) {
                            trofeoJSON = new TrofeoJSON();
                            trofeoJSON.setSubespecieCinegeticaId(trofeoEvento.getSubespecieCinegeticaId());
                            trofeoJSON.setMacho(trofeoEvento.getSexo() == 1);
                            trofeoJSON.setNombreTrofeo(trofeoEvento.getAlias());
                            trofeoJSON.setPeso(trofeoEvento.getPeso());
                            trofeoJSON.setEdad(trofeoEvento.getEdadEstimada());
                            trofeoJSON.setPuntuacionMedicion(trofeoEvento.getPuntuacionMedicion());
                            trofeoJSON.setTipoTrofeoMedicionId(trofeoEvento.getTipoTrofeoMedicionId());
                            trofeoJSON.setNonTipycalMedicion(trofeoEvento.isNonTipycalMedicion());
                            trofeoJSON.setDistancia(trofeoEvento.getDistancia());
                            trofeoJSON.setLance(trofeoEvento.getLance());
                            listTrofeosJSON.add(trofeoJSON);
                        }
                    }
                    currentEventJSON.setTrofeos(listTrofeosJSON);
                }
            }
        } else if (tipoEventoId == 4) {
            // Observation results carry a time, species, activity, observations, and stand and
            // marker references. getItems(false, false) yields eleven counts, read by index from
            // machos jóvenes through totalVistos. The list is attached only when there is at least
            // one result.
            SightingResultsDbHelper sightingResultsDbHelper = SightingResultsDbHelper.getInstance(context);
            ArrayList<SightingResult> listSightingResults = sightingResultsDbHelper.getSightingResults(context, tipoEventoId, eventoId);
            ArrayList<ResultadosSightingJSON> listResultadosJSON = new ArrayList<>();
            if (listSightingResults.size() > 0) {
                for (SightingResult item : listSightingResults) {
                    ResultadosSightingJSON itemJSON = new ResultadosSightingJSON();
                    itemJSON.setHora(new Date(item.getTime()));
                    itemJSON.setSubespecieCinegeticaId(item.getSubespecieCinegeticaId());
                    itemJSON.setActividadId(item.getActividadId());
                    itemJSON.setObservaciones(item.getObservaciones());
                    itemJSON.setStandId(item.getStandId());
                    itemJSON.setPuestoId(item.getPuestoId());
                    itemJSON.setMarkerId(item.getMarkerId());
                    itemJSON.setMarcadorId(item.getMarcadorId());
                    int[] items = item.getItems(false, false);
                    itemJSON.setMachosJovenes(items[0]);
                    itemJSON.setMachosSelectivos(items[1]);
                    itemJSON.setMachosTrofeo(items[2]);
                    itemJSON.setMachosVistos(items[3]);
                    itemJSON.setHembrasJovenes(items[4]);
                    itemJSON.setHembrasSelectivas(items[5]);
                    itemJSON.setHembrasTrofeo(items[6]);
                    itemJSON.setHembrasVistas(items[7]);
                    itemJSON.setCrias(items[8]);
                    itemJSON.setSinIdentificar(items[9]);
                    itemJSON.setTotalVistos(items[10]);
                    listResultadosJSON.add(itemJSON);
                }
                currentEventJSON.setResultadosObservacion(listResultadosJSON);
            }
        }

        // Recorrido, dependiendo de si era un evento programado o en tiempo real.
        Date fechaDesde = null;
        // Dates come from the first source available: the CurrentEvent's start and end times (0
        // counts as absent), otherwise the server future event, otherwise the phone one. Any date
        // still missing after this is filled from the track below, for types 1 and 4.
        Date fechaHasta = null;
        if (currentEvent != null) {
            if (currentEvent.getStartTime() != 0) {
                fechaDesde = new Date(currentEvent.getStartTime());
            }
            if (currentEvent.getEndTime() != 0) {
                fechaHasta = new Date(currentEvent.getEndTime());
            }
        } else if (eventoTemporal1 != null) {
            if (eventoTemporal1.getDesde() != null) {
                fechaDesde = eventoTemporal1.getDesde();
            }
            if (eventoTemporal1.getHasta() != null) {
                fechaHasta = eventoTemporal1.getHasta();
            }
        } else if (eventoTemporal2 != null) {
            if (eventoTemporal2.getDesde() != null) {
                fechaDesde = eventoTemporal2.getDesde();
            }
            if (eventoTemporal2.getHasta() != null) {
                fechaHasta = eventoTemporal2.getHasta();
            }
        }

        // The request Gson serializes the track and, for an ojeo, the Tomelo matrix into strings
        // that are embedded as fields inside the event JSON.
        Gson gsonBuilderPeticion = APIManager.getJSONRequest();
        APIManager.getJSONResponse();

        // Only types 1 and 4 have a recorded track, so type 3 gets neither a route nor a last
        // position.
        if (tipoEventoId == 1 || tipoEventoId == 4) {
            LocationsDbHelper locationsDB = LocationsDbHelper.getInstance(context);
            ArrayList<Location> locations = locationsDB.getLocations(context, tipoEventoId, eventoId);

            RecorridoEventoJSON recorridoJSON = new RecorridoEventoJSON();

            // Primero las coordenadas, siempre que haya localizaciones.
            if (locations != null && locations.size() > 0) {
                // The list is sorted by Location's natural ordering. The first and last elements
                // after sorting are then used as the start and end of the route and as the last
                // known position.
                Collections.sort(locations);

                // Setear el recorrido del evento.
                ArrayList<double[]> listCoordenadas = new ArrayList<>();
                // Coordinates are sent as one JSON string of latitude and longitude pairs. For
                // example, two points give "[[40.1,-3.7],[40.2,-3.8]]".
                double[] coordenada;
                for (Location item : locations) {
                    coordenada = new double[2];
                    coordenada[0] = item.getLatitude();
                    coordenada[1] = item.getLongitude();
                    listCoordenadas.add(coordenada);
                }
                recorridoJSON.setRecorrido(gsonBuilderPeticion.toJson(listCoordenadas));


                // Hora de inicio y final, depende de como se completasen las cosas.
                long horaInicio = locations.get(0).getTimestamp();
                long horaFin = locations.get(locations.size() - 1).getTimestamp();
                recorridoJSON.setInicio(new Date(horaInicio));
                recorridoJSON.setFin(new Date(horaFin));

                // Only missing dates are filled, and only from non-zero timestamps; dates already
                // taken from the event or its future event are kept. For example, an event with a
                // start time and an end time of 0 keeps its start and takes its end from the last
                // location.
                if (fechaDesde == null || fechaHasta == null) {
                    Calendar calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
                    if (fechaDesde == null && horaInicio != 0) {
                        calendar.setTimeInMillis(horaInicio);
                        fechaDesde = calendar.getTime();
                    }
                    if (fechaHasta == null && horaFin != 0) {
                        calendar.setTimeInMillis(horaFin);
                        fechaHasta = calendar.getTime();
                    }
                }

                // Última posición conocida.
                Location lastLocation = locations.get(locations.size() - 1);
                // The last location sets the event's current coordinates through String.valueOf,
                // not GlobalCustomUtil.formatDouble as stands and markers do, along with the time
                // of that fix.
                if (lastLocation != null) {
                    currentEventJSON.setCoordenadasLatitud(String.valueOf(lastLocation.getLatitude()));
                    currentEventJSON.setCoordenadasLongitud(String.valueOf(lastLocation.getLongitude()));
                    currentEventJSON.setUltimaPosicionTime(new Date(lastLocation.getTimestamp()));
                }
            }

            // Duraciones y distancias calculadas a partir de la lista locations.
            recorridoJSON.setDuracionPie(GlobalCustomUtil.calculateDuracion(locations, false));
            // Durations and distances run for every type 1 or 4 event, outside the non-empty
            // check. The boolean pairs with the setter: for durations and distances, true feeds
            // the vehicle value and false the on-foot one; for climbing, true feeds ascent and
            // false descent.
            recorridoJSON.setDuracionVehiculo(GlobalCustomUtil.calculateDuracion(locations, true));

            recorridoJSON.setVehiculo(false); // Nunca estará a true.

            float distanciaTotal = GlobalCustomUtil.calculateDistanceInMeters(locations);
            float distanciaPie = GlobalCustomUtil.calculateDistanceInMeters(locations, false);
            float distanciaVehiculo = GlobalCustomUtil.calculateDistanceInMeters(locations, true);
            float distanciaSubidaPie = GlobalCustomUtil.calculateClimbingAltitudeInMeters(locations, true);
            float distanciaBajadaPie = GlobalCustomUtil.calculateClimbingAltitudeInMeters(locations, false);
            recorridoJSON.setDistanciaRecorridaTotal(distanciaTotal);
            recorridoJSON.setDistanciaRecorridaPie(distanciaPie);
            recorridoJSON.setDistanciaRecorridaVehiculo(distanciaVehiculo);
            recorridoJSON.setDistanciaAscensoPie(distanciaSubidaPie);
            recorridoJSON.setDistanciaDescensoPie(distanciaBajadaPie);

            currentEventJSON.setRecorridoEvento(recorridoJSON);
        }

        // La fecha de incio y final se tienen que poner múltiples casos (ver arriba)
        currentEventJSON.setFechaDesde(fechaDesde);
        // The dates are set only after the track block, so the fallback from location timestamps
        // is included. For type 3 they come only from the event or its future events.
        currentEventJSON.setFechaHasta(fechaHasta);

        // Tomelo (cacerías de subtipo 6, ojeo)
        if (tipoEventoId == 1 && (
                (eventoTemporal1 != null && eventoTemporal1.getSubtipoEventoId() == 6)
                        || (eventoTemporal2 != null && eventoTemporal2.getSubtipoEventoId() == 6))) {

            // The ojeo check uses the future events' subtype (6), not the subtipoEventoId
            // argument. The ojeo basic data then override species, organizer and group. A chosen
            // emitter organizer supplies its name and ids, otherwise a free-text organizer name is
            // used; a chosen group supplies its id and name, otherwise a free-text group name is
            // used. The gestor and companion flags are always overwritten when the data exist.
            OjeoDatosBasicos datosBasicos = dataManager.recuperarDatosBasicosOjeo(context, eventoId);
            if (datosBasicos != null) {
                if (datosBasicos.getEspecieCazada() != null) {
                    currentEventJSON.setSubespecieCinegeticaId(datosBasicos.getEspecieCazada().getSubespecieId());
                }
                if (datosBasicos.getEmisorOrganizador() != null) {
                    currentEventJSON.setOrganizador(datosBasicos.getEmisorOrganizador().getNombre());
                    currentEventJSON.setOrganicaId(datosBasicos.getEmisorOrganizador().getOrganicaId());
                    currentEventJSON.setGrupoEmisorId(datosBasicos.getEmisorOrganizador().getGrupoEmisorId());
                    currentEventJSON.setOrganismoOficialId(datosBasicos.getEmisorOrganizador().getOrganismoOficialId());
                } else if (datosBasicos.getOrganizador() != null) {
                    currentEventJSON.setOrganizador(datosBasicos.getOrganizador());
                }
                if (datosBasicos.getGrupoCazador() != null) {
                    currentEventJSON.setGrupoCazadorId(datosBasicos.getGrupoCazador().getGrupoId());
                    currentEventJSON.setGrupoCazador(datosBasicos.getGrupoCazador().getNombre());
                } else if (datosBasicos.getGrupoNombre() != null) {
                    currentEventJSON.setGrupoCazador(datosBasicos.getGrupoNombre());
                }
                currentEventJSON.setAsGestor(datosBasicos.isCazadorAsGestor());
                currentEventJSON.setAsCompanion(datosBasicos.isCazadorAsCompanion());
            }

            // Se rellenan los campos de los participantes (Una lista de JSONs como todos los demás)
            List<AmigoCazador> listAmigosParticipantes = dataManager.recuperarParticipantesCaceria(context, eventoId);
            // Each participant becomes a name plus a friend id. A null list gives an empty
            // participants list, which is attached only if basic data exist.
            ParticipanteOjeoJSON participanteOjeoJSON;
            ArrayList<ParticipanteOjeoJSON> listParticipantes = new ArrayList<>();
            if (listAmigosParticipantes != null) {
                for (int i = 0; i < listAmigosParticipantes.size(); i++) {
                    participanteOjeoJSON = new ParticipanteOjeoJSON();
                    participanteOjeoJSON.setNombre(listAmigosParticipantes.get(i).getNombreCompleto());
                    participanteOjeoJSON.setAmigoId(listAmigosParticipantes.get(i).getAmigoId());
                    listParticipantes.add(participanteOjeoJSON);
                }
            }

            // Recuperar todos los datos del Tomelo.
            dataManager.recuperarPerfilCazador(context).isTomeloNoClasico();
            // Both result matrices are loaded for this event. The global one is serialized below,
            // and the personal one is summed row by row.
            int[][] resultadosOjeos = dataManager.recuperarOjeoResults(context, eventoId);
            int[][] resultadosOjeosPersonales = dataManager.recuperarOjeoPersonalResults(context, eventoId);

            // The TomeloJSON is attached even when no basic data exist; in that case it carries
            // only its defaults.
            TomeloJSON tomeloJSON = new TomeloJSON();
            if (datosBasicos != null) {
                tomeloJSON.setCazadorAsGestor(datosBasicos.isCazadorAsGestor());
                tomeloJSON.setCazadorAsCompanion(datosBasicos.isCazadorAsCompanion());
                tomeloJSON.setNumeroPuestos(datosBasicos.getNumeroPuestos());
                tomeloJSON.setNumeroOjeos(datosBasicos.getNumeroOjeos());
                // indexCazador is zero-based, so the hunter at index 0 is sent as puesto 1.
                tomeloJSON.setNumeroPuestoCazador(datosBasicos.getIndexCazador() + 1);

                // The global results go through Tomelo.trasponerArray with the stand and ojeo
                // counts, and the result is serialized to a string field.
                tomeloJSON.setTomeloResultados(gsonBuilderPeticion.toJson(Tomelo.trasponerArray(datosBasicos.getNumeroPuestos(), datosBasicos.getNumeroOjeos(), resultadosOjeos)));
                tomeloJSON.setParticipantes(listParticipantes);

                int [] personal;
                int aciertosPerdis = 0;
                int fallos = 0;
                int perdicesTiradas = 0;
                int perdicesCazadas = 0;

                // Sums the four personal columns over the first numeroOjeos rows, so
                // resultadosOjeosPersonales needs at least that many rows of four values. For
                // example, rows [2,1,3,2] and [1,0,1,1] give 3, 1, 4 and 3.
                for (int i = 0; i < datosBasicos.getNumeroOjeos(); i++) {
                    personal = resultadosOjeosPersonales[i];
                    aciertosPerdis = aciertosPerdis + personal[0];
                    fallos += personal[1];
                    perdicesTiradas += personal[2];
                    perdicesCazadas += personal[3];
                }

                // The column 0 total goes to numeroTirosPerdicesGlobal, column 1 to
                // numeroTirosPerdices, column 2 to perdicesTiradas and column 3 to
                // perdicesCazadas.
                tomeloJSON.setNumeroTirosPerdicesGlobal(aciertosPerdis);
                tomeloJSON.setNumeroTirosPerdices(fallos);
                tomeloJSON.setPerdicesTiradas(perdicesTiradas);
                tomeloJSON.setPerdicesCazadas(perdicesCazadas);
            }
            currentEventJSON.setTomelo(tomeloJSON);
        }

        return currentEventJSON;
    }

    /**
     * Envía el evento de la posición indicada, continuando desde la fase en la que se quedó su envío.
     */
    private void sendEvent(int index) {
        // Each call starts a new background HandlerThread and runs the phase dispatch there, so
        // buildEvent's database reads and the first network call happen off the thread that
        // scheduled the event.
        HandlerThread handlerThread = new HandlerThread("SendEventResultsService", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        Handler threadHandler = new Handler(handlerThread.getLooper());
        threadHandler.post(new Runnable() {
            @Override
            public void run() {

                // Primero hay que mirar que le toca enviar al evento, si modificar (editar o completar) o modificar fotos.
                if (currentEventsToSend == null || currentEventsToSend.size() <= index) {
                    // An index past the list or a null entry ends the whole service with a failure
                    // broadcast. It does not go through sentKOCallback, so no status is marked and
                    // no retry is scheduled.
                    stopServiceAndBroadcast(false);
                    return; //////////////////////////////////////////////////// CORTE ////////////////////
                }

                CurrentEvent currentEventToSend = currentEventsToSend.get(index);
                if (currentEventToSend == null) {
                    stopServiceAndBroadcast(false);
                    return; //////////////////////////////////////////////////// CORTE ////////////////////
                }

                // currentEventToSendState Cacheado, null si no hay ninguno.
                ToSendEventState currentEventToSendState = toSendEventsCache.get(SendEventResultsService.this, new ToSendEventState(currentEventToSend.getTipoEventoId(), currentEventToSend.getEventoId()));

                // The JSON is rebuilt on every attempt, even when resuming at phase 1 or 2,
                // because the later phases read its type and coto id. Building it also flags
                // markers with pending files. The cached state was looked up just above with a
                // fresh ToSendEventState key made from type and id.
                EventoEnCursoJSON currentEventJSON = buildEvent(index);
                // Evento futuro creado en el móvil, si lo hay.
                EventoFuturo eventoTemporal = dataManager.recuperarEventoFuturoMobile(SendEventResultsService.this, currentEventToSend.getTipoEventoId(), currentEventToSend.getSubtipoEventoId(), currentEventToSend.getEventoId());

                // Estados: 0 enviar evento, 1 enviar marcadores con fotos, 2 enviar fotos.
                // Si es nulo, aún no se ha empezado a enviar.
                if (currentEventToSendState == null) {
                    // A new state starts at phase 0 and is stored before the upload, so an attempt
                    // interrupted here starts again at phase 0. A stored phase other than 0, 1 or
                    // 2 dispatches nothing and leaves the event's status at 0.
                    currentEventToSendState = new ToSendEventState(currentEventToSend.getTipoEventoId(), currentEventToSend.getEventoId());
                    currentEventToSendState.setState(0);
                    toSendEventsCache.add(SendEventResultsService.this, currentEventToSendState);
                    sendEvent(index, currentEventToSendState, currentEventJSON, eventoTemporal);
                } else {
                    if (currentEventToSendState.getState() == 0) {
                        sendEvent(index, currentEventToSendState, currentEventJSON, eventoTemporal);
                    } else if (currentEventToSendState.getState() == 1) {
                        sendMarkersWithPhotos(index, currentEventToSendState, currentEventJSON, eventoTemporal);
                    }else if (currentEventToSendState.getState() == 2) {
                        sendPhotos(index, currentEventToSendState, currentEventJSON, eventoTemporal);
                    }
                }
            }
        });
    }

    /**
     * Phase 0 posts the event JSON with the hunter id from the profile, flagging whether a
     * phone-created future event exists. A status of 0 moves the state to 1 and stores the
     * generated id: the server's new id for a phone-created event, the local id otherwise. It then
     * saves the state and calls sendMarkersWithPhotos from the callback. Any other status, or an
     * error, goes to sentKOCallback for this index.
     */
    private void sendEvent(final int index, final ToSendEventState currentEventToSendState, final EventoEnCursoJSON currentEventJSON, final EventoFuturo eventoTemporal) {

        final Gson gsonBuilderPeticion = APIManager.getJSONRequest();
        APIManager.getJSONResponse();

        long cazadorId = dataManager.recuperarPerfilCazador(this).getCazadorId();
        apiManager.sendFinishedEvent(this, cazadorId, eventoTemporal != null, gsonBuilderPeticion.toJson(currentEventJSON, EventoEnCursoJSON.class), new UploadEventCallback() {
            @Override
            public void onError(Exception e) {
                sentKOCallback(e, index);
            }

            @Override
            public void onRespuesta(UploadEventResponse uploadEventResponse) {
                // Puede ser 0 o no. Si es 0 todo ha ido bien.
                if (uploadEventResponse.getStatus() == 0) {
                    currentEventToSendState.setState(1);
                    if (eventoTemporal != null) {
                        currentEventToSendState.setGeneratedEventoId(uploadEventResponse.getEventoId());
                    } else {
                        currentEventToSendState.setGeneratedEventoId(currentEventJSON.getEventoId());
                    }
                    // The state is saved before the next phase starts, so a failure in phase 1
                    // retries from phase 1 without sending the event again.
                    toSendEventsCache.modify(SendEventResultsService.this, currentEventToSendState, currentEventToSendState);

                    // Si todo ha ido bien, llamar a subir marcadores con fotos.
                    sendMarkersWithPhotos(index, currentEventToSendState, currentEventJSON, eventoTemporal);
                } else {
                    // The server status becomes part of the exception message that sentKOCallback
                    // records in Crashlytics.
                    Exception e = new Exception("Bad status from server: " + uploadEventResponse.getStatus());
                    sentKOCallback(e, index);
                }
            }
        });
    }

    /**
     * Phase 1 sends the markers with photos. It needs the generated event id stored by phase 0 and
     * the coto id from the JSON rebuilt for this attempt.
     */
    private void sendMarkersWithPhotos(final int index, final ToSendEventState currentEventToSendState, final EventoEnCursoJSON currentEventJSON, final EventoFuturo eventoTemporal) {

        Gson gsonBuilderPeticion = APIManager.getJSONRequest();
        APIManager.getJSONResponse();

        // Si no se ancuentra ninguno, ir directamente a la siguiente fase.
        List<MarcadorMultimediaJSON> listMarkersWithPhotos = buildMarkersWithPhoto(index);
        // With no marker left to send, the phase is skipped: the state moves to 2 and is saved
        // before the photos are sent. The same happens on a retry after every marker has received
        // a server id.
        final int total = listMarkersWithPhotos.size();
        if (total <= 0) {
            currentEventToSendState.setState(2);
            toSendEventsCache.modify(SendEventResultsService.this, currentEventToSendState, currentEventToSendState);
            sendPhotos(index, currentEventToSendState, currentEventJSON, eventoTemporal);
            return;
        }

        // Mandar marcadores con fotos.
        long cotoId = 0;
        // The coto id stays 0 when the event has no coto, which is always the case for type 3.
        if (currentEventJSON != null && currentEventJSON.getCoto() != null) {
            cotoId = currentEventJSON.getCoto().getCotoId();
        }

        long cazadorId = dataManager.recuperarPerfilCazador(this).getCazadorId();
        apiManager.sendMarkersPhotosEvento(this, cazadorId, currentEventToSendState.getGeneratedEventoId(), cotoId, currentEventJSON.getTipoEventoId(), gsonBuilderPeticion.toJson(listMarkersWithPhotos), new RespuestaMarcadorFotosCallback() {
            @Override
            public void onError(Exception e) {
                // The original error is recorded in Crashlytics and replaced by a generic
                // exception before sentKOCallback. That replacement is neither an
                // AuthenticationException nor a SecurityException, so the session is not reported
                // as invalid from this path.
                FirebaseCrashlytics.getInstance().recordException(e);
                e = new Exception("El servidor no ha recibido todos los marcadores multimedia.");
                sentKOCallback(e, index);
            }

            @Override
            public void onRespuesta(List<RespuestaMarcadorFotosJSON> listRespuestaMarcadorFotos) {
                // The response is accepted only when it has one entry per marker sent. Each
                // status-0 entry with a non-zero server id updates the cached state, the marker
                // row and the temp files of that marker, in that order, so the photos of phase 2
                // refer to the server marker. Successful entries are saved even when others fail,
                // and they drop out of the next attempt's list.
                if (listRespuestaMarcadorFotos.size() == total) {
                    boolean allOk = true;
                    for (RespuestaMarcadorFotosJSON respuestaMarcadorFotosJSON : listRespuestaMarcadorFotos) {
                        if (respuestaMarcadorFotosJSON.getStatus() == 0) {
                            long generatedMarcadorId = respuestaMarcadorFotosJSON.getMarcadorId();
                            if (generatedMarcadorId != 0) {
                                // Se guarda en el estado el marcadorId generado para el marcador
                                currentEventToSendState.setMarcadorId(respuestaMarcadorFotosJSON.getMarkerId(), generatedMarcadorId);
                                // El estado actualizado se guarda en el cache
                                toSendEventsCache.modify(SendEventResultsService.this, currentEventToSendState, currentEventToSendState);
                                // Se actualiza en la BDD
                                markersDB.updateMarcadorIdMarker(SendEventResultsService.this, respuestaMarcadorFotosJSON.getMarkerId(), generatedMarcadorId);
                                // Y se actualizan todos los FileMobileTemp que se tengan asociados
                                fileMobileTempDB.updateFileMobilesTempMarcadorIdByMarkerId(SendEventResultsService.this, respuestaMarcadorFotosJSON.getMarkerId(), generatedMarcadorId);
                            }
                        } else {
                            allOk = false;
                        }
                    }
                    // Only a response where every entry has status 0 moves on to phase 2. For
                    // example, three markers with statuses 0, 0 and 3 save two ids and fail the
                    // event.
                    if (allOk) {
                        currentEventToSendState.setState(2);
                        toSendEventsCache.modify(SendEventResultsService.this, currentEventToSendState, currentEventToSendState);
                        sendPhotos(index, currentEventToSendState, currentEventJSON, eventoTemporal);
                    } else {
                        Exception e = new Exception("Ha habido algún problema mandando los marcadores multimedia.");
                        sentKOCallback(e, index);
                    }
                } else {
                    Exception e = new Exception("El servidor no ha recibido todos los marcadores multimedia.");
                    sentKOCallback(e, index);
                }
            }
        });
    }

    /**
     * Phase 2 sends the event's temp files under the generated event id. When there are no files,
     * the event is reported as sent immediately.
     */
    private void sendPhotos(final int index, final ToSendEventState currentEventToSendState, final EventoEnCursoJSON currentEventJSON, final EventoFuturo eventoTemporal) {
        Gson gsonBuilderPeticion = APIManager.getJSONRequest();
        APIManager.getJSONResponse();

        // Mandar las fotos del evento.
        final ArrayList<FileMobileTemp> toSendFilesMobileTemp = buildFileMobilesTemp(index);
        // The list is serialized before the size check, and the same list is later compared with
        // the number of answers.
        final String jsonToSend = gsonBuilderPeticion.toJson(toSendFilesMobileTemp);
        if (toSendFilesMobileTemp.size() <= 0) {
            // An empty file list reaches sentOKCallback with the limit flag false, so only the
            // normal status and cleanup apply.
            sentOKCallback("No hay fotos que enviar...", index, false);
        } else {
            long cazadorId = dataManager.recuperarPerfilCazador(this).getCazadorId();
            apiManager.sendFileMobilesEvento(this, cazadorId, currentEventToSendState.getGeneratedEventoId(), currentEventJSON.getTipoEventoId(), jsonToSend, new UploadDocumentacionesCallback() {
                @Override
                public void onError(Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    sentKOCallback(e, index);
                }

                @Override
                public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> listUploadFileMobilesResponse) {
                    boolean allOk = true;
                    boolean limiteAlcanzado = false;
                    for (UploadDocumentacionRespuesta uploadFileMobileResponse : listUploadFileMobilesResponse) {
                        // Code 500 is the per-file answer this method handles as accepted. The
                        // temp row is copied into the FileMobile table with the returned
                        // multimedia id when that id is non-zero and fileMobileDB is set, and the
                        // temp row is then deleted either way. Because accepted rows are deleted,
                        // a retry sends only the files still in the temp table.
                        if (uploadFileMobileResponse.getResponse() == 500) {
                            if (fileMobileTempDB != null) {
                                FileMobileTemp fileMobileTemp = fileMobileTempDB.getFileMobileTempById(SendEventResultsService.this, true, uploadFileMobileResponse.getFileMobileTempId());
                                if (fileMobileTemp != null) {
                                    // Antes de borrarlo se copia a FileMobile con el multimediaId asignado.
                                    if (uploadFileMobileResponse.getMultimediaId() != 0 && fileMobileDB != null) {
                                        FileMobile fileMobile = fileMobileDB.createFileMobileFromFileMobileTemp(SendEventResultsService.this, fileMobileTemp);
                                        fileMobile.setMultimediaId(uploadFileMobileResponse.getMultimediaId());
                                        fileMobileDB.saveFileMobile(SendEventResultsService.this, fileMobile);
                                    }
                                    fileMobileTempDB.removeFileMobileTempById(SendEventResultsService.this, uploadFileMobileResponse.getFileMobileTempId());
                                }
                            }
                        } else if (uploadFileMobileResponse.getResponse() == 601) {
                            // Code 601 sets the multimedia limit flag in DataManager. Any code
                            // other than 500 and 601 marks a failure.
                            dataManager.setMultimediaLimitReached(SendEventResultsService.this, true);
                            limiteAlcanzado = true;
                        } else {
                            allOk = false;
                        }
                    }
                    // The limit flag takes precedence over both checks below: a single 601 answer
                    // reports the event as sent even if other files failed or are missing from the
                    // response. Otherwise the event counts as sent only when there is one answer
                    // per file and none failed.
                    if (limiteAlcanzado) {
                        sentOKCallback("Límite de almacenamiento de fotos alcanzado", index, limiteAlcanzado);
                    } else if (listUploadFileMobilesResponse.size() == toSendFilesMobileTemp.size()) {
                        if (allOk) {
                            sentOKCallback("Respuesta fotos: " + gsonBuilderPeticion.toJson(listUploadFileMobilesResponse), index, limiteAlcanzado);
                        } else {
                            Exception e = new Exception("Ha habido algún problema mandando las fotos.");
                            sentKOCallback(e, index);
                        }
                    } else {
                        Exception e = new Exception("El servidor no ha recibido todas las fotos.");
                        sentKOCallback(e, index);
                    }
                }
            });
        }
    }

    /**
     * Comprobaciones:
     * - Conexión a internet.
     * - APIManager Logueado
     */
    private void sendRequest() {
        // Checks the connection first, then the APIManager session. In both the logged-in path and
        // the relogin path, each event gets its own HandlerThread: index 0 is posted immediately
        // and index i after i × TIEMPO_ESPERA_ENTRE_PETICIONES. Each then calls sendEvent(index),
        // which starts one more thread.
        if (controlador.isOnlineAndServerUp(this)) {
            if (apiManager.isLoggedIn()) {
                for (int i = 0; i < this.currentEventsToSend.size(); i++) {
                    HandlerThread handlerThread = new HandlerThread("SendEventResultsServiceLoop", Process.THREAD_PRIORITY_BACKGROUND);
                    handlerThread.start();
                    Handler threadHandler = new Handler(handlerThread.getLooper());

                    // The loop variable is copied into a final local because the anonymous
                    // Runnable captures it.
                    final int index = i;

                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            sendEvent(index);
                        }
                    };

                    if (i != 0) {
                        threadHandler.postDelayed(runnable, i * TIEMPO_ESPERA_ENTRE_PETICIONES);
                    } else {
                        threadHandler.post(runnable);
                    }
                }
            } else {
                // Hay que relogear para hacer las peticiones.
                if (dataManager.rememberMeActivado(this)) {
                    // Relogin is attempted only when remember-me is enabled. If it fails, the
                    // sentinel index marks every event as failed and sets the retry alarm, and the
                    // service stops with a failure broadcast.
                    controlador.reLogin(this, new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onError(Exception e) {
                            sentKOCallback(e, -1230239);
                            stopServiceAndBroadcast(false);
                        }

                        @Override
                        public void onLoginOk(SessionObject sessionObject) {
                            // Firebase sign-in is started before the session is persisted and
                            // dated. The events are then scheduled exactly as in the logged-in
                            // branch.
                            DianaryFirebaseAuthUtil.getInstance().signIn();

                            // Se persiste para que se pueda coger de forma asíncrona.
                            dataManager.persistirLoginSessionObject(SendEventResultsService.this, sessionObject);
                            // Grabar la fecha del último login en la base de datos.
                            dataManager.setLastLoginDate(SendEventResultsService.this, new Date());

                            // Continuar con las peticiones.
                            for (int i = 0; i < currentEventsToSend.size(); i++) {
                                HandlerThread handlerThread = new HandlerThread("SendEventResultsServiceLoop", Process.THREAD_PRIORITY_BACKGROUND);
                                handlerThread.start();
                                Handler threadHandler = new Handler(handlerThread.getLooper());

                                final int index = i;

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        sendEvent(index);
                                    }
                                };

                                if (i != 0) {
                                    threadHandler.postDelayed(runnable, i * TIEMPO_ESPERA_ENTRE_PETICIONES);
                                } else {
                                    threadHandler.post(runnable);
                                }
                            }
                        }
                    });
                } else {
                    // Without remember-me, the run fails as a whole: every event is marked failed,
                    // a retry is set five minutes ahead and the service stops.
                    sentKOCallback(new Exception("Remember me disabled."), -1230239);
                    stopServiceAndBroadcast(false);
                }
            }
        } else {
            // Being offline or finding the server down takes the same whole-run failure path as a
            // failed relogin.
            sentKOCallback(new Exception("Modo offline."), -1230239);
            stopServiceAndBroadcast(false);
        }
    }

    /**
     * Registra el error, marca el evento como fallido (todos si index es -1230239) y reprograma el servicio.
     */
    private synchronized void sentKOCallback(Exception e, int index) {
        // Synchronized together with sentOKCallback, because each event runs on its own
        // HandlerThread and both methods update the shared status array and the cache. The
        // exception is always recorded in Crashlytics first.
        FirebaseCrashlytics.getInstance().recordException(e);

        // Authentication and security exceptions are reported to APIManager through
        // loggedIncorrectly; other failures leave the session as it is.
        if (e instanceof AuthenticationException || e instanceof SecurityException) {
            apiManager.loggedIncorrectly(this);
        }

        /*
         * Como no se ha podido enviar el evento, se vuelve a programar el servicio para intentarlo dentro de 5 minutos.
         * Se asegura que todos los estados del evento a enviar están a KO si es de mirarlos todos.
         */
        if (index == -1230239) {
            // The sentinel -1230239 comes from sendRequest for failures that happen before any
            // event has started, and it marks every status entry as failed (2).
            for (int i = 0; i < currentEventsToSendStatus.length; i++) {
                currentEventsToSendStatus[i] = 2;
            }
        } else {
            currentEventsToSendStatus[index] = 2;
        }

        // Se vuelve a programar el servicio.
        if (index == -1230239) {
            // The retry alarm uses ELAPSED_REALTIME_WAKEUP, so it counts from boot time and can
            // wake the device. Each failure builds the same intent with request code 103, which
            // gives a matching PendingIntent, and AlarmManager.set replaces an alarm with a
            // matching intent, so repeated failures keep a single pending retry.
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            if (alarmManager != null) {
                Intent intent = new Intent(this, SendEventResultsService.class);

                PendingIntent alarmIntent;
                // From Android 12 (API 31, S), a PendingIntent must declare its mutability, hence
                // FLAG_IMMUTABLE there and no flags on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    alarmIntent = PendingIntent.getService(this, 103, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    alarmIntent = PendingIntent.getService(this, 103, intent, 0);
                }

                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + DELAY_BETWEEN_RETRIES, alarmIntent);
            }
        } else {
            // Se reprograma el servicio y, si no queda ningún evento pendiente, se para.
            boolean allOk = true;
            // After a single-event failure, the service keeps running while any event is still 0
            // (pending), so staggered sends scheduled later still happen; the retry alarm is set
            // either way. For example, statuses [1, 2, 0] keep it running, while [1, 2, 1] stop it
            // with a failure broadcast.
            for (int statusItem : currentEventsToSendStatus) {
                if (statusItem == 0) {
                    allOk = false;
                }
            }

            // Se vuelve a programar el servicio.
            AlarmManager alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);
            if (alarmManager != null) {
                Intent intent = new Intent(this, SendEventResultsService.class);

                PendingIntent alarmIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    alarmIntent = PendingIntent.getService(this, 103, intent, PendingIntent.FLAG_IMMUTABLE);
                } else {
                    alarmIntent = PendingIntent.getService(this, 103, intent, 0);
                }

                alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + DELAY_BETWEEN_RETRIES, alarmIntent);
            }

            if (allOk) {
                stopServiceAndBroadcast(false);
            }
        }
    }

    /**
     * Called once per event after its last phase. It marks the event sent, deletes its local data
     * through cleanDB, saves the stored CurrentEvent with state 5, updates Controlador's pending
     * and sent lists, drops the cached phase state and cancels the event's push notifications. It
     * then decides whether the run is over.
     */
    private synchronized void sentOKCallback(String okMessage, int index, boolean limiteAlcanzado) {
        if (limiteAlcanzado) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Límite de almacenamiento de fotos alcanzado"));
        }

        // The status is set first so that the pending list built below already excludes this
        // event.
        currentEventsToSendStatus[index] = 1;
        // These values are read from the in-memory list before the cleanup. The start time is used
        // only for the single-event notification title.
        long tipoEventoId = currentEventsToSend.get(index).getTipoEventoId();
        long subtipoEventoId = currentEventsToSend.get(index).getSubtipoEventoId();
        long eventoId = currentEventsToSend.get(index).getEventoId();
        long cotoId = currentEventsToSend.get(index).getCotoId();

        long startTime = currentEventsToSend.get(index).getStartTime(); // Para la notificación.

        // Limpiar DB y cache.
        cleanDB(this, tipoEventoId, subtipoEventoId, eventoId, cotoId);

        // CurrentEvent en BBDD, se guarda con estado enviado.
        CurrentEvent currentEvent = ((currentEventDB != null) ? currentEventDB.getCurrentEvent(this, tipoEventoId, subtipoEventoId, eventoId) : null);
        // The CurrentEvent is re-read from the database rather than taken from the list. If no row
        // is found, Controlador's pending and sent lists are not updated for this event, but the
        // status, cache and notification steps still run.
        if (currentEvent != null) {
            // Se quita el evento de la lista de pendientes a enviar y se guarda el cambio en el controlador.
            if (currentEventsToSend != null) {
                // The controlador receives the events not yet sent. The local list and
                // currentEventsToSendStatus keep the length they had when the run started.
                ArrayList<CurrentEvent> pendingEvents = new ArrayList<>();
                // For example, statuses [1, 0, 2] give a pending list holding the second and third
                // events, since only status 1 is excluded.
                for (int i = 0; i < currentEventsToSend.size(); i++) {
                    if (currentEventsToSendStatus[i] != 1) {
                        pendingEvents.add(currentEventsToSend.get(i));
                    }
                }
                controlador.setCurrentEventsToSend(pendingEvents);
            }

            // Se cambia el estado del evento a enviado.
            currentEvent.setState(5);
            // The same object that was saved with state 5 is then appended to Controlador's sent
            // list, which is created when it is null.
            currentEventDB.saveCurrentEvent(this, currentEvent);

            // Y tambien se guarda en el controlador la lista de enviados.
            ArrayList<CurrentEvent> currentEventsSent = controlador.getCurrentEventsSent();
            if (currentEventsSent == null) {
                currentEventsSent = new ArrayList<>();
            }
            currentEventsSent.add(currentEvent);
            controlador.setCurrentEventsSent(currentEventsSent);
        }

        // Se borra el estado del evento que se acaba de enviar.
        toSendEventsCache.remove(this, new ToSendEventState(tipoEventoId, eventoId));

        // Se quitan las notificaciones de push del evento.
        cancelPushNotifications(null, dataManager, tipoEventoId, eventoId);

        // Se comprueba si ha fallado algún evento o si queda alguno pendiente.
        boolean allOk = true;
        // By this point the cached phase state for the event has been removed, so a later send of
        // the same event would start from phase 0. allOk becomes false on any 2 (failed) and
        // allDone on any 0 (pending). For example, [1, 1, 0] does nothing yet, [1, 2, 1] stops
        // with a failure broadcast and [1, 1, 1] notifies and stops with success.
        boolean allDone = true;
        for (int item : currentEventsToSendStatus) {
            if (item == 2) {
                allOk = false;
            }
            if (item == 0) {
                allDone = false;
            }
        }

        // The success notification and the success broadcast happen only when no event has failed.
        // They wait until no event is pending, so later staggered sends are not cut short.
        if (allOk && allDone) {
            // Si He enviado un solo evento, que salga cuando se ha enviado y si son varios, que salga cada vez que termine entre todos los que he intentado enviar
            if (currentEventsToSendStatus.length == 1) {
                // With a single event, the title can show that event's start date and hour.
                pushNotificationEvent(startTime, tipoEventoId, eventoId);
            } else {
                // With several events, the generic notification uses the channel of the event that
                // finished last.
                pushNotificationEvents(tipoEventoId);
            }
            // Y se para el servicio avisando del éxito.
            stopServiceAndBroadcast(true);
        } else {
            if (allDone) {
                stopServiceAndBroadcast(false);
            }
        }
    }

    //<editor-fold desc="Notifications">

    private String getChannel(long tipoEventoId) {
        // Maps the event type to its channel id string resource. Types other than 1, 3 and 4 give
        // null.
        String channelId = null;
        if (tipoEventoId == 1) {
            channelId = getString(R.string.channel_id_notifications_cacerias_terminadas);
        } else if (tipoEventoId == 4) {
            channelId = getString(R.string.channel_id_notifications_observaciones_terminadas);
        } else if (tipoEventoId == 3) {
            channelId = getString(R.string.channel_id_notifications_otros_eventos_terminados);
        }
        return channelId;
    }

    /**
     * Shows the sent notification for one event, but only when the user has notifications enabled
     * for the app. The title includes date and hour only when the start time is non-zero and both
     * formatters return non-null; otherwise it is the plain title for the type. A type other than
     * 1, 3 or 4 leaves the title null.
     */
    private void pushNotificationEvent(long time, long tipoEventoId, long eventoId) {
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (areNotificationsEnabled) {
            // Crear la notificación con el titulo y el icono.

            String title = null;
            if (time != 0) {
                String date = GlobalCustomUtil.getDateFormat(this, time);
                String hour = GlobalCustomUtil.getTimeFormat(time);
                if (tipoEventoId == 1) {
                    title = (date != null && hour != null) ?
                            getResources().getString(R.string.sent_notification_title_caceria_fecha_hora, date, hour) :
                            getResources().getString(R.string.sent_notification_title_caceria);
                } else if (tipoEventoId == 4) {
                    title = (date != null && hour != null) ?
                            getResources().getString(R.string.sent_notification_title_observacion_fecha_hora, date, hour) :
                            getResources().getString(R.string.sent_notification_title_observacion);
                } else if (tipoEventoId == 3) {
                    title = (date != null && hour != null) ?
                            getResources().getString(R.string.sent_notification_title_otro_evento_fecha_hora, date, hour) :
                            getResources().getString(R.string.sent_notification_title_otro_evento);
                }
            } else {
                if (tipoEventoId == 1) {
                    title = getResources().getString(R.string.sent_notification_title_caceria);
                } else if (tipoEventoId == 4) {
                    title = getResources().getString(R.string.sent_notification_title_observacion);
                } else if (tipoEventoId == 3) {
                    title = getResources().getString(R.string.sent_notification_title_otro_evento);
                }
            }

            String channelId = getChannel(tipoEventoId);
            // The same drawable is decoded as the large icon. setShowWhen(false) hides the
            // timestamp set just before it.
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_notification))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setShowWhen(false)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();

            // Lanzar la notificación.
            NotificationManager notificationManager = NotificacionUtil.createNotificationChannel(this, channelId);
            if (notificationManager != null && dataManager != null) {
                // The fixed id 1234567 makes each new sent notification replace the previous one
                // instead of stacking. Nothing is posted when the channel setup returned no
                // manager.
                notificationManager.notify(1234567, notification);
            }
        }
    }

    /**
     * Para cuando la sincronización haya sido de más de un evento.
     */
    private void pushNotificationEvents(long tipoEventoId) {
        // Same notification as pushNotificationEvent, with a generic title for several events. The
        // channel is chosen inline with the same mapping as getChannel, so both need changing
        // together.
        boolean areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (areNotificationsEnabled) {
            // Crear la notificación con el titulo y el icono.

            String title = getResources().getString(R.string.sent_notification_title_eventos);
            String channelId;
            if (tipoEventoId == 1) {
                channelId = getString(R.string.channel_id_notifications_cacerias_terminadas);
            } else if (tipoEventoId == 4) {
                channelId = getString(R.string.channel_id_notifications_observaciones_terminadas);
            } else if (tipoEventoId == 3) {
                channelId = getString(R.string.channel_id_notifications_otros_eventos_terminados);
            } else {
                channelId = null;
            }
            Notification notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_notification))
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(title)
                    .setShowWhen(false)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .build();

            // Lanzar la notificación.
            NotificationManager notificationManager = NotificacionUtil.createNotificationChannel(this, channelId);
            if (notificationManager != null && dataManager != null) {
                notificationManager.notify(1234567, notification);
            }
        }
    }

    //</editor-fold>

    /**
     * JobIntentService -----------------------------------------------------------------------------------------------------------------------------------------------------------
     */

    public static void enqueueWork(Context context, Intent intent) {
        // JobIntentService expects the same job id for all work enqueued for one service class, so
        // 103 must stay the same for every caller.
        JobIntentService.enqueueWork(context, SendEventResultsService.class, 103, intent);
    }

    /**
     * Entry point of each run; it reads no Intent extras. It fetches the helpers and singletons
     * and loads the events to send. When there is at least one, it creates the status array at the
     * list's size, with every entry at 0 (pending), before calling sendRequest, so every index
     * used later has a status slot.
     */
    @Override
    public final void doQueuedWork() {
        // Para inicializar, lo primero es coger la lista de eventos a enviar de la base de datos.
        fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);
        fileMobileDB = FileMobileDbHelper.getInstance(this);
        markersDB = MarkersDbHelper.getInstance(this);
        currentEventDB = CurrentEventDbHelper.getInstance(this);
        controlador = Controlador.getInstance();
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();
        currentEventsToSend = currentEventDB.getCurrentEventsToSend(this);

        // The cache comes from Controlador rather than from this instance, so the phase states
        // reached in one run are what the next run reads.
        toSendEventsCache = controlador.cacheUtils.cacheToSendEventStates;

        // Se inicializa el array de estados
        if (this.currentEventsToSend != null && this.currentEventsToSend.size() > 0) {
            this.currentEventsToSendStatus = new int[this.currentEventsToSend.size()];
            sendRequest();
        } else {
            // With nothing to send, the service stops and broadcasts only when RUNNING is true;
            // otherwise doQueuedWork just returns.
            if (RUNNING) {
                stopServiceAndBroadcast(false);
            }
        }
    }

    /**
     * Single exit point. On success it flags DianaryDatosBasicos for a sync that includes
     * permisos, stats, species and places hunted, with executeOnResume off, and persists it. In
     * every case it then broadcasts and calls stopSelf.
     */
    private void stopServiceAndBroadcast(boolean success) {

        if (success) {
            // Se marca que hay que volver a sincronizar los datos básicos.
            DianaryDatosBasicos datosBasicos = dataManager.recuperarDianaryDatosBasicos(this);
            datosBasicos.setRequiredSync(true);
            datosBasicos.setIncludePermisos(true);
            datosBasicos.setIncludeStats(true);
            datosBasicos.setIncludeEspeciesCazadasPorCazar(true);
            datosBasicos.setIncludeDondeHeCazado(true);
            datosBasicos.setExecuteOnResume(false);
            dataManager.persistirDianaryDatosBasicos(this, datosBasicos);
        }

        // The broadcast is sent through LocalBroadcastManager, so only receivers registered in
        // this app for this exact action string get it. EVENTS_SERVICE_FINISHED is always true and
        // SERVICE_FINISHED_SUCCESS carries the outcome.
        Intent intent = new Intent("com.weldarel.dianary.Managers.services.SCHEDULE_SERVICE_FINISHED");
        intent.putExtra("EVENTS_SERVICE_FINISHED", true);
        intent.putExtra("SERVICE_FINISHED_SUCCESS", success);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        stopSelf();
    }

    /**
     * Borra de las bbdd del telefono todos los contenidos de un evento.
     */
    public void cleanDB(
            Context context,
            long tipoEventoId,
            long subtipoEventoId,
            long eventoId,
            long cotoId) {
        // Delegates to EventoCustomUtil.deleteCacheEventInfo with this service's Controlador,
        // DataManager and CurrentEventDbHelper. It must therefore only be called after
        // doQueuedWork has set them, even though it takes its own Context.
        EventoCustomUtil.deleteCacheEventInfo(context, controlador, dataManager, currentEventDB, tipoEventoId, subtipoEventoId, eventoId, cotoId, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Paired with onDestroy to keep RUNNING in step with this instance's lifetime.
        RUNNING = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RUNNING = false;

    }
}
