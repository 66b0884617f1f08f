/*
 * Uploads locally stored markers and their photos to the server, grouping markers by coto and
 * sending each coto through three steps: markers without photos, markers with photos (whose
 * replies carry server ids), then the photo files. The current step of each coto is kept in a
 * shared cache, so a later run resumes that coto where it stopped. doWork posts one runnable per
 * coto on its own background looper, spaced ten seconds apart, then blocks and polls once a
 * second. The API callbacks record each coto's outcome in markersNewCotosStatus and set the atomic
 * flags. Those flags then decide the Result that doWork returns.
 */
package com.weldarel.dianary.Managers.workers;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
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
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.MarcadorJSON;
import com.weldarel.dianary.Managers.JSONModels.MarcadorMultimediaJSON;
import com.weldarel.dianary.Managers.JSONModels.RespuestaMarcadorFotosJSON;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.Modelo.ToSendMarkersState;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Methods run from doWork's thread, from per-coto looper threads and from API callbacks, so
 * cross-thread flags are atomics and the photo count is read under a lock.
 */
public class SendNewMarkersWorker extends Worker {
	private static final String TAG = SendNewMarkersWorker.class.getSimpleName();
	/**
	 * Key of the progress Data; updateProgress always writes 100 under it, at start, on every poll
	 * pass and on success.
	 */
	public static final String PROGRESS = "PROGRESS";
	/**
	 * Spacing in milliseconds between coto requests: the coto in slot n is posted n × 10000 ms
	 * after the loop, so slot 2 starts after 20 s.
	 */
	private static final long TIEMPO_ESPERA_ENTRE_PETICIONES = 10000;
	private static final long DELAY_BETWEEN_RETRIES = 300000;
	private final int NUMERO_MAXIMO_LOOPS = 300000;
	private Controlador controlador;
	private APIManager apiManager;
	private DataManager dataManager;
	private MarkersDbHelper markersDB;
	private FileMobileTempDbHelper fileMobileTempDB;
	private FileMobileDbHelper fileMobileDB;
	private CacheUtils.ListCache<ToSendMarkersState> toSendNewMarkersCache;
	private Context context;
	private Activity activity;
	private PerfilCazador perfilCazador;
	/**
	 * One slot per coto, in the ascending coto-id order of doWork's TreeMap: 0 pending, 1 sent, 2
	 * failed. It is allocated fresh, all 0, only when there is at least one coto, and callbacks on
	 * other threads write it.
	 */
	private int[] markersNewCotosStatus;
	/**
	 * running rejects a second doWork while one is active, completed ends the poll loop, and
	 * success with retryRequired selects the final Result.
	 */
	private AtomicBoolean running, completed, retryRequired, success;
	/**
	 * numberOfLoops counts poll passes; photosSize is the temp-file count from the latest
	 * buildFileMobilesTemp and is shared by all cotos.
	 */
	private AtomicInteger numberOfLoops, photosSize;

	/**
	 * Only the context and the flags are set here; apiManager, dataManager, the cache and the
	 * status array are filled in doWork, so the sending methods depend on doWork having run first.
	 */
	public SendNewMarkersWorker(
			@NonNull Context context,
			@NonNull WorkerParameters params) {
		super(context, params);

		this.context = context;

		running = new AtomicBoolean(false);
		completed = new AtomicBoolean(false);
		retryRequired = new AtomicBoolean(false);
		success = new AtomicBoolean(false);
		numberOfLoops = new AtomicInteger(0);
		photosSize = new AtomicInteger(0);
	}

	/**
	 * Loads the coto's temp photo rows (query flag true) and serializes them with the request
	 * Gson; if the helper cannot be obtained, an empty list is serialized. As a side effect it
	 * stores the row count in photosSize, which sendPhotos copies under its lock.
	 */
	private String buildFileMobilesTemp(int index, long cotoId) {
		List<FileMobileTemp> marcadoresFotosToUpload = null;
		if (fileMobileTempDB == null) {
			fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
		}
		if (fileMobileTempDB != null) {
			marcadoresFotosToUpload = fileMobileTempDB.getFilesMobileTempByCotoId(
					context,
					true,
					cotoId);
		} else {
			marcadoresFotosToUpload = new ArrayList<>();
		}
		photosSize.set(marcadoresFotosToUpload.size());
		Gson gson = APIManager.getJSONRequest();
		APIManager.getJSONResponse();
		String listaFileMobileTempString = gson.toJson(marcadoresFotosToUpload);

		return listaFileMobileTempString;
	}

