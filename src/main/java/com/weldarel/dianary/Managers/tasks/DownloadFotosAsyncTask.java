package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.os.AsyncTask;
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

/**
 * Downloads, one at a time and in order, the photos of exactly one source: the first non-null of
 * event detail, trophy, old marker, then portrait ids. Each step checks the local cache before
 * requesting, and the outcome is reported once through the listener.
 */
public class DownloadFotosAsyncTask extends AsyncTask<Object, Object, Object>
{
    /**
     * Per instance, so each task keeps its own result until onProgressUpdate reads it.
     */
    private boolean FINISHED = false;
    private boolean SUCCESS = false;

    private Controlador controlador;
    private APIManager apiManager;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private FileMobileDbHelper fileMobileDB;
    private Context context;
    private DownloadFotosAsyncTaskInterface listener;

    private DetalleEventoPasadoJSON detalleEventoPasadoJSON;
    private DetalleTrofeo detalleTrofeo;
    private MarcadorAntiguo marcadorAntiguo;
    private long[] portraitIds;

    private final String TAG = DownloadFotosAsyncTask.class.getSimpleName();
    /**
     * Not read anywhere in this class; a failed download ends the whole process instead of being
     * retried.
     */
    private final int NUMERO_MAXIMO_REINTENTOS = 2;
    /**
     * Delay applied only after a real network download, so cached photos go through without
     * waiting; other steps wait 1 ms.
     */
    private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 1000;  // 1 segundo entre descarga de foto y foto

    public DownloadFotosAsyncTask(Controlador controlador,
                                  Context context,
                                  DetalleEventoPasadoJSON detalleEventoPasadoJSON,
                                  DetalleTrofeo detalleTrofeo,
                                  MarcadorAntiguo marcadorAntiguo,
                                  long[] portraitIds,
                                  DownloadFotosAsyncTaskInterface listener)
    {
        this.controlador = controlador;
        this.context = context;
        this.listener = listener;
        this.detalleEventoPasadoJSON = detalleEventoPasadoJSON;
        this.detalleTrofeo = detalleTrofeo;
        this.marcadorAntiguo = marcadorAntiguo;
        this.portraitIds = portraitIds;
        this.apiManager = controlador.getApiManager();
        this.dataManager = controlador.getDataManager();
        // Read once at construction; if it is null, doInBackground reports failure without trying
        // any download.
        perfilCazador = dataManager.recuperarPerfilCazador(context);
        fileMobileDB = FileMobileDbHelper.getInstance(context);
    }

