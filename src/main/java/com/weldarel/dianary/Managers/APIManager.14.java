package com.weldarel.dianary.Managers;

import android.content.Context;

import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.empresamobile.EmpresamobileService;
import com.velmerex.mobile.core.v62.equipamientomobile.EquipamientomobileService;
import com.velmerex.mobile.core.v62.grupocazadormobile.GrupocazadormobileService;
import com.velmerex.mobile.core.v62.listapreparativamobile.ListapreparativamobileService;
import com.velmerex.mobile.core.v62.mantenimientomobile.MantenimientomobileService;
import com.velmerex.mobile.core.v62.municionmobile.MunicionmobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.velmerex.mobile.core.v62.solicitudmobile.SolicitudmobileService;
import com.velmerex.mobile.core.v62.subespeciecinegeticamobile.SubespeciecinegeticamobileService;
import com.velmerex.mobile.core.v62.trofeomobile.TrofeomobileService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.EmpresasCallback;
import com.weldarel.dianary.Managers.Callbacks.EquipamientoCallback;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.Callbacks.IntercambiosCallback;
import com.weldarel.dianary.Managers.Callbacks.ListasPreparativasCallback;
import com.weldarel.dianary.Managers.Callbacks.ManchasCallback;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoArmasCallback;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoEquipamientosCallback;
import com.weldarel.dianary.Managers.Callbacks.MunicionCallback;
import com.weldarel.dianary.Managers.Callbacks.SolicitudesCallback;
import com.weldarel.dianary.Managers.Callbacks.SubespecieCinegeticaCallback;
import com.weldarel.dianary.Managers.Callbacks.TrofeosCallback;
import com.weldarel.dianary.Managers.JSONModels.EmpresaJSON;
import com.weldarel.dianary.Managers.JSONModels.EquipamientoJSON;
import com.weldarel.dianary.Managers.JSONModels.GruposJSON;
import com.weldarel.dianary.Managers.JSONModels.ListaPreparativaJSON;
import com.weldarel.dianary.Managers.JSONModels.LocalidadJSON;
import com.weldarel.dianary.Managers.JSONModels.MantaJSON;
import com.weldarel.dianary.Managers.JSONModels.MantenibleJSON;
import com.weldarel.dianary.Managers.JSONModels.MovimientoMunicionJSON;
import com.weldarel.dianary.Managers.JSONModels.MunicionJSON;
import com.weldarel.dianary.Managers.JSONModels.SolicitudJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoJSON;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;
import com.liferay.mobile.android.callback.typed.JSONArrayCallback;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request method installs its callback on the shared session field and then starts the call.
 * Issuing two requests on one instance before the first one answers leaves both running against
 * whichever session and callback were set last.
 */
public class APIManager {
    private Session session;


    //##############EMPRESAS##############