	/**
	 * Maps the coto's markers that the DB has flagged as having photos into multimedia JSON,
	 * carrying both the local markerId and the server marcadorId so the reply can be matched back.
	 * An empty list means step 1 makes no request.
	 */
	private List<MarcadorMultimediaJSON> buildMarkersWithPhoto(int index, ToSendMarkersState toSendMarkersState, long cotoId) {
		List<MarcadorMultimediaJSON> marcadorMultimediaJSONList = new ArrayList<MarcadorMultimediaJSON>();

			List<Marker> mks = null;
			if (markersDB == null) {
				markersDB = MarkersDbHelper.getInstance(context);
			}
			if (markersDB != null) {
				mks = markersDB.getMarkersByCotoIdWithPhotos(context, cotoId);
			}
			if (mks != null && !mks.isEmpty()) {
				for (Marker marker : mks) {
					MarcadorMultimediaJSON marcadorMultimediaJSON = new MarcadorMultimediaJSON();
					marcadorMultimediaJSON.setAltitud((float) marker.getAltitude());
					marcadorMultimediaJSON.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
					marcadorMultimediaJSON.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
					marcadorMultimediaJSON.setObservaciones(marker.getDescription());
					marcadorMultimediaJSON.setManchaId(marker.getManchaId());
					marcadorMultimediaJSON.setTipoMarcadorId(marker.getTipoMarcadorId());
					marcadorMultimediaJSON.setFechaUltimaActualizacion(new Date(marker.getTime()));
					// Both builders always send realimentado as false.
					marcadorMultimediaJSON.setRealimentado(false);
					marcadorMultimediaJSON.setDesactivado(marker.isDesactivado());
					marcadorMultimediaJSON.setSharableFriend(marker.isSharableFriend());
					marcadorMultimediaJSON.setSharableGroup(marker.isSharableGroup());
					marcadorMultimediaJSON.setSharableCode(marker.isSharableCode());
					marcadorMultimediaJSON.setFavorito(marker.isFavorito());
					marcadorMultimediaJSON.setMarkerId(marker.getMarkerId());
					marcadorMultimediaJSON.setMarcadorId(marker.getMarcadorId());

					marcadorMultimediaJSONList.add(marcadorMultimediaJSON);
				}
			}

		return marcadorMultimediaJSONList;
	}

	/**
	 * Builds step 0's payload from all the coto's markers and leaves out any marker that matches a
	 * temp file (query flag false). For example, with markers 5 and 6 and one temp file for 6,
	 * only marker 5 is sent, and marker 6 is flagged as having photos.
	 */
	private List<MarcadorJSON> buildMarkersWithoutPhoto(int index, ToSendMarkersState toSendMarkersState, long cotoId) {
		List<MarcadorJSON> marcadorJSONList = new ArrayList<MarcadorJSON>();

			List<Marker> mks = null;
			if (markersDB == null) {
				markersDB = MarkersDbHelper.getInstance(context);
			}
			if (fileMobileTempDB == null) {
				fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
			}
			List<FileMobileTemp> filesMob = null;
			if (fileMobileTempDB != null && markersDB != null) {
				filesMob = fileMobileTempDB.getFilesMobileTempByCotoId(
						context,
						false,
						cotoId);
				mks = markersDB.getMarkersByCotoId(context, cotoId);
			}
			if (mks != null && !mks.isEmpty()) {
				for (Marker marker : mks) {
					MarcadorJSON marcadorJSON = new MarcadorJSON();
					// The local marker id goes out as marcadorIdGenerated; the multimedia payload
					// sends it as markerId instead.
					marcadorJSON.setMarcadorIdGenerated(marker.getMarkerId());
					marcadorJSON.setAltitud((float) marker.getAltitude());
					marcadorJSON.setCoordenadasLatitud(GlobalCustomUtil.formatDouble(marker.getLatLng().latitude));
					marcadorJSON.setCoordenadasLongitud(GlobalCustomUtil.formatDouble(marker.getLatLng().longitude));
					marcadorJSON.setObservaciones(marker.getDescription());
					marcadorJSON.setManchaId(marker.getManchaId());
					marcadorJSON.setTipoMarcadorId(marker.getTipoMarcadorId());
					marcadorJSON.setFechaUltimaActualizacion(new Date(marker.getTime()));
					marcadorJSON.setRealimentado(false);
					marcadorJSON.setDesactivado(marker.isDesactivado());
					marcadorJSON.setSharableFriend(marker.isSharableFriend());
					marcadorJSON.setSharableGroup(marker.isSharableGroup());
					marcadorJSON.setSharableCode(marker.isSharableCode());
					marcadorJSON.setFavorito(marker.isFavorito());

					if (filesMob != null && !filesMob.isEmpty()) {
						boolean encontrado = false;
						for (FileMobileTemp file : filesMob) {
							if (file.getMarkerId() == marker.getMarkerId()) {
								// This DB flag must be written before step 1 runs, because
								// buildMarkersWithPhoto selects markers by it; a marker with a
								// file is therefore sent only in step 1.
								markersDB.updateHasPhotosMarker(context, marker.getMarkerId(), true);
								encontrado = true;
								break;
							}
						}
						if (!encontrado) {
							marcadorJSONList.add(marcadorJSON);
						}
					} else {
						marcadorJSONList.add(marcadorJSON);
					}
				}
			}

		return marcadorJSONList;
	}

