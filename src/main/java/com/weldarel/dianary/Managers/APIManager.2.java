package com.weldarel.dianary.Managers;
import android.content.Context;

import com.velmerex.mobile.core.v62.amigocazadormobile.AmigocazadormobileService;
import com.velmerex.mobile.core.v62.cuidadomobile.CuidadomobileService;
import com.velmerex.mobile.core.v62.empresamobile.EmpresamobileService;
import com.velmerex.mobile.core.v62.eventopasadomobile.EventopasadomobileService;
import com.velmerex.mobile.core.v62.eventoplanificadomobile.EventoplanificadomobileService;
import com.velmerex.mobile.core.v62.mantenimientomobile.MantenimientomobileService;
import com.velmerex.mobile.core.v62.mensajemobile.MensajemobileService;
import com.velmerex.mobile.core.v62.municionmobile.MunicionmobileService;
import com.velmerex.mobile.core.v62.notificacionmobile.NotificacionmobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.velmerex.mobile.core.v62.solicitudmobile.SolicitudmobileService;
import com.velmerex.mobile.core.v62.trofeomobile.TrofeomobileService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.weldarel.dianary.Cipher.CipherDecryptDataUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CuidadoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.EmpresaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.EventoFuturoCallback;
import com.weldarel.dianary.Managers.Callbacks.EventoPasadoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoArmaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoEquipamientoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.MunicionJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.TrofeoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.CuidadoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoFuturoJSON;
import com.weldarel.dianary.Managers.JSONModels.EventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.MantenimientoJSON;
import com.weldarel.dianary.Managers.JSONModels.MunicionJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CuidadoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EmpresaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EventoFuturoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EventoPasadoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.MantenimientoArmaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.MantenimientoEquipamientoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.MunicionResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.TrofeoResponse;
import com.weldarel.dianary.Managers.Modelo.EmpresaJSON;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Client for the server's mobile services. Every public method follows the same order: load the
 * session, build the service on it, set the timeout, register a result callback on the session,
 * then send. The service is asynchronous, so the outcome reaches the caller only through the
 * callback passed in. A failure while building or sending the request is routed to the caller as
 * well.
 */
@SuppressWarnings("ConstantConditions")
public class APIManager {
    /**
     * One session is shared by every call and is replaced on each request. Its callback is
     * overwritten by whichever method ran last, so two requests in flight on the same instance can
     * deliver a result to the wrong handler.
     */
    private Session session;

