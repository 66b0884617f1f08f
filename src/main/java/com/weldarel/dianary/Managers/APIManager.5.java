package com.weldarel.dianary.Managers;
import android.content.Context;

import com.velmerex.mobile.core.v62.amigocazadormobile.AmigocazadormobileService;
import com.velmerex.mobile.core.v62.animaldomesticomobile.AnimaldomesticomobileService;
import com.velmerex.mobile.core.v62.armamobile.ArmamobileService;
import com.velmerex.mobile.core.v62.caceriapasadamobile.CaceriapasadamobileService;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.cuidadomobile.CuidadomobileService;
import com.velmerex.mobile.core.v62.documentacionmobile.DocumentacionmobileService;
import com.velmerex.mobile.core.v62.empresamobile.EmpresamobileService;
import com.velmerex.mobile.core.v62.enfermedadmobile.EnfermedadmobileService;
import com.velmerex.mobile.core.v62.equipamientomobile.EquipamientomobileService;
import com.velmerex.mobile.core.v62.eventoplanificadomobile.EventoplanificadomobileService;
import com.velmerex.mobile.core.v62.filemobile.FilemobileService;
import com.velmerex.mobile.core.v62.mensajemobile.MensajemobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.velmerex.mobile.core.v62.trofeomobile.TrofeomobileService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AnimalJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.ArmaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.EquipamientoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Callbacks.TrofeoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.AnimalJSON;
import com.weldarel.dianary.Managers.JSONModels.ArmaJSON;
import com.weldarel.dianary.Managers.JSONModels.EquipamientoJSON;
import com.weldarel.dianary.Managers.JSONModels.TrofeoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.AnimalResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.ArmaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EquipamientoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.TrofeoResponse;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Wraps the mobile service calls. Every method rebuilds the shared session, sets its timeout and
 * installs a result callback, then fires one request. The answer always comes back through the
 * caller's callback, never as a return value.
 */
public class APIManager {

    /**
     * Shared by every call and replaced by getSessionWithCredentials at the start of each method.
     * The callback installed on it belongs to whichever request set it last.
     */
    private Session session;
    // User id
    private long userId;