	/**
	 * Folds per-coto results: any 0 gives 0, otherwise any 2 gives 2, otherwise 1. For example,
	 * [1,2,1] gives 2, [2,0] gives 0, and an empty array gives 1.
	 */
	private int checkResults(int[] results) {
		int res = 1;
		for (int i = 0; i < results.length; i++) {
			int result = results[i];
			if (result == 0) {
				res = 0;
			}
			if (result == 2) {
				if (res == 1) {
					res = 2;
				}
			}
		}
		return res;
	}

	/**
	 * completed is set last, so when doWork's loop sees it, success and retryRequired already hold
	 * their final values.
	 */
	private void finishWorkerOnSuccess() {
		success.set(true);
		retryRequired.set(false);
		completed.set(true);
	}

	/**
	 * Builds the request that runs this worker: it needs a connected network, carries the
	 * SEND_NEW_MARKERS tag and empty input, and uses linear backoff starting at 18000000 ms (5
	 * hours) between retries.
	 */
	public static OneTimeWorkRequest getOneTimeWorkRequest(
			Context context) {
		Constraints.Builder constraintsBuilder = new Constraints.Builder();
		constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
		Data.Builder dataBuilder = new Data.Builder();

		OneTimeWorkRequest oneTimeWorkRequest =
				new OneTimeWorkRequest.Builder(SendNewMarkersWorker.class)
						.addTag("SEND_NEW_MARKERS")
						.setBackoffCriteria(
								BackoffPolicy.LINEAR,
								18000000L,
								TimeUnit.MILLISECONDS)
						.setInputData(dataBuilder.build())
						.setConstraints(constraintsBuilder.build())
						.build();
		return oneTimeWorkRequest;
	}

	/**
	 * Ends the whole run without success; the argument chooses between Result.retry and
	 * Result.failure in doWork. completed is written last, as in finishWorkerOnSuccess.
	 */
	private void onErrorStop(boolean retryRequired) {
		success.set(false);
		this.retryRequired.set(retryRequired);
		completed.set(true);
	}

	/**
	 * Starts or resumes one coto on a new background looper. The cached state value picks the
	 * step: 0 markers without photos, 1 markers with photos, 2 photos. Any other value starts no
	 * step and leaves the coto's slot at 0. The looper is ended once the step has been started.
	 */
	private void sendMarkersCoto(int index, long cotoId) {
		Looper looperMarkers = SharedHelpers.newLooper("MarkersNewCotoService", Process.THREAD_PRIORITY_BACKGROUND);
		final Handler messageMarkersHandler = new Handler(looperMarkers);
		messageMarkersHandler.post(
				new Runnable() {
					@Override
					public void run() {
						// A new state that holds only cotoId serves as the lookup key in the
						// cache.
						ToSendMarkersState foundToSendMarkersState = toSendNewMarkersCache.get(
								context,
								new ToSendMarkersState(cotoId));
						if (foundToSendMarkersState == null) {
							foundToSendMarkersState = new ToSendMarkersState(cotoId);
							foundToSendMarkersState.setState(0);
							// The new state is stored before sending, so an interrupted chain is
							// found at state 0 on the next run.
							toSendNewMarkersCache.add(context, foundToSendMarkersState);
							sendMarkersWithoutPhotos(index, foundToSendMarkersState, cotoId);
						} else {
							// Resume from the last step stored for this coto
							if (foundToSendMarkersState.getState() == 0) {
								sendMarkersWithoutPhotos(index, foundToSendMarkersState, cotoId);
							} else if (foundToSendMarkersState.getState() == 1) {
								sendMarkersWithPhotos(index, foundToSendMarkersState, cotoId);
							} else if (foundToSendMarkersState.getState() == 2) {
								sendPhotos(index, foundToSendMarkersState, cotoId);
							}
						}
						looperMarkers.quitSafely();
					}
				}
		);
	}

