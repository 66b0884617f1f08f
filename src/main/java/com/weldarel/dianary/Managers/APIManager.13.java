package com.weldarel.dianary.Managers;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.velmerex.mobile.core.v62.amigocazadormobile.AmigocazadormobileService;
import com.velmerex.mobile.core.v62.animaldomesticomobile.AnimaldomesticomobileService;
import com.velmerex.mobile.core.v62.armamobile.ArmamobileService;
import com.velmerex.mobile.core.v62.compartircazadoresmobile.CompartircazadoresmobileService;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.cuidadomobile.CuidadomobileService;
import com.velmerex.mobile.core.v62.equipamientomobile.EquipamientomobileService;
import com.velmerex.mobile.core.v62.finanzasmobile.FinanzasmobileService;
import com.velmerex.mobile.core.v62.municionmobile.MunicionmobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.velmerex.mobile.core.v62.permisomobile.PermisomobileService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AmigosCallback;
import com.weldarel.dianary.Managers.Callbacks.AnimalesCallback;
import com.weldarel.dianary.Managers.Callbacks.AreaResponseCallback;
import com.weldarel.dianary.Managers.Callbacks.ArmasCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoListCallback;
import com.weldarel.dianary.Managers.Callbacks.CotosCallback;
import com.weldarel.dianary.Managers.Callbacks.CuidadoAnimalCallback;
import com.weldarel.dianary.Managers.Callbacks.EmisorOrganizadorCallback;
import com.weldarel.dianary.Managers.Callbacks.GastoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.HeatMapResponseCallback;
import com.weldarel.dianary.Managers.Callbacks.InvitacionesCallback;
import com.weldarel.dianary.Managers.Callbacks.LastVersionCallback;
import com.weldarel.dianary.Managers.JSONModels.AmigoJSON;
import com.weldarel.dianary.Managers.JSONModels.AnimalJSON;
import com.weldarel.dianary.Managers.JSONModels.ArmaJSON;
import com.weldarel.dianary.Managers.JSONModels.CompartirCazadorJSON;
import com.weldarel.dianary.Managers.JSONModels.CompartirCazadoresGrupoCodigoJSON;
import com.weldarel.dianary.Managers.JSONModels.CotoJSON;
import com.weldarel.dianary.Managers.JSONModels.CuidadoJSON;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;
import com.weldarel.dianary.Managers.JSONModels.InvitacionesUsuarioJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.AreaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.HeatMapResponse;
import com.weldarel.dianary.Managers.Modelo.LastVersion;
import com.weldarel.dianary.Managers.Modelo.MapEmisorOrganizador;
import com.liferay.mobile.android.callback.typed.JSONArrayCallback;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each call points the shared session field at a new session and installs that call's callback on
 * it, so one instance should not run overlapping requests that rely on the session between setup
 * and dispatch. Every request follows the same order: session, service, Gson, timeout, callback,
 * then the service call.
 */
public class APIManager {

    /**
     * Replaced on every call by getSessionWithCredentials or getSessionWithoutCredentials; the
     * service built next captures whichever session is current at that moment.
     */
    private Session session;

