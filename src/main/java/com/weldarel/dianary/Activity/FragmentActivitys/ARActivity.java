/*
 * Shows hunting data as augmented-reality overlays on the camera view. Saved markers, markers
 * shared by other hunters, boundary or area points, recorded route points and other hunters' last
 * positions are placed by latitude and longitude into a LocationScene that the Sceneform scene's
 * per-frame update drives. onCreate reads the mode flags and ids from the intent, picks the
 * draw-settings profile for that mode and loads the matching rows from the local database helpers.
 * The first AR frame creates the LocationScene and starts the asynchronous builds of each view
 * renderable. Frames after that are held back until hasFinishedLoading is set by the item flagged
 * as last, and actionsOnResume, which broadcasts can also trigger, clears and redraws the layers
 * after reloading the settings. A compass view, a calibration dialog, location permission requests
 * and the last known location, kept current by broadcasts, support the touch-distance toasts and
 * the marker info dialogs.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.ar.core.Config;
import com.google.ar.core.Frame;
import com.google.ar.core.HitResult;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.google.ar.core.TrackingState;
import com.google.ar.core.exceptions.CameraNotAvailableException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.sceneform.ArSceneView;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.SphericalUtil;
import com.weldarel.dianary.Activity.ARCore.LocationMarker;
import com.weldarel.dianary.Activity.ARCore.LocationScene;
import com.weldarel.dianary.Activity.ARCore.rendering.LocationNode;
import com.weldarel.dianary.Activity.ARCore.rendering.LocationNodeRender;
import com.weldarel.dianary.Activity.ARCore.sensor.CompassAssistant;
import com.weldarel.dianary.Activity.ARCore.utils.ARLocationPermissionHelper;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Dialogs.MarkerARInfoDialog;
import com.weldarel.dianary.Activity.Dialogs.MarkerInfoDialog;
import com.weldarel.dianary.Activity.Fragments.ARFragment;
import com.weldarel.dianary.Activity.MapDrawSettingsActivity;
import com.weldarel.dianary.Activity.Utils.ARUtil;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Activity.Utils.PhotosRepository;
import com.weldarel.dianary.App;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DBHelpers.AreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.BoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarcadoresAntiguosDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.OtherCazadorMarkersDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PositionsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoMonteriaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.PuestoOtherDbHelper;
import com.weldarel.dianary.Managers.DBModels.Area;
import com.weldarel.dianary.Managers.DBModels.Boundary;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.MapsDrawSettings;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DBModels.OtherCazadorMarker;
import com.weldarel.dianary.Managers.DBModels.PhotoFileMobile;
import com.weldarel.dianary.Managers.DBModels.Position;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.MapPoints;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.executors.DownloadFotosExecutor;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.redinput.compassview.CompassView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * Implements DocumentResults so picked files come back here, and
 * CompassAssistant.CompassAssistantListener for the compass; of the compass callbacks, only the
 * smoothed-degrees one does any work.
 */
public class ARActivity extends BaseFragmentActivity implements DocumentResults, CompassAssistant.CompassAssistantListener {

    private static final String TAG = "ARActivity";

    public static final String markersPrefixIcon = "map_icon_image_";
    /**
     * Icon drawables are looked up by name as this prefix plus a marker type id, or plus "linde"
     * for boundary points, using getIdentifier with the drawable type below; for example, type 7
     * resolves to the drawable named map_icon_7.
     */
    private final String markersPrefix = "map_icon_";
    private final String drawable = "drawable";

    /**
     * Intent extra keys offered to callers. onCreate reads the hunt, sighting, type and country
     * ids through string literals with the same values, so changing a value here without changing
     * the matching literal would separate the two.
     */
    public static final String HUNT_NAME = "HUNTNAME";
    public static final String CACERIA_ID = "CACERIAID";
    public static final String OBSERVACION_ID = "OBSERVACIONID";
    public static final String TIPO_CACERIA_ID = "TIPOCACERIAID";
    public static final String TIPO_OBSERVACION_ID = "TIPOOBSERVACIONID";
    public static final String COTO_ID = "COTOID";
    public static final String PAIS_ID = "PAISID";
    public static final String LINDE = "LINDE";
    public static final String PUESTO_ID = "puesto_id";

    public static String SEPARATOR = "---";
    public static final int ADD_MARKER_REQUEST = 1;
    public static final int EDIT_MARKER_REQUEST = 2;
    public static final int ADD_PUESTO_MONTERIA_REQUEST = 3;
    public static final int ADD_PUESTO_OTHER_REQUEST = 4;

    /**
     * Request codes checked in onRequestPermissionsResult. The two location codes chain back into
     * checkAndRequestLocationPermissions, while CODIGO_PERMISOS tags the media and camera request.
     */
    private final int CODIGO_FOREGROUND_LOCATION = 111;
    private final int CODIGO_BACKGROUND_LOCATION = 112;
    private final int CODIGO_PERMISOS = 333;

    /**
     * Set by the draw methods when the item flagged as last has finished building, or at once when
     * a layer has nothing to draw. While it is false, every frame after the first returns before
     * the tracking check and processFrame.
     */
    private boolean hasFinishedLoading = false;
    /**
     * A single snackbar reference, so the per-frame tracking checks reuse the one already on
     * screen instead of stacking new ones.
     */
    private Snackbar loadingMessageSnackbar = null;
    /**
     * ARCore session created on the first resume through ARUtil and attached to the scene view
     * again on later resumes; it stays null while ARUtil cannot create one.
     */
    private Session mSession = null;

    /**
     * Markers and boundary points scale gradually with distance up to their render limit, while
     * the bare route nodes keep a fixed scale.
     */
    private final LocationMarker.ScalingMode scalingModeMarkers = LocationMarker.ScalingMode.GRADUAL_TO_MAX_RENDER_DISTANCE;
    private final LocationMarker.ScalingMode scalingModeBoundaryRoutePoints = scalingModeMarkers;
    private final LocationMarker.ScalingMode scalingModeBoundaryRoutePath = LocationMarker.ScalingMode.NO_SCALING;

    // Near and far clipping planes of the scene camera.
    private final float nearClipPlane = 0.5f;
    private final float farClipPlane = 1500f;
    // Distance limit of the location scene.
    private final int distanceLimit = 1500;
    // Anchor refresh interval of the location scene.
    private final int refreshAnchors = 2000;

    public static final double DEFAULT_ALTITUDE = 0;

    /**
     * Mode flags are static, so all instances of this class share them; each onCreate overwrites
     * them from its own intent, and a newer instance therefore changes the mode that an older live
     * instance sees.
     */
    private static boolean ONHUNTING;
    private static boolean ONHUNTINGOJEO;
    private static boolean ONHUNTINGCAZAMENORRECLAMO;

    private static boolean ONSIGHTING;

    private static boolean ONRECORDINGBOUNDARY;
    private static boolean PASTHUNT;
    private static boolean PASTSIGHTING;
    private static boolean PASTEVENT;

    private static boolean HUNTINGAREA;
    private static boolean MANCHAAREA;
    private static boolean HEATMAPAREA;

    private static boolean MAPLOCATION;

    private static boolean ONDRAWINGBOUNDARY;
    private static boolean ONDRAWINGAREA;

    /**
     * When true, plane discovery stays hidden and plane finding is switched off in the session
     * config, because points are placed by geographic coordinates rather than on detected planes.
     */
    private boolean disablePlaneFinding = true;

    private ARFragment arFragment;
    private CustomAlertDialog calibrationCompassDialog;
    private ProgressDialog loadingDialog;
    private ProgressDialog loadingLocationDialog;
    private ProgressDialog loadingActivityDialog;
    private ProgressDialog loadingMessageDialog;

    // Compass
    private CompassAssistant compassAssistant;

    // AR
    private ArSceneView arSceneView;
    /**
     * Passed to ARUtil.createArSession; after a null session it is set from the AR location
     * permission check so the next resume can try again.
     */
    private boolean installRequested;
    private LocationScene locationScene;

    private ArrayList<Marker> marcadoresNuevos;
    private List<MarcadorAntiguo> marcadoresAntiguos;
    private List<MarcadorAntiguo> marcadoresAntiguosFiltrados;
    private ArrayList<OtherCazadorMarker> otherCazadorMarkers;
    private ArrayList<OtherCazadorMarker> otherCazadorMarkersFiltrados;
    private List<Boundary> linde;
    private List<Area> areaLimite;
    /**
     * Boundary vertices parsed from the map-points JSON as Pair(array[0], array[1]); drawLindeAR
     * passes second as longitude and first as latitude.
     */
    private List<Pair<Double, Double>> lindePoints;

    /**
     * Route of a past event, built as LatLng(array[0], array[1]) from the event's map-points JSON
     * in onCreate.
     */
    private ArrayList<LatLng> recorridoPoints;
    /**
     * Layer availability flags computed in onCreate for the current mode. drawLindeAR tests
     * ONRECORDINGBOUNDARY first, then hasLinde, then hasLimiteArea, so at most one boundary source
     * is drawn.
     */
    private boolean hasLinde;
    private boolean hasLimiteArea;
    private boolean hasRecorrido;
    private boolean eventNotSynced;

    private boolean isCazaMayor;
    /**
     * Live layer switches. They are set from mapsDrawSettings in onCreate, with the route always
     * off there, and read again with the route switch on each resume once the scene exists.
     */
    private boolean drawMarkers;
    /**
     * Pass-through values from the caller's intent, forwarded unchanged to MapDrawSettingsActivity
     * by the config button.
     */
    private boolean drawSettingsEnabledMarkers;
    private boolean drawSettingsEnabledMarkersNotNew;
    private boolean drawSettingsEnabledMarkersNotOld;
    private boolean drawSettingsEnabledMarkersMancha;
    private boolean drawSettingsEnabledBoundary;
    private boolean drawSettingsEnabledRoute;
    private boolean drawSettingsEnabledPositionOtherHunters;
    private boolean drawSettingsEnabledMessages;
    private boolean drawSettingsEnabledOfflineMap;
    private boolean drawBoundary;
    private boolean drawRoute;
    private boolean drawPositionOtherHunters;
    private boolean showCompass;
    private boolean showDistanceAR;
    /**
     * Settings profile id chosen from the mode in onCreate: 3 for the hunting flags, 5 for
     * ONSIGHTING, 4 for PASTHUNT, 6 for PASTSIGHTING and 1 for boundary recording, area and
     * map-location modes. It stays 0 when no mode flag is set, and it selects both
     * mapsDrawSettings and the per-type marker filters.
     */
    private int drawSettingsInterfaceType;

    // Show Hide Option
    private boolean showSettingsEnabledHeatMap;
    private boolean showSettingsEnabledCompass;
    private boolean showSettingsEnabledOrientateMap;
    private boolean showSettingsEnabledMyLocation;
    private boolean showSettingsEnabledDistanceAR;

    /**
     * Render radii passed to setOnlyRenderWhenWithin. These defaults apply to the first draw; each
     * later resume replaces them with the distances stored in the settings.
     */
    private int maxDistanceMarkers = 1500;
    private int maxDistanceLinde = 300;
    private int maxDistanceRuta = 100;
    private int maxDistancePosicionOtrosCazadores = 10000;

    private CompassView compass;
    /**
     * Last heading drawn on the compass view, from 0 to 359.99 degrees; new headings within 3.6
     * degrees of it are ignored.
     */
    private float lastOrientation = 0;

    public DataManager dataManager;
    public Controlador controlador2;

    public LocalBroadcastManager localBroadcastManager2;

    private MapPointsDbHelper mapPointsDB;
    private MarkersDbHelper markersDB;
    private MarcadoresAntiguosDbHelper marcadoresAntiguosDB;
    private OtherCazadorMarkersDbHelper otherCazadorMarkersDB;
    private BoundaryDbHelper boundaryDB;
    private AreaDbHelper areaDB;
    private PuestoMonteriaDbHelper puestoMonteriaDB;
    private PuestoOtherDbHelper puestoOtherDB;
    private CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo;

    private MapsDrawSettings mapsDrawSettings;

    private FloatingActionMenu actionMenu;
    private FloatingActionButton configButton;
    private Button backButton;

    private String[] markerTypesNames;

    /**
     * Id of the event on view: the hunt id when it is non-zero, otherwise the sighting id,
     * otherwise 0. subtipoEventoId follows the same choice.
     */
    private long eventoId;
    private long subtipoEventoId;

    private long caceriaId;
    private long observacionId;
    private long tipoCaceriaId;
    private long tipoObservacionId;

    private long paisId;
    private long cotoId;
    private long manchaId;
    private String cotoName;

    private long tipoEventoId;

    /**
     * Updated by the fused client's last location and by NEW_LOCATION broadcasts, which replace it
     * only with a newer fix. The point-touch toasts skip their work while it is null, and the
     * marker dialogs receive it even when it is null.
     */
    private Location lastKnownLocation;

    private FusedLocationProviderClient mFusedLocationClient;

    private LatLng mapMarkerLatLng = null;

    private boolean MOVING_MARKER = false;