    public void getListaEmpresas(final Context context, long userId, final boolean isSync, final EmpresasCallback callback) {


        getSessionWithCredentials(context);

        EmpresamobileService service = new EmpresamobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback has to be attached before the service call below, because the call is
        // dispatched through this session and answers through whatever callback it holds then.
        // Moving this after the call would route the answer to the previous request's handler.
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                // String.valueOf turns a null array into the text "null", and Gson parses that
                // into a null list. In that case the callback receives null rather than an empty
                // list.
                String resultJSON = String.valueOf(result);

                // The anonymous TypeToken subclass keeps the generic argument that erasure would
                // drop. Without it Gson would build a list of maps rather than EmpresaJSON
                // objects.
                Type listType = new TypeToken<List<EmpresaJSON>>() {}.getType();
                List<EmpresaJSON> list = gson.fromJson(resultJSON, listType);
                
                callback.onEmpresasRecibidas(list);

                // The timeout flag is only cleared after the callback returns normally. If the
                // callback throws, the flag keeps its previous value.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // Server failures go through the shared handler first, with the caller's isSync
                // passed as the last flag, and then to the caller.
                handleServerException(APIManager.this, context, exception, true, isSync);
                callback.onError(exception);
            }
        });

        // Only failures thrown while starting the request land here. They are reported to
        // Crashlytics and the caller, but handleServerException is not run for them.
        try {
            // The device language is sent as its ISO 639 code, for example "es" for a Spanish
            // locale, so the server can localise the returned texts.
            service.getEmpresas(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }



    //##############EQUIPAMIENTOS##############

    public void getListaEquipamientos(final Context context, long userId, final boolean isSync,
            final EquipamientoCallback callback) {

        getSessionWithCredentials(context);

        EquipamientomobileService service = new EquipamientomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);

                Type listType = new TypeToken<List<EquipamientoJSON>>() {}.getType();
                callback.onEquipamientosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, isSync);
                callback.onError(exception);
            }
        });

        try {
            service.getEquipamientos(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Fetches only the equipment tied to armaId. Unlike getListaEquipamientos there is no isSync
     * parameter, so the failure handler always receives true.
     */
    public void getListaEquipamientosByArmaId(final Context context, long userId, long armaId,
            final EquipamientoCallback callback) {


        getSessionWithCredentials(context);

        EquipamientomobileService service = new EquipamientomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);

                Type listType = new TypeToken<List<EquipamientoJSON>>() {}.getType();
                callback.onEquipamientosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // Fixed true here, since this request has no isSync of its own.
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getEquipamientosByArmaId(userId, armaId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############GRUPOS##############

    public void getListaGrupos(final Context context, long userId, final boolean isSync,
            final GruposCallback callback) {

        getSessionWithCredentials(context);

        GrupocazadormobileService service = new GrupocazadormobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<GruposJSON>>() {}.getType();
                callback.onGruposRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, isSync);
                callback.onError(exception);
            }
        });

        try {
            service.getGruposCazador(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############SUBESPECIES CINEGÉTICAS##############

    public void getListaSubespeciesCinegetica(final Context context, long paisId, long companyId,
            final SubespecieCinegeticaCallback callback) {


        getSessionWithCredentials(context);

        SubespeciecinegeticamobileService service = new SubespeciecinegeticamobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String resultJSON = String.valueOf(result);

                MapSubespecieCinegetica mapSubespecieCinegetica =
                        gson.fromJson(resultJSON, MapSubespecieCinegetica.class);

                callback.onSubespeciesCinegeticasRecibidas(mapSubespecieCinegetica);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // This request always passes false as the last flag, unlike the list requests that
                // pass isSync or true.
                handleServerException(APIManager.this, context, exception, true, false);
                callback.onError(exception);
            }
        });

        try {
            service.getSubespecieCinegeticasByPais(paisId, companyId, Locale.getDefault().getLanguage(),
                    getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }


    //##############TROFEOS##############

    public void getListaTrofeos(final Context context, long userId, final boolean isSync,
            final TrofeosCallback callback) {

        getSessionWithCredentials(context);

        TrofeomobileService service = new TrofeomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<TrofeoJSON>>() {}.getType();
                callback.onTrofeosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, isSync);
                callback.onError(exception);
            }
        });

        try {
            service.getTrofeos(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Fetches the trophies of userId restricted to cotoId. Failures are always handled with the
     * last flag set to true.
     */
    public void getListaTrofeosByCoto(final Context context, long userId, long cotoId,
            final TrofeosCallback callback) {

        getSessionWithCredentials(context);

        TrofeomobileService service = new TrofeomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<TrofeoJSON>>() {}.getType();
                callback.onTrofeosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getTrofeosByCoto(userId, cotoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############MUNICION##############

    public void getListaMuniciones(final Context context, long userId, final boolean isSync,
            final MunicionCallback callback) {

        getSessionWithCredentials(context);

        MunicionmobileService service = new MunicionmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<MunicionJSON>>() {}.getType();
                callback.onMunicionRecibida(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, isSync);
                callback.onError(exception);
            }
        });

        try {
            service.getMuniciones(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }


    //##############INVITACIONES Y SOLICITUDES##############

    public void getListaInvitacionesCazador(final Context context, long cazadorId,
            final SolicitudesCallback callback) {

        getSessionWithCredentials(context);

        SolicitudmobileService service = new SolicitudmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<SolicitudJSON>>() {}.getType();
                callback.onSolicitudesRecibidas(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getInvitacionesCazador(cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############INTERCAMBIOS##############

    public void getListaIntercambiosCazador(final Context context, long cazadorId,
            final IntercambiosCallback callback) {

        getSessionWithCredentials(context);

        SolicitudmobileService service = new SolicitudmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);

                Type listType = new TypeToken<List<SolicitudJSON>>() {}.getType();
                callback.onIntercambiosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getIntercambiosCazador(cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############MANCHAS##############

    public void getManchas(final Context context, long userId, long companyId,
            final ManchasCallback callback) {

        getSessionWithCredentials(context);

        CotomobileService service = new CotomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<MantaJSON>>() {}.getType();
                callback.onManchasRecibidas(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getManchas(userId, companyId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }


    //##############LISTAS PREPARATIVAS##############

    public void getListasPreparativas(final Context context,
                                      long userId, long companyId, long subespecieCinegeticaId,
                                      long mostrarCompras, final ListasPreparativasCallback callback) {

        getSessionWithCredentials(context);

        ListapreparativamobileService service = new ListapreparativamobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<ListaPreparativaJSON>>() {}.getType();
                callback.onListaPreparativa(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getListaPreparativa(userId, companyId, subespecieCinegeticaId,
                    mostrarCompras, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############MTTO ARMAS##############

    public void getListaMantenimientoArmas(final Context context, long companyId, long userId,
            final MantenimientoArmasCallback callback) {

        getSessionWithCredentials(context);

        MantenimientomobileService service = new MantenimientomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<MantenibleJSON>>() {}.getType();
                callback.onMantenimientosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getMantenimientosDelArma(companyId, userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############MTTO EQUIPAMIENTO##############

    public void getListaMantenimientoEquipamiento(final Context context, long companyId, long userId,
            final MantenimientoEquipamientosCallback callback) {

        getSessionWithCredentials(context);

        MantenimientomobileService service = new MantenimientomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<MantenibleJSON>>() {}.getType();
                callback.onMantenimientosRecibidos(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getMantenimientosDelEquipamiento(companyId, userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    //##############GET MOVI MUNICIÓN##############

    public void getListaMovimientosMunicion(final Context context, long companyId, long userId,
            final MunicionCallback callback) {

        getSessionWithCredentials(context);

        MunicionmobileService service = new MunicionmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<MovimientoMunicionJSON>>() {}.getType();
                callback.onMovimientosMunicionRecibida(gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });

        try {
            service.verMovimientosMunicion(companyId, userId, Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }


    //##############GET LOCALIDADES AUTOCOMPLETE CON FUTURE##############

    public Future<List<LocalidadJSON>> getLocalidadesAutoCompleteFuture(final Context context,
            long paisId, String localidadNombre) {

        // Uses the session without credentials, unlike every other request in this class.
        getSessionWithoutCredentials(context);

        PerfilcazadormobileService perfilMobileService = new PerfilcazadormobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final SettableFuture<List<LocalidadJSON>> future = SettableFuture.create();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String resultJSON = String.valueOf(result);
                Type listType = new TypeToken<List<LocalidadJSON>>() {}.getType();
                // The cast is unchecked because fromJson with a Type returns a raw generic result.
                // The TypeToken above guarantees the element type.
                future.set((List<LocalidadJSON>) gson.fromJson(resultJSON, listType));

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // Both flags are false here, so this failure path differs from all the
                // callback-based requests.
                handleServerException(APIManager.this, context, exception, false, false);
                future.setException(exception);
            }
        });

        try {
            // Parameters are sent as one JSON string rather than separate arguments. The service
            // takes the serialized object.
            JSONObject localidadJSON = new JSONObject();

            localidadJSON.put("paisId", paisId);
            // Leading and trailing spaces are trimmed so that " Madrid " and "Madrid" produce the
            // same query. A null localidadNombre throws here, and the catch below turns that into
            // a failed future.
            localidadJSON.put("localidadNombre", localidadNombre.trim());

            perfilMobileService.getLocalidades(localidadJSON.toString(),
                    Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            // Synchronous failures also complete the future, so callers never wait on a future
            // that cannot finish.
            future.setException(e);
        }

        return future;
    }

}
