package com.weldarel.dianary.Managers;
import android.content.Context;
import android.content.pm.PackageInfo;
import com.velmerex.mobile.core.v62.datosbasicosmobile.DatosbasicosmobileService;
import com.velmerex.mobile.core.v62.empresamobile.EmpresamobileService;
import com.velmerex.mobile.core.v62.grupocazadormobile.GrupocazadormobileService;
import com.velmerex.mobile.core.v62.listapreparativamobile.ListapreparativamobileService;
import com.velmerex.mobile.core.v62.observacionpasadamobile.ObservacionpasadamobileService;
import com.velmerex.mobile.core.v62.otroeventopasadomobile.OtroeventopasadomobileService;
import com.velmerex.mobile.core.v62.permisomobile.PermisomobileService;
import com.velmerex.mobile.core.v62.suscripcionmobile.SuscripcionmobileService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CaceriaPermisosCallback;
import com.weldarel.dianary.Managers.Callbacks.ListasPreparativasCallback;
import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.Callbacks.OtrosEventosPasadosCallback;
import com.weldarel.dianary.Managers.Callbacks.ParticipantesGrupoCallback;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisosActivosCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisosDisponiblesCallback;
import com.weldarel.dianary.Managers.Callbacks.PlanesDianaryCallback;
import com.weldarel.dianary.Managers.JSONModels.DeviceCazadorJSON;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.Modelo.ListaPreparativa;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.Modelo.ParticipanteGrupo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.PermisoCaceria;
import com.weldarel.dianary.Managers.Modelo.PermisoDisponible;
import com.weldarel.dianary.Managers.Modelo.PlanDianary;
import com.liferay.mobile.android.callback.typed.JSONArrayCallback;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the remote mobile services. Every public method rebuilds the session from stored
 * credentials, installs a one-shot callback on it and then fires the service call. Because the
 * session is a shared field, overlapping calls on the same instance replace each other's session
 * and callback, so each request should finish before the next starts on that instance.
 */
public class APIManager {

    private long userId;
    private Session session;

    /**
     * Results arrive asynchronously through the callback; exceptions thrown while sending the
     * request are recorded and also reported through onError.
     */
    public void getObservacionesPasadasByCoto(Context context, long userId, long cotoId, final ObservacionesPasadasCallback callback){
        Controlador controller = Controlador.getInstance();
        // Must run before the service is built, because the service captures whatever session the
        // field holds at that moment.
        getSessionWithCredentials(context);
        ObservacionpasadamobileService service = new ObservacionpasadamobileService(session);

        // The request Gson is discarded here; the call is kept only so request and response setup
        // stay the same in every method.
        getJSONRequest();
        final Gson gson = getJSONResponse();

        // The timeout is set after the session is rebuilt, so it applies to this request's session
        // and not to a previous one.
        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        // The callback is attached before the request is sent so that the response cannot arrive
        // with no handler in place.
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<ObservacionPasada>> token = new TypeToken<List<ObservacionPasada>>() {};
                // The array is round-tripped through its string form so Gson can map it onto the
                // model list; an empty array yields an empty list.
                List<ObservacionPasada> observacionesPasadas = gson.fromJson(String.valueOf(result), token.getType());
                callback.onObservacionesPasadas(observacionesPasadas);
                // Cleared only after a successful response, so the next request can choose its
                // timeout from a clean state.
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // The last flag decides whether the user is shown a message; this lookup always
                // shows one.
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getObservacionesPasadasByCoto(userId, cotoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }
    }

    public void getObservacionesPasadasByGrupo(Context context, long userId, long grupoId, final ObservacionesPasadasCallback callback){
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        ObservacionpasadamobileService service = new ObservacionpasadamobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<ObservacionPasada>> token = new TypeToken<List<ObservacionPasada>>() {
                };
                List<ObservacionPasada> observacionesPasadas = gson.fromJson(String.valueOf(result), token.getType());
                callback.onObservacionesPasadas(observacionesPasadas);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getObservacionesPasadasByGrupo(userId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }

    }