	/**
	 * Step 1. The reply must hold one entry per marker sent; for example, 3 sent and 2 returned
	 * fails the coto. Any entry with a nonzero status fails it too. Only when every entry is fine
	 * does the coto move to state 2 and its photos get sent.
	 */
	private void sendMarkersWithPhotos(int index, ToSendMarkersState toSendMarkersState, long cotoId) {
		final Gson gson = APIManager.getJSONRequest();
		APIManager.getJSONResponse();

		List<MarcadorMultimediaJSON> marcadorMultimediaJSONList = buildMarkersWithPhoto(
				index,
				toSendMarkersState,
				cotoId);
		// Captured here because the callback compares the reply size against this count.
		int cantMarkersWithPhoto = marcadorMultimediaJSONList.size();
		if (cantMarkersWithPhoto > 0) {
			String markersListStringWithPhoto = gson.toJson(marcadorMultimediaJSONList);
			apiManager.sendMarkerPhotosCoto(
					context,
					dataManager.recuperarPerfilCazador(context).getCazadorId(),
					cotoId,
					markersListStringWithPhoto,
					new RespuestaMarcadorFotosCallback() {

						@Override
						public void onError(Exception exception) {
							FirebaseCrashlytics.getInstance().recordException(exception);
							sentKOCallback(exception, index, cotoId);
						}

						@Override
						public void onRespuesta(
								List<RespuestaMarcadorFotosJSON> respuestaMarcadorFotosJSONList) {
							if (respuestaMarcadorFotosJSONList.size() == cantMarkersWithPhoto) {
								boolean todoOk = true;
								for (RespuestaMarcadorFotosJSON respMarcador : respuestaMarcadorFotosJSONList) {
									if (respMarcador.getStatus() == 0) {
										// An entry with status 0 and marcadorId 0 is accepted but
										// nothing is stored for it.
										if (respMarcador.getMarcadorId() != 0) {
											toSendMarkersState.setMarcadorId(
													respMarcador.getMarkerId(),
													respMarcador.getMarcadorId());
											toSendNewMarkersCache.modify(
													context,
													toSendMarkersState,
													toSendMarkersState);
											if (markersDB == null) {
												markersDB = MarkersDbHelper.getInstance(context);
											}
											if (markersDB != null) {
												markersDB.updateMarcadorIdMarker(
														context,
														respMarcador.getMarkerId(),
														respMarcador.getMarcadorId());
											}
											if (fileMobileTempDB == null) {
												fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
											}
											if (fileMobileTempDB != null) {
												// Temp photo rows get the server id before step 2,
												// so the JSON that sendPhotos builds already links
												// each photo to its server marker.
												fileMobileTempDB.updateFileMobilesTempMarcadorIdByMarkerId(
														context,
														respMarcador.getMarkerId(),
														respMarcador.getMarcadorId());
											}
										}
									} else {
										todoOk = false;
									}
								}

								if (todoOk) {
									// State 2 is persisted before the photos are sent, so a
									// resumed run does not send the markers again.
									toSendMarkersState.setState(2);
									toSendNewMarkersCache.modify(
											context,
											toSendMarkersState,
											toSendMarkersState);
									sendPhotos(index, toSendMarkersState, cotoId);
								} else {
									Exception e = new Exception("El servidor no ha recibido todos los marcadores.");
									sentKOCallback(e, index, cotoId);
								}
							} else {
								Exception e = new Exception("El servidor no ha recibido todos los marcadores.");
								sentKOCallback(e, index, cotoId);
							}
						}

					});

		} else {
			// With no markers that have photos, the coto skips straight to the photo step,
			// persisting state 2 first.
			toSendMarkersState.setState(2);
			toSendNewMarkersCache.modify(
					context,
					toSendMarkersState,
					toSendMarkersState);
			sendPhotos(index, toSendMarkersState, cotoId);
		}
	}

