/*
 * Runs a one-off check between cached future events and stored in-progress events, and finishes
 * the events whose state no longer fits, then reports the result to a listener. doInBackground
 * loads the SQLCipher libraries and posts the check to a Handler on a separate looper, so it
 * returns without waiting for the check. When the posted work ends, it records the outcome in
 * static flags and calls publishProgress. onProgressUpdate then runs on the main thread, stores
 * the check date on success, calls the listener, and clears the running mark that onPreExecute set
 * on the services controller.
 */
package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.weldarel.dianary.Activity.EventoCustomUtil;
import com.weldarel.dianary.Activity.Utils.SQLCipherUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.services.EventInProgressService;

import java.util.ArrayList;
import java.util.Date;

public class DianaryScheduleBadStatusAsyncTask extends AsyncTask<Object, Object, Object> {

	private final String TAG = "DianaryScheduleBadStatusAsyncTask";
	private final int NUMERO_MAXIMO_REINTENTOS = 2;

	/**
	 * Static, so every instance of the task shares this outcome.
	 * onCheckEventosEnCursoBadStatusFinished writes it and onProgressUpdate reads it.
	 */
	private static boolean SUCCESS;

	private static boolean CHECK_EVENTOS_EN_CURSO_BAD_STATUS_FINISHED;
	/**
	 * Set true when the check ends, whether it succeeded or not. onProgressUpdate acts only while
	 * this flag is true.
	 */
	private static boolean FINISHED;


	private Controlador controlador;
	private Context context;
	private DataManager dataManager;

	private LocalBroadcastManager updateManager;

	/**
	 * Must be non-null, because onProgressUpdate calls it without a null check.
	 */
	private DianaryScheduleBadStatusAsyncTaskInterface listener = null;

	public DianaryScheduleBadStatusAsyncTask(Controlador controlador, Context context, DianaryScheduleBadStatusAsyncTaskInterface listener) {
		super();
		this.controlador = controlador;
		this.context = context;
		this.listener = listener;
		this.dataManager = controlador.getDataManager();
		// Resets the static completion flag of the check when the task is built, before any run
		// starts.
		CHECK_EVENTOS_EN_CURSO_BAD_STATUS_FINISHED = false;
	}


	private void checkEventosEnCursoBadStatus() {
		// The check runs on this looper's thread through the Handler, not on the AsyncTask worker
		// thread. So doInBackground returns as soon as the Runnable is posted.
		Looper looper = SharedHelpers.newLooper("DianaryScheduleBadStatusAsyncTask", 10);
		Handler handler = new Handler(looper);

		handler.post(new Runnable() {
			@Override
			public void run() {

				// If the in-progress service is running, nothing is examined and the check reports
				// failure, so the last-check date is not updated.
				if(!EventInProgressService.RUNNING) {
					Controlador controlador = Controlador.getInstance();
					DataManager dataManager = controlador.getDataManager();

					try {
						CurrentEventDbHelper currentEventDbHelper = CurrentEventDbHelper.getInstance(context);

						// EVENTOS FUTUROS - caché
						ArrayList<EventoFuturo> eventosFuturos = EventoCustomUtil.recuperarEventosFuturosCache(context, dataManager);
						// First pass: each cached future event with estado id 6 is looked up in
						// the current-event database by type, subtype and event id. If no row
						// exists, it is finished with a null current event. If a row exists, it is
						// finished only when its state is outside 0, 1, 3 and 4. Example: estado 6
						// with stored state 2 is finished, while stored state 3 leaves it
						// untouched.
						if (eventosFuturos != null && !eventosFuturos.isEmpty()) {
							for (EventoFuturo eventoFuturo : eventosFuturos) {
								if (eventoFuturo.getEstadoEventoId() == 6L) {
									// Without a database helper, future events with estado 6 are
									// left as they are.
									if (currentEventDbHelper != null) {
										CurrentEvent currentEvent = currentEventDbHelper.getCurrentEvent(context, eventoFuturo.getTipoEventoActividadId(), eventoFuturo.getSubtipoEventoId(), eventoFuturo.getEventoActividadId());

										if(currentEvent != null) {

											if (currentEvent.getState() == 0 || currentEvent.getState() == 3 || currentEvent.getState() == 4 || currentEvent.getState() == 1) {
												// NO se finaliza el evento en estos estados
											} else {
												EventoCustomUtil.finishEventoEnCursoBadStatus(context, controlador, dataManager, eventoFuturo, currentEvent);
											}
										} else {
											EventoCustomUtil.finishEventoEnCursoBadStatus(context, controlador, dataManager, eventoFuturo, null);
										}
									}
								}
							}
						}
						// EVENTOS EN CURSO - CurrentEvent DB
						if(currentEventDbHelper != null) {
							// Second pass: each stored current event whose state is outside 0, 1,
							// 3 and 4 is matched against the cached future events by type, subtype
							// and event id.
							ArrayList<CurrentEvent> currentEvents = currentEventDbHelper.getCurrentEvents(context);
							if(currentEvents != null && !currentEvents.isEmpty()) {
								for(CurrentEvent currentEvent: currentEvents) {

									if (currentEvent.getState() == 0 || currentEvent.getState() == 3 || currentEvent.getState() == 4 || currentEvent.getState() == 1) {

										// NO se finaliza el evento en estos estados

									} else {
										if(eventosFuturos != null && !eventosFuturos.isEmpty()) {
											boolean found = false;
											for(EventoFuturo eventoFuturo: eventosFuturos) {
												if(eventoFuturo.getTipoEventoActividadId() == currentEvent.getTipoEventoId() && eventoFuturo.getSubtipoEventoId() == currentEvent.getSubtipoEventoId() && eventoFuturo.getEventoActividadId() == currentEvent.getEventoId()) {
													// A match with estado 6 is skipped here because the
													// first pass already dealt with it; any other estado
													// finishes the event with both records. When more
													// than one cached entry matches, each non-6 match
													// triggers its own finish.
													if(eventoFuturo.getEstadoEventoId() != 6L) {
														EventoCustomUtil.finishEventoEnCursoBadStatus(context, controlador, dataManager, eventoFuturo, currentEvent);
													}
													found = true;
												}
											}
											// With no matching cached future event, the event is
											// finished from its current record alone. The else
											// branch below does the same when the cache is null or
											// empty.
											if(!found) {
												EventoCustomUtil.finishEventoEnCursoBadStatus(context, controlador, dataManager, null, currentEvent);
											}
										} else {
											EventoCustomUtil.finishEventoEnCursoBadStatus(context, controlador, dataManager, null, currentEvent);
										}
									}
								}
							}
						}


						// Reached only if both passes complete without an UnsatisfiedLinkError.
						notifyCheckEventosEnCursoBadStatusFinished(DianaryScheduleBadStatusAsyncTask.this, true);

					} catch(UnsatisfiedLinkError e) {
						// Java throws an UnsatisfiedLinkError when a native method cannot be
						// linked. Here it is recorded to Crashlytics and reported as a failed
						// check instead of ending the thread.
						FirebaseCrashlytics.getInstance().recordException(e);
						notifyCheckEventosEnCursoBadStatusFinished(DianaryScheduleBadStatusAsyncTask.this, false);
					}

				} else {
					notifyCheckEventosEnCursoBadStatusFinished(DianaryScheduleBadStatusAsyncTask.this, false);
				}
			}
		});
	}

