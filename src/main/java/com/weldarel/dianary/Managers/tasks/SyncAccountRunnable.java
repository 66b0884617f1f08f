/*
 * Runs one step of a staged account sync. The step to run is the category whose position in
 * SyncAccountAsyncTask's categoriasSync map equals index, and that category's branch fetches its
 * data through the Controlador, its ApiManager or a helper AsyncTask. Each outcome goes back to
 * SyncAccountAsyncTask through its static helpers: continueAfterSuccess once the step is done,
 * sendRequest with the same index and attempt + 1 to try again, and callOnError to end the run.
 * The ids, controller, data manager and cache flag are read from the task through static
 * accessors. A step gets at most two tries, because attempt must stay below 2.
 */
package com.weldarel.dianary.Managers.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.PermisosAplicacionActivity;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AmigosCallback;
import com.weldarel.dianary.Managers.Callbacks.AnimalesCallback;
import com.weldarel.dianary.Managers.Callbacks.ArmasCallback;
import com.weldarel.dianary.Managers.Callbacks.CaceriasPasadasCallback;
import com.weldarel.dianary.Managers.Callbacks.CotosCallback;
import com.weldarel.dianary.Managers.Callbacks.DatosBasicosCallback;
import com.weldarel.dianary.Managers.Callbacks.DesafiosCallback;
import com.weldarel.dianary.Managers.Callbacks.DocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.EmisorOrganizadorCallback;
import com.weldarel.dianary.Managers.Callbacks.EmpresasCallback;
import com.weldarel.dianary.Managers.Callbacks.EquipamientoCallback;
import com.weldarel.dianary.Managers.Callbacks.EstadisticasCallback;
import com.weldarel.dianary.Managers.Callbacks.FicheroDocumentacionCallback;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.Callbacks.MunicionCallback;
import com.weldarel.dianary.Managers.Callbacks.ObservacionesPasadasCallback;
import com.weldarel.dianary.Managers.Callbacks.OtrosEventosPasadosCallback;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisosActivosCallback;
import com.weldarel.dianary.Managers.Callbacks.TrofeosCallback;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.TokenDbHelper;
import com.weldarel.dianary.Managers.FirebaseTokenManager;
import com.weldarel.dianary.Managers.JSONModels.responses.DesafiosResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.EstadisticasResponse;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DatosBasicos;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.Empresa;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.FileMobile;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.MapEmisorOrganizador;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.Trofeo;

import java.util.List;

/**
 * The fields are final and are set only by the constructor, so one instance describes exactly one
 * try of one step. A retry is expressed as a new sendRequest call carrying attempt + 1, not by
 * changing this object.
 */
class SyncAccountRunnable implements Runnable{

    /**
     * The owning sync task. Every accessor and outcome helper used in run() takes it as an
     * argument because those helpers are static on SyncAccountAsyncTask.
     */
    private final SyncAccountAsyncTask task;
    /**
     * The hunter profile forwarded to every outcome call; run() refuses to start when it is null.
     * The profile step passes on the profile it has just received instead of this one.
     */
    private final PerfilCazador cazador;
    /**
     * Position of the category to run. Valid values are 0 through getNumeroCategorias() - 1, and a
     * value that matches none of the keys tested in run() starts nothing.
     */
    private final int index;
    /**
     * Zero-based try counter for this index: 0 on the first try and 1 after one failure. A value
     * of 2 or more sends run() straight to callOnError without starting a step.
     */
    private final int attempt;
    /**
     * Android context passed to every fetch, database helper and persist call. The token step
     * hands its application context to token creation.
     */
    private final Context context;

    /**
     * Only stores its arguments; nothing is validated until run() is called. The parameter order
     * (index, attempt, context, cazador, task) is the same order that the sendRequest calls in
     * run() use when they schedule a retry.
     */
    public SyncAccountRunnable(int index, int attempt, Context context, PerfilCazador cazador, SyncAccountAsyncTask task) {
        this.task = task;
        this.cazador = cazador;
        this.index = index;
        this.attempt = attempt;
        this.context = context;
    }

    /**
     * Works out which category index refers to by testing a fixed chain of keys, and then starts
     * at most one step or ends the sync with callOnError. run() itself only starts the step. The
     * sync moves on only when that step's callback calls continueAfterSuccess, sendRequest or
     * another outcome helper.
     */
    @Override
    public void run() {
        // A missing profile and a cazadorId of 0 both stop the whole sync before any category is
        // touched. This check runs on every try of every step, not only on the first one.
        if (cazador == null || SyncAccountAsyncTask.getCazadorId(task) == 0L) {
            // The exception is created only to be reported. It is recorded, not thrown, so
            // execution goes on to the error callback.
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("El perfil cazador es null o el cazadorId es 0"));
            SyncAccountAsyncTask.callOnError(task);
            // Returning here keeps the range check and the dispatch below from running without a
            // valid profile or id.
            return;
        }