    /**
     * Handles the photo at position index and then calls itself with index + 1 from the success
     * path, so the chain runs until the list is exhausted (success) or a step fails (failure).
     * Each call obtains a looper from SharedHelpers.newLooper and posts the work to it instead of running inline.
     */
    private void downloadFotosSync(Context context,
                                   long cazadorId,
                                   DetalleEventoPasadoJSON detalleEventoPasadoJSON,
                                   DetalleTrofeo detalleTrofeo,
                                   MarcadorAntiguo marcadorAntiguo,
                                   long[] portraitIds,
                                   int index,
                                   boolean esperarUnSegundo)
    {
        // Looper de un hilo en segundo plano (prioridad 10)
        Looper looper = SharedHelpers.newLooper(TAG, 10);
        Handler handler = new Handler(looper);

        // Copies into finals so the anonymous Runnable and callbacks can capture them.
        final DetalleEventoPasadoJSON finalDetalleEventoPasadoJSON = detalleEventoPasadoJSON;
        final DetalleTrofeo finalDetalleTrofeo = detalleTrofeo;
        final MarcadorAntiguo finalMarcadorAntiguo = marcadorAntiguo;
        final long[] finalPortraitIds = portraitIds;
        final int finalIndex = index;
        final boolean finalEsperarUnSegundo = esperarUnSegundo;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Decidimos que fotos estamos tratando
                // 1. Las del detalleEvento
                if (finalDetalleEventoPasadoJSON != null)
                {
                    // Comprobamos si llemos todas
                    if ((finalIndex < finalDetalleEventoPasadoJSON.getFotosEvento().length) && (fileMobileDB != null))
                    {
                        // The id is read again inside the callback rather than reusing this local,
                        // so the array must not change while the download runs.
                        long multimediaId = finalDetalleEventoPasadoJSON.getFotosEvento()[finalIndex];
                        FileMobile fileMobile = fileMobileDB.getFileMobileByMultimediaId(context, multimediaId, false);

                        // 1. Comprobamos si lo tenenemos antes de mandar la descarga
                        if ((fileMobile != null) && (fileMobileDB.existsFileMobileFile(context, fileMobile)))
                        {
                            // fromCache = true: the file row exists and the file is on disk, so no
                            // request is made and the next step runs without the one-second delay.
                            listener.onDownloadFotosAsyncTaskInterfaceStepCompleted(finalIndex, true);

                            // Llamamos al siguiente
                            downloadFotosSync(context, cazadorId, finalDetalleEventoPasadoJSON, finalDetalleTrofeo, finalMarcadorAntiguo, finalPortraitIds, finalIndex + 1, false);
                        }
                        // 2. No lo tenemos o no existe el fichero...lo descargamos ahora
                        else
                        {
                            // Checked per photo, so losing connection mid-list ends the process as
                            // a failure after the earlier photos were saved.
                            if (controlador.isOnlineAndServerUp(context))
                            {
                                controlador.downloadMultimedia(context, cazadorId, multimediaId, new FicheroDocumentacionCallback() {
                                    @Override
                                    public void onFicheroDocumentacionRecibido(FileMobile fileMobile)
                                    {
                                        // Seteamos el multimediaId al fileMobile
                                        fileMobile.setMultimediaId(finalDetalleEventoPasadoJSON.getFotosEvento()[finalIndex]);

                                        // Guardamos en BBDD
                                        fileMobileDB.saveFileMobile(context, fileMobile);

                                        // Avisamos al interfaz
                                        listener.onDownloadFotosAsyncTaskInterfaceStepCompleted(finalIndex, false);

                                        // Pasamos al siguiente
                                        downloadFotosSync(context, cazadorId, finalDetalleEventoPasadoJSON, finalDetalleTrofeo, finalMarcadorAntiguo, finalPortraitIds, finalIndex + 1, true);
                                    }

                                    @Override
                                    public void onError(Exception e)
                                    {
                                        // Any single failed photo ends the whole sequence; later
                                        // indices are not attempted.
                                        onException();

                                        // Registramos la excepción en Crashlytics
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                });
                            }
                            else
                            {
                                onException();
                            }
                        }
                    }
                    // Fin del proceso. Ya hemos recorrido todos los ficheros de fotos de este detalleEvento
                    else
                    {
                        // Terminamos el proceso con éxito
                        onSuccess();
                    }
                }
                else if (finalDetalleTrofeo != null)
                {
                    // Comprobamos si llemos todas
                    if ((finalIndex < finalDetalleTrofeo.getFotosTrofeo().length) && (fileMobileDB != null))
                    {
                        long multimediaId = finalDetalleTrofeo.getFotosTrofeo()[finalIndex];
                        FileMobile fileMobile = fileMobileDB.getFileMobileByMultimediaId(context, multimediaId, false);

                        // 1. Comprobamos si lo tenenemos antes de mandar la descarga
                        if ((fileMobile != null) && (fileMobileDB.existsFileMobileFile(context, fileMobile)))
                        {
                            listener.onDownloadFotosAsyncTaskInterfaceStepCompleted(finalIndex, true);

                            // Llamamos al siguiente
                            downloadFotosSync(context, cazadorId, finalDetalleEventoPasadoJSON, finalDetalleTrofeo, finalMarcadorAntiguo, finalPortraitIds, finalIndex + 1, false);
                        }
                        // 2. No lo tenemos o no existe el fichero...lo descargamos ahora
                        else
                        {
                            if (controlador.isOnlineAndServerUp(context))
                            {
                                controlador.downloadMultimedia(context, cazadorId, multimediaId, new FicheroDocumentacionCallback() {
                                    @Override
                                    public void onFicheroDocumentacionRecibido(FileMobile fileMobile)
                                    {
                                        // Seteamos el multimediaId al fileMobile
                                        fileMobile.setMultimediaId(finalDetalleTrofeo.getFotosTrofeo()[finalIndex]);

                                        // Guardamos en BBDD
                                        fileMobileDB.saveFileMobile(context, fileMobile);

                                        // Avisamos al interfaz
                                        listener.onDownloadFotosAsyncTaskInterfaceStepCompleted(finalIndex, false);

                                        // Pasamos al siguiente
                                        downloadFotosSync(context, cazadorId, finalDetalleEventoPasadoJSON, finalDetalleTrofeo, finalMarcadorAntiguo, finalPortraitIds, finalIndex + 1, true);
                                    }

                                    @Override
                                    public void onError(Exception e)
                                    {
                                        onException();

                                        // Registramos la excepción en Crashlytics
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                });
                            }
                            else
                            {
                                onException();
                            }
                        }
                    }
                    // Fin del proceso. Ya hemos recorrido todos los ficheros de fotos de este trofeo
                    else
                    {
                        // Terminamos el proceso con éxito
                        onSuccess();
                    }
                }
                else if (finalMarcadorAntiguo != null)
                {
                    // Comprobamos si llemos todas
                    if ((finalIndex < finalMarcadorAntiguo.getMultimediaId().length) && (fileMobileDB != null))
                    {
                        long multimediaId = finalMarcadorAntiguo.getMultimediaId()[finalIndex];
                        FileMobile fileMobile = fileMobileDB.getFileMobileByMultimediaId(context, multimediaId, false);

                        // 1. Comprobamos si lo tenenemos antes de mandar la descarga
                        if ((fileMobile != null) && (fileMobileDB.existsFileMobileFile(context, fileMobile)))
                        {
                            listener.onDownloadFotosAsyncTaskInterfaceStepCompleted(finalIndex, true);

                            // Llamamos al siguiente
                            downloadFotosSync(context, cazadorId, finalDetalleEventoPasadoJSON, finalDetalleTrofeo, finalMarcadorAntiguo, finalPortraitIds, finalIndex + 1, false);
                        }
                        // 2. No lo tenemos o no existe el fichero...lo descargamos ahora
                        else
                        {
                            if (controlador.isOnlineAndServerUp(context))
                            {
                                controlador.downloadMultimedia(context, cazadorId, multimediaId, new FicheroDocumentacionCallback() {
                                    @Override
                                    public void onFicheroDocumentacionRecibido(FileMobile fileMobile)
                                    {
                                        // Seteamos el multimediaId al fileMobile
                                        fileMobile.setMultimediaId(finalMarcadorAntiguo.getMultimediaId()[finalIndex]);

                                        // Guardamos en BBDD
                                        fileMobileDB.saveFileMobile(context, fileMobile);

                                        // Avisamos al interfaz
                                        listener.onDownloadFotosAsyncTaskInterfaceStepCompleted(finalIndex, false);

                                        // Pasamos al siguiente
                                        downloadFotosSync(context, cazadorId, finalDetalleEventoPasadoJSON, finalDetalleTrofeo, finalMarcadorAntiguo, finalPortraitIds, finalIndex + 1, true);
                                    }

                                    @Override
                                    public void onError(Exception e)
                                    {
                                        onException();

                                        // Registramos la excepción en Crashlytics
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                });
                            }
                            else
                            {
                                onException();
                            }
                        }
                    }
                    // Fin del proceso. Ya hemos recorrido todos los ficheros de fotos de este marcador
                    else
                    {
                        // Terminamos el proceso con éxito
                        onSuccess();
                    }
                }
                else if ((finalPortraitIds != null) && (finalPortraitIds.length > 0))
                {
                    // Comprobamos si llemos todas
                    if ((finalIndex < finalPortraitIds.length) && (fileMobileDB != null))
                    {
                        long portraitId = finalPortraitIds[finalIndex];
                        // Portraits are looked up by portrait id, as they are saved with
                        // setPortraitId below.
                        FileMobile fileMobile = fileMobileDB.getFileMobileByPortraitId(context, portraitId, false);

                        // 1. Comprobamos si lo tenenemos antes de mandar la descarga
                        if ((fileMobile != null) && (fileMobileDB.existsFileMobileFile(context, fileMobile)))
                        {
                            listener.onDownloadFotosAsyncTaskInterfaceStepCompleted(finalIndex, true);

                            // Llamamos al siguiente
                            downloadFotosSync(context, cazadorId, finalDetalleEventoPasadoJSON, finalDetalleTrofeo, finalMarcadorAntiguo, finalPortraitIds, finalIndex + 1, false);
                        }
                        // 2. No lo tenemos o no existe el fichero...lo descargamos ahora
                        else
                        {
                            if (controlador.isOnlineAndServerUp(context))
                            {
                                // Portraits use the API manager's portrait endpoint, not
                                // controlador.downloadMultimedia.
                                controlador.getApiManager().downloadUserImageByPortraitId(context, cazadorId, portraitId, new FicheroDocumentacionCallback() {
                                    @Override
                                    public void onFicheroDocumentacionRecibido(FileMobile fileMobile)
                                    {
                                        // Seteamos el portraitId al fileMobile
                                        fileMobile.setPortraitId(portraitId);

                                        // Guardamos en BBDD
                                        fileMobileDB.saveFileMobile(context, fileMobile);

                                        // Avisamos al interfaz
                                        listener.onDownloadFotosAsyncTaskInterfaceStepCompleted(finalIndex, false);

                                        // Pasamos al siguiente
                                        downloadFotosSync(context, cazadorId, finalDetalleEventoPasadoJSON, finalDetalleTrofeo, finalMarcadorAntiguo, finalPortraitIds, finalIndex + 1, true);
                                    }

                                    @Override
                                    public void onError(Exception e)
                                    {
                                        onException();

                                        // Registramos la excepción en Crashlytics
                                        FirebaseCrashlytics.getInstance().recordException(e);
                                    }
                                });
                            }
                            else
                            {
                                onException();
                            }
                        }
                    }
                    // Fin del proceso. Ya hemos recorrido todos los retratos
                    else
                    {
                        // Terminamos el proceso con éxito
                        onSuccess();
                    }
                }
                else
                {
                    // Reached when no source is usable, including an empty portrait array.
                    onException();
                }
            }
        }, esperarUnSegundo ? TIEMPO_ESPERA_ENTRE_PETICIONES : 1);
    }

