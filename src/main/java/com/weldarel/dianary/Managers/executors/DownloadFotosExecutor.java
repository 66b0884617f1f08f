/*
 * Downloads, one at a time, the photos of a single past event, trophy, old marker or list of
 * portraits, reusing any copy already stored through FileMobileDbHelper and saving each new
 * download there. execute() sets the static RUNNING flag and hands startDownloadFotosSync to a
 * background thread, which checks connectivity and the session, logging in again when remember-me
 * is on. downloadFotosSync then handles one index per posted step and schedules the next index
 * from its own result, so steps run strictly in order. The listener gets a call per finished step
 * and a final completion call, after which RUNNING is cleared.
 */
package com.weldarel.dianary.Managers.executors;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Ejecutador encargado de descargar una serie de fotos relacionadas con:
 *      - Eventos pasados
 *      - Trofeos
 *      - Marcadores antiguos
 *      - Portraits
 *      utilizando un bucle recursivo con delays.
 *      Así las fotos de eventos y trofeos se referencian con sus multimediaId's, mientras que los portraits se identifican con sus
 *      portraitId's
 */

public class DownloadFotosExecutor {

    private final String TAG = DownloadFotosExecutor.class.getSimpleName();

    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    private static final int MAX_MILLISECONDS_TO_EXECUTE = 60000; //1 min

    /**
     * Static, so one flag is shared by all instances: execute() sets it to true and postExecute()
     * sets it back to false, whichever instance makes the call.
     */
    public static boolean RUNNING = false;
    /**
     * Result flags of this instance. They are written just before postExecute() reports them.
     */
    private boolean FINISHED;
    private boolean SUCCESS;

    /**
     * Delay in milliseconds before the step that follows a network download; a step that follows a
     * locally found file, or the first step, is posted after 1 ms instead.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 1000; //1s

    /**
     * Used for the login check and the auth-error handling in startDownloadFotosSync; portrait
     * downloads reach the API manager through controlador.getApiManager() instead.
     */
    private APIManager apiManager;



    private DataManager dataManager;
    private FileMobileDbHelper fileMobileDB;
    private Context context;
    private Controlador controlador;
    /**
     * Receives one step callback per photo, with its index and whether it came from local storage,
     * plus one final result; calls come from the step Handler or from the download callbacks, not
     * from the thread that called execute().
     */
    private DownloadFotosExecutorInterface listener;
    /**
     * Targets are checked in the order event, trophy, old marker, portraits; only the first
     * non-null one is downloaded in a run and the others are ignored.
     */
    private DetalleEventoPasadoJSON detalleEventoPasadoJSON;
    private DetalleTrofeo detalleTrofeo;
    private MarcadorAntiguo marcadorAntiguo;
    private PerfilCazador perfilCazador;
    /**
     * A non-null but empty array passes the check in executeBackgroundWork yet reaches the final
     * else in downloadFotosSync, so the run ends as a failure.
     */
    private long[] portraitIds;

    /**
     * @param controlador Controlador global
     * @param context contexto del que depende la descarga
     * @param detalleEventoPasadoJSON opcional, el evento pasado cuyas fotos quieres descargar
     * @param detalleTrofeo opcional, el trofeo cuyas fotos quieres descargar
     * @param marcadorAntiguo opcional, el marcador antiguo cuyas fotos debes descargar
     * @param portraitIds opcional, los id de los portraits de los cazadores que quieres descargar
     * @param listener interface a ser llamada desde la que se instanció este Executor
     */
    public DownloadFotosExecutor(Controlador controlador, Context context, DetalleEventoPasadoJSON detalleEventoPasadoJSON, DetalleTrofeo detalleTrofeo, MarcadorAntiguo marcadorAntiguo, long [] portraitIds, DownloadFotosExecutorInterface listener) {
        this.controlador = controlador;
        this.context = context;
        this.listener = listener;
        this.detalleEventoPasadoJSON = detalleEventoPasadoJSON;
        this.detalleTrofeo = detalleTrofeo;
        this.marcadorAntiguo = marcadorAntiguo;
        this.portraitIds = portraitIds;
        apiManager = controlador.getApiManager();
        dataManager = controlador.getDataManager();
        // Loaded once here; if it is null, executeBackgroundWork reports failure without any
        // download, since its cazadorId is passed to every request.
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        fileMobileDB = FileMobileDbHelper.getInstance(context);
    }

