/*
 * Runs five sync steps in a fixed order: unsent events, boundaries, areas, new markers and old
 * markers. Each schedule method either enqueues its service and waits, or calls its own finished
 * handler at once. It does so when there is nothing to send, when the service is already running,
 * or when a helper or native link fails. Services report back through a local broadcast, which the
 * receiver routes to the matching notify method, and each finished handler starts the next
 * unfinished step. Static flags track finished steps, stepFailed accumulates failures, and
 * onProgressUpdate stores sync marks and calls the listener.
 */
package com.weldarel.dianary.Managers.tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.CurrentAreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentBoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarcadoresAntiguosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CurrentArea;
import com.weldarel.dianary.Managers.Modelo.CurrentBoundary;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.services.MarkersNewCotoService;
import com.weldarel.dianary.Managers.services.MarkersOldCotoService;
import com.weldarel.dianary.Managers.services.SendAreaService;
import com.weldarel.dianary.Managers.services.SendBoundaryService;
import com.weldarel.dianary.Managers.services.SendEventResultsService;

import java.util.ArrayList;
import java.util.Date;

public class DianaryScheduleServicesAsyncTask extends AsyncTask<Object, Object, Object> {

	private final String TAG = "DianaryScheduleServicesAsyncTask";
	private final int NUMERO_MAXIMO_REINTENTOS = 2;

	/**
	 * Static, so all instances share it. It is set from stepFailed when the chain ends and read in
	 * onProgressUpdate.
	 */
	private static boolean SUCCESS;

	/**
	 * Static per-step completion flags, reset to false in the constructor. A finished handler
	 * starts only those later steps whose flag is still false.
	 */
	private static boolean SCHEDULE_NOT_SENT_EVENTS_FINISHED;
	private static boolean SCHEDULE_NOT_SENT_BOUNDARIES_FINISHED;
	private static boolean SCHEDULE_NOT_SENT_AREAS_FINISHED;
	private static boolean SCHEDULE_NEW_MARKERS_FINISHED;
	private static boolean SCHEDULE_OLD_MARKERS_FINISHED;
	private static boolean FINISHED;

	private Controlador controlador;
	private Context context;
	private DataManager dataManager;

	private LocalBroadcastManager updateManager;

	private DianaryScheduleServicesAsyncTaskInterface listener = null;

	/**
	 * An instance field, unlike the static flags, so each task starts with no failure recorded.
	 * The |= updates keep it true for the rest of the run once any step fails.
	 */
	private boolean stepFailed = false;

	public DianaryScheduleServicesAsyncTask(Controlador controlador, Context context, DianaryScheduleServicesAsyncTaskInterface listener) {
		super();
		this.controlador = controlador;
		this.context = context;
		this.listener = listener;
		this.dataManager = controlador.getDataManager();
		SCHEDULE_NOT_SENT_EVENTS_FINISHED = false;
		SCHEDULE_NOT_SENT_BOUNDARIES_FINISHED = false;
		SCHEDULE_NOT_SENT_AREAS_FINISHED = false;
		SCHEDULE_NEW_MARKERS_FINISHED = false;
		SCHEDULE_OLD_MARKERS_FINISHED = false;
	}

