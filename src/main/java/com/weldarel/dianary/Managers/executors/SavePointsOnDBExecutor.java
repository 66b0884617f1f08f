package com.weldarel.dianary.Managers.executors;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.AreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.BoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DBModels.Area;
import com.weldarel.dianary.Managers.DBModels.Boundary;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.MapPoints;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Clase para implementar una tarea asíncrona que guarda en la BBDD local los boundaries, las areas
 * o los map points recibidos
 */
public class SavePointsOnDBExecutor {

    /** ETIQUETA DE LA CLASE */
    private final String TAG = SavePointsOnDBExecutor.class.getSimpleName();
    /** TIEMPO MAXIMO EN MILISEGUNDOS PARA DARLE A ESTA TAREA ASINCRONA */
    private static final int MAX_MILLISECONDS_TO_EXECUTE = 60000; //60 seg.
    /** BANDERA QUE INDICA SI LA TAREA ASINCRONA YA FINALIZÓ */
    private static boolean FINISHED;
    /** BANDERA QUE INDICA SI LA TAREA ASINCRONA JA FINALIZÓ SATISFACTORIAMENTE */
    private static boolean SUCCESS;
    /** BANDERA QUE INDICA SI LA TAREA ASINCRONA ESTA AEN EJECUCION */
    public static boolean RUNNING;
    /** UNA INSTANCIA DE LA CLASE CONTROLADOR */
    private Controlador controlador;
    /** UN CONTEXTO DE CONTEXTO */
    private Context context;
    /** LISTA BOUNDARIES */
    private List<Boundary> boundaries;
    /** LISTA AREAS */
    private List<Area> areas;
    /** MAP POINTS */
    private MapPoints mapPoints;
    /** INSTANCIA DE DATA MANAGER */
    private DataManager dataManager;
    /** UN PERFIL DE CAZADOR */
    private PerfilCazador perfilCazador;
    /** UNA INTERFAZ PARA GESTIONAR LA EJECUCION DE LA TAREA ASINCRONA */
    private SavePointsOnDBExecutorInterface listener;
    /** Row id given to the saved map points (-1 until they are saved). */
    private long savedMapPointsId = -1;

    /** Told only that the save ended. */
    public interface OnPostExecuteListener {
        void onPostExecute();
    }

    /** Told the row id of the saved map points, or -1 when nothing was saved. */
    public interface SavePointsOnDBExecutorListener {
        void onPostExecute(long newMapPointId);
    }

    /** Told "OK" or "KO". */
    public interface SavePointsOnDBExecutorHandler {
        void response(String result);
    }

    /**
     * CONSTRUCTOR DE LA CLASE
     * @param controlador (Controlador) INSTANCIA DE CONTROLADOR
     * @param context (Context) CONTEXTO
     * @param boundaries (List<Boundary>) LISTA BOUNDARIES
     * @param areas (List<Area>) LISTA DE AREAS
     * @param mapPoints (MapPoints) MAP POINTS
     * @param listener (SavePointsOnDBExecutorInterface) UNA INTERFAZ PARA GESTIONAR LA EJECUCION DE LA TAREA ASINCRONA
     */
    public SavePointsOnDBExecutor(Controlador controlador, Context context, List<Boundary> boundaries,
                                List<Area> areas, MapPoints mapPoints, SavePointsOnDBExecutorInterface listener){
        // Runs on the caller's thread. It needs a non-null controlador to get the DataManager and
        // load the hunter profile.
        super();
        //INSTANCIA DE CONTROLADOR
        this.controlador = controlador;
        //CONTEXTO
        this.context = context;
        //ASIGNO
        this.listener = listener;
        //BOUNDARIES
        this.boundaries = boundaries;
        //AREAS
        this.areas = areas;
        //MAP POINTS
        this.mapPoints = mapPoints;
        //INSTANCIA DE DATA MANAGER
        dataManager = controlador.getDataManager();
        //RECUPERO EL PERFIL
        perfilCazador = dataManager.recuperarPerfilCazador(context);
    }

