/*
 * Counts the local database rows tied to one event and hands the counts to a listener. The work
 * runs off the calling thread on a fresh single-thread executor. `execute` sets `RUNNING` and
 * submits `executeBackgroundWork`. That method picks a branch by the first non-zero id among hunt,
 * observation and other event. It gets only the DB helpers that branch needs, queries each count
 * with a numeric event code (1, 4 or 3) and fills one `DBHelperNumberRows`. It then sets the
 * static `FINISHED` and `SUCCESS` flags and calls `postExecute`, which clears `RUNNING` and calls
 * the listener. The flags are static, so every instance shares them.
 */
package com.weldarel.dianary.Managers.executors;

import android.content.Context;
import android.util.Log;

import com.weldarel.dianary.Activity.Utils.NetworkUtility;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.AnimalesUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ArmasUsadasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CazaMenorReclamoResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosCaceriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosObservacionDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.DatosOtroEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.EquipamientosUsadosEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.ExperienciasDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.GlobalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MetereologiaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MunicionUsadaEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonalHuntingResultsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PersonasEventoDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.SightingResultsDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.tasks.DBHelperNumberRows;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DBHelperNumberRowsExecutor {

    private Controlador controlador;
    private final String TAG = "DBHelperNumberRowsExecutor";

    /**
     * 60*1000 = 60000 milliseconds, that is one minute.
     */
    private static final int MAX_MILLISECONDS_TO_EXECUTE = 60*1000;

    private DBHelperNumberRowsExecutorInterface listener;
    private Context context;

    /**
     * Selects which of the two temp-file count queries supplies the photo count in every branch.
     */
    private boolean eventoPasado;
    /**
     * Zero means absent. Only the first non-zero of these three ids is used, checked in the order
     * hunt, observation, other event.
     */
    private long caceriaId;
    private long observacionId;
    private long otroEventoId;
    /**
     * When true, the personal, global and hunt-data counts are not queried and are reported as 0.
     */
    private boolean isOjeo;
    /**
     * When true, the hunt branch counts the reclamo results book instead of the personal and
     * global results.
     */
    private boolean isCazaMenorConReclamo;
    /**
     * Multimedia ids whose `FileMobile` rows are added to the photo count. A null or empty array
     * adds nothing.
     */
    private long[] fotosEventoPasado;

    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    /**
     * Static, so every instance of this executor reads and writes the same three flags, and a
     * second run started meanwhile overwrites them.
     */
    private static boolean SUCCESS;
    private static boolean FINISHED;
    public static boolean RUNNING;

    /**
     * These helpers are assigned only inside `executeBackgroundWork` and only for the chosen
     * branch; the rest stay null.
     */
    private GastosDbHelper gastosDB;
    private ExperienciasDbHelper experienciasDB;
    private GlobalHuntingResultsDbHelper globalResultsDB;
    private PersonalHuntingResultsDbHelper personalResultsDB;
    private SightingResultsDbHelper sightingResultsDB;
    private CazaMenorReclamoResultsDbHelper cazaMenorReclamoResultsDB;
    private MetereologiaDbHelper metereologiaDB;
    private ArmasUsadasEventoDbHelper armasDB;
    private EquipamientosUsadosEventoDbHelper equipamientosDB;
    private AnimalesUsadosEventoDbHelper animalesDB;
    private MunicionUsadaEventoDbHelper municionDB;
    private PersonasEventoDbHelper personasDB;
    private NetworkUtility networkUtility;
    private FileMobileTempDbHelper fileMobileTempDbHelper;
    private FileMobileDbHelper fileMobileDbHelper;

    private DatosOtroEventoDbHelper datosOtroEventoDb;
    private DatosCaceriaDbHelper datosCaceriaDb;
    private DatosObservacionDbHelper datosObservacionDb;

    /**
     * Created once per instance. Counts the chosen branch does not set are left as the new object
     * holds them.
     */
    private DBHelperNumberRows dbHelperNumberRows;

    /**
     * Runs on the caller's thread, so the profile lookup through `DataManager` happens here,
     * before any background work. `controlador` must be non-null.
     */
    public DBHelperNumberRowsExecutor(Controlador controlador, Context context,
                                      boolean eventoPasado, long caceriaId, long observacionId, long otroEventoId,
                                      boolean isOjeo, boolean isCazaMenorConReclamo, long[] fotosEventoPasado,
                                      DBHelperNumberRowsExecutorInterface listener){

        this.controlador = controlador;
        this.context = context;
        this.listener = listener;
        this.eventoPasado = eventoPasado;
        this.caceriaId = caceriaId;
        this.observacionId = observacionId;
        this.otroEventoId = otroEventoId;
        this.isOjeo = isOjeo;
        this.isCazaMenorConReclamo = isCazaMenorConReclamo;
        this.fotosEventoPasado = fotosEventoPasado;

        this.dataManager = controlador.getDataManager();
        this.perfilCazador = this.dataManager.recuperarPerfilCazador(context);

        this.dbHelperNumberRows = new DBHelperNumberRows();
    }

    /**
     * Runs on the executor's worker thread. If any count query throws, `postExecute` is never
     * reached: `RUNNING` stays true and the listener is never called.
     */
    private void executeBackgroundWork(){

        // Every query in this branch passes event code 1 with `caceriaId`. The observation branch
        // uses 4 and the other-event branch uses 3.
        if(caceriaId != 0l){
            // CHEQUEAMOS ESTADO BBDD LOCAL DE CAZA
            this.gastosDB = GastosDbHelper.getInstance(this.context);
            // Which helpers are fetched here matches the guarded counts below. A helper not
            // fetched stays null, and the ternaries avoid calling it.
            if(!isOjeo && !isCazaMenorConReclamo){
                this.globalResultsDB = GlobalHuntingResultsDbHelper.getInstance(this.context);
                this.personalResultsDB = PersonalHuntingResultsDbHelper.getInstance(this.context);
            }else if(isCazaMenorConReclamo){
                this.cazaMenorReclamoResultsDB = CazaMenorReclamoResultsDbHelper.getInstance(this.context);
            }
            this.fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(this.context);
            this.fileMobileDbHelper = FileMobileDbHelper.getInstance(this.context);
            this.experienciasDB = ExperienciasDbHelper.getInstance(this.context);
            this.metereologiaDB = MetereologiaDbHelper.getInstance(this.context);
            this.armasDB = ArmasUsadasEventoDbHelper.getInstance(this.context);
            this.equipamientosDB = EquipamientosUsadosEventoDbHelper.getInstance(this.context);
            this.animalesDB = AnimalesUsadosEventoDbHelper.getInstance(this.context);
            this.municionDB = MunicionUsadaEventoDbHelper.getInstance(this.context);
            this.personasDB = PersonasEventoDbHelper.getInstance(this.context);

            // Fetched only when not an ojeo, matching the guard on `nDatosCaceria` further down.
            if(!isOjeo){
                this.datosCaceriaDb = DatosCaceriaDbHelper.getInstance(this.context);
            }

            int nGastos = this.gastosDB.getNumberOfGastos(context, 1, this.caceriaId);
            int nExperiencias = this.experienciasDB.getNumberOfExperiencias(context, 1, this.caceriaId);
            int nMetereologia = this.metereologiaDB.getNumberOfMetereologia(context, 1, this.caceriaId);

            int nArmas = this.armasDB.getNumberOfArmasUsadasEvento(context, 1, this.caceriaId);
            int nEquipamientos = this.equipamientosDB.getNumberOfEquipamientosUsadosEvento(context, 1, this.caceriaId);
            int nAnimales = this.animalesDB.getNumberOfAnimalesUsadosEvento(context, 1, this.caceriaId);

            // Example: with `isOjeo` true and `isCazaMenorConReclamo` false, the personal, reclamo
            // and global counts all come out 0. With only `isCazaMenorConReclamo` true, just the
            // reclamo count is queried.
            int nCuadernoCazaPersonal = !isOjeo && !isCazaMenorConReclamo ? this.personalResultsDB.getNumberOfHuntingResults(context, 1, this.caceriaId) : 0;
            int nCuadernoCazaMenorReclamo = isCazaMenorConReclamo ? this.cazaMenorReclamoResultsDB.getNumberOfCazaMenorReclamoResults(context, 1, this.caceriaId) : 0;
            int nCuadernoCazaGlobal = !isOjeo && !isCazaMenorConReclamo ? this.globalResultsDB.getNumberOfHuntingResults(context, 1, this.caceriaId) : 0;

            int nMunicion = this.municionDB.getNumberOfMunicionUsadaEvento(context, 1, this.caceriaId);

           // `eventoPasado` chooses between the two temp-file counts the helper offers for this
           // event id.
           int nPhotos = eventoPasado ? this.fileMobileTempDbHelper.getNumberOfFilesMobileTempByEventIdAndMarkerId0AndMarcadorId0(context, 1, this.caceriaId) : this.fileMobileTempDbHelper.getNumberOfFilesMobileTempByEventId(context, 1, this.caceriaId);

            int nDatosCaceria = !isOjeo ? this.datosCaceriaDb.getNumberOfDatosCaceria(context, 1, this.caceriaId) : 0;
            int nPersonas = this.personasDB.getNumberOfPersonaEvento(context, 1, this.caceriaId);

            // Adds rows already in the permanent file table. For example, 3 temp files plus 2 rows
            // matching the given ids gives `nPhotos` = 5.
            if(this.fotosEventoPasado != null && this.fotosEventoPasado.length > 0 && this.fileMobileDbHelper != null){
                nPhotos = nPhotos + this.fileMobileDbHelper.getNumberFileMobilesByMultimediaIds(context, this.fotosEventoPasado);
            }

            // Only the hunt-related setters are called, so the observation and other-event fields
            // of the result are left untouched.
            this.dbHelperNumberRows.setnGastos(nGastos);
            this.dbHelperNumberRows.setnExperiencias(nExperiencias);
            this.dbHelperNumberRows.setnMetereologia(nMetereologia);

            this.dbHelperNumberRows.setnArmas(nArmas);
            this.dbHelperNumberRows.setnEquipamientos(nEquipamientos);
            this.dbHelperNumberRows.setnAnimales(nAnimales);

            this.dbHelperNumberRows.setnPersonal(nCuadernoCazaPersonal);
            this.dbHelperNumberRows.setnCuadernoCazaMenorReclamo(nCuadernoCazaMenorReclamo);
            this.dbHelperNumberRows.setnGlobal(nCuadernoCazaGlobal);

            this.dbHelperNumberRows.setnMunicion(nMunicion);
            this.dbHelperNumberRows.setnPhotos(nPhotos);
            this.dbHelperNumberRows.setnDatosCaceria(nDatosCaceria);
            this.dbHelperNumberRows.setnPersonas(nPersonas);

            // Both flags must be set before `postExecute`, because it reads them to decide whether
            // to call the listener and what to report.
            this.FINISHED = true;
            this.SUCCESS = true;
            postExecute();
        }else if(observacionId != 0l){

            // The sighting branch counts with event code 4 and `observacionId`. It needs no
            // weapons, equipment, animals or ammunition helpers.
            this.sightingResultsDB = SightingResultsDbHelper.getInstance(this.context);
            this.gastosDB = GastosDbHelper.getInstance(this.context);
            this.fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(this.context);
            this.fileMobileDbHelper = FileMobileDbHelper.getInstance(this.context);
            this.experienciasDB = ExperienciasDbHelper.getInstance(this.context);
            this.metereologiaDB = MetereologiaDbHelper.getInstance(this.context);
            this.personasDB = PersonasEventoDbHelper.getInstance(this.context);

            this.datosObservacionDb = DatosObservacionDbHelper.getInstance(this.context);

            int nCuadernoObservacion = this.sightingResultsDB.getNumberOfSightingResults(context, 4, this.observacionId);
            int nGastos = this.gastosDB.getNumberOfGastos(context, 4, this.observacionId);
            int nExperiencias = this.experienciasDB.getNumberOfExperiencias(context, 4, this.observacionId);
            int nMetereologia = this.metereologiaDB.getNumberOfMetereologia(context, 4, this.observacionId);
            int nPhotos = eventoPasado ? this.fileMobileTempDbHelper.getNumberOfFilesMobileTempByEventIdAndMarkerId0AndMarcadorId0(context, 4, this.observacionId) : this.fileMobileTempDbHelper.getNumberOfFilesMobileTempByEventId(context, 4, this.observacionId);
            int nDatosObservacion = this.datosObservacionDb.getNumberOfDatosObservacion(context, 4, this.observacionId);
            int nPersonas = this.personasDB.getNumberOfPersonaEvento(context, 4, this.observacionId);

            // Same photo addition as in the hunt branch, using the same past-event id array.
            if(this.fotosEventoPasado != null && this.fotosEventoPasado.length > 0 && this.fileMobileDbHelper != null){
                nPhotos = nPhotos + this.fileMobileDbHelper.getNumberFileMobilesByMultimediaIds(context, this.fotosEventoPasado);
            }

            // Sets the observation-specific counts `nCuadernoObservacion` and `nDatosObservacion`
            // along with the shared ones. The listener receives the whole object and can read them
            // from it.
            this.dbHelperNumberRows.setnCuadernoObservacion(nCuadernoObservacion);
            this.dbHelperNumberRows.setnGastos(nGastos);
            this.dbHelperNumberRows.setnExperiencias(nExperiencias);
            this.dbHelperNumberRows.setnMetereologia(nMetereologia);
            this.dbHelperNumberRows.setnPhotos(nPhotos);
            this.dbHelperNumberRows.setnDatosObservacion(nDatosObservacion);
            this.dbHelperNumberRows.setnPersonas(nPersonas);

            this.FINISHED = true;
            this.SUCCESS = true;
            postExecute();
        }else if(otroEventoId != 0l){

            // The other-event branch counts with event code 3 and `otroEventoId`. It has no
            // weather count.
            this.gastosDB = GastosDbHelper.getInstance(this.context);
            this.fileMobileTempDbHelper = FileMobileTempDbHelper.getInstance(this.context);
            this.fileMobileDbHelper = FileMobileDbHelper.getInstance(this.context);
            this.experienciasDB = ExperienciasDbHelper.getInstance(this.context);
            this.personasDB = PersonasEventoDbHelper.getInstance(this.context);

            this.datosOtroEventoDb = DatosOtroEventoDbHelper.getInstance(this.context);

            int nGastos = this.gastosDB.getNumberOfGastos(context, 3, this.otroEventoId);
            int nExperiencias = this.experienciasDB.getNumberOfExperiencias(context, 3, this.otroEventoId);
            int nPhotos = eventoPasado ? this.fileMobileTempDbHelper.getNumberOfFilesMobileTempByEventIdAndMarkerId0AndMarcadorId0(context, 3, this.otroEventoId) : this.fileMobileTempDbHelper.getNumberOfFilesMobileTempByEventId(context, 3, this.otroEventoId);
            int nDatosOtroEvento = this.datosOtroEventoDb.getNumberOfDatosOtroEvento(context, 3, this.otroEventoId);
            int nPersonas = this.personasDB.getNumberOfPersonaEvento(context, 3, this.otroEventoId);

            if(this.fotosEventoPasado != null && this.fotosEventoPasado.length > 0 && this.fileMobileDbHelper != null){
                nPhotos = nPhotos + this.fileMobileDbHelper.getNumberFileMobilesByMultimediaIds(context, this.fotosEventoPasado);
            }

            this.dbHelperNumberRows.setnGastos(nGastos);
            this.dbHelperNumberRows.setnExperiencias(nExperiencias);
            this.dbHelperNumberRows.setnPhotos(nPhotos);
            this.dbHelperNumberRows.setnDatosOtroEvento(nDatosOtroEvento);
            this.dbHelperNumberRows.setnPersonas(nPersonas);

            this.FINISHED = true;
            this.SUCCESS = true;
            postExecute();
        }else{
            // All three ids are 0. The run still finishes and the listener is still called, with
            // `success` false and the untouched counts object.
            this.FINISHED = true;
            this.SUCCESS = false;
            postExecute();
        }
    }

    /**
     * Clears `RUNNING` before calling back, so a listener that checks it sees the run as over. The
     * callback runs on the worker thread, so listeners that touch Android views have to post back
     * to the main thread.
     */
    private void postExecute(){
        Log.d(TAG, "postExecute");
        RUNNING = false;
        // Every path in `executeBackgroundWork` sets `FINISHED` true before calling this method. A
        // null listener throws a `NullPointerException` here.
        if(this.FINISHED){
            this.listener.onDBHelperNumberRowsExecutorCompleted(this.SUCCESS, this.dbHelperNumberRows);
        }
    }

    /**
     * Runs the count on whatever thread calls it. `execute` calls it from the worker thread.
     */
    public static void runBackgroundWork(final DBHelperNumberRowsExecutor dbHelperNumberRowsExecutor){
        dbHelperNumberRowsExecutor.executeBackgroundWork();
    }

    /**
     * `RUNNING` is set before the task is submitted, so callers see it as soon as this method
     * returns. Each call creates its own single-thread executor.
     */
    public void execute(){
        RUNNING = true;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runBackgroundWork(DBHelperNumberRowsExecutor.this);
            }
        });
        // `shutdown` only refuses new tasks. The submitted count still runs to the end, and then
        // the worker thread exits.
        executor.shutdown();
    }

}
