package com.weldarel.dianary.Managers.executors;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.MarcadoresAntiguosDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Clase para implementar una tarea asíncrona que permita eliminar marcadores de la BBDD local que ya no están en la BBDD remota y poder
 * acualizar dicha información o bien agregarla de forma local
 */
public class SaveMarcadoresOnDBExecutor {

    /** ETIQUETA DE LA CLASE */
    private final String TAG = SaveMarcadoresOnDBExecutor.class.getSimpleName();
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
    /** LISTA MARCADORES ANTIGUOS */
    private List<MarcadorAntiguo> marcadoresAntiguos;
    /** BANDERA QUE INDICA SI SE DEBEN REMPLAZAR LA DATA */
    private boolean replace;
    /** BANDERA QUE INDICA SI SE DEBE HACER UNA LIMPIEZA COMPLETA DE LA DATA */
    private boolean cleanAll;
    /** ID DEL COTO QUE SE VA A LIMIPAR */
    private long cleanCotoId;
    /** ID DE LA CACERIA QUE SE VA A LIMPIAR */
    private long cleanCaceriaId;
    /** ID DE LA OBSERVACION QUE SE VA A LIMPIAR */
    private long cleanObservacionId;
    /** ID DE LA MANCHA QUE SE VA A LIMPIAR */
    private long cleanManchaId;
    /** INSTANCIA DE DATA MANAGER */
    private DataManager dataManager;
    /** UN PERFIL DE CAZADOR */
    private PerfilCazador perfilCazador;
    /** UNA INTERFAZ PARA GESTIONAR LA EJECUCION DE LA TAREA ASINCRONA */
    private SaveMarcadoresOnDBExecutorInterface listener;

