package com.weldarel.dianary.Managers;

import android.content.Context;

import com.velmerex.mobile.core.v62.armamobile.ArmamobileService;
import com.velmerex.mobile.core.v62.cotomobile.CotomobileService;
import com.velmerex.mobile.core.v62.datosbasicosmobile.DatosbasicosmobileService;
import com.velmerex.mobile.core.v62.documentacionmobile.DocumentacionmobileService;
import com.velmerex.mobile.core.v62.enfermedadmobile.EnfermedadmobileService;
import com.velmerex.mobile.core.v62.equipamientomobile.EquipamientomobileService;
import com.velmerex.mobile.core.v62.observacionpasadamobile.ObservacionpasadamobileService;
import com.velmerex.mobile.core.v62.otroeventopasadomobile.OtroeventopasadomobileService;
import com.velmerex.mobile.core.v62.otroeventoplanificadomobile.OtroeventoplanificadomobileService;
import com.velmerex.mobile.core.v62.permisomobile.PermisomobileService;
import com.velmerex.mobile.core.v62.trofeomobile.TrofeomobileService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoFuturoCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleEventoPasadoCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleTrofeoCallback;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.DondeHeCazadoCallback;
import com.weldarel.dianary.Managers.Callbacks.EnfermedadAnimalCallback;
import com.weldarel.dianary.Managers.Callbacks.EspeciesCazadasPorCazarCallback;
import com.weldarel.dianary.Managers.Callbacks.EstadisticasCallback;
import com.weldarel.dianary.Managers.Callbacks.EventosFuturosCallback;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.EmisorDocumentacionJSON;
import com.weldarel.dianary.Managers.JSONModels.JSONAutocompleteObjects.AutocompleteJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.DondeHeCazadoResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EspeciesCazadasPorCazarResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EstadisticasResponse;
import com.weldarel.dianary.Managers.Modelo.DetalleEventoFuturoJSON;
import com.weldarel.dianary.Managers.Modelo.DetalleTrofeo;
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
 * Wraps the mobile services behind one shared Session. Each request reconfigures that session
 * (credentials, timeout, callback), so a later call on the same instance replaces the callback of
 * an earlier one that has not yet been sent.
 */
public class APIManager {

    /**
     * The Session.
     */
    private Session session;

