/*
 * Removes a hunting, observation or other event from the device's local storage and schedules
 * background work for event cleanup. cleanCacheDBEventInfo wipes the per-event tables chosen by
 * activity type. deleteCacheEventInfo calls it and then also drops the current-event row, the
 * future-event record and the type-specific data held by DataManager. recuperarEventosFuturosCache
 * merges device-created and stored future events into one list. The two scheduling methods push
 * WorkManager requests onto named unique chains with APPEND, so successive requests under the same
 * name run one after another.
 */
package com.weldarel.dianary.Activity;

import android.content.Context;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Controlador;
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
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GlobalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocalizacionEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MetereologiaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MunicionUsadaEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PermissionsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PositionsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoMonteriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoOtherDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ReunionDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.workers.DeleteEventoFuturoWorker;
import com.weldarel.dianary.Managers.workers.FinishedEventoEnCursoBadStatusWorker;

import java.util.ArrayList;
import java.util.List;

public class EventoCustomUtil {

    private static final String TAG = "EventoCustomUtil";

    /**
     * Chooses the helper set by activity type 1, 4 or 3; any other type deletes nothing. Each
     * helper is reached through getInstance(context) and given the type and event id. Positions
     * are the exception: they are wiped by cotoId, so every stored position for that coto goes,
     * not just this event's.
     */
    public static void cleanCacheDBEventInfo(Context context, Controlador controlador, DataManager dataManager, long tipoEventoActividadId, long eventoActividadId, long cotoId) {
        if (tipoEventoActividadId == 1L) {  // Cacería
            AnimalesUsadosEventoDbHelper.getInstance(context)
                    .cleanAnimalesUsadosEvento(context, tipoEventoActividadId, eventoActividadId);
            ArmasUsadasEventoDbHelper.getInstance(context)
                    .cleanArmasUsadasEvento(context, tipoEventoActividadId, eventoActividadId);
            // The hunting branch also clears animals, weapons, ammunition, equipment, efficacy,
            // permissions, global and personal results and monteria stands, which the other
            // branches leave alone.
            CazaMenorReclamoResultsDbHelper.getInstance(context)
                    .cleanCazaMenorReclamoResults(context, tipoEventoActividadId, eventoActividadId);
            DatosCaceriaDbHelper.getInstance(context)
                    .cleanDatosCaceria(context, tipoEventoActividadId, eventoActividadId);
            EfectividadEventoDbHelper.getInstance(context)
                    .cleanEfectividadEvento(context, tipoEventoActividadId, eventoActividadId);
            EquipamientosUsadosEventoDbHelper.getInstance(context)
                    .cleanEquipamientosUsadosEvento(context, tipoEventoActividadId, eventoActividadId);
            ExperienciasDbHelper.getInstance(context)
                    .cleanExperiencias(context, tipoEventoActividadId, eventoActividadId);
            FileMobileTempDbHelper.getInstance(context)
                    .cleanFileMobilesTempByEventId(context, tipoEventoActividadId, eventoActividadId);
            GastosDbHelper.getInstance(context)
                    .cleanGastos(context, tipoEventoActividadId, eventoActividadId);
            GlobalHuntingResultsDbHelper.getInstance(context)
                    .cleanGlobalResults(context, tipoEventoActividadId, eventoActividadId);
            LocalizacionEventoDbHelper.getInstance(context)
                    .cleanLocalizacionEvento(context, tipoEventoActividadId, eventoActividadId);
            LocationsDbHelper.getInstance(context)
                    .cleanLocations(context, tipoEventoActividadId, eventoActividadId);
            MarkersDbHelper.getInstance(context)
                    .cleanMarkersByEventId(context, tipoEventoActividadId, eventoActividadId);
            MetereologiaDbHelper.getInstance(context)
                    .cleanMetereologia(context, tipoEventoActividadId, eventoActividadId);
            MunicionUsadaEventoDbHelper.getInstance(context)
                    .cleanMunicionUsadaEvento(context, tipoEventoActividadId, eventoActividadId);
            PermissionsDbHelper.getInstance(context)
                    .cleanPermissions(context, tipoEventoActividadId, eventoActividadId);
            PersonalHuntingResultsDbHelper.getInstance(context)
                    .cleanPersonalResults(context, tipoEventoActividadId, eventoActividadId);
            PersonasEventoDbHelper.getInstance(context)
                    .cleanPersonaEvento(context, tipoEventoActividadId, eventoActividadId);
            PositionsDbHelper.getInstance(context)
                    .cleanPositionsByCotoId(context, cotoId);
            PuestoMonteriaDbHelper.getInstance(context)
                    .cleanPuestoMonteria(context, tipoEventoActividadId, eventoActividadId);
            PuestoOtherDbHelper.getInstance(context)
                    .cleanPuestoOther(context, tipoEventoActividadId, eventoActividadId);
            ReunionDbHelper.getInstance(context)
                    .cleanReunion(context, tipoEventoActividadId, eventoActividadId);
            // Trophies are removed through DataManager by event id rather than through a DB
            // helper.
            dataManager.removeTrofeosMobileByCaceriaId(context, eventoActividadId);
        }
        else if (tipoEventoActividadId == 4L) {  // Observación
            // Observation clears its own data and sighting results in place of the hunting-only
            // tables.
            DatosObservacionDbHelper.getInstance(context)
                    .cleanDatosObservacion(context, tipoEventoActividadId, eventoActividadId);
            ExperienciasDbHelper.getInstance(context)
                    .cleanExperiencias(context, tipoEventoActividadId, eventoActividadId);
            FileMobileTempDbHelper.getInstance(context)
                    .cleanFileMobilesTempByEventId(context, tipoEventoActividadId, eventoActividadId);
            GastosDbHelper.getInstance(context)
                    .cleanGastos(context, tipoEventoActividadId, eventoActividadId);
            LocalizacionEventoDbHelper.getInstance(context)
                    .cleanLocalizacionEvento(context, tipoEventoActividadId, eventoActividadId);
            LocationsDbHelper.getInstance(context)
                    .cleanLocations(context, tipoEventoActividadId, eventoActividadId);
            MarkersDbHelper.getInstance(context)
                    .cleanMarkersByEventId(context, tipoEventoActividadId, eventoActividadId);
            MetereologiaDbHelper.getInstance(context)
                    .cleanMetereologia(context, tipoEventoActividadId, eventoActividadId);
            PersonasEventoDbHelper.getInstance(context)
                    .cleanPersonaEvento(context, tipoEventoActividadId, eventoActividadId);
            PositionsDbHelper.getInstance(context)
                    .cleanPositionsByCotoId(context, cotoId);
            PuestoOtherDbHelper.getInstance(context)
                    .cleanPuestoOther(context, tipoEventoActividadId, eventoActividadId);
            ReunionDbHelper.getInstance(context)
                    .cleanReunion(context, tipoEventoActividadId, eventoActividadId);
            SightingResultsDbHelper.getInstance(context)
                    .cleanSightingResults(context, tipoEventoActividadId, eventoActividadId);
        }
        else if (tipoEventoActividadId == 3L) {  // Otro evento
            // This branch touches neither markers, positions nor stands, so those survive for type
            // 3.
            DatosOtroEventoDbHelper.getInstance(context)
                    .cleanDatosOtroEvento(context, tipoEventoActividadId, eventoActividadId);
            ExperienciasDbHelper.getInstance(context)
                    .cleanExperiencias(context, tipoEventoActividadId, eventoActividadId);
            FileMobileTempDbHelper.getInstance(context)
                    .cleanFileMobilesTempByEventId(context, tipoEventoActividadId, eventoActividadId);
            GastosDbHelper.getInstance(context)
                    .cleanGastos(context, tipoEventoActividadId, eventoActividadId);
            LocalizacionEventoDbHelper.getInstance(context)
                    .cleanLocalizacionEvento(context, tipoEventoActividadId, eventoActividadId);
            LocationsDbHelper.getInstance(context)
                    .cleanLocations(context, tipoEventoActividadId, eventoActividadId);
            MetereologiaDbHelper.getInstance(context)
                    .cleanMetereologia(context, tipoEventoActividadId, eventoActividadId);
            PersonasEventoDbHelper.getInstance(context)
                    .cleanPersonaEvento(context, tipoEventoActividadId, eventoActividadId);
            ReunionDbHelper.getInstance(context)
                    .cleanReunion(context, tipoEventoActividadId, eventoActividadId);
        }
    }

