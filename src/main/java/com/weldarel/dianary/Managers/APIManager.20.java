package com.weldarel.dianary.Managers;
import android.content.Context;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.empresamobile.EmpresamobileService;
import com.velmerex.mobile.core.v62.eventoencursomobile.EventoencursomobileService;
import com.velmerex.mobile.core.v62.filemobile.FilemobileService;
import com.velmerex.mobile.core.v62.grupocazadormobile.GrupocazadormobileService;
import com.velmerex.mobile.core.v62.marcadormobile.MarcadormobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.velmerex.mobile.core.v62.solicitudmobile.SolicitudmobileService;
import com.velmerex.mobile.core.v62.suscripcionmobile.SuscripcionmobileService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CuentaCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.MemoriaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaMarcadorFotosCallback;
import com.weldarel.dianary.Managers.Callbacks.SuscripcionJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionCallback;
import com.weldarel.dianary.Managers.JSONModels.EventoEnCursoJSON;
import com.weldarel.dianary.Managers.JSONModels.MemoriaJSON;
import com.weldarel.dianary.Managers.JSONModels.SuscripcionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.MemoriaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.SuscripcionResponse;
import com.weldarel.dianary.Managers.Modelo.CuentaCazador;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.UploadDocumentacionRespuesta;
import com.liferay.mobile.android.callback.typed.JSONArrayCallback;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every request method follows one order: load credentials into the shared session, pick a timeout
 * tier, install the callback, then issue the call. A single Session instance is reused, so each
 * call replaces the callback of the one before.
 */
public class APIManager {
    /**
     * This Session is shared by every request method. Since the callback is stored on the session,
     * starting a second request before the first answers can send the first result to the second
     * caller's callback.
     */
    private Session session;
    /**
     * Only updateTilesPerfilCazador and verificarPerfilCazador send this id. The other calls
     * identify the user by the cazador or cuenta id they are passed.
     */
    private long userId;