    /**
     * Entry point: requires connectivity and a session; if not logged in, it tries a re-login with
     * remember-me before starting at index 0; otherwise it reports failure.
     */
    private void startDownloadFotosSync(Context context,
                                        long cazadorId,
                                        DetalleEventoPasadoJSON detalleEventoPasadoJSON,
                                        DetalleTrofeo detalleTrofeo,
                                        MarcadorAntiguo marcadorAntiguo,
                                        long[] portraitIds)
    {
        if (controlador.isOnlineAndServerUp(context))
        {
            if (apiManager.isLoggedIn())
            {
                downloadFotosSync(context, cazadorId, detalleEventoPasadoJSON, detalleTrofeo, marcadorAntiguo, portraitIds, 0, false);
            }
            // Si no está logeado y tenemos remember-me
            else
            {
                // Without remember-me there are no stored credentials to retry with, so the task
                // fails straight away.
                if (dataManager.rememberMeActivado(context))
                {
                    controlador.reLogin(context, new Controlador.ControladorLoginCallback() {
                        @Override
                        public void onError(Exception e)
                        {
                            // Si el error es de autenticación, marcamos el login como incorrecto
                            if ((e instanceof AuthenticationException) || (e instanceof SecurityException))
                            {
                                // Only authentication or security errors mark the login as wrong;
                                // network-type errors leave the stored login untouched.
                                apiManager.loggedIncorrectly(context);
                            }

                            // Indicamos la excepcion al interfaz
                            FINISHED = true;
                            SUCCESS = false;
                            publishProgress();

                            // Registramos la excepción en Crashlytics
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }

                        @Override
                        public void onLoginOk(SessionObject sessionObject)
                        {
                            // Nos logueamos en Firebase Auth
                            DianaryFirebaseAuthUtil.getInstance().signIn();

                            // Guardamos el login
                            dataManager.persistirLoginSessionObject(context, sessionObject);

                            // Guardamos la fecha del login
                            dataManager.setLastLoginDate(context, new Date());

                            // Lanzamos la descarga desde el primer elemento
                            downloadFotosSync(context, cazadorId, detalleEventoPasadoJSON, detalleTrofeo, marcadorAntiguo, portraitIds, 0, false);
                        }
                    });
                }
                else
                {
                    // Indicamos la excepcion al interfaz
                    FINISHED = true;
                    SUCCESS = false;
                    publishProgress();
                }
            }
        }
        // Ni hay red ni está el server bien
        else
        {
            // Indicamos la excepcion al interfaz
            FINISHED = true;
            SUCCESS = false;
            publishProgress();
        }
    }