    /**
     * Accepts an invitation identified by solicitudId for the given profile. The server's reply is
     * passed on as a generic response message.
     */
    public void acceptInvitacion(final Context context, long perfilUsuarioId, long solicitudId, final RespuestaGenericaCallback callback) {
        // This must run first: the service below is built from the session field, and the timeout
        // and callback are set on that same session.
        getSessionWithCredentials(context);
        final SolicitudmobileService service = new SolicitudmobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        // The timeout comes from the controller's setting for mode 1, which every method in this
        // class uses. It must be set before the request is sent.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // The callback has to be registered before the service call. The call returns at once, and
        // the result is delivered only to whatever callback the session holds at that moment.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MensajeGenericoRespuesta mensajeGenericoRespuesta = responseGson.fromJson(json, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeGenericoRespuesta);
                // A successful round trip clears the controller's last-timeout flag. This happens
                // only after the caller has been notified.
                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                // The failure is handled here before the caller's onError runs. Both flags are
                // true in most methods; addPerfilCazador and addToken pass false as the last flag.
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.acceptInvitacion(perfilUsuarioId, solicitudId, userLanguageId, getServiceContext());
        } catch (Exception e) {
            // An exception thrown while sending is passed to this helper together with the
            // caller's callback.
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    /**
     * Turns the emergency-contact flag for a friend on or off, according to active.
     */
    public void activarContactoEmergenciaAmigo(final Context context, long amigoCazadorId, long contactoEmergenciaId, boolean active, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        final AmigocazadormobileService service = new AmigocazadormobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson =getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MensajeGenericoRespuesta mensajeGenericoRespuesta = responseGson.fromJson(json, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeGenericoRespuesta);
                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.emergencyContactAmigo(amigoCazadorId,contactoEmergenciaId, active, userLanguageId,getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    /**
     * Adds a care record to the animal identified by animalId. The record is sent as JSON text,
     * and the reply is parsed into a CuidadoResponse.
     */
    public void addCuidadoAnimal(final Context context, long animalId, CuidadoJSON cuidado, final CuidadoJSONCallback callback) {
        getSessionWithCredentials(context);
        final CuidadomobileService service = new CuidadomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                CuidadoResponse cuidadoResponse = responseGson.fromJson(json, CuidadoResponse.class);
                callback.onCuidadoRecibido(cuidadoResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            // The record is serialized before the call because the service accepts the body only
            // as a JSON string.
            String jsonCuidado = requestGson.toJson(cuidado);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addCuidado(animalId, jsonCuidado, userLanguageId, getServiceContext());
        } catch (Exception e) {
            // An exception before or during sending is recorded, and then reported through the
            // same onError used for server failures. In either case the caller receives exactly
            // one error notification.
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a company to the hunter identified by cazadorId.
     */
    public void addEmpresa(final Context context, long cazadorId, EmpresaJSON empresa, final EmpresaJSONCallback callback) {
        getSessionWithCredentials(context);
        final EmpresamobileService service = new EmpresamobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                EmpresaResponse empresaResponse = responseGson.fromJson(json,EmpresaResponse.class);
                callback.onEmpresaRecibida(empresaResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String jsonEmpresa = requestGson.toJson(empresa);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addEmpresa(cazadorId, jsonEmpresa, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a planned event for the hunter.
     */
    public void addEventoFuturo(final Context context, long cazadorId, EventoFuturoJSON eventoFuturo, final EventoFuturoCallback callback) {
        getSessionWithCredentials(context);
        final EventoplanificadomobileService service = new EventoplanificadomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                EventoFuturoResponse eventoFuturoResponse = responseGson.fromJson(json,EventoFuturoResponse.class);
                callback.onEventoFuturoRecibido(eventoFuturoResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            String jsonEventoFuturo = requestGson.toJson(eventoFuturo);
            // This service takes the language before the JSON body, unlike the add methods that
            // send the body first. Keep this argument order when editing.
            service.addEventoPlanificado(cazadorId, userLanguageId, jsonEventoFuturo, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a past event for the hunter. As with addEventoFuturo, the language comes before the
     * JSON body.
     */
    public void addEventoPasado(final Context context, long cazadorId, EventoPasadoJSON eventoPasado, final EventoPasadoJSONCallback callback) {
        getSessionWithCredentials(context);
        final EventopasadomobileService service = new EventopasadomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                EventoPasadoResponse eventoPasadoResponse = responseGson.fromJson(json,EventoPasadoResponse.class);
                callback.onEventoPasadoRecibido(eventoPasadoResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            String jsonEventoPasado = requestGson.toJson(eventoPasado);
            service.addEvento(cazadorId, userLanguageId, jsonEventoPasado, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a homologation record to the trophy. The reply is parsed into the same TrofeoResponse
     * used by addMedicionTrofeo and addNaturalizacionTrofeo.
     */
    public void addHomologacionTrofeo(final Context context, long trofeoId, TrofeoJSON medicion, final TrofeoJSONCallback callback) {
        getSessionWithCredentials(context);
        final TrofeomobileService service = new TrofeomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                TrofeoResponse medicionTrofeoResponse = responseGson.fromJson(json, TrofeoResponse.class);
                callback.onTrofeoRecibido(medicionTrofeoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true, true);
                callback.onError(exception);
            }
        });
        try {
            String jsonMedicion = requestGson.toJson(medicion);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addHomologacion(trofeoId, jsonMedicion, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a maintenance entry to a weapon. Equipment entries use addMantenimientoEquipamiento,
     * which calls the same service.
     */
    public void addMantenimientoArma(final Context context, long armaId, MantenimientoJSON mantenimiento, final MantenimientoArmaJSONCallback callback) {
        getSessionWithCredentials(context);
        final MantenimientomobileService service = new MantenimientomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MantenimientoArmaResponse mantArmaResponse = responseGson.fromJson(json,MantenimientoArmaResponse.class);
                callback.onMantenimientoArmaRecibido(mantArmaResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String jsonMant = requestGson.toJson(mantenimiento);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addMantenimientoArma(armaId, jsonMant, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a maintenance entry to a piece of equipment, using the same JSON model as weapon
     * maintenance.
     */
    public void addMantenimientoEquipamiento(final Context context, long equipamientoId, MantenimientoJSON mantenimiento, final MantenimientoEquipamientoJSONCallback callback) {
        getSessionWithCredentials(context);
        final MantenimientomobileService service = new MantenimientomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MantenimientoEquipamientoResponse mantEquipamientoResponse = responseGson.fromJson(json,MantenimientoEquipamientoResponse.class);
                callback.onMantenimientoEquipamientoRecibido(mantEquipamientoResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String jsonMant = requestGson.toJson(mantenimiento);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addMantenimientoEquipamiento(equipamientoId, jsonMant, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a measurement to the trophy.
     */
    public void addMedicionTrofeo(final Context context, long trofeoId, TrofeoJSON medicion, final TrofeoJSONCallback callback) {
        getSessionWithCredentials(context);
        final TrofeomobileService service = new TrofeomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // A response that cannot be parsed is dropped here. In that case neither
                // onTrofeoRecibido nor onError is called, and the timeout flag is left unchanged.
                try {
                    String json = String.valueOf(result);
                    TrofeoResponse medicionTrofeoResponse = responseGson.fromJson(json, TrofeoResponse.class);
                    callback.onTrofeoRecibido(medicionTrofeoResponse);

                    controlador.setLastConnectionTimeout(false);
                }catch (JsonSyntaxException ignored){}
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String jsonMedicion = requestGson.toJson(medicion);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addMedicion(trofeoId, jsonMedicion, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a message to a friend. A non-null text is encrypted for sending and then put back as
     * plain text on the same object.
     */
    public void addMensaje(final Context context, long amigoCazadorId, final Mensaje mensaje, final RespuestaGenericaCallback callback){
        getSessionWithCredentials(context);
        final MensajemobileService service = new MensajemobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MensajeGenericoRespuesta mensajeGenericoRespuesta = responseGson.fromJson(json, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeGenericoRespuesta);
                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String contenidoMsg = mensaje.getMensajeText();
            // A null text is sent as it is, with no encryption step.
            if(contenidoMsg==null){
                //noinspection ConstantConditions
                @SuppressWarnings("deprecation") String userLanguageId = Locale.getDefault().getLanguage();
                service.addMensaje(amigoCazadorId, requestGson.toJson(mensaje, Mensaje.class),userLanguageId, getServiceContext());
                return;
            }
            // The text is sent encrypted and restored to plain text afterwards
            String mensajeMovil = CipherDecryptDataUtil.encryptData(contenidoMsg);
            mensaje.setMensajeText(mensajeMovil);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            // The message is serialized to JSON inside this call, before the text is restored. The
            // request therefore carries the encrypted text, while the caller's object gets its
            // plain text back.
            service.addMensaje(amigoCazadorId, requestGson.toJson(mensaje, Mensaje.class),userLanguageId, getServiceContext());
            // This restore runs only if the send did not throw. If it does throw, the caller's
            // Mensaje keeps the encrypted text.
            mensaje.setMensajeText(contenidoMsg);
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    /**
     * Records a stock movement for the ammunition of the weapon armaId. It does so through the
     * service's edit operation.
     */
    public void addMovimientoStockMunicion(final Context context, long armaId, MunicionJSON municion, final MunicionJSONCallback callback) {
        getSessionWithCredentials(context);
        final MunicionmobileService service = new MunicionmobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MunicionResponse municionResponse = responseGson.fromJson(json,MunicionResponse.class);
                callback.onMunicionRecibida(municionResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String jsonMunicion = requestGson.toJson(municion);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.editStockMunicion(armaId, jsonMunicion, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Adds a taxidermy (naturalization) record to the trophy.
     */
    public void addNaturalizacionTrofeo(final Context context, long trofeoId, TrofeoJSON medicion, final TrofeoJSONCallback callback) {
        getSessionWithCredentials(context);
        final TrofeomobileService service = new TrofeomobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                TrofeoResponse medicionTrofeoResponse = responseGson.fromJson(json, TrofeoResponse.class);
                callback.onTrofeoRecibido(medicionTrofeoResponse);

                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try {
            String jsonMedicion = requestGson.toJson(medicion);
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addNaturalizacion(trofeoId, jsonMedicion, userLanguageId, getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Creates a hunter profile for the given email.
     */
    public void addPerfilCazador(final Context context, String email, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        final PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MensajeGenericoRespuesta mensajeGenericoRespuesta = responseGson.fromJson(json, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeGenericoRespuesta);
                controlador.setLastConnectionTimeout(false);
            }
            @Override
            public void onFailure(Exception exception) {
                // The last flag is false here, unlike most calls in this class, so failures for
                // this request are handled differently.
                handleServerException(APIManager.this, context, exception, true,false);
                callback.onError(exception);
            }
        });
        try {
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addPerfilCazador(email, userLanguageId, getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

    /**
     * Registers or updates this device's notification token for the hunter. Platform, channel,
     * time zone and the test flag are all passed through to the server unchanged.
     */
    public void addToken(final Context context, long cazadorId, boolean active, boolean push, String token, String name,
                         int platform, String deviceId, int channelId, String timezone, boolean test, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        final NotificacionmobileService service = new NotificacionmobileService(session);
        Gson requestGson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MensajeGenericoRespuesta mensajeGenericoRespuesta = responseGson.fromJson(json, MensajeGenericoRespuesta.class);
                callback.onRespuesta(mensajeGenericoRespuesta);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // As in addPerfilCazador, the last flag is false for this request.
                handleServerException(APIManager.this, context, exception, true,false);
                callback.onError(exception);
            }
        });
        try {
            //noinspection deprecation
            String userLanguageId = Locale.getDefault().getLanguage();
            service.addState(cazadorId,active,push,token,name,platform,deviceId,channelId,timezone,test,userLanguageId,getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.B(e, callback, e);
        }
    }

}
