/*
 * Copies the details of a past event, received as a DetalleEventoPasadoJSON, into the app's local
 * tables on one background thread, then reports a success flag to a listener.
 * executeBackgroundWork picks one of three branches by the first nonzero id among caceriaId,
 * observacionId and otroEventoId. With no nonzero id, or with no detail at all, it reports false.
 * Inside a branch most tables are cleared for the event's key and id and then refilled from the
 * detail. Hunting events that are not caza menor also store the hunter's trophies for that hunt
 * before finishing. Callers build the object and call execute; RUNNING shows whether a load is
 * underway.
 */
package com.weldarel.dianary.Managers.executors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.TrofeosCallback;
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
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.DBModels.AnimalesUsadosEvento;
import com.weldarel.dianary.Managers.DBModels.ArmasUsadasEvento;
import com.weldarel.dianary.Managers.DBModels.DatosCaceria;
import com.weldarel.dianary.Managers.DBModels.DatosObservacion;
import com.weldarel.dianary.Managers.DBModels.DatosOtroEvento;
import com.weldarel.dianary.Managers.DBModels.EfectividadEvento;
import com.weldarel.dianary.Managers.DBModels.EquipamientosUsadosEvento;
import com.weldarel.dianary.Managers.DBModels.Experiencias;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DBModels.GlobalResult;
import com.weldarel.dianary.Managers.DBModels.LocalizacionEvento;
import com.weldarel.dianary.Managers.DBModels.Metereologia;
import com.weldarel.dianary.Managers.DBModels.MunicionUsadaEvento;
import com.weldarel.dianary.Managers.DBModels.Permission;
import com.weldarel.dianary.Managers.DBModels.PersonaEvento;
import com.weldarel.dianary.Managers.DBModels.PersonalResult;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.ContabilidadesEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.MeteorologiaEvento;
import com.weldarel.dianary.Managers.JSONModels.PersonasEvento;
import com.weldarel.dianary.Managers.JSONModels.ResultadosGlobalesEventoPasado;
import com.weldarel.dianary.Managers.JSONModels.ResultadosPersonalesEventoPasado;
import com.weldarel.dianary.Managers.JSONModels.TrofeoEventoJSON;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.CazaMenorReclamoResult;
import com.weldarel.dianary.Managers.Modelo.DetalleMunicion;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.SightingResult;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the flags and event detail given at construction and the DB helpers fetched during the
 * run. Completion state lives in static fields shared by every instance, so two loads running at
 * once read and write the same FINISHED, SUCCESS and RUNNING values.
 */
public class LoadDatosEditEventoPasadoExecutor {

    private static final int MAX_MILLISECONDS_TO_EXECUTE = 60000;

    private final String TAG = LoadDatosEditEventoPasadoExecutor.class.getSimpleName();

    private Controlador controlador;
    private Context context;

    /**
     * Receives the completion call from postExecute. That call runs on whichever thread finishes
     * the work: the executor thread, or the thread that delivers the trophy callback. It is not
     * necessarily the main thread.
     */
    private LoadDatosEditEventoPasadoExecutorInterface listener;
    /**
     * Set to true on every exit path of executeBackgroundWork just before postExecute, which
     * notifies the listener only once it is true. No code in this class sets it back to false.
     */
    private static boolean FINISHED;

    /**
     * False only when the detail is null or all three event ids are zero. Every branch that stores
     * data reports true, including a hunt whose trophy fetch failed or was skipped while offline.
     */
    private static boolean SUCCESS;

    /**
     * Public and static so other code can check whether a load is underway. execute sets it before
     * handing work to the executor, and postExecute clears it after the listener has been called.
     */
    public static boolean RUNNING;

    /**
     * In the hunting branch, selects the reclamo results helper instead of the global and personal
     * result helpers.
     */
    private boolean isCazaMenorConReclamo;

    /**
     * When true, the hunting branch fetches neither the global and personal result helpers nor
     * DatosCaceriaDbHelper. It also skips clearing and saving DatosCaceria.
     */
    private boolean isOjeo;

    /**
     * When false, the hunting branch fetches and stores trophies before finishing. When true, it
     * finishes straight after the local saves.
     */
    private boolean cazaMenor;

    /**
     * Each helper is obtained through its getInstance(context) inside executeBackgroundWork, and
     * only in the branch that uses it. Helpers a branch doesn't use stay null for that run.
     */
    private GastosDbHelper gastosDB;
    private GlobalHuntingResultsDbHelper globalResultsDB;
    private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDB;
    private PermissionsDbHelper permissionsDB;
    private PersonalHuntingResultsDbHelper personalResultsDB;
    private FileMobileTempDbHelper fileMobileTempDB;
    private ExperienciasDbHelper experienciasDB;
    private MetereologiaDbHelper metereologiaDB;
    private ArmasUsadasEventoDbHelper armasDB;
    private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDb;
    private EquipamientosUsadosEventoDbHelper equipamientosDB;
    private AnimalesUsadosEventoDbHelper animalesDB;
    private DatosCaceriaDbHelper datosCaceriaDb;
    private LocalizacionEventoDbHelper localizacionDb;
    private EfectividadEventoDbHelper efectividadDB;
    private MunicionUsadaEventoDbHelper municionDB;
    private SightingResultsDbHelper sightingResultsDB;
    private DatosObservacionDbHelper datosObservacionDb;
    private DatosOtroEventoDbHelper datosOtroEventoDb;
    private PersonasEventoDbHelper personasDB;

