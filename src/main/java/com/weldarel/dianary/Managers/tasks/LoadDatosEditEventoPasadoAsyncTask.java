/*
 * Copies the detail of a past event, received as a DetalleEventoPasadoJSON, into the app's local
 * database helpers so the event can be edited, then tells a listener whether that worked.
 * doInBackground picks one of three branches by the first non-zero id, checked in the order
 * caceria, observacion, otro evento. For most of the tables it fills, it first clears the rows
 * keyed by the event type and that id and then saves the new ones. Completion is signalled through
 * the static FINISHED and SUCCESS flags plus publishProgress, so onProgressUpdate on the main
 * thread calls the listener, not onPostExecute. For a caceria that is not caza menor, the task
 * also asks the server for trophies and reports only when that asynchronous callback returns.
 */
package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.os.AsyncTask;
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

public class LoadDatosEditEventoPasadoAsyncTask extends AsyncTask <Object, Object, Object> {

    private final String TAG = LoadDatosEditEventoPasadoAsyncTask.class.getSimpleName();
    /**
     * These flags are static, so every instance of this task shares them. FINISHED is never reset
     * to false, so a later run can still see the earlier value.
     */
    private static boolean FINISHED = false;
    /**
     * Read by onProgressUpdate together with FINISHED. Every path in doInBackground sets it just
     * before publishing progress. It is true for any of the three known event kinds, including a
     * trophy fetch that errors or a device that is offline. It is false only when the detail is
     * null or carries none of the three ids.
     */
    private static boolean SUCCESS = false;
    /**
     * Supplies the DataManager, the online and server check, and the trophy request used by the
     * caceria branch.
     */
    private Controlador controlador;

    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    private Context context;
    /**
     * Receives the single success flag from onProgressUpdate. It is called there without a null
     * check, so a listener must be supplied.
     */
    private LoadDatosEditEventoPasadoAsyncTaskInterface listener;

    /**
     * Event detail to persist. A null value makes doInBackground report failure without touching
     * any database helper.
     */
    private DetalleEventoPasadoJSON detalleEventoPasado;
    /**
     * When true, the caceria branch skips the trophy download and finishes straight after the
     * local writes.
     */
    private boolean cazaMenor;
    /**
     * When true, the caceria branch creates neither the global and personal result helpers nor
     * datosCaceriaDb, and it skips the DatosCaceria rewrite.
     */
    private boolean isOjeo;
    /**
     * Makes the caceria branch create CazaMenorReclamoResultsDbHelper instead of the global and
     * personal result helpers. Which result tables are actually written is decided separately by
     * getTipoCaceriaId.
     */
    private boolean isCazaMenorConReclamo;

    /**
     * Each DbHelper field is filled by a getInstance call inside the branch of doInBackground that
     * needs it, not in the constructor. Helpers that belong to the other event kinds stay null for
     * the whole run.
     */
    private GastosDbHelper gastosDB;
    private LocalizacionEventoDbHelper localizacionDb;

    //Objetos relacionados con caceria
    private GlobalHuntingResultsDbHelper globalResultsDB;
    private PersonalHuntingResultsDbHelper personalResultsDB;
    private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDb;
    private DatosCaceriaDbHelper datosCaceriaDb;
    private ArmasUsadasEventoDbHelper armasDB;
    private EquipamientosUsadosEventoDbHelper equipamientosDB;
    private AnimalesUsadosEventoDbHelper animalesDB;
    private EfectividadEventoDbHelper efectividadDB;
    private MunicionUsadaEventoDbHelper municionDB;

    //Objetos relacionados con observacion
    private SightingResultsDbHelper sightingResultsDB;
    private DatosObservacionDbHelper datosObservacionDb;
    /**
     * This is the field of this type that doInBackground assigns and uses. It is set only when
     * isCazaMenorConReclamo is true.
     */
    private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDB;


    //Objetos relacionados con otro evento
    private DatosOtroEventoDbHelper datosOtroEventoDb;
    /**
     * Used by the anonymous TrofeosCallback to reach the context this task was built with.
     */
    private Context getContext() {
        return context;
    }
    private PermissionsDbHelper permissionsDB;
    private FileMobileTempDbHelper fileMobileTempDB;
    private ExperienciasDbHelper experienciasDB;
    private MetereologiaDbHelper metereologiaDB;
    private PersonasEventoDbHelper personasDB;