    /**
     *  Función recursiva con delay que de descarga las fotos de un evento, trofeo, marcador antiguo o portraits,
     *  según las instancias que estén disponibles.
     *   Cada descarga lanzada se hace en modo aislado, esperando a un TIEMPO_ESPERA_ENTRE_PETICIONES para lanzar la siguiente.
     */
    private void downloadFotosSync(Context ctx, final long cazadorId, final DetalleEventoPasadoJSON detalleEventoPasado, final DetalleTrofeo detalleTrofeo, final MarcadorAntiguo marcadorAntiguo, final long[] portraitIds, final int step, final boolean wait){

        // The Looper comes from SharedHelpers.newLooper with this name and 10. Every step is posted to a Handler on
        // it, so each step runs from the message queue and not nested in the previous call.
        Looper looper = SharedHelpers.newLooper("DownloadFotosExecutor", 10);

        // Posts this step after TIEMPO_ESPERA_ENTRE_PETICIONES (1000 ms) when the previous step
        // used the network, or after 1 ms when it was the first step or was served locally.
        new Handler(looper).postDelayed(new Runnable() {
            @Override
            public void run() {

                // Copy of the index that the anonymous callbacks below use to read the id again
                // and to report the step.
                final int iterationIther = step;

                //region FOTOS DE EVENTO
                if(detalleEventoPasado != null){
                    // When the index reaches the array length the sequence is complete and the
                    // else branch reports success; an event with zero photos therefore succeeds at
                    // step 0.
                    if( iterationIther < detalleEventoPasado.getFotosEvento().length && fileMobileDB != null ){

                        // Recuperamos de BBDD por si no hubiese conexión , y similar en el resto de if's
                        FileMobile fileMobile = fileMobileDB.getFileMobileByMultimediaId(ctx,detalleEventoPasado.getFotosEvento()[iterationIther],false);
                        // A stored record only counts if its file still exists, so a deleted file
                        // is downloaded again; a local hit reports recuperadaBBDD = true and moves
                        // on without the 1 s wait.
                        if(fileMobile != null && fileMobileDB.existsFileMobileFile(ctx,fileMobile)){
                            listener.onDownloadFotosExecutorInterfaceStepCompleted(iterationIther, true);
                            downloadFotosSync(ctx, cazadorId, detalleEventoPasado, detalleTrofeo, marcadorAntiguo, portraitIds, iterationIther + 1, false);
                        } else if(controlador.isOnlineAndServerUp(ctx)) {

                            // Reached on a local miss while online with the server up; when
                            // offline the else branch below fails the whole run at this step.
                            controlador.downloadMultimedia(ctx, cazadorId, detalleEventoPasado.getFotosEvento()[iterationIther], new FicheroDocumentacionCallback() {
                                @Override
                                public void onFicheroDocumentacionRecibido(FileMobile fileMobile) {
                                    // The returned FileMobile gets the multimedia id before
                                    // saving, so the local lookup on a later run finds it and
                                    // skips the download.
                                    fileMobile.setMultimediaId(detalleEventoPasado.getFotosEvento()[iterationIther]);
                                    fileMobileDB.saveFileMobile(ctx, fileMobile);
                                    listener.onDownloadFotosExecutorInterfaceStepCompleted(iterationIther, false);
                                    downloadFotosSync(ctx, cazadorId, detalleEventoPasado, detalleTrofeo, marcadorAntiguo, portraitIds, iterationIther + 1, true);
                                }
                                @Override
                                public void onError(Exception e) {
                                    // Any download error ends the entire run: no next step is
                                    // posted and the remaining photos are not tried.
                                    onException();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });
                        } else {
                            // Going offline mid-run fails the run even if earlier steps succeeded;
                            // photos saved by those steps stay in the local store.
                            onException();
                        }

                    }

                    //Hemos finalizado con este evento
                    else{
                        // Example with 3 photos where only index 0 is stored: step 0 is local,
                        // reports (0, true) and posts step 1 after 1 ms; steps 1 and 2 download,
                        // report (1, false) and (2, false) and each posts the next after 1000 ms;
                        // step 3 equals the length 3, so success is reported.
                        onSuccess();
                    }
                }

                //region FOTOS DE TROFEO
                else if(detalleTrofeo != null){
                    // Same lookup, download and save sequence as the event branch, over the
                    // trophy's photo ids.
                    if(iterationIther < detalleTrofeo.getFotosTrofeo().length && fileMobileDB != null){

                        FileMobile fileMobile = fileMobileDB.getFileMobileByMultimediaId(ctx,detalleTrofeo.getFotosTrofeo()[iterationIther],false);
                        if(fileMobile != null && fileMobileDB.existsFileMobileFile(ctx, fileMobile)){
                            listener.onDownloadFotosExecutorInterfaceStepCompleted(iterationIther, true);
                            downloadFotosSync(ctx, cazadorId, detalleEventoPasado, detalleTrofeo, marcadorAntiguo, portraitIds, iterationIther + 1, false);
                        } else if(controlador.isOnlineAndServerUp(ctx)){

                            controlador.downloadMultimedia(ctx, cazadorId, detalleTrofeo.getFotosTrofeo()[iterationIther], new FicheroDocumentacionCallback() {
                                @Override
                                public void onFicheroDocumentacionRecibido(FileMobile fileMobile) {
                                    fileMobile.setMultimediaId(detalleTrofeo.getFotosTrofeo()[iterationIther]);
                                    fileMobileDB.saveFileMobile(ctx, fileMobile);
                                    listener.onDownloadFotosExecutorInterfaceStepCompleted(iterationIther, false);
                                    downloadFotosSync(ctx, cazadorId, detalleEventoPasado, detalleTrofeo, marcadorAntiguo, portraitIds, iterationIther + 1, true);
                                }

                                @Override
                                public void onError(Exception e) {
                                    onException();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });
                        } else {
                            onException();
                        }

                    }

                    //Hemos finalizado con este trofeo
                    else{
                        onSuccess();
                    }
                }

                //region FOTO DE MARCADOR ANTIGUO
                else if(marcadorAntiguo != null){
                    // Same sequence again, over the old marker's multimedia id array.
                    if(iterationIther < marcadorAntiguo.getMultimediaId().length && fileMobileDB != null){
                        FileMobile fileMobile = fileMobileDB.getFileMobileByMultimediaId(ctx, marcadorAntiguo.getMultimediaId()[iterationIther], false);
                        if(fileMobile != null && fileMobileDB.existsFileMobileFile(ctx, fileMobile)){
                            listener.onDownloadFotosExecutorInterfaceStepCompleted(iterationIther, true);
                            downloadFotosSync(ctx, cazadorId, detalleEventoPasado, detalleTrofeo, marcadorAntiguo, portraitIds, iterationIther + 1, false);
                        } else if(controlador.isOnlineAndServerUp(ctx)){

                            controlador.downloadMultimedia(ctx, cazadorId, marcadorAntiguo.getMultimediaId()[iterationIther], new FicheroDocumentacionCallback() {
                                @Override
                                public void onFicheroDocumentacionRecibido(FileMobile fileMobile) {

                                    fileMobile.setMultimediaId(marcadorAntiguo.getMultimediaId()[iterationIther]);
                                    fileMobileDB.saveFileMobile(ctx, fileMobile);
                                    listener.onDownloadFotosExecutorInterfaceStepCompleted(iterationIther, false);
                                    downloadFotosSync(ctx, cazadorId, detalleEventoPasado, detalleTrofeo, marcadorAntiguo, portraitIds, iterationIther + 1, true);
                                }

                                @Override
                                public void onError(Exception e) {
                                    onException();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });


                        } else {
                            onException();
                        }

                    }
                    //Hemos finalizado con este marcador
                    else{
                        onSuccess();
                    }
                }

                //region FOTO DE USUARIO
                else if(portraitIds != null && portraitIds.length > 0){
                    if(iterationIther < portraitIds.length && fileMobileDB != null){
                        // Portraits are looked up locally, downloaded and saved by portrait id.
                        FileMobile fileMobile = fileMobileDB.getFileMobileByPortraitId(ctx, portraitIds[iterationIther], false);
                        if(fileMobile!= null && fileMobileDB.existsFileMobileFile(ctx, fileMobile)){
                            listener.onDownloadFotosExecutorInterfaceStepCompleted(iterationIther, true);
                            downloadFotosSync(ctx, cazadorId, detalleEventoPasado, detalleTrofeo, marcadorAntiguo, portraitIds, iterationIther + 1, false);
                        } else if(controlador.isOnlineAndServerUp(ctx)){

                            // Portrait files come from downloadUserImageByPortraitId on the API
                            // manager instead of controlador.downloadMultimedia.
                            controlador.getApiManager().downloadUserImageByPortraitId(ctx, cazadorId, portraitIds[iterationIther], new FicheroDocumentacionCallback() {
                                @Override
                                public void onFicheroDocumentacionRecibido(FileMobile fileMobile) {

                                    // Saved under the portrait id, not a multimedia id, matching
                                    // the getFileMobileByPortraitId lookup above.
                                    fileMobile.setPortraitId(portraitIds[iterationIther]);
                                    fileMobileDB.saveFileMobile(ctx, fileMobile);
                                    listener.onDownloadFotosExecutorInterfaceStepCompleted(iterationIther, false);
                                    downloadFotosSync(ctx, cazadorId, detalleEventoPasado, detalleTrofeo, marcadorAntiguo, portraitIds, iterationIther + 1, true);
                                }

                                @Override
                                public void onError(Exception e) {
                                    onException();
                                    FirebaseCrashlytics.getInstance().recordException(e);
                                }
                            });


                        } else {
                            onException();
                        }


                    }
                    //Hemos finalizado con estos portraits
                    else{
                        onSuccess();
                    }
                }

                //Error debido a que nada pedía ser procesado en este Executor
                else{
                    // Reached when every target is null or the portrait array is empty, so nothing
                    // is downloaded and failure is reported.
                    onException();
                }

                //endregion

            }
        }, wait ? TIEMPO_ESPERA_ENTRE_PETICIONES : 1);

    }

    private void executeBackgroundWork(){
        // Requires a hunter profile and at least one non-null target; the contents of the target
        // are not checked here.
        if(perfilCazador != null && (detalleEventoPasadoJSON != null || detalleTrofeo != null || marcadorAntiguo != null || portraitIds != null)){
            // The hunter id from the profile is passed along to every download request of the run.
            startDownloadFotosSync(context, perfilCazador.getCazadorId(), detalleEventoPasadoJSON, detalleTrofeo, marcadorAntiguo, portraitIds);

        } else {
            FINISHED = true;
            SUCCESS = false;
            postExecute();
        }

    }

    public void execute(){
        RUNNING = true;
        // The single-thread executor only runs the connectivity and login checks and the first
        // post; the photo steps themselves are posted to a Handler.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
               executeBackgroundWork();
            }
        });

        // shutdown() lets the already submitted task run to completion and only refuses further
        // submissions.
        executor.shutdown();
    }