	/**
	 * Step 0. It sends the markers without photos; a reply status of 0 advances the coto to state
	 * 1 and chains into step 1, and any other status fails the coto with that status in the
	 * message. An empty list advances without a request.
	 */
	private void sendMarkersWithoutPhotos(int index, ToSendMarkersState toSendMarkersState, long cotoId) {
		final Gson gson = APIManager.getJSONRequest();
		APIManager.getJSONResponse();

		List<MarcadorJSON> marcadorJSONList = buildMarkersWithoutPhoto(
				index,
				toSendMarkersState,
				cotoId);
		if (marcadorJSONList.size() > 0) {
			String markersListStringWithoutPhoto = gson.toJson(marcadorJSONList);
			apiManager.sendMarkersCoto(
					context,
					dataManager.recuperarPerfilCazador(context).getCazadorId(),
					cotoId,
					markersListStringWithoutPhoto,
					new RespuestaGenericaCallback() {

						@Override
						public void onError(Exception exception) {
							sentKOCallback(exception, index, cotoId);
						}

						@Override
						public void onRespuesta(MensajeGenericoRespuesta respuesta) {
							if (respuesta.getStatus() == 0) {
								// The state is persisted before chaining, so a retry resumes at
								// step 1.
								toSendMarkersState.setState(1);
								toSendNewMarkersCache.modify(
										context,
										toSendMarkersState,
										toSendMarkersState);
								sendMarkersWithPhotos(index, toSendMarkersState, cotoId);
							} else {
								Exception e = new Exception("Bad status from server: " + respuesta.getStatus());
								sentKOCallback(e, index, cotoId);
							}
						}
					});
		} else {
			toSendMarkersState.setState(1);
			toSendNewMarkersCache.modify(
					context,
					toSendMarkersState,
					toSendMarkersState);
			sendMarkersWithPhotos(index, toSendMarkersState, cotoId);
		}
	}

	/**
	 * Step 2. photosSize is set inside buildFileMobilesTemp and shared by every coto, so it is
	 * copied in the same locked block as that call and the reply is checked against the copy. With
	 * no photos the coto counts as sent.
	 */
	private void sendPhotos(int index, ToSendMarkersState toSendMarkersState, long cotoId) {
		final Gson gson = APIManager.getJSONRequest();
		APIManager.getJSONResponse();
		final String listaFileMobileTempString;
		final int numPhotos;
		synchronized (this) {
			listaFileMobileTempString = buildFileMobilesTemp(index, cotoId);
			numPhotos = photosSize.get();
		}
		if (numPhotos > 0) {
			apiManager.sendFileMobilesMarcador(context, dataManager.recuperarPerfilCazador(context).getCazadorId(),
					cotoId, listaFileMobileTempString, new UploadDocumentacionesCallback() {

						@Override
						public void onError(Exception exception) {
							FirebaseCrashlytics.getInstance().recordException(exception);
							sentKOCallback(exception, index, cotoId);
						}

						@Override
						public void onRespuesta(
								ArrayList<UploadDocumentacionRespuesta> uploadDocumentacionRespuestaList) {
							boolean todoOk = true;
							boolean max500MBreached = false;
							for (UploadDocumentacionRespuesta resp : uploadDocumentacionRespuestaList) {
								// A 500 response counts as uploaded here: the temp row is copied
								// into a permanent file row, with its multimediaId when that id is
								// nonzero, and the temp row is then deleted.
								if (resp.getResponse() == 500) {
									if (fileMobileTempDB == null) {
										fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
									}
									if (fileMobileTempDB != null) {
										FileMobileTemp fileMobileTemp = fileMobileTempDB.getFileMobileTempById(
												context,
												true,
												resp.getFileMobileTempId());
										if (fileMobileTemp != null) {
											if (fileMobileDB == null) {
												fileMobileDB = FileMobileDbHelper.getInstance(context);
											}
											if (resp.getMultimediaId() != 0 && fileMobileDB != null) {
												FileMobile newFileMobile = fileMobileDB
														.createFileMobileFromFileMobileTemp(context, fileMobileTemp);
												newFileMobile
														.setMultimediaId(resp.getMultimediaId());
												fileMobileDB.saveFileMobile(context, newFileMobile);
											}
											fileMobileTempDB.removeFileMobileTempById(
													context,
													resp.getFileMobileTempId());
										}
									}
								} else if (resp.getResponse() == 601) {
									// 601 marks the photo storage limit; the limit flag is saved
									// through dataManager and the coto is treated as sent.
									max500MBreached = true;
									dataManager.setMultimediaLimitReached(context, true);
								} else {
									todoOk = false;
								}
							}
							// The limit branch comes before the size and status checks, so replies
							// such as [500, 601] for 4 photos still end the coto as sent.
							if (max500MBreached) {
								sentOKCallback(
										"Límite de almacenamiento de fotos alcanzado",
										index,
										cotoId,
										max500MBreached);
							} else {
								// This compares against the count copied under the lock, not the
								// shared photosSize, which another coto may have changed since.
								if (uploadDocumentacionRespuestaList.size() == numPhotos) {
									if (todoOk) {
										sentOKCallback(
												"Respuesta fotos: " + gson.toJson(uploadDocumentacionRespuestaList),
												index,
												cotoId,
												max500MBreached);
									} else {
										Exception e = new Exception("Ha habido algún problema mandando las fotos.");
										sentKOCallback(e, index, cotoId);
									}
								} else {
									Exception e = new Exception("El servidor no ha recibido todas las fotos.");
									sentKOCallback(e, index, cotoId);
								}
							}
						}
					});
		} else {
			sentOKCallback(
					"No hay fotos que enviar...",
					index,
					cotoId,
					false);
		}
	}