	/**
	 * Registered in doInBackground through LocalBroadcastManager. Each service's completion
	 * broadcast resumes the chain from here.
	 */
	private BroadcastReceiver updateReceiverServicesFinished = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras are tested in the order events, boundaries, areas, new markers, old markers,
			// and only the first true one is handled. A broadcast with none of them set is
			// ignored. A missing success extra counts as failure.
			if (intent.getAction().equals("com.weldarel.dianary.Managers.services.SCHEDULE_SERVICE_FINISHED")) {
				boolean success = intent.getBooleanExtra("SERVICE_FINISHED_SUCCESS", false);
				boolean isEvents = intent.getBooleanExtra("EVENTS_SERVICE_FINISHED", false);

				if (isEvents) {
					notifyScheduleNotSentEventsFinished(DianaryScheduleServicesAsyncTask.this, success);
				} else {
					boolean isBoundaries = intent.getBooleanExtra("BOUNDARIES_SERVICE_FINISHED", false);

					if (isBoundaries) {
						notifyScheduleNotSentBoundariesFinished(DianaryScheduleServicesAsyncTask.this, success);
					} else {
						boolean isAreas = intent.getBooleanExtra("AREAS_SERVICE_FINISHED", false);

						if (isAreas) {
							notifyScheduleNotSentAreasFinished(DianaryScheduleServicesAsyncTask.this, success);
						} else {
							boolean isNewMarkers = intent.getBooleanExtra("NEW_MARKERS_SERVICE_FINISHED", false);

							if (isNewMarkers) {
								notifyScheduleNewMarkersFinished(DianaryScheduleServicesAsyncTask.this, success);
							} else {
								boolean isOldMarkers = intent.getBooleanExtra("OLD_MARKERS_SERVICE_FINISHED", false);

								if (isOldMarkers) {
									notifyScheduleOldMarkersFinished(DianaryScheduleServicesAsyncTask.this, success);
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * Static entry point that forwards to the given task. The receiver calls it with the outer
	 * task.
	 */
	public static void notifyScheduleNotSentEventsFinished(DianaryScheduleServicesAsyncTask dianaryScheduleServicesAsyncTask, boolean success) {
		dianaryScheduleServicesAsyncTask.onScheduleNotSentEventsFinished(success);
	}

	/**
	 * Later steps are started only while their flag is false, so a step that already finished is
	 * not repeated. The overall SUCCESS is false if any step of this run failed.
	 */
	private void onScheduleNotSentEventsFinished(boolean success) {
		SCHEDULE_NOT_SENT_EVENTS_FINISHED = true;
		stepFailed |= !success;

		// Example: events finish with success false while boundaries are still unfinished. So
		// scheduleNotSentBoundaries runs next, and stepFailed stays true until SUCCESS is
		// computed.
		if(!SCHEDULE_NOT_SENT_BOUNDARIES_FINISHED) {

			scheduleNotSentBoundaries();

		} else if(!SCHEDULE_NOT_SENT_AREAS_FINISHED) {

			scheduleNotSentAreas();

		} else if(!SCHEDULE_NEW_MARKERS_FINISHED) {

			scheduleNewMarkers();

		} else if(!SCHEDULE_OLD_MARKERS_FINISHED) {

			scheduleOldMarkers();

		} else {

			FINISHED = true;
			SUCCESS = !stepFailed;
			publishProgress();

		}

	}

	public static void notifyScheduleNotSentBoundariesFinished(DianaryScheduleServicesAsyncTask dianaryScheduleServicesAsyncTask, boolean success) {
		dianaryScheduleServicesAsyncTask.onScheduleNotSentBoundariesFinished(success);
	}

	/**
	 * Second link of the chain: it jumps to the first later step whose flag is still false, or
	 * ends the run if none remains.
	 */
	private void onScheduleNotSentBoundariesFinished(boolean success) {
		SCHEDULE_NOT_SENT_BOUNDARIES_FINISHED = true;
		stepFailed |= !success;

		if(!SCHEDULE_NOT_SENT_AREAS_FINISHED) {

			scheduleNotSentAreas();

		} else if(!SCHEDULE_NEW_MARKERS_FINISHED) {

			scheduleNewMarkers();

		} else if(!SCHEDULE_OLD_MARKERS_FINISHED) {

			scheduleOldMarkers();

		} else {

			FINISHED = true;
			SUCCESS = !stepFailed;
			publishProgress();

		}

	}

	public static void notifyScheduleNotSentAreasFinished(DianaryScheduleServicesAsyncTask dianaryScheduleServicesAsyncTask, boolean success) {
		dianaryScheduleServicesAsyncTask.onScheduleNotSentAreasFinished(success);
	}

	private void onScheduleNotSentAreasFinished(boolean success) {
		SCHEDULE_NOT_SENT_AREAS_FINISHED = true;
		stepFailed |= !success;

		if (!SCHEDULE_NEW_MARKERS_FINISHED) {

			scheduleNewMarkers();

		} else if (!SCHEDULE_OLD_MARKERS_FINISHED) {

			scheduleOldMarkers();

		} else {

			FINISHED = true;
			SUCCESS = !stepFailed;
			publishProgress();

		}
	}

	public static void notifyScheduleNewMarkersFinished(DianaryScheduleServicesAsyncTask dianaryScheduleServicesAsyncTask, boolean success) {
		dianaryScheduleServicesAsyncTask.onScheduleNewMarkersFinished(success);
	}

	/**
	 * Only old markers can follow. If that flag is already set, the run ends here.
	 */
	private void onScheduleNewMarkersFinished(boolean success) {
		SCHEDULE_NEW_MARKERS_FINISHED = true;
		stepFailed |= !success;

		if (!SCHEDULE_OLD_MARKERS_FINISHED) {

			scheduleOldMarkers();

		} else {

			FINISHED = true;
			SUCCESS = !stepFailed;
			publishProgress();

		}
	}

	public static void notifyScheduleOldMarkersFinished(DianaryScheduleServicesAsyncTask dianaryScheduleServicesAsyncTask, boolean success) {
		dianaryScheduleServicesAsyncTask.onScheduleOldMarkersFinished(success);
	}

	/**
	 * Old markers is the final step, so finishing it ends the chain whatever the other flags hold.
	 */
	private void onScheduleOldMarkersFinished(boolean success) {
		SCHEDULE_OLD_MARKERS_FINISHED = true;
		stepFailed |= !success;
		FINISHED = true;
		SUCCESS = !stepFailed;
		publishProgress();
	}

	/**
	 * Enqueues SendEventResultsService only when at least one event is waiting to be sent. Its
	 * completion is expected as a broadcast with EVENTS_SERVICE_FINISHED. With nothing to send,
	 * the step succeeds at once. A missing helper counts as failure.
	 */
	private void scheduleNotSentEvents() {

		try {

			if (!SendEventResultsService.RUNNING) {


				CurrentEventDbHelper currentEventDbHelper = CurrentEventDbHelper.getInstance(this.context);
				if (currentEventDbHelper != null) {

					if (currentEventDbHelper.getCurrentEventsToSend(this.context).size() > 0) {

						Intent sendCurrentEventResults = new Intent(this.context.getApplicationContext(), SendEventResultsService.class);
						SendEventResultsService.enqueueWork(this.context.getApplicationContext(), sendCurrentEventResults);

					} else {

						// Called synchronously on the current thread. When every step finishes
						// immediately, the whole chain completes inside doInBackground.
						this.onScheduleNotSentEventsFinished(true);

					}

				} else {

					this.onScheduleNotSentEventsFinished(false);

				}

			} else {

				// A running service is not waited for: the step is marked failed and the chain
				// continues. The other four steps treat a running service the same way.
				onScheduleNotSentEventsFinished(false);

			}

		} catch(UnsatisfiedLinkError e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			this.onScheduleNotSentEventsFinished(false);
		}

	}

	/**
	 * Enqueues SendBoundaryService when there is at least one boundary to delete or to send,
	 * treating a null list as empty. Example: 0 to delete and 2 to send enqueues the service,
	 * while null and 0 succeeds at once.
	 */
	private void scheduleNotSentBoundaries() {
		try {

			if (!SendBoundaryService.RUNNING) {

				CurrentBoundaryDbHelper currentBoundaryDbHelper = CurrentBoundaryDbHelper.getInstance(this.context);
				if (currentBoundaryDbHelper != null) {

					ArrayList<CurrentBoundary> currentBoundariesToDelete = currentBoundaryDbHelper.getCurrentBoundariesToDelete(this.context);
					ArrayList<CurrentBoundary> currentBoundariesToSend = currentBoundaryDbHelper.getCurrentBoundariesToSend(this.context);

					if ((currentBoundariesToDelete != null && currentBoundariesToDelete.size() > 0) || (currentBoundariesToSend != null && currentBoundariesToSend.size() > 0)) {

						Intent sendCurrentBoundary = new Intent(this.context.getApplicationContext(), SendBoundaryService.class);
						SendBoundaryService.enqueueWork(this.context.getApplicationContext(), sendCurrentBoundary);

					} else {

						this.onScheduleNotSentBoundariesFinished(true);

					}

				} else {

					this.onScheduleNotSentBoundariesFinished(false);


				}

			} else {
				onScheduleNotSentBoundariesFinished(false);
			}

		} catch(UnsatisfiedLinkError e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			this.onScheduleNotSentBoundariesFinished(false);
		}

	}

	/**
	 * Follows the boundary rules, but uses the areas to delete or send and SendAreaService. A
	 * missing helper also counts as failure here.
	 */
	private void scheduleNotSentAreas() {

		try {

			if (!SendAreaService.RUNNING) {

				CurrentAreaDbHelper currentAreaDbHelper = CurrentAreaDbHelper.getInstance(this.context);
				if (currentAreaDbHelper != null) {

					ArrayList<CurrentArea> currentAreasToDelete = currentAreaDbHelper.getCurrentAreasToDelete(this.context);
					ArrayList<CurrentArea> currentAreasToSend = currentAreaDbHelper.getCurrentAreasToSend(this.context);

					if ((currentAreasToDelete != null && currentAreasToDelete.size() > 0) || (currentAreasToSend != null && currentAreasToSend.size() > 0)) {

						Intent sendAreas = new Intent(this.context.getApplicationContext(), SendAreaService.class);
						SendAreaService.enqueueWork(this.context.getApplicationContext(), sendAreas);

					} else {

						this.onScheduleNotSentAreasFinished(true);

					}

				} else {

					this.onScheduleNotSentAreasFinished(false);

				}

			} else {

				this.onScheduleNotSentAreasFinished(false);

			}

		} catch(UnsatisfiedLinkError e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			this.onScheduleNotSentAreasFinished(false);
		}

	}

	/**
	 * Enqueues MarkersNewCotoService only if some coto marker is sincronizable, and the scan stops
	 * at the first one. Unlike the first three steps, a missing helper or an empty or null list
	 * counts as success. Only a running service or a link error fails this step.
	 */
	private void scheduleNewMarkers() {
		try {

			if (!MarkersNewCotoService.RUNNING) {

				MarkersDbHelper markersDbHelper = MarkersDbHelper.getInstance(context);
				if (markersDbHelper != null) {

					ArrayList<Marker> markers = markersDbHelper.getMarkersCoto(context);
					if (markers != null && !markers.isEmpty()) {

						boolean hayMarkersSincronizables = false;
						for (Marker marker : markers) {
							if (marker.isSincronizable()) {
								hayMarkersSincronizables = true;
								break;
							}
						}


						if (hayMarkersSincronizables) {

							Intent markersServiceIntent = new Intent(context.getApplicationContext(), MarkersNewCotoService.class);
							MarkersNewCotoService.enqueueWork(context.getApplicationContext(), markersServiceIntent);

						} else {

							this.onScheduleNewMarkersFinished(true);

						}

					} else {

						this.onScheduleNewMarkersFinished(true);

					}

				} else {

					this.onScheduleNewMarkersFinished(true);

				}

			} else {

				this.onScheduleNewMarkersFinished(false);

			}

		} catch(UnsatisfiedLinkError e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			this.onScheduleNewMarkersFinished(false);
		}

	}

	/**
	 * Enqueues MarkersOldCotoService when some old marker is deleted or modified. As with new
	 * markers, a missing helper or no markers counts as success.
	 */
	private void scheduleOldMarkers() {
		try {

			if (!MarkersOldCotoService.RUNNING) {

				MarcadoresAntiguosDbHelper marcadoresAntiguosDbHelper = MarcadoresAntiguosDbHelper.getInstance(this.context);
				if (marcadoresAntiguosDbHelper != null) {

					ArrayList<MarcadorAntiguo> marcadoresAntiguos = marcadoresAntiguosDbHelper.getMarcadoresAntiguos(this.context);
					if (marcadoresAntiguos != null && !marcadoresAntiguos.isEmpty()) {

						// Buscar si existe marcadores a sincronizar
						boolean found = false;
						for (MarcadorAntiguo marcadorAntiguo : marcadoresAntiguos) {
							if (marcadorAntiguo.isDeleted() || marcadorAntiguo.isModified()) {
								found = true;
								break;
							}
						}

						if (found) {

							Intent markersServiceIntent = new Intent(this.context.getApplicationContext(), MarkersOldCotoService.class);
							MarkersOldCotoService.enqueueWork(this.context.getApplicationContext(), markersServiceIntent);

						} else {

							onScheduleOldMarkersFinished(true);

						}

					} else {

						onScheduleOldMarkersFinished(true);

					}

				} else {

					onScheduleOldMarkersFinished(true);

				}

			} else {

				this.onScheduleOldMarkersFinished(false);

			}

		} catch(UnsatisfiedLinkError e) {
			FirebaseCrashlytics.getInstance().recordException(e);
			this.onScheduleOldMarkersFinished(false);
		}

	}

	@Override
	public final Object doInBackground(Object... params) {
		// The SQLCipher libraries are initialised before any step opens a database helper.
		SQLCipherUtil.initLibraries(context.getApplicationContext());

		updateManager = LocalBroadcastManager.getInstance(context);
		IntentFilter updateFilter = new IntentFilter();
		updateFilter.addAction("com.weldarel.dianary.Managers.services.SCHEDULE_SERVICE_FINISHED");
		// The receiver is registered before the first service can be enqueued, so no completion
		// broadcast is missed.
		updateManager.registerReceiver(updateReceiverServicesFinished, updateFilter);

		// SECCION ENVIAR EVENTOS NO ENVIADOS
		this.scheduleNotSentEvents();

		// Returns without waiting for the services. Completion is signalled later through
		// publishProgress.
		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);

	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
		// Clears the completed mark on the services controller, if one exists. onProgressUpdate
		// sets it back to true and clears the running mark.
		if(this.controlador.getDianaryServicesController() != null) {
			this.controlador.getDianaryServicesController().setScheduleServicesCompleted(false);
		}

	}

	@Override
	public final void onProgressUpdate(Object... values) {
		super.onProgressUpdate();

		if(FINISHED) {

			// The last-sync date is written after every run, but the required-sync mark is cleared
			// only when no step failed. So a failed run keeps sync pending.
			this.dataManager.setScheduleSyncServicesLastSync(context, new Date());
			if(SUCCESS)
				this.dataManager.setScheduleSyncServicesRequiredSync(context, false);

			// updateManager is assigned in doInBackground. Unregistering here stops the task from
			// reacting to later service broadcasts.
			if(updateManager != null)
				updateManager.unregisterReceiver(updateReceiverServicesFinished);

			// The listener must be non-null, because it is called without a check.
			this.listener.onDianaryScheduleServicesAsyncTaskCompleted(SUCCESS);
			if(this.controlador.getDianaryServicesController() != null) {
				this.controlador.getDianaryServicesController().setScheduleServicesCompleted(true);
				this.controlador.getDianaryServicesController().setScheduleServicesRunning(false);
			}
		}

	}

}
