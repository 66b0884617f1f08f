package com.weldarel.dianary.Managers;
import android.content.Context;

import com.velmerex.mobile.core.v62.amigocazadormobile.AmigocazadormobileService;
import com.velmerex.mobile.core.v62.animaldomesticomobile.AnimaldomesticomobileService;
import com.velmerex.mobile.core.v62.armamobile.ArmamobileService;
import com.velmerex.mobile.core.v62.compartircazadoresmobile.CompartircazadoresmobileService;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.documentacionmobile.DocumentacionmobileService;
import com.velmerex.mobile.core.v62.equipamientomobile.EquipamientomobileService;
import com.velmerex.mobile.core.v62.finanzasmobile.FinanzasmobileService;
import com.velmerex.mobile.core.v62.grupocazadormobile.GrupocazadormobileService;
import com.velmerex.mobile.core.v62.municionmobile.MunicionmobileService;
import com.velmerex.mobile.core.v62.permisomobile.PermisomobileService;
import com.velmerex.mobile.core.v62.retomobile.RetomobileService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AmigoCazadorJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.AnimalJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.ArmaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresGrupoCodigoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.CotoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.EquipamientoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.GastoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.GrupoCazadorJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.ManchaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.MunicionJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.PresupuestoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.RetoPersonalJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.AmigoCazadorJSON;
import com.weldarel.dianary.Managers.JSONModels.AnimalJSON;
import com.weldarel.dianary.Managers.JSONModels.ArmaJSON;
import com.weldarel.dianary.Managers.JSONModels.CompartirCazadoresGrupoCodigoJSON;
import com.weldarel.dianary.Managers.JSONModels.CotoJSON;
import com.weldarel.dianary.Managers.JSONModels.DocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.EquipamientoJSON;
import com.weldarel.dianary.Managers.JSONModels.GastoJSON;
import com.weldarel.dianary.Managers.JSONModels.GrupoCazadorJSON;
import com.weldarel.dianary.Managers.JSONModels.MunicionJSON;
import com.weldarel.dianary.Managers.JSONModels.PermisoJSON;
import com.weldarel.dianary.Managers.JSONModels.PresupuestoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.AmigoCazadorResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.AnimalResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.ArmaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.CompartirCazadoresGrupoCodigoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.CotoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.DocumentationResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EquipamientoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.GastoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.GrupoCazadorResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.ManchaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.MunicionResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.PermisoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.PresupuestoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.RetoPersonalResponse;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.RetoPersonal;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Client for the "create" calls to the remote mobile services. Every public method follows the
 * same sequence: load the session, set its timeout, attach a one-shot JSON callback, then issue
 * the add call. The result reaches the caller only through the supplied callback, never as a
 * return value.
 */
public class APIManager {


    /**
     * Shared by every method and rebuilt by getSessionWithCredentials on each call. The callback
     * and timeout set on it belong to the most recent request, so a later call on the same
     * instance replaces the callback of an earlier one still in flight.
     */
    private Session session;

    /**
     * Sends a new friend entry under the given id. On success the caller gets onAmigoRecibido; on
     * any failure, local or remote, it gets onError, so exactly one of the two is expected per
     * call.
     */
    public void createAmigo(final Context appContext, long id, AmigoCazadorJSON amigo, final AmigoCazadorJSONCallback callback) {

        // Must run first. The service below is built from the session field, so it would otherwise
        // use the session left over from an earlier call, or null on the first call.
        getSessionWithCredentials(appContext);


        // Built after the session is refreshed so it wraps the current session, not a stale one.
        final AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);
        // The request body is serialised with this instance and the reply parsed with the next.
        // The two come from separate factories, so a change to one does not affect the other.
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        // Every method in this class passes 1 here, so all create calls share the same timeout
        // setting.
        int timeout = controlador.getConnectionTimeout(1);
        // Applied before the request is sent so that it covers this call. A later call may
        // overwrite it on the shared session.
        setSessionConnectionTimeout(timeout);

