package com.weldarel.dianary.Managers;

import android.app.Activity;
import android.content.Context;

import com.velmerex.mobile.core.v62.amigocazadormobile.AmigocazadormobileService;
import com.velmerex.mobile.core.v62.animaldomesticomobile.AnimaldomesticomobileService;
import com.velmerex.mobile.core.v62.compartircazadoresmobile.CompartircazadoresmobileService;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.documentacionmobile.DocumentacionmobileService;
import com.velmerex.mobile.core.v62.mensajemobile.MensajemobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.velmerex.mobile.core.v62.permisomobile.PermisomobileService;
import com.velmerex.mobile.core.v62.solicitudmobile.SolicitudmobileService;
import com.velmerex.mobile.core.v62.weathermobile.WeathermobileService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AmigoCazadorJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.LastPositionCodeCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.WeatherSolunarCallback;
import com.weldarel.dianary.Managers.JSONModels.DocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.PermisoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.AmigoCazadorResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.CompartirCazadoresGrupoCodigoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.DocumentationResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.LastPositionCodeResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.PermisoResponse;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.liferay.mobile.android.auth.SignIn;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Future;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the mobile service calls, each against a fresh session. Every public request rebuilds the
 * session field and sets its callback. Two requests running at once on the same instance therefore
 * share whichever session and callback was set last.
 */
public class APIManager {
    /**
     * Replaced on every request and by login. loggedIncorrectly sets it to null, which makes
     * isLoggedIn and isSessionNotNull report false until the next request rebuilds it.
     */
    private Session session;
    /**
     * Set only from the "userId" field of a successful login response. Until then it keeps the
     * default 0, and regenerateLastPositionCode sends that value as it is.
     */
    private long userId;

