/*
 * Runs one map screen whose mode comes from boolean launch extras, kept in static flags that
 * helper runnables and listeners in other classes read through the static accessors at the end.
 * onCreate reads the extras, loads the draw settings for the mode, binds buttons to mode-specific
 * listeners and registers a receiver for the recording services' broadcasts. onMapReady wires
 * taps, marker taps and long presses, then draws and starts the location lookup. onResume starts
 * or continues the mode's recording or drawing state, the compass and a 30-second redraw tick that
 * onPause stops. Every redraw clears the map and rebuilds boundary, area, heat map, route and
 * markers from the local database helpers. Ending an event stops its service and queues a server
 * sync; ending a boundary or area returns its points as JSON through setResult.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Activity.ARCore.sensor.CompassAssistant;
import com.weldarel.dianary.Activity.CaceriaResultsPreActivity;
import com.weldarel.dianary.Activity.ContadoresActivity;
import com.weldarel.dianary.Activity.Dialogs.ChangeCotoManchaDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.InfoMapsDialog;
import com.weldarel.dianary.Activity.Dialogs.MarkerInfoDialog;
import com.weldarel.dianary.Activity.EditMarcadorAntiguoActivity;
import com.weldarel.dianary.Activity.EditMarkerActivity;
import com.weldarel.dianary.Activity.MapDrawSettingsActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.NewEventEmpezarEventoActivity;
import com.weldarel.dianary.Activity.ObservacionResultsPreActivity;
import com.weldarel.dianary.Activity.SOSActivity;
import com.weldarel.dianary.Activity.OtroEventoOnGoingActivity;
import com.weldarel.dianary.Activity.Utils.CustomCachingTileUtilProvider;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.MarkerAddedCallback;
import com.weldarel.dianary.Managers.DBHelpers.AreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.BoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentAreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentBoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarcadoresAntiguosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.OtherCazadorMarkersDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PositionsDbHelper;
import com.weldarel.dianary.Managers.DBModels.Area;
import com.weldarel.dianary.Managers.DBModels.Boundary;
import com.weldarel.dianary.Managers.DBModels.MapsDrawSettings;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DBModels.OtherCazadorMarker;
import com.weldarel.dianary.Managers.DBModels.Position;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.EventoEnCursoJSON;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CurrentArea;
import com.weldarel.dianary.Managers.Modelo.CurrentBoundary;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MapPoints;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutor;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.Managers.services.RecordingBoundaryService;
import com.weldarel.dianary.Managers.services.ServiceUtil;
import com.weldarel.dianary.Managers.util.DianaryFirebaseDatabaseUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.util.TutorialUtil;
import com.weldarel.dianary.Managers.workers.SyncOngoingEventOnServerWorker;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The map screen. Its mode comes from the launching extras: recording a hunt (ON_HUNTING,
 * ON_HUNTING_OJEO, ON_HUNTING_CAZA_MENOR_RECLAMO) or a sighting (ON_SIGHTING) through
 * EventInProgressService; recording (ON_RECORDING_BOUNDARY, RecordingBoundaryService) or drawing
 * (ON_DRAWING_BOUNDARY) a coto boundary, drawing a mancha area (ON_DRAWING_AREA); or only viewing a
 * coto (HUNTING_AREA), a mancha (MANCHA_AREA), a heat map (HEATMAP_AREA), the device location
 * (MAP_LOCATION) or a past event (PAST_HUNT, PAST_SIGHTING).
 * The helpers in their own files (the MapsActivity* classes and the listeners beside them) reach the screen
 * through the static accessors at the end.
 */
public class MapsActivity extends BaseFragmentActivity implements OnMapReadyCallback, CompassAssistant.CompassAssistantListener {

    /**
     * Extra keys shared with the callers and reused for the screens and services this activity
     * starts: the same COTO_ID key goes to both recording services, SOSActivity,
     * EditMarkerActivity, EditMarcadorAntiguoActivity and ARActivity.
     */
    public static final String COTO_ID = "COTOID";
    public static final String MANCHA_ID = "MANCHAID";
    public static final String COTO_NAME = "COTONAME";
    public static final String ESTABLECIMIENTO_ID = "ESTABLECIMIENTOID";
    public static final String MANCHA_NAME = "MANCHANAME";
    public static final String MANCHA_OWNER = "MANCHAOWNER";
    /**
     * A coto position of 0 on both axes counts as absent: onMapReady then skips the initial camera
     * move and lets the location lookup move the camera instead.
     */
    public static final String COTO_LATITUD = "COTOLATITUD";
    public static final String COTO_LONGITUD = "COTOLONGITUD";

    /**
     * Request codes for the two-stage permission flow in checkAndRequestLocationPermissions;
     * onRequestPermissionsResult reacts only to these two and passes every other code to the
     * superclass alone.
     */
    private static final int CODIGO_FOREGROUND_LOCATION = 111;
    private static final int CODIGO_BACKGROUND_LOCATION = 112;
    /**
     * callGetLastKnownLocation gives up once the retry it is handed reaches this value, closing
     * the location progress dialog without a position.
     */
    private static final int MAX_RETRIES_LOCATION = 10;
    /**
     * Period of the redraw tick scheduled in onResume; the first tick also waits this long, so
     * right after a resume only onResume's own reload redraws the map.
     */
    private static final long TICK_SECONDS = 30L;
    /**
     * Request code used by openMarker; onActivityResult returns at once for any other code.
     */
    private static final int EDIT_MARKER = 113;

    // The mode is static: the runnables in their own files ask for it without an instance.
    private static boolean ONHUNTING, ONHUNTINGOJEO, ONHUNTINGCAZAMENORRECLAMO, ONSIGHTING;
    /**
     * Drawing flags: while either is set, map taps store points, the undo button shows, markers
     * are drawn even with the marker setting off and the AR button is hidden.
     */
    private static boolean ONRECORDINGBOUNDARY, ONDRAWINGBOUNDARY, ONDRAWINGAREA;
    /**
     * View-only flags: onResume starts no service and stores no current-state row for them, and
     * setUI hides the finish button, offering at most a delete button.
     */
    private static boolean HUNTINGAREA, MANCHAAREA, HEATMAPAREA, MAPLOCATION, PASTHUNT, PASTSIGHTING;
    /**
     * Re-read from storage on every resume and cleared by removeSharedPresence; while non-null,
     * new markers get a real-time copy through buildMarkerTitle and the info dialog skips the
     * share confirmation.
     */
    private static CompartirCazadoresGrupoCodigo sharedSession;
    /**
     * The most recently created or resumed instance, used by handleActionsOnResume, which gets no
     * instance; onDestroy clears it only when it still points here, so a newer screen keeps its
     * reference.
     */
    private static MapsActivity current;

    /**
     * Refreshed in onCreate and again on every resume; where the hunter id is read, a null
     * perfilCazador2 falls back to id 0.
     */
    public Controlador controlador3;
    public PerfilCazador perfilCazador2;
    public DataManager dataManager;

    /**
     * Every id comes from a launch extra with 0 meaning none: cotoId 0 skips coto lookups, old
     * markers and other hunters, and manchaId 0 skips the area layer and selects the coto's
     * markers.
     */
    private long cotoId, manchaId, establecimientoId, caceriaId, observacionId, tipoCaceriaId, tipoObservacionId, tipoEventoId, paisId;
    private String cotoName, manchaName, nombreEvento;
    /**
     * startEvent is cleared by the first resume that reads it, so later resumes send RESUME rather
     * than PLAY to a running service; shownLoading becomes true when the countdown is skipped or
     * finished.
     */
    private boolean manchaOwner, startEvent, firstStart, eventNotSynced, cazaMayor, shownLoading;
    private double cotoLatitud, cotoLongitud;
    /**
     * Heat map date range, passed unchanged to the map points query; both default to 0 when the
     * extras are missing.
     */
    private long fechaDesde, fechaHasta;
    /**
     * Key under which draw settings are stored per hunter: 1 unless onCreate picks another before
     * loadDrawSettings runs, and also sent to MapDrawSettingsActivity and used for the old-marker
     * rules, so both screens work on the same settings.
     */
    private int drawSettingsInterfaceType = 1;

    /**
     * Null until onMapReady; every drawing method and forwardHideLastKnownLocationMessageSnackbar
     * return early while it is null, because the receiver, the tick and onResume can fire before
     * the map exists.
     */
    private GoogleMap map;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Updated from NEW_LOCATION broadcasts and by the location helpers through
     * setLastKnownLocation; read for the SOS screen, the final event position, blood tracking and
     * map orientation.
     */
    private Location lastKnownLocation;
    /**
     * Links each drawn map marker to the stored Marker or MarcadorAntiguo it shows, so a tap opens
     * the matching editor; cleared together with the map on each redraw.
     */
    private final Map<com.google.android.gms.maps.model.Marker, Object> markerItems = new HashMap<>();
    /**
     * Non-null only when the offline setting was on at onMapReady; redraw uses it as the sign to
     * add the tile overlay again after clearing the map.
     */
    private TileOverlay offlineTileOverlay;
    private MapsDrawSettings mapsDrawSettings;
    private CompassAssistant compassAssistant;
    private CustomAlertDialog calibrationCompassDialog;
    /**
     * Its trackedMarker is null while no animal is tracked, which makes the next tap of the
     * specific button start tracking instead of ending it.
     */
    private BloodMode bloodMode = new BloodMode();
    private ArMode arMode;
    /**
     * Created in onResume and shut down in onPause; a shut-down executor is replaced on the next
     * resume, so at most one tick runs per resumed screen.
     */
    private ScheduledExecutorService scheduler;

    /**
     * loadingDialog covers photo downloads of old markers and is closed when a linde or area is
     * returned; loadingLocationDialog covers the first location lookup in recording modes.
     */
    private ProgressDialog loadingDialog;
    private ProgressDialog loadingLocationDialog;
    /**
     * Built only in recording modes and not cancelable, so the user must choose continue or stop;
     * the service broadcasts and startEventRecording open and close it.
     */
    private CustomAlertDialog pauseDialog;
    private TextView txtSecondsLoading, txtMessageLoading, txtTitle;
    private View loadingLayer, mapLayer;
    private LinearLayout menuButtonsLayout;
    /**
     * Runs the start countdown over the map; onDestroy cancels it.
     */
    private LoadingCountDownTimer loadingCountDownTimer;

    /**
     * Singleton helpers fetched once in onCreate; the static getters at the end hand them to the
     * helper classes, several under two names.
     */
    private MarkersDbHelper markersDB;
    private AreaDbHelper areaDB;
    private BoundaryDbHelper boundaryDB;
    private CurrentAreaDbHelper currentAreaDB;
    private CurrentBoundaryDbHelper currentBoundaryDB;
    private MapPointsDbHelper mapPointsDB;
    private FileMobileTempDbHelper filesMobileDB;

