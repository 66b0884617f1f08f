package com.weldarel.dianary.Managers;

import android.content.Context;

import com.velmerex.mobile.core.v62.compartircazadoresmobile.CompartircazadoresmobileService;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.eventoencursomobile.EventoencursomobileService;
import com.velmerex.mobile.core.v62.marcadormobile.MarcadormobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.velmerex.mobile.core.v62.solicitudmobile.SolicitudmobileService;
import com.velmerex.mobile.core.v62.trofeomobile.TrofeomobileService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.ForgotPasswordCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaMarcadorFotosCallback;
import com.weldarel.dianary.Managers.Callbacks.SolicitudJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadEventCallback;
import com.weldarel.dianary.Managers.JSONModels.ContactoJSON;
import com.weldarel.dianary.Managers.JSONModels.InvitacionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CompartirCazadoresResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.ForgotPasswordResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.SolicitudResponse;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.RespuestaMarcadorFotos;
import com.weldarel.dianary.Managers.Modelo.UploadEventResponse;
import com.weldarel.dianary.Managers.Modelo.UploadGenericResponse;
import com.liferay.mobile.android.callback.typed.JSONArrayCallback;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps each mobile web service call behind one method per operation. The reply always comes back
 * through the caller's callback, never as a return value.
 */
public class APIManager {

    /**
     * Every public method replaces this session before building its service. Only the call started
     * most recently owns the session's callback and timeout.
     */
    private Session session;
    /**
     * sendLastPositionCazador reads this field, not a parameter. resendVerificationEmail takes its
     * own userId parameter, which hides this field inside that method.
     */
    private long userId;

    /**
     * Asks the server to send the verification email again for userId. The reply arrives as a
     * MensajeGenericoRespuesta through callback.onRespuesta, and failures arrive through
     * callback.onError.
     */
    public void resendVerificationEmail (final Context context, final long userId, final RespuestaGenericaCallback callback)
    {
        // This must run before the service is built, because the service captures this.session as
        // it is at construction time.
        getSessionWithCredentials(context);
        final PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        // The timeout is taken from the Controlador with factor 1. The multimedia uploads pass 5
        // to allow longer transfers.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // The callback is registered on the session before the service call below. Without it, the
        // asynchronous reply would have no handler.
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                // String.valueOf turns a null reply into the text "null". Gson then yields null
                // for the response object, and that null is passed on to the callback.
                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                // A successful reply clears the last-timeout flag. This happens after the caller's
                // callback has run, so the callback still sees the previous state.
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                // The two flags are passed on unchanged to handleServerException. Their meaning is
                // set there, and each method chooses its own pair. The caller's onError runs after
                // that shared handling.
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        // Exceptions thrown while starting the request land here and not in onFailure. They are
        // recorded to Crashlytics and then reported through the same onError.
        try {

            service.resendVerificationEmail(
                    userId,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            // The asynchronous onFailure path does not report to Crashlytics; only this
            // synchronous path does.
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Starts password recovery for an email address, so no stored credentials are needed. The
     * result arrives as a ForgotPasswordResponse.
     */
    public void resetPassword(final Context context, final String email, final ForgotPasswordCallback callback)
    {
        // This call uses a session without credentials, because the user cannot log in at this
        // point.
        getSessionWithoutCredentials(context);
        final PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final ForgotPasswordResponse mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, ForgotPasswordResponse.class);
                callback.onForgotPasswordResponse(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                // Unlike the authenticated calls, the first flag is false here.
                handleServerException(APIManager.this, context, e, false, true);
                callback.onError(e);

            }
        });

        try {

            JSONObject json = new JSONObject();
            json.put("email", email);

            service.forgotPassword(
                    json.toString(),
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a boundary polygon for a coto through addLinde. Each double[] in limite is one point.
     */
    public void sendBoundary(final Context context, final long cotoId, final long cazadorId, final ArrayList<double[]> limite, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        final CotomobileService service = new CotomobileService(this.session);
        final Gson gsonResquest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);

            }
        });