        // The callback has to be attached before the service call. With a callback on the session,
        // the library runs the request in the background and reports the outcome here instead of
        // returning it.
        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                // Both flags are true in every method of this class, so server errors are handled
                // the same way for all create calls. The caller still gets onError afterwards.
                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                // String.valueOf turns a null result into the text "null". Gson then parses that
                // to null, so the callback can receive a null response rather than an exception.
                final String resultString = String.valueOf(result);
                AmigoCazadorResponse response = gsonRequest.fromJson(resultString, AmigoCazadorResponse.class);
                // The callback runs before the timeout flag is cleared. If it throws, the flag
                // stays as it was.
                callback.onAmigoRecibido(response);
                // Cleared only on success. A failed request leaves the flag untouched for
                // handleServerException to deal with.
                controlador.setLastConnectionTimeout(false);
            }
        });

        // Only errors raised while sending the request land here, such as serialisation errors or
        // errors thrown synchronously by the library. Network and server failures arrive through
        // onFailure above.
        try {
            // The device language code, for example "es" or "en", is sent so the server can
            // localise its reply. The service context is taken from getServiceContext at send
            // time.
            amigocazadormobileService.addAmigo(id, responseGson.toJson(amigo), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            // Local send errors are logged to Crashlytics but skip handleServerException, so the
            // timeout flag and server error handling are not touched on this path.
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a new pet under the given id. It follows the same order as createAmigo, and the result
     * reaches the caller through onAnimalRecibido or onError.
     */
    public void createAnimal(final Context appContext, long id, AnimalJSON animal, final AnimalJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final AnimaldomesticomobileService animaldomesticomobileService = new AnimaldomesticomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                AnimalResponse response = gsonRequest.fromJson(resultString, AnimalResponse.class);
                callback.onAnimalRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            // The animal is sent as a JSON string, not as an object. Its field names therefore
            // come from the Gson settings of responseGson.
            animaldomesticomobileService.addAnimal(id, responseGson.toJson(animal), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a new weapon under the given id. The caller gets onArmaRecibida or onError.
     */
    public void createArma(final Context appContext, long id, ArmaJSON arma, final ArmaJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final ArmamobileService armamobileService = new ArmamobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                ArmaResponse response = gsonRequest.fromJson(resultString, ArmaResponse.class);
                callback.onArmaRecibida(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            armamobileService.addArma(id, responseGson.toJson(arma), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uses the permit service and the permit callback, which createPrecinto also uses. A caller
     * waiting on onPermisoRecibido cannot tell from the response type which of the two created the
     * record.
     */
    public void createArrendamiento(final Context appContext, long id, PermisoJSON permiso, final PermisoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final PermisomobileService permisomobileService = new PermisomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                PermisoResponse response = gsonRequest.fromJson(resultString, PermisoResponse.class);
                callback.onPermisoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            // Calls addArrendamiento. createPrecinto sends the same PermisoJSON body to
            // addPrecinto instead.
            permisomobileService.addArrendamiento(id, responseGson.toJson(permiso), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a new hunting ground under the given id. The caller gets onCotoRecibido or onError.
     */
    public void createCoto(final Context appContext, long id, CotoJSON coto, final CotoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final CotomobileService cotomobileService = new CotomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                CotoResponse response = gsonRequest.fromJson(resultString, CotoResponse.class);
                callback.onCotoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            cotomobileService.addCoto(id, responseGson.toJson(coto), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Like the other create calls, but with an extra tipo string. It is passed through unchanged,
     * placed between the id and the JSON body.
     */
    public void createDocumentacion(final Context appContext, long id, String tipo, DocumentacionJSON documentacion, final DocumentacionJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final DocumentacionmobileService documentacionmobileService = new DocumentacionmobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                DocumentationResponse response = gsonRequest.fromJson(resultString, DocumentationResponse.class);
                callback.onDocumentacionRecibida(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            // The argument order here is id, tipo, body, language, context. It differs from the
            // other add calls because of tipo.
            documentacionmobileService.addDocumentacion(id, tipo, responseGson.toJson(documentacion), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends new equipment under the given id. The caller gets onEquipamientoRecibido or onError.
     */
    public void createEquipamiento(final Context appContext, long id, EquipamientoJSON equipamiento, final EquipamientoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final EquipamientomobileService equipamientomobileService = new EquipamientomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                EquipamientoResponse response = gsonRequest.fromJson(resultString, EquipamientoResponse.class);
                callback.onEquipamientoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            equipamientomobileService.addEquipamiento(id, responseGson.toJson(equipamiento), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a new expense through the finance service, which createPresupuesto also uses. The
     * caller gets onGastoRecibido or onError.
     */
    public void createGasto(final Context appContext, long id, GastoJSON gasto, final GastoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final FinanzasmobileService finanzasmobileService = new FinanzasmobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                GastoResponse response = gsonRequest.fromJson(resultString, GastoResponse.class);
                callback.onGastoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            finanzasmobileService.addGasto(id, responseGson.toJson(gasto), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a new hunter group under the given id. The caller gets onGrupoRecibido or onError.
     */
    public void createGrupo(final Context appContext, long id, GrupoCazadorJSON grupo, final GrupoCazadorJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final GrupocazadormobileService grupocazadormobileService = new GrupocazadormobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                GrupoCazadorResponse response = gsonRequest.fromJson(resultString, GrupoCazadorResponse.class);
                callback.onGrupoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            grupocazadormobileService.addGrupo(id, responseGson.toJson(grupo), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uses the hunting-ground service, but the body is a Mancha model object rather than a JSON
     * model class. Its serialised form therefore follows the fields of Mancha itself.
     */
    public void createMancha(final Context appContext, long id, Mancha mancha, final ManchaJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final CotomobileService cotomobileService = new CotomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                ManchaResponse response = gsonRequest.fromJson(resultString, ManchaResponse.class);
                callback.onManchaRecibida(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try{
            // This is the only create call whose catch parameter is final. Its behaviour is the
            // same as in the other methods.
            cotomobileService.addMancha(id, responseGson.toJson(mancha), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (final Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends new ammunition under the given id. The caller gets onMunicionRecibida or onError.
     */
    public void createMunicion(final Context appContext, long id, MunicionJSON municion, final MunicionJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final MunicionmobileService municionmobileService = new MunicionmobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                MunicionResponse response = gsonRequest.fromJson(resultString, MunicionResponse.class);
                callback.onMunicionRecibida(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            municionmobileService.addMunicion(id, responseGson.toJson(municion), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Uses the same permit service, body type and callback as createArrendamiento, but sends to
     * addPrecinto.
     */
    public void createPrecinto(final Context appContext, long id, PermisoJSON permiso, final PermisoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final PermisomobileService permisomobileService = new PermisomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                PermisoResponse response = gsonRequest.fromJson(resultString, PermisoResponse.class);
                callback.onPermisoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            permisomobileService.addPrecinto(id, responseGson.toJson(permiso), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a new budget through the finance service. The caller gets onPresupuestoRecibido or
     * onError.
     */
    public void createPresupuesto(final Context appContext, long id, PresupuestoJSON presupuesto, final PresupuestoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final FinanzasmobileService finanzasmobileService = new FinanzasmobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                PresupuestoResponse response = gsonRequest.fromJson(resultString, PresupuestoResponse.class);
                callback.onPresupuestoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            finanzasmobileService.addPresupuesto(id, responseGson.toJson(presupuesto), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Sends a personal challenge built from the RetoPersonal model, not a JSON model class. The
     * caller gets onRetoPersonalRecibido or onError.
     */
    public void createRetoPersonal(final Context appContext, long id, RetoPersonal retoPersonal, final RetoPersonalJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final RetomobileService retomobileService = new RetomobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                RetoPersonalResponse response = gsonRequest.fromJson(resultString, RetoPersonalResponse.class);
                callback.onRetoPersonalRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            retomobileService.addRetoPersonal(id, responseGson.toJson(retoPersonal), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Asks the sharing service to create a group code for the given id. It calls
     * createSharingGroupCode rather than an add method, and the reply arrives through
     * onCompartirCazadoresGrupoCodigoRecibido.
     */
    public void createSharingGroupCode(final Context appContext, long id, CompartirCazadoresGrupoCodigoJSON compartirCazadoresGrupoCodigo, final CompartirCazadoresGrupoCodigoJSONCallback callback) {

        getSessionWithCredentials(appContext);


        final CompartircazadoresmobileService compartircazadoresmobileService = new CompartircazadoresmobileService(session);
        final Gson responseGson = getJSONRequest();
        final Gson gsonRequest = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();
        int timeout = controlador.getConnectionTimeout(1);
        setSessionConnectionTimeout(timeout);

        session.setCallback(new JSONObjectCallback() {

            @Override
            public void onFailure(Exception e) {

                handleServerException(APIManager.this, appContext, e, true, true);
                callback.onError(e);

            }

            @Override
            public void onSuccess(JSONObject result) {

                final String resultString = String.valueOf(result);
                CompartirCazadoresGrupoCodigoResponse response = gsonRequest.fromJson(resultString, CompartirCazadoresGrupoCodigoResponse.class);
                callback.onCompartirCazadoresGrupoCodigoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }
        });

        try {
            // Same argument pattern as the add calls: id, JSON body, language code, service
            // context.
            compartircazadoresmobileService.createSharingGroupCode(id, responseGson.toJson(compartirCazadoresGrupoCodigo), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

}