    /**
     * Terminal failure. publishProgress delivers the flags to onProgressUpdate on the UI thread,
     * where the listener is told.
     */
    private void onException()
    {
        FINISHED = true;
        SUCCESS = false;
        publishProgress();
    }

    private void onSuccess()
    {
        FINISHED = true;
        SUCCESS = true;
        publishProgress();
    }

    /**
     * Returns immediately after starting the chain; the downloads continue on the posted handlers,
     * so onPostExecute does not mean the work is finished.
     */
    @Override
    public final Object doInBackground(Object... params)
    {
        // Empezamos el proceso
        if ((perfilCazador != null) && ((detalleEventoPasadoJSON != null) || (detalleTrofeo != null) || (marcadorAntiguo != null) || (portraitIds != null)))
        {
            startDownloadFotosSync(context, perfilCazador.getCazadorId(), detalleEventoPasadoJSON, detalleTrofeo, marcadorAntiguo, portraitIds);
        }
        // No tenemos cazador o no hay fotos que descargar
        else
        {
            // Indicamos la excepcion al interfaz
            FINISHED = true;
            SUCCESS = false;
            publishProgress();
        }

        return null;
    }

    @Override
    public final void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    public final void onPostExecute(Object result)
    {
        super.onPostExecute(result);
    }

    @Override
    public final void onProgressUpdate(Object... values)
    {
        // Both flags are set before publishProgress, so the completion callback is only sent once
        // FINISHED is true.
        super.onProgressUpdate();

        // Indicamos al interfaz
        if (FINISHED)
        {
            listener.onDownloadFotosAsyncTaskInterfaceCompleted(SUCCESS);
        }
    }
}