        // Both conditions must hold for a step to run. For example, with getNumeroCategorias()
        // returning 18, indexes 0 to 17 pass. Attempts 0 and 1 pass, so a step that fails twice
        // comes back with attempt 2 and falls through to callOnError.
        if (index>=0 && index<=(SyncAccountAsyncTask.getNumeroCategorias()-1) && attempt<2) {
            // The catch covers only code running while run() is on the stack, meaning the dispatch
            // itself and any call that throws before it returns. A callback that runs after run()
            // has returned is outside this block.
            try {
                // The step to run is the category whose position in the map matches index
                boolean esPrimera = false;
                // containsKey guards the lookup, so a category that is absent from the map simply
                // does not match. Every branch below repeats this pattern with its own key.
                if(SyncAccountAsyncTask.getCategoriasSync().containsKey("PERFIL_CAZADOR")) {
                    Integer indicePerfilCazador =  SyncAccountAsyncTask.getCategoriasSync().get("PERFIL_CAZADOR");
                    // Auto-unboxing a null Integer throws NullPointerException. A key that is
                    // present with a null value therefore ends in the catch block and callOnError
                    // instead of being skipped.
                    int indice = indicePerfilCazador;
                    esPrimera = (index == indice);
                }

                // Cache clearing is tied to the PERFIL_CAZADOR step. A retry of this step checks
                // isCleanCache again and may clear the cache a second time.
                if (esPrimera) {
                    // The clearing call is made before the profile request is issued, so whatever
                    // it removes is gone before this step persists the new profile.
                    if(SyncAccountAsyncTask.isCleanCache(task))
                        SyncAccountAsyncTask.getDataManager(task).cleanCacheBeforeSyncOrUpgrade(context, true, false);

                    // The Controlador is passed as an argument to its own ApiManager. The callback
                    // then decides whether the sync advances or this step is retried.
                    SyncAccountAsyncTask.getControlador(task).getApiManager().getPerfilCazador(SyncAccountAsyncTask.getControlador(task), context, new PerfilCazadorCallback() {
                        @Override
                        public void onPerfilCazadorRecibido(PerfilCazador cazador) {
                            // The profile is persisted before continueAfterSuccess, so it is
                            // already stored when the next step is requested.
                            SyncAccountAsyncTask.getControlador(task).persistirPerfilCazador(context, cazador);

                            // Here cazador is the callback parameter, which shadows the field. The
                            // remaining steps therefore receive the newly fetched profile, not the
                            // one this runnable was built with.
                            SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                        }

                        @Override
                        public void onError(Exception exception) {
                            // Every failure of a fetching step is recorded before the retry, so
                            // both failed tries of a step are reported, including the one that
                            // leads to callOnError.
                            FirebaseCrashlytics.getInstance().recordException(exception);
                            // The retry uses the field profile and attempt + 1. From attempt 1
                            // this becomes attempt 2, which the next run() turns into callOnError.
                            SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                        }
                    });
                } else {
                    // The TOKEN step never retries and never fails the sync, because every path
                    // below ends in continueAfterSuccess.
                    boolean esToken = false;
                    if (SyncAccountAsyncTask.getCategoriasSync().containsKey("TOKEN")) {
                        Integer indiceToken = SyncAccountAsyncTask.getCategoriasSync().get("TOKEN");
                        int indice = indiceToken;
                        esToken = (index == indice);
                    }

                    if (esToken) {
                        // When the helper instance is null, token stays null and the creation
                        // branch below runs.
                        TokenDbHelper mDbTokenHelper = TokenDbHelper.getInstance(context);
                        String token = null;
                        if (mDbTokenHelper != null) {
                            // The token is looked up first by cazadorId and, only when that finds
                            // nothing, by userId. A hit on either lookup is enough to skip
                            // creation.
                            token = mDbTokenHelper.getTokenByCazadorId(context, SyncAccountAsyncTask.getCazadorId(task));
                            if (token == null)
                                token = mDbTokenHelper.getTokenByUserId(context, SyncAccountAsyncTask.getUserId(task));
                        }
                        if (token != null) {
                            SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                        } else {
                            // cazadorId is passed for two parameters. Nothing from this call is
                            // checked, and the sync advances as soon as the call returns.
                            FirebaseTokenManager.checkAndCreateFirebaseToken(SyncAccountAsyncTask.getControlador(task), context.getApplicationContext(), SyncAccountAsyncTask.getCazadorId(task), SyncAccountAsyncTask.getCazadorId(task), SyncAccountAsyncTask.getUserId(task));
                            SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                        }
                    } else {
                        boolean esDatosBasicos = false;
                        if (SyncAccountAsyncTask.getCategoriasSync().containsKey("DATOS_BASICOS")) {
                            Integer indiceDatosBasicos = SyncAccountAsyncTask.getCategoriasSync().get("DATOS_BASICOS");
                            int indice = indiceDatosBasicos;
                            esDatosBasicos = (index == indice);
                        }

                        // DATOS_BASICOS sends userId and cazadorId together with the task's
                        // marcadoresAntiguosGuardados and subespeciesCinegeticas JSON arrays and
                        // its eventosIds. All of them must be available from the task by the time
                        // this index is reached.
                        if (esDatosBasicos) {
                            SyncAccountAsyncTask.getControlador(task).getApiManager().getDatosBasicos(SyncAccountAsyncTask.getControlador(task), context, SyncAccountAsyncTask.getUserId(task), SyncAccountAsyncTask.getCazadorId(task), SyncAccountAsyncTask.getMarcadoresAntiguosGuardadosJSONArray(task), SyncAccountAsyncTask.getSubespeciesCinegeticasJSONArray(task), SyncAccountAsyncTask.getEventosIds(task), new DatosBasicosCallback() {
                                @Override
                                public void onDatosBasicosRecibidos(DatosBasicos datosBasicos) {
                                    // Persisting goes through the Controlador, unlike the
                                    // EMISORES_ORGANIZADORES step, which uses the data manager. It
                                    // happens before continueAfterSuccess, so the data is stored
                                    // first.
                                    SyncAccountAsyncTask.getControlador(task).persistirDatosBasicos(context, datosBasicos);
                                    SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                }

                                @Override
                                public void onError(Exception exception) {
                                    FirebaseCrashlytics.getInstance().recordException(exception);
                                    SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                }
                            });
                        } else {
                            boolean esCalendarios = false;
                            if (SyncAccountAsyncTask.getCategoriasSync().containsKey("CALENDARIOS")) {
                                Integer indiceCalendarios =  SyncAccountAsyncTask.getCategoriasSync().get("CALENDARIOS");
                                int indice = indiceCalendarios;
                                esCalendarios = (index==indice);
                            }

                            // CALENDARIOS differs from the other steps: none of its callbacks
                            // calls continueAfterSuccess. Three of them re-send this same index
                            // with attempt + 1 whatever their flag says. onTokenNecesarioRecibido
                            // ends the sync through callOnSuccess when its flag is false.
                            if(esCalendarios) {
                                // crearCalendarios is a static helper on
                                // PermisosAplicacionActivity that takes the Controlador and the
                                // context. Its results arrive only through the four
                                // AsyncDateFullSyncCallback methods implemented here.
                                PermisosAplicacionActivity.crearCalendarios(SyncAccountAsyncTask.getControlador(task), context, new AsyncDateFullSyncCallback() {
                                    @Override
                                    public void onTokenNecesarioRecibido(boolean b) {
                                        // true re-runs this step with attempt + 1. false calls
                                        // callOnSuccess with -1 and an empty string, the only
                                        // callOnSuccess call in this runnable.
                                        if(b)
                                            SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                        else
                                            SyncAccountAsyncTask.callOnSuccess(task, context, cazador, -1, "");
                                    }

                                    @Override
                                    public void onFullSyncCompletado(boolean b) {
                                        // The flag is ignored and the step is re-sent. Arriving
                                        // here on attempt 1 leads to attempt 2 and then
                                        // callOnError.
                                        SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                    }

                                    @Override
                                    public void onPermisoNecesarioRecibido(boolean b) {
                                        SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                    }

                                    @Override
                                    public void onCalendariosEnviados(boolean b) {
                                        // Like onFullSyncCompletado and
                                        // onPermisoNecesarioRecibido, this callback ignores its
                                        // flag and schedules the same index again with the counter
                                        // raised by one.
                                        SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                    }
                                });
                            }
                            else {
                                boolean esEmisoresOrganizadores = false;
                                if (SyncAccountAsyncTask.getCategoriasSync().containsKey("EMISORES_ORGANIZADORES")) {
                                    Integer indiceEmisoresOrganizadores = SyncAccountAsyncTask.getCategoriasSync().get("EMISORES_ORGANIZADORES");
                                    int indice = indiceEmisoresOrganizadores;
                                    esEmisoresOrganizadores = (index == indice);
                                }

                                // This is the only step that reads from the stored profile:
                                // cazador.getPaisId() is passed along with cazadorId. The null
                                // check at the start of run() ensures cazador is set here.
                                if (esEmisoresOrganizadores) {
                                    SyncAccountAsyncTask.getControlador(task).getListaEmisoresOrganizadores(context, SyncAccountAsyncTask.getCazadorId(task), cazador.getPaisId(), new EmisorOrganizadorCallback() {
                                        @Override
                                        public void onEmisoresOrganizadoresRecibidos(MapEmisorOrganizador mapEmisorOrganizador) {
                                            // The received map is persisted through the task's
                                            // data manager before the step is reported as done.
                                            SyncAccountAsyncTask.getDataManager(task).persistirEmisoresOrganizadores(context, mapEmisorOrganizador);
                                            SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                        }

                                        @Override
                                        public void onError(Exception exception) {
                                            FirebaseCrashlytics.getInstance().recordException(exception);
                                            SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                        }
                                    });
                                } else {
                                    boolean esArmas = false;
                                    if (SyncAccountAsyncTask.getCategoriasSync().containsKey("ARMAS")) {
                                        Integer indiceArmas = SyncAccountAsyncTask.getCategoriasSync().get("ARMAS");
                                        int indice = indiceArmas;
                                        esArmas = (index == indice);
                                    }

                                    // ARMAS and the list steps after it share one shape.
                                    // cazadorId, a false flag and the context go to a Controlador
                                    // getter, the list handed to the callback is not used in this
                                    // class, and only success or error decides the next move.
                                    if (esArmas) {
                                        SyncAccountAsyncTask.getControlador(task).getListaArmas(SyncAccountAsyncTask.getCazadorId(task), false, context, new ArmasCallback() {
                                            @Override
                                            public void onError(Exception exception) {
                                                FirebaseCrashlytics.getInstance().recordException(exception);
                                                SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                            }

                                            @Override
                                            public void onArmasRecibidas(List<Arma> armaList) {
                                                // The arma list is discarded. Advancing does not
                                                // depend on its size, so an empty list still counts
                                                // as success.
                                                SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                            }
                                        });
                                    } else {
                                        boolean esEquipamiento = false;
                                        if (SyncAccountAsyncTask.getCategoriasSync().containsKey("EQUIPAMIENTOS")) {
                                            Integer indiceEquipamientos = SyncAccountAsyncTask.getCategoriasSync().get("EQUIPAMIENTOS");
                                            int indice = indiceEquipamientos;
                                            esEquipamiento = (index == indice);
                                        }

                                        // Same request pattern as ARMAS, applied to equipamientos.
                                        // An empty list also advances.
                                        if (esEquipamiento) {
                                            SyncAccountAsyncTask.getControlador(task).getListaEquipamientos(SyncAccountAsyncTask.getCazadorId(task), false, context, new EquipamientoCallback() {
                                                @Override
                                                public void onError(Exception exception) {
                                                    FirebaseCrashlytics.getInstance().recordException(exception);
                                                    SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                }

                                                @Override
                                                public void onEquipamientosRecibidos(List<Equipamiento> equipamientoList) {
                                                    SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                }
                                            });
                                        } else {
                                            boolean esMuniciones = false;
                                            if (SyncAccountAsyncTask.getCategoriasSync().containsKey("MUNICIONES")) {
                                                Integer indiceMuniciones = SyncAccountAsyncTask.getCategoriasSync().get("MUNICIONES");
                                                int indice = indiceMuniciones;
                                                esMuniciones = (index == indice);
                                            }

                                            // MunicionCallback has a second success method, but
                                            // this step advances only through onMunicionRecibida.
                                            if (esMuniciones) {
                                                SyncAccountAsyncTask.getControlador(task).getListaMuniciones(SyncAccountAsyncTask.getCazadorId(task), false, context, new MunicionCallback() {
                                                    @Override
                                                    public void onError(Exception exception) {
                                                        FirebaseCrashlytics.getInstance().recordException(exception);
                                                        SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                    }

                                                    @Override
                                                    public void onMunicionRecibida(List<Municion> municionList) {
                                                        SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                    }

                                                    // Left empty, so a movements result neither advances
                                                    // nor retries the sync.
                                                    @Override
                                                    public void onMovimientosMunicionRecibida(List<MunicionMovimiento> movimientosList) {}
                                                });
                                            } else {
                                                boolean esCotos = false;
                                                if (SyncAccountAsyncTask.getCategoriasSync().containsKey("COTOS")) {
                                                    Integer indiceCotos = SyncAccountAsyncTask.getCategoriasSync().get("COTOS");
                                                    int indice = indiceCotos;
                                                    esCotos = (index == indice);
                                                }

                                                // Cotos step. Any onCotosRecibidos call advances,
                                                // even one with an empty or null list, because the
                                                // list is never read.
                                                if (esCotos) {
                                                    SyncAccountAsyncTask.getControlador(task).getListaCotos(SyncAccountAsyncTask.getCazadorId(task), false, context, new CotosCallback() {
                                                        @Override
                                                        public void onCotosRecibidos(List<Coto> cotoList) {
                                                            SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                        }

                                                        @Override
                                                        public void onError(Exception exception) {
                                                            FirebaseCrashlytics.getInstance().recordException(exception);
                                                            SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                        }
                                                    });
                                                } else {
                                                    boolean esCacerias = false;
                                                    if (SyncAccountAsyncTask.getCategoriasSync().containsKey("CACERIAS")) {
                                                        Integer indiceCacerias = SyncAccountAsyncTask.getCategoriasSync().get("CACERIAS");
                                                        int indice = indiceCacerias;
                                                        esCacerias = (index == indice);
                                                    }

                                                    // Past cacerias are requested with the same false
                                                    // flag. The list is not read, so success does not
                                                    // depend on what it contains.
                                                    if (esCacerias) {
                                                        SyncAccountAsyncTask.getControlador(task).getCaceriasPasadas(SyncAccountAsyncTask.getCazadorId(task), false, context, new CaceriasPasadasCallback() {
                                                            @Override
                                                            public void onCaceriasPasadas(List<CaceriaPasada> caceriaPasadaList) {
                                                                SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                            }

                                                            @Override
                                                            public void onError(Exception exception) {
                                                                FirebaseCrashlytics.getInstance().recordException(exception);
                                                                SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                            }
                                                        });
                                                    } else {
                                                        boolean esObservaciones = false;
                                                        if (SyncAccountAsyncTask.getCategoriasSync().containsKey("OBSERVACIONES")) {
                                                            Integer indiceObservaciones = SyncAccountAsyncTask.getCategoriasSync().get("OBSERVACIONES");
                                                            int indice = indiceObservaciones;
                                                            esObservaciones = (index == indice);
                                                        }

                                                        // Observaciones pasadas use the same request shape.
                                                        // Only onError causes a retry.
                                                        if (esObservaciones) {
                                                            SyncAccountAsyncTask.getControlador(task).getObservacionesPasadas(SyncAccountAsyncTask.getCazadorId(task), false, context, new ObservacionesPasadasCallback() {
                                                                @Override
                                                                public void onError(Exception exception) {
                                                                    FirebaseCrashlytics.getInstance().recordException(exception);
                                                                    SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                                }

                                                                @Override
                                                                public void onObservacionesPasadas(List<ObservacionPasada> observacionPasadaList) {
                                                                    SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                }
                                                            });
                                                        } else {
                                                            boolean esOtrosEventos = false;
                                                            if (SyncAccountAsyncTask.getCategoriasSync().containsKey("OTROS_EVENTOS")) {
                                                                Integer indiceOtrosEventos = SyncAccountAsyncTask.getCategoriasSync().get("OTROS_EVENTOS");
                                                                int indice = indiceOtrosEventos;
                                                                esOtrosEventos = (index == indice);
                                                            }

                                                            // Otros eventos pasados: an error retries this
                                                            // index, and success passes the field profile on to
                                                            // continueAfterSuccess.
                                                            if (esOtrosEventos) {
                                                                SyncAccountAsyncTask.getControlador(task).getOtrosEventosPasados(SyncAccountAsyncTask.getCazadorId(task), false, context, new OtrosEventosPasadosCallback() {
                                                                    @Override
                                                                    public void onError(Exception exception) {
                                                                        FirebaseCrashlytics.getInstance().recordException(exception);
                                                                        SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                                    }

                                                                    @Override
                                                                    public void onOtrosEventosPasados(List<OtroEventoPasado> otroEventoPasadoList) {
                                                                        SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                    }
                                                                });
                                                            } else {
                                                                boolean esTrofeos = false;
                                                                if (SyncAccountAsyncTask.getCategoriasSync().containsKey("TROFEOS")) {
                                                                    Integer indiceTrofeos = SyncAccountAsyncTask.getCategoriasSync().get("TROFEOS");
                                                                    int indice = indiceTrofeos;
                                                                    esTrofeos = (index == indice);
                                                                }

                                                                // Trofeos step. The failure path records the
                                                                // exception before re-sending, so the report is kept
                                                                // even when the retry later ends the sync.
                                                                if (esTrofeos) {
                                                                    SyncAccountAsyncTask.getControlador(task).getListaTrofeos(SyncAccountAsyncTask.getCazadorId(task), false, context, new TrofeosCallback() {
                                                                        @Override
                                                                        public void onError(Exception exception) {
                                                                            FirebaseCrashlytics.getInstance().recordException(exception);
                                                                            SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                                        }

                                                                        @Override
                                                                        public void onTrofeosRecibidos(List<Trofeo> trofeoList) {
                                                                            SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                        }
                                                                    });
                                                                } else {
                                                                    boolean esAnimales = false;
                                                                    if (SyncAccountAsyncTask.getCategoriasSync().containsKey("ANIMALES")) {
                                                                        Integer indiceAnimales = SyncAccountAsyncTask.getCategoriasSync().get("ANIMALES");
                                                                        int indice = indiceAnimales;
                                                                        esAnimales = (index == indice);
                                                                    }

                                                                    // Animales step, handled like trofeos: the list is
                                                                    // ignored and only which callback is called matters.
                                                                    if (esAnimales) {
                                                                        SyncAccountAsyncTask.getControlador(task).getListaAnimales(SyncAccountAsyncTask.getCazadorId(task), false, context, new AnimalesCallback() {
                                                                            @Override
                                                                            public void onAnimalesRecibidos(List<Animal> animalList) {
                                                                                SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                            }

                                                                            @Override
                                                                            public void onError(Exception exception) {
                                                                                FirebaseCrashlytics.getInstance().recordException(exception);
                                                                                SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                                            }
                                                                        });
                                                                    } else {
                                                                        boolean esDocumentos = false;
                                                                        if (SyncAccountAsyncTask.getCategoriasSync().containsKey("DOCUMENTOS")) {
                                                                            Integer indiceDocumentos = SyncAccountAsyncTask.getCategoriasSync().get("DOCUMENTOS");
                                                                            int indice = indiceDocumentos;
                                                                            esDocumentos = (index == indice);
                                                                        }

                                                                        // DOCUMENTOS is the only list step that uses its
                                                                        // result. It starts downloads for qualifying
                                                                        // documents whose file is not stored locally, then
                                                                        // advances without waiting for those downloads.
                                                                        if (esDocumentos) {
                                                                            SyncAccountAsyncTask.getControlador(task).getDocumentacion(SyncAccountAsyncTask.getCazadorId(task), false, context, new DocumentacionCallback() {
                                                                                @Override
                                                                                public void onDocumentacionRecibida(List<Documentacion> documentacionList) {

                                                                                    // The helper is obtained once per response and
                                                                                    // captured by the download callbacks. When it is
                                                                                    // null, no document is checked or downloaded, yet
                                                                                    // the step still advances.
                                                                                    FileMobileDbHelper fileMobileDbHelper = FileMobileDbHelper.getInstance(context);

                                                                                    // Each document is checked on its own, so a missing
                                                                                    // file for one document does not stop the others
                                                                                    // from being requested.
                                                                                    for(Documentacion documentacion : documentacionList) {
                                                                                        // Only documents in state 1 or 6 are downloaded when the file is not stored yet
                                                                                        if((documentacion.getEstadoTipoId() == 1L || documentacion.getEstadoTipoId() == 6L) && fileMobileDbHelper != null) {
                                                                                            // The local record is found by the document's
                                                                                            // multimediaCaraAId, which is the same id set on the
                                                                                            // FileMobile after download. A saved download is
                                                                                            // therefore found on the next sync.
                                                                                            FileMobile fileMobileDocumentacion = fileMobileDbHelper.getFileMobileByDocumentoId(context, documentacion.getMultimediaCaraAId(), false);

                                                                                            // A download starts when there is no record, or when
                                                                                            // a record exists but its file is missing from
                                                                                            // storage. A record whose file is present is
                                                                                            // skipped.
                                                                                            if(fileMobileDocumentacion == null || !fileMobileDbHelper.existsFileMobileFile(context, fileMobileDocumentacion)) {
                                                                                                // Downloads are started one per qualifying document,
                                                                                                // with no ordering between them. Their callbacks
                                                                                                // only save or record and never touch the sync
                                                                                                // chain.
                                                                                                SyncAccountAsyncTask.getControlador(task).downloadDocumentacion(context, SyncAccountAsyncTask.getCazadorId(task), documentacion.getMultimediaCaraAId(), false, new FicheroDocumentacionCallback() {
                                                                                                    @Override
                                                                                                    public void onFicheroDocumentacionRecibido(FileMobile fileMobile) {
                                                                                                        if(fileMobileDbHelper != null) {
                                                                                                            // The id is set before saving so that
                                                                                                            // getFileMobileByDocumentoId can match this record
                                                                                                            // by multimediaCaraAId on a later sync.
                                                                                                            fileMobile.setDocumentoId(documentacion.getMultimediaCaraAId());
                                                                                                            fileMobileDbHelper.saveFileMobile(context, fileMobile);
                                                                                                        }
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onError(Exception exception) {
                                                                                                        // A failed download is only recorded. It neither
                                                                                                        // retries nor fails the sync, and because no record
                                                                                                        // was saved, the check above will select the
                                                                                                        // document again on a later sync.
                                                                                                        FirebaseCrashlytics.getInstance().recordException(exception);
                                                                                                    }
                                                                                                });
                                                                                            }
                                                                                        }
                                                                                    }

                                                                                    // This call comes right after the loop, so the next
                                                                                    // step can start while downloads are still in
                                                                                    // progress. Their outcome is not part of this step's
                                                                                    // result.
                                                                                    SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                                }

                                                                                @Override
                                                                                public void onError(Exception exception) {
                                                                                    FirebaseCrashlytics.getInstance().recordException(exception);
                                                                                    SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                                                }
                                                                            });
                                                                        } else {
                                                                            boolean esPermisos = false;
                                                                            if (SyncAccountAsyncTask.getCategoriasSync().containsKey("PERMISOS")) {
                                                                                Integer indicePermisos = SyncAccountAsyncTask.getCategoriasSync().get("PERMISOS");
                                                                                int indice = indicePermisos;
                                                                                esPermisos = (index == indice);
                                                                            }

                                                                            // Permisos activos follow the list pattern. A retry
                                                                            // re-enters run() and repeats the whole dispatch,
                                                                            // reading the map again to find this index.
                                                                            if (esPermisos) {
                                                                                SyncAccountAsyncTask.getControlador(task).getPermisosActivos(SyncAccountAsyncTask.getCazadorId(task), false, context, new PermisosActivosCallback() {
                                                                                    @Override
                                                                                    public void onError(Exception exception) {
                                                                                        FirebaseCrashlytics.getInstance().recordException(exception);
                                                                                        SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                                                    }

                                                                                    @Override
                                                                                    public void onPermisosActivosRecibidos(List<Permiso> permisoList) {
                                                                                        SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                                    }
                                                                                });
                                                                            } else {
                                                                                boolean esEmpresas = false;
                                                                                if (SyncAccountAsyncTask.getCategoriasSync().containsKey("EMPRESAS")) {
                                                                                    Integer indiceEmpresas = SyncAccountAsyncTask.getCategoriasSync().get("EMPRESAS");
                                                                                    int indice = indiceEmpresas;
                                                                                    esEmpresas = (index == indice);
                                                                                }

                                                                                // Empresas step. The keys are tested in a fixed
                                                                                // order, so if two keys map to the same index, the
                                                                                // earlier test in this chain wins and the later
                                                                                // category never runs.
                                                                                if (esEmpresas) {
                                                                                    SyncAccountAsyncTask.getControlador(task).getEmpresas(SyncAccountAsyncTask.getCazadorId(task), false, context, new EmpresasCallback() {
                                                                                        @Override
                                                                                        public void onError(Exception exception) {
                                                                                            FirebaseCrashlytics.getInstance().recordException(exception);
                                                                                            SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                                                        }

                                                                                        @Override
                                                                                        public void onEmpresasRecibidas(List<Empresa> empresaList) {
                                                                                            SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                                        }
                                                                                    });
                                                                                } else {
                                                                                    boolean esAmigos = false;
                                                                                    if (SyncAccountAsyncTask.getCategoriasSync().containsKey("AMIGOS")) {
                                                                                        Integer indiceAmigos = SyncAccountAsyncTask.getCategoriasSync().get("AMIGOS");
                                                                                        int indice = indiceAmigos;
                                                                                        esAmigos = (index == indice);
                                                                                    }

                                                                                    // Amigos step: getListaAmigos gets cazadorId, the
                                                                                    // false flag and the context, and only its callback
                                                                                    // decides what happens next.
                                                                                    if (esAmigos) {
                                                                                        SyncAccountAsyncTask.getControlador(task).getListaAmigos(SyncAccountAsyncTask.getCazadorId(task), false, context, new AmigosCallback() {
                                                                                            @Override
                                                                                            public void onError(Exception exception) {
                                                                                                FirebaseCrashlytics.getInstance().recordException(exception);
                                                                                                SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                                                            }

                                                                                            @Override
                                                                                            public void onAmigosRecibidos(List<AmigoCazador> amigoCazadorList) {
                                                                                                SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                                            }
                                                                                        });
                                                                                    } else {
                                                                                        boolean esGrupos = false;
                                                                                        if (SyncAccountAsyncTask.getCategoriasSync().containsKey("GRUPOS")) {
                                                                                            Integer indiceGrupos = SyncAccountAsyncTask.getCategoriasSync().get("GRUPOS");
                                                                                            int indice = indiceGrupos;
                                                                                            esGrupos = (index == indice);
                                                                                        }

                                                                                        // Grupos step, with the same retry rule: two
                                                                                        // failures in a row for this index end the sync.
                                                                                        if (esGrupos) {
                                                                                            SyncAccountAsyncTask.getControlador(task).getListaGrupos(SyncAccountAsyncTask.getCazadorId(task), false, context, new GruposCallback() {
                                                                                                @Override
                                                                                                public void onError(Exception exception) {
                                                                                                    FirebaseCrashlytics.getInstance().recordException(exception);
                                                                                                    SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                                                                }

                                                                                                @Override
                                                                                                public void onGruposRecibidos(List<GrupoCazador> grupoCazadorList) {
                                                                                                    SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                                                }
                                                                                            });
                                                                                        } else {
                                                                                            boolean esEstadisticas = false;
                                                                                            if (SyncAccountAsyncTask.getCategoriasSync().containsKey("ESTADISTICAS")) {
                                                                                                Integer indiceEstadisticas = SyncAccountAsyncTask.getCategoriasSync().get("ESTADISTICAS");
                                                                                                int indice = indiceEstadisticas;
                                                                                                esEstadisticas = (index == indice);
                                                                                            }

                                                                                            // ESTADISTICAS and DESAFIOS take the context first
                                                                                            // and pass both userId and cazadorId, unlike the
                                                                                            // list steps. Each receives a response object that
                                                                                            // is not read here.
                                                                                            if (esEstadisticas) {
                                                                                                SyncAccountAsyncTask.getControlador(task).getEstadisticasInicio(context, SyncAccountAsyncTask.getUserId(task), SyncAccountAsyncTask.getCazadorId(task), new EstadisticasCallback() {
                                                                                                    @Override
                                                                                                    public void onError(Exception exception) {
                                                                                                        FirebaseCrashlytics.getInstance().recordException(exception);
                                                                                                        SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                                                                    }

                                                                                                    @Override
                                                                                                    public void onEstadisticasRecibidas(EstadisticasResponse response) {
                                                                                                        SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                                                    }
                                                                                                });
                                                                                            } else {
                                                                                                boolean esDesafios = false;
                                                                                                if (SyncAccountAsyncTask.getCategoriasSync().containsKey("DESAFIOS")) {
                                                                                                    Integer indiceDesafios = SyncAccountAsyncTask.getCategoriasSync().get("DESAFIOS");
                                                                                                    int indice = indiceDesafios;
                                                                                                    esDesafios = (index == indice);
                                                                                                }

                                                                                                // Desafios: the DesafiosResponse is ignored, and any
                                                                                                // success simply advances.
                                                                                                if (esDesafios) {
                                                                                                    SyncAccountAsyncTask.getControlador(task).getDesafios(context, SyncAccountAsyncTask.getUserId(task), SyncAccountAsyncTask.getCazadorId(task), new DesafiosCallback() {
                                                                                                        @Override
                                                                                                        public void onDesafiosRecibidos(DesafiosResponse response) {
                                                                                                            SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                                                        }

                                                                                                        @Override
                                                                                                        public void onError(Exception exception) {
                                                                                                            FirebaseCrashlytics.getInstance().recordException(exception);
                                                                                                            SyncAccountAsyncTask.sendRequest(index, attempt + 1, context, cazador, task);
                                                                                                        }
                                                                                                    });
                                                                                                } else {
                                                                                                    boolean esServices = false;
                                                                                                    if (SyncAccountAsyncTask.getCategoriasSync().containsKey("SERVICES")) {
                                                                                                        Integer indiceServices = SyncAccountAsyncTask.getCategoriasSync().get("SERVICES");
                                                                                                        int indice = indiceServices;
                                                                                                        esServices = (index == indice);
                                                                                                    }

                                                                                                    // SERVICES and BAD_STATUS run a helper AsyncTask
                                                                                                    // instead of a request. Neither has an error path
                                                                                                    // here, so these steps are never retried from this
                                                                                                    // class.
                                                                                                    if (esServices) {
                                                                                                        // Built with Controlador.getInstance() instead of
                                                                                                        // the task's Controlador. The completion callback is
                                                                                                        // the only way this branch advances once the task is
                                                                                                        // executed.
                                                                                                        DianaryScheduleServicesAsyncTask serviceAsyncTask = new DianaryScheduleServicesAsyncTask(Controlador.getInstance(), context, new DianaryScheduleServicesAsyncTaskInterface() {
                                                                                                            @Override
                                                                                                            public void onDianaryScheduleServicesAsyncTaskCompleted(boolean b) {
                                                                                                                // The boolean is not checked, so completion in
                                                                                                                // either state counts as success.
                                                                                                                SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                                                            }
                                                                                                        });
                                                                                                        // When the task is not running it is executed, and
                                                                                                        // the chain waits for its completion callback.
                                                                                                        // Otherwise the step counts as done at once.
                                                                                                        if (serviceAsyncTask.getStatus() != AsyncTask.Status.RUNNING) {
                                                                                                            serviceAsyncTask.execute();
                                                                                                        } else
                                                                                                            SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                                                    } else {
                                                                                                        boolean esBadStatus = false;
                                                                                                        if (SyncAccountAsyncTask.getCategoriasSync().containsKey("BAD_STATUS")) {
                                                                                                            Integer indiceBadStatus = SyncAccountAsyncTask.getCategoriasSync().get("BAD_STATUS");
                                                                                                            int indice = indiceBadStatus;
                                                                                                            esBadStatus = (index == indice);
                                                                                                        }

                                                                                                        // BAD_STATUS is the last key tested. An index that
                                                                                                        // matches none of the keys reaches the end of the
                                                                                                        // chain with no call made, so neither success nor
                                                                                                        // error is reported for it.
                                                                                                        if (esBadStatus) {
                                                                                                            // Same shape as the SERVICES step: it uses
                                                                                                            // Controlador.getInstance(), ignores the completion
                                                                                                            // flag and advances on completion.
                                                                                                            DianaryScheduleBadStatusAsyncTask badStatusTask = new DianaryScheduleBadStatusAsyncTask(Controlador.getInstance(), context, new DianaryScheduleBadStatusAsyncTaskInterface() {
                                                                                                                @Override
                                                                                                                public void onDianaryScheduleBadStatusAsyncTaskCompleted(boolean b) {
                                                                                                                    SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                                                                }
                                                                                                            });
                                                                                                            // Executes the task only when it is not already
                                                                                                            // running; otherwise the step advances immediately
                                                                                                            // without running it.
                                                                                                            if (badStatusTask.getStatus() != AsyncTask.Status.RUNNING)
                                                                                                                badStatusTask.execute();
                                                                                                            else
                                                                                                                SyncAccountAsyncTask.continueAfterSuccess(task, context, cazador, index);
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                // A synchronous failure anywhere in the dispatch is recorded and ends the whole
                // sync at once, with no retry even on attempt 0.
                FirebaseCrashlytics.getInstance().recordException(exception);
                SyncAccountAsyncTask.callOnError(task);
            }
        } else if (attempt >= 2) {
            // Reached once a step has failed twice: an attempt of 2 or more ends the sync.
            SyncAccountAsyncTask.callOnError(task);
        } else {
            // Reached when index is negative or past the last category. The sync ends with an
            // error instead of stopping without a report.
            SyncAccountAsyncTask.callOnError(task);
        }
    }
}
