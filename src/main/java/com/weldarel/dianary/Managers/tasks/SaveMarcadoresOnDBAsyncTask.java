/*
 * Saves a list of MarcadorAntiguo records to the local database on a background looper thread,
 * first clearing stored markers if asked, either all at once or by coto, cacería, observación and
 * mancha id. onPreExecute sets the controller's marker-loading flag. The posted runnable cleans,
 * saves, clears that flag, sends a local broadcast and calls publishProgress. onProgressUpdate
 * then hands the outcome to the listener on the UI thread. doInBackground returns as soon as the
 * work is posted, so completion comes through progress, not onPostExecute.
 */
package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.MarcadoresAntiguosDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

import java.util.List;

public class SaveMarcadoresOnDBAsyncTask extends AsyncTask<Object, Object, Object> {

    private final String TAG = SaveMarcadoresOnDBAsyncTask.class.getSimpleName();

    /**
     * Called without a null check in onProgressUpdate, so it must be non-null.
     */
    private SaveMarcadoresOnDBAsyncTaskInterface listener;
    /**
     * These flags are static, so every instance shares them; every path that publishes sets both
     * first, so a value left by an earlier task is not reported.
     */
    private static boolean SUCCESS = false, FINISHED = false;

    private Controlador controlador;
    private Context context;
    private DataManager dataManager;

    private PerfilCazador perfilCazador;

    private List<MarcadorAntiguo> marcadoresAntiguos;
    private boolean replace, cleanAll;
    /**
     * An id of 0 means no clean by that key. Any non-zero id starts the matching clean unless
     * cleanAll is set, which overrides them all.
     */
    private long cleanCotoId, cleanCaceriaId, cleanObservacionId, cleanManchaId;

    public SaveMarcadoresOnDBAsyncTask(Controlador controlador, Context context, List<MarcadorAntiguo> marcadoresAntiguos, boolean replace, boolean cleanAll, long cleanCotoId, long cleanCaceriaId, long cleanObservacionId, long cleanManchaId, SaveMarcadoresOnDBAsyncTaskInterface listener) {

        this.controlador = controlador;
        this.context = context;
        this.listener = listener;

        this.marcadoresAntiguos = marcadoresAntiguos;
        this.replace = replace;
        this.cleanAll = cleanAll;
        this.cleanCotoId = cleanCotoId;
        this.cleanCaceriaId = cleanCaceriaId;
        this.cleanObservacionId = cleanObservacionId;
        this.cleanManchaId = cleanManchaId;

        // Both lookups run at construction on the calling thread, so controlador must be non-null.
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
    }

    @Override
    final public Object doInBackground(Object... params) {

        // The database work runs on its own background looper thread
        HandlerThread handlerThread = new HandlerThread("SaveMarcadoresOnDBAsyncTask", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper, which waits until the looper is ready.
        handlerThread.start();

        new Handler(handlerThread.getLooper()).post(new Runnable() {

            @Override
            public void run() {

                // With no markers and no clean request, nothing touches the database and the
                // listener gets false.
                if ((marcadoresAntiguos != null && !marcadoresAntiguos.isEmpty())
                ||  cleanAll
                ||  cleanCotoId != 0
                ||  cleanCaceriaId != 0
                ||  cleanObservacionId != 0
                ||  cleanManchaId != 0) {

                    MarcadoresAntiguosDbHelper marcadoresAntiguosDbHelper = MarcadoresAntiguosDbHelper.getInstance(context);
                    // With no helper returned, nothing is cleaned, saved or published, and the
                    // loading flag set in onPreExecute stays true.
                    if (marcadoresAntiguosDbHelper != null) {

                        // cleanAll skips every per-id clean. For example, cleanAll=true with
                        // cleanCotoId=5 clears everything once and ignores the coto id.
                        if (cleanAll) {

                            marcadoresAntiguosDbHelper.cleanMarcadorAntiguos(context, replace);

                        } else {

                            // The id cleans are independent, so several can run in one pass in
                            // this order.
                            if (cleanCotoId != 0)
                                marcadoresAntiguosDbHelper.cleanMarcadorAntiguosByCotoId(context, cleanCotoId, replace);

                            if (cleanCaceriaId != 0)
                                marcadoresAntiguosDbHelper.cleanMarcadorAntiguosByCaceriaId(context, cleanCaceriaId, replace);

                            if (cleanObservacionId != 0)
                                marcadoresAntiguosDbHelper.cleanMarcadorAntiguosByObservacionId(context, cleanObservacionId, replace);

                            if (cleanManchaId != 0) {

                                // When both ids are given, the mancha clean is narrowed to the
                                // coto. With cleanCotoId=3 and cleanManchaId=7, coto 3 is cleared
                                // above, then the two-id overload clears mancha 7 within coto 3.
                                if (cleanCotoId != 0)
                                    marcadoresAntiguosDbHelper.cleanMarcadorAntiguosByManchaId(context, cleanCotoId, cleanManchaId, replace);
                                else
                                    marcadoresAntiguosDbHelper.cleanMarcadorAntiguosByManchaId(context, cleanManchaId, replace);
                            }
                        }

                        // Saving comes after cleaning, so new markers are written after any
                        // matching rows are removed and are not removed themselves. replace is
                        // passed unchanged to every helper call.
                        if (marcadoresAntiguos != null && !marcadoresAntiguos.isEmpty())
                            marcadoresAntiguosDbHelper.saveMarcadoresAntiguos(context, marcadoresAntiguos, replace);

                        // Cleared before the broadcast and the listener, so both see loading as
                        // finished.
                        controlador.setLoadingMarcadoresForMap(false);

                        // Receivers registered with LocalBroadcastManager for this action learn
                        // the save finished. The intent carries no extras.
                        Intent intent = new Intent("SAVE_MARCADORES_ON_DB_EXECUTOR_FINISHED");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        // Set just before publishing, because onProgressUpdate reads these static
                        // flags rather than its arguments.
                        FINISHED = true;
                        SUCCESS = true;
                        // Called from the handler thread. AsyncTask delivers onProgressUpdate on
                        // the main thread.
                        publishProgress();
                    }
                }
                else {

                    // Nothing to save or clean
                    controlador.setLoadingMarcadoresForMap(false);
                    FINISHED = true;
                    // The listener gets false, and no broadcast is sent on this path.
                    SUCCESS = false;
                    publishProgress();
                }
            }
        });
        // The posted run is already due, so it still runs before the thread ends.
        handlerThread.quitSafely();

        // Returns at once, usually before the posted work has run.
        return null;
    }

    @Override
    final public void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground. Each path that reaches the listener sets it
        // back to false.
        controlador.setLoadingMarcadoresForMap(true);
    }

    @Override
    final public void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

    @Override
    final public void onProgressUpdate(Object... values) {
        // values is ignored. The outcome comes from the static FINISHED and SUCCESS flags.
        super.onProgressUpdate();
        if (FINISHED)
            listener.onSaveMarcadoresOnDBAsyncTaskCompleted(SUCCESS);
    }
}