    /**
     * Creates a trophy for userId and reports the parsed TrofeoResponse to the callback. The
     * timeout comes from the controller, using the same argument 1 as every other method here.
     */
    public void createTrofeo(Context context, long userId, final TrofeoJSON trofeo, final TrofeoJSONCallback callback) {
        getSessionWithCredentials(context);
        TrofeomobileService service = new TrofeomobileService(session);
        final Gson gsonRequest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // The callback goes on the session before the service call is made. The call delivers its
        // result through whatever callback the session holds at that moment, so it has to be set
        // first.
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // String.valueOf turns a null result into the text "null". Gson then
                        // parses that to a null response, so callbacks can receive null instead of
                        // an object.
                        String resultadoStr = String.valueOf(result);
                        TrofeoResponse response = gsonResponse.fromJson(resultadoStr, TrofeoResponse.class);
                        callback.onTrofeoRecibido(response);
                        // This flag is cleared only after a successful parse and callback. If
                        // fromJson or the callback throws, the flag stays as it was.
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        // Failures that arrive asynchronously go to handleServerException before
                        // the caller hears of them. Synchronous failures in the catch below skip
                        // it and go to Crashlytics instead.
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        // This catch only covers errors raised while sending the request. Errors in the reply go
        // to onFailure above, so the caller may get onError from either path, once per failure.
        try {
            // The trophy is serialized with the request Gson and sent as a JSON string. The device
            // language is sent alongside it, for example "es" on a Spanish locale.
            service.addTrofeo(userId, gsonRequest.toJson(trofeo), Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends the deactivation of a disease for the logged-in user. The padecida flag is passed
     * through unchanged, and the server's generic message is returned.
     */
    public void deactivateEnfermedad(Context context, long userIdLogado, long enfermedadId, boolean padecida, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        EnfermedadmobileService service = new EnfermedadmobileService(session);
        // The Gson built here is discarded, because this request carries no JSON body.
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deactivateEnfermedad(userIdLogado, enfermedadId, padecida, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deactivates a hunter profile with a reason text.
     */
    public void deactivatePerfilCazador(Context context, long cazadorId, String razon, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // The first argument is the userId field of this class, not a parameter of this
            // method. It holds whatever value was last stored in that field.
            service.deactivateCazador(userId, cazadorId, razon, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Removes a friend link between userId and usuarioASeguirId. The seguidor flag is forwarded as
     * given.
     */
    public void deleteAmigo(Context context, long userId, long usuarioASeguirId, boolean seguidor, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        AmigocazadormobileService service = new AmigocazadormobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    // All delete callbacks parse into MensajeGenericoRespuesta. The server reply
                    // must match that shape, or Gson leaves the missing fields empty.
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteAmigo(userId, usuarioASeguirId, seguidor, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a domestic animal. The whole object travels as JSON, and its getTipoBorrado value is
     * sent as a separate argument.
     */
    public void deleteAnimal(final Context context, long userId, final AnimalJSON animal, final AnimalJSONCallback callback) {
        getSessionWithCredentials(context);
        AnimaldomesticomobileService service = new AnimaldomesticomobileService(session);
        final Gson gsonRequest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        AnimalResponse response = gsonResponse.fromJson(resultadoStr, AnimalResponse.class);
                        callback.onAnimalRecibido(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // getTipoBorrado is read from the same object that is serialized. Set it on the object
            // before calling, because nothing here fills it in.
            service.deleteAnimal(userId, animal.getTipoBorrado(), gsonRequest.toJson(animal), Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a weapon the same way as deleteAnimal: the deletion type plus the full object as
     * JSON.
     */
    public void deleteArma(final Context context, long userId, final ArmaJSON arma, final ArmaJSONCallback callback) {
        getSessionWithCredentials(context);
        ArmamobileService service = new ArmamobileService(session);
        final Gson gsonRequest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        ArmaResponse response = gsonResponse.fromJson(resultadoStr, ArmaResponse.class);
                        callback.onArmaRecibida(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // The weapon's own getTipoBorrado picks the deletion type, and the full JSON is sent
            // with it.
            service.deleteArma(userId, arma.getTipoBorrado(), gsonRequest.toJson(arma), Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes one boundary of a hunting ground and returns a generic message.
     */
    public void deleteBoundary(Context context, long userId, long boundaryId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        // Unlike most methods here, this passes false as the last flag to
                        // handleServerException. Keep the value if the error handling for
                        // boundaries must stay as it is.
                        handleServerException(APIManager.this, context, e, true, false);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteLinde(userId, boundaryId, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a past hunt within a group and returns a generic message.
     */
    public void deleteCaceriaPasada(Context context, long idGroup, long idCaceriaPasada, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        CaceriapasadamobileService service = new CaceriapasadamobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteCaceriaPasada(idGroup, idCaceriaPasada, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a conversation between two hunters, identified by both hunter ids and the id of its
     * last message.
     */
    public void deleteConversacion(Context context, long idCazadorInicial, long idCazadorFinal, long idMensajeFinal, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        MensajemobileService service = new MensajemobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteConversacion(idCazadorInicial, idCazadorFinal, idMensajeFinal, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a hunting ground. userId is an int here, while the other methods take a long.
     */
    public void deleteCoto(Context context, long idCoto, long idGroup, int userId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // The service receives the arguments in the order idCoto, userId, idGroup, which
            // differs from this method's parameter order.
            service.deleteCoto(idCoto, userId, idGroup, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a care record for a user and returns a generic message.
     */
    public void deleteCuidado(Context context, long idCuidado, long idUsuario, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        CuidadomobileService service = new CuidadomobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteCuidado(idCuidado, idUsuario, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a documentation entry. The user email and document id are sent with it.
     */
    public void deleteDocumentacion(Context context, long idDocumentacion, long idDocumento, String userEmail, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        DocumentacionmobileService service = new DocumentacionmobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // The service takes the email before the document id, unlike this method's parameter
            // order.
            service.deleteDocumentacionByDocumentacionId(idDocumentacion, userEmail, idDocumento, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a stored file for a user, identified by document id and email.
     */
    public void deleteDocumento(Context context, long idDocumento, String userEmail, long idUsuario, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        FilemobileService service = new FilemobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        // This passes false as the last flag, as deleteBoundary does. The other
                        // methods pass true.
                        handleServerException(APIManager.this, context, e, true, false);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteDocumento(idDocumento, userEmail, idUsuario, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a company together with its insurance references: user, type, insurance and province
     * ids. They are passed in the same order they are received.
     */
    public void deleteEmpresa(Context context, long idGroup, long userId, long idAssured_user, long idAssured_type, long idAssured, long idAssured_province, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        EmpresamobileService service = new EmpresamobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteEmpresa(idGroup, userId, idAssured_user, idAssured_type, idAssured, idAssured_province, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a disease record for a user outright, unlike deactivateEnfermedad, which only
     * deactivates it.
     */
    public void deleteEnfermedad(Context context, long enfermedadId, long usuarioId, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        EnfermedadmobileService service = new EnfermedadmobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            service.deleteEnfermedad(enfermedadId, usuarioId, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes an equipment item using its own deletion type plus its full JSON, like deleteArma.
     */
    public void deleteEquipamiento(Context context, long userId, final EquipamientoJSON equipamiento, final EquipamientoJSONCallback callback) {
        getSessionWithCredentials(context);
        EquipamientomobileService service = new EquipamientomobileService(session);
        final Gson gsonRequest = getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        EquipamientoResponse response = gsonResponse.fromJson(resultadoStr, EquipamientoResponse.class);
                        callback.onEquipamientoRecibido(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // The equipment's getTipoBorrado and its serialized form must describe the same
            // object. Both are read here from the one instance.
            service.deleteEquipamiento(userId, equipamiento.getTipoBorrado(), gsonRequest.toJson(equipamiento), Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a planned future event of a boundary within a group. Id order is kept as received.
     */
    public void deleteEventoFuturo(Context context, long idBoundry, long idBoundryFutureEvent, long idGroup, final RespuestaGenericaCallback callback) {
        getSessionWithCredentials(context);
        EventoplanificadomobileService service = new EventoplanificadomobileService(session);
        getJSONRequest();
        final Gson gsonResponse = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(
                new JSONObjectCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        String resultadoStr = String.valueOf(result);
                        MensajeGenericoRespuesta response = gsonResponse.fromJson(resultadoStr, MensajeGenericoRespuesta.class);
                        callback.onRespuesta(response);
                        controlador.setLastConnectionTimeout(false);
                    }
                    @Override
                    public void onFailure(Exception e) {
                        handleServerException(APIManager.this, context, e, true, true);
                        callback.onError(e);
                    }
                }
        );
        try {
            // The service method is named deleteEventoPlanificado. The result still arrives as a
            // generic message.
            service.deleteEventoPlanificado(idBoundry, idBoundryFutureEvent, idGroup, Locale.getDefault().getLanguage(),  getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

}
