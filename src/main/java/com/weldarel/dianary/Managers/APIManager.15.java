package com.weldarel.dianary.Managers;
import android.content.Context;
import android.util.Log;

import com.velmerex.mobile.core.v62.amigocazadormobile.AmigocazadormobileService;
import com.velmerex.mobile.core.v62.caceriapasadamobile.CaceriapasadamobileService;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.datosbasicosmobile.DatosbasicosmobileService;
import com.velmerex.mobile.core.v62.marcadormobile.MarcadormobileService;
import com.velmerex.mobile.core.v62.mensajemobile.MensajemobileService;
import com.velmerex.mobile.core.v62.notificacionmobile.NotificacionmobileService;
import com.velmerex.mobile.core.v62.observacionpasadamobile.ObservacionpasadamobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Cipher.CipherDecryptDataUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.BoundaryResponseCallback;
import com.weldarel.dianary.Managers.Callbacks.MarcadoresAndRecorridoCallback;
import com.weldarel.dianary.Managers.Callbacks.MarcadoresAntiguosCallback;
import com.weldarel.dianary.Managers.Callbacks.MarcadoresCallback;
import com.weldarel.dianary.Managers.Callbacks.MemoriasCallback;
import com.weldarel.dianary.Managers.Callbacks.MensajesCallback;
import com.weldarel.dianary.Managers.Callbacks.NotificacionesCallback;
import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.RecorridoEventoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.BoundaryResponse;
import com.weldarel.dianary.Managers.Modelo.Marcador;
import com.weldarel.dianary.Managers.Modelo.MarcadoresAndRecorrido;
import com.weldarel.dianary.Managers.Modelo.Memoria;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.Notificacion;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.liferay.mobile.android.callback.typed.JSONArrayCallback;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method follows the same order: obtain the session, build a service on it, set the
 * timeout, install the callback, then issue the call. The result arrives only through the callback
 * installed on the session, so the callback must be in place before the service call.
 */