    /**
     * Returns a future instead of taking a callback. It completes with the parsed list on success,
     * or with the exception from either the transport failure or a synchronous throw.
     */
    public Future<List<AutocompleteJSON>> getFabricantesEquipamientoFuture(Context contexto, long grupoId, String letras, String seleccion) {
        getSessionWithCredentials(contexto);
        // The service must be built after the session is fetched, because it binds to the session
        // object it receives.
        EquipamientomobileService service = new EquipamientomobileService(session);

        // The return value is ignored; the call is kept so the request side is set up before the
        // response parser.
        getJSONRequest();
        Gson gson = getJSONResponse();

        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();

        Controlador controlador = Controlador.getInstance();
        // Timeout category 1 is used by most list calls; the heat map and coto list use category 4
        // instead.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback is installed before the service call, because the call is dispatched
        // through the session and needs the callback already in place.
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {

                // A TypeToken subclass keeps the generic element type at runtime; with a raw
                // ArrayList, Gson would produce maps instead of AutocompleteJSON objects.
                TypeToken<ArrayList<AutocompleteJSON>> token = new TypeToken<ArrayList<AutocompleteJSON>>() {
                };
                // String.valueOf turns the org.json array back into text so Gson can bind it to
                // the model classes.
                List<AutocompleteJSON> toret = gson.fromJson(String.valueOf(result), token.getType());

                future.set(toret);

                // Runs only after a response arrived, clearing the controller's record of a
                // previous timeout.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The last two flags differ between methods: getLastVersion passes false for the
                // first, and the list methods pass recargar or a fixed value for the second.
                handleServerException(APIManager.this, contexto, e, true, false);
                future.setException(e);
            }
        });

        // Exceptions thrown while building or sending the request are reported here, not through
        // onFailure, so both paths must complete the future or the caller's callback.
        try {

            // letras is trimmed so that surrounding spaces typed into an autocomplete field do not
            // change the search; a null letras throws here and completes the future exceptionally.
            service.getMarcas(grupoId, letras.trim(), seleccion, Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            // The exception is recorded in Crashlytics only on this synchronous path; failures
            // reported through onFailure are left to handleServerException.
            future.setException(e);
        }

        return future;
    }


    /**
     * Same flow as the equipment lookup, but the request carries no selection argument.
     */
    public Future<List<AutocompleteJSON>> getFabricantesMunicionesFuture(Context contexto, long grupoID, String letras) {
        getSessionWithCredentials(contexto);
        MunicionmobileService service = new MunicionmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<AutocompleteJSON>> token = new TypeToken<ArrayList<AutocompleteJSON>>() {
                };
                List<AutocompleteJSON> toret = gson.fromJson(String.valueOf(result), token.getType());
                future.set(toret);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, contexto, e, true, false);
                future.setException(e);
            }
        });

        try {
            // The device language is sent so the server can localise the results.
            service.getMarcas(grupoID, letras.trim(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }

        return future;
    }

    /**
     * Results are delivered through GastoJSONCallback, not a future; errors go to onError on both
     * the async and the synchronous path.
     */
    public void getGastosByCategoria(Context contexto, long menuID, long cazadorID, final GastoJSONCallback callback) {
        getSessionWithCredentials(contexto);
        FinanzasmobileService service = new FinanzasmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<GastoJSON>> token = new TypeToken<ArrayList<GastoJSON>>() {
                };
                List<GastoJSON> respuesta = gson.fromJson(String.valueOf(result), token.getType());
                callback.onGastosRecibido(respuesta);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The last flag is always true for expense requests.
                handleServerException(APIManager.this, contexto, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getGastos(menuID, cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * fechaI and FechaF are passed straight through as long values with no check; the caller must
     * send them in the units and order the server expects.
     */
    public void getGastosByFecha(Context contexto, long menuID, long fechaI, long FechaF, final GastoJSONCallback callback) {
        getSessionWithCredentials(contexto);
        FinanzasmobileService service = new FinanzasmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<GastoJSON>> token = new TypeToken<ArrayList<GastoJSON>>() {
                };
                List<GastoJSON> respuesta = gson.fromJson(String.valueOf(result), token.getType());
                callback.onGastosRecibido(respuesta);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, contexto, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getGastos(menuID, fechaI, FechaF, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //Mapa de calor

    public void getHeatMap(Context context, long year, long month,
                           boolean groupContryCotos, boolean groupPlannedChase,
                           long cazadorId, long cotoId, final HeatMapResponseCallback callback) {
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        // Category 4 gives the heat map the same timeout as the coto list, the other request that
        // uses this category.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));

        // The heat map comes back as one JSON object, so an object callback is used instead of an
        // array callback.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The object maps directly to HeatMapResponse, so no TypeToken is needed.
                HeatMapResponse toret = gson.fromJson(String.valueOf(result), HeatMapResponse.class);
                callback.onRespuesta(toret);
                controlador.setLastConnectionTimeout(false);

            }

            @Override
            public void onFailure(Exception error) {
                handleServerException(APIManager.this, context, error, true, false);
                callback.onError(error);
            }
        });

        try {
            service.getMapaCalor(year, month, groupContryCotos, groupPlannedChase, cazadorId, cotoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //invitar

    public void getInvitaciones(Context context, long cazadorID, final InvitacionesCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The TypeToken here wraps a non-generic type; passing
                // InvitacionesUsuarioJSON.class would behave the same way.
                TypeToken<InvitacionesUsuarioJSON> token = new TypeToken<InvitacionesUsuarioJSON>() {
                };
                InvitacionesUsuarioJSON respuestas = gson.fromJson(String.valueOf(result), token.getType());

                callback.onInvitacionesRecibidas(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getInvitaciones(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * This is the only request that uses a session without credentials, so it can run before the
     * user signs in.
     */
    public void getLastVersion(Context context, final LastVersionCallback callback) {
        getSessionWithoutCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                LastVersion toret = gson.fromJson(String.valueOf(result), LastVersion.class);
                callback.onLastVersionRecibida(toret);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The first flag is false only here, matching the session opened without
                // credentials.
                handleServerException(APIManager.this, context, e, false, false);
                callback.onError(e);
            }
        });

        try {
            // Package info is looked up inside the try block, so a NameNotFoundException is routed
            // to callback.onError like any request failure.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            // Both the numeric versionCode and the versionName are sent, so the server can compare
            // the installed build with its latest version.
            service.getLastVersion(pInfo.versionCode, pInfo.versionName, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //Mancha

    public void getLimiteMancha(Context context, long coto, long cazador,
                                final AreaResponseCallback callback) {
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                AreaResponse toret = gson.fromJson(String.valueOf(result), AreaResponse.class);

                callback.onRespuesta(toret);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception error) {
                handleServerException(APIManager.this, context, error, true, false);
                callback.onError(error);
            }
        });

        try {
            service.getLimite(coto, cazador, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //AMIGOS


    public void getListaAmigos(Context context, long cazadorID, final boolean recargar, final AmigosCallback callback) {
        getSessionWithCredentials(context);
        AmigocazadormobileService service = new AmigocazadormobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<AmigoJSON>> token = new TypeToken<ArrayList<AmigoJSON>>() {
                };
                List<AmigoJSON> respuestas = gson.fromJson(String.valueOf(result), token.getType());

                callback.onAmigosRecibidos(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike most methods here, the second flag comes from the caller and is not
                // fixed.
                handleServerException(APIManager.this, context, e, true, recargar);
                callback.onError(e);
            }
        });

        try {
            service.getAmigosCazador(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //Animales Domesticos

    public void getListaAnimales(Context context, long cazadorID, final boolean recargar, final AnimalesCallback callback) {
        getSessionWithCredentials(context);
        AnimaldomesticomobileService service = new AnimaldomesticomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<AnimalJSON>> token = new TypeToken<ArrayList<AnimalJSON>>() {
                };
                List<AnimalJSON> respuestas = gson.fromJson(String.valueOf(result), token.getType());

                callback.onAnimalesRecibidos(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, recargar);
                callback.onError(e);
            }
        });

        try {
            service.getAnimales(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //Cotos

    public void getListaCotos(Context context, long cazadorID, final boolean recargar, final CotosCallback callback) {
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<CotoJSON>> token = new TypeToken<ArrayList<CotoJSON>>() {
                };
                List<CotoJSON> respuestas = gson.fromJson(String.valueOf(result), token.getType());

                callback.onCotosRecibidos(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, recargar);
                callback.onError(e);
            }
        });

        try {
            service.getCotos(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //Armas

    public void getListaArmas(Context context, long cazadorID, final boolean recargar, final ArmasCallback callback) {
        getSessionWithCredentials(context);
        ArmamobileService service = new ArmamobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<ArmaJSON>> token = new TypeToken<ArrayList<ArmaJSON>>() {
                };
                List<ArmaJSON> respuestas = gson.fromJson(String.valueOf(result), token.getType());

                callback.onArmasRecibidas(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, recargar);
                callback.onError(e);
            }
        });

        try {
            service.getArmas(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //compartir cazadores

    public void getListaCompartirCazadores(Context context, long cazadorID, final CompartirCazadoresCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));


        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<CompartirCazadorJSON>> token = new TypeToken<ArrayList<CompartirCazadorJSON>>() {
                };
                List<CompartirCazadorJSON> respuestas = gson.fromJson(String.valueOf(result), token.getType());
                callback.onCompartirCazadoresRecibido(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getCompartirCazadores(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //compartir cazadores grupo codigo

    public void getListaCompartirCazadoresGrupoCodigo(Context context, long cazadorID, final CompartirCazadoresGrupoCodigoListCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<CompartirCazadoresGrupoCodigoJSON>> token = new TypeToken<ArrayList<CompartirCazadoresGrupoCodigoJSON>>() {
                };
                List<CompartirCazadoresGrupoCodigoJSON> respuestas = gson.fromJson(String.valueOf(result), token.getType());
                callback.onCompartirCazadoresGrupoCodigoRecibidos(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getCompartirCazadoresGrupoCodigo(cazadorID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //Cuidados animal

    public void getListaCuidadosAnimal(Context context, long cazadorID, long animalID, final CuidadoAnimalCallback callback) {
        getSessionWithCredentials(context);
        CuidadomobileService service = new CuidadomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<ArrayList<CuidadoJSON>> token = new TypeToken<ArrayList<CuidadoJSON>>() {
                };
                List<CuidadoJSON> respuestas = gson.fromJson(String.valueOf(result), token.getType());

                callback.onCuidadosAnimalesRecibido(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getCuidadosAnimal(cazadorID, animalID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    //PERMISOS

    public void getListaEmisoresOrganizadores(Context context, long cazadorID, long cotoID, final EmisorOrganizadorCallback callback) {
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(session);

        getJSONRequest();
        Gson gson = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MapEmisorOrganizador respuestas = gson.fromJson(String.valueOf(result), MapEmisorOrganizador.class);

                callback.onEmisoresOrganizadoresRecibidos(respuestas);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        try {
            // cazadorID and cotoID are passed to an endpoint named after a country ID, in this
            // order, so the order must match the server's signature.
            service.getAllEmisoresPermisoByPaisId(cazadorID, cotoID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }



}