    /**
     * METODO PARA EJECUTAR EL TRABAJO QUE REALIZARÁ EL HILO SECUNDARIO. REPRESENTA EL
     * MÉTODO doInBackground() DE AsyncTask
     */
    private void executeBackgroundWork() {
        // The Handler below posts to this Looper's thread. Only one input is saved per run, chosen
        // in priority order: boundaries first, then areas, then map points. Each input has its own
        // broadcast action. Non-empty boundaries cause the areas and map points to be ignored.
        Looper looper = SharedHelpers.newLooper("SavePointsOnDBExecutor", 10);

        //WORKER THREAD
        new Handler(looper).post(() -> {

            SavePointsOnDBExecutor.SUCCESS = false;

            //SI ME PASARON BOUNDARIES
            if(boundaries != null && !boundaries.isEmpty()) {
                //HELPER DE LA BDD PARA BOUNDARY
                BoundaryDbHelper boundaryDbHelper = BoundaryDbHelper.getInstance(context);
                //SI ME PASARON EL HELPER
                if (boundaryDbHelper != null) {
                    //LLAMO AL HELPER PARA AGREGARLOS
                    boundaryDbHelper.saveBoundaries(context, boundaries);
                    //PONGO LA VARIABLE DE LOADING EN FALSE
                    controlador.setLoadingPointsForMap(false);
                    //ENVIO EL AVISO EN BROADCAST
                    Intent i = new Intent("SAVE_POINTS_BOUNDARY_ON_DB_EXECUTOR_FINISHED");
                    // Sent after the boundaries are stored and the loading flag is false.
                    // Receivers can tell this result apart from the area and map points results by
                    // the action string.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    //ACTUALIZO LA BANDERA QUE INFICA QUE LA TAREA ASINCRONA FINALIZÓ
                    markFinished();
                    //ACTUALIZO LA BANDERA QUE INFICA QUE LA TAREA ASINCRONA FINALIZÓ SATISFACTORIAMENTE
                    markSuccess();
                    //EJECUTO EL MÉTODO postExecute DE ESTA TAREA ASINCRONA
                    callPostExecute(this);
                }
            }
            else if(areas != null && !areas.isEmpty()){
                //HELPER DE LA BDD PARA AREA
                AreaDbHelper areaDbHelper = AreaDbHelper.getInstance(context);
                //SI ME PASARON EL HELPER
                if (areaDbHelper != null) {
                    //LLAMO AL HELPER PARA AGREGARLOS
                    areaDbHelper.saveAreas(context, areas);
                    //PONGO LA VARIABLE DE LOADING EN FALSE
                    controlador.setLoadingPointsForMap(false);
                    //ENVIO EL AVISO EN BROADCAST
                    Intent i = new Intent("SAVE_POINTS_AREA_ON_DB_EXECUTOR_FINISHED");
                    // Reached only when boundaries were null or empty and areas has at least one
                    // element.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    //ACTUALIZO LA BANDERA QUE INFICA QUE LA TAREA ASINCRONA FINALIZÓ
                    markFinished();
                    //ACTUALIZO LA BANDERA QUE INFICA QUE LA TAREA ASINCRONA FINALIZÓ SATISFACTORIAMENTE
                    markSuccess();
                    //EJECUTO EL MÉTODO postExecute DE ESTA TAREA ASINCRONA
                    callPostExecute(this);
                }
            }
            else if(mapPoints != null) {
                //HELPER DE LA BDD PARA MAP POINTS
                MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(context);
                //SI ME PASARON EL HELPER
                if (mapPointsDbHelper != null) {
                    //LLAMO AL HELPER PARA AGREGARLOS
                    savedMapPointsId = mapPointsDbHelper.saveMapPoints(context, mapPoints);
                    //PONGO LA VARIABLE DE LOADING EN FALSE
                    controlador.setLoadingPointsForMap(false);
                    //ENVIO EL AVISO EN BROADCAST
                    Intent i = new Intent("SAVE_POINTS_MAP_POINTS_ON_DB_EXECUTOR_FINISHED");
                    // Reached only when both lists were null or empty. Map points are checked only
                    // for null, not for being empty.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    //ACTUALIZO LA BANDERA QUE INFICA QUE LA TAREA ASINCRONA FINALIZÓ
                    markFinished();
                    //ACTUALIZO LA BANDERA QUE INFICA QUE LA TAREA ASINCRONA FINALIZÓ SATISFACTORIAMENTE
                    markSuccess();
                    //EJECUTO EL MÉTODO postExecute DE ESTA TAREA ASINCRONA
                    callPostExecute(this);
                }
            }
            else {
                //PONGO LA VARIABLE DE LOADING EN FALSE
                controlador.setLoadingPointsForMap(false);
                //ACTUALIZO LA BANDERA QUE INFICA QUE LA TAREA ASINCRONA FINALIZÓ
                markFinished();
                //EJECUTO EL MÉTODO postExecute DE ESTA TAREA ASINCRONA
                callPostExecute(this);
            }
        });
        // The posted run is already due, so it still runs before the looper thread ends.
        looper.quitSafely();
    }

