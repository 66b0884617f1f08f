/*
 * Copies one upcoming event's details into the local per-event database tables and then reports
 * the outcome to a listener. The event kind and its id come from the EventoFuturo if one is given,
 * otherwise from the three ids in the DetalleEventoFuturoJSON. For each kind found (hunt 1, other
 * event 3, observation 4), the location is rewritten from the EventoFuturo. When the detail object
 * is present, expenses, event data, people and the meeting point are also rewritten. Callers
 * construct the object and call execute(), which runs everything on one new background thread.
 * Completion goes through the static RUNNING, FINISHED and SUCCESS flags, which every instance
 * shares.
 */
package com.weldarel.dianary.Managers.executors;

import android.content.Context;

import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.AnimalesUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ArmasUsadasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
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
import com.weldarel.dianary.Managers.DBHelpers.MetereologiaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MunicionUsadaEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PermissionsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ReunionDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.DBModels.DatosCaceria;
import com.weldarel.dianary.Managers.DBModels.DatosObservacion;
import com.weldarel.dianary.Managers.DBModels.DatosOtroEvento;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.LocalizacionEvento;
import com.weldarel.dianary.Managers.DBModels.Permission;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;
import com.weldarel.dianary.Managers.DBModels.Reunion;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.ContabilidadesEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.PersonasEvento;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LoadDatosEditEventoFuturoExecutor {
    private final String TAG = LoadDatosEditEventoFuturoExecutor.class.getSimpleName();

    //Parameters
    private Controlador controlador;
    /**
     * Passed to every DbHelper call; the work runs on a background thread, so the Context must
     * stay valid until the listener is called.
     */
    private Context context;

    /**
     * Receives the single completion callback, invoked from the background thread rather than the
     * caller's thread.
     */
    private LoadDatosEditEventoFuturoExecutorInterface listener;

    /**
     * Taken from the Controlador in the constructor, so a null Controlador fails at construction
     * time.
     */
    private DataManager dataManager;

    private EventoFuturo eventoFuturo;
    private DetalleEventoFuturoJSON detalleEventoFuturo;
    private PerfilCazador perfilCazador;

    //DBHelpers
    private AnimalesUsadosEventoDbHelper animalesDB;
    private ArmasUsadasEventoDbHelper armasDB;
    private ExperienciasDbHelper experienciasDB;
    private PersonasEventoDbHelper personasDB;
    private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDB;
    private FileMobileTempDbHelper fileMobileTempDB;
    private EquipamientosUsadosEventoDbHelper equipamientosDB;
    private GlobalHuntingResultsDbHelper globalResultsDB;
    private GastosDbHelper gastosDB;
    private DatosCaceriaDbHelper datosCaceriaDb;
    private DatosObservacionDbHelper datosObservacionDb;
    private DatosOtroEventoDbHelper datosOtroEventoDb;
    private LocalizacionEventoDbHelper localizacionDb;
    private MetereologiaDbHelper metereologiaDB;
    private MunicionUsadaEventoDbHelper municionDB;
    private PersonalHuntingResultsDbHelper personalResultsDB;
    private SightingResultsDbHelper sightingResultsDB;
    private EfectividadEventoDbHelper efectividadDB;
    private PermissionsDbHelper permissionsDB;
    private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDb;
    private ReunionDbHelper reunionDb;

    //Control
    public static boolean RUNNING;
    /**
     * Static, so a run's state is visible to every instance; postExecute only calls the listener
     * once this is true.
     */
    private static boolean FINISHED;
    /**
     * Static and never reset at the start of a run, so it keeps the last value any run assigned
     * until a branch sets it again.
     */
    private static boolean SUCCESS;
    private static final int MAX_MILLISECONDS_TO_EXECUTE = 60000;


    /**
     * Only stores the inputs and looks up the DataManager and hunter profile; nothing is written
     * to the database until execute() runs. The profile lookup happens on the constructing thread.
     */
    public LoadDatosEditEventoFuturoExecutor(Controlador controlador, Context context, EventoFuturo eventoFuturo,
                                             DetalleEventoFuturoJSON detalleEventoFuturo, LoadDatosEditEventoFuturoExecutorInterface listener) {
        this.controlador = controlador;
        this.context = context;
        this.listener = listener;
        this.eventoFuturo = eventoFuturo;
        this.detalleEventoFuturo = detalleEventoFuturo;

        dataManager = controlador.getDataManager();

        perfilCazador = dataManager.recuperarPerfilCazador(context);
    }

    /**
     * Resolves which event kinds have a non-zero id, then runs the matching branch: hunting, then
     * observation, else other-event. The hunting check is independent of the other two. With ids
     * from the detail object, a hunt plus an other-event can both run, and each branch calls
     * postExecute, so the listener may be notified more than once.
     */
    private void executeBackgroundWork() {
        // With nothing to load, the run is marked finished without touching SUCCESS, so the
        // listener receives whatever value the static flag already holds (false if no earlier run
        // set it).
        if(eventoFuturo == null && detalleEventoFuturo == null){
            FINISHED = true;
            postExecute();
        }else {
            // Zero means "no event of this kind"; every later branch is selected by testing these
            // against 0.
            long caceriaId = 0, observacionId = 0, otroEventoId = 0;

            // The EventoFuturo wins over the detail object and sets exactly one id. An activity
            // type other than 1, 3 or 4 leaves all three at 0, which ends in the failure report
            // below.
            if(eventoFuturo != null){
                if(eventoFuturo.getTipoEventoActividadId() == 1){
                    caceriaId = eventoFuturo.getEventoActividadId();
                } else if(eventoFuturo.getTipoEventoActividadId() == 4){
                    observacionId = eventoFuturo.getEventoActividadId();

                } else if(eventoFuturo.getTipoEventoActividadId() == 3){
                    otroEventoId = eventoFuturo.getEventoActividadId();
                }
            }else{
                // Reached only when eventoFuturo is null, and this check is then always true
                // because the both-null case was handled above; all three ids are copied, so
                // several may be non-zero.
                if(detalleEventoFuturo != null){
                    caceriaId = detalleEventoFuturo.getCaceriaId();
                    observacionId = detalleEventoFuturo.getObservacionId();
                    otroEventoId = detalleEventoFuturo.getOtroEventoId();
                }
            }

            // Hunting branch: every row it writes is keyed by activity type 1 and caceriaId.
            if(caceriaId != 0){
                // The helpers are fetched through getInstance before use, so the fields are only
                // valid inside the branch that assigns them.
                gastosDB = GastosDbHelper.getInstance(context);
                permissionsDB = PermissionsDbHelper.getInstance(context);
                personasDB = PersonasEventoDbHelper.getInstance(context);
                datosCaceriaDb = DatosCaceriaDbHelper.getInstance(context);
                reunionDb = ReunionDbHelper.getInstance(context);
                localizacionDb = LocalizacionEventoDbHelper.getInstance(context);

                if(eventoFuturo != null){
                    // Clearing before saving makes an edit replace the stored location instead of
                    // adding a second row. This location is coto-based: coto id and lugar, with no
                    // establishment.
                    localizacionDb.cleanLocalizacionEvento(context,1L, caceriaId);

                    LocalizacionEvento le = new LocalizacionEvento(1, caceriaId, eventoFuturo.getCotoId(), eventoFuturo.getLugar(), 0, null, eventoFuturo.getPaisId(),
                            eventoFuturo.getLocalidadId(), eventoFuturo.getLocalidad());
                    localizacionDb.saveLocalizacion(context, le);
                }

                // Without the detail object only the location is refreshed, yet the branch still
                // reports success below.
                if(detalleEventoFuturo != null){
                    gastosDB = GastosDbHelper.getInstance(context);
                    permissionsDB = PermissionsDbHelper.getInstance(context);

                    //DerechosCaceria
                    ArrayList<Long> idPermisosCaceria = new ArrayList<>();
                    ArrayList<String> permisosCaceria = new ArrayList<>();
                    // Each hunting-rights permit is inserted only if getPermission finds no row
                    // for this permit id under (1, caceriaId). Permits already stored are left as
                    // they are. Every listed permit, new or not, goes into the id and name lists
                    // passed to Gastos.
                    if(detalleEventoFuturo.getDerechosCaceria() != null && !detalleEventoFuturo.getDerechosCaceria().isEmpty()){
                        for (Permiso p : detalleEventoFuturo.getDerechosCaceria()){
                            Permission property = permissionsDB.getPermission(context, p.getPermisoId(), 1L, caceriaId);
                            if (property == null) {
                                permissionsDB.savePermission(context, new Permission(1L, caceriaId, p.getPermisoId(), p.getNombre()));
                            }

                            idPermisosCaceria.add(p.getPermisoId());
                            permisosCaceria.add(p.getNombre());
                        }
                    }

                    //ContabilidadesEvento
                    float costeTotal = 0;
                    // Empty strings mean "no amount", because only positive amounts are copied in.
                    // A repeated subcategory keeps the last positive value seen.
                    String costeTasas = "", seguroResponsabilidad = "", seguroAccidentes = "", perrosAsNecesitan = "", perrosJaurias = "", hora = "";
                    // Subcategory ids map to fields: 1 total, 2 fees, 3 liability insurance, 4
                    // accident insurance, 5, 6 and 10 the last three. Any other id is ignored.
                    // Example: entries (1, 120) and (2, 15.5) give costeTotal 120 and costeTasas
                    // "15.5".
                    if(detalleEventoFuturo.getContabilidadesEventoJSON() != null && !detalleEventoFuturo.getContabilidadesEventoJSON().isEmpty()){
                        for (ContabilidadesEventoJSON ca : detalleEventoFuturo.getContabilidadesEventoJSON()) {
                            // Zero or negative amounts are skipped, so they can neither set a
                            // field nor clear one set by an earlier entry.
                            if(ca.getImporte() > 0){
                                if (ca.getSubcategoriaId() == 1){
                                    costeTotal = ca.getImporte();
                                }else if (ca.getSubcategoriaId() == 2){
                                    costeTasas = String.valueOf(ca.getImporte());
                                }else if (ca.getSubcategoriaId() == 3){
                                    seguroResponsabilidad = String.valueOf(ca.getImporte());
                                }else if (ca.getSubcategoriaId() == 4){
                                    seguroAccidentes = String.valueOf(ca.getImporte());
                                }else if (ca.getSubcategoriaId() == 5){
                                    perrosAsNecesitan = String.valueOf(ca.getImporte());
                                }else if (ca.getSubcategoriaId() == 6){
                                    perrosJaurias = String.valueOf(ca.getImporte());
                                }else if (ca.getSubcategoriaId() == 10){
                                    hora = String.valueOf(ca.getImporte());
                                }
                            }
                        }
                    }

                    // The sixth argument is 1 exactly when no positive total (subcategory 1)
                    // arrived. Example: no entry → costeTotal 0 → 1; an entry of 120 → 0. Gastos
                    // is saved without a prior clean call here.
                    Gastos gastos = new Gastos(1, caceriaId, costeTotal, permisosCaceria, idPermisosCaceria, (costeTotal == 0) ? 1 : 0, costeTasas, seguroResponsabilidad, seguroAccidentes, perrosAsNecesitan, perrosJaurias, hora);
                    gastosDB.saveGastos(context, gastos);

                    //CazaData
                    datosCaceriaDb.cleanDatosCaceria(context,1, caceriaId);

                    // Saved right after cleanDatosCaceria so only one row per hunt remains.
                    // Missing start or end times become 0; present ones become epoch milliseconds
                    // via Date.getTime(). The three literal zeros fill counts the detail object
                    // does not provide.
                    DatosCaceria datosCaceria = new DatosCaceria(1, caceriaId,
                            detalleEventoFuturo.getEstadoEventoId(), detalleEventoFuturo.getNumeroCazadores(),
                            detalleEventoFuturo.getNumeroArmadas(), detalleEventoFuturo.getCazadoresEnMano(), detalleEventoFuturo.getNumeroRehalas(), 0, 0, 0,
                            detalleEventoFuturo.getSubespecieCinegeticaId(), detalleEventoFuturo.getOrganizador(),
                            detalleEventoFuturo.getOrganicaId(), detalleEventoFuturo.getGrupoEmisorId(), detalleEventoFuturo.getOrganismoOficialId(),
                            detalleEventoFuturo.getGrupoCazador(), detalleEventoFuturo.getGrupoCazadorId(), detalleEventoFuturo.getHoraInicio() != null ? detalleEventoFuturo.getHoraInicio().getTime() : 0,
                            detalleEventoFuturo.getHoraFin() != null ? detalleEventoFuturo.getHoraFin().getTime() : 0, detalleEventoFuturo.isAsGestor(), detalleEventoFuturo.isAsCompanion());
                    datosCaceriaDb.saveDatosCaceria(context, datosCaceria);

                    //PersonasEvento
                    personasDB.cleanPersonaEvento(context, 1L, caceriaId);

                    // The person list was cleared first, so an empty or null list from the detail
                    // leaves the hunt with no people at all.
                    if(detalleEventoFuturo.getPersonasEvento() != null && !detalleEventoFuturo.getPersonasEvento().isEmpty()){
                        for (PersonasEvento p : detalleEventoFuturo.getPersonasEvento()) {
                            PersonaEvento personaEvento = new PersonaEvento(p.getAmigoId(), p.getRolId(), p.getNombre(), p.getRol(), 1, caceriaId);
                            personasDB.savePersonaEvento(context, personaEvento);
                        }
                    }

                    //Reunion
                    reunionDb.cleanReunion(context, 1L, caceriaId);

                    // The meeting row was already cleared, so a detail without a meeting time
                    // removes any previously stored meeting.
                    if(detalleEventoFuturo.getHoraReunion() != null){
                        // A missing start time is stored as 0, as in the DatosCaceria fields
                        // above.
                        Reunion reunion = new Reunion(1, caceriaId, detalleEventoFuturo.getHoraReunion().getTime(), detalleEventoFuturo.getHoraInicio() != null ? detalleEventoFuturo.getHoraInicio().getTime() : 0, detalleEventoFuturo.isDondeEvento(),
                                detalleEventoFuturo.getEstablecimientoId(), detalleEventoFuturo.getEstablecimiento(), detalleEventoFuturo.getCalle(), detalleEventoFuturo.getRestoDireccion(),
                                detalleEventoFuturo.getLocalidadIdReunion(), detalleEventoFuturo.getLocalidadReunion(), detalleEventoFuturo.getPaisIdReunion());

                        reunionDb.saveReunion(context, reunion);
                    }
                }
                // Success here only means the branch ran to the end; a DbHelper exception would
                // leave the method before these lines.
                FINISHED = true;
                SUCCESS = true;
                postExecute();
            }

            // Not chained to the hunting test, so it is evaluated even after a hunting pass. Rows
            // here use activity type 4 and observacionId.
            if(observacionId != 0){
                personasDB = PersonasEventoDbHelper.getInstance(context);
                datosObservacionDb = DatosObservacionDbHelper.getInstance(context);
                reunionDb = ReunionDbHelper.getInstance(context);
                localizacionDb = LocalizacionEventoDbHelper.getInstance(context);

                if(eventoFuturo != null){
                    localizacionDb.cleanLocalizacionEvento(context,4L, observacionId);

                    // Same coto-based location shape as the hunting branch, keyed by type 4.
                    LocalizacionEvento le = new LocalizacionEvento(4, observacionId, eventoFuturo.getCotoId(), eventoFuturo.getLugar(), 0, null, eventoFuturo.getPaisId(),
                            eventoFuturo.getLocalidadId(), eventoFuturo.getLocalidad());
                    localizacionDb.saveLocalizacion(context, le);
                }

                if(detalleEventoFuturo != null){
                    gastosDB = GastosDbHelper.getInstance(context);

                    //DerechosCaceria
                    String costeDerechosCaceria = "";
                    // No permits are read for observations, so these lists are always saved empty.
                    ArrayList<Long> idPermisos48 = new ArrayList<>();
                    ArrayList<String> permisos48 = new ArrayList<>();

                    //ContabilidadesEvento
                    String costeTasas = "", seguroResponsabilidad = "", seguroAccidentes = "", perrosAsNecesitan = "", perrosJaurias = "";
                    // Observations use their own subcategory range: 48 hunting rights, 49 fees, 50
                    // liability, 51 accident, 52 and 53 dogs. Hunting ids 1–10 are ignored here.
                    if(detalleEventoFuturo.getContabilidadesEventoJSON() != null && !detalleEventoFuturo.getContabilidadesEventoJSON().isEmpty()){
                        for (ContabilidadesEventoJSON ca : detalleEventoFuturo.getContabilidadesEventoJSON()) {
                            if(ca.getImporte() > 0){
                                if (ca.getSubcategoriaId() == 48){
                                    costeDerechosCaceria = String.valueOf(ca.getImporte());
                                }else if (ca.getSubcategoriaId() == 49){
                                    costeTasas = String.valueOf(ca.getImporte());
                                }else if (ca.getSubcategoriaId() == 50){
                                    seguroResponsabilidad = String.valueOf(ca.getImporte());
                                }else if (ca.getSubcategoriaId() == 51){
                                    seguroAccidentes = String.valueOf(ca.getImporte());
                                }else if (ca.getSubcategoriaId() == 52){
                                    perrosAsNecesitan = String.valueOf(ca.getImporte());
                                }else if (ca.getSubcategoriaId() == 53){
                                    perrosJaurias = String.valueOf(ca.getImporte());
                                }
                            }
                        }
                    }
                    // Unlike the hunt, the third argument is null and the flag is always 0,
                    // whatever amounts were found. The subcategory 48 value goes in the seventh
                    // position.
                    Gastos gastos = new Gastos(4, observacionId, null, permisos48, idPermisos48, 0, costeDerechosCaceria, costeTasas, seguroResponsabilidad, seguroAccidentes, perrosAsNecesitan, perrosJaurias);
                    gastosDB.saveGastos(context, gastos);

                    //Observacion
                    datosObservacionDb.cleanDatosObservacion(context,4, observacionId);

                    // The two literal zeros stand in for values the detail object does not carry;
                    // times follow the same null-to-0 rule as the hunt.
                    DatosObservacion datosObservacion = new DatosObservacion(4, observacionId, detalleEventoFuturo.getEstadoEventoId(), detalleEventoFuturo.getNumeroParticipantes(),
                            0, 0, detalleEventoFuturo.getGrupoCazador(), detalleEventoFuturo.getGrupoCazadorId(), detalleEventoFuturo.getHoraInicio() != null ? detalleEventoFuturo.getHoraInicio().getTime() : 0,
                            detalleEventoFuturo.getHoraFin() != null ? detalleEventoFuturo.getHoraFin().getTime() : 0);
                    datosObservacionDb.saveDatosObservacion(context, datosObservacion);

                    //PersonasEvento
                    personasDB.cleanPersonaEvento(context, 4L, observacionId);

                    // Cleared-then-rebuilt exactly as in the hunting branch, but keyed by type 4.
                    if(detalleEventoFuturo.getPersonasEvento() != null && !detalleEventoFuturo.getPersonasEvento().isEmpty()){
                        for (PersonasEvento p : detalleEventoFuturo.getPersonasEvento()) {
                            PersonaEvento personaEvento = new PersonaEvento(p.getAmigoId(), p.getRolId(), p.getNombre(), p.getRol(), 4, observacionId);
                            personasDB.savePersonaEvento(context, personaEvento);
                        }
                    }

                    //Reunion
                    reunionDb.cleanReunion(context, 4L, observacionId);

                    // A missing start time is stored as 0, as in the hunting branch.
                    if(detalleEventoFuturo.getHoraReunion() != null){
                        Reunion reunion = new Reunion(4, observacionId, detalleEventoFuturo.getHoraReunion().getTime(), detalleEventoFuturo.getHoraInicio() != null ? detalleEventoFuturo.getHoraInicio().getTime() : 0, detalleEventoFuturo.isDondeEvento(),
                                detalleEventoFuturo.getEstablecimientoId(), detalleEventoFuturo.getEstablecimiento(), detalleEventoFuturo.getCalle(), detalleEventoFuturo.getRestoDireccion(),
                                detalleEventoFuturo.getLocalidadIdReunion(), detalleEventoFuturo.getLocalidadReunion(), detalleEventoFuturo.getPaisIdReunion());

                        reunionDb.saveReunion(context, reunion);
                    }
                }
                // Reported as soon as the observation pass ends; the other-event branch is skipped
                // because it sits in this test's else.
                FINISHED = true;
                SUCCESS = true;
                postExecute();
            }else{
                // Other events are handled only when there is no observation id. Rows use activity
                // type 3 and otroEventoId.
                if(otroEventoId != 0){
                    personasDB = PersonasEventoDbHelper.getInstance(context);
                    datosOtroEventoDb = DatosOtroEventoDbHelper.getInstance(context);
                    reunionDb = ReunionDbHelper.getInstance(context);
                    localizacionDb = LocalizacionEventoDbHelper.getInstance(context);

                    if(eventoFuturo != null){
                        localizacionDb.cleanLocalizacionEvento(context,3L, otroEventoId);

                        // This location is establishment-based: coto id 0 and null coto name, with
                        // the establishment id and lugar in the later slots.
                        LocalizacionEvento le = new LocalizacionEvento(3, otroEventoId, 0, null, eventoFuturo.getEstablecimientoId(), eventoFuturo.getLugar(), eventoFuturo.getPaisId(),
                                eventoFuturo.getLocalidadId(), eventoFuturo.getLocalidad());
                        localizacionDb.saveLocalizacion(context, le);
                    }

                    if(detalleEventoFuturo != null){
                        gastosDB = GastosDbHelper.getInstance(context);

                        //DerechosCaceria
                        float costeDerechosCaceria = 0;
                        // As with observations, permits are never read for other events, so these
                        // lists stay empty.
                        ArrayList<Long> idPermisos54 = new ArrayList<>();
                        ArrayList<String> permisos54 = new ArrayList<>();

                        //ContabilidadesEvento
                        String costeTotal = "", costeTasas = "", seguroResponsabilidad = "", seguroAccidentes = "", perrosAsNecesitan = "", perrosJaurias = "";
                        // Subcategories 54–60 map to rights, total, fees, liability, accident and
                        // the two dog fields. Only 54 is kept as a float, because it also drives
                        // the flag in the Gastos call.
                        if(detalleEventoFuturo.getContabilidadesEventoJSON() != null && !detalleEventoFuturo.getContabilidadesEventoJSON().isEmpty()){
                            for (ContabilidadesEventoJSON ca : detalleEventoFuturo.getContabilidadesEventoJSON()) {
                                if(ca.getImporte() > 0){
                                    if (ca.getSubcategoriaId() == 54){
                                        costeDerechosCaceria = ca.getImporte();
                                    }else if (ca.getSubcategoriaId() == 55){
                                        costeTotal = String.valueOf(ca.getImporte());
                                    }else if (ca.getSubcategoriaId() == 56){
                                        costeTasas = String.valueOf(ca.getImporte());
                                    }else if (ca.getSubcategoriaId() == 57){
                                        seguroResponsabilidad = String.valueOf(ca.getImporte());
                                    }else if (ca.getSubcategoriaId() == 58){
                                        seguroAccidentes = String.valueOf(ca.getImporte());
                                    }else if (ca.getSubcategoriaId() == 59){
                                        perrosAsNecesitan = String.valueOf(ca.getImporte());
                                    }else if (ca.getSubcategoriaId() == 60){
                                        perrosJaurias = String.valueOf(ca.getImporte());
                                    }
                                }
                            }
                        }
                        // The flag is 1 when no positive subcategory-54 amount arrived. Example:
                        // (54, 30) → costeDerechosCaceria 30, flag 0; no such entry → 0, flag 1.
                        Gastos gastos = new Gastos(3, otroEventoId, costeDerechosCaceria, permisos54, idPermisos54, (costeDerechosCaceria == 0) ? 1 : 0, costeTotal, costeTasas, seguroResponsabilidad, seguroAccidentes, perrosAsNecesitan, perrosJaurias);
                        gastosDB.saveGastos(context, gastos);

                        //OtroEvento
                        datosOtroEventoDb.cleanDatosOtroEvento(context,3, otroEventoId);

                        // The DatosOtroEvento constructor takes no placeholder zeros, unlike the
                        // hunt and observation rows; the time rule is unchanged.
                        DatosOtroEvento datosOtroEvento = new DatosOtroEvento(3, otroEventoId, detalleEventoFuturo.getEstadoEventoId(), detalleEventoFuturo.getNumeroParticipantes(),
                                detalleEventoFuturo.getGrupoCazador(), detalleEventoFuturo.getGrupoCazadorId(), detalleEventoFuturo.getHoraInicio() != null ? detalleEventoFuturo.getHoraInicio().getTime() : 0,
                                detalleEventoFuturo.getHoraFin() != null ? detalleEventoFuturo.getHoraFin().getTime() : 0);
                        datosOtroEventoDb.saveDatosOtroEvento(context, datosOtroEvento);

                        //PersonasEvento
                        personasDB.cleanPersonaEvento(context, 3L, otroEventoId);

                        if(detalleEventoFuturo.getPersonasEvento() != null && !detalleEventoFuturo.getPersonasEvento().isEmpty()){
                            for (PersonasEvento p : detalleEventoFuturo.getPersonasEvento()) {
                                PersonaEvento personaEvento = new PersonaEvento(p.getAmigoId(), p.getRolId(), p.getNombre(), p.getRol(), 3, otroEventoId);
                                personasDB.savePersonaEvento(context, personaEvento);
                            }
                        }

                        //Reunion
                        reunionDb.cleanReunion(context, 3L, otroEventoId);

                        // A missing start time is stored as 0, as in the hunting branch.
                        if(detalleEventoFuturo.getHoraReunion() != null){
                            Reunion reunion = new Reunion(3, otroEventoId, detalleEventoFuturo.getHoraReunion().getTime(), detalleEventoFuturo.getHoraInicio() != null ? detalleEventoFuturo.getHoraInicio().getTime() : 0, detalleEventoFuturo.isDondeEvento(),
                                    detalleEventoFuturo.getEstablecimientoId(), detalleEventoFuturo.getEstablecimiento(), detalleEventoFuturo.getCalle(), detalleEventoFuturo.getRestoDireccion(),
                                    detalleEventoFuturo.getLocalidadIdReunion(), detalleEventoFuturo.getLocalidadReunion(), detalleEventoFuturo.getPaisIdReunion());

                            reunionDb.saveReunion(context, reunion);
                        }
                    }
                    // Same success report as the other branches, sent once the other-event rows
                    // are written.
                    FINISHED = true;
                    SUCCESS = true;
                    postExecute();
                }else if(caceriaId == 0){
                    FINISHED = true;
                    SUCCESS = false;
                    postExecute();
                }
            }
        }
    }

    /**
     * The listener is skipped unless FINISHED is true, but RUNNING is cleared either way. Because
     * the flags are static, this state is shared across instances.
     */
    private void postExecute() {
        if (FINISHED) listener.onLoadDatosEditEventoFuturoExecutorCompleted(SUCCESS);
        RUNNING = false;
    }

    /**
     * RUNNING is set on the caller's thread before the work is submitted, so it reads true as soon
     * as execute() returns. Each call creates its own single-thread executor.
     */
    public void execute() {
        RUNNING = true;
        ExecutorService service = Executors.newSingleThreadExecutor();
        service.execute(new Runnable() {
            @Override
            public void run() {
                runBackgroundWork(LoadDatosEditEventoFuturoExecutor.this);
            }
        });
        // shutdown() accepts no new tasks but lets the submitted one finish, so the thread ends
        // once the work completes.
        service.shutdown();
    }

    /**
     * Runs the task's work on the current thread; calling it directly instead of execute() does
     * the database writes synchronously and leaves RUNNING unchanged before the run.
     */
    public static void runBackgroundWork(LoadDatosEditEventoFuturoExecutor task) {
        task.executeBackgroundWork();
    }

}
