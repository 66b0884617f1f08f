package com.weldarel.dianary.Managers;
import android.content.Context;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.cuidadomobile.CuidadomobileService;
import com.velmerex.mobile.core.v62.documentacionmobile.DocumentacionmobileService;
import com.velmerex.mobile.core.v62.empresamobile.EmpresamobileService;
import com.velmerex.mobile.core.v62.equipamientomobile.EquipamientomobileService;
import com.velmerex.mobile.core.v62.eventopasadomobile.EventopasadomobileService;
import com.velmerex.mobile.core.v62.finanzasmobile.FinanzasmobileService;
import com.velmerex.mobile.core.v62.grupocazadormobile.GrupocazadormobileService;
import com.velmerex.mobile.core.v62.mantenimientomobile.MantenimientomobileService;
import com.velmerex.mobile.core.v62.mensajemobile.MensajemobileService;
import com.velmerex.mobile.core.v62.municionmobile.MunicionmobileService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Cipher.CipherDecryptDataUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CotoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.CuidadoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.EmpresaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.EquipamientoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.GastoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.GrupoCazadorJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.ManchaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoArmaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.MantenimientoEquipamientoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.MunicionJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.UploadDocumentacionesCallback;
import com.weldarel.dianary.Managers.JSONModels.CotoJSON;
import com.weldarel.dianary.Managers.JSONModels.CuidadoJSON;
import com.weldarel.dianary.Managers.JSONModels.DocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.EquipamientoJSON;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;
import com.weldarel.dianary.Managers.JSONModels.GrupoCazadorJSON;
import com.weldarel.dianary.Managers.JSONModels.MantenimientoJSON;
import com.weldarel.dianary.Managers.JSONModels.MunicionJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CotoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.CuidadoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.DocumentationResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EmpresaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EquipamientoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.GastoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.GrupoCazadorResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.ManchaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.MantenimientoArmaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.MantenimientoEquipamientoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.MunicionResponse;
import com.weldarel.dianary.Managers.Modelo.EmpresaJSON;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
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
 * Client for the edit calls of the mobile web services. Every public method follows one pattern:
 * refresh the shared session, set its timeout, install a one-shot callback on that session, then
 * fire the service call. Because the session field and its callback are shared, the callback
 * installed last is the one that receives the next response.
 */
public class APIManager {
    /**
     * Reassigned by getSessionWithCredentials at the start of every call. Each method builds its
     * service object from it only after that refresh, so moving the service construction above the
     * refresh would bind the service to the previous session.
     */
    private Session session;