    /**
     * Null controlador or dataManager fall back to the Controlador singleton, so callers may pass
     * null for either. The steps run in this order: per-table cleanup, optional current-event
     * removal, future-event removal, then hunting-subtype data.
     */
    public static void deleteCacheEventInfo(Context context, Controlador controlador, DataManager dataManager, CurrentEventDbHelper currentEventDbHelper,
                                            long tipoEventoActividadId, long subtipoEventoId, long eventoActividadId, long cotoId, boolean removeCurrentEvent) {
        if (controlador == null) {
            controlador = Controlador.getInstance();
        }
        if (dataManager == null) {
            dataManager = controlador.getDataManager();
        }

        cleanCacheDBEventInfo(context, controlador, dataManager, tipoEventoActividadId, eventoActividadId, cotoId);

        // With removeCurrentEvent false, the current-event row is kept and only its cached data is
        // deleted.
        if (removeCurrentEvent) {
            if (currentEventDbHelper == null) {
                currentEventDbHelper = CurrentEventDbHelper.getInstance(context);
            }
            if (null != currentEventDbHelper) {
                currentEventDbHelper.removeCurrentEvent(context, tipoEventoActividadId, subtipoEventoId, eventoActividadId);
            }
        }

        // A device-created future event is looked up first, and the stored future event is tried
        // only when none exists. When both are missing, the case is logged to Crashlytics as a
        // non-fatal exception rather than thrown, and the remaining steps still run.
        EventoFuturo eventoFuturoMobile = dataManager.recuperarEventoFuturoMobile(context, tipoEventoActividadId, subtipoEventoId, eventoActividadId);
        if (null != eventoFuturoMobile) {
            // A coto id of zero or below is removed together with the event; a positive id leaves
            // the coto in place.
            if (eventoFuturoMobile.getCotoId() <= 0) {  // Es un Coto creado por la aplicación
                dataManager.removeCotoMobile(context, eventoFuturoMobile.getCotoId());
            }
            dataManager.removeEventoFuturoMobile(context, tipoEventoActividadId, subtipoEventoId, eventoActividadId);
        }
        else {
            EventoFuturo eventoFuturo = dataManager.recuperarEventoFuturo(context, tipoEventoActividadId, subtipoEventoId, eventoActividadId);
            if (null != eventoFuturo) {
                dataManager.removeEventoFuturo(context, eventoFuturo);
            }
            else {
                FirebaseCrashlytics.getInstance().recordException(new Throwable("eventoFuturoMobile y eventoFuturo son NULL en deleteCacheEventInfo"));
            }
        }

        // Hunting events always lose their counters. Subtype 6 also loses its basic data, personal
        // and overall results, participants and calculator, and subtype 7 loses its reclamo
        // results. Other activity types stop after the future-event step.
        if (tipoEventoActividadId == 1L) {  // Cacería
            if (subtipoEventoId == 6L) {  // Ojeo
                dataManager.eliminarDatosBasicosOjeo(context, eventoActividadId);
                dataManager.eliminarOjeoPersonalResults(context, eventoActividadId);
                dataManager.eliminarOjeoResults(context, eventoActividadId);
                dataManager.eliminarParticipantesCaceria(context, eventoActividadId);
                dataManager.eliminarCalculadoraOjeo(context, eventoActividadId);
            }
            else if (subtipoEventoId == 7L) {  // Caza menor
                dataManager.eliminarCazaMenorReclamoResults(context, eventoActividadId);
            }

            dataManager.eliminarContadoresCaceria(context, eventoActividadId);
        }
    }