	/**
	 * Static entry point that forwards to the given task instance. The posted Runnable calls it
	 * with the outer task.
	 */
	public static void notifyCheckEventosEnCursoBadStatusFinished(DianaryScheduleBadStatusAsyncTask dianaryScheduleBadStatusAsyncTask, boolean success) {
		dianaryScheduleBadStatusAsyncTask.onCheckEventosEnCursoBadStatusFinished(success);
	}

	private void onCheckEventosEnCursoBadStatusFinished(boolean success) {
		CHECK_EVENTOS_EN_CURSO_BAD_STATUS_FINISHED = true;
		FINISHED = true;
		SUCCESS = success;
		// publishProgress hands control to onProgressUpdate on the main thread. This is the only
		// completion signal, since onPostExecute does nothing.
		publishProgress();
	}

	public static Context getContext(DianaryScheduleBadStatusAsyncTask dianaryScheduleBadStatusAsyncTask) {
		return dianaryScheduleBadStatusAsyncTask.context;
	}


	@Override
	public final Object doInBackground(Object... params) {
		// The SQLCipher libraries are initialised with the application context before the posted
		// check opens any database helper.
		SQLCipherUtil.initLibraries(context.getApplicationContext());

		// SECCIÓN EVENTOS EN CURSO BAD STATUS
		checkEventosEnCursoBadStatus();

		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);

	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
		// Marks the bad-status check as running and not completed on the services controller, if
		// one exists. onProgressUpdate sets the opposite values when the check ends.
		if(this.controlador.getDianaryServicesController() != null) {
			this.controlador.getDianaryServicesController().setBadStatusCheckTaskCompleted(false);
			this.controlador.getDianaryServicesController().setBadStatusCheckTaskRunning(true);
		}

	}

	@Override
	public final void onProgressUpdate(Object... values) {
		super.onProgressUpdate();

		if(FINISHED) {
			// The last-check date is saved only on success, so a skipped or failed check leaves
			// the previous date in place.
			if(SUCCESS)
				this.dataManager.setScheduleBadStatusLastCheck(context, new Date());
			listener.onDianaryScheduleBadStatusAsyncTaskCompleted(SUCCESS);
			if(this.controlador.getDianaryServicesController() != null) {
				this.controlador.getDianaryServicesController().setBadStatusCheckTaskCompleted(true);
				this.controlador.getDianaryServicesController().setBadStatusCheckTaskRunning(false);
			}
		}

	}

}