    /**
     * Gets detalle de una observacion pasada
     */
    public void getDetalleObservacionPasada(final Context ctx, long lejAnimlCfauId, long lejAnimlExpdnCazId, final DetalleEventoPasadoCallback callback) {
        // The session must be set up before any service is built from it. Each service captures
        // the session field as it stands at construction.
        this.getSessionWithCredentials(ctx);

        // Called only for its side effects. Its return value is never used.
        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        // The timeout is read from the controller for each request, so a change there applies to
        // the next call without recreating the manager.
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        ObservacionpasadamobileService service = new ObservacionpasadamobileService(session);

        // The callback must be registered before the service call below. The Liferay session runs
        // a request asynchronously and delivers the result here only when a callback is set.
        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // String.valueOf turns a null result into the text "null". Gson parses that as
                // null, so the callback can receive a null detail instead of an exception.
                String respuestaGuardado = String.valueOf(result);
                DetalleEventoPasadoJSON detalleEventoPasado = gson2.fromJson(respuestaGuardado, DetalleEventoPasadoJSON.class);

                callback.onDetalleEventoPasado(detalleEventoPasado);
                // The timeout flag is cleared only after the caller's callback has returned. If
                // the callback throws, the flag keeps its previous value.
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // The two boolean flags change how the failure is handled. Detail screens pass
                // true for both. List and autocomplete requests pass false as the second flag.
                handleServerException(APIManager.this, ctx, e, true, true);
                callback.onError(e);
            }
        });

        // This catch covers only failures raised while sending the request. Server or network
        // errors arrive later through onFailure, so a caller can see onError from either path.
        try {
            // The device language code, for example "es" or "en", is sent so the server can
            // localise its response.
            service.getObservacion(lejAnimlCfauId, lejAnimlExpdnCazId, Locale.getDefault().getLanguage(), getServiceContext() );
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Gets detalle Otro Evento
     */
    public void getDetalleOtroEventoFuturo(final Context ctx, long lejosPaisId, long lejosEvnoPlaniId, final DetalleEventoFuturoCallback callback) {
        this.getSessionWithCredentials(ctx);

        OtroeventoplanificadomobileService service = new OtroeventoplanificadomobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        // Uses the same timeout argument as the other detail requests. Only getEstadisticas uses a
        // different one.
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String respuestaGuardado = String.valueOf(result);
                DetalleEventoFuturoJSON detalleEventoFuturo = gson2.fromJson(respuestaGuardado, DetalleEventoFuturoJSON.class);

                callback.onDetalleEventoFuturo(detalleEventoFuturo);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getOtroEventoPlanificado(lejosPaisId, lejosEvnoPlaniId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Gets detalle Otro Evento
     */
    public void getDetalleOtroEventoPasado(final Context ctx, long lejosPaisId, long lejOvnoPasaId, final DetalleEventoPasadoCallback callback) {
        this.getSessionWithCredentials(ctx);

        OtroeventopasadomobileService service = new OtroeventopasadomobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String respuestaGuardado = String.valueOf(result);
                DetalleEventoPasadoJSON detalleEventoPasado = gson2.fromJson(respuestaGuardado, DetalleEventoPasadoJSON.class);

                callback.onDetalleEventoPasado(detalleEventoPasado);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getOtroEvento(lejosPaisId, lejOvnoPasaId, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Gets detalle de un trofeo
     */
    public void getDetalleTrofeo(final Context ctx, long trofCfauId, long trofExpdnCazId, final DetalleTrofeoCallback callback) {
        this.getSessionWithCredentials(ctx);

        TrofeomobileService service = new TrofeomobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Unlike the other handlers, parse errors here are caught and only recorded.
                // Neither onDetalleTrofeoRecibidos nor onError is called in that case, so the
                // caller gets no callback at all.
                Type listType;
                DetalleTrofeo detalleTrofeo;

                try {
                    // A TypeToken for a plain class gives the same Type as DetalleTrofeo.class.
                    // The token form is kept to match the list handlers.
                    listType = new TypeToken<DetalleTrofeo>() {}.getType();

                    detalleTrofeo = gson2.fromJson(String.valueOf(result), listType);

                    callback.onDetalleTrofeoRecibidos(detalleTrofeo);
                    controlador.setLastConnectionTimeout(false);
                } catch (JsonIOException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                } catch (JsonSyntaxException e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }

            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, true);
                callback.onError(e);
            }
        });

        try {
            service.getTrofeo(trofCfauId, trofExpdnCazId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Gets documentaciones del usuario
     */
    public void getDocumentacion(final Context ctx, long docuExpdnCazId, boolean fromUnlock, final DocumentacionCallback callback) {
        this.getSessionWithCredentials(ctx);

        DocumentacionmobileService service = new DocumentacionmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                // An anonymous TypeToken subclass keeps the generic argument at runtime. Passing
                // List.class would make Gson build untyped maps instead of DocumentacionJSON
                // items.
                Type listType = new TypeToken<List<DocumentacionJSON>>() {
                }.getType();

                // An empty JSON array gives an empty list, not null.
                List<DocumentacionJSON> documentacionJSONList = gson2.fromJson(String.valueOf(result), listType);

                callback.onDocumentacionRecibida(documentacionJSONList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike the other document request, the second flag follows fromUnlock. This lets
                // the caller choose that part of the failure handling.
                handleServerException(APIManager.this, ctx, e, true, fromUnlock);
                callback.onError(e);
            }
        });

        try {
            service.getDocumentacion(docuExpdnCazId, Locale.getDefault().getLanguage(), getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);

            callback.onError(e);
        }
    }

    /**
     * Gets documentaciones del animal
     */
    public void getDocumentacionAnimal(final Context ctx, long docSippan, long docMuni, final DocumentacionCallback callback) {
        this.getSessionWithCredentials(ctx);

        DocumentacionmobileService service = new DocumentacionmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<DocumentacionJSON>>() {
                }.getType();

                List<DocumentacionJSON> documentacionJSONList = gson2.fromJson(String.valueOf(result), listType);

                callback.onDocumentacionRecibida(documentacionJSONList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, true);
                callback.onError(e);
            }
        });

        // If this request fails while being sent, the exception goes only to the callback. It is
        // not recorded to Crashlytics.
        try {
            service.getDocumentacionEnVigorByAnimalId(docSippan, docMuni, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    public void getDondeHeCazado(final Context ctx, long cotoExpdnCazId, long cotoSippan, long cotoMuni, final DondeHeCazadoCallback callback) {
        this.getSessionWithCredentials(ctx);

        CotomobileService service = new CotomobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String respuestaCoto = String.valueOf(result);
                DondeHeCazadoResponse response = gson2.fromJson(respuestaCoto, DondeHeCazadoResponse.class);

                callback.onDondeHeCazadoRecibido(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                callback.onError(e);
            }
        });

        // If this request fails while being sent, the exception is only recorded. The callback is
        // never told, so a caller waiting on it gets no result.
        try {
            service.getDondeHeCazado(cotoExpdnCazId, cotoSippan, cotoMuni, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Gets listado de emisores de documentacion que tienen el nombre
     *
     * @param ctx Contexto.
     * @return emisores JSON future
     */
    public Future<List<EmisorDocumentacionJSON>> getEmisoresFuture(final Context ctx, long docCfauId, String docExpdnCazId, String emisNombre) {
        this.getSessionWithCredentials(ctx);

        DocumentacionmobileService service = new DocumentacionmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        // The future completes from the session callback, from onSuccess or onFailure. A caller
        // that blocks on get() from the thread that delivers those callbacks would wait forever.
        final SettableFuture<List<EmisorDocumentacionJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<EmisorDocumentacionJSON>>() {
                }.getType();

                List<EmisorDocumentacionJSON> emisoresList = gson2.fromJson(String.valueOf(result), listType);

                // set on a SettableFuture succeeds only once. A later set or setException is
                // ignored.
                future.set(emisoresList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                future.setException(e);
            }
        });

        try {
            // trim runs inside the try, so a null emisNombre throws here and is handled by the
            // catch instead of escaping the method.
            service.getEmisorDocumentacion(docCfauId, docExpdnCazId, emisNombre.trim(), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            // The same exception is passed twice together with the future. This path handles
            // send-time failures, while server failures reach the future through onFailure.
            com.google.firebase.crashlytics.internal.common.a_2.A(e, future, e);
        }

        // The future is returned at once, before the request completes. Callers must wait on it or
        // attach a listener.
        return future;
    }


    /**
     * Gets listado de emisores de licencia
     *
     */
    public Future<List<AutocompleteJSON>> getEmisoresPermisoFuture(final Context ctx, long licePaisCfauId, String permLiceNombre, long tiquTipoCfauId) {
        this.getSessionWithCredentials(ctx);

        PermisomobileService service = new PermisomobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<AutocompleteJSON>>() {
                }.getType();

                // The list is decoded as AutocompleteJSON, the same element type used by the
                // equipment and weapon-maker lookups.
                List<AutocompleteJSON> fabricList = gson2.fromJson(String.valueOf(result), listType);

                future.set(fabricList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                future.setException(e);
            }
        });

        try {
            // Note the argument order: the type id comes before the trimmed name, unlike this
            // method's own parameters.
            service.getEmisoresPermisoByPaisId(licePaisCfauId, tiquTipoCfauId, permLiceNombre.trim(), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.A(e, future, e);
        }

        return future;
    }


    /**
     * Gets enfermedades Animal
     *
     */
    public void getEnfermedadesAnimal(final Context ctx, long sippan, long docuMunicipio, final EnfermedadAnimalCallback callback) {
        this.getSessionWithCredentials(ctx);

        EnfermedadmobileService service = new EnfermedadmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<EnfermedadAnimalJSON>>() {
                }.getType();

                List<EnfermedadAnimalJSON> enfermedadAnimalJSONS = gson2.fromJson(String.valueOf(result), listType);

                callback.onEnfermedadesAnimalRecibidos(enfermedadAnimalJSONS);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, true);
                callback.onError(e);
            }
        });

        try {
            // On a send-time failure this method both records the exception and calls onError, so
            // the caller is always told.
            service.getEnfermedadesAnimal(sippan, docuMunicipio, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            callback.onError(e);
        }
    }
    /**
     * Gets listado de equipamientos
     *
     */
    public Future<List<AutocompleteJSON>> getEquipamientosFuture(final Context ctx, long equiComprCfauId, String equiNombre) {
        this.getSessionWithCredentials(ctx);

        EquipamientomobileService service = new EquipamientomobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<AutocompleteJSON>>() {
                }.getType();

                List<AutocompleteJSON> equiList = gson2.fromJson(String.valueOf(result), listType);

                future.set(equiList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                future.setException(e);
            }
        });

        try {
            service.getEquipamientosByNombre(equiComprCfauId, equiNombre.trim(), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.A(e, future, e);
        }

        return future;
    }
    /**
     * Gets Especies cazadas, especies por cazar
     *
     */
    public void getEspeciesCazadasPorCazar(final Context ctx, long expdCazPaisCfauId, long espePaisCfauId, long espeUsuIdCfauId, boolean cashed, boolean soloCazadas, long cotoExpdnCazId, long cotoSippan, long cotoMuni, final EspeciesCazadasPorCazarCallback callback) {
        // The cashed and soloCazadas flags are passed unchanged to the service. This method does
        // not read them.
        this.getSessionWithCredentials(ctx);

        DatosbasicosmobileService service = new DatosbasicosmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String respuestaEventosF = String.valueOf(result);
                EspeciesCazadasPorCazarResponse response = gson2.fromJson(respuestaEventosF, EspeciesCazadasPorCazarResponse.class);

                callback.onEspeciesCazadasPorCazarRecibidas(response);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                callback.onError(e);
            }
        });

        try {
            // If this request fails while being sent, the exception is only recorded and no
            // callback fires.
            service.getEspeciesCazadasPorCazar(expdCazPaisCfauId, espePaisCfauId, espeUsuIdCfauId, cashed, soloCazadas, cotoExpdnCazId, cotoSippan, cotoMuni, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Gets estadísticas del usuario
     *
     */
    public void getEstadisticas(final Context ctx, long cotoPaisCfauId, long cotoUsuIdCfauId, boolean cashed, boolean soloPermitidos, long cotoExpdnCazId, long cotoSippan, long cotoMuni, final EstadisticasCallback callback) {
        this.getSessionWithCredentials(ctx);

        DatosbasicosmobileService service = new DatosbasicosmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        // This is the only request that passes 6 instead of 1 to getConnectionTimeout. All other
        // requests here use 1.
        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(6));

        session.setCallback(new JSONObjectCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                String respuestaEstadistica = String.valueOf(result);
                EstadisticasResponse estadisticasResponse = gson2.fromJson(respuestaEstadistica, EstadisticasResponse.class);

                callback.onEstadisticasRecibidas(estadisticasResponse);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                callback.onError(e);
            }
        });

        try {
            // If this request fails while being sent, the exception is only recorded and no
            // callback fires.
            service.getEstadisticas(cotoPaisCfauId, cotoUsuIdCfauId, cashed, soloPermitidos, cotoExpdnCazId, cotoSippan, cotoMuni, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }
    /**
     * Gets Eventos futuros del usuario
     *
     */
    public void getEventosFuturos(final Context ctx, long fapExpdnCazId, long fapSippan, final EventosFuturosCallback callback) {
        this.getSessionWithCredentials(ctx);

        DatosbasicosmobileService service = new DatosbasicosmobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<EventoFuturoJSON>>() {
                }.getType();

                // The list may be null if the server returns a JSON null instead of an array.
                List<EventoFuturoJSON> eventoFuturoJSONS = gson2.fromJson(String.valueOf(result), listType);
                callback.onEventosFuturosRecibidos(eventoFuturoJSONS);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                callback.onError(e);
            }
        });

        try {

            // If this request fails while being sent, the exception is only recorded and no
            // callback fires.
            service.getEventosFuturos(fapExpdnCazId, fapSippan, Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Gets listado de fabricantes de armas que tienen el nombre
     *
     */
    public Future<List<AutocompleteJSON>> getFabricantesArmasFuture(final Context ctx, long fabrCfauId, String marcNombre) {
        this.getSessionWithCredentials(ctx);

        ArmamobileService service = new ArmamobileService(session);

        getJSONRequest();
        final Gson gson2 = getJSONResponse();
        final SettableFuture<List<AutocompleteJSON>> future = SettableFuture.create();
        final Controlador controlador = Controlador.getInstance();

        this.setSessionConnectionTimeout(controlador.getConnectionTimeout(1));

        session.setCallback(new JSONArrayCallback() {
            @Override
            public void onSuccess(JSONArray result) {
                Type listType = new TypeToken<List<AutocompleteJSON>>() {
                }.getType();

                List<AutocompleteJSON> fabricList = gson2.fromJson(String.valueOf(result), listType);

                future.set(fabricList);
                controlador.setLastConnectionTimeout(false);
            }

            @Override
            public void onFailure(Exception e) {
                handleServerException(APIManager.this, ctx, e, true, false);
                future.setException(e);
            }
        });

        try {
            // marcNombre is trimmed inside the try, so a null name is handled by the catch below.
            service.getMarcas(fabrCfauId, marcNombre.trim(), Locale.getDefault().getLanguage(), this.getServiceContext());
        } catch (Exception e) {
            com.google.firebase.crashlytics.internal.common.a_2.A(e, future, e);
        }

        return future;
    }

}