	/**
	 * Gate before a coto's chain starts. Being offline or the server being down stops the run with
	 * a retry. Without a session, a remembered login is tried first. Every other stop path ends
	 * with failure. These stops end the whole run, not just this coto, because onErrorStop sets
	 * completed directly instead of a status slot.
	 */
	private void sendRequest(int index, long cotoId, ArrayList<Marker> markersCoto) {
		Controlador controlador = Controlador.getInstance();
		if (controlador.isOnlineAndServerUp(context)) {
			if (apiManager.isLoggedIn()) {
				if (markersCoto != null && markersCoto.size() > 0) {
					sendMarkersCoto(index, cotoId);
				} else
					onErrorStop(false);
			} else {
				if (dataManager.rememberMeActivado(context)) {
					controlador.reLogin(
							context,
							new Controlador.ControladorLoginCallback() {
								@Override
								public void onError(Exception exception) {
									// Authentication and security errors are passed to
									// loggedIncorrectly before the run stops.
									if (exception instanceof AuthenticationException || exception instanceof SecurityException) {
										apiManager.loggedIncorrectly(context);
									}
									onErrorStop(false);
								}

								@Override
								public void onLoginOk(SessionObject sessionObject) {
									// Firebase sign-in, the new session and the login date are all
									// stored before the coto's chain starts.
									DianaryFirebaseAuthUtil.getInstance().signIn();
									dataManager.persistirLoginSessionObject(
											context,
											sessionObject);
									dataManager.setLastLoginDate(context, new Date());
									if (markersCoto != null && markersCoto.size() > 0) {
										sendMarkersCoto(index, cotoId);
									} else
										onErrorStop(false);
								}
							}
					);
				} else {
					onErrorStop(false);
				}
			}
		} else {
			onErrorStop(true);
		}
	}

	/**
	 * Records the error, logs the user out on authentication or security errors, and marks the
	 * coto failed (2). The special index marks every slot failed. Once no slot is still 0, the
	 * worker finishes with a retry request, as in sentOKCallback.
	 */
	private void sentKOCallback(Exception exception, int index, long cotoId) {
		FirebaseCrashlytics.getInstance().recordException(exception);
		if (exception instanceof AuthenticationException || exception instanceof SecurityException) {
			apiManager.loggedIncorrectly(context);
		}
		// Special index: mark every coto as failed
		if (index == -1230241) {
			for (int i = 0; i < markersNewCotosStatus.length; i++) {
				markersNewCotosStatus[i] = markersNewCotosStatus[i] = 2;
			}
		} else {
			// Sets the failed slot, then scans for any slot still 0.
			markersNewCotosStatus[index] = 2;
			// The last pending coto failing ends the run with a retry, as sentOKCallback does.
			boolean finished = true;
			for (int result : markersNewCotosStatus) {
				if (result == 0) {
					finished = false;
				}
			}
			if (finished) {
				onErrorStop(true);
			}
		}
	}

	/**
	 * Marks the slot sent, deletes the coto's uploaded rows, drops its cached state so a later run
	 * starts it at state 0, and posts a notification. It then scans all slots: [1,1] finishes with
	 * success, [1,2] finishes with retry, and any 0 keeps the run waiting.
	 */
	private void sentOKCallback(String message, int index, long cotoId, boolean max500MBreached) {
		if (max500MBreached) {
			SharedHelpers.recordNonFatal("Límite de almacenamiento de fotos alcanzado", FirebaseCrashlytics.getInstance());
		}
		markersNewCotosStatus[index] = 1;
		// Local rows are cleaned before the cached state is removed.
		cleanDB(index, cotoId);
		toSendNewMarkersCache.remove(context, new ToSendMarkersState(cotoId));
		pushNotification(cotoId);

		boolean todosOkFinal = true;
		boolean finished = true;
		for (int result : markersNewCotosStatus) {
			if (result == 2) {
				todosOkFinal = false;
			}
			if (result == 0) {
				finished = false;
			}
		}
		if (todosOkFinal && finished) {
			finishWorkerOnSuccess();
		} else if (finished) {
			onErrorStop(true);
		}
	}

