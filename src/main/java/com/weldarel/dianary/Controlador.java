/*
 * Gives the screens one shared instance that sends server calls to APIManager and storage calls to
 * DataManager, and holds the state those screens share. Many server calls are wrapped: a
 * successful answer is first written to DataManager and only then passed to the caller's callback,
 * while errors go through unchanged. hacerLogin stores the credentials that reLogin later reuses,
 * and logOut clears the session and resets the flags tied to it. The network helpers combine the
 * nullable offline and server flags with a base timeout chosen by connection type.
 * checkCurrentEvents loads the event, boundary and area in progress into fields that the is...
 * queries then read.
 */
package com.weldarel.dianary;

import android.content.Context;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.weldarel.dianary.Activity.Utils.NetworkUtility;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.*;
import com.weldarel.dianary.Managers.DBHelpers.CurrentAreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentBoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.AnuncioJSON;
import com.weldarel.dianary.Managers.JSONModels.MemoriaJSON;
import com.weldarel.dianary.Managers.JSONModels.NotificacionJSON;
import com.weldarel.dianary.Managers.Modelo.AmigoCazador;
import com.weldarel.dianary.Managers.Modelo.Animal;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.CaceriaPasada;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CredencialesUsuarioModelo;
import com.weldarel.dianary.Managers.Modelo.CurrentArea;
import com.weldarel.dianary.Managers.Modelo.CurrentBoundary;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.CustomNetwork;
import com.weldarel.dianary.Managers.Modelo.DatosBasicos;
import com.weldarel.dianary.Managers.Modelo.ElementoListaPreparativa;
import com.weldarel.dianary.Managers.Modelo.Equipamiento;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.Municion;
import com.weldarel.dianary.Managers.Modelo.MunicionMovimiento;
import com.weldarel.dianary.Managers.Modelo.ObservacionPasada;
import com.weldarel.dianary.Managers.Modelo.OtroEventoPasado;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.Managers.Modelo.PreferenciasCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.Modelo.Trofeo;
import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutor;
import com.weldarel.dianary.Managers.services.DianaryServicesController;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.workers.DianaryWorkerController;
import com.liferay.mobile.android.exception.AuthenticationException;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

/**
 * Facade over the API, the stored data, the network state and the background controllers, plus
 * the state the screens share: offline mode, server state, connection timeouts and the event,
 * boundary or area being recorded.
 */
public class Controlador {

    /** Result of hacerLogin and reLogin. */
    public interface ControladorLoginCallback {
        /**
         * Called with the session once the server accepts the credentials; when it comes through
         * hacerLogin, user and password have already been stored by then.
         */
        void onLoginOk(SessionObject sessionObject);

        /**
         * Receives the failure of the server call, or an AuthenticationException from reLogin when
         * no usable credentials are stored, in which case no request was made.
         */
        void onError(Exception exception);
    }

    /**
     * Created by the first getInstance call and kept for the life of the process, so every screen
     * and background caller reads and writes the same state below.
     */
    private static Controlador instance;

    /**
     * The managers are built together with the instance and never replaced, so each getter returns
     * the same object on every call.
     */
    private final APIManager apiManager = new APIManager();
    private final DataManager dataManager = new DataManager();
    private final DianaryWorkerController dianaryWorkerController = new DianaryWorkerController();
    private final DianaryServicesController dianaryServicesController = new DianaryServicesController();
    /**
     * Public and reassignable: logOut puts a fresh CacheUtils over the same DataManager here, so a
     * caller holding the old reference keeps the previous session's cache; read the field again
     * after a logout.
     */
    public CacheUtils cacheUtils = new CacheUtils(dataManager);

    // null until first set: the Set getters tell "unknown" apart from false.
    private Boolean modoOffline;
    /**
     * isOnlineAndServerUp treats null here as up, while isServerUp treats it as down;
     * isServerUpSet tells an unchecked server apart from one reported down.
     */
    private Boolean serverUp;
    /**
     * Cleared by logOut together with the session.
     */
    private boolean homePageShowed;
    private boolean startedDianaryWorker;
    private boolean modoPowerSave;
    private boolean loadingPointsForMap;
    private boolean loadingMarcadoresForMap;
    /**
     * Kept by callers through the getter and setter; this class only sets it back to 0 in logOut.
     */
    private int numeroAuthenticationException;

    // Base timeout in ms for the current connection type; getConnectionTimeout scales it.
    private int connectionTimeout = 15000;
    /**
     * While true, getConnectionTimeout doubles every value it returns; it stays set until a caller
     * clears it through the setter.
     */
    private boolean lastConnectionTimeout;
    // Which DNS-over-HTTPS provider DnsCustom is using (it sets these directly).
    public boolean usingDnsCloudflare;
    public boolean usingDnsGoogle;
    /**
     * Set only through the setters when a lookup through that DNS provider failed with an unknown
     * host; within this class nothing but the getters reads them.
     */
    private boolean dnsCloudflareUnknownHostException;
    private boolean dnsGoogleUnknownHostException;

    /**
     * Becomes true at the end of the first checkCurrentEvents call, whether or not each database
     * helper was available.
     */
    private boolean checkedCurrentEventsBoundariesAreas;
    /**
     * Filled from the databases by checkCurrentEvents and changed afterwards by the setters; the
     * is... queries below work out the recording state from these fields alone, without going back
     * to the databases.
     */
    private CurrentEvent currentEventRecording;
    private CurrentEvent currentEventWaitingResults;
    /**
     * Both lists start empty so their getters return a list before checkCurrentEvents runs; a
     * setter can still store null in them.
     */
    private ArrayList<CurrentEvent> currentEventsToSend = new ArrayList<>();
    private ArrayList<CurrentEvent> currentEventsSent = new ArrayList<>();
    private CurrentBoundary currentBoundaryRecording;
    private CurrentBoundary currentBoundaryDrawing;
    private CurrentArea currentAreaDrawing;

    /**
     * Only setters exist for these fields in this class; the screens store their current chosen
     * event, activity event, country and time zone here.
     */
    private EventoFuturo chosenEvent;
    private EventoFuturo eventoActividad;
    private String paisId;
    private String paisName;
    private TimeZone timeZone;

    private Controlador() {
    }

    /**
     * synchronized so two threads calling it at the same moment cannot each build their own
     * instance and split the shared state.
     */
    public static synchronized Controlador getInstance() {
        if (instance == null) {
            instance = new Controlador();
        }
        return instance;
    }

    /** Accessor the callbacks created here use for the private apiManager. */
    static APIManager getApiManager(Controlador controlador) {
        // Package-level static form, so the callback classes of this package can reach the private
        // apiManager of a given instance.
        return controlador.apiManager;
    }

