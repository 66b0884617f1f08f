package com.weldarel.dianary.Managers;
import android.content.Context;
import com.velmerex.mobile.core.v62.animaldomesticomobile.AnimaldomesticomobileService;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.empresamobile.EmpresamobileService;
import com.velmerex.mobile.core.v62.eventoencursomobile.EventoencursomobileService;
import com.velmerex.mobile.core.v62.eventopasadomobile.EventopasadomobileService;
import com.velmerex.mobile.core.v62.eventoplanificadomobile.EventoplanificadomobileService;
import com.velmerex.mobile.core.v62.finanzasmobile.FinanzasmobileService;
import com.velmerex.mobile.core.v62.listapreparativamobile.ListapreparativamobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.velmerex.mobile.core.v62.permisomobile.PermisomobileService;
import com.velmerex.mobile.core.v62.retomobile.RetomobileService;
import com.velmerex.mobile.core.v62.suscripcionmobile.SuscripcionmobileService;
import com.velmerex.mobile.core.v62.trofeomobile.TrofeomobileService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CuentaCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.PresupuestoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.RetoPersonalJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.TrofeoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadEventCallback;
import com.weldarel.dianary.Managers.JSONModels.AccionNoRealizadaMobileJSON;
import com.weldarel.dianary.Managers.JSONModels.CazadorJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.PermisoJSON;
import com.weldarel.dianary.Managers.JSONModels.PresupuestoJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.PermisoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.PresupuestoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.RetoPersonalResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.TrofeoResponse;
import com.weldarel.dianary.Managers.Modelo.CuentaCazador;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;
import com.weldarel.dianary.Managers.Modelo.UploadEventResponse;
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
 * Wraps the Liferay mobile services behind callback or future methods. Every request goes through
 * the single shared session field, so a request's callback lives on that session rather than on
 * the request.
 */
public class APIManager {

    /**
     * Replaced or refreshed by getSessionWithCredentials at the start of each request, then given
     * a timeout and a callback before the service call.
     */
    private Session session;