	private void updateProgress() {
		Data.Builder dataPercent = null;
		dataPercent = new Data.Builder();
		dataPercent.putInt(PROGRESS, 100);
		setProgressAsync(dataPercent.build());
	}

	/**
	 * Uses the coto's name when it is among the user's favourite cotos, otherwise a generic title.
	 */
	private void pushNotification(long cotoId) {
		Coto coto = dataManager.recuperarCotoFavoritosCazador(context, cotoId);
		if (coto != null) {
			pushNotification(coto.getNombre());
		} else {
			pushNotification(null);
		}
	}

	/**
	 * Posts nothing when the user has notifications turned off. The title comes from a string
	 * resource, with the coto name filled in when one is given.
	 */
	private void pushNotification(String cotoName) {
		NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
		if (notificationManagerCompat.areNotificationsEnabled()) {
			String title = null;
			if (cotoName != null) {
				title = context.getResources().getString(R.string.sent_notification_title_marcadores_coto, cotoName);
			} else {
				title = context.getResources().getString(R.string.sent_notification_title_marcadores);
			}

			final String CHANNEL_ID = context.getString(R.string.channel_id_notifications_marcadores);
			Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
					.setSmallIcon(R.drawable.logo_notification)
					.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
					.setWhen(System.currentTimeMillis())
					.setContentTitle(title)
					.setShowWhen(false)
					.setOnlyAlertOnce(true)
					.setCategory(NotificationCompat.CATEGORY_PROGRESS)
					.build();
			// Every coto posts under the same notification id, 1234571.
			NotificacionUtil.createNotificationChannel(context, CHANNEL_ID).notify(1234571, notification);
		}
	}

	/**
	 * Called once a coto is fully sent; it removes the coto's markers and temp file rows through
	 * the helpers' per-coto cleanup methods.
	 */
	public void cleanDB(int index, long cotoId) {
		if (markersDB == null) {
			markersDB = MarkersDbHelper.getInstance(context);
		}
		if (markersDB != null) {
			markersDB.cleanMarkersByCotoId(context, cotoId);
		}
		if (fileMobileTempDB == null) {
			fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
		}
		if (fileMobileTempDB != null) {
			fileMobileTempDB.cleanFileMobilesTempByCotoIdAndMarkerIdNot0(context, cotoId);
		}
	}

	@NonNull
	@Override
	public Result doWork() {
		// A second call while one run is still marked running ends at once with failure.
		if (running.get()) {
			return Result.failure();
		}

		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			activity = null;
		}

		controlador = Controlador.getInstance();
		apiManager = controlador.getApiManager();
		dataManager = controlador.getDataManager();

		perfilCazador = dataManager.recuperarPerfilCazador(context);
		markersDB = MarkersDbHelper.getInstance(context);
		fileMobileTempDB = FileMobileTempDbHelper.getInstance(context);
		fileMobileDB = FileMobileDbHelper.getInstance(context);

		// completed is reset before running is set, so a flag left over from an earlier run cannot
		// end the new poll loop.
		completed.set(false);
		running.set(true);

		// The cache is shared with the rest of the app through the controller and holds each
		// coto's step between runs.
		toSendNewMarkersCache = controlador.cacheUtils.cacheToSendNewMarkersStates;