    private DataManager dataManager;
    /**
     * The event being loaded. Its three ids decide the branch, and a null value ends the run with
     * SUCCESS false.
     */
    private DetalleEventoPasadoJSON detalleEventoPasado;

    private PerfilCazador perfilCazador;

    /**
     * Reads the DataManager and the hunter profile on the calling thread, before any background
     * work starts. controlador must be non-null because it is dereferenced here.
     */
    public LoadDatosEditEventoPasadoExecutor(Controlador controlador, Context context, DetalleEventoPasadoJSON detalleEventoPasado,
                                             boolean cazaMenor, boolean isOjeo, boolean isCazaMenorConReclamo,
                                             LoadDatosEditEventoPasadoExecutorInterface listener) {
        this.controlador = controlador;
        this.context = context;
        this.listener = listener;
        this.detalleEventoPasado = detalleEventoPasado;
        this.cazaMenor = cazaMenor;
        this.isOjeo = isOjeo;
        this.isCazaMenorConReclamo = isCazaMenorConReclamo;
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
    }

    /**
     * Runs on the executor thread. For each table the pattern is the same: clean the rows for
     * (key, id), then save new ones built from the detail. Each branch ends by setting FINISHED
     * and SUCCESS and calling postExecute. In the hunting branch without cazaMenor, that final
     * step moves into the trophy callback or the offline path. Exceptions thrown by the helpers
     * are not caught here, so such a run does not reach postExecute.
     */
    private void executeBackgroundWork() {
        if (detalleEventoPasado != null) {
            // The checks below test caceriaId first, then observacionId, then otroEventoId, so the
            // first nonzero id decides the branch and the others are ignored.
            long caceriaId = detalleEventoPasado.getCaceriaId();
            long observacionId = detalleEventoPasado.getObservacionId();
            long otroEventoId = detalleEventoPasado.getOtroEventoId();

            // Hunting branch: every row written here is keyed by the constant 1 together with
            // caceriaId.
            if(caceriaId != 0){
                gastosDB = GastosDbHelper.getInstance(context);

                // Global and personal result helpers are fetched only when neither flag is set.
                // The reclamo helper is fetched only for caza menor con reclamo. An ojeo without
                // reclamo gets neither.
                if(!isOjeo && !isCazaMenorConReclamo){
                    globalResultsDB = GlobalHuntingResultsDbHelper.getInstance(context);
                    personalResultsDB = PersonalHuntingResultsDbHelper.getInstance(context);
                }else if(isCazaMenorConReclamo){
                    cazaMenorReclamoResultsDB = CazaMenorReclamoResultsDbHelper.getInstance(context);
                }

                gastosDB = GastosDbHelper.getInstance(context);
                permissionsDB = PermissionsDbHelper.getInstance(context);

                if(!isOjeo && !isCazaMenorConReclamo){
                    globalResultsDB = GlobalHuntingResultsDbHelper.getInstance(context);
                    personalResultsDB = PersonalHuntingResultsDbHelper.getInstance(context);
                }else if(isCazaMenorConReclamo){
                    cazaMenorReclamoResultsDB = CazaMenorReclamoResultsDbHelper.getInstance(context);
                }

                fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
                experienciasDB = ExperienciasDbHelper.getInstance(context);
                metereologiaDB = MetereologiaDbHelper.getInstance(context);
                armasDB = ArmasUsadasEventoDbHelper.getInstance(context);
                equipamientosDB = EquipamientosUsadosEventoDbHelper.getInstance(context);
                animalesDB = AnimalesUsadosEventoDbHelper.getInstance(context);
                efectividadDB = EfectividadEventoDbHelper.getInstance(context);
                municionDB = MunicionUsadaEventoDbHelper.getInstance(context);
                personasDB = PersonasEventoDbHelper.getInstance(context);

                // DatosCaceria is neither read nor written for an ojeo, so its helper is left null
                // in that case.
                if(!isOjeo){
                    datosCaceriaDb = DatosCaceriaDbHelper.getInstance(context);
                }

                localizacionDb = LocalizacionEventoDbHelper.getInstance(context);

                // importe keeps the subcategory 1 amount as a float. The other amounts are kept as
                // text and stay empty strings when no matching entry arrives.
                float importe = 0;
                String importeNecrologicas = "";
                String importeSalidas = "";
                String importeAlojamiento = "";
                String importeTaxidermista = "";
                String importeGratificacion = "";
                String importeOtros = "";

                // Filled from every hunting right in the detail, whether or not it was already
                // stored, and then passed to the Gastos row.
                ArrayList<Long> idsPermisos = new ArrayList<>();
                ArrayList<String> nombresPermisos = new ArrayList<>();

                if(detalleEventoPasado.getDerechosCaceria() != null && !detalleEventoPasado.getDerechosCaceria().isEmpty()){
                    for(Permiso permiso : detalleEventoPasado.getDerechosCaceria()){
                        // A permission is saved only when no row exists yet for this permisoId,
                        // key 1 and caceriaId. Repeated loads therefore do not add duplicates, and
                        // existing rows are left unchanged.
                        Permission pem = permissionsDB.getPermission(context, permiso.getPermisoId(),1, caceriaId);
                        if(pem == null){
                            permissionsDB.savePermission(context, new Permission(1, detalleEventoPasado.getCaceriaId(), permiso.getPermisoId(), permiso.getNombre()));
                        }

                        idsPermisos.add(permiso.getPermisoId());
                        nombresPermisos.add(permiso.getNombre());
                    }
                }

                if (detalleEventoPasado.getContabilidadesEventoJSON() != null && !detalleEventoPasado.getContabilidadesEventoJSON().isEmpty()) {
                    for (ContabilidadesEventoJSON cont : detalleEventoPasado.getContabilidadesEventoJSON()) {
                        // Entries with an amount of zero or below are skipped, and subcategories
                        // other than 1 to 6 and 10 are ignored. If a subcategory appears twice,
                        // the later entry's amount overwrites the earlier one.
                        if (cont.getImporte() > 0) {
                            if (cont.getSubcategoriaId() == 1) {
                                importe = cont.getImporte();
                            } else if (cont.getSubcategoriaId() == 2) {
                                //Necrologicas
                                importeNecrologicas = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 3) {
                                //Salidas y permisos
                                importeSalidas = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 4) {
                                //Alojamiento
                                importeAlojamiento = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 5) {
                                //Taxidermista
                                importeTaxidermista = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 6) {
                                //Gratificacion
                                importeGratificacion = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 10) {
                                //Otros
                                importeOtros = String.valueOf(cont.getImporte());
                            }
                        }
                    }
                }

                // The sixth argument is 1 when no positive subcategory-1 amount arrived, and 0
                // otherwise. For example, an entry of 25.0 in subcategory 1 gives importe 25.0 and
                // a flag of 0; with no such entry, importe stays 0 and the flag is 1.
                Gastos gastos = new Gastos(1, caceriaId, importe, nombresPermisos, idsPermisos,  importe == 0 ? 1 : 0,
                        importeNecrologicas, importeSalidas, importeAlojamiento, importeTaxidermista, importeGratificacion, importeOtros);
                gastosDB.saveGastos(context, gastos);

                // Result storage depends on tipoCaceriaId. Type 7 stores reclamo results, and
                // every type other than 6 and 7 stores global and personal results.
                if(detalleEventoPasado.getTipoCaceriaId() == 6){
                    // Nothing to store for this hunting type
                }else if(detalleEventoPasado.getTipoCaceriaId() == 7){
                    // Uses cazaMenorReclamoResultsDB, which is assigned above only when
                    // isCazaMenorConReclamo is true. Old rows for this hunt are removed, then the
                    // received results are saved as they are.
                    cazaMenorReclamoResultsDB.cleanCazaMenorReclamoResults(context, 1, detalleEventoPasado.getCaceriaId());

                    if(detalleEventoPasado.getResultadosCazaMenorReclamo() != null && !detalleEventoPasado.getResultadosCazaMenorReclamo().isEmpty()){

                        for(CazaMenorReclamoResult cazaMenor : detalleEventoPasado.getResultadosCazaMenorReclamo()){
                            cazaMenorReclamoResultsDB.saveCazaMenorReclamoResult(context, cazaMenor);
                        }
                    }
                }else{
                    // Uses the global and personal result helpers, which are assigned above only
                    // when neither isOjeo nor isCazaMenorConReclamo is set.
                    globalResultsDB.cleanGlobalResults(context, 1, detalleEventoPasado.getCaceriaId());

                    if(detalleEventoPasado.getResultadosGlobalesCaceria() != null && !detalleEventoPasado.getResultadosGlobalesCaceria().isEmpty()){
                        for(ResultadosGlobalesEventoPasado resultadosGlobales : detalleEventoPasado.getResultadosGlobalesCaceria()){
                            // Total rows are skipped, so only the per-subspecies, per-sex rows are
                            // stored; isMacho is stored as 1 or 0.
                            if(!resultadosGlobales.isRowTotal()){
                                GlobalResult gr = new GlobalResult(resultadosGlobales.getSubespecieCinegeticaId(), resultadosGlobales.isMacho() ? 1 : 0,
                                        resultadosGlobales.getNumeroSelectivos(), resultadosGlobales.getNumeroBronces(), resultadosGlobales.getNumeroPlatas(),resultadosGlobales.getNumeroOros(),
                                        resultadosGlobales.getTotal(), 1, caceriaId);
                                globalResultsDB.saveHuntingResult(context, gr);
                            }
                        }
                    }

                    personalResultsDB.cleanPersonalResults(context, 1, caceriaId);

                    if(detalleEventoPasado.getResultadosPersonalesCaceria() != null && !detalleEventoPasado.getResultadosPersonalesCaceria().isEmpty()){
                        for(ResultadosPersonalesEventoPasado resultadosGlobales : detalleEventoPasado.getResultadosPersonalesCaceria()){
                            if(!resultadosGlobales.isRowTotal()){
                                // The third count is derived as cazados minus cobrados. For
                                // example, 5 cazados with 3 cobrados store 2 in that slot, 3 as
                                // cobrados and 5 as cazados. Total rows are skipped here as well.
                                PersonalResult pr = new PersonalResult(resultadosGlobales.getSubespecieCinegeticaId(), resultadosGlobales.isMacho() ? 1 : 0,
                                        resultadosGlobales.getTotalVistos(), resultadosGlobales.getTotalTirados(),
                                        resultadosGlobales.getTotalCazados() - resultadosGlobales.getTotalCobrados(),
                                        resultadosGlobales.getTotalCobrados(), resultadosGlobales.getTotalCazados(), resultadosGlobales.getNumeroTrofeos(),
                                        1, caceriaId);

                                personalResultsDB.saveHuntingResult(context, pr);
                            }
                        }
                    }
                }

                // Skipped for an ojeo, which matches the helper being left null above.
                if(!isOjeo){
                    datosCaceriaDb.cleanDatosCaceria(context, 1, caceriaId);

                    // A null start or end time is stored as 0; otherwise the stored value is the
                    // epoch milliseconds from getTime.
                    DatosCaceria dc = new DatosCaceria(1, caceriaId, detalleEventoPasado.getEstadoEventoId(), detalleEventoPasado.getNumeroCazadores(),
                            detalleEventoPasado.getNumeroArmadas(), detalleEventoPasado.getCazadoresEnMano(), detalleEventoPasado.getNumeroRehalas(),
                            detalleEventoPasado.getSuperficieCazada(), detalleEventoPasado.getDistanciaRecorridaPie(),
                            detalleEventoPasado.getDistanciaRecorridaVehiculo(), detalleEventoPasado.getSubespecieCinegeticaId(),
                            detalleEventoPasado.getOrganizador(), detalleEventoPasado.getOrganicaId(), detalleEventoPasado.getGrupoEmisorId(),
                            detalleEventoPasado.getOrganismoOficialId(), detalleEventoPasado.getGrupoCazador(), detalleEventoPasado.getGrupoCazadorId(),
                            detalleEventoPasado.getHoraInicio() != null ? detalleEventoPasado.getHoraInicio().getTime() : 0, detalleEventoPasado.getHoraFin() != null ? detalleEventoPasado.getHoraFin().getTime() : 0,
                            detalleEventoPasado.isAsGestor(), detalleEventoPasado.isAsCompanion());

                    datosCaceriaDb.saveDatosCaceria(context, dc);
                }

                // Persons are cleared even when the new list is empty or null, so an event with no
                // persons ends with none stored. The same clear-then-refill rule holds for the
                // other cleaned tables below.
                personasDB.cleanPersonaEvento(context, 1, caceriaId);

                if(detalleEventoPasado.getPersonasEvento() != null && !detalleEventoPasado.getPersonasEvento().isEmpty()){
                    for(PersonasEvento personaEvento : detalleEventoPasado.getPersonasEvento()){
                        // Each person becomes one PersonaEvento row. All three branches build
                        // these rows in the same way and differ only in the key and the id.
                        PersonaEvento pe = new PersonaEvento(personaEvento.getAmigoId(), personaEvento.getRolId(), personaEvento.getNombre(), personaEvento.getRol(), 1, caceriaId);

                        if(personasDB != null){
                            personasDB.savePersonaEvento(context, pe);
                        }
                    }
                }

                // Weapons are stored as a single row whose text is the comma-joined list of arma
                // ids, in list order. For ids 3, 7 and 12 the text is "3,7,12". With an empty or
                // null list, the cleared table gets no new row.
                armasDB.cleanArmasUsadasEvento(context, 1, caceriaId);

                if(detalleEventoPasado.getArmasCaceria() != null && !detalleEventoPasado.getArmasCaceria().isEmpty()){
                    String armasName = "";
                    for(Arma arma : detalleEventoPasado.getArmasCaceria()){
                        // An empty accumulator marks the first id, which is added without a
                        // leading comma.
                        if(armasName.equals("")){
                            armasName = armasName.concat(String.valueOf(arma.getArmaId()));
                        }else{
                            armasName = armasName.concat(","+ String.valueOf(arma.getArmaId()));
                        }
                    }

                    ArmasUsadasEvento armaUsada = new ArmasUsadasEvento(1, caceriaId, armasName);
                    armasDB.saveArmasUsadasEvento(context, armaUsada);
                }

                // Equipment uses the same single-row, comma-joined id format as weapons.
                equipamientosDB.cleanEquipamientosUsadosEvento(context, 1, caceriaId);

                if(detalleEventoPasado.getEquipamientosCaceria() != null && !detalleEventoPasado.getEquipamientosCaceria().isEmpty()){
                    String equipamientosName = "";
                    for(Equipamiento equipamiento : detalleEventoPasado.getEquipamientosCaceria()){
                        if(equipamientosName.equals("")){
                            equipamientosName = equipamientosName.concat(String.valueOf(equipamiento.getEquipamientoId()));
                        }else{
                            equipamientosName = equipamientosName.concat(","+ String.valueOf(equipamiento.getEquipamientoId()));
                        }
                    }

                    EquipamientosUsadosEvento equipUsado = new EquipamientosUsadosEvento(1, caceriaId, equipamientosName);
                    equipamientosDB.saveEquipamientosUsadosEvento(context, equipUsado);
                }

                // Unlike weapons, ammunition gets one row per DetalleMunicion, each holding its
                // shot count and recovered count.
                municionDB.cleanMunicionUsadaEvento(context, 1, caceriaId);

                if(detalleEventoPasado.getMunicionesCaceria() != null && !detalleEventoPasado.getMunicionesCaceria().isEmpty()){
                    for(DetalleMunicion municiones : detalleEventoPasado.getMunicionesCaceria()){
                        MunicionUsadaEvento municion = new MunicionUsadaEvento(municiones.getMunicionId(), municiones.getNumeroTiros(), municiones.getNumeroRecuperados(), 1, caceriaId);
                        municionDB.saveMunicionUsadaEvento(context, municion);
                    }
                }

                // Effectiveness is always rewritten as one row from the detail's counts of hits,
                // doubles and triples.
                efectividadDB.cleanEfectividadEvento(context, 1, caceriaId);

                EfectividadEvento efectividad = new EfectividadEvento(1, caceriaId, detalleEventoPasado.getNumeroTirosAcertados(),
                        detalleEventoPasado.getNumeroDobletes(), detalleEventoPasado.getNumeroTripletes());
                efectividadDB.saveEfectividadEvento(context, efectividad);

                // Animals use the same single-row, comma-joined id format as weapons.
                animalesDB.cleanAnimalesUsadosEvento(context, 1, caceriaId);

                if(detalleEventoPasado.getAnimalesCaceria() != null && !detalleEventoPasado.getAnimalesCaceria().isEmpty()){
                    String animalesName = "";
                    for(Animal animal : detalleEventoPasado.getAnimalesCaceria()){
                        if(animalesName.equals("")){
                            animalesName = animalesName.concat(String.valueOf(animal.getAnimalId()));
                        }else{
                            animalesName = animalesName.concat(","+ String.valueOf(animal.getAnimalId()));
                        }
                    }

                    AnimalesUsadosEvento animalesUsados = new AnimalesUsadosEvento(1, caceriaId, animalesName);
                    animalesDB.saveAnimalesUsadosEvento(context, animalesUsados);
                }

                // The weather row is cleared first, so a detail without meteorology leaves no
                // weather stored for this hunt.
                metereologiaDB.cleanMetereologia(context, 1, caceriaId);

                if(detalleEventoPasado.getMeteorologiaEvento() != null){
                    MeteorologiaEvento meteorologiaEvento = detalleEventoPasado.getMeteorologiaEvento();
                    long estadoCiel = meteorologiaEvento.getEstadoCieloId();
                    long temperatura = 0;
                    long precipitaciones = 0;
                    long viento = 0;
                    long faseLunar = 0;
                    long visibilidad = 0;

                    // Each nonzero id is shifted down by a fixed offset before it is stored, and 0
                    // stays 0. For example, a temperaturaId of 5 is stored as 2 and a vientoId of
                    // 20 as 2. estadoCieloId is stored without any shift.
                    if(meteorologiaEvento.getTemperaturaId() != 0){
                        temperatura = meteorologiaEvento.getTemperaturaId() - 3;
                    }

                    if(meteorologiaEvento.getPrecipitacionesId() != 0){
                        precipitaciones = meteorologiaEvento.getPrecipitacionesId() - 9;
                    }

                    if(meteorologiaEvento.getVientoId() != 0){
                        viento = meteorologiaEvento.getVientoId() - 18;
                    }

                    if(meteorologiaEvento.getFaseLunarId() != 0){
                        faseLunar = meteorologiaEvento.getFaseLunarId() - 27;
                    }

                    if(meteorologiaEvento.getVisibilidadId() != 0){
                        visibilidad = meteorologiaEvento.getVisibilidadId() - 35;
                    }

                    Metereologia metereologia = new Metereologia(1, caceriaId, estadoCiel, temperatura, precipitaciones, viento, faseLunar, visibilidad);
                    metereologiaDB.saveMetereologia(context, metereologia);
                }

                // Experiencias and LocalizacionEvento are always rewritten as one row each, even
                // when the chronicle, anecdotes or place are empty.
                experienciasDB.cleanExperiencias(context, 1, caceriaId);

                Experiencias experiencia = new Experiencias(1, caceriaId, detalleEventoPasado.getCronicaEvento(),
                        detalleEventoPasado.getAnecdotasEvento());
                experienciasDB.saveExperiencias(context, experiencia);

                localizacionDb.cleanLocalizacionEvento(context, 1, caceriaId);

                // For a hunt the location takes cotoId and lugar, with 0 and null in the next two
                // slots. The otroEvento branch fills these slots the other way round.
                LocalizacionEvento localizacion = new LocalizacionEvento(1, caceriaId, detalleEventoPasado.getCotoId(),
                        detalleEventoPasado.getLugar(), 0, null, detalleEventoPasado.getPaisId(),
                        detalleEventoPasado.getLocalidadId(), detalleEventoPasado.getLocalidad());
                localizacionDb.saveLocalizacion(context, localizacion);

                // Trophies are handled only when cazaMenor is false. In that case completion is
                // signalled from the callback or from the offline path, not at the end of this
                // method.
                if(!cazaMenor){
                    // When the device is offline or the server is down, no fetch is attempted.
                    if (controlador.isOnlineAndServerUp(context)) {

                        controlador.getListaTrofeos(controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), false,
                                context, new TrofeosCallback() {
                                    @Override
                                    public void onTrofeosRecibidos(List<Trofeo> listaTrofeos) {
                                        DataManager dataManager = Controlador.getInstance().getDataManager();

                                        // Trophies are read back through the Controlador
                                        // singleton's DataManager, copied into a new list and
                                        // filtered to this caceriaId before being stored.
                                        ArrayList<Trofeo> trofeosCazador = new ArrayList<>(dataManager.recuperarTrofeoCazador(context));

                                        if(!trofeosCazador.isEmpty()){
                                            ArrayList<Trofeo> trofeosGuardar = new ArrayList<>();

                                            for(Trofeo tr : trofeosCazador){
                                                if(tr.getCaceriaId() == caceriaId){
                                                    trofeosGuardar.add(tr);
                                                }
                                            }

                                            for(Trofeo tr : trofeosGuardar){
                                                long tipoTrofeoId = tr.getTipoTrofeoId();

                                                // tipoTrofeoId is remapped by type and sex. Type 1
                                                // becomes 1 for a male and 2 for a female, type 2
                                                // becomes 5 or 6, type 3 becomes 7 or 8, and type 4
                                                // becomes 9 or 10. Any other value is kept as it is.
                                                // For example, a female of type 3 is stored with 8.
                                                if(tipoTrofeoId == 1){
                                                    if(tr.isMacho()){
                                                        tipoTrofeoId = 1;
                                                    }else{
                                                        tipoTrofeoId = 2;
                                                    }
                                                }else if(tipoTrofeoId == 2){
                                                    if(tr.isMacho()){
                                                        tipoTrofeoId = 5;
                                                    }else{
                                                        tipoTrofeoId = 6;
                                                    }
                                                }else if(tipoTrofeoId == 3){
                                                    if(tr.isMacho()){
                                                        tipoTrofeoId = 7;
                                                    }else{
                                                        tipoTrofeoId = 8;
                                                    }
                                                }else if(tipoTrofeoId == 4){
                                                    if(tr.isMacho()){
                                                        tipoTrofeoId = 9;
                                                    }else{
                                                        tipoTrofeoId = 10;
                                                    }
                                                }

                                                // The getTipoTrofeo text is passed unchanged
                                                // alongside the remapped id, and each matching
                                                // trophy is persisted one at a time.
                                                TrofeoEventoJSON trofeo = new TrofeoEventoJSON(tr.getTrofeoId(), caceriaId, tr.getSubespecieCinegeticaId(),
                                                        tr.getSubespecieNombre(), tr.isMacho() ? 1 : 0, tipoTrofeoId, tr.getTipoTrofeo(), tr.getTrofeoNombre());

                                                dataManager.persistirTrofeoMobile(context, trofeo);
                                            }
                                        }

                                        // Reached only after every matching trophy has been
                                        // persisted. Having no trophies for this hunt still counts
                                        // as success.
                                        FINISHED = true;
                                        SUCCESS = true;
                                        postExecute();
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        // A failed fetch is recorded in Crashlytics and shown to
                                        // the user, but the load still reports SUCCESS true,
                                        // because the local saves above are already done.
                                        Toasty.error(context, R.string.error_cant_fetch_trophies_caceria, Toast.LENGTH_LONG).show();
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                        FINISHED = true;
                                        SUCCESS = true;
                                        postExecute();
                                    }
                                });
                    } else {
                        // Being offline is handled like a fetch failure: a toast is shown and the
                        // load still completes with SUCCESS true. This runs on the background
                        // executor thread, so the toast is shown from the main thread.
                        new Handler(Looper.getMainLooper()).post(() -> Toasty.error(context, R.string.error_cant_fetch_trophies_caceria, Toast.LENGTH_LONG).show());
                        FINISHED = true;
                        SUCCESS = true;
                        postExecute();
                    }
                }else{
                    // Caza menor hunts finish right after the local saves, with no trophy step.
                    FINISHED = true;
                    SUCCESS = true;
                    postExecute();
                }
            }else if(observacionId != 0){
                sightingResultsDB = SightingResultsDbHelper.getInstance(context);
                gastosDB = GastosDbHelper.getInstance(context);
                fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
                experienciasDB = ExperienciasDbHelper.getInstance(context);
                metereologiaDB = MetereologiaDbHelper.getInstance(context);
                personasDB = PersonasEventoDbHelper.getInstance(context);
                datosObservacionDb = DatosObservacionDbHelper.getInstance(context);
                localizacionDb = LocalizacionEventoDbHelper.getInstance(context);

                String importeVehiculos = "";
                String importeMitaMitad = "";
                String importeSubDiario = "";
                String importePension = "";
                String importeDNI = "";
                String importePagoTotal = "";

                ArrayList<Long> idsPermisos = new ArrayList<>();
                ArrayList<String> nombresPermisos = new ArrayList<>();

                // Uses the same filtering as the hunting branch, for subcategories 48 to 53. Every
                // amount here is kept as text, and a repeated subcategory keeps the later amount.
                if (detalleEventoPasado.getContabilidadesEventoJSON() != null && !detalleEventoPasado.getContabilidadesEventoJSON().isEmpty()) {
                    for (ContabilidadesEventoJSON cont : detalleEventoPasado.getContabilidadesEventoJSON()) {
                        if (cont.getImporte() > 0) {
                            if (cont.getSubcategoriaId() == 48) {
                                importeVehiculos = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 49) {
                                importeMitaMitad = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 50) {
                                importeSubDiario = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 51) {
                                importePension = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 52) {
                                importeDNI = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 53) {
                                importePagoTotal = String.valueOf(cont.getImporte());
                            }
                        }
                    }
                }

                // No float amount is collected in this branch, so null fills that slot with a flag
                // of 0. The permission lists are passed empty.
                Gastos gastos = new Gastos(4, observacionId, null, nombresPermisos, idsPermisos,  0,
                        importeVehiculos, importeMitaMitad, importeSubDiario, importePension, importeDNI, importePagoTotal);
                gastosDB.saveGastos(context, gastos);


                // Old sighting results for this observation are cleared, then the received ones
                // are saved as they are.
                sightingResultsDB.cleanSightingResults(context, 4, observacionId);

                if(detalleEventoPasado.getResultadosObservacion() != null && !detalleEventoPasado.getResultadosObservacion().isEmpty()){
                    for(SightingResult sc : detalleEventoPasado.getResultadosObservacion()){
                        sightingResultsDB.saveSightingResult(context, sc);
                    }
                }

                datosObservacionDb.cleanDatosObservacion(context, 4, observacionId);

                // A null start or end time is stored as 0, as in the hunting branch.
                DatosObservacion dc = new DatosObservacion(4, observacionId, detalleEventoPasado.getEstadoEventoId(), detalleEventoPasado.getNumeroParticipantes(),
                        detalleEventoPasado.getDistanciaRecorridaPie(), detalleEventoPasado.getDistanciaRecorridaVehiculo(),
                        detalleEventoPasado.getGrupoCazador(), detalleEventoPasado.getGrupoCazadorId(),
                        detalleEventoPasado.getHoraInicio() != null ? detalleEventoPasado.getHoraInicio().getTime() : 0, detalleEventoPasado.getHoraFin() != null ? detalleEventoPasado.getHoraFin().getTime() : 0);

                datosObservacionDb.saveDatosObservacion(context, dc);

                personasDB.cleanPersonaEvento(context, 4, observacionId);

                if(detalleEventoPasado.getPersonasEvento() != null && !detalleEventoPasado.getPersonasEvento().isEmpty()){
                    for(PersonasEvento personaEvento : detalleEventoPasado.getPersonasEvento()){
                        PersonaEvento pe = new PersonaEvento(personaEvento.getAmigoId(), personaEvento.getRolId(), personaEvento.getNombre(), personaEvento.getRol(), 4, observacionId);

                        if(personasDB != null){
                            personasDB.savePersonaEvento(context, pe);
                        }
                    }
                }

                // Uses the same weather offsets as the hunting branch; for example, a
                // precipitacionesId of 12 is stored as 3.
                metereologiaDB.cleanMetereologia(context, 4, observacionId);

                if(detalleEventoPasado.getMeteorologiaEvento() != null){
                    MeteorologiaEvento meteorologiaEvento = detalleEventoPasado.getMeteorologiaEvento();
                    long estadoCiel = meteorologiaEvento.getEstadoCieloId();
                    long temperatura = 0;
                    long precipitaciones = 0;
                    long viento = 0;
                    long faseLunar = 0;
                    long visibilidad = 0;

                    if(meteorologiaEvento.getTemperaturaId() != 0){
                        temperatura = meteorologiaEvento.getTemperaturaId() - 3;
                    }

                    if(meteorologiaEvento.getPrecipitacionesId() != 0){
                        precipitaciones = meteorologiaEvento.getPrecipitacionesId() - 9;
                    }

                    if(meteorologiaEvento.getVientoId() != 0){
                        viento = meteorologiaEvento.getVientoId() - 18;
                    }

                    if(meteorologiaEvento.getFaseLunarId() != 0){
                        faseLunar = meteorologiaEvento.getFaseLunarId() - 27;
                    }

                    if(meteorologiaEvento.getVisibilidadId() != 0){
                        visibilidad = meteorologiaEvento.getVisibilidadId() - 35;
                    }

                    Metereologia metereologia = new Metereologia(4, observacionId, estadoCiel, temperatura, precipitaciones, viento, faseLunar, visibilidad);
                    metereologiaDB.saveMetereologia(context, metereologia);
                }

                experienciasDB.cleanExperiencias(context, 4, observacionId);

                Experiencias experiencia = new Experiencias(4, observacionId, detalleEventoPasado.getCronicaEvento(),
                        detalleEventoPasado.getAnecdotasEvento());
                experienciasDB.saveExperiencias(context, experiencia);

                localizacionDb.cleanLocalizacionEvento(context, 4, observacionId);

                // For an observation the location takes cotoId and lugar, as for a hunt.
                LocalizacionEvento localizacion = new LocalizacionEvento(4, observacionId, detalleEventoPasado.getCotoId(),
                        detalleEventoPasado.getLugar(), 0, null, detalleEventoPasado.getPaisId(), detalleEventoPasado.getLocalidadId(), detalleEventoPasado.getLocalidad());
                localizacionDb.saveLocalizacion(context, localizacion);

                // Observations finish synchronously on the executor thread once all rows are
                // written.
                FINISHED = true;
                SUCCESS = true;
                postExecute();
            }else if(otroEventoId != 0){
                gastosDB = GastosDbHelper.getInstance(context);
                fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
                experienciasDB = ExperienciasDbHelper.getInstance(context);
                personasDB = PersonasEventoDbHelper.getInstance(context);
                datosOtroEventoDb = DatosOtroEventoDbHelper.getInstance(context);
                localizacionDb = LocalizacionEventoDbHelper.getInstance(context);

                float importe = 0;
                String importeParticipacion = "";
                String importeSeguro = "";
                String importeMutua = "";
                String importeMateria = "";
                String importeTasas = "";
                String importeOtros = "";

                ArrayList<Long> idsPermisos = new ArrayList<>();
                ArrayList<String> nombresPermisos = new ArrayList<>();

                // Subcategory 54 goes to the float importe, and subcategories 55 to 60 go to text.
                // The flag passed to Gastos is 1 when no positive subcategory-54 amount arrived.
                if (detalleEventoPasado.getContabilidadesEventoJSON() != null && !detalleEventoPasado.getContabilidadesEventoJSON().isEmpty()) {
                    for (ContabilidadesEventoJSON cont : detalleEventoPasado.getContabilidadesEventoJSON()) {
                        if (cont.getImporte() > 0) {
                            if (cont.getSubcategoriaId() == 54) {
                                importe = cont.getImporte();
                            } else if (cont.getSubcategoriaId() == 55) {
                                importeParticipacion = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 56) {
                                importeSeguro = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 57) {
                                importeMutua = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 58) {
                                importeMateria = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 59) {
                                importeTasas = String.valueOf(cont.getImporte());
                            } else if (cont.getSubcategoriaId() == 60) {
                                importeOtros = String.valueOf(cont.getImporte());
                            }
                        }
                    }
                }

                Gastos gastos = new Gastos(3, otroEventoId, importe, nombresPermisos, idsPermisos,  importe == 0 ? 1 : 0,
                        importeParticipacion, importeSeguro, importeMutua, importeMateria, importeTasas, importeOtros);
                gastosDB.saveGastos(context, gastos);


                datosOtroEventoDb.cleanDatosOtroEvento(context, 3, otroEventoId);

                // A null start or end time is stored as 0, as in the other branches.
                DatosOtroEvento do1 = new DatosOtroEvento(3,otroEventoId, detalleEventoPasado.getEstadoEventoId(), detalleEventoPasado.getNumeroParticipantes(),
                        detalleEventoPasado.getGrupoCazador(), detalleEventoPasado.getGrupoCazadorId(), detalleEventoPasado.getHoraInicio() != null ? detalleEventoPasado.getHoraInicio().getTime() : 0, detalleEventoPasado.getHoraFin() != null ? detalleEventoPasado.getHoraFin().getTime() : 0);

                datosOtroEventoDb.saveDatosOtroEvento(context, do1);

                personasDB.cleanPersonaEvento(context, 3, otroEventoId);

                if(detalleEventoPasado.getPersonasEvento() != null && !detalleEventoPasado.getPersonasEvento().isEmpty()){
                    for(PersonasEvento personaEvento : detalleEventoPasado.getPersonasEvento()){
                        PersonaEvento pe = new PersonaEvento(personaEvento.getAmigoId(), personaEvento.getRolId(), personaEvento.getNombre(), personaEvento.getRol(), 3, otroEventoId);

                        if(personasDB != null){
                            personasDB.savePersonaEvento(context, pe);
                        }
                    }
                }

                experienciasDB.cleanExperiencias(context, 3, otroEventoId);

                Experiencias experiencia = new Experiencias(3, otroEventoId, detalleEventoPasado.getCronicaEvento(),
                        detalleEventoPasado.getAnecdotasEvento());
                experienciasDB.saveExperiencias(context, experiencia);

                localizacionDb.cleanLocalizacionEvento(context, 3, otroEventoId);

                // Here cotoId is 0 and the first place slot is null, while establecimientoId and
                // lugar fill the next two slots.
                LocalizacionEvento localizacion = new LocalizacionEvento(3, otroEventoId, 0,
                        null, detalleEventoPasado.getEstablecimientoId(),detalleEventoPasado.getLugar(), detalleEventoPasado.getPaisId(), detalleEventoPasado.getLocalidadId(), detalleEventoPasado.getLocalidad());
                localizacionDb.saveLocalizacion(context, localizacion);

                // Completes synchronously, like the observation branch.
                FINISHED = true;
                SUCCESS = true;
                postExecute();
            }else{
                // An event whose three ids are all zero writes nothing and reports SUCCESS false.
                FINISHED = true;
                SUCCESS = false;
                postExecute();
            }
        } else {
            // A null detail writes nothing and reports SUCCESS false.
            FINISHED = true;
            SUCCESS = false;
            postExecute();
        }
    }

    /**
     * Each exit path of a run calls this once. The listener receives the shared static SUCCESS
     * value. RUNNING is cleared only after the listener returns, so code called from the listener
     * still sees RUNNING as true.
     */
    private void postExecute() {
        if (FINISHED) {
            listener.onLoadDatosEditEventoPasadoExecutorCompleted(SUCCESS);
        }
        RUNNING = false;
    }

    /**
     * Sets RUNNING on the calling thread before submitting the work, so a check made right after
     * execute returns already sees true. Each call creates its own single-thread executor, and
     * that thread ends once the task has finished.
     */
    public void execute() {
        RUNNING = true;

        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                executeBackgroundWork();
            }
        });

        // Already submitted work still runs; no new tasks are accepted
        executor.shutdown();
    }
}
