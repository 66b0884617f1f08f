package com.weldarel.dianary.Managers;
import android.content.Context;

import com.velmerex.mobile.core.v62.amigocazadormobile.AmigocazadormobileService;
import com.velmerex.mobile.core.v62.compartircazadoresmobile.CompartircazadoresmobileService;
import com.velmerex.mobile.core.v62.listapreparativamobile.ListapreparativamobileService;
import com.velmerex.mobile.core.v62.notificacionmobile.NotificacionmobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.velmerex.mobile.core.v62.permisomobile.PermisomobileService;
import com.velmerex.mobile.core.v62.solicitudmobile.SolicitudmobileService;
import com.velmerex.mobile.core.v62.suscripcionmobile.SuscripcionmobileService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.ForgotPasswordCallback;
import com.weldarel.dianary.Managers.Callbacks.ListaPreparativaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.MemoriaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.SuscripcionJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.MemoriaJSON;
import com.weldarel.dianary.Managers.JSONModels.NotificacionJSON;
import com.weldarel.dianary.Managers.JSONModels.PasswordJSON;
import com.weldarel.dianary.Managers.JSONModels.PermisoJSON;
import com.weldarel.dianary.Managers.JSONModels.SuscripcionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.ForgotPasswordResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.ListaPreparativaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.MemoriaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.PermisoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.SuscripcionResponse;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;

import java.lang.reflect.Type;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps the Liferay mobile services for this app. Every request method follows one order: refresh
 * the session, build the service on it, set the timeout, install a one-shot callback on the
 * session, then fire the call. Because the session and its callback are instance fields,
 * overlapping calls on one APIManager share them.
 */
public class APIManager {

    /**
     * Set back to 0 by clearLogin. None of the request methods shown here read it; each takes its
     * ids as parameters.
     */
    private long userId;
    /**
     * Shared by every request. Each request method replaces its callback, so the most recent
     * request decides which handler the session holds.
     */
    private Session session;