    /**
     * Sharing group taken from the current CompartirCazadoresGrupoCodigo. It is refreshed in
     * onCreate and on each resume for the live and area modes, and is 0 and null when no group
     * exists.
     */
    private String codigoShare = null;
    private long grupoId = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ar);

        controlador2 = Controlador.getInstance();
        dataManager = controlador2.getDataManager();
        activity = this;

        perfilCazador = dataManager.recuperarPerfilCazador(this);
        // Stays open until the end of actionsOnResume, or until back is pressed.
        loadingActivityDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_cargando_general), true);

        // More than one mode flag can be set; every later chain tests the flags in a fixed order
        // with the hunting flags first, so the first match wins.
        ONHUNTING = getIntent().getBooleanExtra("ON_HUNTING", false);
        ONHUNTINGOJEO = getIntent().getBooleanExtra("ON_HUNTING_OJEO", false);
        ONHUNTINGCAZAMENORRECLAMO = getIntent().getBooleanExtra("ON_HUNTING_CAZA_MENOR_RECLAMO", false);
        ONSIGHTING = getIntent().getBooleanExtra("ON_SIGHTING", false);
        ONRECORDINGBOUNDARY = getIntent().getBooleanExtra("ON_RECORDING_BOUNDARY", false);
        PASTHUNT = getIntent().getBooleanExtra("PAST_HUNT", false);
        PASTSIGHTING = getIntent().getBooleanExtra("PAST_SIGHTING", false);
        // PASTEVENT joins both past modes, so one branch loads the route and boundary for either
        // of them.
        PASTEVENT = PASTHUNT || PASTSIGHTING ? true : false;
        HUNTINGAREA = getIntent().getBooleanExtra("HUNTING_AREA", false);
        MANCHAAREA = getIntent().getBooleanExtra("MANCHA_AREA", false);
        HEATMAPAREA = getIntent().getBooleanExtra("HEATMAP_AREA", false);
        MAPLOCATION = getIntent().getBooleanExtra("MAP_LOCATION", false);

        // Missing numeric extras default to 0, which every check below treats as absent.
        tipoEventoId = getIntent().getLongExtra("TIPOEVENTOID", 0);

        caceriaId = getIntent().getLongExtra("CACERIAID", 0);
        observacionId = getIntent().getLongExtra("OBSERVACIONID", 0);
        tipoCaceriaId = getIntent().getLongExtra("TIPOCACERIAID", 0);
        tipoObservacionId = getIntent().getLongExtra("TIPOOBSERVACIONID", 0);
        paisId = getIntent().getLongExtra("PAISID", 0);
        // The coto and mancha ids are read with MapsActivity's key constants, unlike the literal
        // keys above.
        cotoId = getIntent().getLongExtra(MapsActivity.COTO_ID, 0);
        manchaId = getIntent().getLongExtra(MapsActivity.MANCHA_ID, 0);
        isCazaMayor = getIntent().getBooleanExtra("cazaMayor", false);
        eventNotSynced = getIntent().getBooleanExtra("EVENTNOTSYNCED", false);

        drawSettingsEnabledMarkers = getIntent().getBooleanExtra("enabled_markers", false);

        drawSettingsEnabledMarkersNotNew = getIntent().getBooleanExtra("enabled_markers_not_new", false);
        drawSettingsEnabledMarkersNotOld = getIntent().getBooleanExtra("enabled_markers_not_old", false);
        drawSettingsEnabledMarkersMancha = getIntent().getBooleanExtra("enabled_markers_mancha", false);

        drawSettingsEnabledBoundary = getIntent().getBooleanExtra("enabled_boundary", false);
        drawSettingsEnabledRoute = getIntent().getBooleanExtra("enabled_route", false);
        drawSettingsEnabledPositionOtherHunters = getIntent().getBooleanExtra("enabled_position_other_hunters", false);
        drawSettingsEnabledMessages = getIntent().getBooleanExtra("enabled_messages", false);
        drawSettingsEnabledOfflineMap = getIntent().getBooleanExtra("enabled_offline_map", false);

        showSettingsEnabledHeatMap = getIntent().getBooleanExtra("enabled_heatmap", false);
        showSettingsEnabledCompass = getIntent().getBooleanExtra("enabled_compass", false);
        showSettingsEnabledOrientateMap = getIntent().getBooleanExtra("enabled_orientate_map", false);
        showSettingsEnabledMyLocation = getIntent().getBooleanExtra("enabled_my_location", false);
        // Distance display is always offered to the settings screen; whether touch distances are
        // actually shown comes from the showDistanceAR setting.
        showSettingsEnabledDistanceAR = true;

        // Marker type names indexed by type id, passed to each AR marker dialog.
        markerTypesNames = getResources().getStringArray(R.array.marker_types_names);

        // The hunt id wins over the sighting id; for example, caceriaId 12 and observacionId 30
        // give eventoId 12 with the hunt type as subtype.
        if (caceriaId != 0) {
            eventoId = caceriaId;
            subtipoEventoId = tipoCaceriaId;
        } else if (observacionId != 0) {
            eventoId = observacionId;
            subtipoEventoId = tipoObservacionId;
        }

        // Reports a non-fatal exception when a mode lacks the ids it needs. Only the first
        // matching condition is reported, and loading continues with the zero ids.
        if ((ONHUNTING || ONHUNTINGOJEO || ONHUNTINGCAZAMENORRECLAMO) &&
                (caceriaId == 0 || tipoCaceriaId == 0 || paisId == 0)) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("TENEMOS UN PROBLEMON huntId-->" + caceriaId
                    + " tipoCaceriaId-->" + tipoCaceriaId + " paisId-->" + paisId));
        } else if (ONSIGHTING &&
                (observacionId == 0 || tipoObservacionId == 0 || paisId == 0)) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("TENEMOS UN PROBLEMON observacionId-->" + observacionId +
                    " tipoObservacionId-->" + tipoObservacionId + " paisId-->" + paisId));
        } else if (ONRECORDINGBOUNDARY &&
                (cotoId == 0 || hasLinde)) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("TENEMOS UN PROBLEMON cotoId-->" + cotoId +
                    " hasLinde-->" + hasLinde));
        } else if (HUNTINGAREA &&
                (cotoId == 0)) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("TENEMOS UN PROBLEMON cotoId-->" + cotoId));
        } else if (MANCHAAREA &&
                (manchaId == 0 || cotoId == 0)) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("TENEMOS UN PROBLEMON manchaId-->" + manchaId +
                    " cotoId-->" + cotoId));
        } else if (HEATMAPAREA &&
                (cotoId == 0)) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("TENEMOS UN PROBLEMON cotoId-->" + cotoId));
        }

        // The location dialog stays open until a non-null last location arrives, or until the
        // permission check finds nothing granted.
        loadingLocationDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_cargando_localizacion), true);
        if (!isFinishing()) {
            loadingLocationDialog.show();
        }

        controlador2 = Controlador.getInstance();
        dataManager = controlador2.getDataManager();

        // Only the live and area modes use a sharing group; the other modes keep the field
        // defaults of 0 and null.
        if (ONHUNTING || ONHUNTINGOJEO || ONHUNTINGCAZAMENORRECLAMO || ONRECORDINGBOUNDARY || HUNTINGAREA || MANCHAAREA) {
            compartirCazadoresGrupoCodigo = dataManager.recuperarCurrentCompartirCazadoresGrupoCodigo(this);
            if (compartirCazadoresGrupoCodigo != null) {
                grupoId = compartirCazadoresGrupoCodigo.getGrupoId();
                codigoShare = compartirCazadoresGrupoCodigo.getCodigoShare();
            } else {
                grupoId = 0;
                codigoShare = null;
            }
        }

        // Profile choice for the settings screen and the stored settings row; the order here
        // decides the profile when several flags are set.
        if (ONHUNTING || ONHUNTINGOJEO || ONHUNTINGCAZAMENORRECLAMO) {
            drawSettingsInterfaceType = 3;
        } else if (ONSIGHTING) {
            drawSettingsInterfaceType = 5;
        } else if (ONRECORDINGBOUNDARY) {
            drawSettingsInterfaceType = 1;
        } else if (HUNTINGAREA || MANCHAAREA || HEATMAPAREA) {
            drawSettingsInterfaceType = 1;
        } else if (PASTHUNT) {
            drawSettingsInterfaceType = 4;
        } else if (PASTSIGHTING) {
            drawSettingsInterfaceType = 6;
        } else if (MAPLOCATION) {
            drawSettingsInterfaceType = 1;
        }

        // Assumes a hunter profile exists. The cazadorId and profile type select the stored
        // settings row, which may be null; in that case every draw switch keeps its false default.
        mapsDrawSettings = dataManager.getMapsDrawSettings(this, dataManager.recuperarPerfilCazador(this).getCazadorId(), drawSettingsInterfaceType);

        // Each mode reads the same settings. Route drawing is off in all of them here and the
        // boundary is off for MAPLOCATION; the route setting is read only later, in
        // actionsOnResume.
        if (mapsDrawSettings != null) {
            if (ONHUNTING || ONHUNTINGOJEO || ONHUNTINGCAZAMENORRECLAMO) {
                drawMarkers = mapsDrawSettings.isDrawMarkers();
                drawBoundary = mapsDrawSettings.isDrawBoundary();
                drawRoute = false;
                drawPositionOtherHunters = mapsDrawSettings.isDrawPositionOtherHunters();
                showCompass = mapsDrawSettings.isShowCompass();
                showDistanceAR = mapsDrawSettings.isShowDistanceAR();
            } else if (ONSIGHTING) {
                drawMarkers = mapsDrawSettings.isDrawMarkers();
                drawBoundary = mapsDrawSettings.isDrawBoundary();
                drawRoute = false;
                drawPositionOtherHunters = mapsDrawSettings.isDrawPositionOtherHunters();
                showCompass = mapsDrawSettings.isShowCompass();
                showDistanceAR = mapsDrawSettings.isShowDistanceAR();
            } else if (ONRECORDINGBOUNDARY) {
                drawMarkers = mapsDrawSettings.isDrawMarkers();
                drawBoundary = mapsDrawSettings.isDrawBoundary();
                drawRoute = false;
                drawPositionOtherHunters = mapsDrawSettings.isDrawPositionOtherHunters();
                showCompass = mapsDrawSettings.isShowCompass();
                showDistanceAR = mapsDrawSettings.isShowDistanceAR();
            } else if (HUNTINGAREA || MANCHAAREA) {
                drawMarkers = mapsDrawSettings.isDrawMarkers();
                drawBoundary = mapsDrawSettings.isDrawBoundary();
                drawRoute = false;
                drawPositionOtherHunters = mapsDrawSettings.isDrawPositionOtherHunters();
                showCompass = mapsDrawSettings.isShowCompass();
                showDistanceAR = mapsDrawSettings.isShowDistanceAR();
            } else if (PASTEVENT) {
                drawMarkers = mapsDrawSettings.isDrawMarkers();
                drawBoundary = mapsDrawSettings.isDrawBoundary();
                drawRoute = false;
                drawPositionOtherHunters = mapsDrawSettings.isDrawPositionOtherHunters();
                showCompass = mapsDrawSettings.isShowCompass();
                showDistanceAR = mapsDrawSettings.isShowDistanceAR();
            } else if (HEATMAPAREA) {
                drawMarkers = mapsDrawSettings.isDrawMarkers();
                drawBoundary = mapsDrawSettings.isDrawBoundary();
                drawRoute = false;
                drawPositionOtherHunters = mapsDrawSettings.isDrawPositionOtherHunters();
                showCompass = mapsDrawSettings.isShowCompass();
                showDistanceAR = mapsDrawSettings.isShowDistanceAR();
            } else if (MAPLOCATION) {
                drawMarkers = mapsDrawSettings.isDrawMarkers();
                drawBoundary = false;
                drawRoute = false;
                drawPositionOtherHunters = mapsDrawSettings.isDrawPositionOtherHunters();
                showCompass = mapsDrawSettings.isShowCompass();
                showDistanceAR = mapsDrawSettings.isShowDistanceAR();
            }
        }

        // Each helper is null-checked before use below, and a null helper leaves the matching list
        // or flag at its default.
        markersDB = MarkersDbHelper.getInstance(this);
        otherCazadorMarkersDB = OtherCazadorMarkersDbHelper.getInstance(this);
        boundaryDB = BoundaryDbHelper.getInstance(this);
        areaDB = AreaDbHelper.getInstance(this);
        mapPointsDB = MapPointsDbHelper.getInstance(this);
        marcadoresAntiguosDB = MarcadoresAntiguosDbHelper.getInstance(this);
        puestoMonteriaDB = PuestoMonteriaDbHelper.getInstance(this);
        puestoOtherDB = PuestoOtherDbHelper.getInstance(this);

        // Live hunting and sighting load the event's new markers, the shared markers and the coto
        // boundary points parsed from JSON.
        if (ONHUNTING || ONHUNTINGOJEO || ONHUNTINGCAZAMENORRECLAMO || ONSIGHTING) {
            if (markersDB != null) {
                // New markers of the current event, selected by event type and id.
                marcadoresNuevos = markersDB.getMarkersByEventId(this, tipoEventoId, eventoId);
            }

            if (otherCazadorMarkersDB != null) {
                // Mancha-scoped shared markers are preferred over coto-scoped ones when both ids
                // are set; with neither id the list stays null.
                if (manchaId != 0) {
                    otherCazadorMarkers = otherCazadorMarkersDB.getOtherCazadorMarkersByManchaId(this, manchaId);
                } else if (cotoId != 0) {
                    otherCazadorMarkers = otherCazadorMarkersDB.getOtherCazadorMarkersByCotoId(this, cotoId);
                }
            }

            if (mapPointsDB != null) {
                // The stored points are a JSON array of two-number arrays; for example
                // [[40.1,-3.7],[40.2,-3.6]] becomes two pairs, the first being Pair(40.1, -3.7).
                MapPoints mapPoints = mapPointsDB.getMapPointsByCotoId(this, cotoId, 0L, 0L, 0L, true, false, false);
                if (mapPoints != null) {
                    if (mapPoints.getPoints() != null && !mapPoints.getPoints().equals("")) {
                        ArrayList<Double[]> aux = APIManager.getJSONResponse().fromJson(mapPoints.getPoints(),
                                new TypeToken<ArrayList<Double[]>>() {
                                }.getType());
                        // An empty array leaves hasLinde false, so drawLindeAR moves on to the
                        // area branch or draws nothing.
                        if (aux != null && !aux.isEmpty()) {
                            lindePoints = new ArrayList<>();
                            for (Double[] doubles : aux) {
                                lindePoints.add(new Pair<>(doubles[0], doubles[1]));
                            }
                            hasLinde = true;
                        } else {
                            hasLinde = false;
                        }
                    } else {
                        hasLinde = false;
                    }
                } else {
                    hasLinde = false;
                }
            }

            // Old markers are loaded in every mode; they are filtered later, when drawMarcadoresAR
            // runs.
            getMarcadoresAntiguos();
        } else if (ONRECORDINGBOUNDARY) {
            if (markersDB != null) {
                marcadoresNuevos = markersDB.getMarkersByCotoId(this, cotoId);
            }

            if (otherCazadorMarkersDB != null) {
                if (manchaId != 0) {
                    otherCazadorMarkers = otherCazadorMarkersDB.getOtherCazadorMarkersByManchaId(this, manchaId);
                } else if (cotoId != 0) {
                    otherCazadorMarkers = otherCazadorMarkersDB.getOtherCazadorMarkersByCotoId(this, cotoId);
                }
            }

            if (mapPointsDB != null) {
                MapPoints mapPoints = mapPointsDB.getMapPointsByCotoId(this, cotoId, 0L, 0L, 0L, true, false, false);
                if (mapPoints != null) {
                    if (mapPoints.getPoints() != null && !mapPoints.getPoints().equals("")) {
                        hasLinde = true;
                    } else {
                        hasLinde = false;
                    }
                } else {
                    hasLinde = false;
                }
            } else {
                hasLinde = false;
            }

            getMarcadoresAntiguos();
        } else if (HUNTINGAREA) {
            if (markersDB != null) {
                marcadoresNuevos = markersDB.getMarkersByCotoId(this, cotoId);
            }

            if (mapPointsDB != null) {
                MapPoints mapPoints = mapPointsDB.getMapPointsByCotoId(this, cotoId, 0L, 0L, 0L, true, false, false);
                if (mapPoints != null) {
                    if (mapPoints.getPoints() != null && !mapPoints.getPoints().equals("")) {
                        if (boundaryDB != null) {
                            linde = boundaryDB.getBoundaries(this, cotoId);
                            if (linde != null && !linde.isEmpty()) {
                                hasLinde = true;
                            } else {
                                hasLinde = false;
                            }
                        } else {
                            hasLinde = false;
                        }
                    } else {
                        hasLinde = false;
                    }
                } else {
                    hasLinde = false;
                }
            } else {
                hasLinde = false;
            }

            getMarcadoresAntiguos();
        } else if (MANCHAAREA) {
            if (markersDB != null) {
                marcadoresNuevos = markersDB.getMarkersByManchaId(this, manchaId);
            }

            if (mapPointsDB != null) {
                MapPoints mapPoints = mapPointsDB.getMapPointsByCotoId(this, cotoId, manchaId, 0L, 0L, false, true, false);
                if (mapPoints != null) {
                    if (mapPoints.getPoints() != null && !mapPoints.getPoints().equals("")) {
                        if (areaDB != null) {
                            areaLimite = areaDB.getAreas(this, manchaId);
                            if (areaLimite != null && !areaLimite.isEmpty()) {
                                hasLimiteArea = true;
                            } else {
                                hasLimiteArea = false;
                            }
                        } else {
                            hasLimiteArea = false;
                        }
                    } else {
                        hasLimiteArea = false;
                    }
                } else {
                    hasLimiteArea = false;
                }
            } else {
                hasLimiteArea = false;
            }

            getMarcadoresAntiguos();
        } else if (PASTEVENT) {
            // A past event's new markers are loaded only when the intent marks the event as not
            // synced.
            if (eventNotSynced) {
                if (markersDB != null) {
                    marcadoresNuevos = markersDB.getMarkersByEventId(this, tipoEventoId, eventoId);
                }
            }

            // Created before any check, so drawRutaAR never sees a null list in past modes even
            // when no route is stored.
            recorridoPoints = new ArrayList<>();
            if (mapPointsDB != null) {
                MapPoints mapPoints = mapPointsDB.getMapPointsByCotoIdAndEventoId(this, cotoId, tipoEventoId, eventoId);
                if (mapPoints != null) {
                    if (mapPoints.getPoints() != null && !mapPoints.getPoints().equals("")) {
                        ArrayList<Double[]> aux = APIManager.getJSONResponse().fromJson(mapPoints.getPoints(),
                                new TypeToken<ArrayList<Double[]>>() {
                                }.getType());
                        if (aux != null && !aux.isEmpty()) {
                            for (Double[] aux2 : aux) {
                                recorridoPoints.add(new LatLng(aux2[0], aux2[1]));
                            }
                            hasRecorrido = true;
                        } else {
                            hasRecorrido = false;
                        }
                    } else {
                        hasRecorrido = false;
                    }
                } else {
                    hasRecorrido = false;
                }
            } else {
                hasRecorrido = false;
            }

            // Here the boundary rows decide hasLinde without looking at the map points; an empty
            // result leaves hasLinde at its false default.
            if (boundaryDB != null) {
                linde = boundaryDB.getBoundaries(this, cotoId);
                if (linde != null && !linde.isEmpty()) {
                    hasLinde = true;
                }
            }

            getMarcadoresAntiguos();
        } else if (HEATMAPAREA) {
            if (markersDB != null) {
                marcadoresNuevos = markersDB.getMarkersByCotoId(this, cotoId);
            }

            if (mapPointsDB != null) {
                MapPoints mapPoints = mapPointsDB.getMapPointsByCotoId(this, cotoId, 0L, 0L, 0L, true, false, false);
                if (mapPoints != null) {
                    if (mapPoints.getPoints() != null && !mapPoints.getPoints().equals("")) {
                        if (boundaryDB != null) {
                            linde = boundaryDB.getBoundaries(this, cotoId);
                            if (linde != null && !linde.isEmpty()) {
                                hasLinde = true;
                            } else {
                                hasLinde = false;
                            }
                        } else {
                            hasLinde = false;
                        }
                    } else {
                        hasLinde = false;
                    }
                } else {
                    hasLinde = false;
                }
            } else {
                hasLinde = false;
            }

            getMarcadoresAntiguos();
        } else if (MAPLOCATION) {
            // Map-location mode loads only the old markers of the coto.
            getMarcadoresAntiguos();
        }

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Registered here and unregistered in onDestroy, so broadcasts also arrive while the
        // activity is paused; the receiver checks the lifecycle before acting on the update
        // actions.
        localBroadcastManager2 = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.weldarel.dianary.UPDATE_MAP_OTHER_CAZADOR_MARKER");
        intentFilter.addAction("com.weldarel.dianary.UPDATE_MAP_OTHER_CAZADOR_POSITION");
        intentFilter.addAction("SAVE_POINTS_BOUNDARY_ON_DB_EXECUTOR_FINISHED");
        intentFilter.addAction("SAVE_POINTS_AREA_ON_DB_EXECUTOR_FINISHED");
        intentFilter.addAction("SAVE_POINTS_MAP_POINTS_ON_DB_EXECUTOR_FINISHED");
        intentFilter.addAction("SAVE_MARCADORES_ON_DB_EXECUTOR_FINISHED");
        intentFilter.addAction("com.weldarel.dianary.NEW_LOCATION");
        localBroadcastManager2.registerReceiver(updateReceiverLocation, intentFilter);

        // The UI must exist before the AR setup below, because the first frame can already reveal
        // configButton.
        setUI();

        // AR Init
        arFragment = (ARFragment) getSupportFragmentManager().findFragmentById(R.id.ar_fragment);
        // The AR scene view comes from the ARFragment in the layout.
        arSceneView = arFragment.getArSceneView();

        if (arSceneView != null) {
            if (showDistanceAR) {
                // Touch distance measuring is attached only when showDistanceAR is set;
                // addOnUpdateListener applies the same choice again on every frame.
                arSceneView.setOnTouchListener((v, event) -> setOnTouchListener(v, event));
            } else {
                arSceneView.setOnTouchListener(null);
            }
        }

        // Hides the plane-discovery hint and plane rendering, since nothing here is anchored to
        // planes.
        if (disablePlaneFinding) {
            if (arFragment != null && arSceneView != null) {
                //Disable Plane Finding
                if (arFragment.getPlaneDiscoveryController() != null) {
                    arFragment.getPlaneDiscoveryController().hide();
                    arFragment.getPlaneDiscoveryController().setInstructionView(null);
                }
                if (arSceneView.getPlaneRenderer() != null) {
                    arSceneView.getPlaneRenderer().setEnabled(false);
                }
            }
        }

        // The scene update listener processes every AR frame.
        if (arSceneView != null && arSceneView.getScene() != null) {
            // Custom setting view far and near clip distances
            arSceneView.getScene().getCamera().setNearClipPlane(nearClipPlane);
            arSceneView.getScene().getCamera().setFarClipPlane(farClipPlane);
            // The listener runs on every frame; its first call builds the LocationScene, so
            // nothing is placed before the first frame arrives.
            arSceneView.getScene().addOnUpdateListener(frameTime -> addOnUpdateListener(frameTime));
        }

        // Media and camera permissions are requested up front when any of them is missing.
        if (GlobalCustomUtil.hasNotMediaOrCameraPermissions(this)) {
            requestPhotoPermissionsAndShowDialog();
        }

        // Configured once and left hidden; actionsOnResume shows it when showCompass is set.
        compass = findViewById(R.id.compass);
        if (compass != null) {
            compass.setDegrees(lastOrientation);
            compass.setBackgroundColor(Color.BLACK);
            compass.setLineColor(Color.WHITE);
            compass.setMarkerColor(Color.RED);
            compass.setTextColor(Color.WHITE);
            compass.setShowMarker(true);
            compass.setTextSize(40);
            compass.setRangeDegrees(180f);
            compass.setElevation(10);
            compass.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked documents are routed through DocumentPickHelper with this activity as the
        // DocumentResults receiver.
        DocumentPickHelper.onResult(requestCode, resultCode, data, this);
    }

    @Override
    public void onBackPressed() {
        // Progress dialogs and an open floating menu are closed before the default back handling,
        // so no dialog stays attached to a finishing window.
        if (loadingActivityDialog != null && loadingActivityDialog.isShowing() && !isFinishing()) {
            loadingActivityDialog.dismiss();
        }
        if (loadingLocationDialog != null && loadingLocationDialog.isShowing() && !isFinishing()) {
            loadingLocationDialog.dismiss();
        }
        if (loadingMessageDialog != null && loadingMessageDialog.isShowing() && !isFinishing()) {
            loadingMessageDialog.dismiss();
        }

        if (actionMenu != null && actionMenu.isOpen()) {
            actionMenu.close(true);
        }

        super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (loadingLocationDialog != null && loadingLocationDialog.isShowing()) {
            loadingLocationDialog.dismiss();
        }
        if (calibrationCompassDialog != null && calibrationCompassDialog.isShowing()) {
            calibrationCompassDialog.dismiss();
        }
        // Pairs with the registration in onCreate; destroying the scene view releases the AR
        // resources it holds.
        if (localBroadcastManager2 != null) {
            localBroadcastManager2.unregisterReceiver(updateReceiverLocation);
        }
        if (arSceneView != null) {
            arSceneView.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Mirrors actionsOnResume: the location scene, the AR view and the compass sensors all
        // stop while the activity is paused.
        if (locationScene != null) {
            locationScene.pause();
        }
        if (arSceneView != null) {
            arSceneView.pause();
        }
        if (compassAssistant != null) {
            compassAssistant.stop();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant re-enters checkAndRequestLocationPermissions, which asks for the next missing
        // permission or fetches the location. For example, on Android 10 a foreground grant leads
        // to the background request, and that grant leads to getLastLocation. A denial only shows
        // a warning toast.
        switch (requestCode) {
            case CODIGO_FOREGROUND_LOCATION: {
                if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                    checkAndRequestLocationPermissions(this, this);
                } else {
                    Toasty.warning(this, R.string.toast_permisos_localizacion_actual, Toast.LENGTH_SHORT).show();
                }
            }
            break;
            case CODIGO_BACKGROUND_LOCATION: {
                if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                    checkAndRequestLocationPermissions(this, this);
                } else {
                    Toasty.warning(this, R.string.toast_permisos_localizacion_actual, Toast.LENGTH_SHORT).show();
                }
            }
            break;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // All resume work lives in actionsOnResume, so the broadcast receiver can run it again
        // without going through the lifecycle.
        actionsOnResume();
    }

    @Override
    public final void actionsOnResume() {
        super.actionsOnResume();

        // Asynchronous: lastKnownLocation may still hold the previous value, or null, when the
        // compass assistant is built just below.
        getLastKnownLocationBasedOnCurrentLocation();

        // The compass assistant is created once and kept across pauses; it receives the location
        // only if one is known at creation time.
        if (compassAssistant == null) {
            if (lastKnownLocation != null) {
                compassAssistant = new CompassAssistant(this, lastKnownLocation);
            } else {
                compassAssistant = new CompassAssistant(this);
            }
        }
        if (compassAssistant != null) {
            compassAssistant.addListener(this);
            compassAssistant.start();

            // Ten seconds after start, an open calibration dialog is checked again: it is
            // refreshed while calibration is still required and dismissed otherwise.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (calibrationCompassDialog != null && calibrationCompassDialog.isShowing() && !isFinishing()) {
                                if (compassAssistant != null) {
                                    if (compassAssistant.calibrationRequired()) {
                                        calibrateCompass(compassAssistant.getCurrentAccuracy(), false);
                                    } else {
                                        calibrationCompassDialog.dismiss();
                                    }
                                } else {
                                    calibrationCompassDialog.dismiss();
                                }
                            }
                        }
                    }, 10000);
        }

        if (locationScene != null) {
            locationScene.resume();
        }

        // A null session from ARUtil returns early. The drawing and the dismissal of the loading
        // dialog are then skipped until a later resume manages to create a session.
        if (mSession == null) {
            try {
                mSession = ARUtil.createArSession(this, installRequested);
                if (mSession == null) {
                    installRequested = ARLocationPermissionHelper.hasPermission(this);
                    return;
                } else {
                    // Plane finding is switched off on the session config before the session is
                    // attached to the view, on the first resume and on later ones alike.
                    if (disablePlaneFinding &&
                            mSession.getConfig() != null) {
                        mSession.getConfig().setPlaneFindingMode(Config.PlaneFindingMode.DISABLED);
                    }
                    arSceneView.setupSession(mSession);

                }
            } catch (UnavailableException e) {
                // ARCore being unavailable is reported through ARUtil's session error handling.
                ARUtil.handleSessionException(this, this, e);
            }
        } else {
            if (disablePlaneFinding &&
                    mSession.getConfig() != null) {
                mSession.getConfig().setPlaneFindingMode(Config.PlaneFindingMode.DISABLED);
            }
            arSceneView.setupSession(mSession);
        }

        // A camera that cannot be opened ends the activity after an error message.
        try {
            arSceneView.resume();
        } catch (CameraNotAvailableException ex) {
            ARUtil.displayError(this, getString(R.string.errores_ar_camera_error), ex);
            finish();
            return;
        }

        // The loading message is created only when a session is attached; the first processed
        // frame then closes it and reveals the config button.
        if (arSceneView.getSession() != null) {
            showLoadingMessage();
        }

        if (ONHUNTING || ONHUNTINGOJEO || ONHUNTINGCAZAMENORRECLAMO || ONRECORDINGBOUNDARY || HUNTINGAREA || MANCHAAREA) {
            compartirCazadoresGrupoCodigo = dataManager.recuperarCurrentCompartirCazadoresGrupoCodigo(this);
            if (compartirCazadoresGrupoCodigo != null) {
                grupoId = compartirCazadoresGrupoCodigo.getGrupoId();
                codigoShare = compartirCazadoresGrupoCodigo.getCodigoShare();
            } else {
                grupoId = 0;
                codigoShare = null;
            }
        }

        // Redrawing applies only after the first frame has built the scene. Layers are cleared
        // using the previous switches before the settings are read again, so a layer switched off
        // in settings is removed, and the new switches then decide what is drawn again.
        if (locationScene != null) {
            if (drawBoundary) {
                locationScene.clearLocationBoundary();
            }
            if (drawRoute) {
                locationScene.clearLocationRoute();
            }
            if (drawMarkers || drawPositionOtherHunters) {
                locationScene.clearLocationMarkers();
            }

            // Distances now come from the settings and replace the field defaults; the route
            // switch is read here, unlike in onCreate.
            mapsDrawSettings = dataManager.getMapsDrawSettings(this, dataManager.recuperarPerfilCazador(this).getCazadorId(), drawSettingsInterfaceType);
            if (mapsDrawSettings != null) {
                drawMarkers = mapsDrawSettings.isDrawMarkers();
                drawBoundary = mapsDrawSettings.isDrawBoundary();
                drawRoute = mapsDrawSettings.isDrawRoute();
                drawPositionOtherHunters = mapsDrawSettings.isDrawPositionOtherHunters();
                showCompass = mapsDrawSettings.isShowCompass();
                showDistanceAR = mapsDrawSettings.isShowDistanceAR();
                maxDistanceMarkers = mapsDrawSettings.getDistanciaMarcadores();
                maxDistanceLinde = mapsDrawSettings.getDistanciaLinde();
                maxDistanceRuta = mapsDrawSettings.getDistanciaRuta();
                maxDistancePosicionOtrosCazadores = mapsDrawSettings.getDistanciaOtrosCazadores();
            }

            // Each redraw resets hasFinishedLoading, so frame processing pauses until the last
            // item of this redraw has been built.
            if (drawBoundary) {
                hasFinishedLoading = false;
                drawLindeAR();
            }
            if (drawRoute) {
                hasFinishedLoading = false;
                drawRutaAR();
            }
            if (drawMarkers) {
                hasFinishedLoading = false;
                drawMarcadoresAR();
            }
            if (drawPositionOtherHunters) {
                hasFinishedLoading = false;
                drawPositionsAR();
            }
        }

        if (compass != null) {
            if (showCompass) {
                compass.setVisibility(View.VISIBLE);
            } else {
                compass.setVisibility(View.GONE);
            }
        }

        // The first-load dialog closes only when resume reaches this point, and not on the early
        // return after a null session.
        if (loadingActivityDialog != null && loadingActivityDialog.isShowing() && !isFinishing()) {
            loadingActivityDialog.dismiss();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // Only the frame-loading dialog is closed on stop; the other dialogs are handled on back
        // press and destroy.
        if (loadingMessageDialog != null && loadingMessageDialog.isShowing() && !isFinishing()) {
            loadingMessageDialog.dismiss();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    public void onNewDegreesToNorth(float newDegrees) {
    }

    @Override
    public void onCompassStarted() {
    }

    @Override
    public void onCompassStopped() {
    }

    @Override
    public void onNewSmoothedDegreesToNorth(float newDegrees) {
        // Turns the smoothed reading into a heading from 0 to 360 for the view: a reading of 30
        // becomes 330, a reading of -45 becomes 45, and 0 stays 0.
        if (newDegrees > 0) {
            newDegrees = 360 - newDegrees;
        } else {
            newDegrees = newDegrees * -1;
        }

        // Check degrees output range
        if ((newDegrees >= 0) && (newDegrees <= 359.99)) {
            // Check difference between degrees to avoid small changes
            if (Math.abs(lastOrientation - newDegrees) > 3.6) {
                // Example: with lastOrientation at 330, a reading of 332 is ignored, a difference
                // of 2, while 335 is drawn, a difference of 5.
                lastOrientation = newDegrees;
                // Redraw compass
                if (compass != null) {
                    compass.setDegrees(newDegrees);
                }
            }
        }
    }

    /**
     * Shows or refreshes the calibration dialog for a sensor accuracy level, then checks it again
     * every three seconds while it stays open. An existing dialog only has its text, icon and
     * header color replaced. A new one is created non-cancelable and shown unless the activity is
     * finishing. Unreliable or unknown accuracy values fall through to the last branch, which uses
     * the warning text.
     */
    private void calibrateCompass(int accuracy, boolean showIfRequired) {
        // Compare underlying compass accuracy
        if (calibrationCompassDialog != null) {
            if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                calibrationCompassDialog.setTexto(getString(R.string.compass_calibration_high_accuracy_txt));
                calibrationCompassDialog.setIcon(R.drawable.check_w);
                calibrationCompassDialog.setColorCabecera(CustomAlertDialog.CABECERA_COLOR_MAIN);
            } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                calibrationCompassDialog.setTexto(getString(R.string.compass_calibration_medium_accuracy_txt));
                calibrationCompassDialog.setIcon(R.drawable.exclamation_w);
                calibrationCompassDialog.setColorCabecera(CustomAlertDialog.CABECERA_COLOR_WARNING);
            } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
                calibrationCompassDialog.setTexto(getString(R.string.compass_calibration_low_accuracy_txt));
                calibrationCompassDialog.setIcon(R.drawable.exclamation_w);
                calibrationCompassDialog.setColorCabecera(CustomAlertDialog.CABECERA_COLOR_WARNING);
            } else {
                calibrationCompassDialog.setTexto(getString(R.string.compass_calibration_unreliable_or_no_contact_accuracy_txt));
                calibrationCompassDialog.setIcon(R.drawable.exclamation_w);
                calibrationCompassDialog.setColorCabecera(CustomAlertDialog.CABECERA_COLOR_WARNING);
            }
        } else {
            if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
                calibrationCompassDialog = new CustomAlertDialog(this, getString(R.string.compass_calibration_high_accuracy_txt), R.drawable.check_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, false, true);
            } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
                calibrationCompassDialog = new CustomAlertDialog(this, getString(R.string.compass_calibration_medium_accuracy_txt), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, false, true);
            } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
                calibrationCompassDialog = new CustomAlertDialog(this, getString(R.string.compass_calibration_low_accuracy_txt), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, false, true);
            } else {
                calibrationCompassDialog = new CustomAlertDialog(this, getString(R.string.compass_calibration_unreliable_or_no_contact_accuracy_txt), R.drawable.exclamation_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, false, true);
            }

            calibrationCompassDialog.setCancelable(false);
            calibrationCompassDialog.setCanceledOnTouchOutside(false);

            if (!isFinishing()) {
                calibrationCompassDialog.show();
            }
        }

        // The accept listener is set again on every call; with the dialog non-cancelable, this
        // button is the user's only way to close it.
        calibrationCompassDialog.setBotonAceptarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (calibrationCompassDialog != null && calibrationCompassDialog.isShowing() && !isFinishing()) {
                    calibrationCompassDialog.dismiss();
                }
            }
        });

        // Three-second check loop: while the dialog is open, a calibration that is still required
        // calls this method again, which updates the text and schedules the next check; otherwise
        // the dialog closes. A finishing activity ends the loop.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (calibrationCompassDialog != null && calibrationCompassDialog.isShowing() && !isFinishing()) {
                            if (compassAssistant != null) {
                                if (compassAssistant.calibrationRequired()) {
                                    calibrateCompass(compassAssistant.getCurrentAccuracy(), false);
                                } else {
                                    calibrationCompassDialog.dismiss();
                                }
                            } else {
                                calibrationCompassDialog.dismiss();
                            }
                        }
                    }
                }, 3000);
    }

    /**
     * Requests the media and camera permissions that apply to the running Android version.
     */
    public void requestPhotoPermissionsAndShowDialog() {
        // Branches run from the newest API level down, so each device takes exactly one: Android
        // 14 and later ask for selected and full image access, Android 13 for images and camera,
        // and older versions for storage read and camera.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Request permissions for Visual User Selection and Images
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, // Visual User Selection
                            Manifest.permission.READ_MEDIA_IMAGES // Images
                    },
                    CODIGO_PERMISOS
            );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Request permissions for Images and Camera
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.READ_MEDIA_IMAGES, // Images
                            Manifest.permission.CAMERA // Camera
                    },
                    CODIGO_PERMISOS
            );
        } else {
            // Request permissions for Read External Storage and Camera
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA
                    },
                    CODIGO_PERMISOS
            );
        }
    }

    /**
     * Opens the info dialog of an old marker, backed by a photo repository over the locally stored
     * files of its multimedia ids, then closes the waiting dialog that openMarkerInfoDialog
     * opened.
     */
    private void showAndOpenMarkerInfoDialog(MarcadorAntiguo selectedLocation) {
        FileMobileDbHelper fileMobileDB = FileMobileDbHelper.getInstance(this);
        PhotosRepository photosRepository = new PhotosRepository() {

            // The ids are read once, when the repository is built; each call to
            // getAllPhotoFileMobiles queries fileMobileDB again and returns an empty list when the
            // helper is null.
            private final long[] multimediaIds = selectedLocation.getMultimediaId();

            @Override
            public List<PhotoFileMobile> getAllPhotoFileMobiles() {
                if (fileMobileDB != null) {
                    return PhotoFileMobile.transformFileMobilesToPhotoMobiles(fileMobileDB.getFileMobilesByMultimediaIds(ARActivity.this,
                            multimediaIds, true));
                }
                return new ArrayList<>();
            }

            @Override
            public long[] getMultimediaIds() {
                return multimediaIds;
            }

            @Override
            public void deletePhotoFileMobile(PhotoFileMobile photoFileMobile) {

            }
        };

        Dialog dialog = new MarkerInfoDialog(ARActivity.this,
                selectedLocation.getObservaciones(),
                photosRepository);

        dialog.show();

        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoadingMessage() {
        // Created at most once while a load is pending; hideLoadingMessage sets the field back to
        // null so a later resume can show the dialog again.
        if (loadingMessageDialog == null) {
            loadingMessageDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_cargando_general), true);
        }
    }

    /**
     * Fetches the fused last location after a permission check. On Android 10 and later in the
     * live and boundary-recording modes the background permission is checked too. The early return
     * happens only when none of the checked permissions is granted, after starting the request
     * chain and closing the location dialog.
     */
    private void getLastKnownLocationBasedOnCurrentLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && (ONHUNTING || ONHUNTINGOJEO || ONHUNTINGCAZAMENORRECLAMO || ONSIGHTING || ONRECORDINGBOUNDARY)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                checkAndRequestLocationPermissions(this, this);

                if (loadingLocationDialog != null && loadingLocationDialog.isShowing() && !isFinishing()) {
                    loadingLocationDialog.dismiss();
                }
                return;
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                checkAndRequestLocationPermissions(this, this);

                if (loadingLocationDialog != null && loadingLocationDialog.isShowing() && !isFinishing()) {
                    loadingLocationDialog.dismiss();
                }
                return;
            }
        }

        if (mFusedLocationClient != null) {
            // The success listener is bound to this activity, so the Tasks API drops it when the
            // activity stops.
            mFusedLocationClient.getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        // Logic to handle location object
                        lastKnownLocation = location;
                        if (loadingLocationDialog != null && loadingLocationDialog.isShowing() && !isFinishing()) {
                            loadingLocationDialog.dismiss();
                        }
                    } else {
                        // A null last location starts another request, so the method keeps asking
                        // until the fused provider returns a fix.
                        getLastKnownLocationBasedOnCurrentLocation();
                    }
                }
            });
        }
    }

    /**
     * Downloads the marker's photos and then opens the info dialog; this happens on success and on
     * failure alike, and only failure adds an error toast.
     */
    private void descargaImagenesAndOpenMarkerInfoDialog(MarcadorAntiguo selectedLocation) {
        DownloadFotosExecutor downloadFotosExecutor = new DownloadFotosExecutor(controlador2,
                ARActivity.this,
                null,
                null,
                selectedLocation,
                null, new App.DownloadFotosExecutorEvent() {
            @Override
            public void onDownloadFotosExecutorFinished() {
                showAndOpenMarkerInfoDialog(selectedLocation);
            }

            @Override
            public void onDownloadFotosExecutorError() {
                showAndOpenMarkerInfoDialog(selectedLocation);
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
                Toasty.error(ARActivity.this, R.string.error_cant_fetch_poi_photos, Toast.LENGTH_LONG).show();
            }
        });

        // DownloadFotosExecutor.RUNNING is shared by all downloads. While another download is
        // running, the dialog opens at once with whatever photos are stored locally, together with
        // the error toast.
        if (!DownloadFotosExecutor.RUNNING) {
            downloadFotosExecutor.execute();
        } else {
            showAndOpenMarkerInfoDialog(selectedLocation);
            if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
            Toasty.error(ARActivity.this, R.string.error_cant_fetch_poi_photos, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Markers without photos get the plain dialog at once. Markers with photos first get a waiting
     * dialog, which stays until showAndOpenMarkerInfoDialog closes it.
     */
    private void openMarkerInfoDialog(MarcadorAntiguo marcardorAntiguo) {
        if (!marcardorAntiguo.isHasFotos()) {
            Dialog dialog = new MarkerInfoDialog(this, marcardorAntiguo.getObservaciones());
            if (!isFinishing()) {
                dialog.show();
            }
        } else {
            loadingDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_cargando_esperar_general), true);
            descargaImagenesAndOpenMarkerInfoDialog(marcardorAntiguo);
        }
    }

    /**
     * Wires the back button and builds the floating config button with its menu; the button starts
     * hidden and addOnUpdateListener shows it after the first processed frame.
     */
    private void setUI() {
        backButton = findViewById(R.id.back_event_btn);
        if (backButton != null) {
            backButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    finish();
                }
            });
        }

        int size = getResources().getDimensionPixelSize(R.dimen.item_size);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        int padding = getResources().getDimensionPixelSize(R.dimen.item_padding);

        // The config icon is an ImageView padded on all sides and sized by item_size inside the
        // floating button.
        ImageView configIcon = new ImageView(this);

        configIcon.setPadding(padding, padding, padding, padding);

        configIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_configuration));
        configButton = new FloatingActionButton.Builder(this)
                .setContentView(configIcon)
                .build();

        if (configButton != null) {
            // The menu opens over the quarter between 180 and 270 degrees, with its radius taken
            // from the menu_radius_near dimension.
            actionMenu = new FloatingActionMenu.Builder(this)
                    .setStartAngle(180)
                    .setEndAngle(270)
                    .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius_near))
                    .attachTo(configButton)
                    .build();

            configButton.setOnClickListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    // Every draw-setting switch passed in by the caller goes to the settings
                    // screen unchanged, together with the profile type. REORDER_TO_FRONT brings an
                    // existing settings activity forward instead of stacking another one. On
                    // return, onResume reads the saved settings again and redraws.
                    Intent i = new Intent(ARActivity.this, MapDrawSettingsActivity.class);

                    i.putExtra("extra_settings_type", drawSettingsInterfaceType);

                    i.putExtra("enabled_markers", drawSettingsEnabledMarkers);
                    i.putExtra("enabled_markers_not_new", drawSettingsEnabledMarkersNotNew);
                    i.putExtra("enabled_markers_not_old", drawSettingsEnabledMarkersNotOld);
                    i.putExtra("enabled_markers_mancha", drawSettingsEnabledMarkersMancha);

                    i.putExtra("enabled_boundary", drawSettingsEnabledBoundary);
                    i.putExtra("enabled_route", drawSettingsEnabledRoute);

                    i.putExtra("enabled_heatmap", showSettingsEnabledHeatMap);
                    i.putExtra("enabled_position_other_hunters", drawSettingsEnabledPositionOtherHunters);
                    i.putExtra("enabled_messages", drawSettingsEnabledMessages);
                    i.putExtra("enabled_offline_map", drawSettingsEnabledOfflineMap);

                    i.putExtra("enabled_compass", showSettingsEnabledCompass);
                    i.putExtra("enabled_orientate_map", showSettingsEnabledOrientateMap);
                    i.putExtra("enabled_my_location", showSettingsEnabledMyLocation);
                    i.putExtra("enabled_distance_ar", showSettingsEnabledDistanceAR);

                    i.putExtra("from_ar_activity", Boolean.TRUE);
                    i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(i);

                    if (actionMenu != null) {
                        if (actionMenu.isOpen()) {
                            actionMenu.close(true);
                        }
                    }
                }
            });

            configButton.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the boundary layer from one source, tested in order: the live boundary rows while
     * recording, then lindePoints or the stored boundary rows when hasLinde is set, then the
     * mancha area rows when hasLimiteArea is set. The last item is flagged finished only when
     * neither markers nor the route will be drawn, leaving the flag to those layers otherwise. An
     * empty source sets hasFinishedLoading directly under the same condition.
     */
    private void drawLindeAR() {
        boolean finished = false;
        if (ONRECORDINGBOUNDARY) {
            if (boundaryDB != null) {
                // In recording mode the rows are read on every draw and passed with isBoundary
                // false, so they go into the route map, limited by maxDistanceRuta, with their
                // list index as id.
                List<Boundary> routePoints = boundaryDB.getBoundaries(this, cotoId);
                if (routePoints != null && !routePoints.isEmpty()) {
                    for (Boundary handlerPoint : routePoints) {
                        if (!drawMarkers && !drawRoute) {
                            if (routePoints.indexOf(handlerPoint) == (routePoints.size() - 1)) {
                                finished = true;
                            }
                        }
                        drawPointAR(handlerPoint.getLongitude(), handlerPoint.getLatitude(), false, routePoints.indexOf(handlerPoint), finished);
                    }
                } else {
                    if (!drawMarkers && !drawRoute) {
                        hasFinishedLoading = true;
                    }
                }
            }
        } else if (hasLinde) {
            if (lindePoints != null && !lindePoints.isEmpty()) {
                for (Pair<Double, Double> handlerPoint : lindePoints) {
                    if (!drawMarkers && !drawRoute) {
                        if (lindePoints.indexOf(handlerPoint) == (lindePoints.size() - 1)) {
                            finished = true;
                        }
                    }
                    // Pairs hold latitude first, so second is passed as longitude; the index in
                    // the list becomes the point's id in mLocationBoundary.
                    drawPointAR(handlerPoint.second, handlerPoint.first, true, lindePoints.indexOf(handlerPoint), finished);
                }
            } else {
                // Rows are loaded here when onCreate did not load them, for example in live modes
                // where only lindePoints was parsed.
                if (linde == null && boundaryDB != null) {
                    linde = boundaryDB.getBoundaries(this, cotoId);
                }
                if (linde != null && !linde.isEmpty()) {
                    for (Boundary boundary : linde) {
                        if (!drawMarkers && !drawRoute) {
                            if (linde.indexOf(boundary) == (linde.size() - 1)) {
                                finished = true;
                            }
                        }
                        drawPointAR(boundary.getLongitude(), boundary.getLatitude(), true, linde.indexOf(boundary), finished);
                    }
                } else {
                    if (!drawMarkers && !drawRoute) {
                        hasFinishedLoading = true;
                    }
                }
            }
        } else if (hasLimiteArea) {
            // Area rows are loaded here when onCreate did not already fill areaLimite.
            if (areaLimite == null && areaDB != null) {
                areaLimite = areaDB.getAreas(this, manchaId);
            }
            if (areaLimite != null && !areaLimite.isEmpty()) {
                for (Area areaPoint : areaLimite) {
                    if (!drawMarkers && !drawRoute) {
                        if (areaLimite.indexOf(areaPoint) == (areaLimite.size() - 1)) {
                            finished = true;
                        }
                    }
                    drawPointAR(areaPoint.getLongitude(), areaPoint.getLatitude(), true, areaLimite.indexOf(areaPoint), finished);
                }
            } else {
                if (!drawMarkers && !drawRoute) {
                    hasFinishedLoading = true;
                }
            }
        }
    }

    /**
     * Places one boundary or route point in the location scene under the given id. Boundary points
     * build a view renderable asynchronously and are stored when it completes, while route points
     * are stored at once. When finished is true, hasFinishedLoading is set once this point has
     * been stored.
     */
    private void drawPointAR(double longitude, double latitude, boolean isBoundary, int id, boolean finished) {
        if (isBoundary) {
            // Boundary points get a rendered view limited to maxDistanceLinde. Other points become
            // bare nodes limited to maxDistanceRuta.
            CompletableFuture<ViewRenderable> pointViewCompletableFuture =
                    ViewRenderable.builder()
                            .setView(this, R.layout.point_ar_layout)
                            .build();

            CompletableFuture.anyOf(pointViewCompletableFuture)
                    .handle(
                            (notUsed, throwable) -> {
                                // When you build a Renderable, Sceneform loads its resources in the background while
                                // returning a CompletableFuture. Call handle(), thenAccept(), or check isDone()
                                // before calling get().
                                if (throwable != null) {
                                    // Handle the error.
                                    ARUtil.displayError(this, getString(R.string.errores_ar_load_renderables_error), throwable);
                                    return null;
                                }

                                try {
                                    ViewRenderable pointViewRenderable = pointViewCompletableFuture.get();

                                    LocationMarker layoutMarker =
                                            new LocationMarker(
                                                    longitude,
                                                    latitude,
                                                    getPointView(pointViewRenderable, latitude, longitude),
                                                    true);

                                    // Boundary points scale with distance in the same way as
                                    // markers.
                                    layoutMarker.setScalingMode(scalingModeBoundaryRoutePoints);

                                    layoutMarker.setOnlyRenderWhenWithin(maxDistanceLinde);

                                    // Runs each time the node renders and sets the boundary icon,
                                    // which is looked up by name from the marker prefix plus
                                    // "linde".
                                    layoutMarker.setRenderEvent(new LocationNodeRender() {
                                        @Override
                                        public void render(LocationNode node) {
                                            View eView = pointViewRenderable.getView();
                                            ImageView pointImageView = eView.findViewById(R.id.pointImage);
                                            int resID = getResources().getIdentifier(markersPrefix + "linde",
                                                    drawable, getPackageName());
                                            pointImageView.setImageResource(resID);

                                        }
                                    });

                                    // Adding the marker
                                    locationScene.mLocationBoundary.put(id, layoutMarker);
                                    // Only a successful build reaches this line; the error paths
                                    // leave hasFinishedLoading unchanged.
                                    if (finished) {
                                        hasFinishedLoading = true;
                                    }

                                } catch (InterruptedException | ExecutionException ex) {
                                    ARUtil.displayError(this, getString(R.string.errores_ar_load_renderables_error), ex);
                                }
                                return null;
                            });
        } else if (isBoundary) {
            Node node = new Node();

            LocationMarker layoutMarker =
                    new LocationMarker(
                            longitude,
                            latitude,
                            node,
                            true);

            layoutMarker.setOnlyRenderWhenWithin(300);

            layoutMarker.setScalingMode(scalingModeBoundaryRoutePath);

            // Adding the marker
            locationScene.mLocationBoundary.put(id, layoutMarker);
            if (finished) {
                hasFinishedLoading = true;
            }
        } else {
            Node node = new Node();

            LocationMarker layoutMarker =
                    new LocationMarker(
                            longitude,
                            latitude,
                            node,
                            true);

            layoutMarker.setOnlyRenderWhenWithin(maxDistanceRuta);

            layoutMarker.setScalingMode(scalingModeBoundaryRoutePath);

            // Adding the marker
            locationScene.mLocationRoute.put(id, layoutMarker);
            if (finished) {
                hasFinishedLoading = true;
            }
        }
    }

    /**
     * Draws the route points. Live modes take the event's stored locations, sorted by
     * getRouteLocations and converted by MapsActivity.getRouteLatLngs; past events take
     * recorridoPoints. Ids start at 1, so list entry i is stored under i + 1. The last point is
     * flagged finished only when markers are off, and an empty route sets hasFinishedLoading
     * directly under the same condition.
     */
    private void drawRutaAR() {
        boolean finished = false;
        if (ONHUNTING || ONHUNTINGOJEO || ONHUNTINGCAZAMENORRECLAMO || ONSIGHTING) {
            List<LatLng> routePoints = MapsActivity.getRouteLatLngs(getRouteLocations());
            if (routePoints != null && !routePoints.isEmpty()) {
                for (int i = 0; i < routePoints.size(); i++) {
                    LatLng handlerPoint = routePoints.get(i);
                    if (!drawMarkers) {
                        if (i == (routePoints.size() - 1)) {
                            finished = true;
                        }
                    }
                    drawPointAR(handlerPoint.longitude, handlerPoint.latitude, false, i + 1, finished);
                }
            } else {
                if (!drawMarkers) {
                    hasFinishedLoading = true;
                }
            }
        } else if (PASTEVENT) {
            // A past event without a recorded route draws nothing here and leaves
            // hasFinishedLoading as it was.
            if (hasRecorrido) {
                if (recorridoPoints != null && recorridoPoints.size() > 0) {
                    for (LatLng handlerPoint : recorridoPoints) {
                        if (!drawMarkers) {
                            if (recorridoPoints.indexOf(handlerPoint) == (recorridoPoints.size() - 1)) {
                                finished = true;
                            }
                        }
                        drawPointAR(handlerPoint.longitude, handlerPoint.latitude, false, recorridoPoints.indexOf(handlerPoint) + 1, finished);
                    }
                } else {
                    if (!drawMarkers) {
                        hasFinishedLoading = true;
                    }
                }
            }
        }
    }

    /**
     * Draws old markers, the event's new markers and markers shared by other hunters, in that
     * order, each group filtered by the settings. The finished flag goes to the last item of the
     * last group that draws: for example, with three old markers and no new or shared ones, the
     * third old marker sets it.
     */
    private void drawMarcadoresAR() {
        boolean hideMarcadoresAntiguos = mapsDrawSettings.isNotOldMarker();
        if (!hideMarcadoresAntiguos) {
            filtrarMarcadoresAntiguos();
        }

        // Shared markers are hidden when new markers are hidden or when showing markers shared by
        // others is turned off.
        boolean hideOtherMarkers = mapsDrawSettings.isNotNewMarker() || !mapsDrawSettings.isSharedByOthersNewMarker();
        if (!hideOtherMarkers) {
            filtrarOtherCazadorMarkers();
        }

        // The filtered lists are rebuilt only for groups that are not hidden, so these checks also
        // test the hide switches.
        boolean hasMarcadoresNuevos = marcadoresNuevos != null && !marcadoresNuevos.isEmpty() && !mapsDrawSettings.isNotNewMarker();
        boolean hasMarcadoresNuevosOthers = otherCazadorMarkersFiltrados != null && !otherCazadorMarkersFiltrados.isEmpty() && !hideOtherMarkers;

        // When every group is hidden or empty, nothing will report completion later, so loading
        // ends here.
        if ((hideMarcadoresAntiguos || marcadoresAntiguosFiltrados == null || marcadoresAntiguosFiltrados.isEmpty()) && !hasMarcadoresNuevos && !hasMarcadoresNuevosOthers) {
            hasFinishedLoading = true;
            return;
        }

        if (!hideMarcadoresAntiguos && marcadoresAntiguosFiltrados != null && !marcadoresAntiguosFiltrados.isEmpty()) {
            for (MarcadorAntiguo markerItem : marcadoresAntiguosFiltrados) {
                // An old marker counts as last only when neither of the later groups will draw.
                boolean isFinished = !hasMarcadoresNuevos && !hasMarcadoresNuevosOthers && marcadoresAntiguosFiltrados.indexOf(markerItem) == (marcadoresAntiguosFiltrados.size() - 1);
                drawMarkerAR(null, markerItem, null, isFinished);
            }
        }

        if (hasMarcadoresNuevos && marcadoresNuevos != null && !marcadoresNuevos.isEmpty()) {
            for (Marker markerItem : marcadoresNuevos) {
                boolean finished = !hasMarcadoresNuevosOthers && marcadoresNuevos.indexOf(markerItem) == (marcadoresNuevos.size() - 1);
                drawMarkerAR(markerItem, null, null, finished);
            }
        }

        if (hasMarcadoresNuevosOthers && otherCazadorMarkersFiltrados != null && !otherCazadorMarkersFiltrados.isEmpty()) {
            for (OtherCazadorMarker markerItem : otherCazadorMarkersFiltrados) {
                boolean finished = !hideOtherMarkers && otherCazadorMarkersFiltrados.indexOf(markerItem) == (otherCazadorMarkersFiltrados.size() - 1);
                drawMarkerAR(null, null, markerItem, finished);
            }
        }
    }

    /**
     * Exactly one of the three marker arguments is expected; the first non-null one decides the
     * position, height, icon and the dialog shown on touch. The view is built asynchronously, and
     * the marker is added to mLocationMarkers when the build completes. With all three null, only
     * the finished flag is applied.
     */
    private void drawMarkerAR(Marker selectedMarker, MarcadorAntiguo markerAntiguo, OtherCazadorMarker selectedOtherMarker, boolean finished) {
        CompletableFuture<ViewRenderable> markersViewCompletableFuture =
                ViewRenderable.builder()
                        .setView(this, R.layout.marcador_ar_layout)
                        .build();

        CompletableFuture.anyOf(markersViewCompletableFuture)
                .handle(
                        (notUsed, throwable) -> {
                            // When you build a Renderable, Sceneform loads its resources in the background while
                            // returning a CompletableFuture. Call handle(), thenAccept(), or check isDone()
                            // before calling get().
                            if (throwable != null) {
                                // Handle the error.
                                ARUtil.displayError(this, getString(R.string.errores_ar_load_renderables_error), throwable);
                                return null;
                            }

                            try {
                                ViewRenderable markerViewRenderable = markersViewCompletableFuture.get();
                                LocationMarker layoutMarker = null;
                                if (selectedMarker != null) {
                                    layoutMarker =
                                            new LocationMarker(
                                                    selectedMarker.getLongitude(),
                                                    selectedMarker.getLatitude(),
                                                    getMarcadorView(selectedMarker, null, null, markerViewRenderable),
                                                    false);
                                } else if (markerAntiguo != null) {
                                    layoutMarker =
                                            new LocationMarker(
                                                    Double.parseDouble(markerAntiguo.getCoordenadasLongitud()),
                                                    Double.parseDouble(markerAntiguo.getCoordenadasLatitud()),
                                                    getMarcadorView(null, markerAntiguo, null, markerViewRenderable),
                                                    false);
                                } else if (selectedOtherMarker != null) {
                                    layoutMarker =
                                            new LocationMarker(
                                                    selectedOtherMarker.getLongitude(),
                                                    selectedOtherMarker.getLatitude(),
                                                    getMarcadorView(null, null, selectedOtherMarker, markerViewRenderable),
                                                    false);
                                }

                                if (layoutMarker != null) {
                                    layoutMarker.setOnlyRenderWhenWithin(maxDistanceMarkers);
                                    if (selectedMarker != null) {
                                        // The height comes from the stored altitude of whichever
                                        // marker is present.
                                        layoutMarker.setHeight((float) selectedMarker.getAltitude());
                                    } else if (markerAntiguo != null) {
                                        layoutMarker.setHeight(markerAntiguo.getAltitud());
                                    } else if (selectedOtherMarker != null) {
                                        layoutMarker.setHeight((float) selectedOtherMarker.getAltitude());
                                    }

                                    layoutMarker.setScalingMode(scalingModeMarkers);

                                    // Runs on each render: it refreshes the icon, named from the
                                    // marker prefix plus the type id, and the distance label from
                                    // the node's current distance, reading the hunter's
                                    // measurement system each time.
                                    layoutMarker.setRenderEvent(new LocationNodeRender() {
                                        @Override
                                        public void render(LocationNode node) {
                                            View eView = markerViewRenderable.getView();
                                            ImageView markerImageView = eView.findViewById(R.id.marcadorImage);
                                            if (selectedMarker != null) {
                                                int resID = getResources().getIdentifier(markersPrefix + selectedMarker.getTipoMarcadorId(),
                                                        drawable, getPackageName());
                                                markerImageView.setImageResource(resID);
                                            } else if (markerAntiguo != null) {
                                                int resID = getResources().getIdentifier(markersPrefix + markerAntiguo.getTipoMarcadorId(),
                                                        drawable, getPackageName());
                                                markerImageView.setImageResource(resID);
                                            } else if (selectedOtherMarker != null) {
                                                int resID = getResources().getIdentifier(markersPrefix + selectedOtherMarker.getTipoMarcadorId(),
                                                        drawable, getPackageName());
                                                markerImageView.setImageResource(resID);
                                            }

                                            //noinspection ConstantConditions
                                            long sistemaMedicionId = dataManager.recuperarPerfilCazador(ARActivity.this).getSistemaMedicionId();
                                            // The conversion treats the distance as meters.
                                            // Metric: 1500 becomes 1.5 km and 800 stays 800 m.
                                            // Otherwise it is multiplied by 1.0936132983377 to get
                                            // yards: 1000 gives about 1093.6 yd, while 2000 gives
                                            // about 2187.2 yd, which is at least 1760 and so
                                            // becomes about 1.24 mi.
                                            float distance = node.getDistance();
                                            String d;

                                            // 1 = metric system
                                            if (sistemaMedicionId == 1) {
                                                if (distance >= 1000) {
                                                    distance = distance / 1000;
                                                    d = " km";
                                                } else {
                                                    d = " m";
                                                }
                                            } else {
                                                d = " yd";
                                                distance = (float) (distance * 1.0936132983377);
                                                if (distance >= 1760) {
                                                    distance = distance / 1760;
                                                    d = " mi";
                                                }
                                            }
                                            TextView distanceTextView = eView.findViewById(R.id.marcadorDistance);
                                            // Passes 0 as the decimal count for every unit,
                                            // whereas getPointView uses 2 for km and mi.
                                            distanceTextView.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(ARActivity.this, 0, distance, d));
                                        }
                                    });

                                    // Adding the marker
                                    locationScene.mLocationMarkers.add(layoutMarker);
                                }

                                if (finished) {
                                    hasFinishedLoading = true;
                                }
                            } catch (InterruptedException | ExecutionException ex) {
                                ARUtil.displayError(this, getString(R.string.errores_ar_load_renderables_error), ex);
                            }
                            return null;
                        });
    }

    /**
     * Draws other hunters' last positions from the coto's positions table. Entries with no nick, a
     * zero timestamp or an age of 24 hours or more are skipped. A skipped last entry still sets
     * hasFinishedLoading, so loading does not wait on it, and an empty or null list sets it at
     * once.
     */
    private void drawPositionsAR() {
        List<Position> positions = getPositionsOtherHunters();
        if (positions != null && !positions.isEmpty()) {
            // One time reference for all entries, so ages are compared consistently within this
            // draw.
            long currentTime = new Date().getTime();
            boolean finished = false;
            for (Position posItem : positions) {
                if (positions.indexOf(posItem) == (positions.size() - 1)) {
                    finished = true;
                }

                if (posItem.getNick() == null) {
                    if (finished) {
                        hasFinishedLoading = true;
                    }
                    continue;
                }

                if (posItem.getTimestamp() == 0) {
                    if (finished) {
                        hasFinishedLoading = true;
                    }
                    continue;
                }

                long timesAgo = currentTime - posItem.getTimestamp();
                // 86400000 ms is 24 hours; a position from 25 hours ago, 90000000 ms, is skipped.
                if (timesAgo >= 86400000) { //1 dia
                    if (finished) {
                        hasFinishedLoading = true;
                    }
                    continue;
                }

                drawPositionAR(posItem, timesAgo, finished);
            }
        } else {
            hasFinishedLoading = true;
        }
    }

    /**
     * Builds the position view asynchronously and adds it to the same mLocationMarkers list as the
     * markers, with an icon chosen by age and a distance label refreshed on each render.
     */
    private void drawPositionAR(Position position, long timesAgo, boolean finished) {
        CompletableFuture<ViewRenderable> positionViewCompletableFuture =
                ViewRenderable.builder()
                        .setView(this, R.layout.position_ar_layout)
                        .build();

        CompletableFuture.anyOf(positionViewCompletableFuture)
                .handle(
                        (notUsed, throwable) -> {
                            // When you build a Renderable, Sceneform loads its resources in the background while
                            // returning a CompletableFuture. Call handle(), thenAccept(), or check isDone()
                            // before calling get().
                            if (throwable != null) {
                                // Handle the error.
                                ARUtil.displayError(this, getString(R.string.errores_ar_load_renderables_error), throwable);
                                return null;
                            }

                            try {
                                ViewRenderable positionsViewRenderable = positionViewCompletableFuture.get();
                                LocationMarker layoutMarker = null;
                                if (position != null) {
                                    layoutMarker =
                                            new LocationMarker(
                                                    position.getLongitude(),
                                                    position.getLatitude(),
                                                    getPositionView(positionsViewRenderable, position),
                                                    false);
                                }

                                if (layoutMarker != null) {
                                    // Other hunters' positions are rendered only within the
                                    // configured distance of the user.
                                    layoutMarker.setOnlyRenderWhenWithin(maxDistancePosicionOtrosCazadores);

                                    layoutMarker.setScalingMode(scalingModeMarkers);

                                    layoutMarker.setRenderEvent(new LocationNodeRender() {
                                        @Override
                                        public void render(LocationNode node) {
                                            View eView = positionsViewRenderable.getView();
                                            ImageView positionImageView = eView.findViewById(R.id.positionImage);
                                            if (position != null) {
                                                // A finished event takes precedence over age;
                                                // otherwise the age bands pick the icon. For
                                                // example, timesAgo 1200000, which is 20 minutes, is
                                                // past the 15-minute band and selects position_g.
                                                if (position.isFinishedEvento()) {
                                                    positionImageView.setImageResource(R.drawable.position_r);
                                                } else if (timesAgo <= 900000) { // 15 min
                                                    positionImageView.setImageResource(R.drawable.position_o);
                                                } else if (timesAgo <= 1800000) { // 30 min
                                                    positionImageView.setImageResource(R.drawable.position_g);
                                                } else if (timesAgo <= 3600000) { // 1h
                                                    positionImageView.setImageResource(R.drawable.position_d);
                                                } else {
                                                    positionImageView.setImageResource(R.drawable.position_n);
                                                }
                                            }

                                            //noinspection ConstantConditions
                                            long sistemaMedicionId = dataManager.recuperarPerfilCazador(ARActivity.this).getSistemaMedicionId();
                                            // Same unit conversion as in drawMarkerAR, with the
                                            // distance treated as meters.
                                            float distance = node.getDistance();
                                            String d;

                                            // 1 = metric system
                                            if (sistemaMedicionId == 1) {
                                                if (distance >= 1000) {
                                                    distance = distance / 1000;
                                                    d = " km";
                                                } else {
                                                    d = " m";
                                                }
                                            } else {
                                                d = " yd";
                                                distance = (float) (distance * 1.0936132983377);
                                                if (distance >= 1760) {
                                                    distance = distance / 1760;
                                                    d = " mi";
                                                }
                                            }
                                            TextView distanceTextView = eView.findViewById(R.id.positionDistance);
                                            distanceTextView.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(ARActivity.this, 0, distance, d));
                                        }
                                    });

                                    // Adding the marker
                                    locationScene.mLocationMarkers.add(layoutMarker);
                                }

                                if (finished) {
                                    hasFinishedLoading = true;
                                }
                            } catch (InterruptedException | ExecutionException ex) {
                                ARUtil.displayError(this, getString(R.string.errores_ar_load_renderables_error), ex);
                            }
                            return null;
                        });
    }

    /**
     * Per-frame callback. The first call builds and configures the LocationScene, starts drawing
     * every enabled layer and carries on to the tracking check; when nothing is enabled, it marks
     * loading finished at once. Later calls return immediately until hasFinishedLoading is set,
     * then check tracking, pass the frame to the scene and close the loading message on the first
     * processed frame.
     */
    private void addOnUpdateListener(FrameTime frameTime) {
        if (locationScene == null) {
            locationScene = new LocationScene(this, arSceneView);
            // The scene refreshes anchors every refreshAnchors milliseconds and again as the
            // location changes, within distanceLimit.
            locationScene.setMinimalRefreshing(true);
            locationScene.setAnchorRefreshInterval(refreshAnchors);
            locationScene.setRefreshAnchorsAsLocationChanges(true);
            locationScene.setDistanceLimit(distanceLimit);
            if (drawBoundary) {
                drawLindeAR();
            }
            if (drawRoute) {
                drawRutaAR();
            }
            if (drawMarkers) {
                drawMarcadoresAR();
            }
            if (drawPositionOtherHunters) {
                drawPositionsAR();
            }
            if (!drawBoundary && !drawRoute && !drawMarkers && !drawPositionOtherHunters) {
                hasFinishedLoading = true;
            }
        } else if (!hasFinishedLoading) {
            return;
        }

        // Add touchListener
        if (arSceneView != null) {
            // Applied again on every frame, so a showDistanceAR change made on a resume takes
            // effect without recreating the view.
            if (showDistanceAR) {
                arSceneView.setOnTouchListener((v, event) -> setOnTouchListener(v, event));
            } else {
                arSceneView.setOnTouchListener(null);
            }
        }


        Frame frame = arSceneView.getArFrame();
        if (frame == null) {
            // A null frame is reported as a non-fatal exception and the frame is skipped.
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("Frame is null"));
            return;
        }

        // While the camera is not tracking, the name of the failure reason chooses the snackbar
        // text and the scene is not updated; once tracking returns, the snackbar is hidden.
        if (frame.getCamera().getTrackingState() != TrackingState.TRACKING) {
            String s = frame.getCamera().getTrackingFailureReason().toString();
            if (s.equals("EXCESSIVE_MOTION")) {
                showMessageSnackbar(R.string.snackbar_marcadores_ar_excessive_motion);
            } else if (s.equals("INSUFFICIENT_FEATURES")) {
                showMessageSnackbar(R.string.snackbar_marcadores_ar_insufficient_features);
            } else if (s.equals("INSUFFICIENT_LIGHT")) {
                showMessageSnackbar(R.string.snackbar_marcadores_ar_insufficient_light);
            } else {
                showMessageSnackbar(R.string.snackbar_marcadores_ar_other_problem);
            }
            return;
        } else {
            hideMessageSnackbar();
        }

        if (locationScene != null) {
            locationScene.processFrame(frame);
        }

        // Only the first processed frame after a loading message finds it non-null; the config
        // button appears then.
        if (loadingMessageDialog != null) {
            if (configButton != null) {
                configButton.setVisibility(View.VISIBLE);
            }
            hideLoadingMessage();
        }
    }

    /**
     * Called on every frame without tracking; the early return keeps a single snackbar, so the
     * first reason shown stays until tracking returns, even if the reason changes in the meantime.
     */
    private void showMessageSnackbar(int message) {
        if (loadingMessageSnackbar != null && loadingMessageSnackbar.isShownOrQueued()) {
            return;
        }

        loadingMessageSnackbar = Snackbar.make(findViewById(android.R.id.content), message, BaseTransientBottomBar.LENGTH_INDEFINITE);
        loadingMessageSnackbar.getView().setBackgroundColor(getResources().getColor(R.color.snackbar));
        // The cast expects the snackbar view to sit in a FrameLayout; its gravity is changed so
        // the bar shows at the top of the content view.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) loadingMessageSnackbar.getView().getLayoutParams();
        params.gravity = Gravity.TOP;
        loadingMessageSnackbar.show();
    }

    private void hideMessageSnackbar() {
        if (loadingMessageSnackbar != null) {
            if (loadingMessageSnackbar.isShown() && !isFinishing()) {
                loadingMessageSnackbar.dismiss();
            }
            // Set to null so the next loss of tracking builds a new snackbar showing its own
            // reason.
            loadingMessageSnackbar = null;
        }
    }

    private void hideLoadingMessage() {
        if (loadingMessageDialog != null) {
            if (loadingMessageDialog.isShowing() && !isFinishing()) {
                loadingMessageDialog.dismiss();
            }
            // Set to null so showLoadingMessage can create a new dialog on a later resume.
            loadingMessageDialog = null;
        }
    }

    /**
     * Builds the node of a marker view; touching it opens the marker info dialog.
     */
    private Node getMarcadorView(Marker marcador, MarcadorAntiguo marcadorAntiguo, OtherCazadorMarker otherCazadorMarker, ViewRenderable markersViewRenderable) {
        Node base = new Node();
        base.setRenderable(markersViewRenderable);

        View eView = markersViewRenderable.getView();
        // The listener runs for touch events on the view and builds a new MarkerARInfoDialog each
        // time, passing the current lastKnownLocation, which may be null; returning false leaves
        // the event unconsumed.
        eView.setOnTouchListener((v, event) -> {
            Dialog dialog = new MarkerARInfoDialog(this, this, controlador2,
                    markerTypesNames, marcador, marcadorAntiguo, otherCazadorMarker, lastKnownLocation, isCazaMayor, getResources(), getPackageName());
            if (!isFinishing()) {
                dialog.show();
            }
            return false;
        });

        return base;
    }

    /**
     * Builds the node for a boundary point; touching it toasts the great-circle distance from the
     * last known location, and does nothing while no location is known.
     */
    private Node getPointView(ViewRenderable pointViewRenderable, double latitude, double longitude) {
        Node base = new Node();
        base.setRenderable(pointViewRenderable);

        View eView = pointViewRenderable.getView();

        //noinspection ConstantConditions
        long sistemaMedicionId = dataManager.recuperarPerfilCazador(this).getSistemaMedicionId();

        eView.setOnTouchListener((v, event) -> {
            if (lastKnownLocation != null) {
                LatLng point = new LatLng(latitude, longitude);
                LatLng currentLocationPoint = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());

                // SphericalUtil gives meters. Example: 850 m shows as 850 m with no decimals, 2300
                // m shows as 2.30 km, and in imperial 2000 m gives 2187.2 yd, shown as about 1.24
                // mi with two decimals.
                double a = SphericalUtil.computeDistanceBetween(point, currentLocationPoint);
                double distance = a;
                String d;
                int numeroDecimales = 2;

                // 1 = metric system
                if (sistemaMedicionId == 1) {
                    if (distance >= 1000) {
                        distance = distance / 1000;
                        d = " km";
                    } else {
                        d = " m";
                        numeroDecimales = 0;
                    }
                } else {
                    distance = distance * 1.0936132983377;
                    if (distance >= 1760) {
                        distance = distance / 1760;
                        d = " mi";
                    } else {
                        d = " yd";
                        numeroDecimales = 0;
                    }
                }

                Toast toast = Toast.makeText(this, GlobalCustomUtil.getNumberFormatWithAbreviatura(this, numeroDecimales, distance, d), Toast.LENGTH_LONG);

                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            return false;
        });
        return base;
    }

    /**
     * Builds the node for another hunter's position; touching it toasts the nick and the time
     * elapsed since the position's timestamp.
     */
    private Node getPositionView(ViewRenderable positionViewRenderable, Position position) {
        Node base = new Node();
        base.setRenderable(positionViewRenderable);

        View eView = positionViewRenderable.getView();

        @SuppressWarnings("unused") long sistemaMedicionId = dataManager.recuperarPerfilCazador(this).getSistemaMedicionId();

        eView.setOnTouchListener((v, event) -> {
            Toast toast = Toast.makeText(this, position.getNick() + "\n" +
                    GlobalCustomUtil.getDuracion(this, new Date(position.getTimestamp()), new Date(), true, true, true, true), Toast.LENGTH_LONG);

            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return false;
        });
        return base;
    }

    /**
     * Handles touches on the AR scene view when distance display is on. When a finger lifts while
     * tracking, it takes the first ARCore hit for the touch and toasts the straight-line distance
     * between the camera and that hit pose. Every path returns false, so the scene still receives
     * the touch.
     */
    private boolean setOnTouchListener(View v, MotionEvent event) {
        long deltaTime = SystemClock.elapsedRealtime();

        if (deltaTime < 1000) {
            return false;
        }

        Frame frame = arSceneView.getArFrame();
        if (frame != null && event != null) {
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return false;
            }

            // Without tracking no hit test can be made, so an error toast is shown instead.
            if (frame.getCamera().getTrackingState() != TrackingState.TRACKING) {
                Toasty.error(ARActivity.this, getString(R.string.toast_marker_current_position_distance_error), Toast.LENGTH_LONG).show();
                return false;
            }
            // ARCore returns hits sorted by distance, so the first one is the nearest surface
            // under the finger.
            List<HitResult> hitResults = frame.hitTest(event);
            Pose touchPointPose = null;
            if (hitResults != null) {
                for (HitResult hitResult : hitResults) {
                    touchPointPose = hitResult.getHitPose();
                    break;
                }
            }
            if (touchPointPose != null) {
                Pose cameraPose = arSceneView.getArFrame().getCamera().getPose();
                float dx = cameraPose.tx() - touchPointPose.tx();
                float dy = cameraPose.ty() - touchPointPose.ty();
                float dz = cameraPose.tz() - touchPointPose.tz();
                // Euclidean distance in ARCore world units, which are meters: a camera at (0,0,0)
                // and a hit at (3,0,4) give 5 m, or about 5.47 yd in imperial. No switch to km or
                // mi is made here.
                double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
                //noinspection ConstantConditions
                long sistemaMedicionId = dataManager.recuperarPerfilCazador(this).getSistemaMedicionId();
                String d;

                // 1 = metric system
                if (sistemaMedicionId == 1) {
                    d = " m";
                } else {
                    distance = distance * 1.0936132983377;
                    d = " yd";
                }

                Toast toast = Toast.makeText(this, getString(R.string.toast_marker_current_position_distance,
                        GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 0, distance, d)), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();

                return false;
            }
        }
        return false;
    }

    /**
     * Requests the foreground location permissions and, from Android 10, the background one;
     * once all are granted, fetches the last known location.
     */
    private void checkAndRequestLocationPermissions(Activity activity, Context context) {
        boolean hasForegroundPermissions = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Below Android 10 there is no separate background permission, so it counts as granted.
        boolean hasBackgroundPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            hasBackgroundPermission = ContextCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        // One request at a time: background location can be requested only once foreground
        // location is held, and the result callback continues the chain.
        if (!hasForegroundPermissions) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    CODIGO_FOREGROUND_LOCATION
            );
        } else if (!hasBackgroundPermission) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                    CODIGO_BACKGROUND_LOCATION);
        } else {
            getLastKnownLocationBasedOnCurrentLocation();
        }
    }

    /**
     * Returns the coto's stored positions in the live, recording and area modes; in the past, heat
     * map and map-location modes it returns null, which drawPositionsAR treats as nothing to draw.
     */
    private List<Position> getPositionsOtherHunters() {
        PositionsDbHelper ddbb = PositionsDbHelper.getInstance(this);
        if (ddbb != null && (ONHUNTING || ONHUNTINGOJEO || ONHUNTINGCAZAMENORRECLAMO || ONSIGHTING || ONRECORDINGBOUNDARY || HUNTINGAREA || MANCHAAREA)) {
            return ddbb.getPositionsByCotoId(this, cotoId);
        }

        return null;
    }

    /**
     * Stored locations of the current event, sorted in the model's natural order before they are
     * turned into a route; null when the helper is unavailable.
     */
    private List<com.weldarel.dianary.Managers.DBModels.Location> getRouteLocations() {
        LocationsDbHelper ddbb = LocationsDbHelper.getInstance(this);
        ArrayList<com.weldarel.dianary.Managers.DBModels.Location> locations;
        if (ddbb != null) {
            locations = ddbb.getLocations(this, tipoEventoId, eventoId);
            if (locations != null && !locations.isEmpty()) {
                Collections.sort(locations);
            }
            return locations;
        }

        return null;
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp) {
        FileMobileTempDbHelper fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);
        // Every failure path, whether no helper, a null file or neither an event nor a coto id,
        // ends in the same error toast; the success toast follows either save.
        if (fileMobileTempDB != null) {
            if (fileMobileTemp != null) {
                // A file is attached to the event when one exists, otherwise to the coto. Other
                // links are zeroed. With neither id, nothing is saved and an error toast is
                // shown.
                if (eventoId != 0) {
                    fileMobileTemp.setTipoEventoId(tipoEventoId);
                    fileMobileTemp.setEventoId(eventoId);
                    fileMobileTemp.setMarkerId(0);
                    fileMobileTemp.setCotoId(0);
                    fileMobileTemp.setTrofeoId(0);
                    fileMobileTemp.setMarcadorId(0);
                    fileMobileTempDB.saveFileMobileTempByEventId(this, fileMobileTemp);
                } else if (cotoId != 0) {
                    fileMobileTemp.setTipoEventoId(0);
                    fileMobileTemp.setEventoId(0);
                    fileMobileTemp.setMarkerId(0);
                    fileMobileTemp.setCotoId(cotoId);
                    fileMobileTemp.setTrofeoId(0);
                    fileMobileTemp.setMarcadorId(0);
                    fileMobileTempDB.saveFileMobileTempByCotoId(this, fileMobileTemp);
                } else {
                    Toasty.error(this, R.string.toast_photos_maps_AR_ko, Toast.LENGTH_SHORT).show();
                    return;
                }
                Toasty.success(this, R.string.toast_photos_maps_AR_ok, Toast.LENGTH_SHORT).show();
            } else {
                Toasty.error(this, R.string.toast_photos_maps_AR_ko, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toasty.error(this, R.string.toast_photos_maps_AR_ko, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma otherItem) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Coto otherItem) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador otherItem) {

    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion otherItem) {

    }

    /**
     * Rebuilds marcadoresAntiguosFiltrados as a copy of the old markers minus each one that fails
     * a rule: deleted, lacking coordinates, not readable in the current mode, from another hunt,
     * sighting, coto or mancha, disabled, not a favorite when only favorites are shown, shared by
     * others when that is off, in a mancha when mancha markers are off, undated, of a disabled
     * type, or older than its type's day limit. When markers are off, old markers are hidden or
     * the source is null, the previous filtered list stays.
     */
    private void filtrarMarcadoresAntiguos() {
        long cazadorId = dataManager.recuperarPerfilCazador(this).getCazadorId();
        // This local reads the setting directly and hides the field with the same name.
        boolean drawMarkers = mapsDrawSettings.isDrawMarkers();
        boolean drawMarkersNotOld = mapsDrawSettings.isNotOldMarker();
        boolean drawMarkersDisabled = mapsDrawSettings.isDesactivadoMarker();
        boolean drawMarkersFavorite = mapsDrawSettings.isFavoriteMarker();
        boolean drawMarkersShareByOthers = mapsDrawSettings.isSharedByOthersOldMarker();
        boolean drawMarkersMancha = mapsDrawSettings.isManchaMarker();
        // Per-type arrays indexed by tipoMarcadorId; a day value of -1 means no age limit.
        int[] markersSettingsDays = MapDrawSettingsActivity.getMarkerSettingsDays(this, mapsDrawSettings, drawSettingsInterfaceType);
        boolean[] markersSettingsEnabled = MapDrawSettingsActivity.getMarkerSettings(this, mapsDrawSettings, drawSettingsInterfaceType);

        if (marcadoresAntiguos != null && drawMarkers && !drawMarkersNotOld) {
            marcadoresAntiguosFiltrados = new ArrayList<>();
            marcadoresAntiguosFiltrados.addAll(marcadoresAntiguos);
            Iterator<MarcadorAntiguo> iterator = marcadoresAntiguosFiltrados.iterator();
            while (iterator.hasNext()) {
                boolean markerIsEnabled;
                int markerDays;

                MarcadorAntiguo marcadorAntiguo = iterator.next();
                // Remove the marker if it meets any of the conditions below
                if (marcadorAntiguo != null) {
                    if (marcadorAntiguo.isDeleted()) {
                        iterator.remove();
                        continue;
                    }

                    if (marcadorAntiguo.getCoordenadasLatitud().equals("") ||
                            marcadorAntiguo.getCoordenadasLongitud().equals("")) {
                        iterator.remove();
                        continue;
                    }

                    // Area and boundary modes keep only markers that are readable at coto or
                    // mancha level.
                    if ((HUNTINGAREA || MANCHAAREA || ONDRAWINGBOUNDARY || ONDRAWINGAREA || ONRECORDINGBOUNDARY || HEATMAPAREA) && (!marcadorAntiguo.isReadCoto() && !marcadorAntiguo.isReadMancha())) {
                        iterator.remove();
                        continue;
                    }

                    if (PASTHUNT) {
                        if (!marcadorAntiguo.isReadCaceria()) {
                            iterator.remove();
                            continue;
                        }

                        if (caceriaId != 0 && caceriaId != marcadorAntiguo.getCaceriaId()) {
                            iterator.remove();
                            continue;
                        }
                    }

                    if (PASTSIGHTING) {
                        if (!marcadorAntiguo.isReadObservacion()) {
                            iterator.remove();
                            continue;
                        }

                        if (observacionId != 0 && observacionId != marcadorAntiguo.getObservacionId()) {
                            iterator.remove();
                            continue;
                        }
                    }

                    // Ids are compared only when both sides are non-zero, so a marker with
                    // caceriaId 0 passes for any hunt.
                    if ((HUNTINGAREA || MANCHAAREA || ONDRAWINGBOUNDARY || ONDRAWINGAREA || ONRECORDINGBOUNDARY || PASTHUNT || PASTSIGHTING) &&
                            ((caceriaId != 0 && marcadorAntiguo.getCaceriaId() != 0 && caceriaId != marcadorAntiguo.getCaceriaId()) ||
                                    (observacionId != 0 && marcadorAntiguo.getObservacionId() != 0 && observacionId != marcadorAntiguo.getObservacionId()))) {
                        iterator.remove();
                        continue;
                    }

                    // In mancha modes the mancha id must match exactly, including 0.
                    if ((ONDRAWINGAREA || MANCHAAREA) && manchaId != marcadorAntiguo.getManchaId()) {
                        iterator.remove();
                        continue;
                    }

                    if (cotoId != 0 && marcadorAntiguo.getCotoId() != 0 && cotoId != marcadorAntiguo.getCotoId()) {
                        iterator.remove();
                        continue;
                    }

                    if (manchaId != 0 && marcadorAntiguo.getManchaId() != 0 && manchaId != marcadorAntiguo.getManchaId()) {
                        iterator.remove();
                        continue;
                    }

                    if (!drawMarkersDisabled && marcadorAntiguo.isDesactivado()) {
                        iterator.remove();
                        continue;
                    }

                    if (drawMarkersFavorite && !marcadorAntiguo.isFavorita()) {
                        iterator.remove();
                        continue;
                    }

                    if (!drawMarkersShareByOthers && marcadorAntiguo.getCazadorId() != cazadorId) {
                        iterator.remove();
                        continue;
                    }

                    if (!drawMarkersMancha && marcadorAntiguo.getManchaId() != 0) {
                        iterator.remove();
                        continue;
                    }

                    if (marcadorAntiguo.getFecha() == null) {
                        iterator.remove();
                        continue;
                    }

                    // Type ids beyond the settings arrays count as disabled and are removed.
                    if (marcadorAntiguo.getTipoMarcadorId() < MapDrawSettingsActivity.NUMERO_TIPO_MARCADORES) {
                        markerIsEnabled = markersSettingsEnabled[(int) marcadorAntiguo.getTipoMarcadorId()];
                        markerDays = markersSettingsDays[(int) marcadorAntiguo.getTipoMarcadorId()];
                    } else {
                        markerIsEnabled = false;
                        markerDays = 0;
                    }

                    if (!markerIsEnabled) {
                        iterator.remove();
                        continue;
                    }

                    if (markerDays != -1) {
                        Date currentDate = new Date(System.currentTimeMillis());
                        Date dateOld = new Date(marcadorAntiguo.getFecha().getTime());

                        long diff = currentDate.getTime() - dateOld.getTime();

                        // Calculate difference in days
                        long diffInDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

                        if (diffInDays >= markerDays) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilt from scratch on every call: keeps the shared markers of this coto that belong to
     * someone other than the current hunter. Without a loaded profile nothing is kept, and with
     * cotoId 0 only markers with coto 0 pass.
     */
    private void filtrarOtherCazadorMarkers() {
        otherCazadorMarkersFiltrados = new ArrayList<>();

        if (otherCazadorMarkers != null && !otherCazadorMarkers.isEmpty()) {
            for (OtherCazadorMarker markerItem : otherCazadorMarkers) {
                if (markerItem.getCotoId() == cotoId &&
                        perfilCazador != null &&
                        markerItem.getOtherCazadorId() != perfilCazador.getCazadorId()) {
                    otherCazadorMarkersFiltrados.add(markerItem);
                }
            }
        }
    }

    /**
     * Registered in onCreate: keeps lastKnownLocation on the newest fix and redraws when shared
     * markers, positions or saved markers change.
     */
    private BroadcastReceiver updateReceiverLocation = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.weldarel.dianary.NEW_LOCATION")) {
                Location location;

                if (intent.hasExtra("location")) {
                    location = intent.getParcelableExtra("location");

                    if (location != null) {
                        if (lastKnownLocation == null) {
                            lastKnownLocation = location;
                        } else {
                            // Only a fix with a later time replaces the current one, so an older
                            // fix delivered late is ignored.
                            if (location.getTime() > lastKnownLocation.getTime()) {
                                lastKnownLocation = location;
                            }
                        }
                    }
                }
            } else if (intent.getAction().equals("com.weldarel.dianary.UPDATE_MAP_OTHER_CAZADOR_MARKER")) {
                // The redraw waits for the RESUMED state so AR resume work is not run while the
                // activity is paused; an update received then is dropped, and the next resume
                // redraws anyway.
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    actionsOnResume();
                }
            } else if (intent.getAction().equals("com.weldarel.dianary.UPDATE_MAP_OTHER_CAZADOR_POSITION")) {
                if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    actionsOnResume();
                }
            } else if (intent.getAction().equals("SAVE_POINTS_BOUNDARY_ON_DB_EXECUTOR_FINISHED")) {

            } else if (intent.getAction().equals("SAVE_POINTS_AREA_ON_DB_EXECUTOR_FINISHED")) {

            } else if (intent.getAction().equals("SAVE_POINTS_MAP_POINTS_ON_DB_EXECUTOR_FINISHED")) {

            } else if (intent.getAction().equals("SAVE_MARCADORES_ON_DB_EXECUTOR_FINISHED")) {
                // Saved markers reload the old-marker list before redrawing; unlike the two update
                // actions, this path does not check the lifecycle state.
                getMarcadoresAntiguos();
                actionsOnResume();
            }
        }
    };

    /**
     * Loads the coto's old markers; with cotoId 0 the previous list, which starts as null, is
     * kept.
     */
    private void getMarcadoresAntiguos() {
        if (cotoId != 0 && marcadoresAntiguosDB != null) {
            marcadoresAntiguos = marcadoresAntiguosDB.getMarcadoresAntiguosByCotoId(this, cotoId);
        }
    }

    // Accessors for the runnable and callback kept in their own files.
    public CompassAssistant getCompassAssistant() { return compassAssistant; }
    public ProgressDialog getLoadingDialog() { return loadingDialog; }
    public void recalibrateCompass(int accuracy, boolean showIfRequired) { calibrateCompass(accuracy, showIfRequired); }
    public void showMarkerInfo(MarcadorAntiguo marcadorAntiguo) { showAndOpenMarkerInfoDialog(marcadorAntiguo); }
}