    public void editNotCelebratedEvent(final Context context, long eventoId, AccionNoRealizadaMobileJSON evento, final RespuestaGenericaCallback callback)
    {
        // Must run first: the service below is built on this.session, so building it earlier would
        // bind it to the previous session.
        getSessionWithCredentials(context);
        EventoplanificadomobileService service = new EventoplanificadomobileService(this.session);

        final Gson gson = getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        // The timeout and the callback are set on the session before the service call, because the
        // service sends the request through this session and reports back through whatever
        // callback it holds at that moment.
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // The session's callback is set once per request. A later request on the same APIManager
        // replaces it, so the result arrives at the most recently registered callback.
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // String.valueOf turns a null result into the text "null", which Gson parses to a
                // null object, so callback.onRespuesta can receive null.
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                // The timeout flag is cleared only after the caller's callback has run, and only
                // on success. The failure path leaves it to handleServerException.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // handleServerException runs before callback.onError, so the caller sees the error
                // after the shared handling is done.
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // The object is serialized with its declared class as the type token, so only that
            // class's fields are written. The language is the two-letter code from the device
            // locale, such as "es".
            service.editarEventoNoCelebrado(eventoId, gson.toJson(evento, AccionNoRealizadaMobileJSON.class), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * jsonData is sent to the server exactly as given, so the caller must pass JSON already in the
     * server's format.
     */
    public void editPastEvent(final Context context, long eventoId, String jsonData, final UploadEventCallback callback)
    {
        getSessionWithCredentials(context);
        EventopasadomobileService service = new EventopasadomobileService(this.session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                UploadEventResponse response = responseGson.fromJson(responseObj, UploadEventResponse.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // In this service the language comes before the JSON payload, which is the reverse of
            // the edit methods that serialize an object.
            service.editEvento(eventoId, Locale.getDefault().getLanguage(), jsonData, this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends the profile as Gson JSON and passes the server's generic message to the callback.
     */
    public void editPerfilCazador(final Context context, long cazadorId, CazadorJSON cazador, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);
        final com.google.gson.Gson gson = getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // Serialized with its runtime class, since no type token is given.
            service.editPerfilCazador(cazadorId, gson.toJson(cazador), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editPastEvent, on the planned-event service.
     */
    public void editPlannedEvent(final Context context, long eventoId, String jsonData, final UploadEventCallback callback)
    {
        getSessionWithCredentials(context);
        EventoplanificadomobileService service = new EventoplanificadomobileService(this.session);

        getJSONRequest();
        final Gson responseGson = getJSONResponse();


        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                UploadEventResponse response = responseGson.fromJson(responseObj, UploadEventResponse.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editEventoPlanificado(eventoId, Locale.getDefault().getLanguage(), jsonData, this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }


    /**
     * Edits a permit through PermisomobileService.editPrecinto. The reply is parsed as a
     * PermisoResponse and passed to onPermisoRecibido.
     */
    public void editPrecinto(final Context context, long cazadorId, PermisoJSON permisoJSON, final PermisoJSONCallback callback)
    {
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(this.session);

        final com.google.gson.Gson gson = getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                PermisoResponse response = responseGson.fromJson(responseObj, PermisoResponse.class);
                callback.onPermisoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editPrecinto(cazadorId, gson.toJson(permisoJSON), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The preferences are sent as the JSONArray's string form, so the caller owns the array's
     * structure. A null array throws inside the try and ends in callback.onError.
     */
    public void editPreferenciasCazador(final Context context, long cazadorId, JSONArray preferencias, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(this.session);

        getJSONRequest();
        final Gson responseGson = getJSONResponse();


        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editPreferenciasCazador(cazadorId, preferencias.toString(), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends the budget as Gson JSON. The reply is parsed as a PresupuestoResponse and passed to
     * onPresupuestoRecibido.
     */
    public void editPresupuesto(final Context context, long cazadorId, PresupuestoJSON presupuesto, final PresupuestoJSONCallback callback)
    {
        getSessionWithCredentials(context);
        FinanzasmobileService service = new FinanzasmobileService(this.session);
        final com.google.gson.Gson gson = getJSONRequest();
        final Gson responseGson = getJSONResponse();


        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                PresupuestoResponse response = responseGson.fromJson(responseObj, PresupuestoResponse.class);
                callback.onPresupuestoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editPresupuesto(cazadorId, gson.toJson(presupuesto), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends the personal challenge keyed by retoId. The reply is parsed as a RetoPersonalResponse.
     */
    public void editRetoPersonal(final Context context, long retoId, RetoPersonal retoPersonal, final RetoPersonalJSONCallback callback)
    {
        getSessionWithCredentials(context);
        RetomobileService service = new RetomobileService(this.session);

        final com.google.gson.Gson gson = getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                RetoPersonalResponse response = responseGson.fromJson(responseObj, RetoPersonalResponse.class);

                callback.onRetoPersonalRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editRetoPersonal(retoId, gson.toJson(retoPersonal), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends the trophy keyed by trofeoId. The reply is parsed as a TrofeoResponse.
     */
    public void editTrofeo(final Context context, long trofeoId, TrofeoJSON trofeoJSON, final TrofeoJSONCallback callback) {
        getSessionWithCredentials(context);
        TrofeomobileService service = new TrofeomobileService(this.session);
        final com.google.gson.Gson gson = getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                TrofeoResponse response = responseGson.fromJson(responseObj, TrofeoResponse.class);
                callback.onTrofeoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editTrofeo(trofeoId, gson.toJson(trofeoJSON), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The item ids go as the JSONArray's string form. A null array throws inside the try and ends
     * in callback.onError.
     */
    public void editarListaPreparativa(final Context context, long userId, long groupId, long companyId, long cotoId, JSONArray idsArticulos, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        ListapreparativamobileService service = new ListapreparativamobileService(this.session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);

                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // The literal false and the argument order are fixed by the service signature. userId,
            // groupId, companyId and cotoId must be passed in this order.
            service.editListaPreparativa(userId, groupId,companyId, cotoId,  idsArticulos.toString(), false, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes the list for this user, group, company and coto. Unlike the other calls, no language
     * is sent.
     */
    public void eliminarListaPreparativa(final Context context, long userId, long groupId, long companyId, long cotoId, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        ListapreparativamobileService service = new ListapreparativamobileService(this.session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override

            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.deleteListaPreparativa(userId, groupId,companyId, cotoId, this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * All the long ids are passed straight through. favoritaEmpresa says whether the company is
     * being marked or unmarked.
     */
    public void favoritaEmpresa(final Context context, long userId, long groupId, long companyId, long therdPartyId, long empresaId, long empresaClassPK, boolean favoritaEmpresa, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        EmpresamobileService service = new EmpresamobileService(this.session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.favoritaEmpresa(userId, groupId, companyId, therdPartyId, empresaId, empresaClassPK, favoritaEmpresa, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    public void favoritoCoto(final Context context, long userId, long cotoId, boolean isFavorite, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(this.session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);
                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // The service takes the flag before cotoId, which is the reverse of this method's
            // parameter order. Swapping them here would not compile, because one is a boolean and
            // the other a long.
            service.favoritoCoto(userId, isFavorite, cotoId, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * lati and longi are passed as strings, unparsed, so their format is whatever the caller
     * supplies.
     */
    public void finishEventOnServer(final Context context, long idUsuario, long idGrupo, long idEmpresa, long idCotoRealizacion, String lati, String longi, long idCuentaComunal, final RespuestaGenericaCallback callback)
    {
        getSessionWithCredentials(context);
        EventoencursomobileService service = new EventoencursomobileService(this.session);

        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String responseObj = String.valueOf(result);

                MensajeGenericoRespuesta response = responseGson.fromJson(responseObj, MensajeGenericoRespuesta.class);
                callback.onRespuesta(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike most requests here, this one passes false as the last
                // handleServerException flag. getAnimalFuture does the same.
                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        try {
            service.finEventoEnCurso(idUsuario, idGrupo, idEmpresa, idCotoRealizacion, lati, longi, idCuentaComunal, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Looks up the stored Firebase token for this cazadorId before the request and sends it with
     * the account call.
     */
    public void getAccount(final Context context, long cazadorId, final CuentaCazadorCallback callback)
    {
        getSessionWithCredentials(context);
        // Runs synchronously on the calling thread, before any callback is set.
        String token = FirebaseTokenManager.checkTokenDBByCazadorId(context, cazadorId, true);
        SuscripcionmobileService service = new SuscripcionmobileService(this.session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The TypeToken yields the same type as CuentaCazador.class, so the reply is
                // parsed straight into the account model.
                Type type = new TypeToken<CuentaCazador>() {}.getType();
                String responseObj = String.valueOf(result);
                CuentaCazador cuenta = responseGson.fromJson(responseObj, type);

                callback.onCuentaCazadorResponse(cuenta);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getAccount(cazadorId, token, Locale.getDefault().getLanguage(), this.getServiceContext());

        } catch (Exception e) {
            // Errors thrown while issuing this request go only to the callback. They are not
            // recorded to Crashlytics as in the other methods.
            callback.onError(e);
        }
    }

    /**
     * Returns at once. The future completes exactly once: with the parsed list on success, or with
     * the exception from onFailure or from the call below.
     */
    public Future<List<AutocompleteJSON>> getAnimalFuture(final Context context, long empresaId, String nombre)
    {
        getSessionWithCredentials(context);
        AnimaldomesticomobileService service = new AnimaldomesticomobileService(this.session);
        getJSONRequest();
        final com.google.gson.Gson responseGson = getJSONResponse();
        // A SettableFuture keeps only its first completion. A later set or setException is ignored
        // and does not throw.
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();

        final Controlador controlador = Controlador.getInstance();
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        this.session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                // The TypeToken is needed because a List<AutocompleteJSON> cannot be named by a
                // class literal, and Gson needs the element type to build AutocompleteJSON items.
                // Without it the items would come back as maps.
                Type type = new TypeToken<List<AutocompleteJSON>>() {}.getType();
                String responseObj = String.valueOf(result);
                // A JSON array of two objects becomes a list of two AutocompleteJSON items. A
                // "null" result gives a null list rather than an empty one.
                List<AutocompleteJSON> animales = responseGson.fromJson(responseObj, type);
                future.set(animales);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                future.setException(e);
            }
        });

        try {
            // The name is trimmed before sending, so " Toby " is searched as "Toby". A null name
            // throws here and completes the future exceptionally.
            service.getAnimalByNombre(empresaId, nombre.trim(), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }

        // Callers block on get() or attach a listener. Blocking on the main thread waits for the
        // whole network round trip.
        return future;
    }

}