    /**
     * Returns a future that completes with the matching organizers or fails with the server or
     * request exception, so callers may block on get() or attach listeners instead of passing a
     * callback.
     */
    public Future<List<Empresa>> getOrganizadoresAutocompleteFuture(final Context context, long userId, long companyId, String name) {
        Controlador controller = Controlador.getInstance();

        getSessionWithCredentials(context);
        EmpresamobileService service = new EmpresamobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        final SettableFuture<List<Empresa>> future = SettableFuture.create();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<Empresa>> token = new TypeToken<List<Empresa>>() {};
                List<Empresa> empresas = gson.fromJson(String.valueOf(result), token.getType());
                future.set(empresas);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // Autocomplete runs repeatedly while typing, so failures are handled without a
                // message to the user and surface only through the future.
                handleServerException(APIManager.this, context, exception,true, false);
                future.setException(exception);
            }
        });

        try {
            // A null name throws here, and that exception is caught below and set on the future
            // rather than escaping to the caller.
            service.getOrganizadores(userId, companyId, name.trim(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }

        return future;
    }

    /**
     * showMessage is passed through to the error handling so background refreshes can fail without
     * showing a message.
     */
    public void getOtrosEventosPasados(Context context, long userId, boolean showMessage, final OtrosEventosPasadosCallback callback){
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        OtroeventopasadomobileService service = new OtroeventopasadomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<OtroEventoPasado>> token = new TypeToken<List<OtroEventoPasado>>() {};
                List<OtroEventoPasado> otrosEventosPasados = gson.fromJson(String.valueOf(result), token.getType());
                callback.onOtrosEventosPasados(otrosEventosPasados);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, showMessage);
                callback.onError(exception);
            }
        });

        try {
            service.getOtrosEventosPasados(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }
    }

    public void getOtrosEventosPasadosByAmigo(Context context, long userId, long amigoId, final OtrosEventosPasadosCallback callback){
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        OtroeventopasadomobileService service = new OtroeventopasadomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<OtroEventoPasado>> token = new TypeToken<List<OtroEventoPasado>>() {};
                List<OtroEventoPasado> otrosEventosPasados = gson.fromJson(String.valueOf(result), token.getType());
                callback.onOtrosEventosPasados(otrosEventosPasados);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getOtrosEventosPasadosByAmigo(userId, amigoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }

    }

    public void getOtrosEventosPasadosByGrupo(Context context, long userId, long grupoId, final OtrosEventosPasadosCallback callback){
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        OtroeventopasadomobileService service = new OtroeventopasadomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<OtroEventoPasado>> token = new TypeToken<List<OtroEventoPasado>>() {};
                List<OtroEventoPasado> otrosEventosPasados = gson.fromJson(String.valueOf(result), token.getType());
                callback.onOtrosEventosPasados(otrosEventosPasados);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getOtrosEventosPasadosByGrupo(userId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }

    }

    /**
     * Unlike the other list calls, this request sends no language, so any text in the response is
     * not localized by this client.
     */
    public void getParticipantesGrupo(Context context, long userId, long grupoId, final ParticipantesGrupoCallback callback){
        Controlador controller = Controlador.getInstance();

        getSessionWithCredentials(context);
        GrupocazadormobileService service = new GrupocazadormobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<ParticipanteGrupo>> token = new TypeToken<List<ParticipanteGrupo>>() {
                };
                List<ParticipanteGrupo> participantesGrupo = gson.fromJson(String.valueOf(result), token.getType());
                callback.onParticipantesGrupoRecibido(participantesGrupo);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getParticipantesGrupo(userId, grupoId, getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }

    }

    /**
     * Takes the controller as a parameter rather than using the singleton, and the success handler
     * also updates locally stored consent state, the time zone and the last sync time.
     */
    public void getPerfilCazador(Controlador controller, Context context, final PerfilCazadorCallback callback) {
        getSessionWithCredentials(context);
        DatosbasicosmobileService service = new DatosbasicosmobileService(session);

        Gson request = getJSONRequest();
        final Gson gson = getJSONResponse();

        DataManager dataManager = controller.getDataManager();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                // Stays null when the response has no usable profile, and the callback then
                // receives null; a JSONException instead returns early and the callback is never
                // called, so a caller waiting on it would wait indefinitely.
                PerfilCazador perfilCazador = null;
                try {
                    // Only the "perfilCazador" member of the response object is parsed; any other
                    // fields the server sends alongside it are ignored here.
                    perfilCazador = gson.fromJson(String.valueOf(result.get("perfilCazador")), PerfilCazador.class);
                    if (perfilCazador != null) {
                        // The profile and the controller are both stamped with the device's
                        // current default time zone, overriding whatever zone the server returned,
                        // so later date handling follows the device setting.
                        perfilCazador.setTimeZoneId(TimeZone.getDefault().getID());
                        controller.setTimeZone(TimeZone.getDefault());
                        // Keep the locally stored acceptance state in line with the server's
                        if (perfilCazador.isAcceptedTermsOfUse()!=dataManager.getAcceptedLastTermsOfUse(context)) {
                            // Only a server-side acceptance records the accepted terms version
                            // locally; a server-side rejection just clears the flag and leaves the
                            // last stored version in place, which is what gets sent on the next
                            // profile request.
                            if(perfilCazador.isAcceptedTermsOfUse()){
                                dataManager.setAcceptedTermsOfUse(context, perfilCazador.getLastAcceptedTermsOfUse());
                                dataManager.setAcceptedLastTermsOfUse(context, true);
                            } else {
                                dataManager.setAcceptedLastTermsOfUse(context,false);
                            }
                        }
                        if (perfilCazador.isAcceptedPrivacyPolicy()!=dataManager.getAcceptedLastPrivacyPolicy(context)) {
                            // Same rule as the terms of use: the stored privacy policy version
                            // only changes when the server reports acceptance, never on rejection.
                            if(perfilCazador.isAcceptedPrivacyPolicy()){
                                dataManager.setAcceptedPrivacyPolicy(context, perfilCazador.getLastAcceptedPrivacyPolicy());
                                dataManager.setAcceptedLastPrivacyPolicy(context, true);
                            } else {
                                dataManager.setAcceptedLastPrivacyPolicy(context,false);
                            }
                        }
                        // Runs only after the acceptance flags are synced, so any stored state it
                        // reads already matches the server's answer.
                        perfilCazador.setLimitsReached(context,dataManager,0);
                        // The sync time is recorded only when a profile was actually parsed; a
                        // null profile leaves the previous timestamp untouched.
                        dataManager.setLastReloadSyncWithServer(context,new Date());
                    }
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    return;
                }
                callback.onPerfilCazadorRecibido(perfilCazador);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, false);
                callback.onError(exception);
            }
        });

        try {
            // The installed version name and code are sent with the profile request, so they
            // always describe the build that is currently running.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            int versionCode = pInfo.versionCode;

            DeviceCazadorJSON deviceCazadorJSON = DeviceCazadorJSON.populateDeviceCazadorJSON(context,userId);

            // The locally stored accepted versions are sent up with the request, so the server
            // compares against what this device last recorded; the success handler then reconciles
            // the two.
            service.getPerfilCazador(userId,versionCode,version, request.toJson(deviceCazadorJSON, DeviceCazadorJSON.class),
                    dataManager.getAcceptedTermsOfUse(context), dataManager.getAcceptedPrivacyPolicy(context),
                    TimeZone.getDefault().getID(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * showMessage is passed through to the error handling so silent refreshes can fail without
     * showing a message.
     */
    public void getPermisosActivos(Context context, long userId, boolean showMessage, final PermisosActivosCallback callback) {
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<Permiso>> token = new TypeToken<List<Permiso>>() {
                };
                List<Permiso> permisosActivos = gson.fromJson(String.valueOf(result), token.getType());
                callback.onPermisosActivosRecibidos(permisosActivos);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, showMessage);
                callback.onError(exception);
            }
        });

        try {
            service.getPermisos(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }
    }

    public void getPermisosActivosByCoto(Context context, long userId, long cotoId, final PermisosActivosCallback callback){
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<Permiso>> token = new TypeToken<List<Permiso>>() {};
                List<Permiso> permisosActivos = gson.fromJson(String.valueOf(result), token.getType());
                callback.onPermisosActivosRecibidos(permisosActivos);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getPermisosActivosByCoto(userId, cotoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }
    }

    /**
     * The garmin argument is forwarded as it is; failures are reported through the callback
     * without a message to the user.
     */
    public void getPermisosActivosPorCaceria (final Context context, long userId, String garmin, final CaceriaPermisosCallback callback) {
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<PermisoCaceria>> token = new TypeToken<List<PermisoCaceria>>() {};
                List<PermisoCaceria> permisosCaceria = gson.fromJson(String.valueOf(result), token.getType());
                callback.onCaceriaPermisosRecibidos(permisosCaceria);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, false);
                callback.onError(exception);
            }
        });

        try {
            service.getPermisosActivosByCacerias(userId, garmin, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }
    }

    /**
     * ocupacionPermisos is forwarded to the service unchanged as a JSON array.
     */
    public void getPermisosDisponiblesMap(final Context context, long userId, long cotoId, JSONArray ocupacionPermisos, final PermisosDisponiblesCallback callback){
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        DatosbasicosmobileService service = new DatosbasicosmobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<PermisoDisponible>> token = new TypeToken<List<PermisoDisponible>>() {
                };
                List<PermisoDisponible> permisosDisponibles = gson.fromJson(String.valueOf(result), token.getType());
                callback.onPermisosDisponiblesRecibidos(permisosDisponibles);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, false);
                callback.onError(exception);
            }
        });

        try {
            service.getPermisosDisponibles(userId, cotoId, ocupacionPermisos, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            // As in getPerfilCazador, a failure while sending the request is only logged and the
            // callback is never invoked.
            FirebaseCrashlytics.getInstance().recordException(exception);
        }
    }

    /**
     * Failures are reported through the callback without showing a message to the user.
     */
    public void getPlanesDianary(Context context, long userId, final PlanesDianaryCallback callback) {
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        SuscripcionmobileService service = new SuscripcionmobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<PlanDianary>> token = new TypeToken<List<PlanDianary>>() {
                };
                List<PlanDianary> planesDianary = gson.fromJson(String.valueOf(result), token.getType());
                callback.onPlanesDianary(planesDianary);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, false);
                callback.onError(exception);
            }

        });

        try {
            service.getPlanes(userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }

    }

    /**
     * Both companyId and ownerCompanyId are forwarded unchanged to select the template.
     */
    public void getPlantillaListasPreparativas(final Context context, long userId, long companyId, long ownerCompanyId, final ListasPreparativasCallback callback) {
        Controlador controller = Controlador.getInstance();
        getSessionWithCredentials(context);
        ListapreparativamobileService service = new ListapreparativamobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();

        setSessionConnectionTimeout(controller.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                TypeToken<List<ListaPreparativa>> token = new TypeToken<List<ListaPreparativa>>() {};
                List<ListaPreparativa> listaPreparativa = gson.fromJson(String.valueOf(result), token.getType());
                callback.onListaPreparativa(listaPreparativa);
                controller.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true, true);
                callback.onError(exception);
            }
        });

        try {
            service.getPlantillaListaPreparativa(userId, companyId, ownerCompanyId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception exception) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            callback.onError(exception);
        }
    }

}