    /**
     * ESTABLEZCO QUE LA TAREA ASINCRONA HA FINALIZADO
     *
     * @return (void)
     */
    private static void markFinished() {
        // A class-wide flag shared by all instances.
        SavePointsOnDBExecutor.FINISHED = true;
    }

    /**
     * ESTABLEZCO QUE LA TAREA ASINCRONA HA FINALIZADO SATISFACTORIAMENTE
     *
     * @return (void)
     */
    private static void markSuccess() {
        // Set only on a path where a helper stored data. Each run clears it before saving, so the
        // nothing-to-save path leaves it false.
        SavePointsOnDBExecutor.SUCCESS = true;
    }

    /**
     * METODO PARA EJECUTAR EL TRABAJO QUE REALIZARÁ EL HILO SECUNDARIO UNA VEZ QUE
     * LA TAREA ASINCRONA HA TERMINADO. REPRESENTA EL
     * MÉTODO onPostExecute() DE UNA AsyncTask
     */
    private static void callPostExecute(final SavePointsOnDBExecutor savePointsOnDBExecutor) {
        // Static bridge so the posted lambda can reach the instance's postExecute.
        savePointsOnDBExecutor.postExecute();
    }

    /**
     * METODO PARA EJECUTAR EL TRABAJO QUE REALIZARÁ EL HILO SECUNDARIO UNA VEZ QUE
     * LA TAREA ASINCRONA HA TERMINADO. REPRESENTA EL
     * MÉTODO onPostExecute() DE UNA AsyncTask
     */
    private void postExecute() {

        // The listener runs only after the finished flag is set. With nothing to save, the success
        // flag is not set by this run.
        if(FINISHED) {
            // Called on the looper thread, after the broadcast for that branch has been sent.
            listener.onSavePointsOnDBExecutorCompleted(SUCCESS);
        }

        // Cleared after the callback, so RUNNING stays true while the listener runs.
        RUNNING = false;
    }

    /**
     * MÉTODO QUE INICIA EL EXECUTOR
     */
    public void execute() {
        //MARCO LA TAREA COMO EN EJECUCION
        this.RUNNING = true;

        // Prepares the background thread
        ExecutorService executor = Executors.newSingleThreadExecutor();

        //PONGO LA VARIABLE DE LOADING EN TRUE
        controlador.setLoadingPointsForMap(true);

        // The points loading flag is already true here. The background run sets it false, so this
        // order keeps a fast run from being overwritten.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Executes on the executor's single thread, which only posts to the Handler.
                SavePointsOnDBExecutor.this.runBackgroundWork(SavePointsOnDBExecutor.this);
            }
        });

        // Lets the submitted task finish but accepts no more, so each call's thread ends after it.
        executor.shutdown();
    }

    /**
     * METODO PARA EJECUTAR EL TRABAJO QUE REALIZARÁ EL HILO SECUNDARIO. REPRESENTA EL
     * MÉTODO doInBackground() DE AsyncTask
     */
    private static void runBackgroundWork(final SavePointsOnDBExecutor savePointsOnDBExecutor) {
        // Static bridge from the executor's Runnable to the instance method.
        savePointsOnDBExecutor.executeBackgroundWork();
    }

    public SavePointsOnDBExecutor(Controlador controlador, Context context, List<Boundary> boundaries,
                                  List<Area> areas, MapPoints mapPoints, OnPostExecuteListener listener) {
        this(controlador, context, boundaries, areas, mapPoints, (SavePointsOnDBExecutorInterface) success -> listener.onPostExecute());
    }

    public SavePointsOnDBExecutor(Controlador controlador, Context context, List<Boundary> boundaries,
                                  List<Area> areas, MapPoints mapPoints, SavePointsOnDBExecutorListener listener) {
        this(controlador, context, boundaries, areas, mapPoints, (SavePointsOnDBExecutorInterface) null);
        this.listener = success -> listener.onPostExecute(success ? savedMapPointsId : -1);
    }

    public SavePointsOnDBExecutor(Controlador controlador, Context context, List<Boundary> boundaries,
                                  List<Area> areas, MapPoints mapPoints, SavePointsOnDBExecutorHandler handler) {
        this(controlador, context, boundaries, areas, mapPoints, (SavePointsOnDBExecutorInterface) success -> handler.response(success ? "OK" : "KO"));
    }
}
