/*
 * Uploads locally saved boundary polygons and their markers and photos to the server for each
 * pending area, and asks the server to delete boundaries queued for removal. Each upload is a
 * chain of up to four requests: boundary points, then plain markers, then markers with photos,
 * then the photo files. After each step it records a progress state (0 to 3) in a shared cache
 * keyed by cotoId, so a later run resumes at the step it reached. A per-boundary status array
 * gathers the outcomes, and when no boundary is pending the service broadcasts the result and
 * stops. A failure that ends the run also sets an alarm that restarts the service five minutes
 * later.
 */
package com.weldarel.dianary.Managers.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;

import androidx.core.app.JobIntentService;
import androidx.core.app.MyJobIntentService;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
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

public class SendBoundaryService extends MyJobIntentService {

	private final String TAG = "SendBoundaryService";

	/**
	 * Fetched through getInstance at the start of every doQueuedWork; many call sites check these
	 * helpers for null before using them.
	 */
	private CurrentBoundaryDbHelper currentBoundaryDB;
	private BoundaryDbHelper boundaryDB;
	private MapPointsDbHelper mapPointsDB;
	private MarkersDbHelper markersDB;
	private FileMobileTempDbHelper fileMobileTempDB;
	private FileMobileDbHelper fileMobileDB;

	/**
	 * Shrinks as deletions succeed (see deleteBoundary), so reaching size 0 means the last queued
	 * deletion of the batch has finished.
	 */
	private ArrayList<CurrentBoundary> currentBoundariesToDelete;
	/**
	 * An index into this list is the position used by every send step and is also the slot in
	 * currentBoundariesStatus.
	 */
	private ArrayList<CurrentBoundary> currentBoundariesToSend;
	/**
	 * Copy taken at load time so that positions given to deleteBoundary keep pointing at the same
	 * entries while currentBoundariesToDelete loses items.
	 */
	private ArrayList<CurrentBoundary> queuedBoundariesToDelete;

	// Per boundary: 0 = not sent yet, 1 = sent OK, 2 = sent KO
	private int[] currentBoundariesStatus;

	/**
	 * Holds the per-coto progress state that lets an interrupted upload resume; each entry is
	 * looked up by building a ToSendBoundaryState from the cotoId.
	 */
	private CacheUtils.ListCache<ToSendBoundaryState> toSendBoundariesCache;

	/**
	 * Set in onCreate and cleared in onDestroy; doQueuedWork() reads it to decide whether an empty run must
	 * stop the service.
	 */
	public static boolean RUNNING;

	/**
	 * 300000 ms, which is five minutes between a failed run and the restart alarm.
	 */
	private final long DELAY_BETWEEN_RETRIES = 300000L;
	/**
	 * Spacing between queued requests: item i is posted after i * 10000 ms, so the third boundary
	 * (i = 2) starts 20 s after the first.
	 */
	private final long TIEMPO_ESPERA_ENTRE_PETICIONES = 10000L;

	/**
	 * Shared between buildFileMobilesTemp, which writes it, and sendPhotos, which reads it inside
	 * the same synchronized block.
	 */
	private int photosSize;

	private Controlador controlador;
	private APIManager apiManager;
	private DataManager dataManager;

	/**
	 * Uses job id 203, which is the same number used as the request code of the retry
	 * PendingIntent in sentKOCallback.
	 */
	public static void enqueueWork(Context context, Intent intent) {
		JobIntentService.enqueueWork(context, SendBoundaryService.class, 203, intent);
	}

	/**
	 * Reloads the helpers and both pending lists on each run, returns early when there is nothing
	 * to do, and otherwise sizes the status array and starts sendRequest.
	 */
	@Override
	public final void doQueuedWork() {
		currentBoundaryDB = CurrentBoundaryDbHelper.getInstance(this);
		boundaryDB = BoundaryDbHelper.getInstance(this);
		mapPointsDB = MapPointsDbHelper.getInstance(this);
		markersDB = MarkersDbHelper.getInstance(this);
		fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);
		fileMobileDB = FileMobileDbHelper.getInstance(this);
		controlador = Controlador.getInstance();
		apiManager = controlador.getApiManager();
		dataManager = controlador.getDataManager();


		if (currentBoundaryDB != null){
			currentBoundariesToDelete = currentBoundaryDB.getCurrentBoundariesToDelete(this);
			currentBoundariesToSend = currentBoundaryDB.getCurrentBoundariesToSend(this);
			if (currentBoundariesToDelete != null) queuedBoundariesToDelete = new ArrayList<>(currentBoundariesToDelete);
		}

		toSendBoundariesCache = controlador.cacheUtils.cacheToSendBoundaryStates;


		// With nothing to delete or send, the service stops only when onCreate has set RUNNING,
		// and the broadcast then reports success as false.
		if ((currentBoundariesToDelete == null || currentBoundariesToDelete.size() <= 0)
				&& (currentBoundariesToSend == null || currentBoundariesToSend.size() <= 0)
		){
			if (RUNNING){
				stopServiceAndBroadcast(false);
			}
			return;
		}

