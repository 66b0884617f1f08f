/*
 * Uploads locally edited coto boundaries (lindes), their markers and the markers' photos to the
 * server, and deletes server boundaries queued for removal, as a WorkManager job. doWork reads the
 * pending send and delete lists from CurrentBoundaryDbHelper. sendRequest then posts one task per
 * entry on its own Looper thread, staggered 10 seconds apart, while doWork polls once a second
 * until a callback marks the run completed. Each send walks four steps (boundary points, plain
 * markers, markers with photos, photos) and saves its step in a ToSendBoundaryState cache, so a
 * later run resumes where the last one stopped. Per-boundary outcomes go into
 * currentBoundariesStatus, and sentOKCallback, sentKOCallback and deleteFinished turn them into
 * the success, retry and completed flags that doWork maps to a WorkManager result.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.google.gson.Gson;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.CacheUtils;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaMarcadorFotosCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.DBHelpers.BoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentBoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBModels.Boundary;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.MarcadorJSON;
import com.weldarel.dianary.Managers.JSONModels.MarcadorMultimediaJSON;
import com.weldarel.dianary.Managers.JSONModels.RespuestaMarcadorFotosJSON;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CurrentBoundary;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.Modelo.ToSendBoundaryState;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class SendBoundariesWorker extends Worker {
  private static final String TAG = "SendBoundariesWorker";
  /**
   * Cap on iterations of the one-second wait loop in doWork. 300,000 sleeps of one second is about
   * 83 hours before the run is forced to end with a retry.
   */
  private final int NUMERO_MAXIMO_LOOPS = 300_000;
  private static final long DELAY_BETWEEN_RETRIES = 300_000;
  /**
   * Stagger between tasks of the same list: the task at index i is posted after 10,000 ms times i,
   * so three sends start at 0 s, 10 s and 20 s. Deletes and sends count their indices separately,
   * so delete 0 and send 0 both start at once.
   */
  private static final long TIEMPO_ESPERA_ENTRE_PETICIONES = 10000;

  /**
   * Key of the progress value that updateProgress publishes; the value written under it is always
   * 100.
   */
  public static final String PROGRESS = "PROGRESS";

  private Context context;
  private Activity activity;
  private Controlador controlador;
  private APIManager apiManager;
  private DataManager dataManager;
  private PerfilCazador perfilCazador;
  private FileMobileDbHelper fileMobileDB;
  private MarkersDbHelper markersDB;
  private FileMobileTempDbHelper fileMobileTempDB;
  private BoundaryDbHelper boundaryDB;
  private CurrentBoundaryDbHelper currentBoundaryDB;
  private MapPointsDbHelper mapPointsDB;
  private CacheUtils.ListCache<ToSendBoundaryState> toSendBoundariesCache;

  /**
   * Guards doWork against re-entry on this same instance. It is set before the work starts and
   * cleared just before each result is returned after that point.
   */
  private AtomicBoolean running;
  /**
   * Outcome flags written from the handler threads and read by the wait loop in doWork: completed
   * ends the loop, and success with retryRequired chooses the result. During the upload phase,
   * finishWorkerOnSuccess and onErrorStop write all three together.
   */
  private AtomicBoolean completed;
  private AtomicBoolean retryRequired;
  private AtomicBoolean success;

  /**
   * Counts wait-loop iterations against NUMERO_MAXIMO_LOOPS; it only grows during a run.
   */
  private AtomicInteger numberOfLoops;
  /**
   * Temp-file count from the latest buildFileMobilesTemp call. Every boundary thread overwrites
   * it, which is why sendPhotos copies it under a lock.
   */
  private AtomicInteger photosSize;
  // Deletes still waiting for an answer, and whether any of them failed.
  private final AtomicInteger pendingDeletes = new AtomicInteger(0);
  private final AtomicBoolean deleteFailed = new AtomicBoolean(false);

  /**
   * Boundaries whose pending changes are to be uploaded. Tasks address entries by position, and
   * the positions match currentBoundariesStatus.
   */
  private ArrayList<CurrentBoundary> currentBoundariesToSend; // No facilitar a nivel de interfaz
  /**
   * Boundaries whose server copy is to be deleted. Each successful delete removes its entry from
   * this list, and deleteBoundary's choice of notification reads the list's size.
   */
  private ArrayList<CurrentBoundary> currentBoundariesToDelete; // No facilitar a nivel de interfaz
  /**
   * One slot per entry of currentBoundariesToSend: 0 while pending, 1 after sentOKCallback, 2
   * after sentKOCallback. A zero-length array means the run has only deletes, and deleteFinished
   * checks for exactly that.
   */
  private int[] currentBoundariesStatus; // No facilitar a nivel de interfaz

  // Ahora creo que habra que subir los cotos en hilos diferentes y con su correspondiente,
  // delay. 1 Coto cada 10 segundos y cada uno en su Handler
  public SendBoundariesWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
    super(context, workerParams);
    // The constructor only resets flags and counters; the controller, managers and DB helpers are
    // fetched in doWork.
    this.context = context;
    this.running = new AtomicBoolean(false);
    this.completed = new AtomicBoolean(false);
    this.retryRequired = new AtomicBoolean(false);
    this.success = new AtomicBoolean(false);
    this.numberOfLoops = new AtomicInteger(0);
    this.photosSize = new AtomicInteger(0);
  }

  @NonNull
  @Override
  public ListenableWorker.Result doWork() {
    // A second call while this instance is running fails at once and leaves the flags of the
    // running call untouched.
    if (running.get()) {
      return ListenableWorker.Result.failure();
    } else {
      if (context instanceof Activity) {
        this.activity = (Activity) context;
      } else {
        this.activity = null;
      }
      this.controlador = Controlador.getInstance();
      this.apiManager = controlador.getApiManager();
      this.dataManager = controlador.getDataManager();
      this.perfilCazador = dataManager.recuperarPerfilCazador(context);

      this.completed.set(false);
      this.running.set(true);
      // When offline or the server is down, no DB read happens and the branch at the end completes
      // the run with a retry.
      if (controlador.isOnlineAndServerUp(context)) {
        updateProgress();
        this.currentBoundaryDB = CurrentBoundaryDbHelper.getInstance(context);
        // If the helper cannot be obtained, the run ends not completed, so nothing is posted.
        if (currentBoundaryDB != null) {
          this.currentBoundariesToDelete = currentBoundaryDB.getCurrentBoundariesToDelete(context);
          this.currentBoundariesToSend = currentBoundaryDB.getCurrentBoundariesToSend(context);

          // Nothing queued in either list: the run counts as completed and successful, and no task
          // is posted.
          if ((currentBoundariesToDelete == null || currentBoundariesToDelete.size() <= 0) &&
                  (currentBoundariesToSend == null || currentBoundariesToSend.size() <= 0)) {
            this.success.set(true);
            this.retryRequired.set(false);
            this.completed.set(true);
          } else {
            toSendBoundariesCache = controlador.cacheUtils.cacheToSendBoundaryStates;
            // Sized to the send list before any task is posted, because the callbacks write into
            // it by index.
            currentBoundariesStatus = new int[currentBoundariesToSend.size()];
            // Each delete answer decrements this counter; with no sends, the answer that brings it
            // to zero ends the run.
            pendingDeletes.set(currentBoundariesToDelete != null ? currentBoundariesToDelete.size() : 0);
            deleteFailed.set(false);
            // Posts the tasks and returns at once, so the requests themselves run on the looper
            // threads while this thread waits below.
            sendRequest();
            try {
              // Waits for the handler threads to finish, polling once a second. Only
              // finishWorkerOnSuccess or onErrorStop set completed, so each posted task must end
              // in one of them or the loop runs until the cap, unless the run is stopped.
              while (!completed.get() && !isStopped()) { // a stopped run gives its thread back
                // Reaching the cap sets completed through onErrorStop, so the next check of the
                // while condition leaves the loop.
                if (numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
                  onErrorStop(true);
                }
                // Republishes the progress value on every poll while the run is waiting.
                updateProgress();
                numberOfLoops.set(numberOfLoops.get() + 1);
                Thread.sleep(1000);
              }
            } catch (InterruptedException e) {
              FirebaseCrashlytics.getInstance().recordException(e);
              this.success.set(false);
              this.retryRequired.set(false);
              this.completed.set(false);
            }
          }
        } else {
          this.success.set(false);
          this.retryRequired.set(false);
          this.completed.set(false);
        }
      } else {
        this.success.set(false);
        // Offline before starting completes the run with a retry.
        this.retryRequired.set(true);
        this.completed.set(true);
      }
    }
    // Maps the flags to a WorkManager result. Completed and successful gives success. Completed
    // and unsuccessful gives retry or failure depending on retryRequired. Not completed
    // (interrupted, stopped or no DB helper) gives success, so WorkManager does not reschedule in
    // those cases (a stopped run's result is not used).
    if (completed.get() && success.get()) {
      updateProgress();

      // The same broadcast goes out on both branches, so listeners hear about the end of every run
      // that passes the re-entry check; its success extra tells them how the run ended.
      Intent intent = new Intent("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_SEND_FINISHED");
      intent.putExtra("SEND_BOUNDARIES_WORKER_FINISHED", true);
      intent.putExtra("SCHEDULE_WORKER_SEND_SUCCESS", success.get());
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      running.set(false);
      return ListenableWorker.Result.success();
    } else {
      Intent intent = new Intent("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_SEND_FINISHED");
      intent.putExtra("SEND_BOUNDARIES_WORKER_FINISHED", true);
      intent.putExtra("SCHEDULE_WORKER_SEND_SUCCESS", success.get());
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
      running.set(false);
      if (completed.get()) {
        if (retryRequired.get()) {
          return ListenableWorker.Result.retry();
        } else {
          return ListenableWorker.Result.failure();
        }
      } else {
        return ListenableWorker.Result.success();
      }
    }
  }

  private void sendRequest() {
    // Connectivity is checked again because time may pass between doWork's check and this call.
    // After that, a login is required before any task is posted.
    if (controlador.isOnlineAndServerUp(context)) {
      if (apiManager.isLoggedIn()) {
        if ((currentBoundariesToDelete == null || currentBoundariesToDelete.size() <= 0) &&
                (currentBoundariesToSend == null || currentBoundariesToSend.size() <= 0)) {
          Log.d(TAG, "AHORA ES NULLL JAJAJAJA");
          onErrorStop(true);
        } else {

          if (currentBoundariesToDelete != null) {
            for (int i = 0; i < currentBoundariesToDelete.size(); i++) {
              // One Looper thread per delete. Each task calls deleteBoundary, which hands the
              // request to yet another looper, and then quits its own looper so the thread ends
              // after its single task.
              Looper deleteLooper = SharedHelpers.newLooper("SendBoundariesWorkerDeleteLoop", 10);
              Handler deleteHandler = new Handler(deleteLooper);
              final int index = i;
              Runnable deleteTask = new Runnable() {
                @Override
                public void run() {
                  // multiple is read when the task runs, so it reflects the list's size at that
                  // moment; successful deletes shrink the list.
                  boolean multiple = currentBoundariesToDelete.size() > 1;
                  deleteBoundary(index, multiple);
                  deleteLooper.quitSafely();
                }
              };
              if (i != 0) {
                deleteHandler.postDelayed(deleteTask, TIEMPO_ESPERA_ENTRE_PETICIONES * i);
              } else {
                deleteHandler.post(deleteTask);
              }
            }
          }
          // Send tasks follow the same pattern on their own threads, and each one starts its
          // boundary's step chain through sendBoundary(int).
          if (currentBoundariesToSend != null) {
            for (int i = 0; i < currentBoundariesToSend.size(); i++) {
              Looper sendLooper = SharedHelpers.newLooper("SendBoundariesWorkerSendLoop", 10);
              Handler sendHandler = new Handler(sendLooper);
              final int index = i;
              Runnable sendTask = new Runnable() {
                @Override
                public void run() {
                  sendBoundary(index);
                  sendLooper.quitSafely();
                }
              };
              if (i != 0) {
                sendHandler.postDelayed(sendTask, TIEMPO_ESPERA_ENTRE_PETICIONES * i);
              } else {
                sendHandler.post(sendTask);
              }
            }
          }
        }
      } else {
        // Logged out with remember-me on: a fresh login is tried. onLoginOk stores the session and
        // the login date, signs in to Firebase and then posts the same tasks as the logged-in
        // branch.
        if (dataManager.rememberMeActivado(context)) {
          controlador.reLogin(context, new Controlador.ControladorLoginCallback() {
            @Override
            public void onError(Exception e) {
              // -1230240 marks every send slot failed without ending the run, so onErrorStop is
              // called next to end it with a retry.
              sentKOCallback(e, -1230240);
              onErrorStop(true);
            }

            @Override
            public void onLoginOk(SessionObject sessionObject) {
              DianaryFirebaseAuthUtil.getInstance().signIn();
              dataManager.persistirLoginSessionObject(context, sessionObject);
              dataManager.setLastLoginDate(context, new Date());

              // Same empty check and task posting as the logged-in branch above, repeated inside
              // the login callback.
              if ((currentBoundariesToDelete == null || currentBoundariesToDelete.size() <= 0) &&
                      (currentBoundariesToSend == null || currentBoundariesToSend.size() <= 0)) {
                onErrorStop(true);
              } else {

                if (currentBoundariesToDelete != null) {
                  for (int i = 0; i < currentBoundariesToDelete.size(); i++) {
                    Looper deleteLooper = SharedHelpers.newLooper("SendBoundariesWorkerDeleteLoop", 10);
                    Handler deleteHandler = new Handler(deleteLooper);
                    final int index = i;
                    Runnable deleteTask = new Runnable() {
                      @Override
                      public void run() {
                        boolean multiple = currentBoundariesToDelete.size() > 1;
                        deleteBoundary(index, multiple);
                        deleteLooper.quitSafely();
                      }
                    };
                    if (i != 0) {
                      deleteHandler.postDelayed(deleteTask, TIEMPO_ESPERA_ENTRE_PETICIONES * i);
                    } else {
                      deleteHandler.post(deleteTask);
                    }
                  }
                }
                if (currentBoundariesToSend != null) {
                  for (int i = 0; i < currentBoundariesToSend.size(); i++) {
                    Looper sendLooper = SharedHelpers.newLooper("SendBoundariesWorkerSendLoop", 10);
                    Handler sendHandler = new Handler(sendLooper);
                    final int index = i;
                    Runnable sendTask = new Runnable() {
                      @Override
                      public void run() {
                        sendBoundary(index);
                        sendLooper.quitSafely();
                      }
                    };
                    if (i != 0) {
                      sendHandler.postDelayed(sendTask, TIEMPO_ESPERA_ENTRE_PETICIONES * i);
                    } else {
                      sendHandler.post(sendTask);
                    }
                  }
                }
              }
            }
          });
        } else {
          // Without remember-me no login can be tried, so the run ends with failure rather than
          // retry.
          sentKOCallback(new Exception("Remember me disabled."), -1230240);
          onErrorStop(false);
        }
      }
    } else {
      // Offline at this point fails every slot and asks WorkManager for a retry.
      sentKOCallback(new Exception("Modo offline."), -1230240);
      onErrorStop(true);
    }
  }

  /**
   * Runs on a fresh Looper and resumes the boundary from the step saved in the cache: state 0
   * sends the boundary points, 1 the plain markers, 2 the markers with photos and 3 the photos. A
   * missing cache entry means a first attempt, so an entry is created at state 0 and stored before
   * the chain starts.
   */
  private void sendBoundary(int index) {
    Looper sendBoundary = SharedHelpers.newLooper("SendBoundariesWorkerSend", 10);
    Handler sendBoundaryHandler = new Handler(sendBoundary);
    sendBoundaryHandler.post(new Runnable() {
      @Override
      public void run() {
        long cotoId = currentBoundariesToSend.get(index).getCotoId();
        // The lookup key is a new state object that holds only the coto id.
        ToSendBoundaryState sendBoundaryState = toSendBoundariesCache.get(context, new ToSendBoundaryState(currentBoundariesToSend.get(index).getCotoId()));

        // Called here for its DB side effect, so markers with pending temp files are flagged even
        // when a resumed run skips step 1 and starts at step 2 or 3.
        buildMarkersWithoutPhoto(index);
        if (sendBoundaryState == null) {
          sendBoundaryState = new ToSendBoundaryState(cotoId);
          sendBoundaryState.setState(0);
          toSendBoundariesCache.add(context, sendBoundaryState);
          sendBoundary(index, sendBoundaryState);
        } else {
          if (sendBoundaryState.getState() == 0) {
            sendBoundary(index, sendBoundaryState);
          } else if (sendBoundaryState.getState() == 1) {
            sendMarkersWithoutPhotos(index, sendBoundaryState);
          } else if (sendBoundaryState.getState() == 2) {
            sendMarkersWithPhotos(index, sendBoundaryState);
          } else if (sendBoundaryState.getState() == 3) {
            sendPhotos(index, sendBoundaryState, cotoId);
          }
        }
        sendBoundary.quitSafely();
      }
    });
  }

  /**
   * Step 0 posts the coto's boundary points as [latitude, longitude] pairs. Status 0 saves state 1
   * before step 1 starts, so a later run resumes at the markers; any other status, or an error,
   * fails the slot. A coto with no stored points is recorded in Crashlytics and moves on to step 1
   * without a request.
   */
  private void sendBoundary(int index, ToSendBoundaryState sendBoundaryState) {
    long cotoId = currentBoundariesToSend.get(index).getCotoId();
    ArrayList<double[]> points = getLindeJSON(cotoId);
    APIManager.getJSONRequest();
    APIManager.getJSONResponse();
    if (points != null && !points.isEmpty()) {
      controlador.getApiManager().sendBoundary(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), cotoId, points, new RespuestaGenericaCallback() {
        @Override
        public void onError(Exception e) {
          sentKOCallback(e, index);
        }

        @Override
        public void onRespuesta(MensajeGenericoRespuesta respuesta) {
          // Only status 0 advances; the cached state is saved before the next step, so a crash
          // during step 1 does not resend the points.
          if (respuesta.getStatus() == 0) {
            sendBoundaryState.setState(1);
            toSendBoundariesCache.modify(context, sendBoundaryState, sendBoundaryState);
            sendMarkersWithoutPhotos(index, sendBoundaryState);
          } else {
            sentKOCallback(new Exception("Bad status from server: " + respuesta.getStatus()), index);
          }
        }
      });
    } else {
      FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("Linde is null"));
      sendBoundaryState.setState(1);
      toSendBoundariesCache.modify(context, sendBoundaryState, sendBoundaryState);
      sendMarkersWithoutPhotos(index, sendBoundaryState);
    }
  }

  /**
   * Step 1 sends the coto's own markers that have no pending temp photo as one JSON array. Status
   * 0, or an empty list, saves state 2 and continues with step 2.
   */
  private void sendMarkersWithoutPhotos(int index, ToSendBoundaryState sendBoundaryState) {
    Gson gson = APIManager.getJSONRequest();
    APIManager.getJSONResponse();
    long cotoId = currentBoundariesToSend.get(index).getCotoId();
    List<MarcadorJSON> requestObject = buildMarkersWithoutPhoto(index);
    int markersCount = requestObject.size();
    if (markersCount > 0) {
      String request = gson.toJson(requestObject);
      apiManager.sendMarkersCoto(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), cotoId, request, new RespuestaGenericaCallback() {
        @Override
        public void onError(Exception e) {
          // An error marks the boundary as failed, as in the other steps.
          sentKOCallback(e, index);
        }

        @Override
        public void onRespuesta(MensajeGenericoRespuesta respuesta) {
          if (respuesta.getStatus() == 0) {
            sendBoundaryState.setState(2);
            toSendBoundariesCache.modify(context, sendBoundaryState, sendBoundaryState);
            sendMarkersWithPhotos(index, sendBoundaryState);
          } else {
            sentKOCallback(new Exception("Bad status from server: " + respuesta.getStatus()), index);
          }
        }
      });
    } else {
      sendBoundaryState.setState(2);
      toSendBoundariesCache.modify(context, sendBoundaryState, sendBoundaryState);
      sendMarkersWithPhotos(index, sendBoundaryState);
    }
  }

  /**
   * Step 2 sends the markers that carry photos and records each server marcadorId in the reply.
   * The reply must hold one entry per marker sent, every entry with status 0. For example, 4
   * markers answered with 3 entries fail the slot even when all 3 are 0. Entries with marcadorId 0
   * pass the check but store nothing.
   */
  private void sendMarkersWithPhotos(int index, ToSendBoundaryState sendBoundaryState) {
    Gson gson = APIManager.getJSONRequest();
    APIManager.getJSONResponse();
    long cotoId = currentBoundariesToSend.get(index).getCotoId();
    List<MarcadorMultimediaJSON> requestObject = buildMarkersWithPhoto(index, sendBoundaryState);
    int markersCount = requestObject.size();
    if (markersCount > 0) {

      apiManager.sendMarkerPhotosCoto(context, dataManager.recuperarPerfilCazador(context).getCazadorId(),
              cotoId, gson.toJson(requestObject), new RespuestaMarcadorFotosCallback() {
                @Override
                public void onError(Exception e) {
                  FirebaseCrashlytics.getInstance().recordException(e);
                  Exception exception = new Exception("El servidor no ha recibido todos los marcadores.");
                  sentKOCallback(exception, index);
                }

                @Override
                public void onRespuesta(List<RespuestaMarcadorFotosJSON> respuestaMarcadorFotosJSONArray) {
                  if (respuestaMarcadorFotosJSONArray.size() == markersCount) {
                    boolean ok = true;
                    for (RespuestaMarcadorFotosJSON respuestaMarcadorFotosJSON : respuestaMarcadorFotosJSONArray) {
                      if (respuestaMarcadorFotosJSON.getStatus() == 0) {
                        long marcadorId = respuestaMarcadorFotosJSON.getMarcadorId();
                        if (marcadorId != 0) {
                          // The local markerId to server marcadorId pair is kept in the cached
                          // state and written to the markers and temp-file tables, so the temp
                          // files serialized in step 3 carry the server id.
                          sendBoundaryState.setMarcadorId(respuestaMarcadorFotosJSON.getMarkerId(), marcadorId);
                          toSendBoundariesCache.modify(context, sendBoundaryState, sendBoundaryState);

                          // Helpers are fetched lazily into fields shared by all boundary threads;
                          // a helper that stays null only skips its table.
                          if (markersDB == null) {
                            markersDB = MarkersDbHelper.getInstance(context);
                          }
                          if (markersDB != null) {
                            markersDB.updateMarcadorIdMarker(context, respuestaMarcadorFotosJSON.getMarkerId(), marcadorId);
                          }

                          if (fileMobileTempDB == null) {
                            fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
                          }
                          if (fileMobileTempDB != null) {
                            fileMobileTempDB.updateFileMobilesTempMarcadorIdByMarkerId(context, respuestaMarcadorFotosJSON.getMarkerId(), marcadorId);
                          }
                        }
                      } else {
                        ok = false;
                      }
                    }
                    // Only a complete reply with every status 0 saves state 3 and moves on to the
                    // photos.
                    if (ok) {
                      sendBoundaryState.setState(3);
                      toSendBoundariesCache.modify(context, sendBoundaryState, sendBoundaryState);
                      sendPhotos(index, sendBoundaryState, cotoId);
                    } else {
                      sentKOCallback(new Exception("El servidor no ha recibido todos los marcadores."), index);
                    }
                  } else {
                    sentKOCallback(new Exception("El servidor no ha recibido todos los marcadores."), index);
                  }
                }
              });
    } else {
      // With no markers with photos, the chain goes straight to the photos without saving state 3,
      // so a resumed run repeats this empty step first.
      sendPhotos(index, sendBoundaryState, cotoId);
    }
  }

  /**
   * Step 3. photosSize is set as a side effect of buildFileMobilesTemp and is shared by all
   * boundaries, so it is copied in the same locked block as the build and the reply is compared
   * against that copy.
   */
  private void sendPhotos(int index, ToSendBoundaryState sendBoundaryState, long cotoId) {
    Gson gson = APIManager.getJSONRequest();
    APIManager.getJSONResponse();
    final String photos;
    final int photosCount;
    synchronized (this) {
      photos = buildFileMobilesTemp(index, cotoId);
      photosCount = photosSize.get();
    }
    // A coto with no temp files ends its slot as sent, without a request.
    if (photosCount > 0) {
      apiManager.sendFileMobilesMarcador(context, dataManager.recuperarPerfilCazador(context).getCazadorId(),
              cotoId, photos, new UploadDocumentacionesCallback() {
                @Override
                public void onError(Exception e) {
                  FirebaseCrashlytics.getInstance().recordException(e);
                  sentKOCallback(e, index);
                }

                @Override
                public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> uploadDocumentacionRespuestaArray) {
                  boolean ok = true;
                  boolean multimediaLimitAchieved = false;

                  for (UploadDocumentacionRespuesta uploadDocumentacionRespuesta : uploadDocumentacionRespuestaArray) {
                    // A 500 entry moves the file out of the temp table. If the temp row exists, a
                    // FileMobile is created from it when a nonzero multimediaId came back, and the
                    // temp row is removed either way.
                    if (uploadDocumentacionRespuesta.getResponse() == 500) {
                      if (fileMobileTempDB == null) {
                        fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
                      }
                      if (fileMobileTempDB != null) {
                        FileMobileTemp fileMobileTemp = fileMobileTempDB.getFileMobileTempById(context, true,
                                uploadDocumentacionRespuesta.getFileMobileTempId());
                        if (fileMobileTemp != null) {
                          if (fileMobileDB == null) {
                            fileMobileDB = FileMobileDbHelper.getInstance(context);
                          }
                          if (uploadDocumentacionRespuesta.getMultimediaId() != 0) {
                            if (fileMobileDB != null) {
                              FileMobile fileMobile = fileMobileDB.createFileMobileFromFileMobileTemp(context, fileMobileTemp);
                              fileMobile.setMultimediaId(uploadDocumentacionRespuesta.getMultimediaId());
                              fileMobileDB.saveFileMobile(context, fileMobile);
                            }
                          }
                          fileMobileTempDB.removeFileMobileTempById(context, uploadDocumentacionRespuesta.getFileMobileTempId());
                        }
                      }
                    } else if (uploadDocumentacionRespuesta.getResponse() == 601) {
                      // 601 sets the stored multimedia-limit flag, and the slot then ends as sent
                      // whatever the other entries say.
                      dataManager.setMultimediaLimitReached(context, true);
                      multimediaLimitAchieved = true;
                    } else {
                      // Any other code makes the reply count as failed, unless a 601 was also
                      // seen.
                      ok = false;
                    }
                  }
                  // Traced: 3 photos answered [500, 500, 601] end as sent with the limit flag;
                  // [500, 500] for 3 photos fails with the "not all photos" message; [500, 500,
                  // 500] ends as sent with the reply logged in the message.
                  if (multimediaLimitAchieved) {
                    sentOKCallback("Límite de almacenamiento de fotos alcanzado", index, multimediaLimitAchieved);
                  } else {
                    if (uploadDocumentacionRespuestaArray.size() == photosCount) {
                      if (ok) {
                        String respuestaString = gson.toJson(uploadDocumentacionRespuestaArray);
                        sentOKCallback("Respuesta fotos: " + respuestaString, index, false);
                      } else {
                        sentKOCallback(new Exception("Ha habido algún problema mandando las fotos."), index);
                      }
                    } else {
                      sentKOCallback(new Exception("El servidor no ha recibido todas las fotos."), index);
                    }
                  }
                }
              });
    } else {
      sentOKCallback("No hay fotos que enviar...", index, false);
    }
  }

  // Se deberia de eliminar la linde, el coto de currents y a nivel de presentacion poner hasLinde a false
  private void deleteBoundary(int index, boolean multiple) {
    // The request runs on its own Looper thread. On status 0 the local copy is cleared: the
    // boundary points, the coto's map points, and the type-5 current-boundary row, which is also
    // dropped from currentBoundariesToDelete. The cached coto is then updated to show no linde.
    Looper deleteBoundary = SharedHelpers.newLooper("SendBoundariesWorkerDelete", 10);
    Handler deleteBoundaryHandler = new Handler(deleteBoundary);
    deleteBoundaryHandler.post(new Runnable() {
      @Override
      public void run() {
        long cotoId = currentBoundariesToDelete.get(index).getCotoId();
        APIManager.getJSONRequest();
        APIManager.getJSONResponse();
        controlador.getApiManager().deleteBoundary(context, dataManager.recuperarPerfilCazador(context).getCazadorId(), cotoId,
                new RespuestaGenericaCallback() {
                  @Override
                  public void onError(Exception e) {
                    // Delete errors set no status slot. With nothing to send, the last delete to
                    // answer ends the run.
                    FirebaseCrashlytics.getInstance().recordException(e);
                    deleteFinished(false);
                  }

                  @Override
                  public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                    if (respuesta.getStatus() == 0) {
                      if (boundaryDB == null) {
                        boundaryDB = BoundaryDbHelper.getInstance(context);
                      }
                      if (boundaryDB != null) {
                        boundaryDB.cleanBoundaryPoints(context, cotoId);
                      }
                      if (mapPointsDB == null) {
                        mapPointsDB = MapPointsDbHelper.getInstance(context);
                      }
                      if (mapPointsDB != null) {
                        mapPointsDB.removeMapPointsByCotoId(context, cotoId, 0L, 0L, 0L, true, false, false);
                      }
                      if (currentBoundaryDB == null) {
                        currentBoundaryDB = CurrentBoundaryDbHelper.getInstance(context);
                      }
                      if (currentBoundaryDB != null) {
                        // The row is looked up and removed with type 5 here, while cleanDB removes
                        // sent rows under type 2.
                        CurrentBoundary currentBoundary = currentBoundaryDB.getCurrentBoundary(context, cotoId, 5);
                        if (currentBoundary != null) {
                          if (currentBoundariesToDelete != null) {
                            currentBoundariesToDelete.remove(currentBoundary);
                          }
                          currentBoundaryDB.removeCurrentBoundary(context, cotoId, 5);
                        }
                      }
                      Coto coto = dataManager.recuperarCotoFavoritosCazador(context, cotoId);
                      if (coto != null) {
                        // The cached coto keeps addLinde true but loses its linde, the reverse of
                        // what sentOKCallback sets after a send.
                        coto.setAddLinde(true);
                        coto.setHasLinde(false);
                        coto.setLinde(null);
                        controlador.cacheUtils.cacheCotosCazador.modify(context, coto, coto);
                      }

                      // With several deletes, one combined notification is shown when a success
                      // empties the list. A single delete shows its coto's name, or a generic
                      // title when the coto or its name is missing.
                      if (multiple && currentBoundariesToDelete != null && currentBoundariesToDelete.size() == 0) {
                        pushNotificationDeleteLindes();
                      } else if (!multiple) {
                        if (coto != null && coto.getNombre() != null) {
                          pushNotificationDeleteLinde(coto.getNombre());
                        } else {
                          pushNotificationDeleteLinde(null);
                        }
                      }
                      // Each answer path calls deleteFinished once, success or failure, so the
                      // pending count can reach zero.
                      deleteFinished(true);
                    } else {
                      SharedHelpers.recordNonFatal("No se ha podido eliminar la linde de un coto", FirebaseCrashlytics.getInstance());
                      deleteFinished(false);
                    }
                  }
                });
        deleteBoundary.quitSafely();
      }
    });
  }

  /**
   * Marks the run finished and successful; the wait loop in doWork sees completed on its next
   * poll, within about a second.
   */
  private void finishWorkerOnSuccess() {
    this.success.set(true);
    this.retryRequired.set(false);
    this.completed.set(true);
  }

  /**
   * Marks the run finished and failed; retryNeeded makes doWork return retry instead of failure.
   */
  private void onErrorStop(boolean retryNeeded) {
    this.success.set(false);
    this.retryRequired.set(retryNeeded);
    this.completed.set(true);
  }

  /**
   * Counts one delete as answered. When nothing is to be sent, the last one ends the run.
   */
  private void deleteFinished(boolean ok) {
    if (!ok) {
      deleteFailed.set(true);
    }
    // Example: two deletes and no sends start pendingDeletes at 2. The first answer leaves 1, and
    // the second reaches 0 and ends the run, with a retry if either delete failed. When sends
    // exist, deletes never end the run.
    if (pendingDeletes.decrementAndGet() <= 0 && currentBoundariesStatus.length == 0) {
      if (deleteFailed.get()) {
        onErrorStop(true);
      } else {
        finishWorkerOnSuccess();
      }
    }
  }

  /**
   * Marks the slot sent, clears the uploaded local data and the cached step state, copies the sent
   * boundary into the cached coto, and ends the run once no slot is pending.
   */
  private void sentOKCallback(String message, int index, boolean multimediaLimitReached) {
    if (multimediaLimitReached) {
      SharedHelpers.recordNonFatal("Límite de almacenamiento de fotos alcanzado", FirebaseCrashlytics.getInstance());
    }
    currentBoundariesStatus[index] = 1;

    cleanDB(index);
    toSendBoundariesCache.remove(context, new ToSendBoundaryState(currentBoundariesToSend.get(index).getCotoId()));

    // The points must be read here, before cleanBoundaryPoints below removes them, or the cached
    // coto would get no linde.
    ArrayList<double[]> lindeJSON = getLindeJSON(currentBoundariesToSend.get(index).getCotoId());
    Coto coto = dataManager.recuperarCotoFavoritosCazador(context, currentBoundariesToSend.get(index).getCotoId());
    if (coto != null && lindeJSON != null && !lindeJSON.isEmpty()) {
      coto.setAddLinde(true);
      coto.setHasLinde(true);
      // The cached coto gets the points as the same JSON array of [latitude, longitude] pairs that
      // step 0 sent.
      coto.setLinde(APIManager.getJSONRequest().toJson(lindeJSON));
      controlador.cacheUtils.cacheCotosCazador.modify(context, coto, coto);
    }

    if (boundaryDB == null) {
      boundaryDB = BoundaryDbHelper.getInstance(context);
    }
    if (boundaryDB != null) {
      boundaryDB.cleanBoundaryPoints(context, currentBoundariesToSend.get(index).getCotoId());
    }

    boolean ok = true;
    boolean finishedAll = true;
    // Example with three sends: [1, 0, 2] keeps waiting; when the middle one ends, [1, 1, 2] stops
    // the run with a retry, while [1, 1, 1] shows the plural notification and succeeds.
    for (int status : currentBoundariesStatus) {
      if (status == 2) { // ko
        ok = false;
      }
      if (status == 0) { // not sending
        finishedAll = false;
      }
    }

    if (ok && finishedAll) {
      // A single send names its coto in the notification; several sends get one combined title.
      if (currentBoundariesStatus.length == 1) {
        if (coto != null) {
          pushNotificationSaveLinde(coto.getNombre());
        } else {
          pushNotificationSaveLinde(null);
        }
      } else {
        pushNotificationSaveLindes();
      }
      finishWorkerOnSuccess();
    } else if (finishedAll) {
      onErrorStop(true);
    }
  }

  /**
   * Records the error and marks a slot as failed. One boundary's failure ends the run, asking for a
   * retry, once no slot is pending, as sentOKCallback does; a failure of every slot leaves the end
   * to its caller. Auth and security errors also flag the session as logged in incorrectly.
   */
  private void sentKOCallback(Exception e, int index) {
    FirebaseCrashlytics.getInstance().recordException(e);
    if (e instanceof AuthenticationException || e instanceof SecurityException) {
      apiManager.loggedIncorrectly(context);
    }

    if (index == -1230240) {
      for (int i = 0; i < currentBoundariesStatus.length; i++) {
        currentBoundariesStatus[i] = 2;
      }
    } else {
      currentBoundariesStatus[index] = 2;
      // The last pending boundary failing ends the run with a retry, as sentOKCallback does.
      boolean finishedAll = true;
      for (int status : currentBoundariesStatus) {
        if (status == 0) {
          finishedAll = false;
        }
      }
      if (finishedAll) {
        onErrorStop(true);
      }
    }
  }

  /**
   * Removes what was uploaded for this coto: its own markers and their temp files (a mancha's are
   * left for the area worker), then the current-boundary row of type 2. It runs only after a
   * successful send, so a failure keeps the data for the next attempt.
   */
  public void cleanDB(int index) {
    long cotoId = currentBoundariesToSend.get(index).getCotoId();
    if (markersDB == null) {
      markersDB = MarkersDbHelper.getInstance(context);
    }
    if (fileMobileTempDB == null) {
      fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
    }
    if (markersDB != null) {
      // Each marker's temp files are cleaned by coto, local markerId and server marcadorId before
      // the marker row itself is removed.
      for (Marker marker : markersDB.getMarkersByCotoIdWithoutMancha(context, cotoId)) {
        if (fileMobileTempDB != null) {
          fileMobileTempDB.cleanFileMobilesTempByCotoIdAndMarkerId(context, cotoId, marker.getMarkerId(), marker.getMarcadorId());
        }
        markersDB.removeMarkerByMarkerId(context, marker.getMarkerId());
      }
    }
    if (currentBoundaryDB == null) {
      currentBoundaryDB = CurrentBoundaryDbHelper.getInstance(context);
    }
    if (currentBoundaryDB != null) {
      currentBoundaryDB.removeCurrentBoundary(context, cotoId, 2);
    }
  }

  /**
   * Always reports 100, so observers get the same value at every poll; setProgressAsync publishes
   * it to whoever observes this work.
   */
  private void updateProgress() {
    Data wd = new Data.Builder().putInt(PROGRESS, 100).build();
    setProgressAsync(wd);
  }

  /**
   * Reads the coto's stored boundary points, sorts them by Boundary's natural ordering and returns
   * them as [latitude, longitude] pairs. When the helper or the rows are missing it returns an
   * empty list, never null, which sendBoundary treats as no linde.
   */
  private ArrayList<double[]> getLindeJSON(long cotoId) {
    ArrayList<double[]> lindeJSON = new ArrayList<>();
    if (boundaryDB == null) {
      boundaryDB = BoundaryDbHelper.getInstance(context);
    }
    ArrayList<Boundary> boundariesList = null;
    if (boundaryDB != null) {
      boundariesList = boundaryDB.getBoundaries(context, cotoId);
    }
    if (boundariesList != null && !boundariesList.isEmpty()) {
      Collections.sort(boundariesList);
      if (boundariesList != null && boundariesList.size() > 0) {
        for (Boundary b : boundariesList) {
          lindeJSON.add(new double[]{b.getLatitude(), b.getLongitude()});
        }
      }
    }
    return lindeJSON;
  }

  /**
   * Builds the step 2 request from the markers the DB returns as having photos, skipping those of
   * a mancha. Each entry carries both the local markerId and the server marcadorId, while step 1
   * sends only the local id, as marcadorIdGenerated.
   */
  private List<MarcadorMultimediaJSON> buildMarkersWithPhoto(int index, ToSendBoundaryState sendBoundaryState) {
    long cotoId = currentBoundariesToSend.get(index).getCotoId();

    List<MarcadorMultimediaJSON> requests = new ArrayList<>();

    if (markersDB == null) {
      markersDB = MarkersDbHelper.getInstance(context);
    }
    MarkersDbHelper markersDBAux = markersDB;
    if (markersDBAux != null) {
      List<Marker> markersList = markersDB.getMarkersByCotoIdWithPhotos(context, cotoId);
      if (markersList != null && !markersList.isEmpty()) {
        MarcadorMultimediaJSON request;
        for (Marker marker : markersList) {
          if (marker.getManchaId() != 0) { // a mancha's are sent by the area worker
            continue;
          }
          request = new MarcadorMultimediaJSON();
          request.setAltitud((float) marker.getAltitude());
          request.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
          request.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
          request.setObservaciones(marker.getDescription());
          request.setManchaId(marker.getManchaId());
          request.setTipoMarcadorId(marker.getTipoMarcadorId());
          request.setFechaUltimaActualizacion(new Date(marker.getTime()));
          request.setRealimentado(false);
          request.setDesactivado(marker.isDesactivado());
          request.setSharableFriend(marker.isSharableFriend());
          request.setSharableGroup(marker.isSharableGroup());
          request.setSharableCode(marker.isSharableCode());
          request.setFavorito(marker.isFavorito());
          request.setMarkerId(marker.getMarkerId());
          request.setMarcadorId(marker.getMarcadorId());
          requests.add(request);
        }
      }
    }
    return requests;
  }

  /**
   * Builds the coto's own markers (those of no mancha, which the area worker sends) with no pending
   * temp photo. Any marker that has one is flagged hasPhotos in the DB and left out, so step 2 can
   * pick it up through getMarkersByCotoIdWithPhotos.
   */
  private List<MarcadorJSON> buildMarkersWithoutPhoto(int index) {
    List<MarcadorJSON> requests = new ArrayList<>();

    long cotoId = currentBoundariesToSend.get(index).getCotoId();

    if (markersDB == null) {
      markersDB = MarkersDbHelper.getInstance(context);
    }

    if (fileMobileTempDB == null) {
      fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
    }

    FileMobileTempDbHelper fileMobileTempDBAux = fileMobileTempDB;
    MarkersDbHelper markersDBAux = markersDB;
    if (fileMobileTempDBAux != null && markersDBAux != null) {
      ArrayList<FileMobileTemp> fileMobileTempArrayWithoutId = fileMobileTempDB.getFilesMobileTempByCotoId(context, false, cotoId);
      ArrayList<Marker> markersArray = markersDB.getMarkersByCotoIdWithoutMancha(context, cotoId);

      if (markersArray != null && markersArray.size() > 0) {
        MarcadorJSON request;
        for (Marker marker : markersArray) {
          request = new MarcadorJSON();
          request.setMarcadorIdGenerated(marker.getMarkerId());
          request.setAltitud((float) marker.getAltitude());
          request.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
          request.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
          request.setObservaciones(marker.getDescription());
          request.setManchaId(marker.getManchaId());
          request.setTipoMarcadorId(marker.getTipoMarcadorId());
          request.setFechaUltimaActualizacion(new Date(marker.getTime()));
          request.setRealimentado(false);
          request.setDesactivado(marker.isDesactivado());
          request.setSharableFriend(marker.isSharableFriend());
          request.setSharableGroup(marker.isSharableGroup());
          request.setSharableCode(marker.isSharableCode());
          request.setFavorito(marker.isFavorito());
          // With no pending temp files, every one of the coto's own markers is sent in this step.
          if (fileMobileTempArrayWithoutId != null && !fileMobileTempArrayWithoutId.isEmpty()) {
            boolean hasPhotos = false;
            for (FileMobileTemp fileMobileTemp : fileMobileTempArrayWithoutId) {
              // One matching file is enough: the marker is flagged in the DB, the scan stops, and
              // the marker is held back for step 2.
              if (fileMobileTemp.getMarkerId() == marker.getMarkerId()) {
                hasPhotos = true;
                markersDB.updateHasPhotosMarker(context, marker.getMarkerId(), true);
                break;
              }
            }
            if (!hasPhotos) {
              requests.add(request);
            }
          } else {
            requests.add(request);
          }
        }
      }
    }
    return requests;
  }

  /**
   * Serializes the coto's temp files for step 3 and, as a side effect, stores their count in
   * photosSize, which the caller must read under the same lock. When the helper is missing, the
   * list is empty, so the JSON is an empty array and the count is 0.
   */
  private String buildFileMobilesTemp(int index, long cotoId) {
    ArrayList<FileMobileTemp> fileMobileTempArray = null;
    if (fileMobileTempDB == null) {
      fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
    }

    FileMobileTempDbHelper fileMobileTempDBAux = fileMobileTempDB;
    if (fileMobileTempDBAux != null) {
      fileMobileTempArray = fileMobileTempDB.getFilesMobileTempByCotoId(context, true, cotoId);
    } else {
      fileMobileTempArray = new ArrayList<>();
    }

    photosSize.set(fileMobileTempArray.size());

    Gson gson = APIManager.getJSONRequest();
    APIManager.getJSONResponse();
    return gson.toJson(fileMobileTempArray);
  }

  /**
   * Shown only when the app's notifications are enabled. All four notification builders use id
   * 1234568, so each new notification replaces the one this worker showed before.
   */
  private void pushNotificationSaveLinde(String cotoName) {
    if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
      String title = "";
      if (cotoName != null) {
        title = context.getResources().getString(R.string.sent_notification_title_linde_coto_saved, cotoName);
      } else {
        title = context.getResources().getString(R.string.sent_notification_title_linde_saved);
      }
      String channelId = context.getString(R.string.channel_id_notifications_lindes_terminadas);
      Notification notification = new NotificationCompat.Builder(context, channelId)
              .setSmallIcon(R.drawable.logo_notification)
              .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
              .setWhen(System.currentTimeMillis())
              .setContentTitle(title)
              .setShowWhen(false)
              .setOnlyAlertOnce(true)
              .setCategory(NotificationCompat.CATEGORY_PROGRESS)
              .build();
      NotificacionUtil.createNotificationChannel(context, channelId).notify(1234568, notification);
    }
  }

  /**
   * Plural title used when more than one boundary was sent and every slot ended as sent.
   */
  private void pushNotificationSaveLindes() {
    if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
      String title = context.getResources().getString(R.string.sent_notification_title_lindes_saved);
      String channelId = context.getString(R.string.channel_id_notifications_lindes_terminadas);
      Notification notification = new NotificationCompat.Builder(context, channelId)
              .setSmallIcon(R.drawable.logo_notification)
              .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
              .setWhen(System.currentTimeMillis())
              .setContentTitle(title)
              .setShowWhen(false)
              .setOnlyAlertOnce(true)
              .setCategory(NotificationCompat.CATEGORY_PROGRESS)
              .build();
      NotificacionUtil.createNotificationChannel(context, channelId).notify(1234568, notification);
    }
  }

  /**
   * Title names the coto when a name is given, otherwise a generic one is used.
   */
  private void pushNotificationDeleteLinde(String cotoName) {
    if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
      String title = "";
      if (cotoName != null) {
        title = context.getResources().getString(R.string.sent_notification_title_linde_coto_deleted, cotoName);
      } else {
        title = context.getResources().getString(R.string.sent_notification_title_linde_deleted);
      }
      String channelId = context.getString(R.string.channel_id_notifications_lindes_terminadas);
      Notification notification = new NotificationCompat.Builder(context, channelId)
              .setSmallIcon(R.drawable.logo_notification)
              .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
              .setWhen(System.currentTimeMillis())
              .setContentTitle(title)
              .setShowWhen(false)
              .setOnlyAlertOnce(true)
              .setCategory(NotificationCompat.CATEGORY_PROGRESS)
              .build();
      NotificacionUtil.createNotificationChannel(context, channelId).notify(1234568, notification);
    }
  }

  /**
   * Plural title used when several deletes were queued and a success emptied the list.
   */
  private void pushNotificationDeleteLindes() {
    if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
      String title = context.getResources().getString(R.string.sent_notification_title_lindes_deleted);
      String channelId = context.getString(R.string.channel_id_notifications_lindes_terminadas);
      Notification notification = new NotificationCompat.Builder(context, channelId)
              .setSmallIcon(R.drawable.logo_notification)
              .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
              .setWhen(System.currentTimeMillis())
              .setContentTitle(title)
              .setShowWhen(false)
              .setOnlyAlertOnce(true)
              .setCategory(NotificationCompat.CATEGORY_PROGRESS)
              .build();
      NotificacionUtil.createNotificationChannel(context, channelId).notify(1234568, notification);
    }
  }

  /**
   * Builds the one-time request that schedules this worker: it waits for any connected network,
   * carries the tag SEND_BOUNDARIES and empty input data, and backs off linearly when doWork
   * returns retry.
   */
  public static OneTimeWorkRequest getOneTimeWorkRequest(Context context) {
    final Constraints.Builder contraintsBuilder = new Constraints.Builder();
    contraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);

    final Data.Builder dataBuilder = new Data.Builder();

    OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SendBoundariesWorker.class)
            .addTag("SEND_BOUNDARIES")
            .setBackoffCriteria(BackoffPolicy.LINEAR, 18000000L, TimeUnit.MILLISECONDS)
            .setInputData(dataBuilder.build())
            .setConstraints(contraintsBuilder.build())
            .build();

    return request;
  }
}
