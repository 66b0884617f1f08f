package com.weldarel.dianary.Managers;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import com.velmerex.mobile.core.v62.compartircazadoresmobile.CompartircazadoresmobileService;
import com.velmerex.mobile.core.v62.empresamobile.EmpresamobileService;
import com.velmerex.mobile.core.v62.establecimientomobile.EstablecimientomobileService;
import com.velmerex.mobile.core.v62.filemobile.FilemobileService;
import com.velmerex.mobile.core.v62.solicitudmobile.SolicitudmobileService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.LastPositionCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionCallback;
import com.weldarel.dianary.Managers.JSONModels.responses.LastPositionCazadorResponse;
import com.weldarel.dianary.Managers.Modelo.CredencialesUsuarioModelo;
import com.weldarel.dianary.Managers.Modelo.DetalleEstablecimiento;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.auth.basic.BasicAuthentication;
import com.liferay.mobile.android.callback.typed.JSONArrayCallback;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.exception.AuthenticationException;
import com.liferay.mobile.android.service.JSONObjectWrapper;
import com.liferay.mobile.android.service.Session;
import com.liferay.mobile.android.service.SessionImpl;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one shared Liferay session for all mobile service calls. Each request method follows the
 * same sequence: ensure a session exists, build the service on it, set the timeout, install the
 * callback, then invoke the service. Because the callback lives on the session rather than on the
 * call, it must be set before each invocation. A later request on the same instance replaces it.
 */
public class APIManager {

    public static final String TAG = "APIManager";

    /**
     * These RESULT_ keys are plain string identifiers. Their values must stay distinct, since each
     * names a separate service result or mode.
     */
    public static final String RESULT_LOGIN = "servicio_login";
    public static final String RESULT_CUENTA = "servicio_cuenta";
    public static final String RESULT_DATOS_PERFIL = "servicio_datos_perfil";
    public static final String RESULT_CACERIAS_REALIZADAS = "servicio_cacerias_realizadas";
    public static final String RESULT_ANIMALES = "servicio_animales";
    public static final String RESULT_DETALLE_ANIMAL = "servicio_detalle_animal";
    public static final String RESULT_ARMAS = "servicio_armas";
    public static final String RESULT_NOTIFICACIONES = "servicio_notificaciones";
    public static final String RESULT_MEMORIAS = "servicio_memorias";
    public static final String RESULT_DETALLE_COTO = "servicio_detalle_coto";
    public static final String RESULT_COTOS = "servicio_cotos";
    public static final String RESULT_AMIGOS = "servicio_amigos";
    public static final String RESULT_TROFEOS = "servicio_trofeos";
    public static final String RESULT_DETALLE_AMIGO_CAZADOR = "servicio_detalle_amigo_cazador";
    public static final String RESULT_OBSERVACIONES_PASADAS = "servicio_observaciones_pasadas";
    public static final String RESULT_PREFERENCIAS = "servicio_preferencias";
    public static final String RESULT_GASTOS = "servicio_gastos";
    public static final String RESULT_DETALLE_TROFEO = "servicio_detalle_trofeo";
    public static final String RESULT_INVITACIONES = "servicio_invitaciones";
    public static final String RESULT_DETALLE_ANUNCIO = "servicio_detalle_anuncio";
    public static final String RESULT_RETOS_PERSONALES = "servicio_retos_personales";
    public static final String RESULT_CUIDADOS_ANIMALES = "servicio_cuidados_animales";
    public static final String RESULT_EQUIPAMIENTOS = "servicio_equipamientos";
    public static final String RESULT_DETALLE_GRUPO_CAZADOR = "servicio_detalle_grupo_cazador";
    public static final String RESULT_WEATHER_EVENTO = "servicio_detalle_tiempo_evento";
    public static final String RESULT_WEATHER = "servicio_metereologia";
    public static final String RESULT_DETALLE_ARMA = "servicio_detalle_arma";
    public static final String RESULT_DETALLE_EVENTO_PASADO = "servicio_detalle_evento_pasado";
    public static final String RESULT_DETALLE_EVENTO_FUTURO = "servicio_detalle_evento_futuro";
    public static final String RESULT_EVENTOS_FUTUROS = "servicio_eventos_futuros";
    public static final String RESULT_EMPRESAS = "servicio_empresas";
    public static final String RESULT_MENSAJES = "servicio_mensajes";
    public static final String RESULT_DETALLE_DOCUMENTO = "servicio_detalle_documento";
    public static final String RESULT_PLANES = "servicio_planes_dianary";
    public static final String RESULT_COMPARTIR_CAZADORES = "servicio_compartir_cazadores";
    public static final String RESULT_MOVIMIENTOS_MUNICION = "servicio_movimiento_municion";
    public static final String RESULT_MANTENIMIENTOS_ARMAS = "servicio_mantenimientos_armas";
    public static final String RESULT_DOCUMENTACION = "servicio_documentacion";
    public static final String RESULT_INTERCAMBIOS = "servicio_intercambios";
    public static final String RESULT_MANTENIMIENTOS_EQUIPAMIENTOS = "servicio_mantenimientos_equipamientos";
    public static final String RESULT_LISTA_PREPARATIVA = "servicio_lista_preparativa";
    public static final String RESULT_ENFERMEDADES_ANIMALES = "servicio_enfermedades_animales";
    public static final String RESULT_OTROS_EVENTOS_PASADOS = "servicio_otros_eventos_pasados";
    public static final String RESULT_SORTEO = "servicio_sorteo";
    public static final String RESULT_PERMISOS = "servicio_permisos";
    public static final String RESULT_MUNICIONES = "servicio_municiones";
    public static final String RESULT_INVITACIONES_ALTA_SISTEMA = "servicio_invitaciones_alta_sistema";
    public static final String MODO_OFFLINE = "modo_offline";
    public static final String CAMBIAR_EMAIL_USER_LOGIN_MAIL = "login_user_email";