    public void editCoto(final Context appContext, long cazadorId, CotoJSON coto, final CotoJSONCallback callback){
        // This must run first. The service constructed on the next line and the setCallback call
        // below both read the session field that this call sets.
        this.getSessionWithCredentials(appContext);
        CotomobileService cotomobileService = new CotomobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        // The argument passed to getConnectionTimeout is 1 for every plain JSON edit in this
        // class. Only editMultimediaEvento passes 5.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback has to be on the session before the service call below, because the
        // response is delivered through whatever callback the session holds when it arrives.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                CotoResponse resultado = responseGson.fromJson(json, CotoResponse.class);
                callback.onCotoRecibido(resultado);
                // The timeout flag is cleared only after the caller's callback has returned. If
                // onCotoRecibido throws, the flag is never reset.
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                // The server exception handler runs before the caller is told. Both of its flags
                // are true here, as in every JSON object edit; editMultimediaEvento passes false
                // as the second flag.
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        // A failure raised while sending, such as building the request or the service throwing
        // synchronously, lands in this catch. It is reported to Crashlytics and the caller, but
        // handleServerException is skipped and the timeout flag is not touched.
        try {
            // The language is sent as the device locale's language code, for example "es" for a
            // Spanish locale. The request body is the Gson serialisation of the model.
            cotomobileService.editCoto(cazadorId, jsonRequest.toJson(coto), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editCoto, against the care service. The reply is parsed as a CuidadoResponse.
     */
    public void editCuidadoAnimal(final Context appContext, long cazadorId, CuidadoJSON cuidado, final CuidadoJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        CuidadomobileService cuidadomobileService = new CuidadomobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                CuidadoResponse resultado = responseGson.fromJson(json, CuidadoResponse.class);
                callback.onCuidadoRecibido(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            cuidadomobileService.editCuidado(cazadorId, jsonRequest.toJson(cuidado), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editCoto. The document to edit is identified by both the hunter id and the
     * idDocumentacion string, which is passed through unchanged.
     */
    public void editDocumentacion(final Context appContext, long cazadorId, String idDocumentacion, DocumentacionJSON documentacion, final DocumentacionJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        DocumentacionmobileService documentacionmobileService = new DocumentacionmobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                DocumentationResponse resultado = responseGson.fromJson(json, DocumentationResponse.class);
                callback.onDocumentacionRecibida(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            documentacionmobileService.editDocumentacion(cazadorId, idDocumentacion, jsonRequest.toJson(documentacion), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editCoto, against the company service. The reply is parsed as an
     * EmpresaResponse.
     */
    public void editEmpresa(final Context appContext, long cazadorId, EmpresaJSON empresa, final EmpresaJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        EmpresamobileService empresamobileService = new EmpresamobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                EmpresaResponse resultado = responseGson.fromJson(json, EmpresaResponse.class);
                callback.onEmpresaRecibida(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            empresamobileService.editEmpresa(cazadorId, jsonRequest.toJson(empresa), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editCoto, against the equipment service. The reply is parsed as an
     * EquipamientoResponse.
     */
    public void editEquipamiento(final Context appContext, long cazadorId, EquipamientoJSON equipamiento, final EquipamientoJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        EquipamientomobileService equipamientomobileService = new EquipamientomobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                EquipamientoResponse resultado = responseGson.fromJson(json, EquipamientoResponse.class);
                callback.onEquipamientoRecibido(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            equipamientomobileService.editEquipamiento(cazadorId, jsonRequest.toJson(equipamiento), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Expenses go through the finance service, not a service named after the model. The reply is
     * parsed as a GastoResponse.
     */
    public void editGasto(final Context appContext, long cazadorId, GastoJSON gasto, final GastoJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        FinanzasmobileService finanzasmobileService = new FinanzasmobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                GastoResponse resultado = responseGson.fromJson(json, GastoResponse.class);
                callback.onGastoRecibido(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            finanzasmobileService.editGasto(cazadorId, jsonRequest.toJson(gasto), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editCoto, against the hunting group service. The reply is parsed as a
     * GrupoCazadorResponse.
     */
    public void editGrupo(final Context appContext, long cazadorId, GrupoCazadorJSON grupo, final GrupoCazadorJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        GrupocazadormobileService grupocazadormobileService = new GrupocazadormobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                GrupoCazadorResponse resultado = responseGson.fromJson(json, GrupoCazadorResponse.class);
                callback.onGrupoRecibido(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            grupocazadormobileService.editGrupo(cazadorId, jsonRequest.toJson(grupo), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * A Mancha is edited through the Coto service, because CotomobileService exposes editMancha.
     * The reply is parsed as a ManchaResponse.
     */
    public void editMancha(final Context appContext, long cazadorId, Mancha mancha, final ManchaJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        CotomobileService cotomobileService = new CotomobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                ManchaResponse resultado = responseGson.fromJson(json, ManchaResponse.class);
                callback.onManchaRecibida(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            cotomobileService.editMancha(cazadorId, jsonRequest.toJson(mancha), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Weapon maintenance and equipment maintenance share MantenimientomobileService and the
     * MantenimientoJSON model. They differ only in the remote method and the response type.
     */
    public void editMantenimientoArma(final Context appContext, long cazadorId, MantenimientoJSON arma, final MantenimientoArmaJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        MantenimientomobileService mantenimientomobileService = new MantenimientomobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MantenimientoArmaResponse resultado = responseGson.fromJson(json, MantenimientoArmaResponse.class);
                callback.onMantenimientoArmaRecibido(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            mantenimientomobileService.editMantenimientoArma(cazadorId, jsonRequest.toJson(arma), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * This is the equipment counterpart of editMantenimientoArma. The reply is parsed as a
     * MantenimientoEquipamientoResponse.
     */
    public void editMantenimientoEquipamiento(final Context appContext, long cazadorId, MantenimientoJSON equipamiento, final MantenimientoEquipamientoJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        MantenimientomobileService mantenimientomobileService = new MantenimientomobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MantenimientoEquipamientoResponse resultado = responseGson.fromJson(json, MantenimientoEquipamientoResponse.class);
                callback.onMantenimientoEquipamientoRecibido(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            mantenimientomobileService.editMantenimientoEquipamiento(cazadorId, jsonRequest.toJson(equipamiento), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Here the id is the message id, not a hunter id. The reply is parsed as a generic
     * MensajeGenericoRespuesta.
     */
    public void editMensaje(final Context appContext, long mensajeId, Mensaje mensaje, final RespuestaGenericaCallback callback){
        this.getSessionWithCredentials(appContext);
        MensajemobileService mensajemobileService = new MensajemobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MensajeGenericoRespuesta resultado = responseGson.fromJson(json, MensajeGenericoRespuesta.class);
                callback.onRespuesta(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // The caller's Mensaje object is changed in place while the request is built, so the
            // plaintext is saved here to be restored afterwards.
            String originalMessage = mensaje.getMensajeText();

            // A null text is sent without encryption, so encryptData is never called with null.
            if (originalMessage != null) {
                // encrypt message text before send it via webservice
                mensaje.setMensajeText(CipherDecryptDataUtil.encryptData(originalMessage));
                // The JSON string is built here while the field still holds ciphertext, so the
                // payload carries the encrypted text. The explicit Mensaje.class type fixes the
                // type used for serialisation.
                mensajemobileService.editMensaje(mensajeId, jsonRequest.toJson(mensaje, Mensaje.class), Locale.getDefault().getLanguage(), getServiceContext());

                // restore the original message text
                mensaje.setMensajeText(originalMessage);
            }
            else {
                // This branch makes the same call with the text left as null.
                mensajemobileService.editMensaje(mensajeId, jsonRequest.toJson(mensaje, Mensaje.class), Locale.getDefault().getLanguage(), getServiceContext());
            }
        }
        catch (Exception e){
            // If encryption or the send throws, the restore step above is skipped. The caller's
            // Mensaje may then still hold the encrypted text.
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * The first argument is the id of the stock movement, not a hunter id. The request goes to
     * editMovimientoMunicion on the ammunition service.
     */
    public void editMovimientoStockMunicion(final Context appContext, long idMovimiento, MunicionJSON municion, final MunicionJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        MunicionmobileService municionmobileService = new MunicionmobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MunicionResponse resultado = responseGson.fromJson(json, MunicionResponse.class);
                callback.onMunicionRecibida(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            municionmobileService.editMovimientoMunicion(idMovimiento, jsonRequest.toJson(municion), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uploads one part of an event's multimedia. partNumber is forwarded as it is, and the reply
     * is a JSON array of strings rather than an object.
     */
    public void editMultimediaEvento(final Context appContext, long idCazador, long idEvento, long idMultimedia, String partNumber, final UploadDocumentacionesCallback callback){
        this.getSessionWithCredentials(appContext);
        // The token is read after the session refresh and sent with the request. Its value comes
        // from FirebaseTokenManager for this hunter.
        String token = FirebaseTokenManager.checkTokenDBByCazadorId(appContext, idCazador, true);
        EventopasadomobileService eventopasadomobileService = new EventopasadomobileService(session);
        // Only the response Gson is kept. This method serialises no request body, so the return
        // value is discarded.
        APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        // Uses factor 5 instead of 1 because this call carries multimedia data rather than a small
        // JSON edit.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(5));

        // An array callback is used here, since the service answers with a list.
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                String json = String.valueOf(result);
                // The TypeToken keeps the generic element type, which erasure would otherwise
                // lose, so Gson builds a list of String. With that type Gson returns an ArrayList,
                // which is what the cast on the next line relies on.
                Type collectionType = new TypeToken<ArrayList<String>>(){}.getType();
                List<String> resultado =  responseGson.fromJson(json, collectionType);
                callback.onRespuesta((ArrayList<String>) resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                // The second flag is false here, unlike the JSON object edits, so the exception
                // handler treats this upload failure differently.
                APIManager.handleServerException(APIManager.this, appContext, e, true, false);
                callback.onError(e);
            }
        });

        try {
            // The argument order differs from the other calls: the language comes before
            // partNumber and the token.
            eventopasadomobileService.editMultimediaEvento(idCazador, idEvento, idMultimedia, Locale.getDefault().getLanguage(), partNumber, token, getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as editMovimientoStockMunicion, but the ammunition is identified by the hunter id
     * and sent to editMunicion.
     */
    public void editMunicion(final Context appContext, long cazadorId, MunicionJSON municion, final MunicionJSONCallback callback){
        this.getSessionWithCredentials(appContext);
        MunicionmobileService municionmobileService = new MunicionmobileService(session);
        final Gson jsonRequest = APIManager.getJSONRequest();
        final Gson responseGson = APIManager.getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String json = String.valueOf(result);
                MunicionResponse resultado = responseGson.fromJson(json, MunicionResponse.class);
                callback.onMunicionRecibida(resultado);
                controlador.setLastConnectionTimeout(false); // Todo ha ido OK
            }

            @Override
            public void onFailure(Exception e) {
                APIManager.handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);
            }
        });

        try {
            municionmobileService.editMunicion(cazadorId, jsonRequest.toJson(municion), Locale.getDefault().getLanguage(), getServiceContext());
        }
        catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
}