public class APIManager {
    /**
     * Reassigned by every request method through getSessionWithCredentials; the service object and
     * callback in each method bind to the value held at that moment.
     */
    private Session session;
    /**
     * Loads the stored markers and the route for one hunt. The callback receives a result even
     * when the response lacks one of its two parts.
     */
    public void getMarcadoresAndRecorridoCaceria(Context context, long idCaceria, long idUsuario, final MarcadoresAndRecorridoCallback callback){
        getSessionWithCredentials(context);
        CaceriapasadamobileService caceriapasadamobileService = new CaceriapasadamobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        // The timeout is set before the request is issued so that this call uses it.
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // Installed before the service call below, which delivers its response to this callback.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {

                MarcadoresAndRecorrido marcadoresAndRecorrido = new MarcadoresAndRecorrido();
                // Both fields are read from one response object. If reading the route throws, the
                // markers already parsed stay set and the route stays unset.
                try {
                    marcadoresAndRecorrido.setMarcadoresAntiguos(responseGson.fromJson(String.valueOf(result.getJSONArray("marcadoresAntiguos")), new TypeToken<ArrayList<Marcador>>() {
                    }.getType()));
                    marcadoresAndRecorrido.setRecorridoEvento(responseGson.fromJson(String.valueOf(result.getJSONObject("recorridoEvento")), new TypeToken<RecorridoEventoJSON>() {
                    }.getType()));
                    Log.d("APIManager", marcadoresAndRecorrido.toString());
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Called on both the parsed and the partly parsed path, so callers must allow for
                // a missing markers list or a missing route.
                callback.onMarcadoresAndRecorridoRecibidos(marcadoresAndRecorrido);
                // Cleared only after the callback has run on success; the failure path leaves it
                // untouched.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // Server handling runs first, then the caller is told of the error.
                handleServerException(APIManager.this,appContext,exception,true,false);
                callback.onError(exception);
            }
        });
        // Synchronous errors raised while sending the request go to the same onError used for
        // server failures, so callers see a single error channel.
        try {
            caceriapasadamobileService.getMarcadoresAndRecorrido(idCaceria, idUsuario,Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Same flow as the hunt variant, keyed by an observation id and sent through the observation
     * service.
     */
    public void getMarcadoresAndRecorridoObservacion(Context context, long idObservacion, long idUsuario, final MarcadoresAndRecorridoCallback callback){
        getSessionWithCredentials(context);
        ObservacionpasadamobileService observacionpasadamobileService = new ObservacionpasadamobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                MarcadoresAndRecorrido marcadoresAndRecorrido = new MarcadoresAndRecorrido();
                try {
                    marcadoresAndRecorrido.setMarcadoresAntiguos(responseGson.fromJson(String.valueOf(result.getJSONArray("marcadoresAntiguos")), new TypeToken<ArrayList<Marcador>>() {
                    }.getType()));
                    marcadoresAndRecorrido.setRecorridoEvento(responseGson.fromJson(String.valueOf(result.getJSONObject("recorridoEvento")), new TypeToken<RecorridoEventoJSON>() {
                    }.getType()));
                    Log.d("APIManager", marcadoresAndRecorrido.toString());
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                callback.onMarcadoresAndRecorridoRecibidos(marcadoresAndRecorrido);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,false);
                callback.onError(exception);
            }
        });
        try {
            observacionpasadamobileService.getMarcadoresAndRecorrido(idObservacion, idUsuario,Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Returns the plain markers list for a hunt and hunter. It uses timeout index 4, unlike most
     * requests here.
     */
    public void getMarcadoresAntiguos(Context context, long idCaceria, final MarcadoresCallback callback, long idCazador){
        getSessionWithCredentials(context);
        MarcadormobileService marcadormobileService = new MarcadormobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                java.lang.reflect.Type listType = new TypeToken<ArrayList<Marcador>>(){}.getType();
                // Gson turns a JSON array into a list, so an empty array yields an empty list.
                List<Marcador> marcadoresList = responseGson.fromJson(String.valueOf(result),listType);
                callback.onMarcadoresRecibidos(marcadoresList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,false);
                callback.onError(exception);
            }
        });
        try {
            marcadormobileService.getMarcadores(idCaceria,idCazador,Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches markers and boundary together through the coto service and maps the whole response
     * object onto BoundaryResponse.
     */
    public void getMarcadoresAntiguosAndLinde(Context context, long idCaceria,final long idCazador, final BoundaryResponseCallback callback){
        getSessionWithCredentials(context);
        CotomobileService cotomobileService = new CotomobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(4));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Fields of BoundaryResponse that are absent from the JSON stay at their Java
                // defaults.
                BoundaryResponse boundaryResponse = responseGson.fromJson(String.valueOf(result),BoundaryResponse.class);
                callback.onRespuesta(boundaryResponse);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,false);
                callback.onError(exception);
            }
        });
        try {
            cotomobileService.getMarcadoresAndLinde(idCaceria,idCazador,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Returns old markers grouped by date. In the catch below, a send failure is only recorded;
     * the callback is not called.
     */
    public void getMarcadoresAntiguosMap(Context context, long idCaceria, long idUsuario, MarcadoresAntiguosCallback callback){
        getSessionWithCredentials(context);
        DatosbasicosmobileService datosbasicosmobileService = new DatosbasicosmobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The response object's keys become the Date keys of the map, so they must be in a
                // format responseGson can read as dates.
                java.lang.reflect.Type mapType = new TypeToken<Map<Date,List<Marcador>>>(){}.getType();
                Map<Date,List<Marcador>> marcadoresMap = responseGson.fromJson(String.valueOf(result), mapType);
                callback.onMarcadoresAntiguosRecibidos(marcadoresMap);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,false);
                callback.onError(exception);
            }
        });
        try {
            datosbasicosmobileService.getMarcadoresAntiguos(idCaceria,idUsuario,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Loads the memories of a hunt. The last flag passed to handleServerException is true here.
     */
    public void getMemorias(Context context, long idCaceria, MemoriasCallback callback){
        getSessionWithCredentials(context);
        PerfilcazadormobileService perfilcazadormobileService = new PerfilcazadormobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                java.lang.reflect.Type mapType = new TypeToken<ArrayList<Memoria>>(){}.getType();
                ArrayList<Memoria> memorias = responseGson.fromJson(String.valueOf(result), mapType);
                callback.onMemoriasRecibidas(memorias);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,true);
                callback.onError(exception);
            }
        });
        try {
            perfilcazadormobileService.getMemorias(idCaceria,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Loads the messages of a hunt and decrypts each text before handing the list on.
     */
    public void getMensajes(Context context, long idCaceria, MensajesCallback callback){
        getSessionWithCredentials(context);
        MensajemobileService mensajemobileService = new MensajemobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                java.lang.reflect.Type mapType = new TypeToken<List<Mensaje>>(){}.getType();
                List<Mensaje> listaMensajes = responseGson.fromJson(String.valueOf(result), mapType);
                // Null or empty results skip decryption and are passed to the callback unchanged.
                if (listaMensajes != null && !listaMensajes.isEmpty()){
                    for (Mensaje mensaje : listaMensajes){
                        // Messages without text are left as they are; only non-null texts go
                        // through decryption.
                        if (mensaje.getMensajeText() != null){
                            // The text is replaced in place, so the callback receives decrypted
                            // text in the same Mensaje objects.
                            mensaje.setMensajeText(CipherDecryptDataUtil.decryptData(mensaje.getMensajeText()));
                        }
                    }

                }
                callback.onMensajesRecibidos(listaMensajes);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,true);
                callback.onError(exception);
            }
        });
        try {
            mensajemobileService.getMensajes(idCaceria,Locale.getDefault().getLanguage(),getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

        /**
         * Returns a future, not a callback, that completes once with the nick list or with an
         * exception. Callers that block on it wait until the session callback or the catch below
         * completes it.
         */
        public Future<List<AutocompleteJSON>> getNicksFuture(Context context, long longUserId, String nickCompartir) {
            getSessionWithCredentials(context);
            AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);
            getJSONRequest();
            final Gson responseGson = getJSONResponse();
            final Context appContext = context;
            // Exactly one path completes this future: onSuccess, onFailure, or the catch around
            // the send.
            final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
            final Controlador controlador = Controlador.getInstance();
            setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
            session.setCallback(new JSONArrayCallback() {
                @Override
                public void onSuccess(JSONArray result) {
                    java.lang.reflect.Type listType = new TypeToken<ArrayList<AutocompleteJSON>>() {
                    }.getType();
                    List<AutocompleteJSON> listaCazadoresAux = responseGson.fromJson(String.valueOf(result), listType);
                    future.set(listaCazadoresAux);
                    controlador.setLastConnectionTimeout(false);
                }

                @Override
                public void onFailure(Exception exception) {
                    handleServerException(APIManager.this,appContext,exception,true,false);
                    future.setException(exception);
                }
            });
            try {
                // A null nick makes trim() throw inside the try, so the future fails with that
                // exception instead of the method throwing.
                amigocazadormobileService.getNicks(longUserId, nickCompartir.trim(), Locale.getDefault().getLanguage(), getServiceContext());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // Without this, a failure while sending would leave the future incomplete and any
                // caller waiting on get() would block.
                future.setException(e);
            }
            return future;

    }

    /**
     * Nick lookup scoped to sharing one observation. The nick is trimmed before it is sent, so
     * leading and trailing spaces do not affect the search.
     */
    public Future<List<AutocompleteJSON>> getNicksFutureForCompartir(Context context, long longUserId, long observacionId, String nickCompartir) {
        getSessionWithCredentials(context);
        AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                java.lang.reflect.Type listType = new TypeToken<ArrayList<AutocompleteJSON>>() {
                }.getType();
                List<AutocompleteJSON> listaCazadoresAux = responseGson.fromJson(String.valueOf(result), listType);
                future.set(listaCazadoresAux);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,false);
                future.setException(exception);
            }
        });
        try {
            amigocazadormobileService.getNicksForCompartir(longUserId, observacionId, nickCompartir.trim(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }
        return future;
    }

    /**
     * Nick lookup for inviting to a group tied to an observation; completes its future the same
     * way as the other nick lookups.
     */
    public Future<List<AutocompleteJSON>> getNicksFutureForGroup(Context context, long longUserId, long observacionId, String nickInvitar) {
        getSessionWithCredentials(context);
        AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                java.lang.reflect.Type listType = new TypeToken<ArrayList<AutocompleteJSON>>() {
                }.getType();
                List<AutocompleteJSON> listaCazadoresAux = responseGson.fromJson(String.valueOf(result), listType);
                future.set(listaCazadoresAux);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,false);
                future.setException(exception);
            }
        });
        try {
            amigocazadormobileService.getNicksForGroup(longUserId, observacionId, nickInvitar.trim(), Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            future.setException(e);
        }
        return future;
    }
        /**
         * Nick lookup for friend requests. A null nick fails the future through the catch below.
         */
        public Future<List<AutocompleteJSON>> getNicksFutureForSolicitud(Context context, long longUserId, String nickSolicitud) {
            getSessionWithCredentials(context);
            AmigocazadormobileService amigocazadormobileService = new AmigocazadormobileService(session);
            getJSONRequest();
            final Gson responseGson = getJSONResponse();
            final Context appContext = context;
            final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
            final Controlador controlador = Controlador.getInstance();
            setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
            session.setCallback(new JSONArrayCallback() {
                @Override
                public void onSuccess(JSONArray result) {
                    java.lang.reflect.Type listType = new TypeToken<ArrayList<AutocompleteJSON>>() {
                    }.getType();
                    List<AutocompleteJSON> listaCazadoresAux = responseGson.fromJson(String.valueOf(result), listType);
                    future.set(listaCazadoresAux);
                    controlador.setLastConnectionTimeout(false);
                }

                @Override
                public void onFailure(Exception exception) {
                    handleServerException(APIManager.this,appContext,exception,true,false);
                    future.setException(exception);
                }
            });
            try {
                amigocazadormobileService.getNicksForSolicitudes(longUserId, nickSolicitud.trim(), Locale.getDefault().getLanguage(), getServiceContext());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                future.setException(e);
            }
            return future;
    }
    /**
     * Loads the notifications for one recipient id.
     */
    public void getNotificationes(Context context, long longDestinatario, NotificacionesCallback callback){

        getSessionWithCredentials(context);
        NotificacionmobileService notificacionmobileService = new NotificacionmobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {

                java.lang.reflect.Type listType = new TypeToken<ArrayList<Notificacion>>(){}.getType();
                List<Notificacion> listaAmigos = responseGson.fromJson(String.valueOf(result), listType);
                callback.onNotificacionesRecibidas(listaAmigos);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,true);
                callback.onError(exception);
            }
        });
        try {
            notificacionmobileService.getNotificaciones(longDestinatario,Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Loads past observations for a user. The reintentar argument is forwarded unchanged as the
     * last flag of handleServerException.
     */
    public void getObservacionesPasadas(Context context, long longUserId, final boolean reintentar, ObservacionesPasadasCallback callback){

        getSessionWithCredentials(context);
        ObservacionpasadamobileService observacionpasadamobileService = new ObservacionpasadamobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {

                java.lang.reflect.Type listType = new TypeToken<ArrayList<ObservacionPasada>>(){}.getType();
                List<ObservacionPasada> listaObservacionesPasadas = responseGson.fromJson(String.valueOf(result), listType);
                callback.onObservacionesPasadas(listaObservacionesPasadas);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // This is the only request here whose last flag comes from the caller rather than
                // being fixed.
                handleServerException(APIManager.this,appContext,exception,true,reintentar);
                callback.onError(exception);
            }
        });
        try {
            observacionpasadamobileService.getObservacionesPasadas(longUserId,Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Past observations of one friend, requested on behalf of longUserId; the last flag is fixed
     * to true.
     */
    public void getObservacionesPasadasByAmigo(Context context, long longUserId, long amigoId, ObservacionesPasadasCallback callback){

        getSessionWithCredentials(context);
        ObservacionpasadamobileService observacionpasadamobileService = new ObservacionpasadamobileService(session);
        getJSONRequest();
        final Gson responseGson = getJSONResponse();
        final Context appContext = context;
        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {

                java.lang.reflect.Type listType = new TypeToken<ArrayList<ObservacionPasada>>(){}.getType();
                List<ObservacionPasada> listaObservacionesPasadas = responseGson.fromJson(String.valueOf(result), listType);
                callback.onObservacionesPasadas(listaObservacionesPasadas);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this,appContext,exception,true,true);
                callback.onError(exception);
            }
        });
        try {
            observacionpasadamobileService.getObservacionesPasadasByAmigo(longUserId,amigoId,Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
}
