/*
 * Saves map geometry to the local database on a background looper thread. It picks one source in
 * priority order: boundaries, then areas, then a MapPoints object. Each branch uses its own helper
 * and broadcasts its own action, and only the first non-empty input is stored even when several
 * are given. onPreExecute sets the controller's points-loading flag. The runnable clears it and
 * calls publishProgress, and onProgressUpdate passes the outcome to the listener on the UI thread.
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
import com.weldarel.dianary.Managers.DBHelpers.AreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.BoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DBModels.Area;
import com.weldarel.dianary.Managers.DBModels.Boundary;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.MapPoints;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

import java.util.List;

public class SavePointsOnDBAsyncTask extends AsyncTask<Object, Object, Object> {

    private final String TAG = SavePointsOnDBAsyncTask.class.getSimpleName();

    /**
     * Called without a null check in onProgressUpdate, so it must be non-null.
     */
    private SavePointsOnDBAsyncTaskInterface listener;
    /**
     * Static and shared by all instances. The nothing-to-save path clears SUCCESS, so a true value
     * from an earlier task does not carry into it.
     */
    private static boolean SUCCESS = false, FINISHED = false;

    private Controlador controlador;
    private Context context;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;

    /**
     * Only one input is saved per task, chosen by the branch order in run. Passing non-empty
     * boundaries and areas saves just the boundaries.
     */
    private List<Boundary> boundaries;
    private List<Area> areas;
    /**
     * Unlike the lists, this counts as present whenever non-null, with no emptiness check.
     */
    private MapPoints mapPoints;

    public SavePointsOnDBAsyncTask(Controlador controlador, Context context, List<Boundary> boundaries, List<Area> areas, MapPoints mapPoints, SavePointsOnDBAsyncTaskInterface listener) {

        this.controlador = controlador;
        this.context = context;
        this.listener = listener;

        this.boundaries = boundaries;
        this.areas = areas;
        this.mapPoints = mapPoints;

        // Resolved at construction on the calling thread, so controlador must be non-null.
        this.dataManager = controlador.getDataManager();
        this.perfilCazador = dataManager.recuperarPerfilCazador(context);
    }

    @Override
    final public Object doInBackground(Object... params) {

        // The database work runs on its own background looper thread
        HandlerThread handlerThread = new HandlerThread("SavePointsOnDBAsyncTask", Process.THREAD_PRIORITY_BACKGROUND);
        // The thread must be started before getLooper, which waits until the looper is ready.
        handlerThread.start();

        new Handler(handlerThread.getLooper()).post(new Runnable() {

            @Override
            public void run() {

                // An empty list falls through to the next source. boundaries=[] with two areas
                // saves the areas.
                if (boundaries != null && !boundaries.isEmpty()) {

                    BoundaryDbHelper boundaryDbHelper = BoundaryDbHelper.getInstance(context);
                    // With no helper returned, nothing is saved or published, and the loading flag
                    // stays true. The same holds in the other two branches.
                    if (boundaryDbHelper != null) {

                        boundaryDbHelper.saveBoundaries(context, boundaries);

                        controlador.setLoadingPointsForMap(false);

                        // Each branch uses its own action name, so receivers can tell boundaries,
                        // areas and map points apart. No extras are attached.
                        Intent intent = new Intent("SAVE_POINTS_BOUNDARY_ON_DB_EXECUTOR_FINISHED");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        // Set just before publishing, because onProgressUpdate reads these static
                        // flags rather than its arguments.
                        FINISHED = true;
                        SUCCESS = true;
                        publishProgress();
                    }
                } else if (areas != null && !areas.isEmpty()) {

                    AreaDbHelper areaDbHelper = AreaDbHelper.getInstance(context);
                    if (areaDbHelper != null) {

                        areaDbHelper.saveAreas(context, areas);

                        controlador.setLoadingPointsForMap(false);

                        Intent intent = new Intent("SAVE_POINTS_AREA_ON_DB_EXECUTOR_FINISHED");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        FINISHED = true;
                        SUCCESS = true;
                        publishProgress();
                    }
                } else if (mapPoints != null){

                    MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(context);
                    if (mapPointsDbHelper != null) {

                        mapPointsDbHelper.saveMapPoints(context, mapPoints);

                        controlador.setLoadingPointsForMap(false);

                        Intent intent = new Intent("SAVE_POINTS_MAP_POINTS_ON_DB_EXECUTOR_FINISHED");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        FINISHED = true;
                        SUCCESS = true;
                        publishProgress();
                    }
                }
                else {

                    // Nothing to save
                    controlador.setLoadingPointsForMap(false);
                    FINISHED = true;
                    // Resetting to false keeps an earlier task's true from reaching this listener.
                    // No broadcast is sent here.
                    SUCCESS = false;
                    publishProgress();
                }
            }
        });
        // The posted run is already due, so it still runs before the thread ends.
        handlerThread.quitSafely();

        // Returns at once, usually before the posted save has run.
        return null;
    }

    @Override
    final public void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground starts.
        controlador.setLoadingPointsForMap(true);
    }

    @Override
    final public void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

    @Override
    final public void onProgressUpdate(Object... values) {
        // values is ignored. The result comes from the static FINISHED and SUCCESS flags.
        super.onProgressUpdate();
        if (FINISHED)
            listener.onSavePointsOnDBAsyncTaskCompleted(SUCCESS);
    }
}