		if (controlador.isOnlineAndServerUp(context)) {
			updateProgress();

			ArrayList<Marker> markersCoto = markersDB.getMarkersCoto(context);

			// Only markers marked sincronizable are grouped by coto id, and the TreeMap keeps the
			// cotos in ascending id order. For example, markers for cotos 9, 3 and 9 give {3:[a],
			// 9:[b,c]}, so coto 3 takes slot 0 and coto 9 takes slot 1.
			TreeMap<Long, ArrayList<Marker>> markersPerMarkerId = new TreeMap<Long, ArrayList<Marker>>();
			if (markersCoto != null && !markersCoto.isEmpty()) {
				for (Marker marker : markersCoto) {
					if (marker.isSincronizable()) {
						if (markersPerMarkerId.containsKey(marker.getCotoId())) {
							ArrayList<Marker> markers = markersPerMarkerId.get(marker.getCotoId());
							if (markers != null) {
								markers.add(marker);
							}
							markersPerMarkerId.put(marker.getCotoId(), markers);
						} else {
							ArrayList<Marker> markers = new ArrayList<>();
							markers.add(marker);
							markersPerMarkerId.put(marker.getCotoId(), markers);
						}
					}
				}
			}

			int size = markersPerMarkerId.size();
			if (size > 0) {
				int index = 0;
				markersNewCotosStatus = new int[size];

				long cotoId = 0;
				for (Map.Entry<Long, ArrayList<Marker>> entry : markersPerMarkerId.entrySet()) {
					// A per-iteration copy of index, because the runnable runs later and index
					// keeps changing.
					int markerIndex = index;
					if (cotoId != 0) {
						ToSendMarkersState toSendMarkersState = toSendNewMarkersCache.get(
								context,
								new ToSendMarkersState(cotoId));
					}
					ArrayList<Marker> markers = entry.getValue();
					if (markers == null || markers.isEmpty()) {
						markersNewCotosStatus[markerIndex] = 1;
					}
					cotoId = entry.getKey();
					if (markers != null && markers.size() > 0) {
						// Each coto gets its own background looper thread, so the delayed posts
						// run independently of doWork's blocking loop.
						Looper looper = SharedHelpers.newLooper("MarkersNewCotoWorkerLoop", Process.THREAD_PRIORITY_BACKGROUND);
						Handler messageHandler = new Handler(looper);
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								long cotoId = entry.getKey();
								ArrayList<Marker> markers = entry.getValue();
								sendRequest(markerIndex, cotoId, markers);
								looper.quitSafely();
							}
						};
						// Requests for each coto are spaced out in time
						if (index != 0) {
							messageHandler.postDelayed(
									runnable,
									TIEMPO_ESPERA_ENTRE_PETICIONES * index);
						} else {
							messageHandler.post(
									runnable);
						}
					}
					index++;
				}

				try {
					// This loop keeps doWork blocked, polling once per second, until a callback or
					// the guard below sets completed, or until the run is stopped. At about one
					// second per pass, NUMERO_MAXIMO_LOOPS (300000) caps the wait near 83 hours,
					// after which the work asks for a retry.
					while (!completed.get() && !isStopped()) { // a stopped run gives its thread back
						// The cotos' callbacks set completed once no slot is still 0.
						if (numberOfLoops.get() >= NUMERO_MAXIMO_LOOPS) {
							// This sets completed, so the loop exits after the current pass.
							onErrorStop(true);
						}
						updateProgress();
						numberOfLoops.set(numberOfLoops.get() + 1);
						Thread.sleep(1000);
					}

				} catch (InterruptedException e) {
					FirebaseCrashlytics.getInstance().recordException(e);
					success.set(false);
					retryRequired.set(false);
					completed.set(false);
				}
			} else {
				// With no sincronizable markers, the run succeeds without sending anything.
				success.set(true);
				retryRequired.set(false);
				completed.set(true);
			}
		} else {
			// Offline or server down at the start: the run is marked for retry.
			success.set(false);
			retryRequired.set(true);
			completed.set(true);
		}

		// Outcome mapping. Completed and successful gives success. Completed and not successful
		// gives retry or failure depending on retryRequired (offline at start gives retry). Not
		// completed (interrupted, stopped) falls through to Result.success() (a stopped run's
		// result is not used). Both branches send the same local broadcast, so listeners learn of
		// the end either way.
		if (completed.get() && success.get()) {
			updateProgress();
			Intent scheduleWorkerSend = new Intent();
			scheduleWorkerSend.setAction("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_SEND_FINISHED");
			scheduleWorkerSend.putExtra("SEND_NEW_MARKERS_WORKER_FINISHED", true);
			scheduleWorkerSend.putExtra("SCHEDULE_WORKER_SEND_SUCCESS", success.get());
			LocalBroadcastManager.getInstance(context).sendBroadcast(scheduleWorkerSend);
			// running is cleared on both paths before returning, so a later doWork on this
			// instance is not rejected.
			running.set(false);
			return Result.success();
		} else {
			Intent scheduleWorkerSend = new Intent();
			scheduleWorkerSend.setAction("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_SEND_FINISHED");
			scheduleWorkerSend.putExtra("SEND_NEW_MARKERS_WORKER_FINISHED", true);
			scheduleWorkerSend.putExtra("SCHEDULE_WORKER_SEND_SUCCESS", success.get());
			LocalBroadcastManager.getInstance(context).sendBroadcast(scheduleWorkerSend);
			running.set(false);
			if (completed.get()) {
				if (retryRequired.get()) {
					return Result.retry();
				} else {
					return Result.failure();
				}
			} else {
				return Result.success();
			}
		}
	}
}
