package com.weldarel.dianary.Managers;
import android.content.Context;

import com.velmerex.mobile.core.v62.amigocazadormobile.AmigocazadormobileService;
import com.velmerex.mobile.core.v62.animaldomesticomobile.AnimaldomesticomobileService;
import com.velmerex.mobile.core.v62.armamobile.ArmamobileService;
import com.velmerex.mobile.core.v62.caceriapasadamobile.CaceriapasadamobileService;
import com.velmerex.mobile.core.v62.caceriaplanificadamobile.CaceriaplanificadamobileService;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.datosbasicosmobile.DatosbasicosmobileService;
import com.velmerex.mobile.core.v62.documentacionmobile.DocumentacionmobileService;
import com.velmerex.mobile.core.v62.grupocazadormobile.GrupocazadormobileService;
import com.velmerex.mobile.core.v62.observacionplanificadamobile.ObservacionplanificadamobileService;
import com.velmerex.mobile.core.v62.perfilcazadormobile.PerfilcazadormobileService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DatosBasicosCallback;
import com.weldarel.dianary.Managers.Callbacks.DatosPerfilCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.DesafiosCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleAmigoCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleAnimalCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleArmaCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleCotoCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleDocumentoCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoFuturoCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleGrupoCazadorCallback;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.DesafiosResponse;
import com.weldarel.dianary.Managers.Modelo.DatosBasicos;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.DetalleAmigoCazador;
import com.weldarel.dianary.Managers.Modelo.DetalleAnimal;
import com.weldarel.dianary.Managers.Modelo.DetalleArma;
import com.weldarel.dianary.Managers.Modelo.DetalleCoto;
import com.weldarel.dianary.Managers.Modelo.DetalleDocumento;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.DetalleGrupoCazador;
import com.weldarel.dianary.Managers.Modelo.Marcadores;
import com.liferay.mobile.android.callback.typed.JSONArrayCallback;
import com.liferay.mobile.android.callback.typed.JSONObjectCallback;
import com.liferay.mobile.android.service.Session;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps the mobile services behind one shared session. Every request sets this session's callback
 * and then calls a service built on it, so two requests started on the same instance at once share
 * one callback slot, and the last one set may receive both replies.
 */
@SuppressWarnings("all")
public class APIManager {
    /**
     * Reused by every request method. It is read right after getSessionWithCredentials runs, so
     * that call has to come first in each method.
     */
    private Session session;