    public APIManager getApiManager() {
        return apiManager;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public NetworkUtility getNetworkUtility() {
        return NetworkUtility.getInstance();
    }

    public DianaryWorkerController getDianaryWorkerController() {
        return dianaryWorkerController;
    }

    public DianaryServicesController getDianaryServicesController() {
        return dianaryServicesController;
    }

    // ---- Login ----

    public void registrarUsuario(Context context, String user, String pass, String json, RespuestaGenericaCallback callback) {
        // Registration starts with a login using the given user and password;
        // ControladorRegistroCallback then gets that login result together with the registration
        // JSON and the caller's callback.
        apiManager.login(context, user, pass, new ControladorRegistroCallback(this, context, json, callback));
    }

    /** Signs in; on success keeps the credentials, which the login screen, reLogin and the background syncs read. */
    public void hacerLogin(Context context, String user, String pass, ControladorLoginCallback callback) {
        // The inner callback sits between APIManager and the caller: on success it stores user and
        // password first and only then reports, so a caller reading the credentials inside
        // onLoginOk already sees them; on error nothing is stored and the exception is forwarded
        // as it came.
        apiManager.login(context, user, pass, new ControladorLoginSessionCallback(APIManager.getJSONResponse(), new ControladorLoginCallback() {
            @Override
            public void onLoginOk(SessionObject sessionObject) {
                dataManager.almacenarCredencialesUsuario(context, user, pass);
                callback.onLoginOk(sessionObject);
            }

            @Override
            public void onError(Exception exception) {
                callback.onError(exception);
            }
        }));
    }

    /** Logs in again with the stored credentials; without them the callback gets an authentication error. */
    public void reLogin(Context context, ControladorLoginCallback callback) {
        // A null model, or a null or empty user or password, ends here with an
        // AuthenticationException and no server call. Example: a stored user with an empty
        // password goes straight to onError.
        CredencialesUsuarioModelo credenciales = dataManager.recuperarCredencialesUsuario(context);
        if (credenciales == null || credenciales.getUser() == null || credenciales.getPass() == null
                || credenciales.getUser().isEmpty() || credenciales.getPass().isEmpty()) {
            callback.onError(new AuthenticationException("No stored credentials"));
            return;
        }
        // Going through hacerLogin means a successful re-login stores the same credentials again
        // and reports through the same callback shape.
        hacerLogin(context, credenciales.getUser(), credenciales.getPass(), callback);
    }

    /**
     * Ends the session: the session object goes and the next start asks for a login. The profile and the
     * credentials stay for the login screen (its locked e-mail, the change of user and the biometric fill-in).
     */
    public void logOut(Context context) {
        // APIManager forgets its login first, then the stored session object is removed, and the
        // last-login date is set to the epoch, so any check comparing against it sees the last
        // login as long past.
        apiManager.clearLogin();
        dataManager.removeItem(context, "login"); // DataManager's login_pref, the session object
        dataManager.setLastLoginDate(context, new Date(0));
        // A new CacheUtils drops whatever the old one cached for the previous session.
        cacheUtils = new CacheUtils(dataManager);
        homePageShowed = false;
        // The authentication-error count restarts at 0 so the next session begins without earlier
        // failures.
        numeroAuthenticationException = 0;
    }

    public int getNumeroAuthenticationException() {
        return numeroAuthenticationException;
    }

    public void setNumeroAuthenticationException(int numeroAuthenticationException) {
        this.numeroAuthenticationException = numeroAuthenticationException;
    }

    // ---- Stored data ----

    public PerfilCazador recuperarPerfilCazador(Context context) {
        return dataManager.recuperarPerfilCazador(context);
    }

    public void persistirPerfilCazador(Context context, PerfilCazador perfilCazador) {
        dataManager.persistirPerfilCazador(context, perfilCazador);
    }

    /** Stores each part of the basic data the server sent; the old markers are saved in the background. */
    public void persistirDatosBasicos(Context context, DatosBasicos datosBasicos) {
        // A null argument does nothing; below, each part is written only when the server sent it,
        // so a missing part leaves what was stored before untouched.
        if (datosBasicos == null) {
            return;
        }
        if (datosBasicos.getPerfilCazador() != null) {
            persistirPerfilCazador(context, datosBasicos.getPerfilCazador());
        }
        if (datosBasicos.getEmisoresOrganizadores() != null) {
            dataManager.persistirEmisoresOrganizadores(context, datosBasicos.getEmisoresOrganizadores());
        }
        if (datosBasicos.getSubespeciesCinegeticas() != null) {
            dataManager.persistirSubespeciesCinegeticas(context, datosBasicos.getSubespeciesCinegeticas());
        }
        if (datosBasicos.getEventosFuturos() != null) {
            dataManager.persistirEventosFuturos(context, datosBasicos.getEventosFuturos());
        }
        if (datosBasicos.getMarcadoresAntiguos() != null && datosBasicos.getMarcadoresAntiguos().getMarcadoresAntiguos() != null) {
            // The old markers arrive grouped in a map; every group is flattened into one list,
            // each group in its own order, before a single save.
            List<MarcadorAntiguo> marcadores = new ArrayList<>();
            for (List<MarcadorAntiguo> grupo : datosBasicos.getMarcadoresAntiguos().getMarcadoresAntiguos().values()) {
                marcadores.addAll(grupo);
            }
            // No save starts when the flattened list is empty or when
            // SaveMarcadoresOnDBExecutor.RUNNING is already true, so markers arriving while a save
            // runs are not saved by this call.
            if (!marcadores.isEmpty() && !SaveMarcadoresOnDBExecutor.RUNNING) {
                new SaveMarcadoresOnDBExecutor(this, context, marcadores, false, true, 0, 0, 0, 0, new ControladorDatosBasicosSaveListener()).execute();
            }
        }
    }

    public List<Mancha> recuperarManchasCazador(Context context, long cotoId) {
        return dataManager.recuperarManchasCazador(context, cotoId);
    }

    public boolean getMultimediaLimitReached(Context context) {
        return dataManager.getMultimediaLimitReached(context);
    }

    /** The hunter id the server calls take in place of an app id. */
    public long getAppUUID(Context context) {
        PerfilCazador perfil = dataManager.recuperarPerfilCazador(context);
        // Without a stored profile the result is 0, and the server calls that use it then send 0
        // as the hunter id.
        return perfil != null ? perfil.getCazadorId() : 0;
    }

    // ---- Network and server state ----

    public boolean isOnline(Context context) {
        // While the offline flag is still unknown a network check runs first; its return value is
        // ignored here, and the answer comes from isModoOffline, which still reads online if the
        // flag remains null.
        if (modoOffline == null) {
            getNetworkUtility().isNetworkAvailable(context);
        }
        return !isModoOffline();
    }

    /** Online and the server not known to be down (an unchecked server counts as up). */
    public boolean isOnlineAndServerUp(Context context) {
        // Example: online with serverUp never set gives true; online with serverUp set to false
        // gives false; offline gives false whatever the server flag says.
        return isOnline(context) && (serverUp == null || serverUp);
    }

    public boolean isModoOffline() {
        // Null is read as not offline.
        return modoOffline != null && modoOffline;
    }

    public boolean isModoOfflineSet() {
        return modoOffline != null;
    }

    public void setModoOffline(boolean modoOffline) {
        this.modoOffline = modoOffline;
    }

    public boolean isServerUp() {
        // Null is read as down here, the opposite of isOnlineAndServerUp.
        return serverUp != null && serverUp;
    }

    public boolean isServerUpSet() {
        return serverUp != null;
    }

    public void setServerUp(boolean serverUp) {
        this.serverUp = serverUp;
    }

    public boolean isHomePageShowed() {
        return homePageShowed;
    }

    public void setHomePageShowed(boolean homePageShowed) {
        this.homePageShowed = homePageShowed;
    }

    public boolean isStartedDianaryWorker() {
        return startedDianaryWorker;
    }

    public void setStartedDianaryWorker(boolean startedDianaryWorker) {
        this.startedDianaryWorker = startedDianaryWorker;
    }

    public void setModoPowerSave(boolean modoPowerSave) {
        this.modoPowerSave = modoPowerSave;
    }

    public void setLoadingPointsForMap(boolean loadingPointsForMap) {
        this.loadingPointsForMap = loadingPointsForMap;
    }

    public void setLoadingMarcadoresForMap(boolean loadingMarcadoresForMap) {
        this.loadingMarcadoresForMap = loadingMarcadoresForMap;
    }

    /** Base timeout by connection type: slower networks wait longer. */
    public void setConnectionTimeoutBasedOnConnectivity(CustomNetwork customNetwork) {
        // A null network and Wi-Fi, 4G or 5G all get 15000 ms; 3G gets 25000; any other connection
        // type gets 40000. The value is the base that the timeout getters below scale or divide.
        if (customNetwork == null || customNetwork.isWifi() || customNetwork.isCellular4G() || customNetwork.isCellular5G()) {
            connectionTimeout = 15000;
        } else if (customNetwork.isCellular3G()) {
            connectionTimeout = 25000;
        } else {
            connectionTimeout = 40000;
        }
    }

    /**
     * Timeout in ms for a request of the given class (1 = ordinary call, higher = longer work such
     * as uploads or payments); doubled while the last request timed out.
     */
    public int getConnectionTimeout(int tipo) {
        // tipo below 1 counts as 1. Example: on 3G the base is 25000, so tipo 2 gives 50000, and
        // 100000 while lastConnectionTimeout is true.
        int timeout = connectionTimeout * Math.max(1, tipo);
        return lastConnectionTimeout ? timeout * 2 : timeout;
    }

    public void setLastConnectionTimeout(boolean lastConnectionTimeout) {
        this.lastConnectionTimeout = lastConnectionTimeout;
    }

    /** Ping timeout while online; the shorter one when a quick answer is wanted. */
    public long getConnectionTimeoutPingOnline(boolean full) {
        // full returns the base, otherwise a third by integer division: 15000 gives 5000, 25000
        // gives 8333, 40000 gives 13333. The lastConnectionTimeout doubling does not apply to
        // pings.
        return full ? connectionTimeout : connectionTimeout / 3;
    }

    /**
     * Same values as the online ping, returned as int instead of long.
     */
    public int getConnectionTimeoutPingOffline(boolean full) {
        return full ? connectionTimeout : connectionTimeout / 3;
    }

    public boolean isUsingDnsCloudflare() {
        return usingDnsCloudflare;
    }

    public boolean isUsingDnsGoogle() {
        return usingDnsGoogle;
    }

    public boolean isDnsCloudflareUnknownHostException() {
        return dnsCloudflareUnknownHostException;
    }

    public void setDnsCloudflareUnknownHostException(boolean dnsCloudflareUnknownHostException) {
        this.dnsCloudflareUnknownHostException = dnsCloudflareUnknownHostException;
    }

    public boolean isDnsGoogleUnknownHostException() {
        return dnsGoogleUnknownHostException;
    }

    public void setDnsGoogleUnknownHostException(boolean dnsGoogleUnknownHostException) {
        this.dnsGoogleUnknownHostException = dnsGoogleUnknownHostException;
    }

    // ---- Events, boundaries and areas in progress ----

    /** Loads what is being recorded, drawn or waiting to be sent from the local databases. */
    public void checkCurrentEvents(Context context) {
        // Each database helper is null-checked on its own: when one is null its fields keep their
        // previous values while the others are still loaded.
        CurrentEventDbHelper events = CurrentEventDbHelper.getInstance(context);
        if (events != null) {
            currentEventRecording = events.getCurrentEventRecording(context);
            currentEventWaitingResults = events.getCurrentEventWaitingResults(context);
            currentEventsToSend = events.getCurrentEventsToSend(context);
            // The events already synced with the server fill currentEventsSent.
            currentEventsSent = events.getCurrentEventsSyncedWithServer(context);
        }
        CurrentBoundaryDbHelper boundaries = CurrentBoundaryDbHelper.getInstance(context);
        if (boundaries != null) {
            // Only the first boundary of each type is kept; with none stored, the field becomes
            // null.
            currentBoundaryRecording = first(boundaries.getCurrentBoundariesByType(context, CurrentBoundary.RECORDING_BOUNDARY));
            currentBoundaryDrawing = first(boundaries.getCurrentBoundariesByType(context, CurrentBoundary.DRAWING_BOUNDARY));
        }
        CurrentAreaDbHelper areas = CurrentAreaDbHelper.getInstance(context);
        if (areas != null) {
            // The area helper returns the drawing area directly, with no list to pick from.
            currentAreaDrawing = areas.getCurrentAreaDrawingArea(context);
        }
        // Set even when helpers were null, so the flag records that a load was attempted, not that
        // every part was loaded.
        checkedCurrentEventsBoundariesAreas = true;
    }

    /**
     * A null or empty list gives null; otherwise element 0, whatever order the helper returned.
     */
    private static <T> T first(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public boolean isCheckedCurrentEventsBoundariesAreas() {
        return checkedCurrentEventsBoundariesAreas;
    }

    public CurrentEvent getCurrentEventRecording() {
        return currentEventRecording;
    }

    public void setCurrentEventRecording(CurrentEvent currentEventRecording) {
        this.currentEventRecording = currentEventRecording;
    }

    public CurrentEvent getCurrentEventWaitingResults() {
        return currentEventWaitingResults;
    }

    public void setCurrentEventWaitingResults(CurrentEvent currentEventWaitingResults) {
        this.currentEventWaitingResults = currentEventWaitingResults;
    }

    public CurrentEvent getCurrentEventRecordingOrWaitingResults() {
        // The recording event takes precedence: when both are set, the waiting-results event is
        // not returned.
        return currentEventRecording != null ? currentEventRecording : currentEventWaitingResults;
    }

    public ArrayList<CurrentEvent> getCurrentEventsToSend() {
        return currentEventsToSend;
    }

    public void setCurrentEventsToSend(ArrayList<CurrentEvent> currentEventsToSend) {
        this.currentEventsToSend = currentEventsToSend;
    }

    public ArrayList<CurrentEvent> getCurrentEventsSent() {
        return currentEventsSent;
    }

    public void setCurrentEventsSent(ArrayList<CurrentEvent> currentEventsSent) {
        this.currentEventsSent = currentEventsSent;
    }

    public CurrentBoundary getCurrentBoundaryRecording() {
        return currentBoundaryRecording;
    }

    public CurrentBoundary getCurrentBoundaryDrawing() {
        return currentBoundaryDrawing;
    }

    public CurrentBoundary getCurrentBoundaryRecordingOrDrawing() {
        // The boundary being recorded takes precedence over the one being drawn.
        return currentBoundaryRecording != null ? currentBoundaryRecording : currentBoundaryDrawing;
    }

    public CurrentArea getCurrentAreaDrawing() {
        return currentAreaDrawing;
    }

    public void setCurrentBoundaryRecording(CurrentBoundary currentBoundaryRecording) {
        this.currentBoundaryRecording = currentBoundaryRecording;
    }

    public void setCurrentBoundaryDrawing(CurrentBoundary currentBoundaryDrawing) {
        this.currentBoundaryDrawing = currentBoundaryDrawing;
    }

    public void setCurrentAreaDrawing(CurrentArea currentAreaDrawing) {
        this.currentAreaDrawing = currentAreaDrawing;
    }

    public boolean isRecording() {
        // Recording means only that currentEventRecording is set; an event waiting for results
        // does not count.
        return currentEventRecording != null;
    }

    public boolean isWaitingResults() {
        return currentEventWaitingResults != null;
    }

    public boolean isRecordingOrWaitingResults() {
        return isRecording() || isWaitingResults();
    }

    public boolean isRecordingOrDrawing() {
        // True for an event being recorded, a boundary being recorded or drawn, or an area being
        // drawn; an event only waiting for results is left out, which
        // isRecordingOrWaitingResultsOrDrawing adds back.
        return isRecording() || getCurrentBoundaryRecordingOrDrawing() != null || currentAreaDrawing != null;
    }

    public boolean isRecordingOrWaitingResultsOrDrawing() {
        return isRecordingOrDrawing() || isWaitingResults();
    }

    /**
     * Gives the same answer as isRecording.
     */
    public boolean isEventoEmpezado() {
        return isRecording();
    }

    public boolean isLindeEmpezada() {
        // True whether the boundary is being recorded or being drawn.
        return getCurrentBoundaryRecordingOrDrawing() != null;
    }

    public boolean isAreaEmpezada() {
        return currentAreaDrawing != null;
    }

    public void setChosenEvent(EventoFuturo chosenEvent) {
        this.chosenEvent = chosenEvent;
    }

    public void setEventoActividad(EventoFuturo eventoActividad) {
        this.eventoActividad = eventoActividad;
    }

    public void setPaisId(String paisId) {
        this.paisId = paisId;
    }

    public void setPaisName(String paisName) {
        this.paisName = paisName;
    }

    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /** Colours (resource ids) of the app's theme, for dialogs that take their colours as arguments. */
    public static class AppTheme {
        /**
         * Both fields hold colour resource ids, not colour values, so they must be resolved
         * through the resources before drawing.
         */
        private final int colorPrimary;
        private final int colorPrimaryDark;

        AppTheme(int colorPrimary, int colorPrimaryDark) {
            this.colorPrimary = colorPrimary;
            this.colorPrimaryDark = colorPrimaryDark;
        }

        public int getColorPrimary() {
            return colorPrimary;
        }

        public int getColorPrimaryDark() {
            return colorPrimaryDark;
        }
    }

    /** The theme's colorPrimary and colorPrimaryDark (styles.xml). */
    public AppTheme getAppTheme() {
        // A new AppTheme is built on each call from the same two resource ids.
        return new AppTheme(R.color.main_color, R.color.main_color_press);
    }

    /** Ready: the hunter's profile is stored and needs no sync with the server first. */
    public boolean isEstadoListoCazador(Context context) {
        PerfilCazador perfil = dataManager.recuperarPerfilCazador(context);
        // False when no profile is stored, and also when the stored one is flagged as needing a
        // sync with the server.
        return perfil != null && !perfil.isRequiredSyncWithServer();
    }

    /** The distinct types of the stored past observations. */
    public long[] getTiposObservacionesFromDDBB(Context context) {
        // LinkedHashSet drops repeats and keeps first-seen order. Example: stored observations of
        // types 3, 5, 3 give the array [3, 5].
        Set<Long> tipos = new LinkedHashSet<>();
        for (ObservacionPasada observacion : dataManager.recuperarObservacionesPasadasCazador(context)) {
            tipos.add(observacion.getTipoObservacionId());
        }
        return toArray(tipos);
    }

    /** The distinct types of the stored past other events. */
    public long[] getTiposOtrosEventosFromDDBB(Context context) {
        // Same de-duplication as for observations: each type appears once, in the order first met.
        Set<Long> tipos = new LinkedHashSet<>();
        for (OtroEventoPasado otroEvento : dataManager.recuperarOtrosEventosPasadosCazador(context)) {
            tipos.add(otroEvento.getTipoOtroEventoId());
        }
        return toArray(tipos);
    }

    private static long[] toArray(Set<Long> values) {
        // The array is sized from the set before filling, in the set's iteration order; an empty
        // set gives an empty array.
        long[] array = new long[values.size()];
        int i = 0;
        for (Long value : values) {
            array[i++] = value;
        }
        return array;
    }

    // ---- Server calls that keep a local copy of the result ----

    public void getListaMovimientosMunicion(Context context, long cazadorId, long municionId, MunicionCallback callback) {
        // The answer reaches the caller through ControladorMovimientosMunicionCallback, which
        // wraps the given callback.
        apiManager.getListaMovimientosMunicion(context, cazadorId, municionId, new ControladorMovimientosMunicionCallback(callback));
    }

    public void getMarcadoresAntiguosMap(Context context, long idCaceria, long idUsuario, MarcadoresAntiguosCallback callback) {
        // Unlike the ammunition wrapper above, this wrapper also gets the context, as do the
        // message wrappers below.
        apiManager.getMarcadoresAntiguosMap(context, idCaceria, idUsuario, new ControladorMarcadoresAntiguosCallback(context, callback));
    }

    public void getPermisosDisponiblesMap(Context context, long userId, long cotoId, JSONArray ocupacionPermisos, PermisosDisponiblesCallback callback) {
        apiManager.getPermisosDisponiblesMap(context, userId, cotoId, ocupacionPermisos, new ControladorPermisosDisponiblesCallback(context, callback));
    }

    public void getListaMensajes(long cazadorId, Context context, MensajesCallback callback) {
        // The hunter id is the second argument of APIManager.getMensajes, after the context.
        apiManager.getMensajes(context, cazadorId, new ControladorMensajesCallback(context, callback));
    }

    public void addMensaje(Context context, long cazadorId, Mensaje mensaje, RespuestaGenericaCallback callback) {
        // Each message wrapper from here to deleteConversacion gets the context and, where there
        // is one, the message or its id besides the caller's callback.
        apiManager.addMensaje(context, cazadorId, mensaje, new ControladorAddMensajeCallback(context, mensaje, callback));
    }

    public void editMensaje(Context context, long mensajeId, Mensaje mensaje, RespuestaGenericaCallback callback) {
        apiManager.editMensaje(context, mensajeId, mensaje, new ControladorEditMensajeCallback(context, mensaje, callback));
    }

    public void readMensaje(Context context, long cazadorId, long mensajeId, RespuestaGenericaCallback callback) {
        // APIManager.readMensaje takes the message id before the hunter id, the reverse of this
        // method's parameters.
        apiManager.readMensaje(context, mensajeId, cazadorId, new ControladorReadMensajeCallback(context, mensajeId, callback));
    }

    public void readConversacion(Context context, long amigoId, long amigoOriginId, long conversacionId, RespuestaGenericaCallback callback) {
        apiManager.readConversacion(context, amigoId, amigoOriginId, conversacionId, new ControladorReadConversacionCallback(context, callback));
    }

    public void deleteMensajeEnviado(Context context, long cazadorId, long mensajeId, RespuestaGenericaCallback callback) {
        // The message id again goes before the hunter id in the API call.
        apiManager.deleteMensajeEnviado(context, mensajeId, cazadorId, new ControladorDeleteMensajeEnviadoCallback(context, mensajeId, callback));
    }

    public void deleteMensajeRecibido(Context context, long cazadorId, long mensajeId, RespuestaGenericaCallback callback) {
        // Same order as deleteMensajeEnviado: message id first, then hunter id.
        apiManager.deleteMensajeRecibido(context, mensajeId, cazadorId, new ControladorDeleteMensajeRecibidoCallback(context, mensajeId, callback));
    }

    public void deleteConversacion(Context context, long idCazadorInicial, long idCazadorFinal, long idMensajeFinal, RespuestaGenericaCallback callback) {
        apiManager.deleteConversacion(context, idCazadorInicial, idCazadorFinal, idMensajeFinal, new ControladorDeleteConversacionCallback(context, callback));
    }

    // ---- Preparation lists: the items go to the server as a JSON array ----

    public void addListaPreparativa(Context context, long cazadorId, long eventoActividadId, long tipoEventoActividadId, ArrayList<ElementoListaPreparativa> elementos, boolean plantilla, ListaPreparativaJSONCallback callback) {
        try {
            // The items go through the shared JSON request serializer with
            // ControladorListaPreparativaType's type and are parsed back into a JSONArray; a
            // JSONException goes to callback.onError and nothing is sent.
            JSONArray json = new JSONArray(APIManager.getJSONRequest().toJson(elementos, new ControladorListaPreparativaType().getType()));
            apiManager.crearListaPreparativa(context, cazadorId, eventoActividadId, tipoEventoActividadId, json, plantilla, callback);
        } catch (JSONException e) {
            callback.onError(e);
        }
    }

    public void editListaPreparativa(Context context, long cazadorId, long listaPreparativaId, long eventoActividadId, long tipoEventoActividadId, ArrayList<ElementoListaPreparativa> elementos, RespuestaGenericaCallback callback) {
        try {
            // Same serialization as addListaPreparativa, and a JSONException again ends the call
            // before any request.
            JSONArray json = new JSONArray(APIManager.getJSONRequest().toJson(elementos, new ControladorListaPreparativaType().getType()));
            apiManager.editarListaPreparativa(context, cazadorId, listaPreparativaId, eventoActividadId, tipoEventoActividadId, json, callback);
        } catch (JSONException e) {
            callback.onError(e);
        }
    }

    public void eliminarListaPreparativa(Context context, long cazadorId, long listaPreparativaId, long eventoActividadId, long tipoEventoActividadId, RespuestaGenericaCallback callback) {
        // Only the server call is made; nothing local is changed here.
        apiManager.eliminarListaPreparativa(context, cazadorId, listaPreparativaId, eventoActividadId, tipoEventoActividadId, callback);
    }

    public void getListaTrofeosByCoto(long cazadorId, long cotoId, Context context, TrofeosCallback callback) {
        // Unlike getListaTrofeos, nothing from this answer is written to the store.
        apiManager.getListaTrofeosByCoto(context, cazadorId, cotoId, callback);
    }

    public void deleteEventoFuturo(Context context, long cazadorId, long tipoEventoActividadId, long eventoActividadId, RespuestaGenericaCallback callback) {
        apiManager.deleteEventoFuturo(context, cazadorId, tipoEventoActividadId, eventoActividadId, callback);
    }

    /** Sends the friend's emergency-contact flag as set on it; the stored friends follow once the server accepts it, else the flag goes back. */
    public void updateContactoEmergenciaAmigo(final Context context, final AmigoCazador amigo) {
        // The flag is read once before the call, so the success toast, the stored value and the
        // undo on error all refer to the value that was sent.
        final boolean contactoEmergencia = amigo.isContactoEmergencia();
        // The request uses the logged-in hunter id from getAppUUID, which is 0 when no profile is
        // stored.
        apiManager.activarContactoEmergenciaAmigo(context, getAppUUID(context), amigo.getAmigoCazadorId(), contactoEmergencia, new RespuestaGenericaCallback() {
            @Override
            public void onRespuesta(MensajeGenericoRespuesta respuesta) {
                // Only status 0 counts as accepted; a null answer or any other status is turned
                // into an error and handled by onError below.
                if (respuesta != null && respuesta.getStatus() == 0) {
                    List<AmigoCazador> amigos = dataManager.recuperarAmigosCazador(context);
                    // Every stored friend with the same id gets the new flag, and then the whole
                    // list is written back at once.
                    for (AmigoCazador stored : amigos) {
                        if (stored.getAmigoCazadorId() == amigo.getAmigoCazadorId()) {
                            stored.setContactoEmergencia(contactoEmergencia);
                        }
                    }
                    dataManager.persistirAmigoCazador(context, amigos);
                    Toasty.success(context, contactoEmergencia ? R.string.ok_amigo_activar_contacto_emergencia_toast : R.string.ok_amigo_desactivar_contacto_emergencia_toast, Toast.LENGTH_LONG).show();
                } else {
                    onError(new Exception("Contacto de emergencia no actualizado"));
                }
            }

            @Override
            public void onError(Exception exception) {
                FirebaseCrashlytics.getInstance().recordException(exception);
                // Undoes the change on the object the caller passed in; the stored friends were
                // never changed on this path, so there is nothing else to undo.
                amigo.setContactoEmergencia(!contactoEmergencia);
                Toasty.error(context, contactoEmergencia ? R.string.error_amigo_activar_contacto_emergencia_toast : R.string.error_amigo_desactivar_contacto_emergencia_toast, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Fetches the hunter's notifications and keeps them in the store (NotificacionesActivity reads them from there). */
    public void getListaNotificaciones(long cazadorId, final Context context, final NotificacionesCallback callback) {
        apiManager.getNotificationes(context, cazadorId, new NotificacionesCallback() {
            @Override
            public void onNotificacionesRecibidas(List<NotificacionJSON> notificaciones) {
                // Written to the store before the caller is told, so a screen opened from the
                // callback already finds the new list.
                dataManager.persistirNotificacionesCazador(context, notificaciones);
                callback.onNotificacionesRecibidas(notificaciones);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    // ---- Server calls ----

    public void getPreferenciasCazador(Context context, long cazadorId, PreferenciasCallback callback) {
        apiManager.getPreferenciasCazador(context, cazadorId, callback);
    }

    public void getDatosPerfilCazador(Context context, long cazadorId, DatosPerfilCazadorCallback callback) {
        apiManager.getDatosPerfilCazador(context, cazadorId, callback);
    }

    public void downloadUserImage(Context context, long cazadorId, FicheroDocumentacionCallback callback) {
        apiManager.downloadUserImage(context, cazadorId, callback);
    }

    public void getObservacionesPasadasByCoto(Context context, long cazadorId, Coto coto, ObservacionesPasadasCallback callback) {
        apiManager.getObservacionesPasadasByCoto(context, cazadorId, coto.getCotoId(), callback);
    }

    public void getLastVersion(Context context, LastVersionCallback callback) {
        apiManager.getLastVersion(context, callback);
    }

    /** Fetches the ads and keeps them in the store (PromocionesActivity and AnuncioUtil.setAnuncio read them from there). */
    public void getAnuncios(final Context context, long cazadorId, boolean reducirTiempoConexion, final AnunciosCallback callback) {
        // An empty list is passed in as the starting ad list, and the reduced-timeout flag goes
        // through unchanged.
        apiManager.getAnuncios(context, cazadorId, new ArrayList<AnuncioJSON>(), reducirTiempoConexion, new AnunciosCallback() {
            @Override
            public void onAnunciosRecibidos(List<AnuncioJSON> anuncios) {
                // Stored before forwarding, so readers of the store see the same ads the caller
                // receives.
                dataManager.persistirAnuncio(context, anuncios);
                callback.onAnunciosRecibidos(anuncios);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void getEstadisticasInicio(Context context, long userId, long cazadorId, EstadisticasCallback callback) {
        // Zeros for both dates and the mode id ask for the whole history across every mode, as the
        // overload below describes.
        getEstadisticasInicio(context, userId, cazadorId, 0, 0, 0, callback);
    }

    /** The statistics of a period (from/to in ms, 0 leaves that side open) and a hunting mode (its id, 0 for every mode). */
    public void getEstadisticasInicio(Context context, long userId, long cazadorId, long fechaDesde, long fechaHasta, long modalidadId, EstadisticasCallback callback) {
        // The two false flags passed to APIManager are fixed by this method; callers cannot change
        // them.
        apiManager.getEstadisticas(context, userId, cazadorId, false, false, fechaDesde, fechaHasta, modalidadId, callback);
    }

    public void getEspeciesCazadasPorCazar(Context context, long userId, long cazadorId, long paisId, EspeciesCazadasPorCazarCallback callback) {
        apiManager.getEspeciesCazadasPorCazar(context, userId, cazadorId, paisId, false, false, 0, 0, 0, new EspeciesCazadasPorCazarCallback() {
            @Override
            public void onEspeciesCazadasPorCazarRecibidas(com.weldarel.dianary.Managers.JSONModels.responses.EspeciesCazadasPorCazarResponse response) {
                // Only a response carrying the list is stored; the caller still receives the
                // response, null included.
                if (response != null && response.getEspeciesCazadasPorCazar() != null) {
                    dataManager.persistirEspeciesCazadasPorCazar(context, response.getEspeciesCazadasPorCazar());
                }
                callback.onEspeciesCazadasPorCazarRecibidas(response);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void getListaSubespeciesCinegeticas(Context context, long cazadorId, long paisId, SubespecieCinegeticaCallback callback) {
        // APIManager takes the country id before the hunter id.
        apiManager.getListaSubespeciesCinegetica(context, paisId, cazadorId, callback);
    }

    public void getEmpresas(long cazadorId, boolean isSync, Context context, EmpresasCallback callback) {
        apiManager.getListaEmpresas(context, cazadorId, isSync, callback);
    }

    public void getAccountCazador(Context context, long cazadorId, CuentaCazadorCallback callback) {
        apiManager.getAccount(context, cazadorId, callback);
    }

    public void syncAccountCazador(Context context, long cazadorId, CuentaCazadorCallback callback) {
        apiManager.syncAccount(context, cazadorId, callback);
    }

    public void getCuidadosAnimales(Context context, long cazadorId, long animalId, CuidadoAnimalCallback callback) {
        apiManager.getListaCuidadosAnimal(context, cazadorId, animalId, callback);
    }

    public void getDetalleDocumento(Context context, long cazadorId, long documentacionId, String tipoDocumento, DetalleDocumentoCallback callback) {
        apiManager.getDetalleDocumentacion(context, cazadorId, documentacionId, tipoDocumento, callback);
    }

    public void getListaMantenimientoArmas(Context context, long cazadorId, Arma arma, MantenimientoArmasCallback callback) {
        // arma must not be null, since only its id is read and sent.
        apiManager.getListaMantenimientoArmas(context, cazadorId, arma.getArmaId(), callback);
    }

    public void getListaMantenimientoEquipamiento(Context context, long cazadorId, Equipamiento equipamiento, MantenimientoEquipamientosCallback callback) {
        // equipamiento must not be null; only its id is sent.
        apiManager.getListaMantenimientoEquipamiento(context, cazadorId, equipamiento.getEquipamientoId(), callback);
    }

    public void getDocumentacionAnimal(Context context, long cazadorId, Animal animal, DocumentacionCallback callback) {
        // animal must not be null; only its id is sent.
        apiManager.getDocumentacionAnimal(context, cazadorId, animal.getAnimalId(), callback);
    }

    public void getCaceriasPasadasByAmigo(Context context, long cazadorId, AmigoCazador amigo, CaceriasPasadasCallback callback) {
        // APIManager takes the friend id before the hunter id.
        apiManager.getCaceriasPasadasByAmigo(context, amigo.getAmigoId(), cazadorId, callback);
    }

    public void getCaceriasPasadasByGrupo(Context context, long cazadorId, GrupoCazador grupo, CaceriasPasadasCallback callback) {
        // The group id goes before the hunter id, as for friends.
        apiManager.getCaceriasPasadasByGrupo(context, grupo.getGrupoId(), cazadorId, callback);
    }

    public void getCaceriasPasadasByPermiso(Context context, PerfilCazador perfilCazador, Permiso permiso, CaceriasPasadasCallback callback) {
        // Both permiso and perfilCazador must be non-null; the permit id and the profile's hunter
        // id are what is sent.
        apiManager.getCaceriasPasadasByPermiso(context, permiso.getPermisoId(), perfilCazador.getCazadorId(), callback);
    }

    public void getObservacionesPasadasByAmigo(Context context, long cazadorId, AmigoCazador amigo, ObservacionesPasadasCallback callback) {
        // Here the hunter id stays first and the friend id second, unlike the hunts by friend.
        apiManager.getObservacionesPasadasByAmigo(context, cazadorId, amigo.getAmigoId(), callback);
    }

    public void getObservacionesPasadasByGrupo(Context context, long cazadorId, GrupoCazador grupo, ObservacionesPasadasCallback callback) {
        apiManager.getObservacionesPasadasByGrupo(context, cazadorId, grupo.getGrupoId(), callback);
    }

    public void getOtrosEventosPasadosByAmigo(Context context, long cazadorId, AmigoCazador amigo, OtrosEventosPasadosCallback callback) {
        apiManager.getOtrosEventosPasadosByAmigo(context, cazadorId, amigo.getAmigoId(), callback);
    }

    public void getOtrosEventosPasadosByGrupo(Context context, long cazadorId, GrupoCazador grupo, OtrosEventosPasadosCallback callback) {
        apiManager.getOtrosEventosPasadosByGrupo(context, cazadorId, grupo.getGrupoId(), callback);
    }

    public void editPreferenciasCazador(Context context, long cazadorId, List<PreferenciasCazador> preferencias, RespuestaGenericaCallback callback) {
        try {
            // Serialized without an explicit type, unlike the preparation lists; a JSONException
            // goes to callback.onError and no request is made.
            apiManager.editPreferenciasCazador(context, cazadorId, new JSONArray(APIManager.getJSONRequest().toJson(preferencias)), callback);
        } catch (JSONException e) {
            callback.onError(e);
        }
    }

    public void getListaGrupos(long userId, boolean isSync, Context context, GruposCallback callback) {
        apiManager.getListaGrupos(context, userId, isSync, callback);
    }

    public void downloadDocumentacion(Context context, long entryId, long userId, boolean peticionAPerfilCompleto, FicheroDocumentacionCallback callback) {
        apiManager.downloadDocumentacion(context, entryId, userId, peticionAPerfilCompleto, callback);
    }

    public void getDetalleTrofeo(Context ctx, long trofCfauId, long trofExpdnCazId, DetalleTrofeoCallback callback) {
        apiManager.getDetalleTrofeo(ctx, trofCfauId, trofExpdnCazId, callback);
    }

    public void getDetalleCaceriaFutura(Context context, long grupoId, long id, DetalleEventoFuturoCallback callback) {
        apiManager.getDetalleCaceriaFutura(context, grupoId, id, callback);
    }

    public void getDetalleOtroEventoFuturo(Context ctx, long lejosPaisId, long lejosEvnoPlaniId, DetalleEventoFuturoCallback callback) {
        apiManager.getDetalleOtroEventoFuturo(ctx, lejosPaisId, lejosEvnoPlaniId, callback);
    }

    public void getListaAmigos(long cazadorID, boolean recargar, Context context, AmigosCallback callback) {
        apiManager.getListaAmigos(context, cazadorID, recargar, callback);
    }

    public void getListaCompartirCazadores(long cazadorID, Context context, CompartirCazadoresCallback callback) {
        apiManager.getListaCompartirCazadores(context, cazadorID, callback);
    }

    public void changeSharePosition(Context context, long userId, boolean sharePosition, RespuestaGenericaCallback respuestaGenericaCallback) {
        apiManager.changeSharePosition(context, userId, sharePosition, respuestaGenericaCallback);
    }

    public void downloadMultimedia(Context context, long imagenID, long fileId, FicheroDocumentacionCallback callback) {
        apiManager.downloadMultimedia(context, imagenID, fileId, callback);
    }

    public void getDetalleObservacionFutura(Context context, long grupoId, long id, DetalleEventoFuturoCallback callback) {
        apiManager.getDetalleObservacionFutura(context, grupoId, id, callback);
    }

    public void blockAmigo(Context context, long cazadorId, long cazadorLogueadoId, boolean bloquear, RespuestaGenericaCallback respuestaGenericaCallback) {
        apiManager.blockAmigo(context, cazadorId, cazadorLogueadoId, bloquear, respuestaGenericaCallback);
    }

    public void getDetalleArma(Context context, long grupoId, long id, DetalleArmaCallback callback) {
        apiManager.getDetalleArma(context, grupoId, id, callback);
    }

    public void getDetalleCaceriaPasada(Context context, long grupoId, long id, DetalleEventoPasadoCallback callback) {
        apiManager.getDetalleCaceriaPasada(context, grupoId, id, callback);
    }

    public void getDetalleObservacionPasada(Context ctx, long lejAnimlCfauId, long lejAnimlExpdnCazId, DetalleEventoPasadoCallback callback) {
        apiManager.getDetalleObservacionPasada(ctx, lejAnimlCfauId, lejAnimlExpdnCazId, callback);
    }

    public void getDetalleOtroEventoPasado(Context ctx, long lejosPaisId, long lejOvnoPasaId, DetalleEventoPasadoCallback callback) {
        apiManager.getDetalleOtroEventoPasado(ctx, lejosPaisId, lejOvnoPasaId, callback);
    }

    public void getEnfermedadesAnimal(Context ctx, long sippan, long docuMunicipio, EnfermedadAnimalCallback callback) {
        apiManager.getEnfermedadesAnimal(ctx, sippan, docuMunicipio, callback);
    }

    public void getListaEmisoresOrganizadores(Context context, long cazadorID, long cotoID, EmisorOrganizadorCallback callback) {
        apiManager.getListaEmisoresOrganizadores(context, cazadorID, cotoID, callback);
    }

    /** Fetches the hunter's trophies and keeps them in the store (TrofeosListActivity lists them from there). */
    public void getListaTrofeos(long userId, boolean isSync, Context context, TrofeosCallback callback) {
        apiManager.getListaTrofeos(context, userId, isSync, new TrofeosCallback() {
            @Override
            public void onTrofeosRecibidos(List<Trofeo> trofeos) {
                // Stored before forwarding, so the list screen reading the store matches what the
                // caller received.
                dataManager.persistirTrofeoCazador(context, trofeos);
                callback.onTrofeosRecibidos(trofeos);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void getListasPreparativas(Context context, long userId, long companyId, long subespecieCinegeticaId, long mostrarCompras, ListasPreparativasCallback callback) {
        apiManager.getListasPreparativas(context, userId, companyId, subespecieCinegeticaId, mostrarCompras, callback);
    }

    public void getWeatherForecast(Context context, long companyId, long groupId, double latitude, double longitude, String date, long days, WeatherSolunarCallback callback) {
        apiManager.getWeatherForecast(context, companyId, groupId, latitude, longitude, date, days, callback);
    }

    public void changePublicProfile(Context context, long userId, boolean publicProfile, RespuestaGenericaCallback respuestaGenericaCallback) {
        apiManager.changePublicProfile(context, userId, publicProfile, respuestaGenericaCallback);
    }

    public void deleteGrupo(Context context, long grupoId, long empresaId, long presupuesto, RespuestaGenericaCallback callback) {
        apiManager.deleteGrupo(context, grupoId, empresaId, presupuesto, callback);
    }

    public void getDetalleAmigo(Context context, long grupoId, long amigoId, DetalleAmigoCazadorCallback callback) {
        apiManager.getDetalleAmigo(context, grupoId, amigoId, callback);
    }

    public void getDetalleAnimal(Context context, long grupoId, long id, DetalleAnimalCallback callback) {
        apiManager.getDetalleAnimal(context, grupoId, id, callback);
    }

    public void getDetalleCoto(Context context, long grupoId, long id, DetalleCotoCallback callback) {
        apiManager.getDetalleCoto(context, grupoId, id, callback);
    }

    /** The report is stored for the analytics tab and DondeHeCazadoActivity, which read it from DataManager. */
    public void getDondeHeCazado(Context ctx, long cotoExpdnCazId, long cotoSippan, long cotoMuni, DondeHeCazadoCallback callback) {
        apiManager.getDondeHeCazado(ctx, cotoExpdnCazId, cotoSippan, cotoMuni, new DondeHeCazadoCallback() {
            @Override
            public void onDondeHeCazadoRecibido(com.weldarel.dianary.Managers.JSONModels.responses.DondeHeCazadoResponse response) {
                // Stored only when the response carries the report; otherwise the previously
                // stored report stays as it was.
                if (response != null && response.getDondeHeCazado() != null) {
                    dataManager.persistirDondeHeCazado(ctx, response.getDondeHeCazado());
                }
                callback.onDondeHeCazadoRecibido(response);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /** Fetches the hunter's planned events and keeps them in the store (the home lists them from there). */
    public void getEventosFuturos(Context ctx, long fapExpdnCazId, long fapSippan, EventosFuturosCallback callback) {
        apiManager.getEventosFuturos(ctx, fapExpdnCazId, fapSippan, new EventosFuturosCallback() {
            @Override
            public void onEventosFuturosRecibidos(List<EventoFuturo> eventosFuturos) {
                // Written to the store before the caller sees the events, so the home list read
                // afterwards includes them.
                dataManager.persistirEventosFuturos(ctx, eventosFuturos);
                callback.onEventosFuturosRecibidos(eventosFuturos);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /** Fetches the hunter's animals and keeps them in the store (AnimalesActivity opened without a list, and the event screens, read them from there). */
    public void getListaAnimales(long cazadorID, boolean recargar, Context context, AnimalesCallback callback) {
        apiManager.getListaAnimales(context, cazadorID, recargar, new AnimalesCallback() {
            @Override
            public void onAnimalesRecibidos(List<Animal> animales) {
                // Stored before forwarding, like the other list fetches.
                dataManager.persistirAnimalCazador(context, animales);
                callback.onAnimalesRecibidos(animales);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void getListaCompartirCazadoresGrupoCodigo(long cazadorID, Context context, CompartirCazadoresGrupoCodigoListCallback callback) {
        apiManager.getListaCompartirCazadoresGrupoCodigo(context, cazadorID, callback);
    }

    /** Fetches the hunter's equipment and keeps it in the store (EquipamientosActivity opened without a list, and the event screens, read it from there). */
    public void getListaEquipamientos(long userId, boolean isSync, Context context, EquipamientoCallback callback) {
        apiManager.getListaEquipamientos(context, userId, isSync, new EquipamientoCallback() {
            @Override
            public void onEquipamientosRecibidos(List<Equipamiento> equipamientos) {
                // Stored before forwarding, so a screen opened without a list finds the fresh
                // equipment.
                dataManager.persistirEquipamientoCazador(context, equipamientos);
                callback.onEquipamientosRecibidos(equipamientos);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /** Fetches the hunter's ammunition and keeps it in the store (MunicionesActivity lists it from there). */
    public void getListaMuniciones(long userId, boolean isSync, Context context, MunicionCallback callback) {
        apiManager.getListaMuniciones(context, userId, isSync, new MunicionCallback() {
            @Override
            public void onMunicionRecibida(List<Municion> municiones) {
                // Only the ammunition list is stored; the movements below pass straight to the
                // caller without touching the store.
                dataManager.persistirMunicionCazador(context, municiones);
                callback.onMunicionRecibida(municiones);
            }

            @Override
            public void onMovimientosMunicionRecibida(List<MunicionMovimiento> movimientos) {
                callback.onMovimientosMunicionRecibida(movimientos);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void getPermisosActivos(long userId, boolean showMessage, Context context, PermisosActivosCallback callback) {
        apiManager.getPermisosActivos(context, userId, showMessage, callback);
    }

    public void getPlanesDianary(Context context, long userId, PlanesDianaryCallback callback) {
        apiManager.getPlanesDianary(context, userId, callback);
    }

    /** Fetches the game species of the countries asked for and keeps each country's list in the store (the results forms read them). */
    public void getSubespeciesCinegeticasMap(Context context, long paisId, long cazadorId, JSONArray listaIdsSubespecies, SubespeciesCinegeticasCallback callback) {
        apiManager.getSubespeciesCinegeticasMap(context, paisId, cazadorId, listaIdsSubespecies, new SubespeciesCinegeticasCallback() {
            @Override
            public void onSubespeciesCinegeticasRecibidas(List<MapSubespecieCinegetica> subespeciesCinegeticas) {
                // Each country's list in the answer is written to the store before the caller is
                // told.
                dataManager.persistirSubespeciesCinegeticas(context, subespeciesCinegeticas);
                callback.onSubespeciesCinegeticasRecibidas(subespeciesCinegeticas);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Unlike updateContactoEmergenciaAmigo, this takes both ids explicitly and leaves the stored
     * friends, the toasts and any undo to the caller.
     */
    public void activarContactoEmergenciaAmigo(Context context, long amigoCazadorId, long contactoEmergenciaId, boolean active, RespuestaGenericaCallback callback) {
        apiManager.activarContactoEmergenciaAmigo(context, amigoCazadorId, contactoEmergenciaId, active, callback);
    }

    public void deleteAmigo(Context context, long userId, long usuarioASeguirId, boolean seguidor, RespuestaGenericaCallback callback) {
        apiManager.deleteAmigo(context, userId, usuarioASeguirId, seguidor, callback);
    }

    public void downloadCuadernoCazaMenorReclamo(Context context, long cuadernoCazaID, long userId, FicheroDocumentacionCallback callback) {
        apiManager.downloadCuadernoCazaMenorReclamo(context, cuadernoCazaID, userId, callback);
    }

    public void downloadCuadernoObservacion(Context context, long cuadernoCazaID, long userId, FicheroDocumentacionCallback callback) {
        apiManager.downloadCuadernoObservacion(context, cuadernoCazaID, userId, callback);
    }

    public void downloadCuadernoOjeo(Context context, long cuadernoCazaID, long userId, FicheroDocumentacionCallback callback) {
        apiManager.downloadCuadernoOjeo(context, cuadernoCazaID, userId, callback);
    }

    public void favoritoCoto(Context context, long userId, long cotoId, boolean isFavorite, RespuestaGenericaCallback callback) {
        apiManager.favoritoCoto(context, userId, cotoId, isFavorite, callback);
    }

    /** Fetches the hunter's past hunts and keeps them in the store (CaceriasListActivity finds a push's hunt there). */
    public void getCaceriasPasadas(long grupoId, boolean reducirTiempoConexion, Context context, CaceriasPasadasCallback callback) {
        apiManager.getCaceriasPasadas(context, grupoId, reducirTiempoConexion, new CaceriasPasadasCallback() {
            @Override
            public void onCaceriasPasadas(List<CaceriaPasada> cacerias) {
                // Stored before forwarding, so a hunt named in a push can be found in the store
                // afterwards.
                dataManager.persistirCaceriasPasadasCazador(context, cacerias);
                callback.onCaceriasPasadas(cacerias);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void getDetalleGrupo(Context context, long grupoId, long amigoId, DetalleGrupoCazadorCallback callback) {
        apiManager.getDetalleGrupo(context, grupoId, amigoId, callback);
    }

    public void getDocumentacion(long docuExpdnCazId, boolean fromUnlock, Context ctx, DocumentacionCallback callback) {
        apiManager.getDocumentacion(ctx, docuExpdnCazId, fromUnlock, callback);
    }

    /** Fetches the hunter's weapons and keeps them in the store (ArmasActivity lists them from there). */
    public void getListaArmas(long cazadorID, boolean recargar, Context context, ArmasCallback callback) {
        apiManager.getListaArmas(context, cazadorID, recargar, new ArmasCallback() {
            @Override
            public void onArmasRecibidas(List<Arma> armas) {
                // Stored before forwarding; the weapon list screen reads this stored copy.
                dataManager.persistirArmaCazador(context, armas);
                callback.onArmasRecibidas(armas);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void getListaCotos(long cazadorID, boolean recargar, Context context, CotosCallback callback) {
        // Not stored here, unlike the weapons fetched just above.
        apiManager.getListaCotos(context, cazadorID, recargar, callback);
    }

    public void getListaInvitacionesCazador(long cazadorId, Context context, SolicitudesCallback callback) {
        apiManager.getListaInvitacionesCazador(context, cazadorId, callback);
    }

    /** Fetches the hunter's past sightings and keeps them in the store (ObservacionesPasadasActivity lists them from there). */
    public void getObservacionesPasadas(long longUserId, boolean reintentar, Context context, ObservacionesPasadasCallback callback) {
        apiManager.getObservacionesPasadas(context, longUserId, reintentar, new ObservacionesPasadasCallback() {
            @Override
            public void onObservacionesPasadas(List<ObservacionPasada> observaciones) {
                // Stored before forwarding, for the past sightings list screen.
                dataManager.persistirObservacionesPasadasCazador(context, observaciones);
                callback.onObservacionesPasadas(observaciones);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /** Fetches the hunter's past other events and keeps them in the store (OtrosEventosPasadosActivity opened without a list reads them from there). */
    public void getOtrosEventosPasados(long userId, boolean showMessage, Context context, OtrosEventosPasadosCallback callback) {
        apiManager.getOtrosEventosPasados(context, userId, showMessage, new OtrosEventosPasadosCallback() {
            @Override
            public void onOtrosEventosPasados(List<OtroEventoPasado> otrosEventos) {
                // Stored before forwarding, for screens opened without a list of their own.
                dataManager.persistirOtrosEventosPasadosCazador(context, otrosEventos);
                callback.onOtrosEventosPasados(otrosEventos);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void getPlantillaListasPreparativas(Context context, long userId, long companyId, long ownerCompanyId, ListasPreparativasCallback callback) {
        apiManager.getPlantillaListasPreparativas(context, userId, companyId, ownerCompanyId, callback);
    }

    public void getWeatherCurrentlyAndForecasts(Context context, long companyId, long groupId, double latitude, double longitude, String date, WeatherSolunarCallback callback) {
        apiManager.getWeatherCurrentlyAndForecasts(context, companyId, groupId, latitude, longitude, date, callback);
    }

    public void regenerateLastPositionCode(Context context, long groupId, LastPositionCodeCallback callback) {
        apiManager.regenerateLastPositionCode(context, groupId, callback);
    }

    public void addToken(Context context, long cazadorId, boolean active, boolean push, String token, String name, int platform, String deviceId, int channelId, String timezone, boolean test, RespuestaGenericaCallback callback) {
        apiManager.addToken(context, cazadorId, active, push, token, name, platform, deviceId, channelId, timezone, test, callback);
    }

    public void buyMemoria(Context context, long cazadorId, MemoriaJSON memoriaJSON, MemoriaJSONCallback memoriaJSONCallback) {
        // The memory purchase goes through as given; no local copy is kept here.
        apiManager.buyMemoria(context, cazadorId, memoriaJSON, memoriaJSONCallback);
    }

    public void deleteCaceriaPasada(Context context, long idGroup, long idCaceriaPasada, RespuestaGenericaCallback callback) {
        apiManager.deleteCaceriaPasada(context, idGroup, idCaceriaPasada, callback);
    }

    public void deleteDocumentacion(Context context, long idDocumentacion, long idDocumento, String userEmail, RespuestaGenericaCallback callback) {
        apiManager.deleteDocumentacion(context, idDocumentacion, idDocumento, userEmail, callback);
    }

    public void deleteEmpresa(Context context, long idGroup, long userId, long idAssured_user, long idAssured_type, long idAssured, long idAssured_province, RespuestaGenericaCallback callback) {
        apiManager.deleteEmpresa(context, idGroup, userId, idAssured_user, idAssured_type, idAssured, idAssured_province, callback);
    }

    public void deleteGasto(Context context, long empresaId, long presupuesto, RespuestaGenericaCallback callback) {
        apiManager.deleteGasto(context, empresaId, presupuesto, callback);
    }

    public void deleteMancha(Context context, long servicioId, long manchaId, RespuestaGenericaCallback callback) {
        apiManager.deleteMancha(context, servicioId, manchaId, callback);
    }

    public void deleteMunicion(Context context, long empresaId, long perfilId, RespuestaGenericaCallback callback) {
        apiManager.deleteMunicion(context, empresaId, perfilId, callback);
    }

    public void deleteObservacionPasada(Context context, long grupoId, long observacionId, RespuestaGenericaCallback callback) {
        apiManager.deleteObservacionPasada(context, grupoId, observacionId, callback);
    }

    public void deleteOtroEventoPasado(Context context, long grupoId, long eventoId, RespuestaGenericaCallback callback) {
        apiManager.deleteOtroEventoPasado(context, grupoId, eventoId, callback);
    }

    public void deletePermiso(Context context, long empresaId, long permisoId, RespuestaGenericaCallback callback) {
        apiManager.deletePermiso(context, empresaId, permisoId, callback);
    }

    public void deletePresupuesto(Context context, long empresaId, long presupuestoId, RespuestaGenericaCallback callback) {
        apiManager.deletePresupuesto(context, empresaId, presupuestoId, callback);
    }

    public void deleteToken(Context context, long idUser, long userID, String token, RespuestaGenericaCallback callback) {
        apiManager.deleteToken(context, idUser, userID, token, callback);
    }

    public void deleteTrofeo(Context context, long usuario, long trofeo, RespuestaGenericaCallback callback) {
        apiManager.deleteTrofeo(context, usuario, trofeo, callback);
    }

    public void favoritaEmpresa(Context context, long userId, long groupId, long companyId, long therdPartyId, long empresaId, long empresaClassPK, boolean favoritaEmpresa, RespuestaGenericaCallback callback) {
        apiManager.favoritaEmpresa(context, userId, groupId, companyId, therdPartyId, empresaId, empresaClassPK, favoritaEmpresa, callback);
    }

    public void getDesafios(Context context, long grupoId, long amigoId, DesafiosCallback callback) {
        apiManager.getDesafios(context, grupoId, amigoId, new DesafiosCallback() {
            @Override
            public void onDesafiosRecibidos(com.weldarel.dianary.Managers.JSONModels.responses.DesafiosResponse response) {
                // Only a response carrying the challenges is stored; the caller gets the response
                // either way, null included.
                if (response != null && response.getDesafios() != null) {
                    dataManager.persistirDesafios(context, response.getDesafios());
                }
                callback.onDesafiosRecibidos(response);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void getGastosByCategoria(Context contexto, long menuID, long cazadorID, GastoJSONCallback callback) {
        apiManager.getGastosByCategoria(contexto, menuID, cazadorID, callback);
    }

    public void getInvitaciones(Context context, long cazadorID, InvitacionesCallback callback) {
        apiManager.getInvitaciones(context, cazadorID, callback);
    }

    public void getListaEquipamientosByArmaId(Context context, long userId, long armaId, EquipamientoCallback callback) {
        apiManager.getListaEquipamientosByArmaId(context, userId, armaId, callback);
    }

    public void getMemorias(Context context, long idCaceria, MemoriasCallback callback) {
        apiManager.getMemorias(context, idCaceria, callback);
    }

    public void getParticipantesGrupo(long userId, long grupoId, Context context, ParticipantesGrupoCallback callback) {
        apiManager.getParticipantesGrupo(context, userId, grupoId, callback);
    }

    public void getRetosPersonales(Context context, long cazadorId, long retoId, RetosPersonalesCallback callback) {
        apiManager.getRetosPersonales(context, cazadorId, retoId, callback);
    }

    public void manageAllMarcadores(Context context, long cazadorId, long intercambioCazadorId, long cotoId, boolean inicio, boolean datosPersonales, boolean conexion, boolean galeria, boolean apariencia, boolean compartirCazadores, boolean coloresMarcadores, boolean permisosComunicacion, RespuestaGenericaCallback callback) {
        apiManager.manageAllMarcadores(context, cazadorId, intercambioCazadorId, cotoId, inicio, datosPersonales, conexion, galeria, apariencia, compartirCazadores, coloresMarcadores, permisosComunicacion, callback);
    }

    public void setAdminGrupo(Context ctx, long cazadorId, long grupoId, long cuentaCazadorDiana, boolean adminGrupo, RespuestaGenericaCallback callback) {
        apiManager.setAdminGrupo(ctx, cazadorId, grupoId, cuentaCazadorDiana, adminGrupo, callback);
    }

    public void validarCoto(Context ctx, long cazadorId, long grupoId, RespuestaGenericaCallback callback) {
        apiManager.validarCoto(ctx, cazadorId, grupoId, callback);
    }

    public void validarEmpresa(Context ctx, long cuentaCazadorDiana, long empresaId, long invitacionCazadorId, long eventoEnCursoId, long usuarioAdministradorId, long cotoId, RespuestaGenericaCallback callback) {
        // Every argument is passed to APIManager in the same order, and the answer goes to the
        // caller's callback without any local storage.
        apiManager.validarEmpresa(ctx, cuentaCazadorDiana, empresaId, invitacionCazadorId, eventoEnCursoId, usuarioAdministradorId, cotoId, callback);
    }
}