    /**
     * Sends marker data for a coto without photos. The server answers with a single JSON object,
     * which is parsed into a MensajeGenericoRespuesta.
     */
    public void sendMarkersCoto(final Context ctx, final long cotoId, final long grupoId, final String markerProxy, final RespuestaGenericaCallback callback)
    {
        // This must run before the service is built, because the service captures whatever session
        // object exists at construction time.
        getSessionWithCredentials(ctx);

        // The FCM token is looked up by cotoId here, whereas the other methods look it up by a
        // cazador id. The value goes to the server as-is.
        String tokenFCM = FirebaseTokenManager.checkTokenDBByCazadorId(ctx,cotoId,true);

        CotomobileService service = new CotomobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        // Tier 1 is the timeout used by ordinary requests. Only updateUserImage asks for tier 3.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback has to be installed before the service call, because the call is dispatched
        // through the session and reports back through this callback.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // String.valueOf turns a null result into the text "null". Gson parses that as a
                // null response, and the callback then receives null.
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                // A successful reply clears the flag that records a timeout on the previous
                // connection.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // In this call the last flag is false, while setAdminGrupo and the others pass
                // true. Keep the flag per call when copying a method.
                handleServerException(APIManager.this,ctx,e,true,false);
                callback.onError(e);
            }
        });

        // Exceptions thrown while building or sending the request never reach onFailure, so they
        // are recorded and reported to the caller here.
        try {
            service.addMarcadoresSinFoto(cotoId, grupoId,markerProxy,tokenFCM, Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The marker and its photos go to the current event. The reply is a JSON array, so a
     * JSONArrayCallback is installed instead of an object callback.
     */
    public void sendMarkersPhotosEvento(final Context ctx, final long cazadorId, final long eventoId, final long cotoId, final long marcadorId, final String markerProxy, final RespuestaMarcadorFotosCallback callback)
    {
        getSessionWithCredentials(ctx);

        String tokenFCM = FirebaseTokenManager.checkTokenDBByCazadorId(ctx,cazadorId,true);
        EventoencursomobileService service = new EventoencursomobileService(session);
        Gson gson = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        Controlador controlador = Controlador.getInstance();
        // This final alias exists only so the anonymous callback can capture the controller. It
        // refers to the same instance as controlador.
        final Controlador controlador2 = controlador;
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                // The TypeToken preserves the List<Marcador> generic type through erasure, so Gson
                // builds Marcador elements rather than maps.
                Type listType = new TypeToken<List<Marcador>>(){}.getType();
                List<Marcador> response = gsonResponse.fromJson(String.valueOf(result), listType);
                callback.onRespuesta(response);
                controlador2.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,false);
                callback.onError(e);
            }
        });

        try {
            // The argument order here differs from addMarcadoresSinFoto: the language comes before
            // the proxy and the token. Match the service signature when changing it.
            service.marcadoresEventoEnCurso(cazadorId,eventoId,cotoId,marcadorId, Locale.getDefault().getLanguage(),markerProxy,tokenFCM,getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The failure handler receives true as its last flag. The marker and nick calls pass false.
     */
    public void setAdminGrupo(final Context ctx,final long cazadorId, final long grupoId, final long cuentaCazadorDiana, final boolean adminGrupo, final RespuestaGenericaCallback callback){
        getSessionWithCredentials(ctx);
        GrupocazadormobileService service = new GrupocazadormobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            service.setAdminGrupo(cazadorId,grupoId,cuentaCazadorDiana,adminGrupo,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * This does nothing while the session is null. In that case the request runs with the
     * session's existing timeout.
     */
    public void setSessionConnectionTimeout(int connectionTimeOut){
        if(isSessionNotNull()){
            session.setConnectionTimeout(connectionTimeOut);
        }
    }

    /**
     * The event is serialized with the request Gson, which may differ in configuration from the
     * response Gson used to parse the reply.
     */
    public void startEventOnServer(final Context ctx, final long cazadorId, final EventoEnCursoJSON eventoJSON, final RespuestaGenericaCallback callback){
        getSessionWithCredentials(ctx);
        EventoencursomobileService service = new EventoencursomobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,false);
                callback.onError(e);
            }
        });
        try {
            service.inicioEventoEnCurso(cazadorId,Locale.getDefault().getLanguage(),gson.toJson(eventoJSON),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches the account state and registers the current FCM token in the same request.
     */
    public void syncAccount(final Context ctx, final long cazadorId, final CuentaCazadorCallback callback){
        getSessionWithCredentials(ctx);
        String tokenFCM = FirebaseTokenManager.checkTokenDBByCazadorId(ctx,cazadorId,true);
        SuscripcionmobileService service = new SuscripcionmobileService(session);
        Gson gson = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        Controlador controlador = Controlador.getInstance();
        final Controlador controlador2 = controlador;
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A TypeToken is not needed for a non-generic class. It is equivalent to
                // CuentaCazador.class.
                Type listType = new TypeToken<CuentaCazador>(){}.getType();
                CuentaCazador response = gsonResponse.fromJson(String.valueOf(result), listType);
                callback.onCuentaCazadorResponse(response);
                controlador2.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        // Unlike every other method, this catch block does not record the exception to
        // Crashlytics. It only reports it to the caller.
        try {
            service.lastSync(cazadorId, tokenFCM, Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /**
     * Both ids are passed to the server in the given order. Swapping them changes which cazador is
     * unblocked.
     */
    public void unblockInvitacionCazador(final Context ctx, final long cazadorId, final long cazadorId2, final RespuestaGenericaCallback callback){

        getSessionWithCredentials(ctx);
        SolicitudmobileService service = new SolicitudmobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            service.unblockInvitacionCazador(cazadorId,cazadorId2,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The reply is the full marker list as a JSON array, not a single updated marker.
     */
    public void updateMarcador(final Context ctx, final long cazadorId, final long markerId, final String markerProxy, final RespuestaMarcadorFotosCallback callback){

        getSessionWithCredentials(ctx);
        MarcadormobileService service = new MarcadormobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<Marcador>>(){}.getType();
                List<Marcador> response = gsonResponse.fromJson(String.valueOf(result), listType);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,false);
                callback.onError(e);
            }
        });

        try {
            service.updateMarcador(cazadorId,markerId,markerProxy, Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The tile counts are sent unchanged, with no range check on this side.
     */
    public void updateTilesPerfilCazador(final Context ctx, final long cazadorId, final int tilesX, final int tilesY, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(ctx);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            // The logged-in userId is sent together with cazadorId. Both must be set, which
            // getSessionWithCredentials is expected to ensure.
            service.updateTilesCazador(userId,cazadorId,tilesX,tilesY,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Image uploads use timeout tier 3 because the proxy payload can be large. The reply is parsed
     * as an UploadDocumentacionRespuesta.
     */
    public void updateUserImage(final Context ctx, final long cazadorId, final String proxy, final UploadDocumentacionCallback callback){
        getSessionWithCredentials(ctx);
        FilemobileService service = new FilemobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(3));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                UploadDocumentacionRespuesta response = gsonResponse.fromJson(String.valueOf(result), UploadDocumentacionRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            service.updateUserImage(cazadorId,proxy,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    public void validarCoto(final Context ctx, final long cazadorId, final long grupoId, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(ctx);
        CotomobileService service = new CotomobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            service.validarCoto(cazadorId,grupoId,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Six ids are sent positionally. The order here must match validateEmpresa on the service.
     */
    public void validarEmpresa(final Context ctx, final long cuentaCazadorDiana, final long empresaId, final long invitacionCazadorId, final long eventoEnCursoId, final long usuarioAdministradorId, final long cotoId, final RespuestaGenericaCallback callback){
        getSessionWithCredentials(ctx);
        EmpresamobileService service = new EmpresamobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            service.validateEmpresa(cuentaCazadorDiana,empresaId,invitacionCazadorId,eventoEnCursoId,usuarioAdministradorId,cotoId,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The coupon is validated against a memory purchase. The reply type is MemoriaResponse, which
     * differs from the plan variant below.
     */
    public void validateCuponCompraMemoria(final Context ctx,final long cazadorId,final MemoriaJSON memoria, final MemoriaJSONCallback callback){
        getSessionWithCredentials(ctx);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        Gson gson = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        Controlador controlador = Controlador.getInstance();
        // Here the timeout is set before the final alias is taken, which is the reverse of
        // syncAccount. The order has no effect because both names refer to the same object.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        final Controlador controlador2 = controlador;
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                Type listType = new TypeToken<MemoriaResponse>(){}.getType();
                MemoriaResponse response = gsonResponse.fromJson(String.valueOf(result), listType);
                callback.onMemoriaResponse(response);
                controlador2.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            // The memoria object is serialized to a JSON string and sent as a single parameter.
            service.validateCouponMemoria(cazadorId, gson.toJson(memoria),Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as validateCuponCompraMemoria, but it goes through SuscripcionmobileService and
     * the reply is parsed into a SuscripcionResponse.
     */
    public void validateCuponCompraPlan(final Context ctx,final long cazadorId,final SuscripcionJSON suscripcionJSON, final SuscripcionJSONCallback callback){
        getSessionWithCredentials(ctx);
        SuscripcionmobileService service = new SuscripcionmobileService(session);
        Gson gson = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        final Controlador controlador2 = controlador;
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                SuscripcionResponse response = gsonResponse.fromJson(String.valueOf(result), SuscripcionResponse.class);
                callback.onSuscripcionResponse(response);
                controlador2.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,true);
                callback.onError(e);
            }
        });

        try {
            service.validateCoupon(cazadorId,gson.toJson(suscripcionJSON), Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The nick is sent unchanged. Any check for an empty nick or a nick already in use is left to
     * the server reply.
     */
    public void validateNick(final Context ctx,final long cazadorId, final String nick, final RespuestaGenericaCallback callback){
        getSessionWithCredentials(ctx);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,false);
                callback.onError(e);
            }
        });

        try {
            service.validateNick(cazadorId, nick ,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The profile is identified by the session userId, not by a cazador id. Only the proxy payload
     * comes from the caller.
     */
    public void verificarPerfilCazador(final Context ctx, final String proxy, final RespuestaGenericaCallback callback){
        getSessionWithCredentials(ctx);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        Gson gson = getJSONRequest();
        Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MensajeGenericoRespuesta response = gsonResponse.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this,ctx,e,true,false);
                callback.onError(e);
            }
        });

        try {
            service.verificarPerfilCazador(userId,proxy, Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
}