		// One slot per boundary to send, each starting at 0 by Java array default. Deletions are
		// not tracked here, so they never decide when the service stops.
		currentBoundariesStatus = new int[currentBoundariesToSend.size()];
		sendRequest();
	}

	/**
	 * Sends an in-process local broadcast carrying the finished flag and the success value, then
	 * stops the service.
	 */
	private void stopServiceAndBroadcast(boolean success){
		Intent i = new Intent("com.weldarel.dianary.Managers.services.SCHEDULE_SERVICE_FINISHED");
		i.putExtra("BOUNDARIES_SERVICE_FINISHED", true);
		i.putExtra("SERVICE_FINISHED_SUCCESS", success);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		stopSelf();
	}

	/**
	 * Has three outcomes. When online and logged in, it schedules all deletions and sends. When
	 * online with remember-me enabled, it logs in again and then schedules them. Otherwise every
	 * boundary is marked failed, a retry is set, and the service stops.
	 */
	private void sendRequest() {
		boolean isOnlineAndServerUp = controlador.isOnlineAndServerUp(this);

		if (isOnlineAndServerUp) {
			if (apiManager.isLoggedIn()){

				// Deletions and sends each start their own stagger from zero, so deletion i and
				// send i are posted with the same delay and may overlap.
				for (int i = 0; i < currentBoundariesToDelete.size(); i++) {
					final int position = i;
					Runnable sendingBoundary = new Runnable() {
						@Override
						public void run() {
							// Read from the fixed-size copy, so every deletion in the batch sees
							// the same answer even after earlier ones have finished.
							boolean moreThanOneToDelete = queuedBoundariesToDelete.size() > 1;
							deleteBoundary(position, moreThanOneToDelete);
						}
					};

					// Each item gets its own Handler on a newly created looper; the postDelayed
					// delay, not queue order, sets the spacing between requests.
					Looper looper = SharedHelpers.newLooper("SendBoundaryServiceDeleteLoop", Process.THREAD_PRIORITY_BACKGROUND);
					Handler h = new Handler(looper);
					if (i != 0) h.postDelayed(sendingBoundary, TIEMPO_ESPERA_ENTRE_PETICIONES * i);
					else h.post(sendingBoundary);
				}

				// Positions here match currentBoundariesStatus slots, and each runnable starts the
				// resumable chain in sendBoundary(int).
				for (int i = 0; i < currentBoundariesToSend.size(); i++) {

					final int position = i;
					Runnable sendingBoundary = new Runnable() {
						@Override
						public void run() {
							sendBoundary(position);
						}
					};

					Looper looper = SharedHelpers.newLooper("SendBoundaryServiceSendLoop", Process.THREAD_PRIORITY_BACKGROUND);
					Handler h = new Handler(looper);
					if (i != 0) h.postDelayed(sendingBoundary, TIEMPO_ESPERA_ENTRE_PETICIONES * i);
					else h.post(sendingBoundary);
				}
			} else if (dataManager.rememberMeActivado(this)){
				// On a successful login it stores the session and the login date before
				// scheduling, so the requests below run with the refreshed session.
				controlador.reLogin(this, new Controlador.ControladorLoginCallback() {
					@Override
					public void onLoginOk(SessionObject sessionObject) {

						DianaryFirebaseAuthUtil.getInstance().signIn();
						dataManager.persistirLoginSessionObject(SendBoundaryService.this, sessionObject);
						dataManager.setLastLoginDate(SendBoundaryService.this, new Date());

						// Same scheduling as the logged-in branch above, now run from the login
						// callback.
						for (int i = 0; i < currentBoundariesToDelete.size(); i++) {
							final int position = i;
							Runnable sendingBoundary = new Runnable() {
								@Override
								public void run() {
									boolean moreThanOneToDelete = queuedBoundariesToDelete.size() > 1;
									deleteBoundary(position, moreThanOneToDelete);
								}
							};

							Looper looper = SharedHelpers.newLooper("SendBoundaryServiceDeleteLoop", Process.THREAD_PRIORITY_BACKGROUND);
							Handler h = new Handler(looper);
							if (i != 0) h.postDelayed(sendingBoundary, TIEMPO_ESPERA_ENTRE_PETICIONES * i);
							else h.post(sendingBoundary);
						}

						for (int i = 0; i < currentBoundariesToSend.size(); i++) {

							final int position = i;
							Runnable sendingBoundary = new Runnable() {
								@Override
								public void run() {
									sendBoundary(position);
								}
							};

							Looper looper = SharedHelpers.newLooper("SendBoundaryServiceSendLoop", Process.THREAD_PRIORITY_BACKGROUND);
							Handler h = new Handler(looper);
							if (i != 0) h.postDelayed(sendingBoundary, TIEMPO_ESPERA_ENTRE_PETICIONES * i);
							else h.post(sendingBoundary);
						}
					}

					@Override
					public void onError(Exception e) {
						// A failed login fails every boundary. sentKOCallback sets the retry alarm
						// but does not stop the service in this case, so the stop is done here.
						sentKOCallback(e, -1230240);
						stopServiceAndBroadcast(false);
					}
				});
			} else {
				// Without stored credentials nothing can be sent; all boundaries fail, a retry is
				// set, and the service stops.
				sentKOCallback(new Exception("Remember me disabled."), -1230240);
				stopServiceAndBroadcast(false);
			}
		} else {
			// Offline or server down: every slot is marked failed, and the retry alarm gives the
			// next attempt five minutes later.
			sentKOCallback(new Exception("Modo offline."), -1230240);
			stopServiceAndBroadcast(false);
		}
	}

	/**
	 * Marks the slot as sent and clears the coto's markers, temp files, current-boundary record
	 * and progress cache. It then stores the uploaded boundary on the cached coto, and stops the
	 * service once no slot is still 0.
	 */
	private void sentOKCallback(String msg, int position, boolean keepBoundary){
		// A reached photo limit only records a non-fatal event; the boundary is still treated as
		// fully sent.
		if (keepBoundary){
			SharedHelpers.recordNonFatal("L\u00edmite de almacenamiento de fotos alcanzado", FirebaseCrashlytics.getInstance());
		}

		this.currentBoundariesStatus[position] = 1;

		cleanDB(position);

		toSendBoundariesCache.remove(this, new ToSendBoundaryState((currentBoundariesToSend.get(position).getCotoId())));
		// Must run before cleanBoundaryPoints below, which deletes the very points this JSON is
		// built from; in the reverse order the cached coto would get an empty boundary.
		ArrayList<double[]> linde = this.getLindeJSON(currentBoundariesToSend.get(position).getCotoId());
		Coto coto = dataManager.recuperarCotoFavoritosCazador(this, currentBoundariesToSend.get(position).getCotoId());
		if (coto != null){
			coto.setAddLinde(true);
			coto.setHasLinde(true);
			coto.setLinde(APIManager.getJSONRequest().toJson(linde));
			controlador.cacheUtils.cacheCotosCazador.modify(this, coto, coto);
		}

		if (boundaryDB != null) boundaryDB.cleanBoundaryPoints(this, currentBoundariesToSend.get(position).getCotoId());

		boolean todosOk = true;
		boolean noMas = true;
		for (int state : currentBoundariesStatus) {
			if (state == 2) {
				todosOk = false;
			}
			if (state == 0){
				noMas = false;
			}
		}
		if (todosOk && noMas) {
			// A run with a single boundary gets a notification naming the coto, or the generic
			// text when the coto is not in the favourites cache.
			if (this.currentBoundariesStatus.length == 1){
				if (coto != null) pushNotificationSaveLinde(coto.getNombre());
				else pushNotificationSaveLinde(null);
			} else {
				pushNotificationSaveLindes();
			}
			stopServiceAndBroadcast(true);
		} else if (noMas){
			stopServiceAndBroadcast(false);
		}
	}

	// position -1230240 marks every boundary as failed
	private void sentKOCallback(Exception exception, int position){
		// Every failure is reported to Crashlytics. Authentication or security exceptions also
		// mark the session as logged in incorrectly.
		FirebaseCrashlytics.getInstance().recordException(exception);

		if (exception instanceof AuthenticationException || exception instanceof SecurityException){
			apiManager.loggedIncorrectly(this);
		}

		if (position == -1230240){
			for (int i = 0; i < this.currentBoundariesStatus.length; i++) {
				this.currentBoundariesStatus[i] = 2;
			}
		} else {
			this.currentBoundariesStatus[position] = 2;
		}

		// Sets a wakeup alarm on elapsed realtime, five minutes ahead, that restarts this service.
		// Android 12 (S) and later require a mutability flag, hence FLAG_IMMUTABLE there. This
		// branch does not stop the service itself; its callers do.
		if (position == -1230240){
			AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			if (alarmManager != null) {
				Intent intentToService = new Intent(this, SendBoundaryService.class);
				final PendingIntent pendingIntentToService;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
					pendingIntentToService = PendingIntent.getService(this, 203, intentToService, PendingIntent.FLAG_IMMUTABLE);
				} else {
					pendingIntentToService = PendingIntent.getService(this, 203, intentToService, 0);
				}

				alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
						SystemClock.elapsedRealtime() + DELAY_BETWEEN_RETRIES,
						pendingIntentToService);
			}
		} else {
			// For a single failed boundary the retry alarm is set, and the service stops reporting
			// failure, only once no boundary is still pending (no status 0), so a failure early in
			// the run does not schedule a restart while later boundaries are still queued.
			boolean todosNegativos = true;

			for (int state : this.currentBoundariesStatus) {
				if (state == 0) {
					todosNegativos = false;
				}
			}

			if (todosNegativos) {
				AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				if (alarmManager != null) {
					Intent intentToService = new Intent(this, SendBoundaryService.class);
					final PendingIntent pendingIntentToService;

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						pendingIntentToService = PendingIntent.getService(this, 203, intentToService, PendingIntent.FLAG_IMMUTABLE);
					} else {
						pendingIntentToService = PendingIntent.getService(this, 203, intentToService, 0);
					}

					alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
							SystemClock.elapsedRealtime() + DELAY_BETWEEN_RETRIES,
							pendingIntentToService);
				}
				stopServiceAndBroadcast(false);
			}
		}
	}

	/**
	 * Deletes by cotoId the local markers, the temp photo records and the current-boundary entry
	 * stored under the value 2; sentOKCallback calls it once a boundary has been fully uploaded.
	 */
	public void cleanDB(int position){
		long cotoId = currentBoundariesToSend.get(position).getCotoId();

		if (this.markersDB != null) this.markersDB.cleanMarkersByCotoId(this, cotoId);
		if (this.fileMobileTempDB != null) this.fileMobileTempDB.cleanFileMobilesTempByCotoId(this, cotoId);
		if (currentBoundaryDB != null) currentBoundaryDB.removeCurrentBoundary(this, cotoId, 2);
	}

	/**
	 * Runs the deletion on yet another new looper. Outcomes only touch local data, notifications
	 * and Crashlytics, never currentBoundariesStatus, so a failed deletion sets no retry alarm and
	 * does not stop the service.
	 */
	private void deleteBoundary(int position, boolean moreThanOneToDelete){

		Runnable deletingBoundary = new Runnable() {
			@Override
			public void run() {
				// Indexed in the fixed copy because currentBoundariesToDelete may already have
				// lost earlier entries.
				final long cotoId = queuedBoundariesToDelete.get(position).getCotoId();

				APIManager.getJSONRequest();
				APIManager.getJSONResponse();

				controlador.getApiManager().deleteBoundary(SendBoundaryService.this,
						dataManager.recuperarPerfilCazador(SendBoundaryService.this).getCazadorId(),
						cotoId, new RespuestaGenericaCallback() {
					@Override
					public void onRespuesta(MensajeGenericoRespuesta respuesta) {
						// Status 0 is the only reply treated as success; on it the coto's local
						// points, map points and queued-deletion record are all removed.
						if (respuesta.getStatus() == 0){

							if (boundaryDB != null) boundaryDB.cleanBoundaryPoints(SendBoundaryService.this, cotoId);
							if (mapPointsDB != null) mapPointsDB.removeMapPointsByCotoId(SendBoundaryService.this, cotoId, 0L, 0L, 0L, true, false, false);

							if (currentBoundaryDB != null) {
								// The record is read and removed with the same value 5 it was
								// queued under. Removal from the live list depends on
								// CurrentBoundary's equals, and that list reaching empty triggers
								// the batch notification.
								CurrentBoundary currentBoundary = currentBoundaryDB.getCurrentBoundary(SendBoundaryService.this, cotoId, 5);
								if (currentBoundary != null){
									if (currentBoundariesToDelete != null) currentBoundariesToDelete.remove(currentBoundary);
									currentBoundaryDB.removeCurrentBoundary(SendBoundaryService.this, cotoId, 5);
								}
							}
							Coto coto = dataManager.recuperarCotoFavoritosCazador(SendBoundaryService.this, cotoId);
							if (coto != null){
								// The cached coto is updated to show no boundary, so screens
								// reading the cache stop drawing the deleted polygon.
								coto.setAddLinde(true);
								coto.setHasLinde(false);
								coto.setLinde(null);
								controlador.cacheUtils.cacheCotosCazador.modify(SendBoundaryService.this, coto, coto);
							}

							// Example: with three deletions queued, the batch notification appears
							// only when the third success empties the list. If any deletion fails
							// the list never empties and no batch notification is shown. A single
							// deletion gets the named notification.
							if (moreThanOneToDelete && currentBoundariesToDelete != null && currentBoundariesToDelete.size() == 0){
								pushNotificationDeleteLindes();
							} else if (!moreThanOneToDelete){
								if (coto != null && coto.getNombre() != null){
									pushNotificationDeleteLinde(coto.getNombre());
								} else {
									pushNotificationDeleteLinde(null);
								}
							}

						} else {
							SharedHelpers.recordNonFatal("No se ha podido eliminar la linde de un coto", FirebaseCrashlytics.getInstance());
						}
					}

					@Override
					public void onError(Exception e) {
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				});

			}
		};

		Looper looper = SharedHelpers.newLooper("SendBoundaryServiceDelete", Process.THREAD_PRIORITY_BACKGROUND);
		Handler h = new Handler(looper);
		h.post(deletingBoundary);
	}

	/**
	 * Resumes the chain from the cached state: a missing entry or 0 sends the points, 1 sends
	 * plain markers, 2 sends markers with photos, 3 sends the photos. A state of 2 left by an
	 * earlier run therefore skips the first two requests.
	 */
	private void sendBoundary(final int position) {
		Looper looper = SharedHelpers.newLooper("SendBoundaryServiceSend", Process.THREAD_PRIORITY_BACKGROUND);
		Handler h = new Handler(looper);
		h.post(new Runnable() {
			@Override
			public void run() {
				final long cotoId = currentBoundariesToSend.get(position).getCotoId();
				final ToSendBoundaryState state = toSendBoundariesCache.get(SendBoundaryService.this, new ToSendBoundaryState(currentBoundariesToSend.get(position).getCotoId()));

				// Marks the markers that have pending photos
				buildMarkersWithoutPhoto(position);

				if (state == null){
					// First attempt for this coto: the state is stored in the cache before any
					// request, so a crash mid-request still resumes at step 0.
					final ToSendBoundaryState newToSendState = new ToSendBoundaryState(cotoId);
					newToSendState.setState(0);
					toSendBoundariesCache.add(SendBoundaryService.this, newToSendState);
					sendBoundary(position, newToSendState);
				} else if (state.getState() == 0){
					sendBoundary(position, state);
				} else if (state.getState() == 1){
					sendMarkersWithoutPhotos(position, state);
				} else if (state.getState() == 2){
					sendMarkersWithPhotos(position, state);
				} else if (state.getState() == 3){
					sendPhotos(position, state, cotoId);
				}
			}
		});
	}

	/**
	 * Sends the sorted points. An empty set fails the slot with no request. On status 0 it stores
	 * state 1 and continues straight into the marker step from inside the callback.
	 */
	private void sendBoundary(final int position, final ToSendBoundaryState state) {
		final long cotoId = currentBoundariesToSend.get(position).getCotoId();

		ArrayList<double[]> linde = this.getLindeJSON(cotoId);

		APIManager.getJSONRequest();
		APIManager.getJSONResponse();

		if (linde != null && !linde.isEmpty()) {
			controlador.getApiManager().sendBoundary(this,
					dataManager.recuperarPerfilCazador(this).getCazadorId(),
					cotoId, linde, new RespuestaGenericaCallback() {
				@Override
				public void onRespuesta(MensajeGenericoRespuesta respuesta) {
					int status = respuesta.getStatus();

					if (status == 0){

						state.setState(1);
						toSendBoundariesCache.modify(SendBoundaryService.this, state, state);

						sendMarkersWithoutPhotos(position, state);
					} else {
						sentKOCallback(new Exception("Bad status from server: " + respuesta.getStatus()), position);
					}
				}

				@Override
				public void onError(Exception e) {
					sentKOCallback(e, position);
				}
			});
		} else {
			this.sentKOCallback(new Exception("Linde is null: "), position);
		}
	}

	/**
	 * Sends markers that have no pending photo. When there are none, it stores state 2 and moves
	 * on without a request.
	 */
	private void sendMarkersWithoutPhotos(final int position, final ToSendBoundaryState state) {

		Gson gson2 = APIManager.getJSONRequest();
		APIManager.getJSONResponse();

		long cotoId = currentBoundariesToSend.get(position).getCotoId();

		List<MarcadorJSON> markers = buildMarkersWithoutPhoto(position);

		// An empty list also comes back when a helper is null, which here counts as having nothing
		// to send.
		if (markers.size() > 0) {
			apiManager.sendMarkersCoto(SendBoundaryService.this, dataManager.recuperarPerfilCazador(SendBoundaryService.this).getCazadorId(),
					cotoId, gson2.toJson(markers),
					new RespuestaGenericaCallback() {
						@Override
						public void onRespuesta(MensajeGenericoRespuesta respuesta) {
							int status = respuesta.getStatus();
							if (status == 0){
								state.setState(2);
								toSendBoundariesCache.modify(SendBoundaryService.this, state, state);

								sendMarkersWithPhotos(position, state);
							} else {
								sentKOCallback(new Exception("Bad status from server: " + respuesta.getStatus()), position);
							}
						}

						// An error marks the position as failed, as in the other steps.
						@Override
						public void onError(Exception e) {
							sentKOCallback(e, position);
						}
					});
		} else {
			state.setState(2);
			toSendBoundariesCache.modify(SendBoundaryService.this, state, state);

			sendMarkersWithPhotos(position, state);
		}
	}

	/**
	 * Builds JSON for markers that have no temp photo and sets the has-photos flag on those that
	 * do. Example: markers A and B with a temp file for B returns [A] and flags B. Each marker
	 * scans the whole temp list.
	 */
	private List<MarcadorJSON> buildMarkersWithoutPhoto(int position){
		long cotoId = currentBoundariesToSend.get(position).getCotoId();

		final ArrayList<MarcadorJSON> marcadores = new ArrayList<>();

		if (fileMobileTempDB == null || markersDB == null){
			return marcadores;
		} else {
			ArrayList<FileMobileTemp> fileMobilesTemp = fileMobileTempDB.getFilesMobileTempByCotoId(this, false, cotoId);
			ArrayList<Marker> markers = markersDB.getMarkersByCotoId(this, cotoId);

			if (markers != null && markers.size() > 0){

				for (Marker marker : markers) {

					MarcadorJSON nuevoMarcador = new MarcadorJSON();
					nuevoMarcador.setMarcadorIdGenerated(marker.getMarkerId());
					nuevoMarcador.setAltitud((float) marker.getAltitude());
					nuevoMarcador.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
					nuevoMarcador.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
					nuevoMarcador.setObservaciones(marker.getDescription());
					nuevoMarcador.setManchaId(marker.getManchaId());
					nuevoMarcador.setTipoMarcadorId(marker.getTipoMarcadorId());
					nuevoMarcador.setFechaUltimaActualizacion(new Date(marker.getTime()));
					nuevoMarcador.setRealimentado(false);
					nuevoMarcador.setDesactivado(marker.isDesactivado());

					nuevoMarcador.setSharableFriend(marker.isSharableFriend());
					nuevoMarcador.setSharableGroup(marker.isSharableGroup());
					nuevoMarcador.setSharableCode(marker.isSharableCode());
					nuevoMarcador.setFavorito(marker.isFavorito());

					// With no temp photos at all, every marker counts as photo-free.
					if (fileMobilesTemp != null && !fileMobilesTemp.isEmpty()){
						boolean found = false;
						for (FileMobileTemp fileMobileTemp : fileMobilesTemp){
							if (fileMobileTemp.getMarkerId() == marker.getMarkerId()){
								found = true;
								break;
							}
						}

						if (!found){
							marcadores.add(nuevoMarcador);
						} else {
							markersDB.updateHasPhotosMarker(this, marker.getMarkerId(), true);
						}
					} else {
						marcadores.add(nuevoMarcador);
					}
				}
			}
		}
		return marcadores;
	}

	/**
	 * Collects every marker flagged as having photos. Unlike the plain builder it sends markerId
	 * and marcadorId, not marcadorIdGenerated.
	 */
	private List<MarcadorMultimediaJSON> buildMarkersWithPhoto(int position, final ToSendBoundaryState state){

		long cotoId = currentBoundariesToSend.get(position).getCotoId();

		final ArrayList<MarcadorMultimediaJSON> marcadores = new ArrayList<>();

		if (markersDB == null){
			return marcadores;
		} else {

			List<Marker> markersWithPhotos = markersDB.getMarkersByCotoIdWithPhotos(this, cotoId);

			if (markersWithPhotos != null && !markersWithPhotos.isEmpty()) {

				for (Marker marker : markersWithPhotos) {

					MarcadorMultimediaJSON nuevoMarcador = new MarcadorMultimediaJSON();
					nuevoMarcador.setAltitud((float) marker.getAltitude());
					nuevoMarcador.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
					nuevoMarcador.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
					nuevoMarcador.setObservaciones(marker.getDescription());
					nuevoMarcador.setManchaId(marker.getManchaId());
					nuevoMarcador.setTipoMarcadorId(marker.getTipoMarcadorId());
					nuevoMarcador.setFechaUltimaActualizacion(new Date(marker.getTime()));
					nuevoMarcador.setRealimentado(false);
					nuevoMarcador.setDesactivado(marker.isDesactivado());

					nuevoMarcador.setSharableFriend(marker.isSharableFriend());
					nuevoMarcador.setSharableGroup(marker.isSharableGroup());
					nuevoMarcador.setSharableCode(marker.isSharableCode());
					nuevoMarcador.setFavorito(marker.isFavorito());

					nuevoMarcador.setMarkerId(marker.getMarkerId());
					nuevoMarcador.setMarcadorId(marker.getMarcadorId());

					marcadores.add(nuevoMarcador);
				}
			}


		}
		return marcadores;
	}

	/**
	 * The server must answer once per marker sent. Each accepted answer with a non-zero marcadorId
	 * is written to the state, the marker table and the temp photo records, so the photo step
	 * refers to server ids. Any count mismatch or rejected marker leaves state at 2, so the next
	 * run repeats this step.
	 */
	private void sendMarkersWithPhotos(final int position, final ToSendBoundaryState state){
		Gson gson = APIManager.getJSONRequest();
		APIManager.getJSONResponse();

		final long cotoId = currentBoundariesToSend.get(position).getCotoId();
		final List<MarcadorMultimediaJSON> markers = buildMarkersWithPhoto(position, state);
		final int markersCount = markers.size();

		if (markersCount <= 0){
			sendPhotos(position, state, cotoId);
		} else {
			apiManager.sendMarkerPhotosCoto(SendBoundaryService.this, dataManager.recuperarPerfilCazador(SendBoundaryService.this).getCazadorId(),
					cotoId, gson.toJson(markers), new RespuestaMarcadorFotosCallback() {
						@Override
						public void onRespuesta(List<RespuestaMarcadorFotosJSON> respuestas) {
							if (respuestas.size() == markersCount){

								boolean todosOk = true;

								for (RespuestaMarcadorFotosJSON respuesta : respuestas) {
									if (respuesta.getStatus() == 0L){
										long marcadorId = respuesta.getMarcadorId();
										// An accepted reply with marcadorId 0 stores no mapping
										// but does not fail the batch.
										if (marcadorId != 0){
											state.setMarcadorId(respuesta.getMarkerId(), marcadorId);
											// The cache is rewritten after each mapping, so ids
											// already received survive a later failure in the same
											// batch.
											toSendBoundariesCache.modify(SendBoundaryService.this, state, state);
											markersDB.updateMarcadorIdMarker(SendBoundaryService.this, respuesta.getMarkerId(), marcadorId);
											fileMobileTempDB.updateFileMobilesTempMarcadorIdByMarkerId(SendBoundaryService.this, respuesta.getMarkerId(), marcadorId);
										}
									} else {
										todosOk = false;
									}
								}

								if (todosOk){
									state.setState(3);
									toSendBoundariesCache.modify(SendBoundaryService.this, state, state);

									sendPhotos(position, state, cotoId);
								} else {
									sentKOCallback(new Exception("El servidor no ha recibido todos los marcadores."), position);
								}
							} else {
								sentKOCallback(new Exception("El servidor no ha recibido todos los marcadores."), position);
							}
						}

						@Override
						public void onError(Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
							// The original exception is reported first, and the slot is then
							// failed with the generic message.
							sentKOCallback(new Exception("El servidor no ha recibido todos los marcadores."), position);
						}
					});
		}
	}

	/**
	 * Sets photosSize as a side effect; sendPhotos reads it right after the call. A missing
	 * helper gives an empty list and so size 0.
	 */
	private String buildFileMobilesTemp(int position, long cotoId){
		final ArrayList<FileMobileTemp> filesMobileTemp = (fileMobileTempDB != null)? fileMobileTempDB.getFilesMobileTempByCotoId(this, true, cotoId) : new ArrayList<FileMobileTemp>();

		photosSize = filesMobileTemp.size();

		Gson gson = APIManager.getJSONRequest();
		APIManager.getJSONResponse();

		return gson.toJson(filesMobileTemp);
	}

	/**
	 * Uploads the coto's temp photos. Building the JSON and reading photosSize share one lock, so
	 * another boundary's photo step running on its own looper cannot overwrite the count in
	 * between.
	 */
	private void sendPhotos(final int position, final ToSendBoundaryState state, final long cotoId){

		Gson gson = APIManager.getJSONRequest();
		APIManager.getJSONResponse();

		final String filesMobileTemp;
		final int photosCount;
		synchronized (this) {
			filesMobileTemp = buildFileMobilesTemp(position, cotoId);
			photosCount = photosSize;
		}

		// No photos means the chain is complete and the boundary counts as sent.
		if (photosCount <= 0){
			this.sentOKCallback("No hay fotos que enviar...", position, false);
		} else {
			apiManager.sendFileMobilesMarcador(SendBoundaryService.this,
					dataManager.recuperarPerfilCazador(SendBoundaryService.this).getCazadorId(), cotoId, filesMobileTemp, new UploadDocumentacionesCallback() {
						@Override
						public void onRespuesta(ArrayList<UploadDocumentacionRespuesta> uploadDocumentacionRespuestas) {

							boolean todosOk = true;

							boolean keepBoundary = false;

							// Response 500 is the branch that turns a temp photo into a permanent
							// record when a multimediaId was returned, then removes the temp row.
							// 601 sets the app-wide limit flag. Any other code fails the batch.
							for (UploadDocumentacionRespuesta respuesta : uploadDocumentacionRespuestas) {
								if (respuesta.getResponse() == 500){
									if (fileMobileTempDB != null){
										FileMobileTemp fileMobileTemp = fileMobileTempDB.getFileMobileTempById(SendBoundaryService.this,
												true, respuesta.getFileMobileTempId());
										if (fileMobileTemp != null) {

											if (respuesta.getMultimediaId() != 0){
												if (fileMobileDB != null){
													FileMobile fileMobile = fileMobileDB.createFileMobileFromFileMobileTemp(SendBoundaryService.this, fileMobileTemp);
													fileMobile.setMultimediaId(respuesta.getMultimediaId());
													fileMobileDB.saveFileMobile(SendBoundaryService.this, fileMobile);
												}
											}

											fileMobileTempDB.removeFileMobileTempById(SendBoundaryService.this, respuesta.getFileMobileTempId());
										}
									}
								} else if (respuesta.getResponse() == 601){
									// Photo storage limit reached
									dataManager.setMultimediaLimitReached(SendBoundaryService.this, true);
									keepBoundary = true;
								} else {
									todosOk = false;
								}
							}

							// A single 601 makes the boundary succeed regardless of the others.
							// Example: three photos with replies [500, 601] goes through
							// sentOKCallback.
							if (keepBoundary) {
								sentOKCallback("L\u00edmite de almacenamiento de fotos alcanzado", position, true);
							} else if (uploadDocumentacionRespuestas.size() == photosCount) {
								if (todosOk) {
									sentOKCallback("Respuesta fotos: " + gson.toJson(uploadDocumentacionRespuestas), position, false);
								} else {
									sentKOCallback(new Exception("Ha habido alg\u00fan problema mandando las fotos."), position);
								}
							} else {
								sentKOCallback(new Exception("El servidor no ha recibido todas las fotos."), position);
							}
						}

						@Override
						public void onError(Exception e) {
							FirebaseCrashlytics.getInstance().recordException(e);
							sentKOCallback(e, position);
						}
					});
		}
	}

	/**
	 * Sorts the stored points by Boundary's natural order and turns each into a [latitude,
	 * longitude] pair. It returns an empty list, never null, when the helper is missing or the
	 * coto has no points.
	 */
	private ArrayList<double[]> getLindeJSON(long cotoId) {

		final ArrayList<double[]> linde = new ArrayList<>();
		final ArrayList<Boundary> data = (boundaryDB != null)? boundaryDB.getBoundaries(this, cotoId) : null;

		if (data != null && !data.isEmpty()){
			Collections.sort(data);
			if (data.size() > 0) {
				for (Boundary boundary : data) {
					linde.add(new double[]{boundary.getLatitude(), boundary.getLongitude()});
				}
			}
		}
		return linde;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Read by doQueuedWork to decide whether an empty run has to stop the service.
		RUNNING = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		RUNNING = false;
	}

	/**
	 * Shown only when the user allows notifications. Every notification here uses id 1234568, so
	 * each one replaces the previous one instead of stacking.
	 */
	private void pushNotificationSaveLinde(String cotoNombre){

		// The channel is created by NotificacionUtil just before posting, so the channel id from
		// resources always exists when notify runs.
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
		if (notificationManagerCompat.areNotificationsEnabled()){

			String msg;
			if (cotoNombre != null){
				msg = getResources().getString(R.string.sent_notification_title_linde_coto_saved, cotoNombre);
			} else {
				msg = getResources().getString(R.string.sent_notification_title_linde_saved);
			}

			String channelId = getString(R.string.channel_id_notifications_lindes_terminadas);

			Notification notification = new NotificationCompat.Builder(this, channelId)
					.setSmallIcon(R.drawable.logo_notification)
					.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_notification))
					.setWhen(System.currentTimeMillis())
					.setContentTitle(msg)
					.setShowWhen(false)
					.setCategory(Notification.CATEGORY_SERVICE)
					.build();

			NotificationManager notificationManager = NotificacionUtil.createNotificationChannel(this, channelId);
			notificationManager.notify(1234568, notification);
		}
	}

	/**
	 * Summary used when more than one boundary was uploaded successfully in the run.
	 */
	private void pushNotificationSaveLindes(){

		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
		if (notificationManagerCompat.areNotificationsEnabled()){

			String msg = getResources().getString(R.string.sent_notification_title_lindes_saved);

			String channelId = getString(R.string.channel_id_notifications_lindes_terminadas);

			Notification notification = new NotificationCompat.Builder(this, channelId)
					.setSmallIcon(R.drawable.logo_notification)
					.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_notification))
					.setWhen(System.currentTimeMillis())
					.setContentTitle(msg)
					.setShowWhen(false)
					.setCategory(Notification.CATEGORY_SERVICE)
					.build();

			NotificationManager notificationManager = NotificacionUtil.createNotificationChannel(this, channelId);
			notificationManager.notify(1234568, notification);
		}
	}

	/**
	 * Falls back to the generic text when the coto is missing from the cache or has no name.
	 */
	private void pushNotificationDeleteLinde(String cotoNombre){

		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
		if (notificationManagerCompat.areNotificationsEnabled()){

			String msg;
			if (cotoNombre != null){
				msg = getResources().getString(R.string.sent_notification_title_linde_coto_deleted, cotoNombre);
			} else {
				msg = getResources().getString(R.string.sent_notification_title_linde_deleted);
			}

			String channelId = getString(R.string.channel_id_notifications_lindes_terminadas);

			Notification notification = new NotificationCompat.Builder(this, channelId)
					.setSmallIcon(R.drawable.logo_notification)
					.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_notification))
					.setWhen(System.currentTimeMillis())
					.setContentTitle(msg)
					.setShowWhen(false)
					.setCategory(Notification.CATEGORY_SERVICE)
					.build();

			NotificationManager notificationManager = NotificacionUtil.createNotificationChannel(this, channelId);
			notificationManager.notify(1234568, notification);
		}
	}

	/**
	 * Shown once, when the last deletion of a batch of several succeeds.
	 */
	private void pushNotificationDeleteLindes(){

		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
		if (notificationManagerCompat.areNotificationsEnabled()){

			String msg = getResources().getString(R.string.sent_notification_title_lindes_deleted);

			String channelId = getString(R.string.channel_id_notifications_lindes_terminadas);

			Notification notification = new NotificationCompat.Builder(this, channelId)
					.setSmallIcon(R.drawable.logo_notification)
					.setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.logo_notification))
					.setWhen(System.currentTimeMillis())
					.setContentTitle(msg)
					.setShowWhen(false)
					.setCategory(Notification.CATEGORY_SERVICE)
					.build();

			NotificationManager notificationManager = NotificacionUtil.createNotificationChannel(this, channelId);
			notificationManager.notify(1234568, notification);
		}
	}
}