    /**
     * CONSTRUCTOR DE LA CLASE
     * @param controlador (Controlador) INSTANCIA DE CONTROLADOR
     * @param context (Context) CONTEXTO
     * @param marcadoresAntiguos (List<MarcadorAntiguo>) LISTA DE MARCADORES ANTIGUOS
     * @param replace  (boolean) BANDERA QUE INDICA SI SE DEBEN REMPLAZAR LA DATA
     * @param cleanAll (boolean) BANDERA QUE INDICA SI SE DEBE HACER UNA LIMPIEZA COMPLETA DE LA DATA
     * @param cleanCotoId (long) ID DEL COTO QUE SE VA A LIMIPAR
     * @param cleanCaceriaId (long) ID DE LA CACERIA QUE SE VA A LIMPIAR
     * @param cleanObservacionId (long) ID DE LA OBSERVACION QUE SE VA A LIMPIAR
     * @param cleanManchaId (long) ID DE LA MANCHA QUE SE VA A LIMPIAR
     * @param listener (SaveMarcadoresOnDBExecutorInterface) UNA INTERFAZ PARA GESTIONAR LA EJECUCION DE LA TAREA ASINCRONA
     */
    public SaveMarcadoresOnDBExecutor(Controlador controlador, Context context,
                                      List<MarcadorAntiguo> marcadoresAntiguos, boolean replace, boolean cleanAll,
                                      long cleanCotoId, long cleanCaceriaId, long cleanObservacionId, long cleanManchaId,
                                      SaveMarcadoresOnDBExecutorInterface listener) {
        // Runs on the caller's thread. It needs a non-null controlador, because it reads the
        // DataManager and loads the hunter profile here, before any background work starts.
        super();
        //INSTANCIA DE CONTROLADOR
        this.controlador = controlador;
        //CONTEXTO
        this.context = context;
        //ASIGNO
        this.listener = listener;
        //MARCADORES ANTIGUOS
        this.marcadoresAntiguos = marcadoresAntiguos;
        //BANDERA QUE INDICA SI SE DEBEN REMPLAZAR LA DATA
        this.replace = replace;
        //BANDERA QUE INDICA SI SE DEBE HACER UNA LIMPIEZA COMPLETA DE LA DATA
        this.cleanAll = cleanAll;
        //ID DEL COTO QUE SE VA A LIMIPAR
        this.cleanCotoId = cleanCotoId;
        //ID DE LA CACERIA QUE SE VA A LIMPIAR
        this.cleanCaceriaId = cleanCaceriaId;;
        //ID DE LA OBSERVACION QUE SE VA A LIMPIAR
        this.cleanObservacionId = cleanObservacionId;;
        //ID DE LA MANCJA QUE SE VA A LIMPIAR
        this.cleanManchaId = cleanManchaId;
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
        // Work posted through the Handler below runs on this Looper's thread, not on the executor
        // thread. The posted block also decides the work from the fields: a zero id means nothing
        // is cleaned by that id, and cleanAll overrides the per-id cleans. A mancha id uses the
        // two-id overload only when a coto id is also given. The whole run is skipped when there
        // are no markers and no clean request.
        Looper looper = SharedHelpers.newLooper("SaveMarcadoresOnDBExecutor", 10);

        //WORKER THREAD
        new Handler(looper).post(() -> {

            //SI HAY ALGO QUE GUARDAR O LIMPIAR; SI NO, SALGO DE LA TAREA ASINCRONA
            if((marcadoresAntiguos != null && !marcadoresAntiguos.isEmpty()) || cleanAll || cleanCotoId != 0 || cleanCaceriaId != 0 ||
                    cleanObservacionId != 0 || cleanManchaId != 0){
                //HELPER DE LA BDD PARA MARCADORES ANTIGUOS
                MarcadoresAntiguosDbHelper marcadoresAntiguosDbHelper = MarcadoresAntiguosDbHelper.getInstance(context);
                //SI ME PASARON EL HELPER
                if(marcadoresAntiguosDbHelper != null){
                    //SI ME PIDIERON HACER UNA LIMPIEZA COMPLETA
                    if(cleanAll)
                        //LLAMO AL HELPER PARA HACER UNA LIMPIEZA COMPLETA DE MARCADORES
                        marcadoresAntiguosDbHelper.cleanMarcadorAntiguos(context, replace);
                    else{
                        //SI ME PIDIERON HACER UNA LIMPIEZA DE COTO
                        if(cleanCotoId != 0)
                            //LLAMO AL HELPER PARA HACER UNA LIMPIEZA DE MARCADORES POR ID DE COTO
                            marcadoresAntiguosDbHelper.cleanMarcadorAntiguosByCotoId(context, cleanCotoId, replace);
                        //SI ME PIDIERON HACER UNA LIMPIEZA DE CACERIAS
                        if(cleanCaceriaId != 0)
                            //LLAMO AL HELPER PARA HACER UNA LIMPIEZA DE MARCADORES POR ID DE CACERIA
                            marcadoresAntiguosDbHelper.cleanMarcadorAntiguosByCaceriaId(context, cleanCaceriaId, replace);
                        //SI ME PIDIERON HACER UNA LIMPIEZA DE OBSERVACIONES
                        if(cleanObservacionId != 0)
                            //LLAMO AL HELPER PARA HACER UNA LIMPIEZA DE MARCADORES POR ID DE OBSERVACION
                            marcadoresAntiguosDbHelper.cleanMarcadorAntiguosByObservacionId(context, cleanObservacionId, replace);
                        //SI ME PIDIERON HACER UNA LIMPIEZA DE MANCHA
                        if(cleanManchaId != 0){
                            //SI TENGO UN COTO ID ASOCIADO
                            if(cleanCotoId != 0)
                                //LLAMO AL HELPER PARA HACER UNA LIMPIEZA DE MARCADORES POR ID DE MANCHA
                                marcadoresAntiguosDbHelper.cleanMarcadorAntiguosByManchaId(context, cleanCotoId, cleanManchaId, replace);
                            else
                                //LLAMO AL HELPER PARA HACER UNA LIMPIEZA DE MARCADORES POR ID DE MANCHA
                                marcadoresAntiguosDbHelper.cleanMarcadorAntiguosByManchaId(context, cleanManchaId, replace);
                        }
                    }
                    //SI ME PASARON MARCADORES
                    if(marcadoresAntiguos != null && !marcadoresAntiguos.isEmpty())
                        //LLAMO AL HELPER PARA AGREGARLOS
                        marcadoresAntiguosDbHelper.saveMarcadoresAntiguos(context, marcadoresAntiguos, replace);
                    //PONGO LA VARIABLE DE LOADING EN FALSE
                    controlador.setLoadingMarcadoresForMap(false);
                    //ENVIO EL AVISO EN BROADCAST
                    Intent i = new Intent("SAVE_MARCADORES_ON_DB_EXECUTOR_FINISHED");
                    // Sent only after any clean and then the save have finished. Cleaning first
                    // means markers saved in this run are not removed by a clean in the same run.
                    // The loading flag is already false when receivers get this intent, which
                    // stays inside the app process.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                    //ACTUALIZO LA BANDERA QUE INFICA QUE LA TAREA ASINCRONA FINALIZÓ
                    markFinished();
                    //ACTUALIZO LA BANDERA QUE INFICA QUE LA TAREA ASINCRONA FINALIZÓ SATISFACTORIAMENTE
                    markSuccess();
                    //EJECUTO EL MÉTODO postExecute DE ESTA TAREA ASINCRONA
                    callPostExecute(this);
                }
            } else {
                //PONGO LA VARIABLE DE LOADING EN FALSE
                controlador.setLoadingMarcadoresForMap(false);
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
        // A class-wide flag shared by every instance, not kept per run.
        SaveMarcadoresOnDBExecutor.FINISHED = true;
    }

    /**
     * ESTABLEZCO QUE LA TAREA ASINCRONA HA FINALIZADO SATISFACTORIAMENTE
     *
     * @return (void)
     */
    private static void markSuccess() {
        // Set only on the path that reached the database helper. execute() clears it first, so
        // the empty-input path leaves it false.
        SaveMarcadoresOnDBExecutor.SUCCESS = true;
    }

    /**
     * METODO PARA EJECUTAR EL TRABAJO QUE REALIZARÁ EL HILO SECUNDARIO UNA VEZ QUE
     * LA TAREA ASINCRONA HA TERMINADO. REPRESENTA EL
     * MÉTODO onPostExecute() DE UNA AsyncTask
     */
    private static void callPostExecute(final SaveMarcadoresOnDBExecutor saveMarcadoresOnDBExecutor) {
        // Static bridge so the posted lambda can reach the instance's postExecute.
        saveMarcadoresOnDBExecutor.postExecute();
    }

    /**
     * METODO PARA EJECUTAR EL TRABAJO QUE REALIZARÁ EL HILO SECUNDARIO UNA VEZ QUE
     * LA TAREA ASINCRONA HA TERMINADO. REPRESENTA EL
     * MÉTODO onPostExecute() DE UNA AsyncTask
     */
    private void postExecute() {

        // The listener is notified only once the finished flag is set. On the empty-input path the
        // success flag is never set by this run, so the listener receives false.
        if(FINISHED) {
            // Called on the looper thread that ran the save, after the broadcast has been sent.
            listener.onSaveMarcadoresOnDBExecutorCompleted(SUCCESS);
        }

        // Cleared after the listener returns, so code that checks RUNNING sees true until the
        // callback is done.
        RUNNING = false;
    }

    /**
     * MÉTODO QUE INICIA EL EXECUTOR
     */
    public void execute() {
        //MARCO LA TAREA COMO EN EJECUCION
        this.RUNNING = true;
        //REINICIO LA BANDERA DE EXITO PARA ESTA EJECUCION
        SUCCESS = false;

        // Prepares the background thread
        ExecutorService executor = Executors.newSingleThreadExecutor();

        //PONGO LA VARIABLE DE LOADING EN TRUE
        controlador.setLoadingMarcadoresForMap(true);

        // The loading flag is set true before submitting. That way the background run, which sets
        // it false, cannot be overtaken by this call and leave it stuck at true.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor's one thread. That thread only hands the work to the
                // Handler and then returns.
                SaveMarcadoresOnDBExecutor.this.runBackgroundWork(SaveMarcadoresOnDBExecutor.this);
            }
        });

        // Accepts no more tasks but lets the one already submitted finish. Each execute() call
        // therefore creates a new thread and lets it end.
        executor.shutdown();
    }

    /**
     * METODO PARA EJECUTAR EL TRABAJO QUE REALIZARÁ EL HILO SECUNDARIO. REPRESENTA EL
     * MÉTODO doInBackground() DE AsyncTask
     */
    private static void runBackgroundWork(final SaveMarcadoresOnDBExecutor saveMarcadoresOnDBExecutor) {
        // Static bridge from the executor's Runnable to the instance method.
        saveMarcadoresOnDBExecutor.executeBackgroundWork();
    }
}
