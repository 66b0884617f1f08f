package com.weldarel.dianary.Managers;
import android.content.Context;
import com.velmerex.mobile.core.v62.animaldomesticomobile.AnimaldomesticomobileService;
import com.velmerex.mobile.core.v62.compartircazadoresmobile.CompartircazadoresmobileService;
import com.velmerex.mobile.core.v62.datosbasicosmobile.DatosbasicosmobileService;
import com.velmerex.mobile.core.v62.documentacionmobile.DocumentacionmobileService;
import com.velmerex.mobile.core.v62.empresamobile.EmpresamobileService;
import com.velmerex.mobile.core.v62.finanzasmobile.FinanzasmobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.velmerex.mobile.core.v62.retomobile.RetomobileService;
import com.velmerex.mobile.core.v62.subespeciecinegeticamobile.SubespeciecinegeticamobileService;
import com.velmerex.mobile.core.v62.taxidermistamobile.TaxidermistamobileService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.PartidasPresupuestoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.PosicionesCazadoresCotoCallback;
import com.weldarel.dianary.Managers.Callbacks.PreferenciasCallback;
import com.weldarel.dianary.Managers.Callbacks.RetosPersonalesCallback;
import com.weldarel.dianary.Managers.Callbacks.SorteoCallback;
import com.weldarel.dianary.Managers.Callbacks.SubespeciesCinegeticasCallback;
import com.weldarel.dianary.Managers.JSONModels.CompartirCazadoresJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.TipoDocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CompartirCazadoresGrupoCodigoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.PartidasPresupuestoResponse;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.Modelo.PosicionesCazadoresCotoJSON;
import com.weldarel.dianary.Managers.Modelo.Preferencias;
import com.weldarel.dianary.Managers.Modelo.Reto;
import com.weldarel.dianary.Managers.Modelo.Sorteo;
import com.weldarel.dianary.Managers.Modelo.SubespecieCinegetica;
import com.liferay.mobile.android.callback.typed.JSONArrayCallback;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;
import com.liferay.mobile.android.service.SessionImpl;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request method follows the same order: ensure a session, build the service on it, set the
 * timeout, install a one-off callback on the shared session, then send the call. The callback must
 * be installed before the service call, because the call reports its result through whichever
 * callback the session holds when it is sent.
 */
public class APIManager {

    /**
     * One session is shared by all requests from this instance. Each method replaces its callback,
     * so the callback in force belongs to the most recently started request.
     */
    private Session session;
    private long userId;