        try {

            // Gson writes the point list as nested arrays, for example [[40.1,-3.7],[40.2,-3.6]].
            // An empty list is sent as [].
            service.addLinde(
                    cotoId,
                    cazadorId,
                    gsonResquest.toJson(limite),
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Shares hunting permissions from cazadorId with receptorId for an event. The four booleans
     * are passed through in this exact order, so the server call must keep the same argument
     * order.
     */
    public void sendCompartirCazadores(final Context context, final long eventoId, final long cazadorId, final long receptorId, final boolean veCaza, final boolean ejecuteCaza, final boolean compartireventodelCazador, final boolean compartireventodeotroscazadorescoto, final long cotoId, final CompartirCazadoresJSONCallback callback)
    {
        getSessionWithCredentials(context);
        final CompartircazadoresmobileService service = new CompartircazadoresmobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final CompartirCazadoresResponse mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, CompartirCazadoresResponse.class);
                callback.onCompartirCazadoresRecibido(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        try {

            service.sendCompartirCazadores(eventoId,
                    cazadorId,
                    receptorId,
                    veCaza,
                    ejecuteCaza,
                    compartireventodelCazador,
                    compartireventodeotroscazadorescoto,
                    cotoId,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    public void sendFeedback(final Context context, final long cazadorId, final ContactoJSON contacto, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        final PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);
        final Gson gsonResquest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true,true);
                callback.onError(e);

            }
        });

        try {

            service.sendFeedback(cazadorId,
                    gsonResquest.toJson(contacto),
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uploads the media of an event in progress. The server replies with an array, which is parsed
     * into UploadGenericResponse items.
     */
    public void sendFileMobilesEvento(final Context context, final long mobileId, final long extraDataImageId, final long fileSize, final String type, final UploadDocumentacionesCallback callback)
    {
        getSessionWithCredentials(context);
        // The UUID is looked up by mobileId and sent as the user UUID of the upload.
        final String userUUID =  FirebaseTokenManager.checkTokenDBByCazadorId(context,mobileId, true);
        final EventoencursomobileService service = new EventoencursomobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        // Uploads use timeout factor 5, against 1 for the plain calls, to give file transfers more
        // time.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(5));
        // An array callback is used here because multimediaEventoEnCurso answers with a JSON
        // array. An object callback would not match that reply.
        session.setCallback(new JSONArrayCallback() {

            public void onSuccess(JSONArray jsonArray) {

                final String jsonRespuesta = String.valueOf(jsonArray);

                // A TypeToken is needed because Gson cannot recover the element type of a generic
                // ArrayList from the class alone.
                final Type tipoListaMensajeGenerico = new TypeToken<ArrayList<UploadGenericResponse>>(){}.getType();
                final ArrayList<UploadGenericResponse> upoadResponseList = gsonResponse.fromJson(jsonRespuesta, tipoListaMensajeGenerico);

                callback.onRespuesta(upoadResponseList);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);

            }
        });

        try {

            service.multimediaEventoEnCurso(mobileId,
                    extraDataImageId,
                    fileSize,
                    Locale.getDefault().getLanguage(),
                    type,
                    userUUID,
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The caller supplies userUUID, while uuid comes from the token lookup. Both are sent, with
     * userUUID first.
     */
    public void sendFileMobilesMarcador(final Context context, final long mobileId, final long extraDataImageId, final String userUUID,  final UploadDocumentacionesCallback callback)
    {
        getSessionWithCredentials(context);
        // The lookup is keyed by mobileId, the same id that is uploaded.
        final String uuid =  FirebaseTokenManager.checkTokenDBByCazadorId(context,mobileId, true);
        final MarcadormobileService service = new MarcadormobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(5));
        session.setCallback(new JSONArrayCallback() {

            public void onSuccess(JSONArray jsonArray) {

                final String jsonRespuesta = String.valueOf(jsonArray);

                final Type tipoListaMensajeGenerico = new TypeToken<ArrayList<UploadGenericResponse>>(){}.getType();
                final ArrayList<UploadGenericResponse> upoadResponseList = gsonResponse.fromJson(jsonRespuesta, tipoListaMensajeGenerico);

                callback.onRespuesta(upoadResponseList);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);

            }
        });

        try {

            service.multimediaMarcadoresCoto(mobileId,
                    extraDataImageId,
                    Locale.getDefault().getLanguage(),
                    userUUID,
                    uuid,
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as the marker upload, but for a trophy's media, sent through multimediaTrofeo.
     */
    public void sendFileMobilesTrofeo(final Context context, final long mobileId, final long extraDataImageId, final String userUUID,  final UploadDocumentacionesCallback callback)
    {
        getSessionWithCredentials(context);
        final String uuid =  FirebaseTokenManager.checkTokenDBByCazadorId(context,mobileId, true);
        final TrofeomobileService service = new TrofeomobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(5));
        session.setCallback(new JSONArrayCallback() {

            public void onSuccess(JSONArray jsonArray) {

                final String jsonRespuesta = String.valueOf(jsonArray);

                final Type tipoListaMensajeGenerico = new TypeToken<ArrayList<UploadGenericResponse>>(){}.getType();
                final ArrayList<UploadGenericResponse> upoadResponseList = gsonResponse.fromJson(jsonRespuesta, tipoListaMensajeGenerico);

                callback.onRespuesta(upoadResponseList);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);

            }
        });

        try {

            service.multimediaTrofeo(mobileId,
                    extraDataImageId,
                    Locale.getDefault().getLanguage(),
                    userUUID,
                    uuid,
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a finished event. When isNew is true the event is created; otherwise the existing
     * event in progress is closed. The reply is a single UploadEventResponse.
     */
    public void sendFinishedEvent(final Context context, final long mobileId,  final boolean isNew,
                                      final String userUUID, final UploadEventCallback extendedCallback)
    {
        getSessionWithCredentials(context);
        final String uuid =  FirebaseTokenManager.checkTokenDBByCazadorId(context,mobileId, true);
        final EventoencursomobileService service = new EventoencursomobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final UploadEventResponse uploadResponse = gsonResponse.fromJson(jsonRespuesta, UploadEventResponse.class);
                extendedCallback.onRespuesta(uploadResponse);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                extendedCallback.onError(e);

            }
        });

        try {

            // Both branches send the same arguments; only the server operation differs.
            if(isNew) {

                //se crea el evento en curso
                service.addEvento(mobileId,
                        Locale.getDefault().getLanguage(),
                        userUUID,
                        uuid,
                        getServiceContext()
                );

            }else{

                //se da el cierre a un evento en curso
                service.actualizarEventoEnCurso(mobileId,
                        Locale.getDefault().getLanguage(),
                        userUUID,
                        uuid,
                        getServiceContext()
                );
            }

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            extendedCallback.onError(e);
        }
    }

    /**
     * Sends a hunter exchange request. cazadoresJSON is passed as a JSONArray object without Gson
     * serialization, and solicitudIdRecibir travels as a String.
     */
    public void sendIntercambioCazador(final Context context, final long cazadorIdEnviar, final String solicitudIdRecibir, final long cotoId, final JSONArray cazadoresJSON, final String mensaje, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        final SolicitudmobileService service = new SolicitudmobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        try {

            service.sendIntercambioCazador(cazadorIdEnviar, solicitudIdRecibir, cotoId, cazadoresJSON, mensaje,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends an invitation for solicitudId. invitacionJSON is serialized with the request Gson.
     */
    public void sendInvitacion(final Context context, final long solicitudId, final InvitacionJSON invitacionJSON, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        final PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);
        final Gson gsonResquest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        try {

            service.sendInvitacion(solicitudId,
                    gsonResquest.toJson(invitacionJSON),
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends an invitation to a hunter. The reply is parsed as a SolicitudResponse and returned
     * through onSolicitudRecibida.
     */
    public void sendInvitacionCazador(final Context context, final long mobileId, final String solicitudId, final SolicitudJSONCallback callback)
    {
        getSessionWithCredentials(context);
        final SolicitudmobileService service = new SolicitudmobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final SolicitudResponse solicitudRecibida = gsonResponse.fromJson(jsonRespuesta, SolicitudResponse.class);
                callback.onSolicitudRecibida(solicitudRecibida);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        try {

            service.sendInvitacionCazador(mobileId,
                    solicitudId,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a group invitation for a coto with a free text message. The reply is a
     * SolicitudResponse.
     */
    public void sendInvitacionGrupoCazador(final Context context, final long cazadorId, final String mensaje, final long cotoId, final SolicitudJSONCallback callback)
    {
        getSessionWithCredentials(context);
        final SolicitudmobileService service = new SolicitudmobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final SolicitudResponse solicitudRecibida = gsonResponse.fromJson(jsonRespuesta, SolicitudResponse.class);
                callback.onSolicitudRecibida(solicitudRecibida);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        try {

            service.sendInvitacionGrupoCazador(cazadorId,
                    mensaje,
                    cotoId,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Reports the hunter's latest position. marcadoresJSON and forecast are sent as strings
     * exactly as the caller gives them, and updateDate is sent as a long.
     */
    public void sendLastPositionCazador(final Context context, final long cazadorId, final long cotoId, final String marcadoresJSON, final String forecast, final long updateDate, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        final PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);

            }
        });

        try {

            // The first argument is the field userId, not a parameter of this method.
            service.sendLastPositionCazador(
                    userId,
                    cazadorId,
                    cotoId,
                    marcadoresJSON,
                    forecast,
                    updateDate,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()
            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as sendBoundary, but it calls addLimite. The points are serialized the same way,
     * for example [[40.1,-3.7]].
     */
    public void sendLimiteMancha(final Context context, final long cotoId, final long cazadorId, final ArrayList<double[]> limite, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        final CotomobileService service = new CotomobileService(this.session);
        final Gson gsonResquest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {

            public void onSuccess(JSONObject jsonObject) {

                final String jsonRespuesta = String.valueOf(jsonObject);
                final MensajeGenericoRespuesta mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);

            }
        });

        try {

            service.addLimite(
                    cotoId,
                    cazadorId,
                    gsonResquest.toJson(limite),
                    Locale.getDefault().getLanguage(),
                    getServiceContext()

            );
        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uploads a coto's markers with photos. markerFotosCotoString is sent as the caller built it,
     * and the reply is a list of RespuestaMarcadorFotos.
     */
    public void sendMarkerPhotosCoto(final Context context,final long cotoId, final long cazadorIdInsertador, final String markerFotosCotoString, final RespuestaMarcadorFotosCallback callback)
    {
        getSessionWithCredentials(context);

        // The token lookup here is keyed by cotoId.
        final String uuid =  FirebaseTokenManager.checkTokenDBByCazadorId(context,cotoId, true);

        final CotomobileService service = new CotomobileService(this.session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();

        setSessionConnectionTimeout(controlador.getConnectionTimeout(5));
        session.setCallback(new JSONArrayCallback() {

            public void onSuccess(JSONArray jsonArray) {

                final String jsonRespuesta = String.valueOf(jsonArray);

                // List is used here rather than ArrayList. Gson still builds an ArrayList for a
                // List type.
                final Type tipoListaMensajeGenerico = new TypeToken<List<RespuestaMarcadorFotos>>(){}.getType();
                final List<RespuestaMarcadorFotos> mensajeRespuesta = gsonResponse.fromJson(jsonRespuesta, tipoListaMensajeGenerico);

                callback.onRespuesta(mensajeRespuesta);
                controlador.setLastConnectionTimeout(false);

            }
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);

            }
        });

        try {

            service.addMarcadoresConFoto(
                    cotoId,
                    cazadorIdInsertador,
                    markerFotosCotoString,
                    uuid,
                    Locale.getDefault().getLanguage(),
                    getServiceContext()

            );

        } catch (Exception e) {

            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

}
