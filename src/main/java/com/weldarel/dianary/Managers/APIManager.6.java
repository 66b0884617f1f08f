package com.weldarel.dianary.Managers;
import android.content.Context;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.filemobile.FilemobileService;
import com.velmerex.mobile.core.v62.finanzasmobile.FinanzasmobileService;
import com.velmerex.mobile.core.v62.grupocazadormobile.GrupocazadormobileService;
import com.velmerex.mobile.core.v62.mantenimientomobile.MantenimientomobileService;
import com.velmerex.mobile.core.v62.marcadormobile.MarcadormobileService;
import com.velmerex.mobile.core.v62.mensajemobile.MensajemobileService;
import com.velmerex.mobile.core.v62.municionmobile.MunicionmobileService;
import com.velmerex.mobile.core.v62.observacionpasadamobile.ObservacionpasadamobileService;
import com.velmerex.mobile.core.v62.otroeventopasadomobile.OtroeventopasadomobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.velmerex.mobile.core.v62.permisomobile.PermisomobileService;
import com.velmerex.mobile.core.v62.trofeomobile.TrofeomobileService;
import com.google.gson.Gson;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Each public method here follows one sequence: prepare the shared session, build a service on it,
 * install a typed JSON callback, then issue one delete call. The session is a field, so each call
 * replaces the callback and timeout that the previous call left on it.
 */
public class APIManager {

    /**
     * Sent as the first argument of deleteCazador in deletePerfilCazador. No shown code assigns
     * it, so it stays 0 unless set elsewhere.
     */
    private long userId;
    /**
     * One Session shared by every request this instance makes. A second request started before the
     * first answers overwrites the callback installed on it.
     */
    private Session session;