    /**
     * The saving flags from the services open and close the pause dialog: it is up while the
     * service reports it isn't saving positions and closes when saving resumes.
     */
    private final BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.weldarel.dianary.NEW_LOCATION".equals(action)) {
                // A broadcast without a location extra changes nothing.
                Location location = intent.getParcelableExtra("location");
                if (location != null) {
                    lastKnownLocation = location;
                    // draw=true turns on the map's location layer; moveCamera=false keeps the
                    // user's current view.
                    forwardHideLastKnownLocationMessageSnackbar(MapsActivity.this, location, false, true);
                    // Reloads the stored track and adds it as another polyline over the current
                    // map.
                    drawRoute();
                }
            } else if ("com.weldarel.dianary.SET_SAVING_LOCATION_TRUE".equals(action)) {
                // The isFinishing checks keep a dialog from being shown or dismissed on a window
                // that is closing.
                if (pauseDialog != null && pauseDialog.isShowing() && !isFinishing()) pauseDialog.dismiss();
            } else if ("com.weldarel.dianary.SET_SAVING_LOCATION_FALSE".equals(action)) {
                if (pauseDialog != null && !pauseDialog.isShowing() && !isFinishing()) pauseDialog.show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Set before anything else so static helpers reached from this method already find this
        // instance.
        current = this;
        controlador3 = Controlador.getInstance();
        dataManager = controlador3.getDataManager();
        perfilCazador2 = dataManager.recuperarPerfilCazador(this);

        Intent intent = getIntent();
        // Each mode flag defaults to false; the if/else chains below test the flags in their own
        // fixed order, so if several are set the first true one in that chain wins.
        ONHUNTING = intent.getBooleanExtra("ON_HUNTING", false);
        ONHUNTINGOJEO = intent.getBooleanExtra("ON_HUNTING_OJEO", false);
        ONHUNTINGCAZAMENORRECLAMO = intent.getBooleanExtra("ON_HUNTING_CAZA_MENOR_RECLAMO", false);
        ONSIGHTING = intent.getBooleanExtra("ON_SIGHTING", false);
        ONRECORDINGBOUNDARY = intent.getBooleanExtra("ON_RECORDING_BOUNDARY", false);
        ONDRAWINGBOUNDARY = intent.getBooleanExtra("ON_DRAWING_BOUNDARY", false);
        ONDRAWINGAREA = intent.getBooleanExtra("ON_DRAWING_AREA", false);
        HUNTINGAREA = intent.getBooleanExtra("HUNTING_AREA", false);
        MANCHAAREA = intent.getBooleanExtra("MANCHA_AREA", false);
        HEATMAPAREA = intent.getBooleanExtra("HEATMAP_AREA", false);
        MAPLOCATION = intent.getBooleanExtra("MAP_LOCATION", false);
        PASTHUNT = intent.getBooleanExtra("PAST_HUNT", false);
        PASTSIGHTING = intent.getBooleanExtra("PAST_SIGHTING", false);
        startEvent = intent.getBooleanExtra("STARTEVENT", false);
        firstStart = intent.getBooleanExtra("FIRSTSTART", false);
        eventNotSynced = intent.getBooleanExtra("EVENTNOTSYNCED", false);
        cazaMayor = intent.getBooleanExtra("cazaMayor", false);
        // Missing numeric extras become 0, which the rest of the class reads as none.
        tipoEventoId = intent.getLongExtra("TIPOEVENTOID", 0);
        caceriaId = intent.getLongExtra("CACERIAID", 0);
        observacionId = intent.getLongExtra("OBSERVACIONID", 0);
        tipoCaceriaId = intent.getLongExtra("TIPOCACERIAID", 0);
        tipoObservacionId = intent.getLongExtra("TIPOOBSERVACIONID", 0);
        paisId = intent.getLongExtra("PAISID", 0);
        cotoId = intent.getLongExtra(COTO_ID, 0);
        manchaId = intent.getLongExtra(MANCHA_ID, 0);
        establecimientoId = intent.getLongExtra(ESTABLECIMIENTO_ID, 0);
        cotoName = intent.getStringExtra(COTO_NAME);
        manchaName = intent.getStringExtra(MANCHA_NAME);
        manchaOwner = intent.getBooleanExtra(MANCHA_OWNER, false);
        cotoLatitud = intent.getDoubleExtra(COTO_LATITUD, 0);
        cotoLongitud = intent.getDoubleExtra(COTO_LONGITUD, 0);
        fechaDesde = intent.getLongExtra("fecha_desde", 0);
        fechaHasta = intent.getLongExtra("fecha_hasta", 0);
        nombreEvento = intent.getStringExtra("nombreEvento");

        // Same interface types as ARActivity: 3 live hunt, 5 live sighting, 4 past hunt, 6 past
        // sighting, 1 for the coto, mancha and location maps.
        if (ONHUNTING || ONHUNTINGOJEO || ONHUNTINGCAZAMENORRECLAMO) drawSettingsInterfaceType = 3;
        else if (ONSIGHTING) drawSettingsInterfaceType = 5;
        else if (PASTHUNT) drawSettingsInterfaceType = 4;
        else if (PASTSIGHTING) drawSettingsInterfaceType = 6;
        // Needs drawSettingsInterfaceType chosen just above, since settings are stored per
        // interface type; onMapReady and redraw read mapsDrawSettings afterwards.
        loadDrawSettings();

        // Callers that pass only an id get the name and centre from the hunter's favourite cotos;
        // when the coto isn't there the centre stays 0,0.
        if (cotoName == null && cotoId != 0) {
            Coto coto = dataManager.recuperarCotoFavoritosCazador(this, cotoId);
            if (coto != null) {
                cotoName = coto.getNombre();
                cotoLatitud = coto.getCotoLatitud();
                cotoLongitud = coto.getCotoLongitud();
            } else {
                // A coto shared by code isn't among the hunter's: the hunt recorded on it holds its name.
                EventoFuturo eventoFuturo = dataManager.recuperarEventoFuturoMobile(this, 1L, tipoCaceriaId, caceriaId);
                // Only the name is taken from the event; the centre stays 0,0, so the camera
                // follows the device.
                if (eventoFuturo != null) cotoName = eventoFuturo.getLugar();
            }
        }

        // Fetched before setUI, whose undo and delete handlers use them.
        markersDB = MarkersDbHelper.getInstance(this);
        areaDB = AreaDbHelper.getInstance(this);
        boundaryDB = BoundaryDbHelper.getInstance(this);
        currentAreaDB = CurrentAreaDbHelper.getInstance(this);
        currentBoundaryDB = CurrentBoundaryDbHelper.getInstance(this);
        mapPointsDB = MapPointsDbHelper.getInstance(this);
        filesMobileDB = FileMobileTempDbHelper.getInstance(this);
        // Used by requestMarkerLocation and the location helpers to ask for single high-accuracy
        // positions.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Needs the ids, names and mode flags read above, because the title, buttons and listeners
        // are chosen from them.
        setUI();

        // onDestroy unregisters this receiver from the same manager; until then it works even
        // while the screen is paused.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weldarel.dianary.NEW_LOCATION");
        filter.addAction("com.weldarel.dianary.SET_SAVING_LOCATION_TRUE");
        filter.addAction("com.weldarel.dianary.SET_SAVING_LOCATION_FALSE");
        localBroadcastManager.registerReceiver(serviceReceiver, filter);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // onMapReady is called later on the main thread; until then map stays null.
        if (mapFragment != null) mapFragment.getMapAsync(this);

        // A first start of a live event shows the ten-second "good luck" countdown over the map.
        if (firstStart && isRecordingMode()) {
            // Only the loading layer is shown here; in the other branch the map layer shows at
            // once and the countdown counts as already shown.
            loadingLayer.setVisibility(View.VISIBLE);
            loadingCountDownTimer = new LoadingCountDownTimer(this);
            loadingCountDownTimer.start();
        } else {
            shownLoading = true;
            showMapLayer();
        }
    }

    /**
     * Recording modes run a service and get the pause dialog, the location progress dialog, the
     * background-location request and the live-only settings; boundary recording counts here but
     * not as hunting.
     */
    private boolean isRecordingMode() {
        return ONHUNTING || ONHUNTINGOJEO || ONHUNTINGCAZAMENORRECLAMO || ONSIGHTING || ONRECORDINGBOUNDARY;
    }

    /**
     * The three hunt variants share the blood-tracking button, StopHuntingClickListener, the same
     * pause text and settings type 3.
     */
    private boolean isHuntingMode() {
        return ONHUNTING || ONHUNTINGOJEO || ONHUNTINGCAZAMENORRECLAMO;
    }

    private void setUI() {
        loadingLayer = findViewById(R.id.ly_loading_map);
        mapLayer = findViewById(R.id.ly_map);
        txtSecondsLoading = findViewById(R.id.txt_seconds_loading);
        txtMessageLoading = findViewById(R.id.txt_message_loading);
        txtTitle = findViewById(R.id.txt_title_map);
        menuButtonsLayout = findViewById(R.id.ly_menu_buttons_map);

        // Title precedence: event name, then mancha name, then coto name, else an empty title.
        String title = manchaName != null ? manchaName : cotoName;
        if (nombreEvento != null) title = nombreEvento;
        txtTitle.setText(title != null ? title : "");
        // A tap on the title changes the coto or mancha shown, as ChangeCotoManchaDialog offers.
        txtTitle.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The coto is null when cotoId is 0 or the coto isn't among the favourites; the
                // dialog gets both ids either way.
                Coto coto = cotoId != 0 ? dataManager.recuperarCotoFavoritosCazador(MapsActivity.this, cotoId) : null;
                new ChangeCotoManchaDialog(MapsActivity.this, controlador3, dataManager, perfilCazador2, coto,
                        false, false, cotoId, manchaId).show();
            }
        });

        findViewById(R.id.fab_menu).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Toggles the menu; back press, map taps and several menu actions close it through
                // forwardCloseMenuButtonsMap.
                menuButtonsLayout.setVisibility(menuButtonsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(R.id.btn_menu_documentacion).setOnClickListener(new MapsActivityDocumentacionClickListener(this));
        findViewById(R.id.btn_menu_mensajes).setOnClickListener(new MapsActivityMensajesClickListener(this));
        findViewById(R.id.btn_menu_clima).setOnClickListener(new MapsActivityClimaClickListener(this));
        findViewById(R.id.btn_menu_contadores).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent i = new Intent(MapsActivity.this, ContadoresActivity.class);
                i.putExtra("CACERIAID", caceriaId);
                // REORDER_TO_FRONT brings an existing counter screen forward instead of stacking
                // another one.
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
                forwardCloseMenuButtonsMap(MapsActivity.this);
            }
        });
        findViewById(R.id.btn_menu_info).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                showInfoDialog();
                forwardCloseMenuButtonsMap(MapsActivity.this);
            }
        });

        findViewById(R.id.fab_config).setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent i = new Intent(MapsActivity.this, MapDrawSettingsActivity.class);
                // The settings screen gets the same type and enabled options as the AR screen;
                // onResume reloads the settings, so changes show when this screen returns.
                i.putExtra(MapDrawSettingsActivity.EXTRA_SETTINGS_TYPE, drawSettingsInterfaceType);
                putEnabledSettings(i);
                i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(i);
            }
        });

        // Binds the AR button; its visibility is set later by the refresh runnable posted from
        // onResume.
        arMode = new ArMode(findViewById(R.id.fab_ar_mode));

        View fabEspecifico = findViewById(R.id.fab_especifico_modalidad);
        if (isHuntingMode()) {
            // Blood tracking: a first tap marks where the animal was shot, a second one ends it.
            fabEspecifico.setVisibility(View.VISIBLE);
            fabEspecifico.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    toggleBloodMode();
                }
            });
        } else {
            fabEspecifico.setVisibility(View.GONE);
        }

        // The finish button is made visible first and hidden again only for view-only modes; its
        // listener follows the mode.
        Button finishButton = findViewById(R.id.finish_event_btn);
        Button undoButton = findViewById(R.id.btn_undo_point);
        Button deleteButton = findViewById(R.id.btn_delete_linde_area);
        finishButton.setVisibility(View.VISIBLE);
        // The undo button exists only for drawn shapes; recorded boundaries have none.
        undoButton.setVisibility(ONDRAWINGBOUNDARY || ONDRAWINGAREA ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(View.GONE);
        if (isHuntingMode()) {
            finishButton.setOnClickListener(new StopHuntingClickListener(this));
        } else if (ONSIGHTING) {
            finishButton.setOnClickListener(new StopSightingClickListener(this));
        } else if (ONRECORDINGBOUNDARY || ONDRAWINGBOUNDARY) {
            finishButton.setOnClickListener(new BoundaryFinishClickListener(this));
        } else if (ONDRAWINGAREA) {
            finishButton.setOnClickListener(new AreaFinishClickListener(this));
        } else {
            finishButton.setVisibility(View.GONE);
            // Viewing a coto or a mancha the user owns lets them delete its boundary or area.
            Coto coto = cotoId != 0 ? dataManager.recuperarCotoFavoritosCazador(this, cotoId) : null;
            // The mancha case is tested first, so with both MANCHAAREA and HUNTINGAREA set only
            // the area can be deleted; a coto without a linde gets no delete button.
            if (MANCHAAREA && manchaOwner && manchaId != 0) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new MapsActivityDeleteAreaClickListener(this));
            } else if (HUNTINGAREA && coto != null && coto.isHasLinde()) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new MapsActivityDeleteBoundaryClickListener(this));
            }
        }
        // Removes the last stored point of the shape being drawn, then redraws; the button is
        // hidden in other modes, where only the redraw would run.
        undoButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (ONDRAWINGBOUNDARY && boundaryDB != null) boundaryDB.removeLastBoundaryPoint(MapsActivity.this, cotoId);
                if (ONDRAWINGAREA && areaDB != null) areaDB.removeLastAreaPoint(MapsActivity.this, manchaId);
                reloadMapElements(MapsActivity.this, ONDRAWINGBOUNDARY, ONDRAWINGAREA, false, false);
            }
        });

        // Pause text by mode: paused hunt, paused sighting, or continue boundary recording.
        if (isRecordingMode()) {
            String text = getString(isHuntingMode() ? R.string.custom_notification_hunt_progress_title_paused
                    : ONSIGHTING ? R.string.custom_notification_sighting_progress_title_paused : R.string.text_continue_ongoing_boundary_recording);
            pauseDialog = new CustomAlertDialog(this, text, R.drawable.pause_play_w, CustomAlertDialog.CABECERA_COLOR_WARNING,
                    true, true, false, getString(R.string.dialog_pause_btn1_txt), getString(R.string.dialog_pause_btn2_txt));
            pauseDialog.setCancelable(false);
            pauseDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // Sends PLAY to whichever service records in this mode; the later saving
                    // broadcast would also close the dialog, so this dismiss checks isShowing
                    // first.
                    sendServiceAction(ONRECORDINGBOUNDARY ? RecordingBoundaryService.PLAY_ACTION : EventInProgressService.PLAY_ACTION);
                    if (pauseDialog.isShowing() && !isFinishing()) pauseDialog.dismiss();
                }
            });
            // The dialog's second button ends the recording with the same listener class as the
            // finish button.
            if (isHuntingMode()) pauseDialog.setBotonCancelarListener(new StopHuntingClickListener(this));
            else if (ONSIGHTING) pauseDialog.setBotonCancelarListener(new StopSightingClickListener(this));
            else pauseDialog.setBotonCancelarListener(new BoundaryFinishClickListener(this));
        }
    }

    /** The options the draw-settings screens offer in this mode. */
    private void putEnabledSettings(Intent i) {
        // Route, other hunters, messages and distance rings are offered only in live modes, the
        // route also for past events, and the heat map only in heat map mode; every other option
        // is on in each mode.
        boolean live = isRecordingMode();
        i.putExtra(MapDrawSettingsActivity.ENABLED_MARKERS, true);
        i.putExtra(MapDrawSettingsActivity.ENABLED_MARKERS_NOT_NEW, true);
        i.putExtra(MapDrawSettingsActivity.ENABLED_MARKERS_NOT_OLD, true);
        i.putExtra(MapDrawSettingsActivity.ENABLED_MARKERS_MANCHA, true);
        i.putExtra(MapDrawSettingsActivity.ENABLED_BOUNDARY, true);
        i.putExtra(MapDrawSettingsActivity.ENABLED_ROUTE, live || PASTHUNT || PASTSIGHTING);
        i.putExtra(MapDrawSettingsActivity.ENABLED_HEATMAP, HEATMAPAREA);
        i.putExtra(MapDrawSettingsActivity.ENABLED_POSITION_OTHER_HUNTERS, live);
        i.putExtra(MapDrawSettingsActivity.ENABLED_MESSAGES, live);
        i.putExtra(MapDrawSettingsActivity.ENABLED_OFFLINE_MAP, true);
        i.putExtra(MapDrawSettingsActivity.ENABLED_COMPASS, true);
        i.putExtra(MapDrawSettingsActivity.ENABLED_ORIENTATE_MAP, true);
        i.putExtra(MapDrawSettingsActivity.ENABLED_MY_LOCATION, true);
        i.putExtra(MapDrawSettingsActivity.ENABLED_DISTANCE_RINGS, live);
        i.putExtra(MapDrawSettingsActivity.ENABLED_DISTANCE_AR, true);
    }

    private void showInfoDialog() {
        InfoMapsDialog infoMapsDialog = new InfoMapsDialog(this);
        infoMapsDialog.setInfoMeteorologiaListener(new WeatherClickListener(this, infoMapsDialog));
        // Each option closes the info dialog before acting.
        infoMapsDialog.setInfoRealTimeListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                infoMapsDialog.dismiss();
                // With a sharing session already set up no confirmation is asked.
                runOnUiThread(sharedSession != null ? new MapsActivityShareRunnable(MapsActivity.this) : new MapsActivityShareConfirmRunnable(MapsActivity.this));
            }
        });
        infoMapsDialog.setInfoSharingRealTimeListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                infoMapsDialog.dismiss();
                runOnUiThread(new MapsActivityGetPositionsConfirmRunnable(MapsActivity.this));
            }
        });
        infoMapsDialog.setInfoContadorListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                infoMapsDialog.dismiss();
                Intent i = new Intent(MapsActivity.this, ContadoresActivity.class);
                i.putExtra("CACERIAID", caceriaId);
                startActivity(i);
            }
        });
        infoMapsDialog.setInfoSOSListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                infoMapsDialog.dismiss();
                Intent sosIntent = new Intent(MapsActivity.this, SOSActivity.class);
                // Without a known position the SOS screen gets only the coto id.
                if (lastKnownLocation != null) {
                    sosIntent.putExtra(OtroEventoOnGoingActivity.LATITUD, lastKnownLocation.getLatitude());
                    sosIntent.putExtra(OtroEventoOnGoingActivity.LONGITUD, lastKnownLocation.getLongitude());
                    sosIntent.putExtra(OtroEventoOnGoingActivity.HAS_PRECISION, lastKnownLocation.hasAccuracy());
                    sosIntent.putExtra(OtroEventoOnGoingActivity.PRECISION, lastKnownLocation.getAccuracy());
                    sosIntent.putExtra(OtroEventoOnGoingActivity.HAS_ALTURA, lastKnownLocation.hasAltitude());
                    sosIntent.putExtra(OtroEventoOnGoingActivity.ALTURA, lastKnownLocation.getAltitude());
                    sosIntent.putExtra("time", lastKnownLocation.getTime());
                }
                sosIntent.putExtra(COTO_ID, cotoId);
                sosIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(sosIntent);
            }
        });
        if (!isFinishing()) infoMapsDialog.show();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Hybrid tiles are set on each ready map; the compass widget follows the settings loaded
        // in onCreate.
        map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        map.getUiSettings().setCompassEnabled(mapsDrawSettings.isShowCompass());
        // Each tap closes the menu; addDrawnPoint stores a point only while a boundary or area is
        // being drawn.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                forwardCloseMenuButtonsMap(MapsActivity.this);
                addDrawnPoint(point);
            }
        });
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(com.google.android.gms.maps.model.Marker marker) {
                // Returning true for markers with an entry consumes the tap, so the map's default
                // centring and info window are skipped; markers without one (other hunters,
                // positions) return false and keep that default.
                Object item = markerItems.get(marker);
                if (item instanceof MarcadorAntiguo) {
                    openMarcadorAntiguo((MarcadorAntiguo) item, false);
                    return true;
                }
                if (item instanceof Marker) {
                    openMarker((Marker) item);
                    return true;
                }
                return false;
            }
        });
        // Long press on the map adds a marker at the device position during live events and while a coto
        // boundary or a mancha area is recorded or drawn (sent with it: SendBoundariesWorker, SendAreasWorker).
        map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                if (isRecordingMode() || ONDRAWINGBOUNDARY || ONDRAWINGAREA) {
                    // Of a kind that EditMarkerActivity offers in the mode: a shot, a sighting, or a stand on a coto or mancha.
                    requestMarkerLocation(isHuntingMode() ? 1 : ONSIGHTING ? 7 : 16, 0, manchaId, MapsActivity.this, null, "", "", "",
                            false, false, false, false, true, null);
                }
            }
        });
        // Zoom 14 frames the coto centre; a later location result may move the camera again at
        // zoom 15.
        if (cotoLatitud != 0 || cotoLongitud != 0) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cotoLatitud, cotoLongitud), 14f));
        }
        // Tiles are 256 by 256 pixels; the overlay is added only if the setting is on at this
        // moment, and redraw keeps it from then on.
        if (mapsDrawSettings != null && mapsDrawSettings.isOfflineMap()) {
            offlineTileOverlay = map.addTileOverlay(new CustomCachingTileUtilProvider(this, 256, 256).createTileOverlayOptions());
        }
        // First draw now that the map exists; onResume draws again only on later resumes.
        reloadMapElements(this, true, true, true, true);
        // The camera follows the device when the coto has no centre or while recording; otherwise
        // it stays on the coto centre.
        callGetLastKnownLocation(0, map, this, !(cotoLatitud != 0 || cotoLongitud != 0) || isRecordingMode());
        // The tutorial runs only on a first start, after the map elements are drawn.
        if (firstStart) showTutorial();
    }

    private void showTutorial() {
        // Mode order: hunt, sighting, coto or mancha view, then one tutorial for past events, heat
        // maps, drawing and any other mode; only that last call passes no listener.
        if (isHuntingMode()) {
            TutorialUtil.showTutorialMapsOnHuntingActivity(ONHUNTINGOJEO, ONHUNTINGCAZAMENORRECLAMO, dataManager, this, this, new MapsActivityNoOpTutorialListener());
        } else if (ONSIGHTING) {
            TutorialUtil.showTutorialMapsOnSightingActivity(cotoId != 0, dataManager, this, this, new MapsActivityNoOpTutorialListener());
        } else if (HUNTINGAREA || MANCHAAREA) {
            TutorialUtil.showTutorialMapsCotoActivity(dataManager, this, this, new MapsActivityNoOpTutorialListener());
        } else {
            TutorialUtil.showTutorialMapsPastEventOrHeatMapOrDrawingActivity(PASTHUNT || PASTSIGHTING, HEATMAPAREA, dataManager, this, this);
        }
    }

    // Drawing a boundary or an area: each tap adds a point, stored at once.
    private void addDrawnPoint(LatLng point) {
        // Each point is stamped with the tap time in the app's time zone; with neither drawing
        // flag set the tap stores nothing.
        long now = Calendar.getInstance(GlobalCustomUtil.getTimeZone()).getTimeInMillis();
        if (ONDRAWINGBOUNDARY && boundaryDB != null) {
            // The false, 0, false, 0F values are the same ones keepBoundary uses when it copies a
            // stored linde into boundary points.
            boundaryDB.saveBoundary(this, new Boundary(cotoId, point.latitude, point.longitude, false, 0, false, 0F, now));
            reloadMapElements(this, true, false, false, false);
        } else if (ONDRAWINGAREA && areaDB != null) {
            areaDB.saveArea(this, new Area(manchaId, point.latitude, point.longitude, false, 0, false, 0F, now));
            reloadMapElements(this, false, true, false, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restored here as well as in onCreate, so a screen coming back to the front is again the
        // target of handleActionsOnResume.
        current = this;
        controlador3 = Controlador.getInstance();
        dataManager = controlador3.getDataManager();
        perfilCazador2 = dataManager.recuperarPerfilCazador(this);
        // Re-read on each resume; null means no sharing session.
        sharedSession = dataManager.recuperarCurrentCompartirCazadoresGrupoCodigo(this);
        loadDrawSettings();
        actionsOnResume();
        if (networkManager != null) networkManager.observe(this, new com.weldarel.dianary.Activity.BooleanObserverDispatcher(2));

        // Each resume runs the start logic of its mode again; the helpers check stored rows and
        // the services' RUNNING flags, so a resume continues what exists instead of creating a
        // second recording.
        if (isHuntingMode() || ONSIGHTING) {
            startEventRecording();
        } else if (ONRECORDINGBOUNDARY) {
            startBoundaryRecording();
        } else if (ONDRAWINGBOUNDARY) {
            startDrawing(true);
        } else if (ONDRAWINGAREA) {
            startDrawing(false);
        }

        // Created once, seeded with the last position when one is known; later resumes reuse and
        // restart it, since onPause stops it.
        if (compassAssistant == null) {
            compassAssistant = lastKnownLocation != null ? new CompassAssistant(this, lastKnownLocation) : new CompassAssistant(this);
        }
        compassAssistant.addListener(this);
        compassAssistant.start();
        // Ten seconds later, when the sensor has reported its accuracy, calibration is asked for
        // if needed.
        new Handler(Looper.getMainLooper()).postDelayed(new MapsCompassCalibrationRunnable(this), 10000L);

        // shutdownNow in onPause leaves the old executor unusable, so each resume after a pause
        // builds a new single-thread one.
        if (scheduler == null || scheduler.isShutdown()) {
            scheduler = Executors.newSingleThreadScheduledExecutor();
            scheduler.scheduleAtFixedRate(new MapsActivityTickRunnable(this), TICK_SECONDS, TICK_SECONDS, TimeUnit.SECONDS);
        }
        // Posted so the camera check that sets the AR button's visibility runs after the current
        // main-thread work.
        new Handler(Looper.getMainLooper()).post(new MapsActivityArModeRefreshRunnable(arMode));
        // Redraws on return so changes from the settings, marker or AR screens appear; on the
        // first resume map is usually still null and onMapReady draws instead.
        if (map != null) reloadMapElements(this, true, true, true, true);
    }

    @Override
    public void onPause() {
        // Only the compass and the tick stop here; the services are not touched and the receiver
        // stays registered until onDestroy.
        super.onPause();
        if (compassAssistant != null) compassAssistant.stop();
        if (scheduler != null) scheduler.shutdownNow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so the countdown cannot run on after the screen is gone.
        if (loadingCountDownTimer != null) loadingCountDownTimer.cancel();
        if (localBroadcastManager != null) localBroadcastManager.unregisterReceiver(serviceReceiver);
        if (current == this) current = null;
    }

    private void sendServiceAction(String action) {
        Intent i;
        // Boundary recording talks to RecordingBoundaryService with only the coto id and name;
        // every other mode talks to EventInProgressService with all event ids, hunt and sighting
        // alike, whichever are 0.
        if (ONRECORDINGBOUNDARY) {
            i = new Intent(this, RecordingBoundaryService.class);
            i.putExtra(COTO_ID, cotoId);
            i.putExtra(COTO_NAME, cotoName);
        } else {
            i = new Intent(this, EventInProgressService.class);
            i.putExtra("CACERIAID", caceriaId);
            i.putExtra("TIPOCACERIAID", tipoCaceriaId);
            i.putExtra("OBSERVACIONID", observacionId);
            i.putExtra("TIPOOBSERVACIONID", tipoObservacionId);
            i.putExtra(COTO_ID, cotoId);
            i.putExtra(MANCHA_ID, manchaId);
            i.putExtra("COTO", cotoName);
        }
        i.setAction(action);
        ServiceUtil.startService(this, i, true);
    }

    /**
     * Creates the stored recording on its first resume and starts or resumes the service, in the
     * same way as OtroEventoOnGoingActivity does for other events.
     */
    private void startEventRecording() {
        CurrentEventDbHelper currentEventDB = CurrentEventDbHelper.getInstance(this);
        EventoEnCursoJSON eventoEnCursoJSON = null;
        CurrentEvent currentEvent = null;
        if (currentEventDB != null) {
            currentEvent = currentEventDB.getCurrentEventRecording(this);
            // Only the first resume of a new event finds no stored current event; it then builds
            // one plus the JSON that reports the start to the server.
            if (currentEvent == null) {
                // Event type 4 is a sighting and 1 a hunt, the same pair used for markers,
                // locations and route points throughout the class.
                long tipo = ONSIGHTING ? 4L : 1L;
                long eventoId = ONSIGHTING ? observacionId : caceriaId;
                long subtipo = ONSIGHTING ? tipoObservacionId : tipoCaceriaId;
                // An ojeo hunt is stored as ON_OJEO and any other live mode as ON_MAP, with end
                // time 0.
                currentEvent = new CurrentEvent(ONHUNTINGOJEO ? CurrentEvent.ON_OJEO : CurrentEvent.ON_MAP, tipo, subtipo, eventoId, cotoId,
                        Calendar.getInstance(GlobalCustomUtil.getTimeZone()).getTimeInMillis(), 0);
                eventoEnCursoJSON = new EventoEnCursoJSON();
                eventoEnCursoJSON.setTipoEventoId(tipo);
                eventoEnCursoJSON.setSubtipoEventoId(subtipo);
                eventoEnCursoJSON.setEventoId(eventoId);
                eventoEnCursoJSON.setCotoId(cotoId);
                eventoEnCursoJSON.setFechaDesde(new Date(currentEvent.getStartTime()));
                currentEventDB.saveCurrentEvent(this, currentEvent);
            }
            // The controller gets the current event on every resume, whether it was just created
            // or already stored.
            controlador3.setCurrentEventRecording(currentEvent);
        }

        // Service state picks the actions: not running gets start plus play; running on a fresh
        // start that isn't saving gets play; anything else gets resume. Example: returning
        // mid-hunt with the service running and startEvent false sends RESUME_ACTION.
        if (!EventInProgressService.RUNNING) {
            sendServiceAction(EventInProgressService.STARTFOREGROUND_ACTION);
            sendServiceAction(EventInProgressService.PLAY_ACTION);
        } else if (startEvent && !EventInProgressService.SAVING) {
            sendServiceAction(EventInProgressService.PLAY_ACTION);
        } else {
            sendServiceAction(EventInProgressService.RESUME_ACTION);
        }

        // The start sync is queued only when the event was created in this call.
        if (eventoEnCursoJSON != null) {
            enqueueSyncOngoingEvent(eventoEnCursoJSON, true, false);
        }

        // Past a day of recording the user must stop it.
        if (currentEvent != null && GlobalCustomUtil.checkStartTimeMoreThanOneDayNow(currentEvent.getStartTime())) {
            final CustomAlertDialog alertDialog = new CustomAlertDialog(this, getString(R.string.dialog_force_stop_on_hunting_text), R.drawable.stop_w,
                    CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, false, false, getString(R.string.dialog_force_stop_btn_txt), null);
            alertDialog.setCancelable(false);
            alertDialog.setBotonAceptarListener(ONSIGHTING ? new FinishOnSightingClickListener(this, alertDialog)
                    : new RequestFinishClickListener(this, alertDialog));
            if (!isFinishing()) alertDialog.show();
        } else if (pauseDialog != null && !startEvent && !EventInProgressService.SAVING && !isFinishing()) {
            // On a plain resume with the service not saving, the pause dialog opens so the user
            // picks continue or stop; a fresh start skips it.
            pauseDialog.show();
        }
        // Removing the extra keeps a recreated screen, which reads its intent again in onCreate,
        // from acting as a fresh start a second time.
        if (startEvent) getIntent().removeExtra("STARTEVENT");
        startEvent = false;
    }

    private void enqueueSyncOngoingEvent(EventoEnCursoJSON json, boolean start, boolean finish) {
        // A null request means nothing is queued.
        OneTimeWorkRequest request = SyncOngoingEventOnServerWorker.getOneTimeWorkRequest(this, json, start, finish);
        if (request != null) {
            // Unique work with APPEND chains the syncs in order: a finish queued after a start
            // runs only after the start's work.
            WorkManager.getInstance(this).beginUniqueWork("SYNC_ONGOING_EVENT_ON_SERVER_WORKER", ExistingWorkPolicy.APPEND, request).enqueue();
        }
    }

    private void startBoundaryRecording() {
        // A recording row is stored, and the controller told, only when none exists for this coto;
        // an existing row is left as it is.
        if (currentBoundaryDB != null && currentBoundaryDB.getCurrentBoundary(this, cotoId, CurrentBoundary.RECORDING_BOUNDARY) == null) {
            CurrentBoundary currentBoundary = new CurrentBoundary(CurrentBoundary.RECORDING_BOUNDARY, cotoId,
                    Calendar.getInstance(GlobalCustomUtil.getTimeZone()).getTimeInMillis(), 0L);
            currentBoundaryDB.saveCurrentBoundary(this, currentBoundary);
            controlador3.setCurrentBoundaryRecording(currentBoundary);
        }
        // Same start, play and resume rules as startEventRecording, checked against
        // RecordingBoundaryService's flags; no pause dialog is opened here.
        if (!RecordingBoundaryService.RUNNING) {
            sendServiceAction(RecordingBoundaryService.STARTFOREGROUND_ACTION);
            sendServiceAction(RecordingBoundaryService.PLAY_ACTION);
        } else if (startEvent && !RecordingBoundaryService.SAVING) {
            sendServiceAction(RecordingBoundaryService.PLAY_ACTION);
        } else {
            sendServiceAction(RecordingBoundaryService.RESUME_ACTION);
        }
        startEvent = false;
    }

    private void startDrawing(boolean boundary) {
        long now = Calendar.getInstance(GlobalCustomUtil.getTimeZone()).getTimeInMillis();
        // An existing drawing row for this coto or mancha is reused, so drawing goes on across
        // visits; the controller gets the row in both cases.
        if (boundary && currentBoundaryDB != null) {
            CurrentBoundary cb = currentBoundaryDB.getCurrentBoundary(this, cotoId, CurrentBoundary.DRAWING_BOUNDARY);
            if (cb == null) {
                cb = new CurrentBoundary(CurrentBoundary.DRAWING_BOUNDARY, cotoId, now, 0L);
                currentBoundaryDB.saveCurrentBoundary(this, cb);
            }
            controlador3.setCurrentBoundaryDrawing(cb);
        } else if (!boundary && currentAreaDB != null) {
            CurrentArea ca = currentAreaDB.getCurrentArea(this, manchaId, CurrentArea.DRAWING_AREA);
            if (ca == null) {
                ca = new CurrentArea(CurrentArea.DRAWING_AREA, manchaId, cotoId, now, 0L);
                currentAreaDB.saveCurrentArea(this, ca);
            }
            controlador3.setCurrentAreaDrawing(ca);
        }
    }

    // ---- finishing ----

    private void finishOnHunting(CustomAlertDialog dialog) {
        // Stops the service, queues the finish sync behind any earlier sync for the event, removes
        // the shared position and markers, then opens the results screen and closes this one.
        sendServiceAction(EventInProgressService.STOPFOREGROUND_ACTION);
        if (dialog != null && dialog.isShowing() && !isFinishing()) dialog.dismiss();
        EventoEnCursoJSON json = finishedEventJSON(1L, caceriaId);
        enqueueSyncOngoingEvent(json, false, true);
        removeSharedPresence();
        Intent intent = new Intent(this, CaceriaResultsPreActivity.class);
        // CLEAR_TOP removes any screens above an existing results screen in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("CACERIAID", caceriaId);
        intent.putExtra("TIPOCACERIAID", tipoCaceriaId);
        intent.putExtra("PAISID", paisId);
        startActivity(intent);
        finish();
    }

    private void finishOnSighting(CustomAlertDialog dialog) {
        // Same steps as finishOnHunting with the sighting ids, event type 4 and the sighting
        // results screen.
        sendServiceAction(EventInProgressService.STOPFOREGROUND_ACTION);
        if (dialog != null && dialog.isShowing() && !isFinishing()) dialog.dismiss();
        enqueueSyncOngoingEvent(finishedEventJSON(4L, observacionId), false, true);
        removeSharedPresence();
        Intent intent = new Intent(this, ObservacionResultsPreActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("OBSERVACIONID", observacionId);
        intent.putExtra("TIPOOBSERVACIONID", tipoObservacionId);
        intent.putExtra("PAISID", paisId);
        startActivity(intent);
        finish();
    }

    private EventoEnCursoJSON finishedEventJSON(long tipo, long eventoId) {
        // Coordinates are sent as strings; without a known position no coordinates are set and the
        // last position time is the epoch, Date(0).
        EventoEnCursoJSON json = new EventoEnCursoJSON();
        json.setTipoEventoId(tipo);
        json.setEventoId(eventoId);
        json.setCotoId(cotoId);
        if (lastKnownLocation != null) {
            json.setCoordenadasLatitud(String.valueOf(lastKnownLocation.getLatitude()));
            json.setCoordenadasLongitud(String.valueOf(lastKnownLocation.getLongitude()));
            json.setUltimaPosicionTime(new Date(lastKnownLocation.getTime()));
        } else {
            json.setUltimaPosicionTime(new Date(0));
        }
        return json;
    }

    // The hunter's shared position and markers leave the real-time database with the event.
    private void removeSharedPresence() {
        // Without a stored position id only the position removal is skipped; the markers are still
        // checked.
        String positionId = dataManager.getDianaryFirebaseDatabasePositionId(this, cotoId);
        if (positionId != null) DianaryFirebaseDatabaseUtil.removePosition(getApplicationContext(), positionId, cotoId);
        if (markersDB != null) {
            // Only markers that got a real-time id, which buildMarkerTitle returns when the
            // session is shared, have a copy to remove.
            ArrayList<Marker> markers = markersDB.getMarkersByEventId(this, ONSIGHTING ? 4L : 1L, ONSIGHTING ? observacionId : caceriaId);
            if (markers != null) {
                for (Marker m : markers) {
                    if (m.getOtherCazadorMarkerId() != null) DianaryFirebaseDatabaseUtil.removeOtherCazadorMarker(m.getOtherCazadorMarkerId(), cotoId);
                }
            }
        }
        // The stored sharing session ends with the event, so the next event starts unshared until
        // the user shares again.
        dataManager.eliminarCurrentCompartirCazadoresGrupoCodigo(this);
        sharedSession = null;
    }

    /**
     * Ends a boundary recording/drawing or an area drawing: the stored points become the linde or
     * area JSON ([[lat, lng], ...]), the current state is marked to send, and the caller gets it.
     */
    private void terminarGuardadoLindeArea() {
        long now = Calendar.getInstance(GlobalCustomUtil.getTimeZone()).getTimeInMillis();
        Intent data = new Intent();
        if (ONRECORDINGBOUNDARY || ONDRAWINGBOUNDARY) {
            // Recording also stops its service; drawing has no service to stop.
            if (ONRECORDINGBOUNDARY) {
                sendServiceAction(RecordingBoundaryService.STOPFOREGROUND_ACTION);
                currentBoundaryDB.removeCurrentBoundary(this, cotoId, CurrentBoundary.RECORDING_BOUNDARY);
                controlador3.setCurrentBoundaryRecording(null);
            } else {
                currentBoundaryDB.removeCurrentBoundary(this, cotoId, CurrentBoundary.DRAWING_BOUNDARY);
                controlador3.setCurrentBoundaryDrawing(null);
            }
            // A TO_SEND row with start and end set to now and marked as not sent records that the
            // boundary still has to be uploaded.
            CurrentBoundary toSend = new CurrentBoundary(CurrentBoundary.TO_SEND, cotoId, now, now);
            toSend.setSentToServer(false);
            currentBoundaryDB.saveCurrentBoundary(this, toSend);
            ArrayList<double[]> points = new ArrayList<>();
            List<Boundary> boundaries = boundaryDB.getBoundaries(this, cotoId);
            if (boundaries != null) {
                // Sorted with Boundary's own ordering before becoming [lat, lng] pairs, as
                // getLindePoints does when drawing.
                Collections.sort(boundaries);
                for (Boundary b : boundaries) points.add(new double[]{b.getLatitude(), b.getLongitude()});
            }
            // Example: points (40.1, -3.5) and (40.2, -3.6) become the string
            // [[40.1,-3.5],[40.2,-3.6]].
            String lindeString = APIManager.getJSONRequest().toJson(points);
            data.putExtra("cotoId", cotoId);
            data.putExtra("lindeString", lindeString);
        } else if (ONDRAWINGAREA) {
            currentAreaDB.removeCurrentArea(this, manchaId, CurrentArea.DRAWING_AREA);
            controlador3.setCurrentAreaDrawing(null);
            CurrentArea toSend = new CurrentArea(CurrentArea.TO_SEND, manchaId, cotoId, now, now);
            toSend.setSentToServer(false);
            currentAreaDB.saveCurrentArea(this, toSend);
            ArrayList<double[]> points = new ArrayList<>();
            List<Area> areas = areaDB.getAreas(this, manchaId);
            if (areas != null) {
                // Area points keep the order the helper returns them in, without sorting.
                for (Area a : areas) points.add(new double[]{a.getLatitude(), a.getLongitude()});
            }
            data.putExtra("manchaId", manchaId);
            data.putExtra("areaString", APIManager.getJSONRequest().toJson(points));
        }
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) loadingDialog.dismiss();
        // RESULT_OK is returned in every case; with no recording or drawing flag set the result
        // carries no extras.
        setResult(RESULT_OK, data);
        finish();
    }

    private void toggleBloodMode() {
        // First tap: needs a known position, then stores a marker of the first blood-mode type and
        // sends the service the shot position. Second tap: stores a collected-animal marker and
        // ends tracking once it is stored.
        if (bloodMode.trackedMarker == null) {
            if (lastKnownLocation == null) {
                Toasty.warning(this, R.string.toast_error_maps_unkwown_location, Toast.LENGTH_LONG).show();
                return;
            }
            int[] bloodTypes = getResources().getIntArray(R.array.marker_types_blood_mode);
            // An empty resource array falls back to marker type 1.
            final int type = bloodTypes.length > 0 ? bloodTypes[0] : 1;
            requestMarkerLocation(type, 0, manchaId, this, new MarkerAddedCallback() {
                @Override
                public void onMarkerAdded(long time, long markerId) {
                    // The stored row is looked up by the callback's timestamp; if it isn't found,
                    // tracking still starts, with no position and no coordinates sent to the
                    // service.
                    Marker saved = markersDB.getMarker(MapsActivity.this, time);
                    bloodMode.trackedMarker = new BloodMode.TrackedMarker(markerId,
                            saved != null ? new LatLng(saved.getLatitude(), saved.getLongitude()) : null);
                    Intent i = new Intent(MapsActivity.this, EventInProgressService.class);
                    i.setAction(EventInProgressService.START_BLOOD_MODE_ACTION);
                    if (saved != null) {
                        i.putExtra(EventInProgressService.ANIMAL_TIRADO_LAT, saved.getLatitude());
                        i.putExtra(EventInProgressService.ANIMAL_TIRADO_LNG, saved.getLongitude());
                    }
                    ServiceUtil.startService(MapsActivity.this, i, true);
                }
            }, "", "", "", false, false, false, false, true, null);
        } else {
            // && binds tighter than ||, so big game is chosen when cazaMayor is set, or when a
            // hunt type is known and not in the small-game list. Example: cazaMayor false and
            // tipoCaceriaId 0 give small game.
            int type = getResources().getInteger(cazaMayor || tipoCaceriaId != 0 && !isSmallGame()
                    ? R.integer.marker_type_animal_cobrado_caza_mayor : R.integer.marker_type_animal_cobrado_caza_menor);
            requestMarkerLocation(type, 0, manchaId, this, new MarkerAddedCallback() {
                @Override
                public void onMarkerAdded(long time, long markerId) {
                    // Tracking ends only from the callback, after the collected marker is stored.
                    stopBloodMode();
                }
            }, "", "", "", false, false, false, false, true, null);
        }
    }

    /** Tracking ends: no marker is tracked and the service stops following the trail. */
    private void stopBloodMode() {
        bloodMode.trackedMarker = null;
        Intent i = new Intent(this, EventInProgressService.class);
        i.setAction(EventInProgressService.STOP_BLOOD_MODE_ACTION);
        ServiceUtil.startService(this, i, true);
    }

    private boolean isSmallGame() {
        // Linear search of the small-game hunt types from resources.
        for (int id : getResources().getIntArray(R.array.hunt_methods_small_game)) {
            if (id == tipoCaceriaId) return true;
        }
        return false;
    }

    private void openMarcadorAntiguo(MarcadorAntiguo marcadorAntiguo, boolean edit) {
        // The loading dialog is opened before deciding, and the direct path below closes it.
        loadingDialog = CustomProgressDialog.show(this, "", getString(R.string.dialog_cargando_general), true);
        DownloadFotosExecutor executor = new DownloadFotosExecutor(controlador3, this, null, null, marcadorAntiguo, null,
                new MapsActivityMarkerPhotosListener(this, marcadorAntiguo, edit));
        // RUNNING is a class-wide flag, so a download started elsewhere also sends this marker
        // straight to display without fetching its photos.
        if (!DownloadFotosExecutor.RUNNING) {
            executor.execute();
        } else {
            forwardShowOrEditMarcadorAntiguo(this, marcadorAntiguo, edit);
            if (loadingDialog.isShowing() && !isFinishing()) loadingDialog.dismiss();
        }
    }

    /** A marker put here (during the event or while drawing) opens in EditMarkerActivity; onActivityResult applies its answer. */
    private void openMarker(Marker m) {
        Intent i = new Intent(this, EditMarkerActivity.class);
        // The marker is identified by its timestamp; onActivityResult reads the returned TIMESTAMP
        // to find the same row.
        i.putExtra(EditMarkerActivity.TIMESTAMP, m.getTime());
        i.putExtra(EditMarkerActivity.TIPO_MARCADOR_ID, m.getTipoMarcadorId());
        i.putExtra(EditMarkerActivity.DESCRIPTION, m.getDescription());
        i.putExtra(EditMarkerActivity.DESACTIVADO, m.isDesactivado());
        i.putExtra(EditMarkerActivity.SHARABLE_FRIEND, m.isSharableFriend());
        i.putExtra(EditMarkerActivity.SHARABLE_GROUP, m.isSharableGroup());
        i.putExtra(EditMarkerActivity.SHARABLE_CODE, m.isSharableCode());
        i.putExtra(EditMarkerActivity.FAVORITO, m.isFavorito());
        i.putExtra(EditMarkerActivity.MANCHA_ID, m.getManchaId());
        i.putExtra(COTO_ID, cotoId);
        i.putExtra(MANCHA_NAME, manchaName);
        i.putExtra(MANCHA_OWNER, manchaOwner);
        i.putExtra("isCazaMayor", cazaMayor);
        i.putExtra("TIPOEVENTOID", m.getTipoEventoId());
        i.putExtra("CACERIAID", caceriaId);
        i.putExtra("OBSERVACIONID", observacionId);
        i.putExtra("writeCaceria", isHuntingMode() || PASTHUNT);
        i.putExtra("writeObservacion", ONSIGHTING || PASTSIGHTING);
        i.putExtra("writeMancha", ONDRAWINGAREA || MANCHAAREA);
        i.putExtra("writeCoto", ONRECORDINGBOUNDARY || ONDRAWINGBOUNDARY || HUNTINGAREA);
        startActivityForResult(i, EDIT_MARKER);
    }

    /** The edited marker's values (RESULT_OK) or its removal (8) go to its stored row, and the map is drawn again. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a result without data or a missing helper change nothing and skip
        // the redraw.
        if (requestCode != EDIT_MARKER || data == null || markersDB == null) return;
        long time = data.getLongExtra(EditMarkerActivity.TIMESTAMP, 0);
        // Extras missing from the editor's answer fall back to false, marker type 1 and mancha 0.
        if (resultCode == RESULT_OK) {
            markersDB.editMarker(this, time, data.getStringExtra(EditMarkerActivity.DESCRIPTION),
                    data.getBooleanExtra(EditMarkerActivity.DESACTIVADO, false), data.getBooleanExtra(EditMarkerActivity.SHARABLE_FRIEND, false),
                    data.getBooleanExtra(EditMarkerActivity.SHARABLE_GROUP, false), data.getBooleanExtra(EditMarkerActivity.SHARABLE_CODE, false),
                    data.getBooleanExtra(EditMarkerActivity.FAVORITO, false), data.getIntExtra(EditMarkerActivity.TIPO_MARCADOR_ID, 1),
                    data.getLongExtra(EditMarkerActivity.MANCHA_ID, 0));
        } else if (resultCode == 8) {
            // A removed marker leaves the group's shared copy; removing the tracked one ends the tracking.
            Marker removed = markersDB.getMarker(this, time);
            // The row is read before removal so its real-time id and marker id are still known.
            markersDB.removeMarkerByTime(this, time);
            if (removed != null) DianaryFirebaseDatabaseUtil.removeOtherCazadorMarker(removed.getOtherCazadorMarkerId(), cotoId);
            // Tracking stops only when the removed row is the tracked one, compared by marker id.
            if (removed != null && bloodMode.trackedMarker != null && removed.getMarkerId() == bloodMode.trackedMarker.dbMarkerTupleId) stopBloodMode();
        }
        // Redraws in both handled outcomes, and also for any other result code, so the map matches
        // the stored markers.
        redraw(false);
    }

    private void showMapLayer() {
        if (loadingLayer != null) loadingLayer.setVisibility(View.GONE);
        if (mapLayer != null) mapLayer.setVisibility(View.VISIBLE);
    }

    // ---- drawing ----

    private static List<LatLng> parsePoints(String json, TypeToken<ArrayList<Double[]>> token) {
        // Returns an empty list for null or empty JSON and skips pairs that are null or shorter
        // than two; on an exception the error goes to Crashlytics and the points added before it
        // are returned, none when Gson itself fails.
        List<LatLng> result = new ArrayList<>();
        if (json == null || json.isEmpty()) return result;
        try {
            ArrayList<Double[]> points = APIManager.getJSONRequest().fromJson(json, token.getType());
            if (points != null) {
                for (Double[] p : points) {
                    // Example: [[40.1,-3.5],[40.2]] yields one LatLng(40.1, -3.5), the second pair
                    // being too short; values after the second are ignored.
                    if (p != null && p.length >= 2) result.add(new LatLng(p[0], p[1]));
                }
            }
        } catch (RuntimeException e) {
            com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(e);
        }
        return result;
    }

    private void savePoints(MapPoints mapPoints, SavePointsOnDBExecutorInterface listener) {
        SavePointsOnDBExecutor executor = new SavePointsOnDBExecutor(controlador3, this, null, null, mapPoints, listener);
        executor.execute();
    }

    /** The coto's stored linde: from MapPoints, else from the cached coto (then stored). */
    private List<LatLng> getLindePoints() {
        // While the boundary is recorded or drawn, the live boundary table is the source, so each
        // new point shows at once.
        if (boundaryDB != null && (ONRECORDINGBOUNDARY || ONDRAWINGBOUNDARY)) {
            List<LatLng> pts = new ArrayList<>();
            List<Boundary> boundaries = boundaryDB.getBoundaries(this, cotoId);
            if (boundaries != null) {
                Collections.sort(boundaries);
                for (Boundary b : boundaries) pts.add(new LatLng(b.getLatitude(), b.getLongitude()));
            }
            return pts;
        }
        // The three trailing flags select which kind of points is read: the linde here, the area
        // in getAreaPoints and the heat map in drawHeatMap.
        MapPoints mp = mapPointsDB != null ? mapPointsDB.getMapPointsByCotoId(this, cotoId, 0, 0, 0, true, false, false) : null;
        if (mp != null) return parsePoints(mp.getPoints(), new MapsActivityBoundaryPointsTypeToken());
        Coto coto = cotoId != 0 ? dataManager.recuperarCotoFavoritosCazador(this, cotoId) : null;
        if (coto != null && coto.isHasLinde() && coto.getLinde() != null) {
            // The cached linde is copied into MapPoints through the executor for later calls,
            // while this call parses the cached string directly.
            savePoints(new MapPoints(cotoId, 0, 0, 0, 0, 0, false, true, false, false, coto.getLinde()), new MapsActivityLindeSaveListener());
            return parsePoints(coto.getLinde(), new MapsActivityLindeTypeToken());
        }
        // No linde anywhere gives an empty list, which redraw draws as nothing.
        return new ArrayList<>();
    }

    /** The coto's linde is also kept as its boundary points, which ARActivity draws for the coto. */
    private void keepBoundary(List<LatLng> linde) {
        List<Boundary> stored = boundaryDB != null ? boundaryDB.getBoundaries(this, cotoId) : null;
        // Copies only when the linde has points and the coto has no boundary rows yet, so stored
        // points are not replaced.
        if (boundaryDB == null || linde.isEmpty() || stored != null && !stored.isEmpty()) return;
        ArrayList<Boundary> points = new ArrayList<>();
        // The last argument, in the slot addDrawnPoint fills with the tap time, is here the
        // point's index: 0, 1, 2 and so on in linde order.
        for (LatLng p : linde) points.add(new Boundary(cotoId, p.latitude, p.longitude, false, 0, false, 0F, points.size()));
        boundaryDB.saveBoundaries(this, points);
    }

    private List<LatLng> getAreaPoints() {
        // While the area is drawn, its live table is the source, unsorted.
        if (areaDB != null && ONDRAWINGAREA) {
            List<LatLng> pts = new ArrayList<>();
            List<Area> areas = areaDB.getAreas(this, manchaId);
            if (areas != null) for (Area a : areas) pts.add(new LatLng(a.getLatitude(), a.getLongitude()));
            return pts;
        }
        // Mirrors getLindePoints: stored MapPoints first, then the hunter's mancha, whose area is
        // copied into MapPoints for later calls.
        MapPoints mp = mapPointsDB != null ? mapPointsDB.getMapPointsByCotoId(this, cotoId, manchaId, 0, 0, false, true, false) : null;
        if (mp != null) return parsePoints(mp.getPoints(), new MapsActivityAreaPointsTypeToken());
        Mancha mancha = manchaId != 0 ? dataManager.recuperarManchaCazador(this, manchaId) : null;
        if (mancha != null && mancha.getArea() != null) {
            savePoints(new MapPoints(cotoId, 0, 0, manchaId, 0, 0, false, false, true, false, mancha.getArea()), new MapsActivityAreaSaveListener());
            return parsePoints(mancha.getArea(), new MapsActivityManchaAreaTypeToken());
        }
        return new ArrayList<>();
    }

    /**
     * Settings never saved come back with every layer off: the map's defaults (every layer drawn)
     * are then stored, so that ARActivity, which reads the same settings, draws what the map does.
     */
    private void loadDrawSettings() {
        MapsDrawSettings m = mapsDrawSettings = dataManager.getMapsDrawSettings(this, perfilCazador2 != null ? perfilCazador2.getCazadorId() : 0, drawSettingsInterfaceType);
        // Orientation is not part of this test, and the heat map and offline map stay off after
        // the defaults are applied; only the five layers below are switched on.
        if (!(m.isDrawMarkers() || m.isDrawBoundary() || m.isDrawRoute() || m.isDrawHeatMap()
                || m.isDrawPositionOtherHunters() || m.isShowCompass() || m.isOfflineMap())) {
            m.setDrawMarkers(true);
            m.setDrawBoundary(true);
            m.setDrawRoute(true);
            m.setDrawPositionOtherHunters(true);
            m.setShowCompass(true);
            dataManager.persistirMapsDrawSettings(this, drawSettingsInterfaceType, m);
        }
    }

    private void drawRoute() {
        if (map == null) return;
        List<LatLng> route = null;
        // Past events read the route stored in MapPoints for the event; live events read the raw
        // locations each time.
        if (PASTHUNT || PASTSIGHTING) {
            long tipo = PASTSIGHTING ? 4L : 1L;
            long eventoId = PASTSIGHTING ? observacionId : caceriaId;
            MapPoints mp = mapPointsDB != null ? mapPointsDB.getMapPointsByCotoIdAndEventoId(this, cotoId, tipo, eventoId) : null;
            if (mp != null) {
                route = parsePoints(mp.getPoints(), new MapsActivityRouteTypeToken());
            } else if (eventNotSynced) {
                // A not yet synced event keeps its track in the locations table; it is stored as
                // the event's route points for the next views.
                route = getRouteLatLngs(LocationsDbHelper.getInstance(this) != null
                        ? LocationsDbHelper.getInstance(this).getLocations(this, tipo, eventoId) : null);
                ArrayList<double[]> pts = new ArrayList<>();
                // Example: two stored locations become [[lat1,lng1],[lat2,lng2]], saved as the
                // event's route points so the next view finds them in MapPoints.
                for (LatLng l : route) pts.add(new double[]{l.latitude, l.longitude});
                savePoints(new MapPoints(cotoId, tipo, eventoId, 0, 0, 0, true, false, false, false,
                        APIManager.getJSONRequest().toJson(pts)), new MapsActivityRouteSaveListener());
            }
        } else if (isHuntingMode() || ONSIGHTING) {
            LocationsDbHelper db = LocationsDbHelper.getInstance(this);
            if (db != null) route = getRouteLatLngs(db.getLocations(this, ONSIGHTING ? 4L : 1L, ONSIGHTING ? observacionId : caceriaId));
        }
        // A route needs at least two points and the route setting on; a single point draws
        // nothing.
        if (route != null && route.size() > 1 && mapsDrawSettings.isDrawRoute()) {
            map.addPolyline(new PolylineOptions().addAll(route).color(Color.YELLOW).width(6f));
        }
    }

    private void drawHeatMap() {
        // Only heat map mode draws this layer, for the coto and the date range from the launch
        // extras.
        if (map == null || !HEATMAPAREA) return;
        MapPoints mp = mapPointsDB != null ? mapPointsDB.getMapPointsByCotoId(this, cotoId, 0, fechaDesde, fechaHasta, false, false, true) : null;
        if (mp == null) return;
        for (LatLng p : parsePoints(mp.getPoints(), new MapsActivityHeatMapTypeToken())) {
            // Each point becomes a translucent red circle of 25 metres with no outline, so
            // clustered points overlap into darker patches.
            map.addCircle(new CircleOptions().center(p).radius(25).strokeWidth(0f).fillColor(Color.argb(70, 255, 0, 0)));
        }
    }

    private void drawMarkers() {
        // Markers are drawn when the setting is on, and while a boundary or area is drawn
        // regardless of it.
        if (map == null || (!mapsDrawSettings.isDrawMarkers() && !ONDRAWINGAREA && !ONDRAWINGBOUNDARY)) return;
        if (markersDB != null) {
            List<Marker> markers;
            // Source by mode: the event's markers for live and past events, else the mancha's,
            // else the coto's.
            if (isHuntingMode() || ONSIGHTING || PASTHUNT || PASTSIGHTING) {
                markers = markersDB.getMarkersByEventId(this, (ONSIGHTING || PASTSIGHTING) ? 4L : 1L, (ONSIGHTING || PASTSIGHTING) ? observacionId : caceriaId);
            } else if (manchaId != 0) {
                markers = markersDB.getMarkersByManchaId(this, manchaId);
            } else {
                markers = markersDB.getMarkersByCotoId(this, cotoId);
            }
            if (markers != null) {
                for (Marker m : markers) {
                    com.google.android.gms.maps.model.Marker gm = map.addMarker(new MarkerOptions()
                            .position(new LatLng(m.getLatitude(), m.getLongitude()))
                            .title(m.getDescription())
                            .icon(markerIcon(m.getTipoMarcadorId())));
                    markerItems.put(gm, m);
                }
            }
        }
        MarcadoresAntiguosDbHelper oldDB = MarcadoresAntiguosDbHelper.getInstance(this);
        // Old markers need a coto and the not-old setting off.
        if (oldDB != null && cotoId != 0 && !mapsDrawSettings.isNotOldMarker()) {
            List<MarcadorAntiguo> olds = oldDB.getMarcadoresAntiguosByCotoId(this, cotoId);
            if (olds != null) {
                // The draw settings' marker rules, as ARActivity.filtrarMarcadoresAntiguos applies them.
                MapsDrawSettings s = mapsDrawSettings;
                boolean[] kinds = MapDrawSettingsActivity.getMarkerSettings(this, s, drawSettingsInterfaceType);
                int[] days = MapDrawSettingsActivity.getMarkerSettingsDays(this, s, drawSettingsInterfaceType);
                for (MarcadorAntiguo ma : olds) {
                    // Viewing a mancha keeps only that mancha's old markers.
                    if (manchaId != 0 && ma.getManchaId() != manchaId) continue;
                    int t = (int) ma.getTipoMarcadorId();
                    // Skipped when deleted, disabled while disabled ones are hidden, not a
                    // favourite when only favourites show, another hunter's when others' are
                    // hidden, on a mancha when mancha markers are hidden, undated, of a type
                    // outside the settings arrays or switched off, or as old as its type's day
                    // limit (-1 means none). Example: limit 7 skips a 7-day-old marker and draws a
                    // 6-day-old one.
                    if (ma.isDeleted() || ma.isDesactivado() && !s.isDesactivadoMarker() || s.isFavoriteMarker() && !ma.isFavorita()
                            || !s.isSharedByOthersOldMarker() && ma.getCazadorId() != (perfilCazador2 != null ? perfilCazador2.getCazadorId() : 0)
                            || !s.isManchaMarker() && ma.getManchaId() != 0 || ma.getFecha() == null || t >= kinds.length || !kinds[t]
                            || days[t] != -1 && TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - ma.getFecha().getTime()) >= days[t]) continue;
                    try {
                        com.google.android.gms.maps.model.Marker gm = map.addMarker(new MarkerOptions()
                                .position(new LatLng(Double.parseDouble(ma.getCoordenadasLatitud()), Double.parseDouble(ma.getCoordenadasLongitud())))
                                .title(ma.getObservaciones())
                                .icon(markerIcon((int) ma.getTipoMarcadorId())));
                        markerItems.put(gm, ma);
                    } catch (NumberFormatException | NullPointerException ignored) {
                        // A marker without valid coordinates is not drawn.
                    }
                }
            }
        }
        // Other hunters' markers and positions get no markerItems entry, so tapping them opens no
        // editor.
        if (mapsDrawSettings.isDrawPositionOtherHunters()) {
            OtherCazadorMarkersDbHelper otherDB = OtherCazadorMarkersDbHelper.getInstance(this);
            if (otherDB != null && cotoId != 0) {
                List<OtherCazadorMarker> others = otherDB.getOtherCazadorMarkersByCotoId(this, cotoId);
                if (others != null) {
                    for (OtherCazadorMarker o : others) {
                        map.addMarker(new MarkerOptions().position(new LatLng(o.getLatitude(), o.getLongitude()))
                                .title(o.getOtherCazadorNick()).snippet(o.getDescription()));
                    }
                }
            }
            PositionsDbHelper positionsDB = PositionsDbHelper.getInstance(this);
            if (positionsDB != null && cotoId != 0) {
                List<Position> positions = positionsDB.getPositionsByCotoId(this, cotoId);
                if (positions != null) {
                    for (Position p : positions) {
                        // The hunter's own shared position is left out; the location layer already
                        // shows the device.
                        if (perfilCazador2 != null && p.getCazadorId() == perfilCazador2.getCazadorId()) continue;
                        map.addMarker(new MarkerOptions().position(new LatLng(p.getLatitude(), p.getLongitude())).title(p.getNick())
                                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
                    }
                }
            }
        }
    }

    private com.google.android.gms.maps.model.BitmapDescriptor markerIcon(long tipoMarcadorId) {
        // Looks up a drawable named map_icon_ followed by the type id, so type 7 looks for
        // map_icon_7; a missing resource, id 0, gives the default pin.
        int resId = getResources().getIdentifier("map_icon_" + tipoMarcadorId, "drawable", getPackageName());
        return resId != 0 ? BitmapDescriptorFactory.fromResource(resId) : BitmapDescriptorFactory.defaultMarker();
    }

    private void redraw(boolean moveToLastPoint) {
        if (map == null) return;
        // Everything is rebuilt from storage in the order tiles, boundary, area, heat map, route,
        // markers, location layer; markerItems is emptied with the map so it never points at
        // removed markers.
        map.clear();
        markerItems.clear();
        if (offlineTileOverlay != null) {
            // Clearing the map also removes tile overlays, so the overlay is added again and the
            // field takes the new handle.
            offlineTileOverlay = map.addTileOverlay(new CustomCachingTileUtilProvider(this, 256, 256).createTileOverlayOptions());
        }
        // The boundary is drawn while it is recorded or drawn even if the boundary setting is off.
        if (mapsDrawSettings.isDrawBoundary() || ONDRAWINGBOUNDARY || ONRECORDINGBOUNDARY) {
            List<LatLng> linde = getLindePoints();
            // When only viewing, the linde is copied into the boundary table for the AR screen;
            // not while the boundary is being edited.
            if (!ONDRAWINGBOUNDARY && !ONRECORDINGBOUNDARY) keepBoundary(linde);
            // More than two points make a closed red polygon when viewing; while editing, or with
            // one or two points, it is an open red line with a 2-metre circle at each point.
            // Example: two viewed points give a line, three give a polygon.
            if (linde.size() > 2 && !ONDRAWINGBOUNDARY && !ONRECORDINGBOUNDARY) {
                map.addPolygon(new PolygonOptions().addAll(linde).strokeColor(Color.RED).strokeWidth(5f).fillColor(Color.TRANSPARENT));
            } else if (!linde.isEmpty()) {
                map.addPolyline(new PolylineOptions().addAll(linde).color(Color.RED).width(5f));
                for (LatLng p : linde) map.addCircle(new CircleOptions().center(p).radius(2).strokeColor(Color.RED));
            }
        }
        // The area layer has no setting of its own and is drawn whenever a mancha id is known.
        if (manchaId != 0) {
            List<LatLng> area = getAreaPoints();
            // Same rule as the boundary in blue, with a faint blue fill once closed; while drawing
            // it stays an open line.
            if (area.size() > 2 && !ONDRAWINGAREA) {
                map.addPolygon(new PolygonOptions().addAll(area).strokeColor(Color.BLUE).strokeWidth(4f).fillColor(Color.argb(40, 0, 0, 255)));
            } else if (!area.isEmpty()) {
                map.addPolyline(new PolylineOptions().addAll(area).color(Color.BLUE).width(4f));
                for (LatLng p : area) map.addCircle(new CircleOptions().center(p).radius(2).strokeColor(Color.BLUE));
            }
        }
        drawHeatMap();
        drawRoute();
        drawMarkers();
        // Turns the location layer back on without moving the camera.
        if (lastKnownLocation != null) forwardHideLastKnownLocationMessageSnackbar(this, lastKnownLocation, false, true);
    }

    // ---- compass ----

    @Override
    public void onNewDegreesToNorth(float degrees) {
    }

    @Override
    public void onNewSmoothedDegreesToNorth(float degrees) {
        // With orientation on and a known position, the camera centres on the device, keeps its
        // zoom, tilts 60 degrees and turns to the bearing; (degrees + 360) % 360 maps -30 to 330.
        if (map != null && mapsDrawSettings != null && mapsDrawSettings.isOrientateMap() && lastKnownLocation != null) {
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new com.google.android.gms.maps.model.CameraPosition(
                    new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude()),
                    map.getCameraPosition().zoom, 60f, (degrees + 360) % 360)));
        }
    }

    @Override
    public void onCompassStopped() {
    }

    @Override
    public void onCompassStarted() {
    }

    private void calibrateCompass(int accuracy, boolean showIfRequired, boolean fromMenu, boolean fromAR) {
        // High accuracy closes any open calibration dialog and returns, even when showIfRequired
        // is false.
        if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
            if (calibrationCompassDialog != null && calibrationCompassDialog.isShowing() && !isFinishing()) calibrationCompassDialog.dismiss();
            return;
        }
        if (!showIfRequired) return;
        int text = accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM ? R.string.compass_calibration_medium_accuracy_txt
                : accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW ? R.string.compass_calibration_low_accuracy_txt
                : R.string.compass_calibration_unreliable_or_no_contact_accuracy_txt;
        // An open dialog only gets the text for the new level. Example: LOW arriving while the
        // MEDIUM dialog is open changes its text and opens nothing new.
        if (calibrationCompassDialog != null && calibrationCompassDialog.isShowing()) {
            calibrationCompassDialog.setTexto(getString(text));
            return;
        }
        calibrationCompassDialog = new CustomAlertDialog(this, getString(text), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, false, true);
        calibrationCompassDialog.setBotonAceptarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                calibrationCompassDialog.dismiss();
            }
        });
        if (!isFinishing()) calibrationCompassDialog.show();
    }

    // ---- permissions ----

    private void checkAndRequestLocationPermissions(Activity activity, Context context) {
        // Fine and coarse location come first; once fine is granted, recording modes on Android 10
        // and later also ask for background location; with everything in place and a map, the
        // lookup starts again and moves the camera.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, CODIGO_FOREGROUND_LOCATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && isRecordingMode()
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, CODIGO_BACKGROUND_LOCATION);
        } else if (map != null) {
            callGetLastKnownLocation(0, map, this, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A full grant runs the check again so the next stage follows, for example a foreground
        // grant leading to the background request in recording modes; any denial shows a toast and
        // ends the flow.
        if (requestCode == CODIGO_FOREGROUND_LOCATION || requestCode == CODIGO_BACKGROUND_LOCATION) {
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                checkAndRequestLocationPermissions(this, this);
            } else {
                Toasty.warning(this, R.string.toast_permisos_localizacion_actual, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // An open menu takes the first back press.
        if (menuButtonsLayout != null && menuButtonsLayout.getVisibility() == View.VISIBLE) {
            forwardCloseMenuButtonsMap(this);
            return;
        }
        // A live recording keeps running in its service; leaving the map does not stop it.
        super.onBackPressed();
    }

    // ---- called from the coto/mancha change dialog ----

    public void goToChangeMancha(Mancha mancha) {
        goToMapsCotosPre(null, mancha, MapsCotosPreActivity.PENDING_MANCHA_ACTION_SEE_MARCADORES);
    }

    public void goToChangeCoto(Coto coto) {
        goToMapsCotosPre(coto, null, MapsCotosPreActivity.PENDING_COTO_ACTION_SEE_MARCADORES);
    }

    /**
     * Started for a result, the choice goes back to the caller as RESULT_CANCELED with the coto or
     * mancha and the pending action; otherwise the same intent opens MapsCotosPreActivity. This
     * screen closes in both cases.
     */
    private void goToMapsCotosPre(Coto coto, Mancha mancha, int pendingAction) {
        Intent data = new Intent();
        data.putExtra(MapsCotosPreActivity.COTO, coto);
        data.putExtra(MapsCotosPreActivity.MANCHA, mancha);
        data.putExtra(MapsCotosPreActivity.PENDING_ACTION, pendingAction);
        if (getCallingActivity() != null) {
            setResult(RESULT_CANCELED, data);
        } else {
            data.setClass(this, MapsCotosPreActivity.class);
            data.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(data);
        }
        finish();
    }

    public void goToChangeEmpezarCaceria(Coto coto) {
        goToEmpezarEvento(coto, 1L);
    }

    public void goToChangeEmpezarObservacion(Coto coto) {
        goToEmpezarEvento(coto, 4L);
    }

    /**
     * Without a coto the start screen gets only the event type: 1 for a hunt, 4 for a sighting.
     */
    private void goToEmpezarEvento(Coto coto, long tipoEvento) {
        Intent intent = new Intent(this, NewEventEmpezarEventoActivity.class);
        intent.putExtra(NewEventEmpezarEventoActivity.TIPO_EVENTO_ID, tipoEvento);
        if (coto != null) {
            intent.putExtra(NewEventEmpezarEventoActivity.COTO_ID, coto.getCotoId());
            intent.putExtra(NewEventEmpezarEventoActivity.COTO_NOMBRE, coto.getNombre());
            intent.putExtra(NewEventEmpezarEventoActivity.PAIS_ID, coto.getPaisId());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        finish();
    }

    // ---- nested helpers ----

    /** Blood tracking: the marker of the shot animal that a later "collected" marker closes. */
    public static class BloodMode {
        /**
         * Set in the first blood-mode callback and cleared by stopBloodMode.
         */
        private TrackedMarker trackedMarker;

        public static TrackedMarker getTrackedMarker(BloodMode bloodMode) {
            return bloodMode.trackedMarker;
        }

        public static class TrackedMarker {
            /**
             * The marker id from the callback when the shot marker was stored; onActivityResult
             * compares removed markers against it.
             */
            private final long dbMarkerTupleId;
            /**
             * Null when the stored row couldn't be found by its timestamp.
             */
            private final LatLng position;

            TrackedMarker(long dbMarkerTupleId, LatLng position) {
                this.dbMarkerTupleId = dbMarkerTupleId;
                this.position = position;
            }

            public long getDbMarkerTupleId() { return dbMarkerTupleId; }
            public LatLng getPosition() { return position; }
        }
    }

    /** The AR button: shown on devices with a camera; opens ARActivity in the same mode. */
    public class ArMode {
        private final View button;

        ArMode(View button) {
            this.button = button;
            button.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    Intent i = new Intent(MapsActivity.this, ARActivity.class);
                    // Copies every launch extra so the AR screen starts in the same mode, then
                    // adds the current ids and the enabled options.
                    i.putExtras(getIntent());
                    i.putExtra(COTO_ID, cotoId);
                    i.putExtra(MANCHA_ID, manchaId);
                    putEnabledSettings(i);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);
                }
            });
        }

        public void refresh() {
            // FEATURE_CAMERA_ANY counts any front, back or external camera; the button is also
            // hidden while drawing a boundary or area.
            boolean hasCamera = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
            button.setVisibility(hasCamera && !ONDRAWINGAREA && !ONDRAWINGBOUNDARY ? View.VISIBLE : View.GONE);
        }
    }

    // ---- static accessors used by the helpers in their own files ----

    public static void handleActionsOnResume(Boolean online) {
        // Does nothing once no screen is current, for example after onDestroy cleared the
        // reference.
        if (current != null) current.updateOfflineState();
    }

    public static void onScheduledTick(MapsActivity a) {
        // A finishing screen is not redrawn.
        if (!a.isFinishing()) a.redraw(false);
    }

    public static CustomAlertDialog getPauseDialog(MapsActivity a) { return a.pauseDialog; }
    public static ProgressDialog getLoadingLocationDialog(MapsActivity a) { return a.loadingLocationDialog; }
    public static ProgressDialog getLoadingDialog(MapsActivity a) { return a.loadingDialog; }
    public static void setLoadingDialog(MapsActivity a, ProgressDialog d) { a.loadingDialog = d; }
    public static ProgressDialog getProgressDialog(MapsActivity a) { return a.progressDialog; }
    public static void setProgressDialog(MapsActivity a, ProgressDialog d) { a.progressDialog = d; }
    public static long getCotoId(MapsActivity a) { return a.cotoId; }
    public static long getManchaId(MapsActivity a) { return a.manchaId; }
    public static long getCaceriaId(MapsActivity a) { return a.caceriaId; }
    public static long getTipoCaceriaId(MapsActivity a) { return a.tipoCaceriaId; }
    public static long getObservacionId(MapsActivity a) { return a.observacionId; }
    public static int getDrawSettingsInterfaceType(MapsActivity a) { return a.drawSettingsInterfaceType; }
    public static String getNombreCoto(MapsActivity a) { return a.cotoName; }
    public static String getCotoName(MapsActivity a) { return a.cotoName; }
    public static Location getLastKnownLocation(MapsActivity a) { return a.lastKnownLocation; }
    public static void setLastKnownLocation(MapsActivity a, Location l) { a.lastKnownLocation = l; }
    public static Location getCurrentLocation(MapsActivity a) { return a.lastKnownLocation; }
    public static FusedLocationProviderClient getMFusedLocationClient(MapsActivity a) { return a.mFusedLocationClient; }
    public static MapsDrawSettings getMapsDrawSettings(MapsActivity a) {
        // Without loaded settings a fresh object for hunter 0 and the current type is created and
        // kept on the screen, without being stored.
        if (a.mapsDrawSettings == null) a.mapsDrawSettings = new MapsDrawSettings(0, a.drawSettingsInterfaceType);
        return a.mapsDrawSettings;
    }
    public static TextView getTxtSecondsLoading(MapsActivity a) { return a.txtSecondsLoading; }
    public static TextView getTxtMessageLoading(MapsActivity a) { return a.txtMessageLoading; }
    public static void setShownLoading(MapsActivity a) { a.shownLoading = true; }
    public static void callShowMapLayer(MapsActivity a) { a.showMapLayer(); }
    public static void forwardCloseMenuButtonsMap(MapsActivity a) {
        if (a.menuButtonsLayout != null) a.menuButtonsLayout.setVisibility(View.GONE);
    }
    public static MarkersDbHelper getMarkersDB(MapsActivity a) { return a.markersDB; }
    public static MarkersDbHelper getMarkersDbHelper(MapsActivity a) { return a.markersDB; }
    public static FileMobileTempDbHelper getFilesMobileDbHelper(MapsActivity a) { return a.filesMobileDB; }
    public static AreaDbHelper getAreaDB(MapsActivity a) { return a.areaDB; }
    public static AreaDbHelper getAreaPointsManager(MapsActivity a) { return a.areaDB; }
    public static BoundaryDbHelper getBoundaryDB(MapsActivity a) { return a.boundaryDB; }
    public static BoundaryDbHelper getBoundaryPointsManager(MapsActivity a) { return a.boundaryDB; }
    public static CurrentAreaDbHelper getCurrentAreaDB(MapsActivity a) { return a.currentAreaDB; }
    public static CurrentAreaDbHelper getCurrentAreaManager(MapsActivity a) { return a.currentAreaDB; }
    public static CurrentBoundaryDbHelper getCurrentBoundaryDB(MapsActivity a) { return a.currentBoundaryDB; }
    public static CurrentBoundaryDbHelper getCurrentBoundaryManager(MapsActivity a) { return a.currentBoundaryDB; }
    public static MapPointsDbHelper getMapPointsManager(MapsActivity a) { return a.mapPointsDB; }
    public static CompassAssistant getCompassAssistant(MapsActivity a) { return a.compassAssistant; }
    public static BloodMode getBloodMode(MapsActivity a) { return a.bloodMode; }

    public static boolean isOnHunting() { return ONHUNTING; }
    public static boolean isOnHuntingOjeo() { return ONHUNTINGOJEO; }
    public static boolean isOnHuntingCazaMenorReclamo() { return ONHUNTINGCAZAMENORRECLAMO; }
    public static boolean isOnSighting() { return ONSIGHTING; }
    public static boolean isOnRecordingBoundary() { return ONRECORDINGBOUNDARY; }
    public static boolean isMapLocation() { return MAPLOCATION; }
    /** A live event is being recorded. */
    public static boolean isOnActiveSession() { return EventInProgressService.RUNNING; }
    /** The hunter shares this session with a group or a code. */
    public static boolean isOnSharedSession() { return sharedSession != null; }

    /**
     * Event type for new markers: 4 in a sighting, 1 when a hunt id is set, else 0. Example:
     * viewing a coto with caceriaId 0 gives 0.
     */
    public static long getMarkerOwnerId(MapsActivity a) { return ONSIGHTING ? 4L : (a.caceriaId != 0 ? 1L : 0L); }
    /**
     * The sighting id in a sighting, otherwise the hunt id, which is 0 outside hunts.
     */
    public static long getMarkerScopeId(MapsActivity a) { return ONSIGHTING ? a.observacionId : a.caceriaId; }
    /**
     * The coto id, whether or not a coto is set.
     */
    public static long getMarkerSessionId(MapsActivity a) { return a.cotoId; }

    public static void reloadMapElements(MapsActivity a, boolean boundary, boolean area, boolean markers, boolean route) {
        a.redraw(boundary || area);
    }

    public static void refreshMapMarkers(MapsActivity a) {
        a.redraw(false);
        // The newest marker drops onto its point.
        com.google.android.gms.maps.model.Marker newest = null;
        // The newest is picked by Marker time; old markers are not compared, and -1 lets any
        // stored time win.
        long newestTime = -1;
        for (Map.Entry<com.google.android.gms.maps.model.Marker, Object> e : a.markerItems.entrySet()) {
            if (e.getValue() instanceof Marker && ((Marker) e.getValue()).getTime() > newestTime) {
                newestTime = ((Marker) e.getValue()).getTime();
                newest = e.getKey();
            }
        }
        if (newest != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new MarkerBounceRunnable(SystemClock.uptimeMillis(), new BounceInterpolator(), newest, handler));
        }
    }

    public static void invokeTerminarGuardadoLindeArea(MapsActivity a) { a.terminarGuardadoLindeArea(); }

    public static void requestFinishOnHuntingMapsActivity(MapsActivity a, CustomAlertDialog dialog) { a.finishOnHunting(dialog); }

    public static void finishOnSightingWithDialog(MapsActivity a, CustomAlertDialog dialog) { a.finishOnSighting(dialog); }

    public static void callCheckAndRequestLocationPermissions(MapsActivity a, Activity activity, Context context) {
        a.checkAndRequestLocationPermissions(activity, context);
    }

    public static void callCalibrateCompass(MapsActivity a, int accuracy, boolean showIfRequired, boolean fromMenu, boolean fromAR) {
        a.calibrateCompass(accuracy, showIfRequired, fromMenu, fromAR);
    }

    /** Asks again for a fix, at most MAX_RETRIES_LOCATION times, two seconds apart. */
    public static void callGetLastKnownLocation(int retry, GoogleMap map, MapsActivity a, boolean moveCamera) {
        // The progress dialog opens only on the first attempt, in recording modes, and only if
        // none is already set.
        if (retry == 0 && a.loadingLocationDialog == null && a.isRecordingMode() && !a.isFinishing()) {
            a.loadingLocationDialog = CustomProgressDialog.show(a, "", a.getString(R.string.dialog_cargando_localizacion), true);
        }
        // Past the last retry the dialog closes with no position found and the map stays where it
        // is.
        if (retry >= MAX_RETRIES_LOCATION) {
            if (a.loadingLocationDialog != null && a.loadingLocationDialog.isShowing() && !a.isFinishing()) a.loadingLocationDialog.dismiss();
            return;
        }
        // Retry 0 runs at once; any later retry waits two seconds. Example: retry 3 runs two
        // seconds after this call.
        new Handler(Looper.getMainLooper()).postDelayed(new CurrentLocationRunnable(retry, map, a, moveCamera), retry == 0 ? 0 : 2000L);
    }

    /**
     * Hides the "no location" hint and draws the position. Returns true when the camera was moved
     * to it.
     */
    public static boolean forwardHideLastKnownLocationMessageSnackbar(MapsActivity a, Location location, boolean moveCamera, boolean draw) {
        // The hint is hidden even when the map isn't ready or no location was given.
        if (a.badLocationMapText != null) a.badLocationMapText.setVisibility(View.GONE);
        if (a.map == null || location == null) return false;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The map's own location layer shows the device, so no marker stands beside one put there.
        if (draw) a.map.setMyLocationEnabled(true);
        // Zoom 15 is one step closer than the coto view set in onMapReady.
        if (moveCamera) {
            a.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f));
            return true;
        }
        return false;
    }

    /**
     * edit opens the old-marker editor with the current coto and mancha context; otherwise a
     * read-only dialog shows its notes, unless the screen is closing.
     */
    public static void forwardShowOrEditMarcadorAntiguo(MapsActivity a, MarcadorAntiguo marcadorAntiguo, boolean edit) {
        if (edit) {
            Intent i = new Intent(a, EditMarcadorAntiguoActivity.class);
            i.putExtra(EditMarcadorAntiguoActivity.MARCADOR_ANTIGUO, marcadorAntiguo);
            i.putExtra(EditMarcadorAntiguoActivity.MARCADOR_ID, marcadorAntiguo.getMarcadorId());
            i.putExtra(EditMarcadorAntiguoActivity.TIPO_MARCADOR_ID, marcadorAntiguo.getTipoMarcadorId());
            i.putExtra(COTO_ID, a.cotoId);
            i.putExtra(MANCHA_NAME, a.manchaName);
            i.putExtra(MANCHA_OWNER, a.manchaOwner);
            i.putExtra("isCazaMayor", a.cazaMayor);
            a.startActivity(i);
        } else if (!a.isFinishing()) {
            new MarkerInfoDialog(a, marcadorAntiguo.getObservaciones()).show();
        }
    }

    public static List<LatLng> getRouteLatLngs(List<com.weldarel.dianary.Managers.DBModels.Location> locations) {
        List<LatLng> result = new ArrayList<>();
        if (locations == null) return result;
        // Sorts a copy, leaving the caller's list as it was, then keeps only latitude and
        // longitude; null gives an empty list.
        List<com.weldarel.dianary.Managers.DBModels.Location> sorted = new ArrayList<>(locations);
        Collections.sort(sorted);
        for (com.weldarel.dianary.Managers.DBModels.Location l : sorted) result.add(new LatLng(l.getLatitude(), l.getLongitude()));
        return result;
    }

    /**
     * Requests one high-accuracy fix and stores a marker there (MarkerAddSuccessListener), retrying
     * on failure (MarkerAddFailureListener).
     */
    @SuppressLint("MissingPermission")
    public static void requestMarkerLocation(int markerType, int attempt, long id, MapsActivity owner, MarkerAddedCallback callback,
                                             String notes, String label, String tag, boolean flag1, boolean flag2, boolean flag3,
                                             boolean flag4, boolean refreshMap, long[] fileMobileIds) {
        // Without a location client, or while closing, no position is requested and the callback
        // is never reached from here.
        if (owner.mFusedLocationClient == null || owner.isFinishing()) return;
        // getCurrentLocation asks for a fresh high-accuracy position rather than a cached one;
        // listeners bound to the activity are removed when it stops.
        owner.mFusedLocationClient.getCurrentLocation(LocationRequest.PRIORITY_HIGH_ACCURACY, new NoCancellationToken())
                .addOnSuccessListener(owner, new MarkerAddSuccessListener(attempt, markerType, id, owner, callback, notes, label, tag,
                        flag1, flag2, flag3, flag4, refreshMap, fileMobileIds))
                .addOnFailureListener(owner, new MarkerAddFailureListener(markerType, attempt, id, owner, callback, notes, label, tag,
                        flag1, flag2, flag3, flag4, refreshMap, fileMobileIds));
    }

    /**
     * Publishes the new marker to the shared session when there is one, and returns its real-time
     * database id (stored with the marker), or null.
     */
    public static String buildMarkerTitle(MapsActivity a, int markerType, long time, LatLng latLng, double altitude, String notes,
                                          boolean sharableFriend, boolean sharableGroup, boolean sharableCode) {
        // Returns null without a shared session, a profile or a positive coto id, so no real-time
        // id is stored with the marker.
        if (!isOnSharedSession() || a.perfilCazador2 == null || a.cotoId <= 0) return null;
        // The shared copy carries the hunter's id and nick, the coto and mancha, the sharing code
        // and group, the marker type and time, the position with altitude and the notes.
        OtherCazadorMarker shared = new OtherCazadorMarker(a.perfilCazador2.getCazadorId(), a.cotoId, a.manchaId,
                sharedSession.getCodigoShare(), sharedSession.getGrupoId(), markerType, time, latLng.latitude, latLng.longitude,
                altitude, notes, a.perfilCazador2.getNick());
        return DianaryFirebaseDatabaseUtil.saveOtherCazadorMarker(shared);
    }
}