    private Session session;
    private long userId;

    /**
     * Base URL for the session and for the ping address. Every service call goes through this
     * host.
     */
    public static String getEndpoint() {
        return "https://hunting-app.example";
    }

    /**
     * The request, response and preference Gson instances share one date pattern, with
     * milliseconds and a numeric zone offset such as +0100. If one of them changes, dates written
     * by one may no longer parse with another.
     */
    public static Gson getJSONRequest() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
    }

    public static Gson getJSONResponse() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
    }

    public static Gson getJSONSharedPreferences() {
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();
    }

    /**
     * A plain page on the same host, used as the ping address rather than a service call.
     */
    public static String getPingEndpoint() {
        return getEndpoint() + "/es/web/guest/inicio";
    }

    /**
     * Replaces the current session unconditionally, using basic authentication and the timeout
     * value for index 1.
     */
    public void getSessionWithCredentials(String user, String pass) {
        // Placeholder callback; every request sets its own before calling the service
        session = new SessionImpl(getEndpoint(), new BasicAuthentication(user, pass), Controlador.getInstance().getConnectionTimeout(1), new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onFailure(Exception exception) {
            }
        });
    }

    /**
     * Builds a session from stored credentials only when not already logged in. Missing data
     * manager, missing credentials, or a null or empty user or password all lead to
     * loggedIncorrectly, and no new session is created. In that case the session field keeps
     * whatever it held before.
     */
    public void getSessionWithCredentials(Context context) {
        Controlador controlador = Controlador.getInstance();
        if (!isLoggedIn()) {
            DataManager dataManager = controlador.getDataManager();
            if(dataManager != null) {
                CredencialesUsuarioModelo usuarioModelo = dataManager.recuperarCredencialesUsuario(context);
                if(usuarioModelo != null)
                {
                    String user = usuarioModelo.getUser();
                    String pass = usuarioModelo.getPass();
                    if (user != null && pass != null && !user.equals("") && !pass.equals("")) {
                        getSessionWithCredentials(user, pass);
                    }
                    else {
                        loggedIncorrectly(context);
                    }
                }
                else{
                    loggedIncorrectly(context);
                }
            }
            else{
                loggedIncorrectly(context);
            }
        }
    }

    /**
     * Service context sent with every call: group and guest permissions plus the device language
     * and time zone id. If a put fails, the failure is recorded and the wrapper still goes out
     * with whatever keys were added before it.
     */
    private JSONObjectWrapper getServiceContext() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("addGroupPermissions", true);
            jsonObject.put("addGuestPermissions", true);
            jsonObject.put("languageId", Locale.getDefault().getLanguage());
            jsonObject.put("timeZoneId", TimeZone.getDefault().getID());
        } catch (JSONException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return new JSONObjectWrapper(jsonObject);
    }



    /**
     * Central failure handler. Network-level failures (no route, unknown host, timeout, refused
     * connection) mark the server as down unless offline mode is on, and show a toast when asked.
     * Authentication and security failures never mark the server down and never toast; they log
     * the user out only when logout is true. Any other exception only toasts. Only a
     * SocketTimeoutException sets the last-connection-timeout flag to true; every other branch
     * clears it.
     */
    private void onConnectionServerException(Context context, Exception exception, boolean logout, boolean showToast) {
        FirebaseCrashlytics.getInstance().recordException(exception);
        Controlador controlador = Controlador.getInstance();

        if (exception instanceof NoRouteToHostException) {

            Log.d(TAG, "NoRouteToHostException");
            controlador.setLastConnectionTimeout(false);
            if (!controlador.isModoOffline()){
                controlador.getNetworkUtility().setServerDown(context);
            }
            if (showToast) {
                Toasty.noInternetConnection(context, R.string.toast_server_down, Toast.LENGTH_SHORT).show();
            }
        }
        else if (exception instanceof UnknownHostException) {
            // Records which DNS provider was in use when the host failed to resolve. Each flag is
            // set only if that provider is active.
            if(controlador.isUsingDnsCloudflare())
                controlador.setDnsCloudflareUnknownHostException(true);
            if(controlador.isUsingDnsGoogle())
                controlador.setDnsGoogleUnknownHostException(true);
            controlador.setLastConnectionTimeout(false);

            if (!controlador.isModoOffline()){
                controlador.getNetworkUtility().setServerDown(context);
            }
            if (showToast) {
                Toasty.noInternetConnection(context, R.string.toast_server_down, Toast.LENGTH_SHORT).show();
            }
        }
        else if (exception instanceof SocketTimeoutException) {
            controlador.setLastConnectionTimeout(true);
            if (!controlador.isModoOffline()){
                controlador.getNetworkUtility().setServerDown(context);
            }
            if (showToast) {
                Toasty.noInternetConnection(context, R.string.toast_server_down, Toast.LENGTH_SHORT).show();
            }
        }
        else if (exception instanceof ConnectException) {
            Log.d(TAG, "ConnectException");
            controlador.setLastConnectionTimeout(false);

            if (!controlador.isModoOffline()){
                controlador.getNetworkUtility().setServerDown(context);
            }
            if (showToast) {
                Toasty.noInternetConnection(context, R.string.toast_server_down, Toast.LENGTH_SHORT).show();
            }
        }
        else if (exception instanceof AuthenticationException) {
            Log.d(TAG, "AuthenticationException");
            controlador.setLastConnectionTimeout(false);

            if (logout) {
                loggedIncorrectly(context);
            }
        } else if (exception instanceof SecurityException) {
            Log.d(TAG, "SecurityException");
            controlador.setLastConnectionTimeout(false);

            if (logout) {
                loggedIncorrectly(context);
            }
        } else {
            // Unclassified errors leave the server state and the session untouched.
            controlador.setLastConnectionTimeout(false);

            if (showToast) {
                Toasty.noInternetConnection(context, R.string.toast_server_down, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns a future that completes with the decoded list on success. It completes exceptionally
     * either from the session failure callback or when the call itself throws, so a caller waiting
     * on get() is released in both cases. Failures log out on authentication errors but show no
     * toast.
     */
    public Future<List<DetalleEstablecimiento>> getEstablecimientosAutocompleteFuture(final Context context, long cazadorId, long tipoEstablecimientoId, long subcategoriaId, String busqueda) {

        this.getSessionWithCredentials(context);

        EstablecimientomobileService establecimientomobileService = new EstablecimientomobileService( session );

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final SettableFuture<List<DetalleEstablecimiento>> serverFuture = SettableFuture.create();

        final Controlador controlador = Controlador.getInstance();
        // The timeout must be applied before the call is made, because the session uses it for
        // this request.
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        this.session.setCallback(
            new JSONArrayCallback() {
                @Override
                public void onSuccess(JSONArray object) {
                    // The JSON array is converted back to text and decoded as a list of
                    // DetalleEstablecimiento. If decoding throws, the exception happens inside
                    // onSuccess and the future stays unset.
                    List<DetalleEstablecimiento> estabs = gson.fromJson(String.valueOf(object), new TypeToken<List<DetalleEstablecimiento>>(){}.getType());
                    serverFuture.set(estabs);
                    controlador.setLastConnectionTimeout(false);
                }

                @Override
                public void onFailure(Exception exception) {
                    // The controller state is updated before the future fails, so code reacting to
                    // the failure already sees the server-down and timeout flags.
                    onConnectionServerException(context, exception, true, false);
                    serverFuture.setException(exception);
                }
            }
        );

        // subcategoriaId is not sent to the service
        try {
            // The search text is trimmed, so leading and trailing spaces never reach the server.
            establecimientomobileService.getEstablecimientos( cazadorId, tipoEstablecimientoId, busqueda.trim(), Locale.getDefault().getLanguage(), getServiceContext() );
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            serverFuture.setException(e);
        }

        return serverFuture;
    }

    /**
     * Same pattern as the overload above, but against the company service, returning Empresa
     * items. It takes no subcategory.
     */
    public Future<List<Empresa>> getEstablecimientosAutocompleteFuture(final Context context, long cazadorId, long tipoEmpresaId, String busqueda) {

        this.getSessionWithCredentials(context);

        EmpresamobileService empresamobileService = new EmpresamobileService( session );

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final SettableFuture<List<Empresa>> serverFuture = SettableFuture.create();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        this.session.setCallback(
            new JSONArrayCallback() {
                @Override
                public void onSuccess(JSONArray object) {
                    List<Empresa> empresas = gson.fromJson(String.valueOf(object), new TypeToken<List<Empresa>>(){}.getType());
                    serverFuture.set(empresas);
                    controlador.setLastConnectionTimeout(false);
                }

                @Override
                public void onFailure(Exception exception) {
                    onConnectionServerException(context, exception, true, false);
                    serverFuture.setException(exception);
                }
            }
        );

        try {
            empresamobileService.getEstablecimientos(cazadorId, tipoEmpresaId, busqueda.trim(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            serverFuture.setException(e);
        }

        return serverFuture;
    }

    /**
     * Fetches a hunter's last position by nick. The result reaches the callback, and failures go
     * to onError after a toast and a possible logout. Both the session failure path and an
     * exception thrown by the call end in onError.
     */
    public void getLastPositionCazador(final Context context, final long cazadorId, final String nick, final String amigoNick, final LastPositionCazadorCallback callback) {
        getSessionWithCredentials(context);

        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
        getJSONRequest();
        final Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                // An anonymous TypeToken subclass is used to obtain the response type for Gson.
                TypeToken<LastPositionCazadorResponse> responseType = new TypeToken<LastPositionCazadorResponse>() {
                };
                LastPositionCazadorResponse response = gson.fromJson(String.valueOf(jsonObject), responseType.getType());
                // The result is delivered before the timeout flag is cleared. If the callback
                // throws, the flag keeps its previous value.
                callback.onLastPositionCazadorRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {

                onConnectionServerException(context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            service.getUltimaPosicionCazadorByNick(userId, cazadorId, nick, amigoNick, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same as the nick overload, but the friend is identified by id, through the by-amigo service
     * method.
     */
    public void getLastPositionCazador(final Context context, final long cazadorId, final long amigoId,  final String nick, final LastPositionCazadorCallback callback) {
        getSessionWithCredentials(context);

        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
        getJSONRequest();
        final Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                TypeToken<LastPositionCazadorResponse> responseType = new TypeToken<LastPositionCazadorResponse>() {
                };
                LastPositionCazadorResponse response = gson.fromJson(String.valueOf(jsonObject), responseType.getType());
                callback.onLastPositionCazadorRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {

                onConnectionServerException(context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            service.getUltimaPosicionCazadorByAmigo(userId, cazadorId, amigoId, nick, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uploads a base64 document together with the push token looked up for this cazadorId. It uses
     * timeout index 3 instead of the index 1 used by the other requests. Failures toast and may
     * log out before onError is called.
     */
    public void uploadDocumentacion(final Context context, long cazadorId, long documentacionId, String titulo, String base64, final UploadDocumentacionCallback callback) {
        getSessionWithCredentials(context);

        // The token is looked up before the session callback is installed, so the lookup runs
        // outside the request's failure handling.
        String firebasePushToken = FirebaseTokenManager.checkTokenDBByCazadorId(context, cazadorId, true);
        FilemobileService filemobileService = new FilemobileService(session);
        getJSONRequest();
        final Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(3));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                UploadDocumentacionRespuesta file = gson.fromJson(String.valueOf(jsonObject), UploadDocumentacionRespuesta.class);
                callback.onRespuesta(file);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {

                onConnectionServerException(context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            filemobileService.addFile(cazadorId, documentacionId, titulo, base64, firebasePushToken, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Same as the upload above, but also sends a file extension, through the longer addFile
     * overload.
     */
    public void uploadDocumentacion(final Context context, long cazadorId, long documentacionId, String titulo, String base64, String extension, final UploadDocumentacionCallback callback) {
        getSessionWithCredentials(context);

        String firebasePushToken = FirebaseTokenManager.checkTokenDBByCazadorId(context, cazadorId, true);
        FilemobileService filemobileService = new FilemobileService(session);
        getJSONRequest();
        final Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(3));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                UploadDocumentacionRespuesta file = gson.fromJson(String.valueOf(jsonObject), UploadDocumentacionRespuesta.class);
                callback.onRespuesta(file);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {

                onConnectionServerException(context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            filemobileService.addFile(cazadorId, documentacionId, titulo, base64, extension, firebasePushToken, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }


    /**
     * Accepts a hunter-sharing request from fromUserId. The generic message response goes to the
     * callback, and failures toast and may log out before onError.
     */
    public void acceptCompartirCazadores(final Context context, long fromUserId, long cazadorId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);

        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
        getJSONRequest();
        final Gson gson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                MensajeGenericoRespuesta response = gson.fromJson(String.valueOf(jsonObject), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {

                onConnectionServerException(context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            service.acceptCompartirCazadores(fromUserId, cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as acceptCompartirCazadores, but against the request service, for a hunter
     * exchange.
     */
    public void acceptIntercambioCazador(final Context context, long fromUserId, long cazadorId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);

        SolicitudmobileService service = new SolicitudmobileService(session);
        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

                MensajeGenericoRespuesta response = gson.fromJson(String.valueOf(jsonObject), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {

                onConnectionServerException(context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            service.acceptIntercambioCazador(fromUserId, cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }


}