    // DELETE
    public void deleteGasto(final Context context, long empresaId, long presupuesto, final RespuestaGenericaCallback callback) {
        // Must run before the service is built. The service takes the session object in its
        // constructor, so the session has to be in place first.
        getSessionWithCredentials(context);
        FinanzasmobileService finanzasmobilService = new FinanzasmobileService(session);

        // Called for its side effect only; nothing keeps its return value.
        getJSONRequest();
        // The Gson kept here is captured by onSuccess below to turn the server reply into a
        // MensajeGenericoRespuesta.
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        // The timeout is set on the session before the request goes out, so it applies to this
        // call. Every delete in this class asks for the value keyed by 1.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // The callback has to be installed before the service call below. The service reports its
        // outcome through whatever callback the session holds at that moment.
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // Server errors go through the shared handler before the caller hears of
                        // them. This method passes true for both flags; deleteLimiteMancha,
                        // deleteMarcador and deleteMultimedia pass false for the second one.
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        // The caller receives the same exception that went to the handler, and it
                        // receives it after the handler runs.
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        // The reply is turned into text and parsed again into the response model.
                        // A null result becomes the text "null" through String.valueOf.
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        // The caller is notified before the timeout flag is cleared. If
                        // onRespuesta throws, the flag below is left as it was.
                        callback.onRespuesta(respuesta);
                        // On a successful reply, any earlier timeout mark held by the controller
                        // is reset.
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        // Exceptions thrown while the request is being built or dispatched never reach onFailure.
        // They are handed to the helper below along with the caller's callback.
        try {
            // The device language code is sent with each delete, for example "es" or "en", along
            // with the service context.
            finanzasmobilService.deleteGasto(empresaId, presupuesto, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteGrupo(final Context context, long grupoId, long empresaId, long presupuesto, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        GrupocazadormobileService grupocazadormobileService = new GrupocazadormobileService(session);

        // Same sequence as deleteGasto: session, service, JSON setup, timeout, callback, request.
        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // Both flags are true here, the same as for most deletes in this class.
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // grupoId, empresaId and presupuesto are passed in that order, ahead of the language
            // code.
            grupocazadormobileService.deleteGrupo(grupoId, empresaId, presupuesto, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteHomologacionTrofeo(final Context context, long servicioId, long patron, int tipoMedida, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        TrofeomobileService trofeomobileService = new TrofeomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // tipoMedida is accepted by this method but is not sent with the request; only
            // servicioId and patron are.
            trofeomobileService.deleteHomologacion(servicioId, patron, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteLimiteMancha(final Context context, long servicioId, long manchaId, final RespuestaGenericaCallback callback) {
        // Same sequence as deleteMancha, but on failure the second handler flag is false.
        getSessionWithCredentials(context);
        CotomobileService cotomobileService = new CotomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // The second flag is false here, unlike deleteMancha, which calls the same
                        // CotomobileService.
                        APIManager.handleServerException(APIManager.this, context, e, true, false);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // The id named manchaId is passed to deleteLimite, not to deleteMancha.
            cotomobileService.deleteLimite(servicioId, manchaId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteMancha(final Context context, long servicioId, long manchaId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        CotomobileService cotomobileService = new CotomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // Uses the same service type as deleteLimiteMancha but calls deleteMancha on it.
            cotomobileService.deleteMancha(servicioId, manchaId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteMantenimientoArma(final Context context, long creacionId, long entidadId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MantenimientomobileService mantenimientomobileService = new MantenimientomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // creacionId comes before entidadId, and deleteMantenimientoEquipamiento uses the same
            // order.
            mantenimientomobileService.deleteMantenimientoArma(creacionId, entidadId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteMantenimientoEquipamiento(final Context context, long creacionId, long entidadId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MantenimientomobileService mantenimientomobileService = new MantenimientomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            mantenimientomobileService.deleteMantenimientoEquipamiento(creacionId, entidadId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteMarcador(final Context context, long grupoId, long marcadorId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MarcadormobileService marcadormobileService = new MarcadormobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // The second flag is false for marker deletes, as it is for
                        // deleteLimiteMancha and deleteMultimedia.
                        APIManager.handleServerException(APIManager.this, context, e, true, false);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            marcadormobileService.deleteMarcador(grupoId, marcadorId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteMedicionTrofeo(final Context context, long servicioId, long trofeoId, int skala, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        TrofeomobileService trofeomobileService = new TrofeomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // skala is accepted by this method but is not sent with the request.
            trofeomobileService.deleteMedicion(servicioId, trofeoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteMensajeEnviado(final Context context, long mensajeId, long grupoId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MensajemobileService mensajemobileService = new MensajemobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // The sent and received message deletes differ only in the remote method they call;
            // both take mensajeId, then grupoId.
            mensajemobileService.deleteMensajeEnviado(mensajeId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteMensajeRecibido(final Context context, long mensajeId, long grupoId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MensajemobileService mensajemobileService = new MensajemobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            mensajemobileService.deleteMensajeRecibido(mensajeId, grupoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteMultimedia(final Context context, long grupoId, long multimediaId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        FilemobileService filemobileService = new FilemobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        // The second flag is false for multimedia deletes.
                        APIManager.handleServerException(APIManager.this, context, e, true, false);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            filemobileService.deleteMultimedia(grupoId, multimediaId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteMunicion(final Context context, long empresaId, long perfilId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MunicionmobileService municionmobileService = new MunicionmobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // The arguments go in the order empresaId, then perfilId.
            municionmobileService.deleteMunicion(empresaId, perfilId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteObservacionPasada(final Context context, long grupoId, long observacionId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        ObservacionpasadamobileService observacionpasadamobileService = new ObservacionpasadamobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            observacionpasadamobileService.deleteObservacionPasada(grupoId, observacionId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deleteOtroEventoPasado(final Context context, long grupoId, long eventoId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        OtroeventopasadomobileService otroeventopasadomobileService = new OtroeventopasadomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            otroeventopasadomobileService.deleteOtroEventoPasado(grupoId, eventoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deletePerfilCazador(final Context context, long grupoId, String email, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // The profile is identified by the userId field together with grupoId and email. A
            // null email is forwarded as-is.
            perfilcazadormobileService.deleteCazador(userId, grupoId, email, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deletePermiso(final Context context, long empresaId, long permisoId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        PermisomobileService permisomobileService = new PermisomobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // The arguments go in the order empresaId, then permisoId.
            permisomobileService.deletePermiso(empresaId, permisoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    // DELETE
    public void deletePresupuesto(final Context context, long empresaId, long presupuestoId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        FinanzasmobileService finanzasmobilService = new FinanzasmobileService(session);

        getJSONRequest();
        final Gson gson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onFailure(Exception e) {
                        APIManager.handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }

                    @Override
                    public void onSuccess(JSONObject result) {
                        MensajeGenericoRespuesta respuesta = gson.fromJson(String.valueOf(result), MensajeGenericoRespuesta.class);
                        callback.onRespuesta(respuesta);
                        controlador.setLastConnectionTimeout(false);
                    }
                });

        try {
            // Uses the same FinanzasmobileService type as deleteGasto, with presupuestoId as the
            // second argument.
            finanzasmobilService.deletePresupuesto(empresaId, presupuestoId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }
}
