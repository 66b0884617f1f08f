/*
 * Refreshes advertisements at most once every 12 hours: it fetches the ad list from the server and
 * downloads the banner image of each ad that has one. doInBackground compares the current time
 * with the last stored sync time. startGetAnuncios then checks connectivity and the session,
 * logging in again through the remember-me flow when needed, before getAnuncios calls the server.
 * Every outcome sets the static FINISHED and SUCCESS flags and calls publishProgress, and
 * onProgressUpdate stores a new sync time only on success before it notifies the listener.
 */
package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.AnuncioUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.AnunciosCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.util.Date;
import java.util.List;

public class DianaryAnunciosPromocionesAsyncTask extends AsyncTask<Object, Object, Object> {

	private final String TAG = DianaryAnunciosPromocionesAsyncTask.class.getSimpleName();

	private Context context;
	private Controlador controlador;
	private DianaryAnunciosPromocionesAsyncTaskInterface listener;
	private APIManager apiManager;
	private DataManager dataManager;
	private PerfilCazador perfilCazador;

	private static boolean SUCCESS = false;
	private static boolean FINISHED = false;

	public DianaryAnunciosPromocionesAsyncTask(Controlador controlador, Context context, DianaryAnunciosPromocionesAsyncTaskInterface listener) {
		super();
		this.controlador = controlador;
		this.context = context;
		this.listener = listener;
		this.apiManager = controlador.getApiManager();
		this.dataManager = controlador.getDataManager();
		this.perfilCazador = dataManager.recuperarPerfilCazador(context);
	}

	/**
	 * Asks the controller for the hunter's ads. The task completes inside the callback, not when
	 * this method returns, so publishProgress may run after doInBackground has already returned.
	 */
	private void getAnuncios(Context context, PerfilCazador perfilCazador) {

		final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

		controlador.getAnuncios(context, perfilCazador.getCazadorId(), false, new AnunciosCallback() {

			@Override
			public void onAnunciosRecibidos(List<AnuncioJSON> result) {

				// A null or empty list still counts as success; an image is fetched only for ads
				// that have a banner URL.
				if (result != null && !result.isEmpty()) {
					for (AnuncioJSON anuncioJSON : result) {
						if (anuncioJSON.getBannerURL() != null) {
							AnuncioUtil.getImageAnuncio(context, controlador, anuncioJSON);
						}
					}
				}

				FINISHED = true;
				SUCCESS = true;
				DianaryAnunciosPromocionesAsyncTask.this.publishProgress();

			}

			@Override
			public void onError(Exception e) {

				// A failure here clears SUCCESS so that it is reported as a failure.
				crashlytics.recordException(e);

				FINISHED = true;
				SUCCESS = false;
				DianaryAnunciosPromocionesAsyncTask.this.publishProgress();
			}
		});

	}

	private void startGetAnuncios(Context context, PerfilCazador perfilCazador) {
		
		if (controlador.isOnlineAndServerUp(context)) {
			if (apiManager.isLoggedIn()) {
				getAnuncios(context, perfilCazador);
			}  else if (dataManager.rememberMeActivado(context)) {
				
				// Not logged in, but remember-me is on: log in again, store the new session and
				// login date, then fetch the ads; a failed login ends the task as a failure.
				controlador.reLogin(context, new Controlador.ControladorLoginCallback() {
					
					@Override
					public void onError(final Exception e) {
						
						// Only authentication or security errors mark the stored login as
						// incorrect; any other error only fails this run.
						if (e instanceof AuthenticationException || e instanceof SecurityException) {
							apiManager.loggedIncorrectly(context);
						}

						FINISHED = true;
						SUCCESS = false;
						DianaryAnunciosPromocionesAsyncTask.this.publishProgress();

						FirebaseCrashlytics.getInstance().recordException(e);

					}
					
					@Override
					public void onLoginOk(SessionObject sessionObject) {
						
						DianaryFirebaseAuthUtil.getInstance().signIn();
						
						dataManager.persistirLoginSessionObject(context, sessionObject);
						
						dataManager.setLastLoginDate(context, new Date());
						
						getAnuncios(context, perfilCazador);
						
					}
				});
			} else {
				// No session and no remember-me: failure is reported without calling the server.
				FINISHED = true;
				SUCCESS = false;
				this.publishProgress();
			}
		} else {
			FINISHED = true;
			SUCCESS = false;
			this.publishProgress();
		}
		
	}

	@Override
	public final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public final Object doInBackground(Object... params) {

		long lastSyncAnuncios = dataManager.getLastSyncAnuncios(context);
		Date dateNow = new Date();
		long timeElapsed = dateNow.getTime() - lastSyncAnuncios;
		
		// Sincroniza como mucho cada 12 horas
		if (timeElapsed >= 43200000L) {
			startGetAnuncios(context, perfilCazador);
		} else {
			// A skipped sync is reported as failure so that onProgressUpdate does not move the
			// stored sync time, and the 12-hour window stays tied to the last successful fetch.
			FINISHED = true;
			SUCCESS = false;
			this.publishProgress();
		}

		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	@Override
	public final void onProgressUpdate(Object... values) {

		super.onProgressUpdate();

		if (FINISHED) {
			if (SUCCESS) {
				// The stored sync time is the moment the result reaches the UI thread, and the
				// same Date is passed to the listener.
				Date lastSyncAnuncios = new Date();
				dataManager.setLastSyncAnuncios(context, lastSyncAnuncios);
				listener.onDianaryAnunciosPromocionesAsyncTaskCompleted(SUCCESS, lastSyncAnuncios);
			} else {
				listener.onDianaryAnunciosPromocionesAsyncTaskCompleted(SUCCESS, null);
			}
		}
	}


}
