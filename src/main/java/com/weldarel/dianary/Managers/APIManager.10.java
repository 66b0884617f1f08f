package com.weldarel.dianary.Managers;
import android.content.Context;
import com.velmerex.mobile.core.v62.armamobile.ArmamobileService;
import com.velmerex.mobile.core.v62.caceriapasadamobile.CaceriapasadamobileService;
import com.velmerex.mobile.core.v62.compartircazadoresmobile.CompartircazadoresmobileService;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.empresamobile.EmpresamobileService;
import com.velmerex.mobile.core.v62.equipamientomobile.EquipamientomobileService;
import com.velmerex.mobile.core.v62.municionmobile.MunicionmobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AnunciosCallback;
import com.weldarel.dianary.Managers.Callbacks.BoundaryResponseCallback;
import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoCallback;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.BoundaryResponse;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.liferay.mobile.android.callback.typed.JSONArrayCallback;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps the Liferay mobile services. Each method authenticates, arms a callback on the shared
 * session, then fires one request whose result arrives through that callback.
 */
public class APIManager {
	/**
	 * One session is shared by every method. Each call reassigns its callback, so a request's
	 * result goes to whichever callback was set last before that request was sent.
	 */
	private Session session;

	public void getAnuncios(final Context context, long grupoID, final List<AnuncioJSON> filtros, boolean reducirTiempoConexion, final AnunciosCallback callback) {
		// Must run first: the service below is built on the session this call prepares.
		getSessionWithCredentials(context);
		PerfilcazadormobileService service = new PerfilcazadormobileService(session);
		final Gson jsonRequest = getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		// The connection timeout is applied to the session before the request is sent, so it
		// governs this call.
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
		// A copy of reducirTiempoConexion is kept here because the anonymous callback can only
		// capture effectively final values. It is passed as the last argument to
		// handleServerException on failure.
		final boolean retry = reducirTiempoConexion;

		// The callback has to be installed before the service call below, because the service
		// reports through the session's current callback.
		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AnuncioJSON>> token = new TypeToken<List<AnuncioJSON>>(){};
						List<AnuncioJSON> listaAnuncios = jsonResponse.fromJson(String.valueOf(result), token.getType());
						// The consumer is notified before the timeout flag is cleared. If
						// onAnunciosRecibidos throws, setLastConnectionTimeout(false) is not
						// reached.
						callback.onAnunciosRecibidos(listaAnuncios);
                        // A successful response clears the last-timeout flag on the controller.
                        // Every method in this class does this on success.
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						// Server error handling runs before the caller's onError, so any session
						// side effects are in place when the caller reacts.
						handleServerException(APIManager.this, context, exception, true, retry);
						callback.onError(exception);
					}
				}
		);

		try {
			// The filters are serialized with the request Gson, and the device language code is
			// sent, so results follow the current locale.
			service.getAnuncios(grupoID, jsonRequest.toJson(filtros), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	/**
	 * Returns a future completed from the session callback. Callers blocking on get() wait until
	 * the server answers or fails.
	 */
	public Future<List<AutocompleteJSON>> getArmasFuture(final Context context, long companyId, String nombreParte) {
		getSessionWithCredentials(context);
		ArmamobileService service = new ArmamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>(){};
						List<AutocompleteJSON> listaArmas = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaArmas);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						// Failures pass false as the last handleServerException argument, unlike
						// getAnuncios, which passes the caller's choice.
						handleServerException(APIManager.this, context, exception, true, false);
						// The server exception completes the future, so get() rethrows it wrapped
						// in an ExecutionException.
						future.setException(exception);
					}
				}
		);

		try {
			// nombreParte must not be null: trim() would throw here, and the catch below turns
			// that into a failed future instead of a crash.
			service.getArmasByNombre(companyId, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			// The future is failed rather than left pending, so a caller blocking on get() does
			// not hang when the request cannot be sent.
			future.setException(error);
		}
		return future;
	}

	/**
	 * Same flow as getArmasFuture, but queries getArmasSinGuiaByNombre.
	 */
	public Future<List<AutocompleteJSON>> getArmasSinGuiaFuture(final Context context, long companyId, String nombreParte) {
		getSessionWithCredentials(context);
		ArmamobileService service = new ArmamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>(){};
						List<AutocompleteJSON> listaArmas = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaArmas);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, false);
						future.setException(exception);
					}
				}
		);

		try {
			service.getArmasSinGuiaByNombre(companyId, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			future.setException(error);
		}
		return future;
	}

	/**
	 * Deserializes into Empresa rather than AutocompleteJSON, and scopes the search by
	 * grupoPosibleID.
	 */
	public Future<List<Empresa>> getArmeriasAutocompleteFuture(final Context context, long companyId, long grupoPosibleID, String nombreParte) {
		getSessionWithCredentials(context);
		EmpresamobileService service = new EmpresamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final SettableFuture<List<Empresa>> future = SettableFuture.create();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<Empresa>> token = new TypeToken<List<Empresa>>(){};
						List<Empresa> listaArmerias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaArmerias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, false);
						future.setException(exception);
					}
				}
		);

		try {
			service.getArmerias(companyId, grupoPosibleID, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			future.setException(error);
		}
		return future;
	}

	/**
	 * Also queries armerías, but through ArmamobileService, without a group and returning
	 * AutocompleteJSON.
	 */
	public Future<List<AutocompleteJSON>> getArmeriasFuture(final Context context, long companyId, String nombreParte) {
		getSessionWithCredentials(context);
		ArmamobileService service = new ArmamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
		// Here the future is created after the timeout is set. The order does not matter, because
		// neither step depends on the other.
		final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();

		// Failures here only complete the future; no session error handling is triggered
		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>(){};
						List<AutocompleteJSON> listaArmerias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaArmerias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						future.setException(exception);
					}
				}
		);

		try {
			service.getArmerias(companyId, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			future.setException(error);
		}
		return future;
	}

	/**
	 * Calibres through EquipamientomobileService. Note the argument order here, with nombreParte
	 * before grupoPosibleID, while the service takes grupoPosibleID first.
	 */
	public Future<List<AutocompleteJSON>> getCalibresEquipamientoFuture(final Context context, long companyId, String nombreParte, long grupoPosibleID) {
		getSessionWithCredentials(context);
		EquipamientomobileService service = new EquipamientomobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>(){};
						List<AutocompleteJSON> listaCalibres = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaCalibres);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, false);
						future.setException(exception);
					}
				}
		);

		try {
			service.getCalibres(companyId, grupoPosibleID, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			future.setException(error);
		}
		return future;
	}

	/**
	 * Same calibre lookup as the equipment and ammunition variants, but through ArmamobileService.
	 */
	public Future<List<AutocompleteJSON>> getCalibresFuture(final Context context, long companyId, String nombreParte, long grupoPosibleID) {
		getSessionWithCredentials(context);
		ArmamobileService service = new ArmamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>(){};
						List<AutocompleteJSON> listaCalibres = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaCalibres);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, false);
						future.setException(exception);
					}
				}
		);

		try {
			service.getCalibres(companyId, grupoPosibleID, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			future.setException(error);
		}
		return future;
	}

	/**
	 * Calibre lookup through MunicionmobileService.
	 */
	public Future<List<AutocompleteJSON>> getCalibresMunicionFuture(final Context context, long companyId, String nombreParte, long grupoPosibleID) {
		getSessionWithCredentials(context);
		MunicionmobileService service = new MunicionmobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>(){};
						List<AutocompleteJSON> listaCalibres = jsonResponse.fromJson(String.valueOf(result), token.getType());
						future.set(listaCalibres);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, false);
						future.setException(exception);
					}
				}
		);

		try {
			service.getCalibres(companyId, grupoPosibleID, nombreParte.trim(), Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			future.setException(error);
		}
		return future;
	}

	/**
	 * The boundary endpoint answers with a single JSON object, so a JSONObjectCallback is used and
	 * the result is mapped straight to BoundaryResponse.
	 */
	public void getBoundary (final Context context, long companyId, long grupoPosibleId, final BoundaryResponseCallback callback) {
		getSessionWithCredentials(context);
		CotomobileService service = new CotomobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONObjectCallback() {
					@Override
					public void onSuccess(JSONObject result) {
						// A null result becomes the string "null", which Gson maps to null, so
						// onRespuesta can receive null.
						BoundaryResponse respuestaServidor = jsonResponse.fromJson(String.valueOf(result), BoundaryResponse.class);
						callback.onRespuesta(respuestaServidor);
						controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, false);
						callback.onError(exception);
					}
				}
		);

		try {
			service.getLinde(companyId, grupoPosibleId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	/**
	 * Like getAnuncios, this lets the caller choose the last handleServerException argument
	 * through reducirTiempoConexion.
	 */
	public void getCaceriasPasadas (final Context context, long grupoId, boolean reducirTiempoConexion, final CaceriasPasadasCallback callback) {
		getSessionWithCredentials(context);
		CaceriapasadamobileService service = new CaceriapasadamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
		final boolean retry = reducirTiempoConexion;

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<CacheriaPasada>> token = new TypeToken<List<CacheriaPasada>>(){};
						List<CacheriaPasada> listaCacherias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						callback.onCaceriasPasadas(listaCacherias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, retry);
						callback.onError(exception);
					}
				}
		);

		try {
			service.getCaceriasPasadas(grupoId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	/**
	 * The filtered past-hunt queries always pass true as the last handleServerException argument.
	 */
	public void getCaceriasPasadasByCoto (final Context context, long cotoId, long grupoId, final CaceriasPasadasCallback callback) {
		getSessionWithCredentials(context);
		CaceriapasadamobileService service = new CaceriapasadamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<CacheriaPasada>> token = new TypeToken<List<CacheriaPasada>>(){};
						List<CacheriaPasada> listaCacherias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						callback.onCaceriasPasadas(listaCacherias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, true);
						callback.onError(exception);
					}
				}
		);

		try {
			// Overload of getCaceriasPasadas taking the coto id before the group id.
			service.getCaceriasPasadas(cotoId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	public void getCaceriasPasadasByPermiso (final Context context, long permisoId, long grupoId, final CaceriasPasadasCallback callback) {
		getSessionWithCredentials(context);
		CaceriapasadamobileService service = new CaceriapasadamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<CacheriaPasada>> token = new TypeToken<List<CacheriaPasada>>(){};
						List<CacheriaPasada> listaCacherias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						callback.onCaceriasPasadas(listaCacherias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, true);
						callback.onError(exception);
					}
				}
		);

		try {
			service.getCaceriasPasadasByPermiso(permisoId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	public void getCaceriasPasadasByAmigo (final Context context, long idAmigo, long grupoId, final CaceriasPasadasCallback callback) {
		getSessionWithCredentials(context);
		CaceriapasadamobileService service = new CaceriapasadamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<CacheriaPasada>> token = new TypeToken<List<CacheriaPasada>>(){};
						List<CacheriaPasada> listaCacherias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						callback.onCaceriasPasadas(listaCacherias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, true);
						callback.onError(exception);
					}
				}
		);

		try {
			service.getCaceriasPasadasByAmigo(idAmigo, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	/**
	 * idGrupo is the group being filtered on, while grupoId is passed separately as the second
	 * argument, as in the other filtered queries.
	 */
	public void getCaceriasPasadasByGrupo (final Context context, long idGrupo, long grupoId, final CaceriasPasadasCallback callback) {
		getSessionWithCredentials(context);
		CaceriapasadamobileService service = new CaceriapasadamobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONArrayCallback() {
					@Override
					public void onSuccess(JSONArray result) {
						TypeToken<List<CacheriaPasada>> token = new TypeToken<List<CacheriaPasada>>(){};
						List<CacheriaPasada> listaCacherias = jsonResponse.fromJson(String.valueOf(result), token.getType());
						callback.onCaceriasPasadas(listaCacherias);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, true);
						callback.onError(exception);
					}
				}
		);

		try {
			service.getCaceriasPasadasByGrupo(idGrupo, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

	/**
	 * Returns a single object, so a JSONObjectCallback is used. Failures pass true as the last
	 * handleServerException argument.
	 */
	public void getCompartirCazadoresGrupoCodigo(final Context context, long userId, long companyId, long grupoId, final CompartirCazadoresGrupoCodigoCallback callback) {
		getSessionWithCredentials(context);
		CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
		getJSONRequest();
		final Gson jsonResponse = getJSONResponse();
		final Controlador controlador = Controlador.getInstance();
		setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

		session.setCallback(
				new JSONObjectCallback() {
					@Override
					public void onSuccess(JSONObject result) {
						// A TypeToken is not needed for a non-generic class, but it gives the same
						// result as passing the class directly.
						TypeToken<CompartirCazadoresGrupoCodigo> token = new TypeToken<CompartirCazadoresGrupoCodigo>(){};
						CompartirCazadoresGrupoCodigo grupoDetalles = jsonResponse.fromJson(String.valueOf(result), token.getType());
						callback.onCompartirCazadoresGrupoCodigoRecibido(grupoDetalles);
                        controlador.setLastConnectionTimeout(false);
					}

					@Override
					public void onFailure(Exception exception) {
						handleServerException(APIManager.this, context, exception, true, true);
						callback.onError(exception);
					}
				}
		);

		try {
			service.getCompartirCazadoresGrupoCodigo(userId, companyId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
		} catch (Exception error) {
			FirebaseCrashlytics.getInstance().recordException(error);
			callback.onError(error);
		}
	}

}
