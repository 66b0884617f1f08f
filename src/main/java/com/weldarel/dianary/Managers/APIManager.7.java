package com.weldarel.dianary.Managers;
import android.content.Context;

import com.velmerex.mobile.core.v62.amigocazadormobile.AmigocazadormobileService;
import com.velmerex.mobile.core.v62.animaldomesticomobile.AnimaldomesticomobileService;
import com.velmerex.mobile.core.v62.armamobile.ArmamobileService;
import com.velmerex.mobile.core.v62.compartircazadoresmobile.CompartircazadoresmobileService;
import com.velmerex.mobile.core.v62.cuadernocazamobile.CuadernocazamobileService;
import com.velmerex.mobile.core.v62.filemobile.FilemobileService;
import com.velmerex.mobile.core.v62.notificacionmobile.NotificacionmobileService;
import com.velmerex.mobile.core.v62.permisomobile.PermisomobileService;
import com.velmerex.mobile.core.v62.retomobile.RetomobileService;
import com.velmerex.mobile.core.v62.trofeomobile.TrofeomobileService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AmigoCazadorJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.AnimalJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.ArmaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.JSONModels.AmigoCazadorJSON;
import com.weldarel.dianary.Managers.JSONModels.AnimalJSON;
import com.weldarel.dianary.Managers.JSONModels.ArmaJSON;
import com.weldarel.dianary.Managers.JSONModels.PermisoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.AmigoCazadorResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.AnimalResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.ArmaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.CompartirCazadoresResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.PermisoResponse;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Every request method sets this session, installs a one-off result callback on it and then fires
 * a single service call. The callback belongs to the session, so a callback must be set again for
 * each request before its service call.
 */
public class APIManager {
    private Session session;