    /**
     * Enqueues FinishedEventoEnCursoBadStatusWorker for the given event under a fixed unique name.
     * APPEND chains the request after any unfinished work of that name, so repeated calls run in
     * order. Under this policy, if an earlier request in the chain fails or is cancelled, the
     * appended one ends the same way. When the worker's factory returns null, nothing is
     * scheduled.
     */
    public static void finishEventoEnCursoBadStatus(Context context, Controlador controlador, DataManager dataManager, EventoFuturo eventoFuturo, CurrentEvent currentEvent) {
        WorkManager workManager = WorkManager.getInstance(context);
        if (null != workManager) {
            OneTimeWorkRequest oneTimeWorkRequest = FinishedEventoEnCursoBadStatusWorker.getOneTimeWorkRequest(context, eventoFuturo, currentEvent);
            if (null != oneTimeWorkRequest) {
                workManager.beginUniqueWork("FINISHED_EVENTO_EN_CURSO_BAD_STATUS_WORKER", ExistingWorkPolicy.APPEND, oneTimeWorkRequest).enqueue();
            }
        }
    }

    /**
     * Returns a new list, never null, with device-created events first and then stored ones. A
     * null source list is skipped. Entries are not deduplicated, so an event present in both
     * sources appears twice.
     */
    public static ArrayList<EventoFuturo> recuperarEventosFuturosCache(Context context, DataManager dataManager) {
        ArrayList<EventoFuturo> listEventosFuturos = new ArrayList<EventoFuturo>();

        List<EventoFuturo> listEventosFuturoMobile = dataManager.recuperarEventosFuturosMobile(context);
        if (null != listEventosFuturoMobile) {
            listEventosFuturos.addAll(listEventosFuturoMobile);
        }

        List<EventoFuturo> listEventosFuturo = dataManager.recuperarEventosFuturos(context);
        if (null != listEventosFuturo) {
            listEventosFuturos.addAll(listEventosFuturo);
        }

        return listEventosFuturos;
    }

    /**
     * Schedules the deletion instead of doing it inline: the worker receives the event's type,
     * subtype, event and coto ids. APPEND under the fixed name makes several deletions run one
     * after another. eventoFuturo must be non-null, since its getters are called before anything
     * else.
     */
    public static void removeEventoFuturoFromDbAndCache(Context context, EventoFuturo eventoFuturo) {
        OneTimeWorkRequest oneTimeWorkRequest = DeleteEventoFuturoWorker.getOneTimeWorkRequest(context, eventoFuturo.getTipoEventoActividadId(),
                eventoFuturo.getSubtipoEventoId(), eventoFuturo.getEventoActividadId(), eventoFuturo.getCotoId());
        WorkManager.getInstance(context).beginUniqueWork("DELETE_EVENTO_FUTURO_WORKER",
                ExistingWorkPolicy.APPEND, oneTimeWorkRequest).enqueue();
    }
}