    /**
     * Stores the inputs on the calling thread. It also gets the DataManager from the controlador
     * and loads the hunter profile with the given context. No database writes happen until execute
     * runs doInBackground.
     */
    public LoadDatosEditEventoPasadoAsyncTask(Controlador controlador, Context context, DetalleEventoPasadoJSON detalleEventoPasado, boolean cazaMenor, boolean isOjeo, boolean isCazaMenorConReclamo, LoadDatosEditEventoPasadoAsyncTaskInterface listener){
        this.controlador = controlador;
        this.context = context;
        this.listener = listener;
        this.detalleEventoPasado = detalleEventoPasado;
        this.cazaMenor = cazaMenor;
        this.isOjeo = isOjeo;
        this.isCazaMenorConReclamo= isCazaMenorConReclamo;

        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(context);
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the worker thread and always returns null, so the outcome reaches the listener only
     * through the static flags and publishProgress. The branch is chosen by the first non-zero id
     * in the order caceriaId, observacionId, otroEventoId. For example, a detail with caceriaId 5
     * and observacionId 8 is stored only as caceria 5, under event type 1.
     */
    @Override
    public final Object doInBackground(Object... data) {
        //Tipos de evento: 1 = caceria, 4 = observacion, 3 = otro evento
        if(detalleEventoPasado != null){
            //Caceria
            if(detalleEventoPasado.getCaceriaId() != 0){

                //Responsable
                gastosDB = GastosDbHelper.getInstance(context);

                //Datos especie
                if(!isOjeo && !isCazaMenorConReclamo){
                    // A plain caceria, neither ojeo nor caza menor con reclamo, needs the global
                    // and personal result helpers. A caza menor con reclamo needs only its own
                    // results helper, and an ojeo gets none of the three.
                    globalResultsDB = GlobalHuntingResultsDbHelper.getInstance(context);
                    personalResultsDB = PersonalHuntingResultsDbHelper.getInstance(context);
                }else if(isCazaMenorConReclamo){
                    cazaMenorReclamoResultsDB = CazaMenorReclamoResultsDbHelper.getInstance(context);
                }

                //Locales
                //Responsable
                gastosDB = GastosDbHelper.getInstance(context);
                // The permissions helper serves the derechos de caza loop below, which runs before
                // Gastos is built.
                permissionsDB = PermissionsDbHelper.getInstance(context);

                //Datos especie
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

                //Cuando no es ojeo
                if(!isOjeo)
                    datosCaceriaDb = DatosCaceriaDbHelper.getInstance(context);
                // localizacionDb is created for every caceria, ojeo included, because location is
                // always rewritten at the end of this branch.
                localizacionDb = LocalizacionEventoDbHelper.getInstance(context);

                // Stays 0 unless a positive entry with subcategory 1 is found. Besides being
                // stored as the price, it decides the flag passed to Gastos.
                Float precio = 0F;

                // Both lists are filled in step from the derechos de caza, so position i in idList
                // and position i in nameList describe the same permiso.
                ArrayList<Long> idList = new ArrayList<>();
                ArrayList<String> nameList = new ArrayList<>();

                if(detalleEventoPasado.getDerechosCaceria()!= null && !detalleEventoPasado.getDerechosCaceria().isEmpty()){
                    for(Permiso permiso : detalleEventoPasado.getDerechosCaceria()){
                        // Looks up the permission by permiso id, under event type 1 and this
                        // caceria, and saves a new one only when none is found. Existing
                        // permission rows are therefore neither duplicated nor replaced. Every
                        // permiso, found or not, still goes into the id and name lists handed to
                        // Gastos.
                        Permission permissionFound = permissionsDB.getPermission(context, permiso.getPermisoId(), 1L, detalleEventoPasado.getCaceriaId());
                        if(permissionFound == null){

                            permissionsDB.savePermission(context, new Permission(1L, detalleEventoPasado.getCaceriaId(), permiso.getPermisoId(), permiso.getNombre()));
                        }
                        idList.add(permiso.getPermisoId());
                        nameList.add(permiso.getNombre());
                    }
                }

                //Buscamos el precio en caso de que lo haya
                String pago = "";
                String limpieza = "";
                String comida = "";
                String bebida = "";
                String tabaco = "";
                String otros = "";
                // Only entries with importe above zero count, and each subcategory fills one slot.
                // If a subcategory appears twice, the later entry wins, and subcategories other
                // than 1 to 6 and 10 are ignored. For example, importe 20 with subcategory 1 and
                // importe 7.5 with subcategory 4 give precio 20.0 and comida "7.5", while the
                // other strings stay empty.
                if(detalleEventoPasado.getContabilidadesEventoJSON() != null && !detalleEventoPasado.getContabilidadesEventoJSON().isEmpty()){
                    for(ContabilidadesEventoJSON contabilidadesEventoJSON : detalleEventoPasado.getContabilidadesEventoJSON()){
                        if(contabilidadesEventoJSON.getImporte() > 0){
                            if(contabilidadesEventoJSON.getSubcategoriaId() == 1L){
                                precio = contabilidadesEventoJSON.getImporte();
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 2L){
                                pago = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 3L){
                                limpieza = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 4L){
                                comida = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 5L){
                                bebida = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 6L){
                                tabaco = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 10L){
                                otros = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }
                        }
                    }
                }else{
                    precio = 0F;
                }




                // The sixth argument is 1 when precio is 0 and 0 otherwise, so a caceria without a
                // positive subcategory 1 amount gets 1. Gastos is saved without a clean call
                // first, unlike the tables that follow.
                Gastos gastos = new Gastos(1L, detalleEventoPasado.getCaceriaId(), precio, nameList, idList, precio == 0 ? 1 : 0, pago, limpieza, comida, bebida, tabaco, otros);
                gastosDB.saveGastos(context, gastos);

                // Results are left untouched when tipoCaceriaId is 6. Type 7 rewrites the caza
                // menor con reclamo results, and every other type rewrites the global and personal
                // results.
                if(detalleEventoPasado.getTipoCaceriaId() != 6L){
                    if(detalleEventoPasado.getTipoCaceriaId() == 7L){
                        //Se elimina la caza menor con reclamo del evento
                        cazaMenorReclamoResultsDB.cleanCazaMenorReclamoResults(context, 1L, detalleEventoPasado.getCaceriaId());

                        //Se agrega cada cazaMenorReclamo
                        if(detalleEventoPasado.getResultadosCazaMenorReclamo() != null && !detalleEventoPasado.getResultadosCazaMenorReclamo().isEmpty()){
                            // Each CazaMenorReclamoResult from the detail is saved as given. No
                            // event type or caceria id is set on it here.
                            for(CazaMenorReclamoResult result : detalleEventoPasado.getResultadosCazaMenorReclamo()){
                                cazaMenorReclamoResultsDB.saveCazaMenorReclamoResult(context, result);
                            }
                        }
                    }else{
                        //Se elimina la caza global del evento
                        globalResultsDB.cleanGlobalResults(context, 1L, detalleEventoPasado.getCaceriaId());

                        //Se agrega cada caza global
                        if(detalleEventoPasado.getResultadosGlobalesCaceria() != null && !detalleEventoPasado.getResultadosGlobalesCaceria().isEmpty()){
                            for(ResultadosGlobalesEventoPasado globales : detalleEventoPasado.getResultadosGlobalesCaceria()){
                                // Rows flagged as a row total are skipped, so only the
                                // per-subspecies rows are stored.
                                if(!globales.isRowTotal()){
                                    // Sex is stored as 1 for macho and 0 otherwise, and the row is
                                    // keyed by event type 1 and the caceria id.
                                    GlobalResult aux = new GlobalResult(globales.getSubespecieCinegeticaId()
                                            ,(globales.isMacho()) ? 1 : 0
                                            ,globales.getNumeroSelectivos()
                                            ,globales.getNumeroBronces()
                                            ,globales.getNumeroPlatas()
                                            ,globales.getNumeroOros()
                                            ,globales.getTotal()
                                            ,1L
                                            ,detalleEventoPasado.getCaceriaId()
                                    );
                                    globalResultsDB.saveHuntingResult(context, aux);
                                }
                            }
                        }

                        //Se elimina la caza personal del evento
                        personalResultsDB.cleanPersonalResults(context, 1L, detalleEventoPasado.getCaceriaId());

                        //Se agrega cada caza personal
                        if(detalleEventoPasado.getResultadosPersonalesCaceria() != null && !detalleEventoPasado.getResultadosPersonalesCaceria().isEmpty()){
                            for(ResultadosPersonalesEventoPasado personales : detalleEventoPasado.getResultadosPersonalesCaceria()){
                                // Total rows are skipped here as well, matching the global
                                // results.
                                if(!personales.isRowTotal()){
                                    // The fifth value is derived as cazados minus cobrados. For
                                    // example, 5 cazados with 3 cobrados stores 2 there, followed
                                    // by 3 cobrados and 5 cazados, then the trophy count.
                                    PersonalResult aux = new PersonalResult(personales.getSubespecieCinegeticaId()
                                            ,(personales.isMacho()) ? 1 : 0
                                            ,personales.getTotalVistos()
                                            ,personales.getTotalTirados()
                                            ,personales.getTotalCazados() - personales.getTotalCobrados()
                                            ,personales.getTotalCobrados()
                                            ,personales.getTotalCazados()
                                            ,personales.getNumeroTrofeos()
                                            ,1L
                                            ,detalleEventoPasado.getCaceriaId()
                                    );
                                    personalResultsDB.saveHuntingResult(context, aux);
                                }
                            }
                        }
                    }
                }
                DatosCaceria caceria;
                // DatosCaceria is cleared and rewritten only when the event is not an ojeo,
                // because datosCaceriaDb is created only in that case.
                if(!isOjeo) {
                    datosCaceriaDb.cleanDatosCaceria(context, 1L, detalleEventoPasado.getCaceriaId());
                    // A missing start or end time is stored as 0L instead of null. A present one
                    // is stored as the milliseconds returned by getTime. Participant, armada,
                    // rehala and distance figures are copied from the detail unchanged.
                    caceria = new DatosCaceria(
                            1L
                            , detalleEventoPasado.getCaceriaId()
                            , detalleEventoPasado.getEstadoEventoId()
                            , detalleEventoPasado.getNumeroCazadores()
                            , detalleEventoPasado.getNumeroArmadas()
                            , detalleEventoPasado.getCazadoresEnMano()
                            , detalleEventoPasado.getNumeroRehalas()
                            , detalleEventoPasado.getSuperficieCazada()
                            , detalleEventoPasado.getDistanciaRecorridaPie()
                            , detalleEventoPasado.getDistanciaRecorridaVehiculo()
                            , detalleEventoPasado.getSubespecieCinegeticaId()
                            , detalleEventoPasado.getOrganizador()
                            , detalleEventoPasado.getOrganicaId()
                            , detalleEventoPasado.getGrupoEmisorId()
                            , detalleEventoPasado.getOrganismoOficialId()
                            , detalleEventoPasado.getGrupoCazador()
                            , detalleEventoPasado.getGrupoCazadorId()
                            , (detalleEventoPasado.getHoraInicio() != null) ? detalleEventoPasado.getHoraInicio().getTime() : 0L
                            , (detalleEventoPasado.getHoraFin() != null) ? detalleEventoPasado.getHoraFin().getTime() : 0L
                            , detalleEventoPasado.isAsGestor()
                            , detalleEventoPasado.isAsCompanion()
                    );
                    datosCaceriaDb.saveDatosCaceria(context, caceria);
                }

                //Guardamos los participantes
                personasDB.cleanPersonaEvento(context, 1L, detalleEventoPasado.getCaceriaId());
                // Participants are cleared even when the detail has none, so an empty or null list
                // leaves the event with no participant rows.
                if(detalleEventoPasado.getPersonasEvento() != null && !detalleEventoPasado.getPersonasEvento().isEmpty()){

                    for(PersonasEvento persona : detalleEventoPasado.getPersonasEvento()){
                        PersonaEvento participante = new PersonaEvento(persona.getAmigoId(), persona.getRolId(), persona.getNombre(), persona.getRol(), 1L, detalleEventoPasado.getCaceriaId());
                        if(personasDB != null){
                            personasDB.savePersonaEvento(context, participante);
                        }
                    }
                }

                // Arma ids are joined into one comma-separated string and stored as a single row.
                // The empty check decides whether a comma is needed, so ids 3, 8 and 12 give
                // "3,8,12". With no armas, the cleared table gets no new row.
                armasDB.cleanArmasUsadasEvento(context, 1L, detalleEventoPasado.getCaceriaId());
                if(detalleEventoPasado.getArmasCaceria() != null && !detalleEventoPasado.getArmasCaceria().isEmpty()){
                    String arma = "";

                    for(Arma arma1 : detalleEventoPasado.getArmasCaceria()){
                        arma = (arma.equals("")) ? arma.concat(String.valueOf(arma1.getArmaId())) : arma.concat("," + String.valueOf(arma1.getArmaId()));
                    }

                    ArmasUsadasEvento aux = new ArmasUsadasEvento(
                            1L
                            , detalleEventoPasado.getCaceriaId()
                            , arma);
                    armasDB.saveArmasUsadasEvento(context, aux);
                }

                // Same clear-then-join pattern as for armas, this time over getEquipamientoId
                // values, stored as one row per caceria.
                equipamientosDB.cleanEquipamientosUsadosEvento(context, 1L, detalleEventoPasado.getCaceriaId());
                if(detalleEventoPasado.getEquipamientosCaceria() != null && !detalleEventoPasado.getEquipamientosCaceria().isEmpty()){
                    String equipamiento = "";

                    for(Equipamiento trofeo : detalleEventoPasado.getEquipamientosCaceria()){
                        equipamiento = (equipamiento.equals("")) ? equipamiento.concat(String.valueOf(trofeo.getEquipamientoId())) : equipamiento.concat("," + String.valueOf(trofeo.getEquipamientoId()));
                    }

                    EquipamientosUsadosEvento aux = new EquipamientosUsadosEvento(
                            1L
                            , detalleEventoPasado.getCaceriaId()
                            , equipamiento);
                    equipamientosDB.saveEquipamientosUsadosEvento(context, aux);
                }

                // Unlike armas, each munición is stored as its own row, with its getNumeroTiros
                // and getNumeroRecuperados values, keyed by type 1 and the caceria id.
                municionDB.cleanMunicionUsadaEvento(context, 1L, detalleEventoPasado.getCaceriaId());
                if(detalleEventoPasado.getMunicionesCaceria() != null && !detalleEventoPasado.getMunicionesCaceria().isEmpty()){
                    for(DetalleMunicion detalleMunicion : detalleEventoPasado.getMunicionesCaceria()){
                        MunicionUsadaEvento municion = new MunicionUsadaEvento(
                                detalleMunicion.getMunicionId()
                                , detalleMunicion.getNumeroTiros()
                                , detalleMunicion.getNumeroRecuperados()
                                , 1L
                                , detalleEventoPasado.getCaceriaId()
                        );
                        municionDB.saveMunicionUsadaEvento(context, municion);
                    }
                }

                // Efectividad always gets exactly one new row, even when the three counts are all
                // zero.
                efectividadDB.cleanEfectividadEvento(context, 1L, detalleEventoPasado.getCaceriaId());
                EfectividadEvento aux = new EfectividadEvento (
                        1L
                        , detalleEventoPasado.getCaceriaId()
                        , detalleEventoPasado.getNumeroTirosAcertados()
                        , detalleEventoPasado.getNumeroDobletes()
                        , detalleEventoPasado.getNumeroTripletes()
                );
                efectividadDB.saveEfectividadEvento(context, aux);

                // Animal ids use the same comma-joined single row as armas and equipamientos.
                animalesDB.cleanAnimalesUsadosEvento(context, 1L, detalleEventoPasado.getCaceriaId());
                if(detalleEventoPasado.getAnimalesCaceria() != null && !detalleEventoPasado.getAnimalesCaceria().isEmpty()){
                    String animal = "";

                    for(Animal animal1 : detalleEventoPasado.getAnimalesCaceria()){
                        animal = (animal.equals("")) ? animal.concat(String.valueOf(animal1.getAnimalId())) : animal.concat("," + String.valueOf(animal1.getAnimalId()));
                    }

                    AnimalesUsadosEvento aux1 = new AnimalesUsadosEvento
                            (
                                    1L
                                    , detalleEventoPasado.getCaceriaId()
                                    , animal);
                    animalesDB.saveAnimalesUsadosEvento(context, aux1);
                }

                // The old row is removed first, so a detail without meteorología leaves this
                // caceria with none.
                metereologiaDB.cleanMetereologia(context, 1L, detalleEventoPasado.getCaceriaId());
                MeteorologiaEvento meteorologiaEvento = detalleEventoPasado.getMeteorologiaEvento();
                if(meteorologiaEvento != null){
                    // The sky state id is copied unchanged, while the other five ids are shifted
                    // down by fixed offsets. A 0 id stays 0 instead of going negative, so
                    // temperaturaId 5 becomes 2, vientoId 20 becomes 2, and temperaturaId 0 stays
                    // 0.
                    long estadoCieloId = meteorologiaEvento.getEstadoCieloId();
                    long temperaturaId = (meteorologiaEvento.getTemperaturaId() != 0) ? meteorologiaEvento.getTemperaturaId() - 3L : 0;
                    long precipitacionesId = (meteorologiaEvento.getPrecipitacionesId() != 0) ? meteorologiaEvento.getPrecipitacionesId() - 9L : 0;
                    long vientoId = (meteorologiaEvento.getVientoId() != 0) ? meteorologiaEvento.getVientoId() - 18L : 0;
                    long faseLunarId = (meteorologiaEvento.getFaseLunarId() != 0) ? meteorologiaEvento.getFaseLunarId() - 27L : 0;
                    long visibilidadId = (meteorologiaEvento.getVisibilidadId() != 0) ? meteorologiaEvento.getVisibilidadId() - 35L : 0;

                    Metereologia aux3 = new Metereologia(1L
                            , detalleEventoPasado.getCaceriaId()
                            , estadoCieloId
                            , temperaturaId
                            , precipitacionesId
                            , vientoId
                            , faseLunarId
                            , visibilidadId
                    );
                    metereologiaDB.saveMetereologia(context, aux3);
                }

                // Experiencias is always rewritten with getCronicaEvento and getAnecdotasEvento,
                // even when both are absent.
                experienciasDB.cleanExperiencias(context, 1L, detalleEventoPasado.getCaceriaId());
                Experiencias aux1 = new Experiencias (1L, detalleEventoPasado.getCaceriaId(), detalleEventoPasado.getCronicaEvento(), detalleEventoPasado.getAnecdotasEvento());
                experienciasDB.saveExperiencias(context, aux1);

                localizacionDb.cleanLocalizacionEvento(context, 1L, detalleEventoPasado.getCaceriaId());
                // For a caceria, the coto id and lugar take the third and fourth places, and the
                // fifth and sixth are 0 and null. The otro evento branch reverses this, passing 0
                // and null first and then the establecimiento id and lugar.
                LocalizacionEvento aux2 = new LocalizacionEvento(
                        1L
                        , detalleEventoPasado.getCaceriaId()
                        , detalleEventoPasado.getCotoId()
                        , detalleEventoPasado.getLugar()
                        , 0
                        , null
                        , detalleEventoPasado.getPaisId()
                        , detalleEventoPasado.getLocalidadId()
                        , detalleEventoPasado.getLocalidad()
                );
                localizacionDb.saveLocalizacion(context, aux2);

                // Caza menor finishes here without trophies. Otherwise, the trophy list is
                // requested only when the controlador reports the device online and the server up.
                if(!cazaMenor){
                    if(controlador.isOnlineAndServerUp(context)){
                        // The request is asynchronous, so doInBackground can return before the
                        // callback runs. Completion is therefore signalled from inside the
                        // callback through publishTaskUpdate. The hunter id comes from the profile
                        // read again through the DataManager.
                        controlador.getListaTrofeos(controlador.getDataManager().recuperarPerfilCazador(context).getCazadorId(), false, context, new TrofeosCallback() {
                            @Override
                            public void onTrofeosRecibidos(List<Trofeo> trofeoList) {
                                // The callback gets the controlador singleton and reads the
                                // trophies the DataManager has stored. It does not iterate the
                                // trofeoList it is given.
                                Controlador controlador = Controlador.getInstance();
                                DataManager dataManager = controlador.getDataManager();

                                // The stored trophies are put into a new ArrayList, and only those
                                // whose caceria id equals this event's id are persisted.
                                ArrayList<Trofeo> listaTrofeos = new ArrayList<>(dataManager.recuperarTrofeoCazador(getContext()));
                                if(!listaTrofeos.isEmpty()){
                                    for(Trofeo trofeo : listaTrofeos){
                                        if(trofeo.getCaceriaId() == detalleEventoPasado.getCaceriaId()){
                                            // The trophy type is translated with the sex. Type 1
                                            // becomes 1 for macho and 2 otherwise, type 2 becomes
                                            // 5 or 6, type 3 becomes 7 or 8, and type 4 becomes 9
                                            // or 10. Any other type is kept as it is, so a female
                                            // type 3 trophy is stored with 8.
                                            long trofeoMedida = trofeo.getTipoTrofeoId();

                                            //El tipo de trofeo se traduce segun el sexo del animal
                                            if(trofeoMedida == 1L){
                                                if(trofeo.isMacho()){
                                                    trofeoMedida = 1L;
                                                }else{
                                                    trofeoMedida = 2L;
                                                }
                                            }else if(trofeoMedida == 2L){
                                                if(trofeo.isMacho()){
                                                    trofeoMedida = 5L;
                                                }else{
                                                    trofeoMedida = 6L;
                                                }
                                            }else if(trofeoMedida == 3L){
                                                if(trofeo.isMacho()){
                                                    trofeoMedida = 7L;
                                                }else{
                                                    trofeoMedida = 8L;
                                                }
                                            }else if(trofeoMedida == 4L){
                                                if(trofeo.isMacho()){
                                                    trofeoMedida = 9L;
                                                }else{
                                                    trofeoMedida = 10L;
                                                }
                                            }

                                            // The translated value goes in the medida position,
                                            // and sex is passed again as 1 or 0, alongside the
                                            // trophy's subspecies and type names.
                                            TrofeoEventoJSON aux = new TrofeoEventoJSON
                                                    (trofeo.getTrofeoId()
                                                            , detalleEventoPasado.getCaceriaId()
                                                            , trofeo.getSubespecieCinegeticaId()
                                                            , trofeo.getSubespecieNombre()
                                                            , (trofeo.isMacho()) ? 1 : 0
                                                            , trofeoMedida
                                                            , trofeo.getTipoTrofeo()
                                                            , trofeo.getTrofeoNombre());

                                            // Each matching trophy is persisted through the
                                            // DataManager, keyed by the trophy id and this caceria
                                            // id.
                                            dataManager.persistirTrofeoMobile(getContext(), aux);
                                        }
                                    }
                                }

                                // Set only after every matching trophy has been persisted.
                                // publishTaskUpdate then forwards to publishProgress so the
                                // listener runs on the main thread.
                                FINISHED = true;
                                SUCCESS = true;
                                publishTaskUpdate();
                            }

                            @Override
                            public void onError(Exception e) {
                                // A failed fetch still ends with SUCCESS true. The toast is shown,
                                // the exception is recorded with Crashlytics, and the listener
                                // receives true.
                                Toasty.error(getContext(), R.string.error_cant_fetch_trophies_caceria, Toast.LENGTH_LONG).show();
                                FirebaseCrashlytics.getInstance().recordException(e);
                                FINISHED = true;
                                SUCCESS = true;
                                publishTaskUpdate();
                            }
                        });
                    }else{
                        // doInBackground runs on the worker thread, so the toast is shown from the
                        // main thread.
                        new Handler(Looper.getMainLooper()).post(() -> Toasty.error(context, R.string.error_cant_fetch_trophies_caceria, Toast.LENGTH_LONG).show());
                        // As with a fetch error, being offline does not fail the task. The
                        // listener gets true and no trophies are stored.
                        FINISHED = true;
                        SUCCESS = true;
                        publishProgress();
                    }
                }else{
                    // The caza menor path reports success right after the local writes, with no
                    // network step.
                    FINISHED = true;
                    SUCCESS = true;
                    publishProgress();
                }
            }else if(detalleEventoPasado.getObservacionId() != 0){

                //Locales
                sightingResultsDB = SightingResultsDbHelper.getInstance(context);
                // The observacion branch follows the caceria steps but keys every row by type 4
                // and the observacion id. It has no permissions, price, armas, munición,
                // efectividad, animales or trophies.
                gastosDB = GastosDbHelper.getInstance(context);
                fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
                experienciasDB = ExperienciasDbHelper.getInstance(context);
                metereologiaDB = MetereologiaDbHelper.getInstance(context);
                personasDB = PersonasEventoDbHelper.getInstance(context);
                datosObservacionDb = DatosObservacionDbHelper.getInstance(context);
                localizacionDb = LocalizacionEventoDbHelper.getInstance(context);

                String pago = "";
                String limpieza = "";
                String comida = "";
                String bebida = "";
                String tabaco = "";
                String otros = "";

                ArrayList<Long> idList = new ArrayList<>();
                ArrayList<String> nameList = new ArrayList<>();

                //Buscamos los importes en caso de que los haya
                if(detalleEventoPasado.getContabilidadesEventoJSON() != null && !detalleEventoPasado.getContabilidadesEventoJSON().isEmpty()){
                    // Here subcategories 48 to 53 fill pago through otros. There is no price slot,
                    // so any other subcategory, 1 to 6 included, is ignored.
                    for(ContabilidadesEventoJSON contabilidadesEventoJSON : detalleEventoPasado.getContabilidadesEventoJSON()){
                        if(contabilidadesEventoJSON.getImporte() > 0){
                            if(contabilidadesEventoJSON.getSubcategoriaId() == 48L){
                                pago = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 49L){
                                limpieza = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 50L){
                                comida = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 51L){
                                bebida = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 52L){
                                tabaco = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 53L){
                                otros = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }
                        }
                    }
                }

                // precio is passed as null and the flag as 0. The id and name lists stay empty
                // because this branch does not read derechos de caza.
                Gastos gastos = new Gastos(4L, detalleEventoPasado.getObservacionId(), null, nameList, idList, 0, pago, limpieza, comida, bebida, tabaco, otros);
                gastosDB.saveGastos(context, gastos);

                //Se elimina la observacion global del evento
                sightingResultsDB.cleanSightingResults(context, 4L, detalleEventoPasado.getObservacionId());

                //Se agrega cada resultado de observacion
                if(detalleEventoPasado.getResultadosObservacion() != null && !detalleEventoPasado.getResultadosObservacion().isEmpty()){
                    for(SightingResult result : detalleEventoPasado.getResultadosObservacion()){
                        // Each SightingResult from the detail is saved as given, after the clean
                        // call above.
                        sightingResultsDB.saveSightingResult(context, result);
                    }
                }

                //Datos observacion
                datosObservacionDb.cleanDatosObservacion(context, 4L, detalleEventoPasado.getObservacionId());
                // DatosObservacion takes getNumeroParticipantes instead of the hunter and armada
                // counts used for a caceria. Missing times become 0L, as in the caceria branch.
                DatosObservacion observacion = new DatosObservacion(
                        4L
                        , detalleEventoPasado.getObservacionId()
                        , detalleEventoPasado.getEstadoEventoId()
                        , detalleEventoPasado.getNumeroParticipantes()
                        , detalleEventoPasado.getDistanciaRecorridaPie()
                        , detalleEventoPasado.getDistanciaRecorridaVehiculo()
                        , detalleEventoPasado.getGrupoCazador()
                        , detalleEventoPasado.getGrupoCazadorId()
                        , (detalleEventoPasado.getHoraInicio() != null) ? detalleEventoPasado.getHoraInicio().getTime() : 0L
                        , (detalleEventoPasado.getHoraFin() != null) ? detalleEventoPasado.getHoraFin().getTime() : 0L
                );
                datosObservacionDb.saveDatosObservacion(context, observacion);

                //Guardamos los participantes
                personasDB.cleanPersonaEvento(context, 4L, detalleEventoPasado.getObservacionId());
                if(detalleEventoPasado.getPersonasEvento() != null && !detalleEventoPasado.getPersonasEvento().isEmpty()){

                    for(PersonasEvento persona : detalleEventoPasado.getPersonasEvento()){
                        PersonaEvento participante = new PersonaEvento(persona.getAmigoId(), persona.getRolId(), persona.getNombre(), persona.getRol(), 4L, detalleEventoPasado.getObservacionId());
                        if(personasDB != null){
                            personasDB.savePersonaEvento(context, participante);
                        }
                    }
                }

                metereologiaDB.cleanMetereologia(context, 4L, detalleEventoPasado.getObservacionId());
                MeteorologiaEvento meteorologiaEvento = detalleEventoPasado.getMeteorologiaEvento();
                // Same offsets as in the caceria branch, with 0 kept as 0. For example,
                // precipitacionesId 11 becomes 2 and faseLunarId 30 becomes 3.
                if(meteorologiaEvento != null){
                    long estadoCieloId = meteorologiaEvento.getEstadoCieloId();
                    long temperaturaId = (meteorologiaEvento.getTemperaturaId() != 0) ? meteorologiaEvento.getTemperaturaId() - 3L : 0;
                    long precipitacionesId = (meteorologiaEvento.getPrecipitacionesId() != 0) ? meteorologiaEvento.getPrecipitacionesId() - 9L : 0;
                    long vientoId = (meteorologiaEvento.getVientoId() != 0) ? meteorologiaEvento.getVientoId() - 18L : 0;
                    long faseLunarId = (meteorologiaEvento.getFaseLunarId() != 0) ? meteorologiaEvento.getFaseLunarId() - 27L : 0;
                    long visibilidadId = (meteorologiaEvento.getVisibilidadId() != 0) ? meteorologiaEvento.getVisibilidadId() - 35L : 0;

                    Metereologia aux = new Metereologia(
                            4L
                            , detalleEventoPasado.getObservacionId()
                            , estadoCieloId
                            , temperaturaId
                            , precipitacionesId
                            , vientoId
                            , faseLunarId
                            , visibilidadId
                    );
                    metereologiaDB.saveMetereologia(context, aux);
                }

                experienciasDB.cleanExperiencias(context, 4L, detalleEventoPasado.getObservacionId());
                Experiencias experiencias = new Experiencias(4L, detalleEventoPasado.getObservacionId(), detalleEventoPasado.getCronicaEvento(), detalleEventoPasado.getAnecdotasEvento());
                experienciasDB.saveExperiencias(context, experiencias);

                // Location uses the caceria layout, with coto id and lugar in the third and fourth
                // places, under type 4.
                localizacionDb.cleanLocalizacionEvento(context, 4L, detalleEventoPasado.getObservacionId());
                LocalizacionEvento localizacionEvento = new LocalizacionEvento(
                        4L
                        , detalleEventoPasado.getObservacionId()
                        , detalleEventoPasado.getCotoId()
                        , detalleEventoPasado.getLugar()
                        , 0
                        , null
                        , detalleEventoPasado.getPaisId()
                        , detalleEventoPasado.getLocalidadId()
                        , detalleEventoPasado.getLocalidad()
                );

                localizacionDb.saveLocalizacion(context, localizacionEvento);

                // There is no network step for an observacion, so the listener is told as soon as
                // the writes are done.
                FINISHED = true;
                SUCCESS = true;
                publishProgress();
            }else if(detalleEventoPasado.getOtroEventoId() != 0){
                //Locales
                gastosDB = GastosDbHelper.getInstance(context);
                // The otro evento branch keys rows by type 3. It writes gastos, DatosOtroEvento,
                // participants, experiencias and localizacion, and reads neither meteorología nor
                // any results.
                fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
                experienciasDB = ExperienciasDbHelper.getInstance(context);
                personasDB = PersonasEventoDbHelper.getInstance(context);
                datosOtroEventoDb = DatosOtroEventoDbHelper.getInstance(context);
                localizacionDb = LocalizacionEventoDbHelper.getInstance(context);


                Float precio = 0F;
                String pago = "";
                String limpieza = "";
                String comida = "";
                String bebida = "";
                String tabaco = "";
                String otros = "";

                ArrayList<Long> idList = new ArrayList<>();
                ArrayList<String> nameList = new ArrayList<>();

                //Buscamos el precio en caso de que lo haya
                if(detalleEventoPasado.getContabilidadesEventoJSON() != null && !detalleEventoPasado.getContabilidadesEventoJSON().isEmpty()){
                    for(ContabilidadesEventoJSON contabilidadesEventoJSON : detalleEventoPasado.getContabilidadesEventoJSON()){
                        if(contabilidadesEventoJSON.getImporte() > 0){
                            // Subcategory 54 sets precio, and 55 to 60 fill pago through otros.
                            // For example, importe 12 with subcategory 54 and importe 3 with
                            // subcategory 60 give precio 12.0 and otros "3.0". Other subcategories
                            // are ignored.
                            if(contabilidadesEventoJSON.getSubcategoriaId() == 54L){
                                precio = contabilidadesEventoJSON.getImporte();
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 55L){
                                pago = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 56L){
                                limpieza = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 57L){
                                comida = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 58L){
                                bebida = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 59L){
                                tabaco = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }else if(contabilidadesEventoJSON.getSubcategoriaId() == 60L){
                                otros = String.valueOf(contabilidadesEventoJSON.getImporte());
                            }
                        }
                    }
                }else{
                    precio = 0F;
                }

                // As for a caceria, the flag is 1 only when no positive subcategory 54 amount was
                // found. The id and name lists stay empty.
                Gastos gastos = new Gastos(3L, detalleEventoPasado.getOtroEventoId(), precio, nameList, idList, precio == 0 ? 1 : 0, pago, limpieza, comida, bebida, tabaco,otros );
                gastosDB.saveGastos(context, gastos);

                //Datos otro evento
                datosOtroEventoDb.cleanDatosOtroEvento(context, 3L, detalleEventoPasado.getOtroEventoId());
                // This kind keeps only the estado, participant count, hunter group and the two
                // times, with missing times stored as 0L.
                DatosOtroEvento datosOtroEvento = new DatosOtroEvento(
                        3L
                        , detalleEventoPasado.getOtroEventoId()
                        , detalleEventoPasado.getEstadoEventoId()
                        , detalleEventoPasado.getNumeroParticipantes()
                        , detalleEventoPasado.getGrupoCazador()
                        , detalleEventoPasado.getGrupoCazadorId()
                        , (detalleEventoPasado.getHoraInicio() != null) ? detalleEventoPasado.getHoraInicio().getTime() : 0L
                        , (detalleEventoPasado.getHoraFin() != null) ? detalleEventoPasado.getHoraFin().getTime() : 0L
                );
                datosOtroEventoDb.saveDatosOtroEvento(context, datosOtroEvento);

                //Guardamos los participantes
                personasDB.cleanPersonaEvento(context, 3L, detalleEventoPasado.getOtroEventoId());
                if(detalleEventoPasado.getPersonasEvento() != null && !detalleEventoPasado.getPersonasEvento().isEmpty()){

                    for(PersonasEvento persona : detalleEventoPasado.getPersonasEvento()){
                        PersonaEvento participante = new PersonaEvento(persona.getAmigoId(), persona.getRolId(), persona.getNombre(), persona.getRol(), 3L, detalleEventoPasado.getOtroEventoId());
                        if(personasDB != null){
                            personasDB.savePersonaEvento(context, participante);
                        }
                    }
                }

                experienciasDB.cleanExperiencias(context, 3L, detalleEventoPasado.getOtroEventoId());
                Experiencias experiencias = new Experiencias(3L, detalleEventoPasado.getOtroEventoId(), detalleEventoPasado.getCronicaEvento(), detalleEventoPasado.getAnecdotasEvento());
                experienciasDB.saveExperiencias(context, experiencias);

                localizacionDb.cleanLocalizacionEvento(context, 3L, detalleEventoPasado.getOtroEventoId());
                // Coto id and lugar are 0 and null here. getEstablecimientoId and getLugar fill
                // the fifth and sixth places instead.
                LocalizacionEvento localizacionEvento = new LocalizacionEvento(
                        3L
                        , detalleEventoPasado.getOtroEventoId()
                        , 0
                        , null
                        , detalleEventoPasado.getEstablecimientoId()
                        , detalleEventoPasado.getLugar()
                        , detalleEventoPasado.getPaisId()
                        , detalleEventoPasado.getLocalidadId()
                        , detalleEventoPasado.getLocalidad()
                );

                localizacionDb.saveLocalizacion(context, localizacionEvento);

                FINISHED = true;
                SUCCESS = true;
                publishProgress();
            }else{
                // None of the three ids is set, so the task finishes without writing anything
                // and reports failure.
                FINISHED = true;
                SUCCESS = false;
                publishProgress();
            }
        }else{
            // A null detail reports failure in the same way as a detail with no usable id.
            FINISHED = true;
            SUCCESS = false;
            publishProgress();
        }

        // Always null, and onPostExecute only passes it to super.
        return null;
    }

    /**
     * Gives the anonymous TrofeosCallback a method of this task to call when it has finished.
     */
    private void publishTaskUpdate() {
        publishProgress();
    }


    /**
     * Runs on the main thread for each publishProgress call. Each path in doInBackground publishes
     * once, after setting FINISHED, so the listener then receives the current SUCCESS value.
     */
    @Override
    public final void onProgressUpdate(Object... values) {
        super.onProgressUpdate();
        if(FINISHED){
            listener.onLoadDatosEditEventoPasadoAsyncTaskCompleted(SUCCESS);
        }
    }

    /**
     * Completion is not reported here because, for a caceria with trophies, the server callback
     * may still be pending when doInBackground returns.
     */
    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