    /**
     * Sends the position filter as JSON built by the request Gson. The reply is parsed with the
     * response Gson, so the two may differ in naming or date rules.
     */
    public void getPosicionesCazadoresCoto(final Context context, long cotoId, CompartirCazadoresJSON compartirCazadoresJSON, final PosicionesCazadoresCotoCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        // The timeout is applied to the shared session for every request, because an earlier
        // request may have left a different value on it.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // A JSON object reply is expected here. A request whose reply is an array must install a
        // JSONArrayCallback instead.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // A TypeToken gives Gson the full target type. For the List replies further down,
                // it is required because generic element types are erased at runtime.
                Type token = new TypeToken<PosicionesCazadoresCotoJSON>() {
                }.getType();
                // String.valueOf turns the reply back into JSON text. A JSON null becomes "null",
                // and Gson maps that to a null object, so callbacks can receive null.
                PosicionesCazadoresCotoJSON posicionesCazadoresCotoJSON = gson.fromJson(String.valueOf(jsonObject), token);
                callback.onPosicionesCazadoresCotoRecibido(posicionesCazadoresCotoJSON);

                // The timeout flag is cleared only after the caller's callback has returned. An
                // exception thrown from that callback leaves the flag as it was.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Failures are first passed to the shared handler and then reported to the caller.
                // The trailing flags here are true, true, while the list and future requests below
                // pass true, false.
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });
        // Exceptions thrown while building or sending the request do not reach onFailure. They are
        // recorded in Crashlytics and reported to the callback here instead.
        try {
            // The language sent is the device's ISO code from Locale, for example "es" or "en",
            // not a full locale tag such as "es_ES".
            service.getPosicionesCazadoresCoto(userId, cotoId, jsonRequest.toJson(compartirCazadoresJSON), Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches a single preferences object for the given cazadorId.
     */
    public void getPreferenciasCazador(final Context context, long cazadorId, final PreferenciasCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Preferencias preferencias = gson.fromJson(String.valueOf(jsonObject), Preferencias.class);
                callback.onPreferenciasRecibidas(preferencias);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });
        try {
            service.getPreferenciasCazador(cazadorId, "", Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Returns the budget lines for presupuestoId, parsed into a PartidasPresupuestoResponse.
     */
    public void getPresupuestoBenchmark(final Context context, long presupuestoId, final PartidasPresupuestoJSONCallback callback) {
        getSessionWithCredentials(context);
        FinanzasmobileService service = new FinanzasmobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                PartidasPresupuestoResponse partidasPresupuestoResponse = gson.fromJson(String.valueOf(jsonObject), PartidasPresupuestoResponse.class);
                callback.onPartidasPresupuestoRecibido(partidasPresupuestoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });
        try {
            service.getPresupuestoBenchmark(presupuestoId, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Checks a code for this cazador through checkPromotionData. getSorteoCodigo below uses
     * getPromotionData with only an id, yet both deliver a Sorteo to the same callback type.
     */
    public void getResultadoSorteo(final Context context, long cazadorId, String codigoSorteo, final SorteoCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Sorteo sorteo = gson.fromJson(String.valueOf(jsonObject), Sorteo.class);
                callback.onSorteoRecibido(sorteo);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });
        try {
            service.checkPromotionData(cazadorId, codigoSorteo, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * This reply is a JSON array, so the session callback here is a JSONArrayCallback.
     */
    public void getRetosPersonales(final Context context, long cazadorId, long retoId, final RetosPersonalesCallback callback) {
        getSessionWithCredentials(context);
        RetomobileService service = new RetomobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<Reto>>() {
                }.getType();
                List<Reto> retosPersonales = gson.fromJson(String.valueOf(jsonArray), token);
                callback.onRetosPersonalesRecibidos(retosPersonales);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // This request passes false as the last handler flag, unlike the object requests
                // above.
                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });
        try {
            service.getRetosPersonales(cazadorId, retoId, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Creates an unauthenticated session only when none exists yet. An existing session,
     * authenticated or not, is kept as it is.
     */
    public void getSessionWithoutCredentials(Context context) {
        Controlador controlador = Controlador.getInstance();
        if (!isSessionNotNull()) {
            // Session without authentication; each request sets its own callback afterwards
            session = new SessionImpl(getEndpoint(), null, controlador.getConnectionTimeout(1), new JSONObjectCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                }

                @Override
                public void onFailure(Exception e) {
                }
            });
        }
    }


    /**
     * groupId and groupCode are both sent as longs, in that order after cazadorId.
     */
    public void getSharingGroupCode(final Context context, long cazadorId, long groupId, long groupCode, final CompartirCazadoresGrupoCodigoJSONCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                CompartirCazadoresGrupoCodigoResponse compartirCazadoresGrupoCodigoResponse = gson.fromJson(String.valueOf(jsonObject), CompartirCazadoresGrupoCodigoResponse.class);
                callback.onCompartirCazadoresGrupoCodigoRecibido(compartirCazadoresGrupoCodigoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });
        try {
            service.getSharingGroupCode(cazadorId, groupId, groupCode, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    public void getSorteoCodigo(final Context context, long sorteoId, final SorteoCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                Sorteo sorteo = gson.fromJson(String.valueOf(jsonObject), Sorteo.class);
                callback.onSorteoRecibido(sorteo);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });
        try {
            service.getPromotionData(sorteoId, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }

    }

    /**
     * The futures below complete exactly once, either with the parsed list or with an exception. A
     * SettableFuture ignores any later set or setException, so only the first outcome is kept.
     */
    public Future<List<AutocompleteJSON>> getSubespeciesAnimalFuture(final Context context, long cazadorId, String textoBuscar, long rotuloId) {
        getSessionWithCredentials(context);
        AnimaldomesticomobileService service = new AnimaldomesticomobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        // The future is created before the callback so that onSuccess and onFailure can complete
        // it. It is returned to the caller before the reply arrives.
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<AutocompleteJSON>>() {
                }.getType();
                List<AutocompleteJSON> listaSubespeciesAnimal = gson.fromJson(String.valueOf(jsonArray), token);

                // The list is stored in the future before the timeout flag is cleared. A caller
                // blocked on get() may therefore resume before that flag changes.
                future.set(listaSubespeciesAnimal);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                // The failure is stored in the future, so get() throws an ExecutionException that
                // wraps e.
                future.setException(e);
            }
        });
        try {
            // A null search text makes trim() throw inside this try. The exception is recorded and
            // set on the future, so the caller still gets a completed future. Surrounding spaces
            // are removed before the text is sent.
            service.getSubespeciesByNombre(cazadorId, rotuloId, textoBuscar.trim(), Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Completing the future here keeps callers blocked on get() from waiting forever when
            // the request is never sent.
            future.setException(e);
        }

        return future;
    }

    /**
     * The requested ids are passed on as the JSONArray itself, not serialized through Gson.
     */
    public void getSubespeciesCinegeticasMap(final Context context, long paisId, long cazadorId, JSONArray listaIdsSubespecies, final SubespeciesCinegeticasCallback callback) {
        getSessionWithCredentials(context);
        DatosbasicosmobileService service = new DatosbasicosmobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<SubespecieCinegetica>>() {
                }.getType();
                List<SubespecieCinegetica> listaSubespeciesCinegeticas = gson.fromJson(String.valueOf(jsonArray), token);
                callback.onSubespeciesCinegeticasRecibidas(listaSubespeciesCinegeticas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // A failed reply is also reported to the caller through onError after the shared
                // handler has run.
                handleServerException(APIManager.this, context,e, true, false);
                callback.onError(e);
            }
        });
        try {
            service.getSubespeciesCinegeticas(paisId, cazadorId, listaIdsSubespecies, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (final Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The true argument is passed to getAllSubespecieCinegeticasByPaisIdAndCazaMayor together with
     * the trimmed search text.
     */
    public Future<List<AutocompleteJSON>> getSubespeciesTrofeoFuture(final Context context, long cazadorId, String textoBuscar, long paisId) {
        getSessionWithCredentials(context);
        SubespeciecinegeticamobileService service = new SubespeciecinegeticamobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<AutocompleteJSON>>() {
                }.getType();
                List<AutocompleteJSON> listaSubespeciesTrofeo = gson.fromJson(String.valueOf(jsonArray), token);

                future.set(listaSubespeciesTrofeo);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context,e, true, false);
                future.setException(e);
            }
        });
        try {
            service.getAllSubespecieCinegeticasByPaisIdAndCazaMayor(cazadorId, paisId, textoBuscar.trim(), true, Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }

        return future;
    }


    /**
     * This returns companies as Empresa objects rather than AutocompleteJSON, so callers read the
     * full company model.
     */
    public Future<List<Empresa>> getTaxidermistasAutocompleteFuture(final Context context, long cazadorId, long paisId, String textoBuscar) {
        getSessionWithCredentials(context);
        EmpresamobileService service = new EmpresamobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final SettableFuture<List<Empresa>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<Empresa>>() {
                }.getType();
                List<Empresa> listaTaxidermistas = gson.fromJson(String.valueOf(jsonArray), token);

                future.set(listaTaxidermistas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                future.setException(e);
            }
        });
        try {
            service.getTaxidermistas(cazadorId, paisId, textoBuscar.trim(), Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }
        return future;
    }

    /**
     * Same flow as getTaxidermistasAutocompleteFuture, but it goes through
     * TaxidermistamobileService and yields AutocompleteJSON items.
     */
    public Future<List<AutocompleteJSON>> getTaxidermistasTrofeoFuture(final Context context, long cazadorId, String textoBuscar, long paisId) {
        getSessionWithCredentials(context);
        TaxidermistamobileService service = new TaxidermistamobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<AutocompleteJSON>>() {
                }.getType();
                List<AutocompleteJSON> listaTaxidermistasTrofeo = gson.fromJson(String.valueOf(jsonArray), token);

                future.set(listaTaxidermistasTrofeo);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                future.setException(e);
            }
        });
        try {
            service.getTaxidermistasValidadosByPais(cazadorId, paisId, textoBuscar.trim(), Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }


        return future;
    }

    /**
     * Here rotuloId is a String, unlike the long rotuloId in getSubespeciesAnimalFuture, and it is
     * sent unchanged.
     */
    public Future<List<TipoDocumentacionJSON>> getTiposDocumentacionFuture(final Context context, long cazadorId, String rotuloId, String textoBuscar) {
        getSessionWithCredentials(context);
        DocumentacionmobileService service = new DocumentacionmobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final SettableFuture<List<TipoDocumentacionJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<TipoDocumentacionJSON>>() {
                }.getType();
                List<TipoDocumentacionJSON> listaTaxidermistas = gson.fromJson(String.valueOf(jsonArray), token);

                future.set(listaTaxidermistas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                future.setException(e);
            }
        });
        try {
            service.getTiposDocumentacion(cazadorId, rotuloId, textoBuscar.trim(), Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }

        return future;
    }

    /**
     * Uses the same EmpresamobileService and Empresa parsing as the taxidermist autocomplete. Only
     * the service method differs.
     */
    public Future<List<Empresa>> getVeterinariosAutocompleteFuture(final Context context, long cazadorId, long paisId, String textoBuscar) {
        getSessionWithCredentials(context);
        EmpresamobileService service = new EmpresamobileService(session);
        APIManager.getJSONRequest();
        final Gson gson = APIManager.getJSONResponse();
        final SettableFuture<List<Empresa>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                Type token = new TypeToken<List<Empresa>>() {
                }.getType();
                List<Empresa> listaVeterinarios = gson.fromJson(String.valueOf(jsonArray), token);

                future.set(listaVeterinarios);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);

                future.setException(e);
            }
        });
        try {
            service.getVeterinarios(cazadorId, paisId, textoBuscar.trim(), Locale.getDefault().getLanguage(), APIManager.this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }

        return future;
    }
}