    /**
     * Returns a future instead of taking a callback. It completes with the parsed list on success,
     * or with the exception on failure. A failure here is not passed to handleServerException,
     * unlike the callback-based requests.
     */
    public Future<List<AutocompleteJSON>> getVeterinariosFuture(Context context, long firstPoint, String word) {
        // The session must be built first: the service below is constructed from the current
        // session field, and the timeout and callback are applied to it.
        getSessionWithCredentials(context);
        AnimaldomesticomobileService animaldomesticomobileService = new AnimaldomesticomobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();

        /**
         * Declaración del future
         */
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();

        // Set before the request is sent, so the timeout applies to this call.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback has to be on the session before the service call, since the response is
        // delivered through whichever callback the session holds at that moment.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                // An anonymous TypeToken subclass keeps the generic List element type. With a
                // plain List.class, Gson would build untyped maps instead of AutocompleteJSON
                // objects.
                TypeToken<List<AutocompleteJSON>> token = new TypeToken<List<AutocompleteJSON>>() {
                };
                Type type = token.getType();
                // A null result becomes the string "null", which Gson parses to a null list. The
                // future then completes with null rather than failing.
                List<AutocompleteJSON> gdi = gResponse.fromJson(aux, type);
                future.set(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                future.setException(e);
            }
        });

        try {
            // A null word throws here inside the try, so it reaches the catch below instead of
            // escaping the method.
            animaldomesticomobileService.getVeterinarios(firstPoint, word.trim(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.A(e, future, e);
        }

        // Returned at once. The caller must block on or listen to the future, because the result
        // arrives later through the session callback.
        return (future);
    }

    /**
     * The weather result goes to onWeatherSolunar. Both a server failure and an exception thrown
     * while sending end in callback.onError, so the caller sees exactly one of the two.
     */
    public void getWeatherCurrentlyAndForecasts(final Context context, long companyId, long groupId, double latitude, double longitude, String date, final WeatherSolunarCallback callback) {
        getSessionWithCredentials(context);
        WeathermobileService weathermobileService = new WeathermobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                WeatherSolunar gdi = gResponse.fromJson(aux, WeatherSolunar.class);
                callback.onWeatherSolunar(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Same handling as the other requests, but the last flag is false here, where most
                // requests pass true.
                APIManager.handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        try {
            weathermobileService.getWeatherCurrentlyAndForecasts(companyId, groupId, latitude, longitude,
                    date, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            // Errors thrown while sending are recorded and reported, but handleServerException is
            // not called for them. Only failures delivered through the session callback go there.
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as getWeatherCurrentlyAndForecasts, with an extra days argument forwarded to the
     * service. Here the server failure handling passes true as the last flag.
     */
    public void getWeatherForecast(final Context context, long companyId, long groupId, double latitude, double longitude, String date, long days, final WeatherSolunarCallback callback) {
        getSessionWithCredentials(context);
        WeathermobileService weathermobileService = new WeathermobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                WeatherSolunar gdi = gResponse.fromJson(aux, WeatherSolunar.class);
                callback.onWeatherSolunar(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            weathermobileService.getWeatherForecast(companyId, groupId, latitude, longitude,
                    date, days, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends an invitation and parses the reply into AmigoCazadorResponse.
     */
    public void inviteAmigo(Context context, long amigoId, long solicitudId, final AmigoCazadorJSONCallback callback) {
        getSessionWithCredentials(context);
        AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                AmigoCazadorResponse gdi = gResponse.fromJson(aux, AmigoCazadorResponse.class);
                callback.onAmigoRecibido(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            amigocazadormobileService.inviteAmigo(amigoId, solicitudId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * True only when a session exists and it carries authentication. A session built without
     * credentials counts as logged out.
     */
    public boolean isLoggedIn() {
        return (this.isSessionNotNull() && session.getAuthentication() != null);
    }

    public boolean isSessionNotNull() {
        return (session != null);
    }

    /**
     * Both sharing-code requests parse into the same CompartirCazadoresGrupoCodigoResponse and
     * report through the same callback method.
     */
    public void joinSharingCodeCaceria(Context context, long cazadorId, long solicitudId, String sharingCode, boolean isGroup, final CompartirCazadoresGrupoCodigoJSONCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService compartircazadoresmobileService = new CompartircazadoresmobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                CompartirCazadoresGrupoCodigoResponse gdi = gResponse.fromJson(aux, CompartirCazadoresGrupoCodigoResponse.class);
                callback.onCompartirCazadoresGrupoCodigoRecibido(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            compartircazadoresmobileService.joinSharingCode(cazadorId, solicitudId,
                    sharingCode, isGroup, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Group variant of joinSharingCodeCaceria. The accepted flag is forwarded unchanged.
     */
    public void joinSharingGroupCodeCoto(Context context, long anadidoPorId, long groupId, long categoryId, long cotoCompartirId, String sharingCode, boolean aceptado, final CompartirCazadoresGrupoCodigoJSONCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService compartircazadoresmobileService = new CompartircazadoresmobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                CompartirCazadoresGrupoCodigoResponse gdi = gResponse.fromJson(aux, CompartirCazadoresGrupoCodigoResponse.class);
                callback.onCompartirCazadoresGrupoCodigoRecibido(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            compartircazadoresmobileService.joinSharingGroupCode(anadidoPorId, groupId, categoryId,
                    cotoCompartirId, sharingCode, aceptado, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Drops the session first, so isLoggedIn is false from here on whatever happens next.
     */
    public void loggedIncorrectly(Context context) {
        session = null;

        final Controlador controlador = Controlador.getInstance();
        // getInstance may return null here. When it does, only the session is cleared.
        if (controlador != null) {
            boolean activityAlive = false;

            // The first authentication failure only increments the counter. The Activity branch
            // runs only once the counter is already above zero.
            if (controlador.getNumeroAuthenticationException() > 0) {
                Activity activity = null;
                // Only an Activity context offers runOnUiThread. Any other context skips the UI
                // step.
                if (context instanceof Activity) {
                    activity = (Activity) context;
                }
                if (activity != null && !activity.isFinishing()) {
                    activityAlive = true;
                }

                if (activity != null) {
                    final boolean finalActivityAlive = activityAlive;
                    final Context finalContext = context;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            } else {
                controlador.setNumeroAuthenticationException(controlador.getNumeroAuthenticationException() + 1);
            }
        }
    }

    /**
     * The session is built from the given username and password, not from stored credentials. The
     * result is passed to the caller's callback on success and on failure alike.
     */
    public void login(Context context, String username, String password, final JSONObjectCallback callback) {
        getSessionWithCredentials(username, password);
        final FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // SignIn uses its own callback argument, so the session callback is not replaced here.
        SignIn.signIn(session, new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // If the response lacks a numeric "userId", the error is only recorded. userId
                    // keeps its previous value and the caller still gets onSuccess.
                    APIManager.setUserId(APIManager.this, object.getLong("userId"));
                } catch (JSONException e) {
                    crashlytics.recordException(e);
                }

                callback.onSuccess(object);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The third flag is false here, where the other requests pass true. Both the
                // handler and Crashlytics see the failure before the caller is told.
                APIManager.handleServerException(APIManager.this, context, e, false, true);
                crashlytics.recordException(e);
                callback.onFailure(e);
            }
        });
    }

    /**
     * All flags are sent in one call in the order shown, so changing the parameter order must
     * match the service signature.
     */
    public void manageAllMarcadores(Context context, long cazadorId, long intercambioCazadorId,
                                    long cotoId, boolean inicio, boolean datosPersonales,
                                    boolean conexion, boolean galeria, boolean apariencia,
                                    boolean compartirCazadores, boolean coloresMarcadores,
                                    boolean permisosComunicacion, boolean ajustesGps,
                                    final RespuestaGenericaCallback callback) {

        getSessionWithCredentials(context);
        CotomobileService cotomobileService = new CotomobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                MensajeGenericoRespuesta gdi = gResponse.fromJson(aux, MensajeGenericoRespuesta.class);
                callback.onRespuesta(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            cotomobileService.manageAllMarcadores(cazadorId, intercambioCazadorId, cotoId, inicio,
                    datosPersonales, conexion, galeria, apariencia, compartirCazadores,
                    coloresMarcadores, permisosComunicacion, ajustesGps, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            // Errors thrown while sending are handed to this helper together with the callback, in
            // place of the record-and-onError pair used elsewhere.
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    /**
     * Marks a conversation as read. The server failure handling passes false as the last flag, as
     * readMensaje does.
     */
    public void readConversacion(Context context, long amigoId, long amigoOriginId, long conversacionId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MensajemobileService mensajemobileService = new MensajemobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                MensajeGenericoRespuesta gdi = gResponse.fromJson(aux, MensajeGenericoRespuesta.class);
                callback.onRespuesta(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        try {
            mensajemobileService.readConversacion(amigoId, amigoOriginId, conversacionId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    /**
     * Marks a single message as read. The reply is parsed into MensajeGenericoRespuesta.
     */
    public void readMensaje(Context context, long mensajeId, long cazadorId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MensajemobileService mensajemobileService = new MensajemobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                MensajeGenericoRespuesta gdi = gResponse.fromJson(aux, MensajeGenericoRespuesta.class);
                callback.onRespuesta(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        try {
            mensajemobileService.readMensaje(mensajeId, cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    /**
     * The user id comes from the field set at login, not from a parameter.
     */
    public void regenerateLastPositionCode(Context context, long groupId, final LastPositionCodeCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A TypeToken is not needed for this non-generic type, but it gives the same
                // result as passing the class.
                TypeToken<LastPositionCodeResponse> token = new TypeToken<LastPositionCodeResponse>() {
                };

                String aux = String.valueOf(result);
                Type type = token.getType();
                LastPositionCodeResponse gdi = gResponse.fromJson(aux, type);
                callback.onLastPositionCodeRecibido(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // Sends userId as it stands, which is 0 if login on this instance never stored one.
            perfilcazadormobileService.regenerateLastPositionCode(userId, groupId, Locale.getDefault().getLanguage(),
                    getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Rejects a shared-hunters connection. The generic reply goes to onRespuesta.
     */
    public void rejectCompartirCazadores(Context context, long conexionCazadoresId, long groupId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        CompartircazadoresmobileService compartircazadoresmobileService = new CompartircazadoresmobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                MensajeGenericoRespuesta gdi = gResponse.fromJson(aux, MensajeGenericoRespuesta.class);
                callback.onRespuesta(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            compartircazadoresmobileService.rejectCompartirCazadores(conexionCazadoresId, groupId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    /**
     * Rejects an exchange request. The reply is parsed into MensajeGenericoRespuesta.
     */
    public void rejectIntercambioCazador(Context context, long solicitudCazadorId, long cazadorId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        SolicitudmobileService solicitudmobileService = new SolicitudmobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                MensajeGenericoRespuesta gdi = gResponse.fromJson(aux, MensajeGenericoRespuesta.class);
                callback.onRespuesta(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            solicitudmobileService.rejectIntercambioCazador(solicitudCazadorId, cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    /**
     * The lobby flag is forwarded unchanged to the service.
     */
    public void rejectInvitacion(Context context, long solicitudId, long cazadorId,
                                 boolean lobby, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        SolicitudmobileService solicitudmobileService = new SolicitudmobileService(session);
        getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                MensajeGenericoRespuesta gdi = gResponse.fromJson(aux, MensajeGenericoRespuesta.class);
                callback.onRespuesta(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            solicitudmobileService.rejectInvitacion(solicitudId, cazadorId, lobby, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    /**
     * The permit is sent as a JSON string, built with the request Gson. The reply is read with the
     * response Gson.
     */
    public void renewArrendamiento(Context context, long arrendamientoId, PermisoJSON permisoJSON, final PermisoJSONCallback callback) {
        getSessionWithCredentials(context);
        PermisomobileService permisomobileService = new PermisomobileService(session);
        // The request Gson is kept here because the body is serialized, unlike the read-only
        // requests.
        Gson gRequest = getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                PermisoResponse gdi = gResponse.fromJson(aux, PermisoResponse.class);
                callback.onPermisoRecibido(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // If the object cannot be serialized, the exception is thrown inside the try and ends
            // in callback.onError.
            permisomobileService.renovarArrendamiento(arrendamientoId, gRequest.toJson(permisoJSON), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The documentation is serialized with the request Gson. The code string is passed through
     * unchanged next to it.
     */
    public void renovarDocumentacion(Context context, long cazadorId, String cod_unico_seguro, DocumentacionJSON documentacionJSON, final DocumentacionJSONCallback callback) {
        getSessionWithCredentials(context);
        DocumentacionmobileService documentacionmobileService = new DocumentacionmobileService(session);
        Gson gRequest = getJSONRequest();
        final Gson gResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String aux = String.valueOf(result);
                DocumentationResponse gdi = gResponse.fromJson(aux, DocumentationResponse.class);
                callback.onDocumentacionRecibida(gdi);
                /*
                 * Seteo el tiempo de conexión a la última conexión
                 */
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            documentacionmobileService.renovarDocumentacion(cazadorId, cod_unico_seguro, gRequest.toJson(documentacionJSON), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
}