    /**
     * Returns a future for a coto name search. It finishes with the parsed list on success and
     * with the exception on a server failure or an error thrown while sending. An osm_relation of
     * 0 searches by group and friend; any other value searches by that locality and does not send
     * amigoId.
     */
    public Future<List<DetalleCoto>> getCotosAutocompleteFuture(final Context context, long grupoId, long amigoId, long osm_relation, String nombre){
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);
        getJSONRequest();
        Gson JSONResponse = getJSONResponse();
        final SettableFuture<List<DetalleCoto>> future = SettableFuture.create();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // The callback has to be set before the service call below. The service replies through
        // the session's callback, so setting it afterwards would leave this future never
        // completed.
        session.setCallback(new JSONArrayCallback() {

            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<DetalleCoto>>(){}.getType();
                // The array is turned back into JSON text so Gson can map each element onto
                // DetalleCoto. An empty array gives an empty list, not null.
                List<DetalleCoto> listaCotos = JSONResponse.fromJson(String.valueOf(result), listType);
                future.set(listaCotos);
                // The timeout flag is cleared only after a good reply has been delivered, never on
                // failure.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // These list searches pass false as the last flag, while the single detail lookups
                // below pass true.
                handleServerException(APIManager.this, context, exception, true,false);
                future.setException(exception);
            }
        });
        // 0 is the "no locality chosen" value. For example, osm_relation = 0 goes to
        // getCotos(grupoId, amigoId, ...), and osm_relation = 345 goes to
        // getCotosByLocalidad(grupoId, 345, ...).
        if(osm_relation==0){
            try {
                // nombre is trimmed inside the try. A null nombre therefore ends up as an
                // exception on the future instead of being thrown to the caller. The request
                // carries the device language code, such as "es".
                service.getCotos(grupoId,amigoId,nombre.trim(), Locale.getDefault().getLanguage(), getServiceContext());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                // Errors thrown while sending never reach onFailure, so the future is failed here.
                // Otherwise callers blocked on get() would wait forever.
                future.setException(e);
            }
        } else{
            try {
                service.getCotosByLocalidad(grupoId,osm_relation,nombre.trim(), Locale.getDefault().getLanguage(), getServiceContext());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                future.setException(e);
            }
        }
        return future;
    }

    /**
     * Same contract as getCotosAutocompleteFuture, but it calls the services that leave out cotos
     * already marked as favourites. osm_relation = 0 again means "no locality".
     */
    public Future<List<DetalleCoto>> getCotosNotFavoritosAutocompleteFuture(final Context context, long grupoId, long amigoId, long osm_relation, String nombre){
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);
        getJSONRequest();
        Gson JSONResponse = getJSONResponse();
        final SettableFuture<List<DetalleCoto>> future = SettableFuture.create();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        // Set before the call for the same reason as above: the reply goes through the session's
        // callback.
        session.setCallback(new JSONArrayCallback() {

            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<DetalleCoto>>(){}.getType();
                List<DetalleCoto> listaCotos = JSONResponse.fromJson(String.valueOf(result), listType);
                future.set(listaCotos);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,false);
                future.setException(exception);
            }
        });
        if(osm_relation==0){
            try {
                // A null nombre throws inside this try and becomes the future's exception.
                service.getCotosNotFavoritos(grupoId,amigoId,nombre.trim(), Locale.getDefault().getLanguage(), getServiceContext());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                future.setException(e);
            }
        } else{
            try {
                service.getCotosNotFavoritosByLocalidad(grupoId,osm_relation,nombre.trim(), Locale.getDefault().getLanguage(), getServiceContext());
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                future.setException(e);
            }
        }
        return future;
    }

    /**
     * Loads the season summary in one request and hands it back as a DatosBasicos. The three
     * JSONArray arguments are sent to the service exactly as given.
     */
    public void getDatosBasicos(final Controlador controlador, final Context context, final long grupoId, final long amigoId, JSONArray temporadaActual, JSONArray futureTemporada, JSONArray lastAcabadas, final DatosBasicosCallback callback){
        getSessionWithCredentials(context);
        DatosbasicosmobileService service = new DatosbasicosmobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        // The return value is not used; only the call itself happens here.
        controlador.getDataManager();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Created before parsing, so the callback always gets an object, even when the
                // reply is missing keys.
                DatosBasicos datosBasicos = new DatosBasicos();
                try {
                    // Everything except the cotos list is read from the nested "eventoPlanificado"
                    // object. The cotos are read from the top-level "cotosCazador".
                    JSONObject datos_antiguos = result.getJSONObject("eventoPlanificado");

                    // Parsed as untyped maps and lists. Gson turns nested objects into
                    // LinkedTreeMap and numbers into Double, so readers of these fields must
                    // expect those types.
                    Type typeToken = new TypeToken<Map<String, Object>>(){}.getType();
                    Marcadores marcadores = new Marcadores();
                    // The raw casts skip generic checks. A wrong element type only shows up later,
                    // when an element is read.
                    marcadores.setMarcadoresAntiguos((Map) JSONResponse.fromJson(String.valueOf(datos_antiguos.getJSONObject("marcadores")), typeToken));
                    datosBasicos.setMarcadoresAntiguos(marcadores);

                    typeToken = new TypeToken<List<Object>>(){}.getType();
                    datosBasicos.setSubespeciesCinegeticas((List) JSONResponse.fromJson(String.valueOf(datos_antiguos.getJSONArray("subespecieCinegetica")), typeToken));

                    typeToken = new TypeToken<List<Object>>(){}.getType();
                    datosBasicos.setPermisos((List) JSONResponse.fromJson(String.valueOf(datos_antiguos.getJSONArray("permisos")), typeToken));

                    typeToken = new TypeToken<List<Object>>(){}.getType();
                    datosBasicos.setEventosFuturos((List) JSONResponse.fromJson(String.valueOf(datos_antiguos.getJSONArray("eventosPlanificados")), typeToken));

                    typeToken = new TypeToken<List<DetalleCoto>>(){}.getType();
                    datosBasicos.setCotos((List) JSONResponse.fromJson(String.valueOf(result.getJSONArray("cotosCazador")), typeToken));
                } catch (JSONException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                // Called whether or not parsing fully succeeded. Callers cannot tell a partial
                // result from a complete one.
                callback.onDatosBasicosRecibidos(datosBasicos);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,false);
                callback.onError(exception);
            }
        });
        try{
            // The three season arrays are passed in the order the service expects: current,
            // future, then last finished.
            service.getDatosBasicos(grupoId,amigoId,temporadaActual,futureTemporada,lastAcabadas,Locale.getDefault().getLanguage(), getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fetches one hunter profile and maps the whole reply onto DatosPerfilCazador.
     */
    public void getDatosPerfilCazador(final Context context, final long amigoId, final DatosPerfilCazadorCallback callback){
        getSessionWithCredentials(context);
        PerfilcazadormobileService service = new PerfilcazadormobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DatosPerfilCazador datosPerfilCazador = JSONResponse.fromJson(String.valueOf(result), DatosPerfilCazador.class);
                callback.onDatosPerfilCazadorRecibido(datosPerfilCazador);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                // Detail lookups pass true as the last flag.
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try{
            // onError is reached either through onFailure for server errors or through the catch
            // below for errors thrown while sending.
            service.getDatosPerfilCazador(amigoId,"",Locale.getDefault().getLanguage(), getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches the challenges through the same basic-data service. The reply maps onto
     * DesafiosResponse.
     */
    public void getDesafios(final Context context, final long grupoId, final long amigoId, final DesafiosCallback callback){
        getSessionWithCredentials(context);
        DatosbasicosmobileService service = new DatosbasicosmobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Any field in the reply with no matching field in DesafiosResponse is dropped by
                // Gson.
                DesafiosResponse desafios = JSONResponse.fromJson(String.valueOf(result), DesafiosResponse.class);
                callback.onDesafiosRecibidos(desafios);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,false);
                callback.onError(exception);
            }
        });
        try{
            service.getDesafios(grupoId, amigoId,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Fetches one friend of the group. Both ids are sent, group first.
     */
    public void getDetalleAmigo(final Context context, final long grupoId, final long amigoId, final DetalleAmigoCazadorCallback callback){
        getSessionWithCredentials(context);
        AmigocazadormobileService service = new AmigocazadormobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleAmigoCazador detalleAmigo = JSONResponse.fromJson(String.valueOf(result), DetalleAmigoCazador.class);
                callback.onDetalleAmigoRecibido(detalleAmigo);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getAmigoCazador(grupoId, amigoId,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches one domestic animal by id within a group.
     */
    public void getDetalleAnimal(final Context context, final long grupoId, final long id, final DetalleAnimalCallback callback){
        getSessionWithCredentials(context);
        AnimaldomesticomobileService service = new AnimaldomesticomobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleAnimal detalleAnimal = JSONResponse.fromJson(String.valueOf(result), DetalleAnimal.class);
                callback.onDetalleAnimalRecibidos(detalleAnimal);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getAnimal(grupoId, id,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches one weapon by id within a group.
     */
    public void getDetalleArma(final Context context, final long grupoId, final long id, final DetalleArmaCallback callback){
        getSessionWithCredentials(context);
        ArmamobileService service = new ArmamobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleArma detalleArma = JSONResponse.fromJson(String.valueOf(result), DetalleArma.class);
                callback.onDetalleArmaRecibida(detalleArma);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception, true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getDetalleDelArma(grupoId, id,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches a planned hunt. It shares DetalleEventoFuturoJSON and the callback method with
     * getDetalleObservacionFutura, so the callback alone does not say which kind of event arrived.
     */
    public void getDetalleCaceriaFutura(final Context context, final long grupoId, final long id, final DetalleEventoFuturoCallback callback){
        getSessionWithCredentials(context);
        CaceriaplanificadamobileService service = new CaceriaplanificadamobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleEventoFuturoJSON detalleCaceria = JSONResponse.fromJson(String.valueOf(result), DetalleEventoFuturoJSON.class);
                callback.onDetalleEventoFuturo(detalleCaceria);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getCaceriaPlanificada(grupoId, id,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches a past hunt and maps it onto DetalleEventoPasadoJSON.
     */
    public void getDetalleCaceriaPasada(final Context context, final long grupoId, final long id, final DetalleEventoPasadoCallback callback){
        getSessionWithCredentials(context);
        CaceriapasadamobileService service = new CaceriapasadamobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleEventoPasadoJSON detalleCaceria = JSONResponse.fromJson(String.valueOf(result), DetalleEventoPasadoJSON.class);
                callback.onDetalleEventoPasado(detalleCaceria);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getCaceria(grupoId, id,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches one coto. The reply is the same DetalleCoto type that the list searches return.
     */
    public void getDetalleCoto(final Context context, final long grupoId, final long id, final DetalleCotoCallback callback){
        getSessionWithCredentials(context);
        CotomobileService service = new CotomobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleCoto detalleCoto = JSONResponse.fromJson(String.valueOf(result), DetalleCoto.class);
                callback.onDetalleCotoRecibido(detalleCoto);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getDetalle(grupoId, id,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches one document by its string id.
     */
    public void getDetalleDocumentacion(final Context context, final long grupoId, final long amigoId, final String documentId, final DetalleDocumentoCallback callback){
        getSessionWithCredentials(context);
        DocumentacionmobileService service = new DocumentacionmobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleDocumento detalleDocumento = JSONResponse.fromJson(String.valueOf(result), DetalleDocumento.class);
                callback.onDetalleDocumentoRecibidos(detalleDocumento);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true,true);
                callback.onError(exception);
            }
        });
        try{
            // The service takes documentId before amigoId, the reverse of this method's
            // parameters. Keep this order when editing.
            service.getDocumentacionByDocumentacionId(grupoId, documentId, amigoId, Locale.getDefault().getLanguage(), getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches one hunting group. Both the group id and the friend id are sent.
     */
    public void getDetalleGrupo(final Context context, final long grupoId, final long amigoId, final DetalleGrupoCazadorCallback callback){
        getSessionWithCredentials(context);
        GrupocazadormobileService service = new GrupocazadormobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleGrupoCazador detalleGrupo = JSONResponse.fromJson(String.valueOf(result), DetalleGrupoCazador.class);
                callback.onDetalleGrupoRecibido(detalleGrupo);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getGrupoCazador(grupoId, amigoId,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

    /**
     * Fetches a planned observation. The reply has the same shape as a planned hunt and goes to
     * the same callback method.
     */
    public void getDetalleObservacionFutura(final Context context, final long grupoId, final long id, final DetalleEventoFuturoCallback callback){
        getSessionWithCredentials(context);
        ObservacionplanificadamobileService service = new ObservacionplanificadamobileService(session);
        getJSONRequest();
        final Gson JSONResponse = getJSONResponse();

        final Controlador controlador = Controlador.getInstance();
        setSessionConnectionTimeout(controlador.getConnectionTimeout(1));
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                DetalleEventoFuturoJSON detalleObservacion = JSONResponse.fromJson(String.valueOf(result), DetalleEventoFuturoJSON.class);
                callback.onDetalleEventoFuturo(detalleObservacion);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception exception) {
                handleServerException(APIManager.this, context, exception,true,true);
                callback.onError(exception);
            }
        });
        try{
            service.getObservacionPlanificada(grupoId, id,Locale.getDefault().getLanguage(),getServiceContext());
        }catch (Exception e){
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }

}