    /**
     * Envía una petición al servidor para modificar un amigo.
     * @param context contexto de la app.
     * @param usuario identificador del usuario.
     * @param json amigo que se quiere editar.
     */
    public void editAmigo(Context context, long usuario, AmigoCazadorJSON json, AmigoCazadorJSONCallback callback) {
        // The session must be obtained before the service is built, because the service takes the
        // session object at construction.
        getSessionWithCredentials(context);
        AmigocazadormobileService service = new AmigocazadormobileService(session);
        final Gson gson = getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        // Edits use timeout level 1. Downloads here use 2 or 4, and the larger file downloads get
        // the higher level. The level must be applied before the request is sent.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        // The callback is installed before the service call. With a callback set, the Liferay
        // session delivers the result asynchronously to onSuccess or onFailure, not as a return
        // value.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // String.valueOf turns a null result into the text "null" instead of throwing.
                // Gson then parses that text as null.
                String jsonObject = String.valueOf(result);

                AmigoCazadorResponse amigoRespuesta = gson2.fromJson(jsonObject, AmigoCazadorResponse.class);
                callback.onAmigoRecibido(amigoRespuesta);

                // The last-timeout flag is cleared only after a successful response. Failures
                // leave it for handleServerException to manage.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Edits pass true for both flags. Downloads of single files and images pass false
                // as the last flag.
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        // An exception thrown while the request is being built or sent never reaches onFailure. It
        // is recorded and reported to the callback here, so the caller always gets an error path.
        try {
            // The device language is sent with each request so the server can localise its reply.
            service.editAmigo(usuario, gson.toJson(json), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Envía una petición al servidor para modificar un animal.
     * @param context contexto de la app.
     * @param usuario identificador del usuario.
     * @param json animal que se quiere editar.
     */
    public void editAnimal(Context context, long usuario, AnimalJSON json, AnimalJSONCallback callback) {
        // Same flow as editAmigo: session, service, timeout, callback, then the call.
        getSessionWithCredentials(context);
        AnimaldomesticomobileService service = new AnimaldomesticomobileService(session);
        final Gson gson = getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                AnimalResponse animalRespuesta = gson2.fromJson(jsonObject, AnimalResponse.class);

                callback.onAnimalRecibido(animalRespuesta);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.editAnimal(usuario, gson.toJson(json), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Envía una petición al servidor para modificar un arma.
     * @param context contexto de la app.
     * @param usuario identificador del usuario.
     * @param json arma que se quiere editar.
     */
    public void editArma(Context context, long usuario, ArmaJSON json, ArmaJSONCallback callback) {
        // Same flow as editAmigo, against the arma service.
        getSessionWithCredentials(context);
        ArmamobileService service = new ArmamobileService(session);
        final Gson gson = getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                ArmaResponse armaRespuesta = gson2.fromJson(jsonObject, ArmaResponse.class);

                callback.onArmaRecibida(armaRespuesta);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.editArma(usuario, gson.toJson(json), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Envía una petición al servidor para modificar un arrendamiento.
     * @param context contexto de la app.
     * @param usuario identificador del usuario.
     * @param json arrendamiento que se quiere editar.
     */
    public void editArrendamiento(Context context, long usuario, PermisoJSON json, PermisoJSONCallback callback) {
        // Uses the permiso service, and the response is parsed as PermisoResponse like
        // editAccionCinegetica.
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(session);
        final Gson gson = getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                PermisoResponse permisoRespuesta = gson2.fromJson(jsonObject, PermisoResponse.class);
                callback.onPermisoRecibido(permisoRespuesta);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.editArrendamiento(usuario, gson.toJson(json), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Envía una petición al servidor para modificar un compartir cazador.
     * @param context contexto de la app.
     * @param usuario identificador del usuario.
     * @param amigo: id del usuario al que se le va a compartir
     * @param socio: id socio
     * @param sociedad: id sociedad
     * @param nuevaServidumbre
     * @param nuevoLote
     * @param nuevoPuesto
     * @param nuevoRecorrido
     * @param nuevoAuto
     */
    public void editCompartirCazadores(Context context, long usuario, long amigo, long socio, long sociedad, boolean nuevaServidumbre, boolean nuevoLote, boolean nuevoPuesto, boolean nuevoRecorrido, long nuevoAuto, CompartirCazadoresJSONCallback callback) {
        // No JSON body is built here, because all values travel as separate parameters.
        getSessionWithCredentials(context);
        CompartircazadoresmobileService service = new CompartircazadoresmobileService(session);
        // The request Gson is not needed for this call, and its result is ignored.
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result)
            {
                String jsonObject = String.valueOf(result);
                CompartirCazadoresResponse compartir = gson2.fromJson(jsonObject, CompartirCazadoresResponse.class);
                callback.onCompartirCazadoresRecibido(compartir);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            // The boolean flags and nuevoAuto are sent exactly as given, together with the ids of
            // the user, friend, partner and society.
            service.editCompartirCazadores(usuario, amigo, socio, sociedad, nuevaServidumbre, nuevoLote, nuevoPuesto, nuevoRecorrido, nuevoAuto, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Envía una petición al servidor para modificar una accion cinegetica.
     * @param context contexto de la app.
     * @param usuario identificador del usuario.
     * @param json acción cinegetica que se quiere editar.
     */
    public void editAccionCinegetica(Context context, long usuario, PermisoJSON json, PermisoJSONCallback callback) {
        // Shares PermisomobileService and PermisoJSONCallback with editArrendamiento. The response
        // type is the same, but the service method differs.
        getSessionWithCredentials(context);
        PermisomobileService service = new PermisomobileService(session);
        final Gson gson = getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                PermisoResponse permisoResponse = gson2.fromJson(jsonObject, PermisoResponse.class);
                callback.onPermisoRecibido(permisoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.addAccionCinegetica(usuario, gson.toJson(json), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a personal challenge. The reply is a generic message, so only onRespuesta is used on
     * success.
     */
    public void deleteRetoPersonal(Context context, long usuario, long idReto, RespuestaGenericaCallback callback){
        getSessionWithCredentials(context);
        RetomobileService service = new RetomobileService(session);
        // No request body is serialised for a delete by id.
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                MensajeGenericoRespuesta permisoResponse = gson2.fromJson(jsonObject, MensajeGenericoRespuesta.class);
                callback.onRespuesta(permisoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.deleteRetoPersonal(usuario, idReto, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Deletes a trophy by id. It follows the same flow and reply type as deleteRetoPersonal.
     */
    public void deleteTrofeo(Context context, long usuario, long trofeo, RespuestaGenericaCallback callback){
        getSessionWithCredentials(context);
        TrofeomobileService service = new TrofeomobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                MensajeGenericoRespuesta permisoResponse = gson2.fromJson(jsonObject, MensajeGenericoRespuesta.class);
                callback.onRespuesta(permisoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.deleteTrofeo(usuario, trofeo, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * An idUser of 0 marks a call without a logged-in user. Then the session is built without
     * credentials, and the deleteState overload without idUser is used.
     */
    public void deleteToken(Context context, long idUser, long userID, String token, RespuestaGenericaCallback callback){
        // Whether the session carries credentials must match the overload chosen below, so both
        // checks use the same condition on idUser.
        if(idUser!=0)  getSessionWithCredentials(context);
        else getSessionWithoutCredentials(context);
        NotificacionmobileService service = new NotificacionmobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                MensajeGenericoRespuesta permisoResponse = gson2.fromJson(jsonObject, MensajeGenericoRespuesta.class);
                callback.onRespuesta(permisoResponse);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {

                // For an anonymous session the third flag is false as well. The last flag is false
                // in both branches, unlike the edit calls.
                if(idUser!=0)  handleServerException(APIManager.this, context, e, true, false);
                else handleServerException(APIManager.this, context, e, false,  false);

                callback.onError(e);
            }
        });

        try {
            // The check on idUser here must stay the same as at session creation. Otherwise a
            // credentialed call could go out on an anonymous session, or the other way round.
            if(idUser!=0)
                service.deleteState(idUser, userID, token, Locale.getDefault().getLanguage(), getServiceContext());
            else
                service.deleteState(userID, token, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Envía una petición al servidor para descargar un fichero multimedia.
     * @param imagenID identificador usado en la petición.
     */
    public void downloadMultimedia(Context context, long imagenID, long fileId, FicheroDocumentacionCallback callback) {
        // Multimedia downloads use the longest timeout level used here (4), the same as the
        // notebook downloads.
        getSessionWithCredentials(context);
        FilemobileService service = new FilemobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The last flag is false for this download, so the error handling differs from the
                // edit calls.
                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        // Here a synchronous exception is only recorded, and the callback is not told. The caller
        // gets onFicheroDocumentacionRecibido or onError only through the session callback.
        try {
            service.getMultimedia(imagenID, fileId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Envía una petición al servidor para descargar un fichero.
     * @param ficheroID identificador usado en la petición.
     */
    public void downloadFileEntry(Context context, long ficheroID, long versionID, FicheroDocumentacionCallback callback) {
        // A file entry is requested by id and version, with timeout level 2.
        getSessionWithCredentials(context);
        FilemobileService service = new FilemobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(2));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);
                callback.onError(e);
            }
        });

        // As in downloadMultimedia, an exception thrown here only reaches Crashlytics.
        try {
            service.getFileEntry(ficheroID, versionID, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Envía una petición al servidor para descargar un documento.
     * @param entryId identificador usado en la petición.
     */
    public void downloadDocumentacion(Context context, long entryId, long userId, boolean peticionAPerfilCompleto, FicheroDocumentacionCallback callback) {
        // peticionAPerfilCompleto is passed unchanged as the last handleServerException flag, so
        // the caller chooses the error handling mode.
        getSessionWithCredentials(context);
        FilemobileService service = new FilemobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(2));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // This is the only method here where that last flag comes from the caller and not
                // from a constant.
                handleServerException(APIManager.this, context, e, true, peticionAPerfilCompleto);
                callback.onError(e);
            }
        });

        try {
            service.getDocumento(entryId, userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Envía una petición al servidor para descargar el cuaderno de ojeo.
     * @param context contexto de la app.
     * @param cuadernoCazaID identificador usado en la petición.
     * @param callback callback preparado para manejar la respuesta de la petición de descarga del cuaderno.
     */
    public void downloadCuadernoOjeo(Context context, long cuadernoCazaID, long userId, FicheroDocumentacionCallback callback) {
        // Notebook downloads use timeout level 4 and pass true for both error flags, like the edit
        // calls.
        getSessionWithCredentials(context);
        CuadernocazamobileService service = new CuadernocazamobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        // The notebook is requested by its id together with the user id.
        try {
            service.getCuadernoOjeo(cuadernoCazaID, userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Envía una petición al servidor para descargar el cuaderno de observación.
     * @param context contexto de la app.
     * @param cuadernoCazaID identificador usado en la petición.
     * @param callback callback preparado para manejar la respuesta de la petición de descarga del cuaderno.
     */
    public void downloadCuadernoObservacion(Context context, long cuadernoCazaID, long userId, FicheroDocumentacionCallback callback) {
        // Same as downloadCuadernoOjeo, but for the observation notebook.
        getSessionWithCredentials(context);
        CuadernocazamobileService service = new CuadernocazamobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.getCuadernoObservacion(cuadernoCazaID, userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Envía una petición al servidor para descargar el cuaderno de caza menor.
     * @param context contexto de la app.
     * @param cuadernoCazaID identificador usado en la petición.
     * @param callback callback preparado para manejar la respuesta de la petición de descarga del cuaderno.
     */
    public void downloadCuadernoCazaMenorReclamo(Context context, long cuadernoCazaID, long userId, FicheroDocumentacionCallback callback) {
        // Same as downloadCuadernoOjeo, but for the small-game decoy notebook.
        getSessionWithCredentials(context);
        CuadernocazamobileService service = new CuadernocazamobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, true);

                callback.onError(e);
            }
        });

        try {
            service.getCuadernoCazaMenorReclamo(cuadernoCazaID, userId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Envía una petición al servidor para descargar la imagen del usuario.
     * @param context contexto de la app.
     * @param callback callback preparado para manejar la respuesta de la petición de descarga de la foto de usuario.
     */
    public void downloadUserImage(Context context, long filmoteca, FicheroDocumentacionCallback callback) {
        // The user image is requested only by filmoteca, with timeout level 2.
        getSessionWithCredentials(context);
        FilemobileService service = new FilemobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(2));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);

                callback.onError(e);
            }
        });

        try {
            service.getUserImage(filmoteca, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Envía una petición al servidor para descargar la imagen del usuario por su id de retrato.
     * @param context contexto de la app.
     * @param callback callback preparado para manejar la respuesta de la petición de descarga de la foto de usuario.
     */
    public void downloadUserImageByPortraitId(Context context, long filmoteca, long fileId, FicheroDocumentacionCallback callback) {
        // Like downloadUserImage, but it also passes fileId to pick the portrait.
        getSessionWithCredentials(context);
        FilemobileService service = new FilemobileService(session);
        getJSONRequest();
        final Gson gson2 = getJSONResponse();

        Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(2));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String jsonObject = String.valueOf(result);

                FileMobile file = gson2.fromJson(jsonObject, FileMobile.class);
                callback.onFicheroDocumentacionRecibido(file);

                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, context, e, true, false);

                callback.onError(e);
            }
        });

        // An exception thrown here is recorded only, and the callback is not invoked for it.
        try {
            service.getUserImageByPortraitId(filmoteca, fileId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
}