    //region UTILS

    private void onException(){
        // Failure exit shared by the download steps; the failed photo is not retried.
        FINISHED = true;
        SUCCESS = false;
        postExecute();
    }

    private void onSuccess(){
        FINISHED = true;
        SUCCESS = true;
        postExecute();
    }

    /**
     * Every caller sets FINISHED to true first, so the listener is notified on each path that ends
     * a run.
     */
    private void postExecute(){
        if (FINISHED) {

            listener.onDownloadFotosExecutorInterfaceCompleted(SUCCESS);
        }
        // Cleared whether the run succeeded or failed.
        DownloadFotosExecutor.RUNNING = false;
    }

    /**
     * Gate before step 0: requires connectivity, then either a live session or a successful
     * re-login; each failed gate reports failure through postExecute.
     */
    private void startDownloadFotosSync(final Context ctx, final long cazadorId, final DetalleEventoPasadoJSON detalleEventoPasadoJSON, final DetalleTrofeo detalleTrofeo, final MarcadorAntiguo marcadorAntiguo, final long[] portraitIds){

        if(controlador.isOnlineAndServerUp(ctx)){
            if(apiManager.isLoggedIn()){
                downloadFotosSync(ctx, cazadorId, detalleEventoPasadoJSON, detalleTrofeo, marcadorAntiguo, portraitIds,0, false);
            } else {
                if(dataManager.rememberMeActivado(ctx)){
                    // Logs in again only when remember-me is on; on success the Firebase sign-in,
                    // the stored session and the last login date are updated before step 0 starts.
                    controlador.reLogin(ctx, new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onLoginOk(SessionObject sessionObject) {
                            DianaryFirebaseAuthUtil.getInstance().signIn();
                            dataManager.persistirLoginSessionObject(ctx, sessionObject);
                            dataManager.setLastLoginDate(ctx,  new Date());
                            downloadFotosSync(ctx, cazadorId, detalleEventoPasadoJSON, detalleTrofeo, marcadorAntiguo, portraitIds,0, false);
                        }

                        @Override
                        public void onError(Exception error) {
                            // Only authentication and security errors mark the login as incorrect;
                            // any other error just ends this run.
                            if(error instanceof AuthenticationException || error instanceof SecurityException){
                                apiManager.loggedIncorrectly(ctx);
                            }

                            FINISHED = true;
                            SUCCESS = false;
                            postExecute();
                            FirebaseCrashlytics.getInstance().recordException(error);
                        }
                    });
                } else {
                    // No live session and remember-me is off, so nothing is downloaded.
                    FINISHED = true;
                    SUCCESS = false;
                    postExecute();
                }
            }
        } else {
            // Offline or server down before any step, so no photo is looked up, not even locally
            // stored ones.
            FINISHED = true;
            SUCCESS = false;
            postExecute();
        }
    }
    //endregion
}