    /**
     * Sends the updated notification as JSON and reports the server's generic reply. Success and
     * failure both go to respuestaGenericaCallback.
     */
    public void answerNotification(Context context, long notificationId, NotificacionJSON notificacionJSON, final RespuestaGenericaCallback respuestaGenericaCallback) {
        // This must come before the service is built. The service captures the current session,
        // which clearLogin may have set to null.
        getSessionWithCredentials(context);

        NotificacionmobileService notificacionmobileService = new NotificacionmobileService(session);

        final Gson gsonBuilder = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        // Short timeout class (1). Only the plan and memory payment calls use 7.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback is installed before the call is made, so the response cannot reach a
        // handler from an earlier request.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                // String.valueOf turns a null result into the text "null". Gson parses that to a
                // null response, so the callback can receive null.
                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                // This runs only after a completed response, so a timeout from an earlier failure
                // does not stay flagged after a success.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The last two flags differ between operations. The generic-reply calls pass
                // (true, true). Purchases, plans and password-independent money calls pass (true,
                // false).
                handleServerException(APIManager.this, context, e, true, true);

                // The error is still forwarded after the shared handling, so the caller's own UI
                // can react.
                respuestaGenericaCallback.onError(e);
            }
        });

        // Exceptions thrown here happen synchronously, while the request is being built or sent.
        // They are reported on the caller's thread, not through the session callback.
        try {
            // The payload is serialized against the declared NotificacionJSON type, so subclass
            // fields are not included.
            notificacionmobileService.updateNotificacion(notificationId, gsonBuilder.toJson(notificacionJSON, NotificacionJSON.class),
                    Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Blocks or unblocks, depending on bloquear, the relation between cazadorId and the logged-in
     * hunter.
     */
    public void blockAmigo(Context context, long cazadorId, long cazadorLogueadoId, boolean bloquear, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);

        // The Gson instance is built but not needed. This request sends only primitives.
        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            amigocazadormobileService.blockAmigo(cazadorId, cazadorLogueadoId, bloquear, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Blocks an invitation for the given hunter. The result is the generic message reply.
     */
    public void blockInvitacionAmigoCazador(Context context, long invitacionId, long cazadorId, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        SolicitudmobileService solicitudmobileService = new SolicitudmobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            solicitudmobileService.blockInvitacionAmigoCazador(invitacionId, cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Sends the memory purchase through the profile service's buyMemoria. Compare comprarMemoria,
     * which calls payMemoria with a longer timeout.
     */
    public void buyMemoria(Context context, long cazadorId, MemoriaJSON memoriaJSON, final MemoriaJSONCallback memoriaJSONCallback) {
        getSessionWithCredentials(context);

        PerfilcazadormobileService permisoService = new PerfilcazadormobileService(session);

        final Gson gsonSend = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MemoriaResponse response;

                // The TypeToken gives the same result as MemoriaResponse.class here, because the
                // type is not generic.
                Type type = new TypeToken<MemoriaResponse>() {
                }.getType();

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, type);

                memoriaJSONCallback.onMemoriaResponse(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Purchase failures pass false as the last flag, unlike the generic-reply calls.
                handleServerException(APIManager.this, context, e, true, false);

                memoriaJSONCallback.onError(e);
            }
        });

        try {
            // If memoriaJSON is null, Gson serializes it as the text "null" rather than throwing.
            permisoService.buyMemoria(cazadorId, gsonSend.toJson(memoriaJSON), Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            // Synchronous failures are recorded in Crashlytics directly. The callback then gets
            // the same exception.
            FirebaseCrashlytics.getInstance().recordException(e);

            memoriaJSONCallback.onError(e);
        }
    }

    /**
     * The userId parameter shadows the field. The value passed in is what gets sent.
     */
    public void cancelCompartirCazadores(Context context, long userId, long amigoId, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        CompartircazadoresmobileService compartircazadoresmobileService = new CompartircazadoresmobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            compartircazadoresmobileService.cancelCompartirCazadores(userId, amigoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Cancels sharing by group code for groupId, through cancelSharingGroupCode.
     */
    public void cancelCompartirCazadoresGrupoCodigo(Context context, long userId, long groupId, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        CompartircazadoresmobileService compartircazadoresmobileService = new CompartircazadoresmobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            compartircazadoresmobileService.cancelSharingGroupCode(userId, groupId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Cancels a pending hunter exchange between userId and cazadorId.
     */
    public void cancelIntercambioCazador(Context context, long userId, long cazadorId, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        // The local variable has the same name as its class. Calls on it are instance calls on
        // this object.
        SolicitudmobileService SolicitudmobileService = new SolicitudmobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            SolicitudmobileService.cancelIntercambioCazador(userId, cazadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Cancels an invitation for the invited hunter invitadoId.
     */
    public void cancelInvitacion(Context context, long invitacionId, long invitadoId, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        SolicitudmobileService SolicitudmobileService = new SolicitudmobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            SolicitudmobileService.cancelInvitacion(invitacionId, invitadoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Cancelling a plan sends the subscription JSON to deletePlan. It uses the longer timeout
     * class (7), like the other payment calls.
     */
    public void cancelarPlan(Context context, long suscripcionId, SuscripcionJSON suscripcionJSON, final SuscripcionJSONCallback callback) {
        getSessionWithCredentials(context);

        SuscripcionmobileService suscripcionmobileService = new SuscripcionmobileService(session);

        final Gson gsonBuilder = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(7));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                SuscripcionResponse response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, SuscripcionResponse.class);

                callback.onSuscripcionResponse(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);

                callback.onError(e);
            }
        });

        try {
            suscripcionmobileService.deletePlan(suscripcionId, gsonBuilder.toJson(suscripcionJSON), Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Updates the account email. The server then resends the verification message to the new
     * address.
     */
    public void changeEmailAndResendVerificationEmail(Context context, long userId, String email, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            perfilcazadormobileService.changeEmailAndResendVerificationEmail(userId, email, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Sends the new password as JSON through updatePassword. The reply is parsed as a
     * ForgotPasswordResponse.
     */
    public void changePassword(Context context, long userId, PasswordJSON passwordJSON, final ForgotPasswordCallback forgotPasswordCallback) {
        getSessionWithCredentials(context);

        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);

        final Gson gsonBuilder = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                ForgotPasswordResponse response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, ForgotPasswordResponse.class);

                forgotPasswordCallback.onForgotPasswordResponse(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                forgotPasswordCallback.onError(e);
            }
        });

        try {
            perfilcazadormobileService.updatePassword(userId, gsonBuilder.toJson(passwordJSON), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            forgotPasswordCallback.onError(e);
        }
    }

    /**
     * Unlike most calls, this one sends no language code.
     */
    public void changePublicProfile(Context context, long userId, boolean publicProfile, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            perfilcazadormobileService.changePublicProfile(userId, publicProfile, getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Like changePublicProfile, this sends no language code.
     */
    public void changeSharePosition(Context context, long userId, boolean sharePosition, final RespuestaGenericaCallback respuestaGenericaCallback) {
        getSessionWithCredentials(context);

        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, MensajeGenericoRespuesta.class);

                respuestaGenericaCallback.onRespuesta(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaGenericaCallback.onError(e);
            }
        });

        try {
            perfilcazadormobileService.changeSharePosition(userId, sharePosition, getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, respuestaGenericaCallback, e);
        }
    }

    /**
     * Drops the credentials state. The next request depends on getSessionWithCredentials to
     * rebuild the session before the session is used.
     */
    public void clearLogin() {
        userId = 0L;
        session = null;
    }

    /**
     * Pays for memory through payMemoria, with the longer timeout class (7) used for payments.
     */
    public void comprarMemoria(Context context, long cazadorId, MemoriaJSON memoriaJSON, final MemoriaJSONCallback memoriaJSONCallback) {
        getSessionWithCredentials(context);

        PerfilcazadormobileService permisoService = new PerfilcazadormobileService(session);

        final Gson gsonSend = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(7));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MemoriaResponse response;

                Type type = new TypeToken<MemoriaResponse>() {
                }.getType();

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, type);

                memoriaJSONCallback.onMemoriaResponse(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);

                memoriaJSONCallback.onError(e);
            }
        });

        try {
            permisoService.payMemoria(cazadorId, gsonSend.toJson(memoriaJSON), Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            memoriaJSONCallback.onError(e);
        }
    }

    /**
     * Creates a subscription plan for userId from the serialized SuscripcionJSON.
     */
    public void comprarPlan(Context context, long userId, SuscripcionJSON suscripcionJSON, final SuscripcionJSONCallback callback) {
        getSessionWithCredentials(context);

        SuscripcionmobileService suscripcionService = new SuscripcionmobileService(session);

        final Gson gsonBuilder = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        // Plan creation gets the longer timeout class, the same as cancelarPlan and
        // comprarMemoria.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(7));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                SuscripcionResponse response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, SuscripcionResponse.class);

                callback.onSuscripcionResponse(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);

                callback.onError(e);
            }
        });

        try {
            suscripcionService.createPlan(userId, gsonBuilder.toJson(suscripcionJSON), Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * miembrosIntercambio is sent as a JSON array string. If it is null, toString throws inside
     * the try block, and the error reaches the callback through onError.
     */
    public void crearListaPreparativa(Context context, long cazadorLogueadoId, long cazadorPropietarioId, long especieId, JSONArray miembrosIntercambio, boolean creado, final ListaPreparativaJSONCallback respuestaJSONCallback) {
        getSessionWithCredentials(context);

        ListapreparativamobileService listaPreparativamobileService = new ListapreparativamobileService(session);

        getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                ListaPreparativaResponse response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, ListaPreparativaResponse.class);

                respuestaJSONCallback.onListaPreparativaRecibida(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                respuestaJSONCallback.onError(e);
            }
        });

        try {
            listaPreparativamobileService.addListaPreparativa(cazadorLogueadoId, cazadorPropietarioId, especieId,
                    miembrosIntercambio.toString(), creado, Locale.getDefault().getLanguage(), getServiceContext());

        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            respuestaJSONCallback.onError(e);
        }
    }

    /**
     * Creates a hunting action (acción cinegética) from the permit JSON for cazadorId. The reply
     * is parsed as a PermisoResponse.
     */
    public void createAccionCinegetica(Context context, long cazadorId, PermisoJSON permisoJSON, final PermisoJSONCallback permisoJSONCallback) {
        getSessionWithCredentials(context);

        PermisomobileService permisomobileService = new PermisomobileService(session);

        final Gson gsonSend = getJSONRequest();
        final Gson gsonReceive = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                PermisoResponse response;

                String json = String.valueOf(result);
                response = gsonReceive.fromJson(json, PermisoResponse.class);

                permisoJSONCallback.onPermisoRecibido(response);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                permisoJSONCallback.onError(e);
            }
        });

        try {
            permisomobileService.addAccionCinegetica(cazadorId, gsonSend.toJson(permisoJSON), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            permisoJSONCallback.onError(e);
        }
    }

}
