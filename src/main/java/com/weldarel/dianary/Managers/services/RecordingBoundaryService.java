/*
 * Runs as a foreground service that records positions for one coto into the boundary database
 * while saving is on, driven by start, pause, play, resume and stop actions. Fixes come from the
 * fused client, the LocationManager or both, as chosen in setLocationMethods. Each fix is posted
 * to one background looper and filtered by accuracy, age and recognized activity, then saved,
 * broadcast and, when sharing is on, published with DianaryFirebaseDatabaseUtil. Receivers for
 * activity, battery, connectivity and preference changes adjust the choice of sources, and a check
 * every minute re-registers stalled updates. Most state is static, reset at start, and gated by
 * RUNNING and SAVING.
 */
package com.weldarel.dianary.Managers.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.location.LocationRequestCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.google.firebase.messaging.Android10Notifications;
import com.weldarel.dianary.Activity.ARCore.utils.LocationUtils;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.PermisosAplicacionActivity;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.DBHelpers.BoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBModels.Boundary;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DBModels.OtherCazadorMarker;
import com.weldarel.dianary.Managers.DBModels.Position;
import com.weldarel.dianary.Managers.DBModels.PreferenciasSettings;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver;
import com.weldarel.dianary.Managers.receivers.PowerManagerCompat;
import com.weldarel.dianary.Managers.util.DianaryFirebaseDatabaseUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class RecordingBoundaryService extends Service {

    private static final String TAG  = "RecordingBoundaryService";

    /**
     * Controller, data manager and profile are refilled from Controlador.getInstance() wherever
     * they may still be null, so later paths never depend on these fields being set.
     */
    private Controlador controlador;
    private DataManager dataManager;
    /**
     * Current group or share code. When it is null, positions go out with a null code and group 0,
     * and updatePositionAndMarkersInRealTimeOnUpdateCompartirCazadores does nothing.
     */
    private CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo;
    private PerfilCazador perfilCazador;

    // Keys for the intent
    public static final String MAIN_ACTION = "com.weldarel.dianary.Managers.Services.RecordingBoundaryService.action.main";
    /**
     * Actions handled by onStartCommand; PAUSE_ACTION and PLAY_ACTION also come back from the
     * notification buttons through the PendingIntents built in buildIntents.
     */
    public static final String PLAY_ACTION = "com.weldarel.dianary.Managers.Services.RecordingBoundaryService.action.play";
    public static final String PAUSE_ACTION = "com.weldarel.dianary.Managers.Services.RecordingBoundaryService.action.pause";
    public static final String RESUME_ACTION = "com.weldarel.dianary.Managers.Services.RecordingBoundaryService.action.resume";
    public static final String STARTFOREGROUND_ACTION = "com.weldarel.dianary.Managers.Services.RecordingBoundaryService.action.startForeground";
    public static final String STOPFOREGROUND_ACTION = "com.weldarel.dianary.Managers.Services.RecordingBoundaryService.action.stopForeground";

    /**
     * Minimum movement in metres between updates, read each time a location request is built. The
     * battery preference sets it to 1, 2 or 5, and power-save mode sets it to 5.
     */
    private static long CAMBIO_DISTANCIA_PARA_UPDATES = 2;

    // Request code for intents
    private static final int INTENT_REQUEST_CODE_THIS_SERVICE = 0;
    private static final int INTENT_REQUEST_CODE_LOCATION_RECEIVER = 1;
    private static final int INTENT_REQUEST_CODE_ACTIVITY_RECOGNITION_RECEIVER = 2;
    /**
     * The activity and both service PendingIntents share request code 0 but stay distinct: pause
     * and play differ by action, and the third targets an activity rather than the service.
     */
    private PendingIntent openActivityIntent, pauseIntent, playIntent, pendingIntentActivityRecognition;

    // Notification
    private Notification notification;

    // FusedLocationProviderClient and LocationManager
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * The check looper is created lazily in checkLocationUpdates. locationLooper and
     * locationHandler carry every fix to onNewLocationOrLocationChanged, so fixes are handled one
     * at a time in arrival order.
     */
    private Looper checkLocationLooper;
    private Looper locationLooper;
    private Handler locationHandler;
    private LocationCallback mLocationCallbackFused;
    private LocationRequest mLocationRequestFused;
    private LocationManager mLocationManager;
    private LocationListenerCompat mLocationListenerManager;
    private LocationRequestCompat mLocationRequestManager;
    /**
     * Registration state of the fused client only. ENABLED is set after a successful request, and
     * the two WAITING flags block a second request or removal while a task is still pending.
     */
    private static boolean LOCATION_UPDATE_ENABLED = false;
    private static boolean LOCATION_UPDATE_WAITING_REQUEST = false;
    private static boolean LOCATION_UPDATE_WAITING_REMOVE = false;
    /**
     * Count of consecutive fixes that failed the strict test. It is reset to 0 only when a fix is
     * saved, and it relaxes the filter once it passes MAX_TRIES_WITH_BETTER_LOCATION (5) or
     * MAX_TRIES_WITHOUT_BETTER_LOCATION (10).
     */
    private static int NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS = 0;
    private static final int MAX_TRIES_WITH_BETTER_LOCATION = 5;
    private static final int MAX_TRIES_WITHOUT_BETTER_LOCATION = 10;

    // Variables de actualizacion del servicio
    public static boolean SAVING = false;
    /**
     * RUNNING holds from STARTFOREGROUND_ACTION until stop or destroy. SAVING holds while fixes
     * are being recorded, and most callbacks check both before acting.
     */
    public static boolean RUNNING = false;
    /**
     * Coto being recorded, taken from the start intent. Position sharing and remote fetching only
     * happen when it is above 0.
     */
    private static long COTO_ID = 0;
    private static String COTO_NAME = null;
    /**
     * Set once the sharing list has been fetched, so PLAY and RESUME skip the fetch until the next
     * start or destroy clears it.
     */
    public static boolean UPDATE_CACHE_COMPARTIR_CAZADORES = false;
    public static boolean FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS = false;
    /**
     * Time and count of deliveries per source, recorded before any filtering. When both sources
     * are on and both counts are still 0, nothing has arrived since start, which the minute check
     * and setLocationMethods treat as a stall.
     */
    public static long LOCATION_FUSED_METHOD_LAST_UPDATE = 0;
    public static long LOCATION_MANAGER_METHOD_LAST_UPDATE = 0;
    public static long LOCATION_FUSED_METHOD_NUMBER_UPDATES = 0;
    public static long LOCATION_MANAGER_METHOD_NUMBER_UPDATES = 0;
    /**
     * Sources currently chosen. LOCATION_MANAGER_ONLY_GPS restricts the LocationManager to the GPS
     * provider, which happens in offline mode.
     */
    public static boolean LOCATION_FUSED_METHOD_ENABLED = false;
    public static boolean LOCATION_MANAGER_METHOD_ENABLED = false;
    public static boolean LOCATION_MANAGER_ONLY_GPS = false;
    /**
     * Last saved fix, or the coto's last stored boundary right after start; every new fix is
     * compared against it.
     */
    private static Location currentBestLocation = null;
    private Location mLastLocation = null;
    /**
     * Transition list built once from ActivityRecognizedReceiver.configureActivityTransitions and
     * reused for each registration.
     */
    private ArrayList<ActivityTransition> activityTransitionArrayList;
    /**
     * Activity recognition state. The WAITING flag is shared by enable and disable, so neither
     * starts while the other's task is still pending.
     */
    private static boolean ACTIVITY_RECOGNITION_ENABLED = false;
    private static boolean ACTIVITY_RECOGNITION_WAITING_REQUEST = false;
    /**
     * Last activity type reported, starting as UNKNOWN. The fix filter treats any type other than
     * UNKNOWN, STILL and TILTING as moving.
     */
    private static int LAST_ACTIVITY_RECOGNITION_TYPE = DetectedActivity.UNKNOWN;
    private static boolean LAST_ACTIVITY_RECOGNITION_VEHICLE = false;
    // Variables para el modo powersave
    private static boolean VIBRATED_ON_OFFLINEMODE = false;
    /**
     * Cleared on start, when power save ends, and, for the offline flag, when the server reports
     * up again.
     */
    private static boolean VIBRATED_ON_POWER_SAVEMODE = false;
    /**
     * A fix counts as accurate when its reported accuracy radius is at most this many metres.
     */
    private static float ACCURACY_REQUIRED_LOCATION_DISTANCE = 5.0f;
    /**
     * Defaults of about 2.5 s between updates and no faster than 1 s.
     * setVariablesOnBatteryPerformance and setModoPowerSaveOn overwrite them before requests are
     * rebuilt.
     */
    private static long MIN_TIEMPO_ENTRE_UPDATES = 1000;
    private static long TIEMPO_ENTRE_UPDATES = 2500;
    /**
     * Derived once at class initialization: 3 × 5 = 15 m and 10 × 5 = 50 m. They do not follow
     * later changes to ACCURACY_REQUIRED_LOCATION_DISTANCE.
     */
    private static float THREE_TIMES_LESS_ACCURACY_REQUIRED_LOCATION_DISTANCE = 3 * ACCURACY_REQUIRED_LOCATION_DISTANCE;
    private static float TEN_TIMES_LESS_ACCURACY_REQUIRED_LOCATION_DISTANCE = 10 * ACCURACY_REQUIRED_LOCATION_DISTANCE;

    private BoundaryDbHelper boundaryDB;
    /**
     * Partial wake lock acquired in onCreate without a timeout and released in onDestroy, so the
     * CPU stays on for as long as the service exists.
     */
    private PowerManager.WakeLock wakeLock;
    private PowerManagerCompat powerManagerCompat;

    private LocalBroadcastManager updateManager;

    /**
     * Takes the two result shapes named after ActivityRecognizedReceiver: a transition type, and a
     * detected type with a timestamp. Both update the stored type and recompute the vehicle flag,
     * which counts IN_VEHICLE, ON_BICYCLE and UNKNOWN as vehicle. Results that arrive while
     * recognition is not enabled are ignored.
     */
    private BroadcastReceiver updateReceiverLocationAndActivityRecognition = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isActivityRecognitionEnabled()) {
                if (intent.getAction().equals("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED")) {
                    if (intent.hasExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_TYPE")) {
                        setLastActivityRecognitionType(intent.getIntExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_TYPE", DetectedActivity.UNKNOWN));
                        setLastActivityRecognitionVehicle(getLastActivityRecognitionType() == DetectedActivity.IN_VEHICLE
                                || getLastActivityRecognitionType() == DetectedActivity.ON_BICYCLE
                                || getLastActivityRecognitionType() == DetectedActivity.UNKNOWN);
                        intent.removeExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_TYPE");
                    }
                    if (intent.hasExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_ELAPSED_TIME")) {
                        intent.removeExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_ELAPSED_TIME");
                    }
                    if (intent.hasExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TYPE") && intent.hasExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TIMESTAMP")) {
                        long timestamp = intent.getLongExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TIMESTAMP", 0);
                        // A timestamp of 0 keeps the previous type, but the vehicle flag is still
                        // recomputed from that kept type.
                        if (timestamp > 0) {
                            setLastActivityRecognitionType(intent.getIntExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TYPE", DetectedActivity.UNKNOWN));
                        }
                        setLastActivityRecognitionVehicle(getLastActivityRecognitionType() == DetectedActivity.IN_VEHICLE
                                || getLastActivityRecognitionType() == DetectedActivity.ON_BICYCLE
                                || getLastActivityRecognitionType() == DetectedActivity.UNKNOWN);
                        intent.removeExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TYPE");
                        intent.removeExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TIMESTAMP");
                    }
                }
            }
        }
    };

    /**
     * Offline changes re-run source selection, because offline mode forces the LocationManager on
     * with GPS only. Server-up changes only update the controller, and coming back up clears the
     * offline vibration flag.
     */
    private BroadcastReceiver updateReceiverOffline = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.weldarel.dianary.OFFLINE_TRUE")) {
                controlador.setModoOffline(true);
                refreshLocationMethods(); //Actualizar si se usa gps o no.
            } else if (intent.getAction().equals("com.weldarel.dianary.OFFLINE_FALSE")) {
                controlador.setModoOffline(false);
                refreshLocationMethods();
            } else if (intent.getAction().equals("com.weldarel.dianary.SERVER_UP_TRUE")) {
                controlador.setServerUp(true);
                clearVibratedOnOfflineMode();
            } else if (intent.getAction().equals("com.weldarel.dianary.SERVER_UP_FALSE")) {
                controlador.setServerUp(false);
            }
        }
    };

    /**
     * Registered twice in onCreate: locally for the app's own BATTERY_LOW, and with the system for
     * low, okay and device idle broadcasts. Low battery or idle switches to power-save intervals;
     * battery okay or leaving idle restores the preference intervals.
     */
    private BroadcastReceiver updateReceiverBattery = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_LOW)) {
                applyPowerSaveOn();
            } else if (intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)) {
                applyPowerSaveOff();
            } else if (intent.getAction().equals(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)) {
                if (PermisosAplicacionActivity.isDeviceIdleModeOn(context)) {
                    applyPowerSaveOn();
                } else {
                    applyPowerSaveOff();
                }
            } else if (intent.getAction().equals("com.weldarel.dianary.BATTERY_LOW")) {
                applyPowerSaveOn();
            }
        }
    };

    /**
     * Handles three updates. Preferences reload the intervals, rebuild the existing requests and
     * re-select sources, in that order because requests read the static intervals when they are
     * built. A group-code change reloads the code, republishes this device's position and markers,
     * and restarts the remote fetch. A profile change reloads the profile.
     */
    private BroadcastReceiver updateReceiverPreferenciasCompartirCazadores = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.weldarel.dianary.PREFERENCIAS_UPDATE")) {
                applyBatteryPerformance(getDataManager());
                applyLocationRequests();
                refreshLocationMethods();
            } else if (intent.getAction().equals("com.weldarel.dianary.COMPARTIR_CAZADORES_GRUPO_CODIGO_UPDATE")) {
                setCompartirCazadoresGrupoCodigo(getControlador().getDataManager().recuperarCurrentCompartirCazadoresGrupoCodigo(getApplicationContext()));
                if (getCompartirCazadoresGrupoCodigo() != null) {
                    refreshSharedPositionAndMarkers();
                    // The fetch is stopped first because startOtherCazadorFetch does nothing while
                    // FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS is already true, and the new
                    // code would otherwise not be used.
                    if (FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS) {
                        stopOtherCazadorFetch();
                    }
                    startOtherCazadorFetch();
                }
            } else if (intent.getAction().equals("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE")) {
                if (getControlador() == null) {
                    setControlador(Controlador.getInstance());
                }
                if (getDataManager() == null) {
                    setDataManager(getControlador().getDataManager());
                }
                setPerfilCazador(getDataManager().recuperarPerfilCazador(RecordingBoundaryService.this));
            }
        }
    };

    public static long getCotoId(){
        return COTO_ID;
    }

    public static String getCotoName() {
        return COTO_NAME;
    }

    public static boolean isVibratedOnPowerSavemode() {
        return VIBRATED_ON_POWER_SAVEMODE;
    }

    public static void setVibratedOnPowerSavemode(boolean vibratedOnPowerSavemode) {
        RecordingBoundaryService.VIBRATED_ON_POWER_SAVEMODE = vibratedOnPowerSavemode;
    }

    private static void clearVibratedOnOfflineMode() {
        RecordingBoundaryService.VIBRATED_ON_OFFLINEMODE = false;
    }

    /**
     * Returns the same value as getCotoId.
     */
    public static long getCurrentCotoId() {
        return COTO_ID;
    }

    private static int getLastActivityRecognitionType() {
        return LAST_ACTIVITY_RECOGNITION_TYPE;
    }

    private static void setLastActivityRecognitionType(int lastActivityRecognitionType) {
        RecordingBoundaryService.LAST_ACTIVITY_RECOGNITION_TYPE = lastActivityRecognitionType;
    }

    private static boolean isActivityRecognitionEnabled() {
        return ACTIVITY_RECOGNITION_ENABLED;
    }

    private static void setActivityRecognitionEnabled(boolean activityRecognitionEnabled) {
        RecordingBoundaryService.ACTIVITY_RECOGNITION_ENABLED = activityRecognitionEnabled;
    }

    private static void clearActivityRecognitionWaitingRequest(){
        ACTIVITY_RECOGNITION_WAITING_REQUEST = false;
    }

    private static void setLastActivityRecognitionVehicle(boolean lastActivityRecognitionVehicle) {
        RecordingBoundaryService.LAST_ACTIVITY_RECOGNITION_VEHICLE = lastActivityRecognitionVehicle;
    }

    /**
     * Builds the notification's PendingIntents. Tapping the notification opens the splash activity
     * with MAIN_ACTION, and its pause and play buttons send PAUSE_ACTION and PLAY_ACTION back to
     * onStartCommand. Android 12 and above requires an explicit mutability flag, so FLAG_IMMUTABLE
     * is passed there and 0 on older versions.
     */
    private void buildIntents() {

        Intent openActivityIntentAux = GlobalCustomUtil.getIntentToGoToSplashActivity(this, MAIN_ACTION, false, true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            openActivityIntent = PendingIntent.getActivity(this, INTENT_REQUEST_CODE_THIS_SERVICE, openActivityIntentAux, PendingIntent.FLAG_IMMUTABLE);
        } else {
            openActivityIntent = PendingIntent.getActivity(this, INTENT_REQUEST_CODE_THIS_SERVICE, openActivityIntentAux, 0);
        }

        Intent pauseIntentAux = new Intent(this, RecordingBoundaryService.class);
        pauseIntentAux.setAction(PAUSE_ACTION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pauseIntent = PendingIntent.getService(this, INTENT_REQUEST_CODE_THIS_SERVICE, pauseIntentAux, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pauseIntent = PendingIntent.getService(this, INTENT_REQUEST_CODE_THIS_SERVICE, pauseIntentAux, 0);
        }

        Intent playIntentAux = new Intent(this, RecordingBoundaryService.class);
        playIntentAux.setAction(PLAY_ACTION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            playIntent = PendingIntent.getService(this, INTENT_REQUEST_CODE_THIS_SERVICE, playIntentAux, PendingIntent.FLAG_IMMUTABLE);
        } else {
            playIntent = PendingIntent.getService(this, INTENT_REQUEST_CODE_THIS_SERVICE, playIntentAux, 0);
        }
    }

    /*
     * Comprobación situada (realizada) cada minuto para ver si el servicio esta actualizando y si no lo reinicio. Lo refresco.
     * All passes share one looper thread, quit in onDestroy.
     */
    private void checkLocationUpdates() {

        // Posts one check to run 60 s later. The check reschedules itself only while RUNNING, so
        // the chain ends at the first tick where RUNNING is false, and only onCreate starts it
        // again. While SAVING, it re-selects sources when none is on or when both are on with no
        // fix yet, re-registers a source whose client, callback or request is null, and retries
        // activity recognition if it is off.
        if (checkLocationLooper == null) {
            checkLocationLooper = SharedHelpers.newLooper("RecordingBoundaryServiceCheckLocationUpdates", Process.THREAD_PRIORITY_BACKGROUND); //Lo ejecuto en un thread con menos carga para que no moleste
        }

        Handler mHandler = new Handler(checkLocationLooper);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RUNNING) {
                    if (SAVING) {
                        if (LOCATION_FUSED_METHOD_ENABLED || LOCATION_MANAGER_METHOD_ENABLED) {
                            // Example: 60 s after start, with both sources on and both counts at
                            // 0, refreshLocationMethods keeps both on and restarts them.
                            if (LOCATION_FUSED_METHOD_ENABLED && LOCATION_FUSED_METHOD_NUMBER_UPDATES == 0 && LOCATION_MANAGER_METHOD_ENABLED && LOCATION_MANAGER_METHOD_NUMBER_UPDATES == 0) {
                                refreshLocationMethods(); //Refresco metodos de ubicación en caso de que no se haya actualizado ninguno.
                            } else {
                                // The fused callback becomes null after a successful removal, so
                                // this catches fused updates that were left unregistered. Both
                                // arguments are true here, so both sources are removed and
                                // requested again.
                                if ((LOCATION_FUSED_METHOD_ENABLED && (mFusedLocationClient == null || mLocationCallbackFused == null || mLocationRequestFused == null))) {
                                    restartLocationUpdates(LOCATION_FUSED_METHOD_ENABLED, LOCATION_FUSED_METHOD_ENABLED);
                                }
                                if ((LOCATION_MANAGER_METHOD_ENABLED && (mLocationManager == null || mLocationListenerManager == null || mLocationRequestManager == null))) {
                                    restartLocationUpdates(false, LOCATION_MANAGER_METHOD_ENABLED);
                                }
                            }
                        } else {
                            refreshLocationMethods(); //Refresco metodos de ubicación en caso de que no haya ninguno activo.
                        }
                        if (!ACTIVITY_RECOGNITION_ENABLED) {
                            enableActivityRecognition(0);
                        }
                    }
                    scheduleLocationCheck();
                }
            }
        }, 60000); //Cada minuto
    }

    /**
     * Each pass creates a new Handler on the same check looper and queues the next delay.
     */
    private void scheduleLocationCheck() {
        checkLocationUpdates();
    }

    /**
     * Publishes an accepted fix as this hunter's shared position when the profile allows sharing
     * and a coto is set. The code and group are sent only when the current group code has its
     * posicion flag; otherwise they are null and 0. A stored position id updates the existing
     * record; without one, a new record is saved.
     */
    private void updatePositionInRealTimeOnNewLocation(Location location) {
        if (controlador == null) {
            controlador = Controlador.getInstance();
        }
        if (dataManager == null) {
            dataManager = controlador.getDataManager();
        }
        if (perfilCazador == null) {
            perfilCazador = dataManager.recuperarPerfilCazador(this);
        }
        if (dataManager != null && perfilCazador != null && COTO_ID > 0) {
            if (perfilCazador.isCompartirPosicion()) {
                String codigoShare = null;
                long grupoId = 0;
                if (compartirCazadoresGrupoCodigo != null) {
                    if (compartirCazadoresGrupoCodigo.isPosicion()) {
                        grupoId = compartirCazadoresGrupoCodigo.getGrupoId();
                        codigoShare = compartirCazadoresGrupoCodigo.getCodigoShare();
                    }
                }

                String position_id = dataManager.getDianaryFirebaseDatabasePositionId(getApplicationContext(), COTO_ID);
                if (position_id != null) {
                    Position positionAux = new Position(position_id, COTO_ID, 0, perfilCazador.getCazadorId(), perfilCazador.getFirstName(), perfilCazador.getNick(), location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getTime(), false, false, false, false, codigoShare, grupoId);
                    DianaryFirebaseDatabaseUtil.updatePosition(getApplicationContext(), positionAux);
                } else {
                    Position positionAux = new Position(COTO_ID, 0, perfilCazador.getCazadorId(), perfilCazador.getFirstName(), perfilCazador.getNick(), location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getTime(), false, false, false, false, codigoShare, grupoId);
                    DianaryFirebaseDatabaseUtil.savePosition(getApplicationContext(), positionAux);
                }
            }
        }
    }

    private void refreshSharedPositionAndMarkers() {
        updatePositionAndMarkersInRealTimeOnUpdateCompartirCazadores();
    }

    /**
     * Republishes this device's state after the group code changes. When both the code and the
     * profile share positions, the coto's last stored boundary is sent as the position. When the
     * code shares markers, every qualifying local marker is sent as well.
     */
    private void updatePositionAndMarkersInRealTimeOnUpdateCompartirCazadores() {
        if (controlador == null) {
            controlador = Controlador.getInstance();
        }
        if (dataManager == null) {
            dataManager = controlador.getDataManager();
        }
        if (perfilCazador == null) {
            perfilCazador = dataManager.recuperarPerfilCazador(this);
        }
        if (dataManager != null && perfilCazador != null && COTO_ID > 0) {
            if (compartirCazadoresGrupoCodigo != null) {
                long grupoId = compartirCazadoresGrupoCodigo.getGrupoId();
                String codigoShare = compartirCazadoresGrupoCodigo.getCodigoShare();
                if (compartirCazadoresGrupoCodigo.isPosicion() && perfilCazador.isCompartirPosicion()) {
                    if (boundaryDB == null) {
                        boundaryDB = BoundaryDbHelper.getInstance(this); // Inicializo base de datos.
                    }
                    if (boundaryDB != null) {
                        Boundary lastLocation = boundaryDB.getLastBoundary(this, COTO_ID);
                        if (lastLocation != null) {
                            String position_id = dataManager.getDianaryFirebaseDatabasePositionId(getApplicationContext(), COTO_ID);
                            if (position_id != null) {
                                Position positionAux = new Position(position_id, COTO_ID, 0, perfilCazador.getCazadorId(), perfilCazador.getFirstName(), perfilCazador.getNick(), lastLocation.getLatitude(), lastLocation.getLongitude(), lastLocation.getAltitude(), lastLocation.getTimestamp(), false, false, false, false, codigoShare, grupoId);
                                DianaryFirebaseDatabaseUtil.updatePosition(getApplicationContext(), positionAux);
                            } else {
                                Position positionAux = new Position(COTO_ID, 0, perfilCazador.getCazadorId(), perfilCazador.getFirstName(), perfilCazador.getNick(), lastLocation.getLatitude(), lastLocation.getLongitude(), lastLocation.getAltitude(), lastLocation.getTimestamp(), false, false, false, false, codigoShare, grupoId);
                                DianaryFirebaseDatabaseUtil.savePosition(getApplicationContext(), positionAux);
                            }
                        }
                    }
                }
                if (compartirCazadoresGrupoCodigo.isMarcadoresNew()) {
                    MarkersDbHelper markersDB = MarkersDbHelper.getInstance(RecordingBoundaryService.this);
                    if (markersDB != null) {
                        List<Marker> markersList = markersDB.getMarkersByCotoId(RecordingBoundaryService.this, COTO_ID);
                        if (markersList != null && !markersList.isEmpty()) {
                            for (Marker marker : markersList) {
                                // && binds tighter than ||, so a marker qualifies when it is
                                // group-sharable with a nonzero grupoId, or code-sharable with a
                                // non-null codigoShare.
                                if (marker.isSharableGroup() && grupoId != 0 || marker.isSharableCode() && codigoShare != null) {
                                    OtherCazadorMarker otherCazadorMarker = new OtherCazadorMarker(marker.getOtherCazadorMarkerId(),
                                            perfilCazador.getCazadorId(),
                                            marker.getCotoId(),
                                            marker.getManchaId(),
                                            codigoShare,
                                            grupoId,
                                            marker.getTipoMarcadorId(),
                                            marker.getTime(),
                                            marker.getLatitude(),
                                            marker.getLongitude(),
                                            marker.getAltitude(),
                                            marker.getDescription(),
                                            perfilCazador.getNick());
                                    if (marker.getOtherCazadorMarkerId() != null) { //Update marker on database firebase
                                        DianaryFirebaseDatabaseUtil.updateOtherCazadorMarker(otherCazadorMarker);
                                    } else { //Save marker on db firebase
                                        // The id returned by the save is stored on the local
                                        // marker, so the next pass updates the same remote record
                                        // instead of saving another.
                                        String newMarkerId = DianaryFirebaseDatabaseUtil.saveOtherCazadorMarker(otherCazadorMarker);
                                        markersDB.updateOtherCazadorMarkerIdMarker(this, marker.getMarkerId(), newMarkerId);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the sharing list at most once per start. The flag is set only in the success
     * callback, so an error or being offline leaves it false and the next PLAY or RESUME tries
     * again.
     */
    private void actualizarCacheCompartirCazadores() {
        if (!UPDATE_CACHE_COMPARTIR_CAZADORES) {
            if (controlador.isOnlineAndServerUp(this)) {
                long cazadorId = controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId();
                controlador.getListaCompartirCazadores(cazadorId, this, new CompartirCazadoresCallback() {
                    @Override
                    public void onCompartirCazadoresRecibido(List<CompartirCazadores> compartirCazadores) {
                        UPDATE_CACHE_COMPARTIR_CAZADORES = true;
                    }

                    @Override
                    public void onError(Exception exception) {
                        FirebaseCrashlytics.getInstance().recordException(exception);
                    }
                });
            }
        }
    }

    /**
     * Starts the remote reads of other hunters' markers and positions for COTO_ID, using the
     * currently stored group code (null and 0 when there is none). It does nothing while already
     * fetching or when no coto is set; in the second case the flag stays false.
     */
    private void startFetchingOtherCazadorMarkersAndPositions() {
        if (!FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS) {
            long grupoId = 0;
            if (COTO_ID > 0) {
                CompartirCazadoresGrupoCodigo codigo = controlador.getDataManager().recuperarCurrentCompartirCazadoresGrupoCodigo(getApplicationContext());
                String codigoShare;
                if (codigo != null) {
                    grupoId = codigo.getGrupoId();
                    codigoShare = codigo.getCodigoShare();
                } else {
                    codigoShare = null;
                }
                DianaryFirebaseDatabaseUtil.getOtherCazadorMarkers(getApplicationContext(), COTO_ID, 0, dataManager.recuperarPerfilCazador(getApplicationContext()).getCazadorId(), codigoShare, grupoId);
                DianaryFirebaseDatabaseUtil.getPositions(getApplicationContext(), COTO_ID, 0, dataManager.recuperarPerfilCazador(getApplicationContext()).getCazadorId(), codigoShare, grupoId);
                FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS = true;
            }
        }
    }

    /**
     * Calls the remove methods with COTO_ID and the profile's cazador id, the same keys the start
     * used, and clears the flag so a later start can run.
     */
    private void stopFetchingOtherCazadorMarkersAndPositions() {
        if (FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS) {
            DianaryFirebaseDatabaseUtil.removeListenerOtherCazadorMarkersDatabaseReference(COTO_ID, dataManager.recuperarPerfilCazador(getApplicationContext()).getCazadorId());
            DianaryFirebaseDatabaseUtil.removeListenerPositionsDatabaseReference(COTO_ID, dataManager.recuperarPerfilCazador(getApplicationContext()).getCazadorId());
            FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS = false;
        }
    }

    /**
     * Service binding. Not binding the service because it runs in a foreground.
     * Startforegorund with startservice.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Prepares what every later action relies on: controller, data manager and group code,
     * notification intents, the location looper, a partial wake lock, power-save monitoring and
     * all receivers. It then starts the minute check. The initial power-save state decides whether
     * fixed power-save intervals or preference intervals are in place before any request is built.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        compartirCazadoresGrupoCodigo = dataManager.recuperarCurrentCompartirCazadoresGrupoCodigo(getApplicationContext());
        // Inicializo las actions de las notificaciones.
        buildIntents();
        boundaryDB = BoundaryDbHelper.getInstance(getApplicationContext());

        locationLooper = SharedHelpers.newLooper("RecordingBoundarServiceLocation", Process.THREAD_PRIORITY_BACKGROUND);
        locationHandler = new Handler(locationLooper);

        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RecordingBoundaryService:Lock");
            if (wakeLock != null) {
                if (!wakeLock.isHeld()) {
                    wakeLock.acquire();
                }
            }
        }
        // These flags are static and can keep values from an earlier instance in the same process,
        // so they are cleared here.
        VIBRATED_ON_OFFLINEMODE = false;
        VIBRATED_ON_POWER_SAVEMODE = false;
        powerManagerCompat = PowerManagerCompat.INSTANCE;
        if (powerManagerCompat != null) {
            powerManagerCompat.monitorPowerSaveModeChange(getApplicationContext(), new PowerManagerCompat.PowerSaveModeChangeListener() {
                @Override
                public void onPowerSaveModeChanged() {
                    if (getPowerManagerCompat().isPowerSaveMode(getApplicationContext())) {
                        applyPowerSaveOn();
                    } else {
                        applyPowerSaveOff();
                    }
                }
            });
            // setModoPowerSaveOn and setModoPowerSaveOff also call setLocationMethods. Unless
            // RUNNING and SAVING, that only records the chosen sources and requests no updates.
            if (powerManagerCompat.isPowerSaveMode(getApplicationContext())) {
                setModoPowerSaveOn();
            } else {
                setModoPowerSaveOff();
            }
        }

        // Generate receiver to update information
        updateManager = LocalBroadcastManager.getInstance(this);

        IntentFilter filterActivityRecognition = new IntentFilter();
        filterActivityRecognition.addAction("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED");

        updateManager.registerReceiver(updateReceiverLocationAndActivityRecognition, filterActivityRecognition);

        IntentFilter filterOfflineMode = new IntentFilter();
        filterOfflineMode.addAction("com.weldarel.dianary.OFFLINE_FALSE");
        filterOfflineMode.addAction("com.weldarel.dianary.OFFLINE_TRUE");
        filterOfflineMode.addAction("com.weldarel.dianary.SERVER_UP_TRUE");
        filterOfflineMode.addAction("com.weldarel.dianary.SERVER_UP_FALSE");

        updateManager.registerReceiver(updateReceiverOffline, filterOfflineMode);

        IntentFilter filterBatery = new IntentFilter();
        filterBatery.addAction("com.weldarel.dianary.BATTERY_LOW");

        updateManager.registerReceiver(updateReceiverBattery, filterBatery);

        IntentFilter filterBateriaSistema = new IntentFilter();
        filterBateriaSistema.addAction(Intent.ACTION_BATTERY_LOW);
        filterBateriaSistema.addAction(Intent.ACTION_BATTERY_OKAY);
        filterBateriaSistema.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);

        // System broadcasts do not reach LocalBroadcastManager, so the same battery receiver is
        // also registered with the context; onDestroy unregisters it from both.
        registerReceiver(updateReceiverBattery, filterBateriaSistema);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.weldarel.dianary.PREFERENCIAS_UPDATE");
        filter.addAction("com.weldarel.dianary.COMPARTIR_CAZADORES_GRUPO_CODIGO_UPDATE");
        filter.addAction("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE");
        updateManager.registerReceiver(updateReceiverPreferenciasCompartirCazadores, filter);

        checkLocationUpdates();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // pausePositionUpdates clears SAVING, so a fused removal that completes later does not
        // request updates again.
        pausePositionUpdates();
        stopFetchingOtherCazadorMarkersAndPositions();
        if (updateManager != null) {
            updateManager.unregisterReceiver(updateReceiverLocationAndActivityRecognition);
            updateManager.unregisterReceiver(updateReceiverOffline);
            updateManager.unregisterReceiver(updateReceiverBattery);
            updateManager.unregisterReceiver(updateReceiverPreferenciasCompartirCazadores);
        }
        unregisterReceiver(updateReceiverBattery);
        if (powerManagerCompat != null) {
            powerManagerCompat.unregisterReceiver(getApplicationContext());
        }
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        if (locationLooper != null) {
            // quitSafely lets messages that are already due finish and then stops the thread;
            // fixes posted after that are not handled.
            locationLooper.quitSafely();
        }
        if (checkLocationLooper != null) {
            checkLocationLooper.quitSafely();
        }
        // Clearing the flags stops the minute check at its next tick and makes late callbacks skip
        // saving and re-registration.
        RUNNING = false;
        SAVING = false;
        UPDATE_CACHE_COMPARTIR_CAZADORES = false;
    }

    /**
     * onStartCommand is only run when there is a startservice.
     * It runs on the mainThread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as when a sticky service is recreated, does nothing here beyond returning
        // START_STICKY.
        if (intent != null) {
            if (intent.getAction() != null) {
                // Start resets every static field, because statics outlive a destroyed instance.
                // It then reads the coto, goes foreground at once, seeds the best fix from stored
                // data, chooses sources and starts saving. Remote fetching is left to PLAY or
                // RESUME.
                if (intent.getAction().equals(STARTFOREGROUND_ACTION)) {
                    RUNNING = true;
                    SAVING = false;
                    FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS = false;
                    UPDATE_CACHE_COMPARTIR_CAZADORES = false;
                    LOCATION_UPDATE_ENABLED = false;
                    LOCATION_UPDATE_WAITING_REQUEST = false;
                    LOCATION_UPDATE_WAITING_REMOVE = false;
                    NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS = 0;
                    VIBRATED_ON_OFFLINEMODE = false;
                    VIBRATED_ON_POWER_SAVEMODE = false;
                    LAST_ACTIVITY_RECOGNITION_TYPE = DetectedActivity.UNKNOWN;
                    LAST_ACTIVITY_RECOGNITION_VEHICLE = false;
                    ACTIVITY_RECOGNITION_ENABLED = false;
                    ACTIVITY_RECOGNITION_WAITING_REQUEST = false;
                    LOCATION_FUSED_METHOD_ENABLED = false;
                    LOCATION_MANAGER_METHOD_ENABLED = false;
                    LOCATION_MANAGER_ONLY_GPS = false;
                    LOCATION_FUSED_METHOD_LAST_UPDATE = 0;
                    LOCATION_MANAGER_METHOD_LAST_UPDATE = 0;
                    LOCATION_FUSED_METHOD_NUMBER_UPDATES = 0;
                    LOCATION_MANAGER_METHOD_NUMBER_UPDATES = 0;
                    currentBestLocation = null;
                    mLastLocation = null;
                    // The coto id and name come from the start extras. An id of 0 leaves position
                    // sharing and remote fetching switched off.
                    COTO_ID = intent.getExtras().getLong(MapsActivity.COTO_ID);
                    COTO_NAME = intent.getExtras().getString(MapsActivity.COTO_NAME);
                    pushNotificationAndStartForeground(PLAY_ACTION);
                    // Both fields were just set to null, so seeding always runs at start. With no
                    // stored boundary for the coto, the filter begins in its first-fix branch.
                    if (currentBestLocation == null || mLastLocation == null) {
                        if (boundaryDB == null) {
                            boundaryDB = BoundaryDbHelper.getInstance(this); // Inicializo base de datos.
                        }
                        if (boundaryDB != null) {
                            Boundary lastLocation = boundaryDB.getLastBoundary(this, COTO_ID);
                            if (lastLocation != null) {
                                Location newLocation = LocationUtils.getAndroidLocationFromCustomBoundary(lastLocation);
                                if (currentBestLocation == null) {
                                    currentBestLocation = newLocation;
                                }
                                if (mLastLocation == null) {
                                    mLastLocation = newLocation;
                                }
                                if (newLocation != null) {
                                    // Sends the seeded fix as NEW_LOCATION, so listeners get a
                                    // position before the first live fix arrives.
                                    Intent actionBundleReceivedIntent = new Intent("com.weldarel.dianary.NEW_LOCATION");
                                    actionBundleReceivedIntent.putExtra("location", newLocation);
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(actionBundleReceivedIntent);
                                }
                            }
                        }
                    }
                    // Intervals are set before the methods are chosen, so the requests built
                    // during resume use the current preference, or the power-save values.
                    if (powerManagerCompat == null || !powerManagerCompat.isPowerSaveMode(getApplicationContext())) {
                        setVariablesOnBatteryPerformance(dataManager);
                    }
                    // SAVING is still false here, so this only chooses sources;
                    // resumePositionUpdates then sets SAVING and requests updates from them.
                    setLocationMethods();
                    resumePositionUpdates();
                } else if (intent.getAction().equals(PAUSE_ACTION)) {
                    // Stops updates and recognition, then redraws the notification with the play
                    // button showing.
                    pausePositionUpdates();
                    pushNotificationAndStartForeground(PAUSE_ACTION);
                } else if (intent.getAction().equals(PLAY_ACTION)) {
                    resumePositionUpdates();
                    actualizarCacheCompartirCazadores(); //Actualizo datos de compartir cazadores
                    startFetchingOtherCazadorMarkersAndPositions();
                    pushNotificationAndStartForeground(PLAY_ACTION);
                } else if (intent.getAction().equals(RESUME_ACTION)) {
                    // Brings the notification and the updates back in line with the current SAVING
                    // state. It is ignored unless RUNNING.
                    if (RUNNING) {
                        if (SAVING) {
                            resumePositionUpdates();
                            actualizarCacheCompartirCazadores(); //Actualizo datos de compartir cazadores
                            startFetchingOtherCazadorMarkersAndPositions();
                            pushNotificationAndStartForeground(PLAY_ACTION);
                        } else {
                            pausePositionUpdates();
                            pushNotificationAndStartForeground(PAUSE_ACTION);
                        }
                    }
                } else if (intent.getAction().equals(STOPFOREGROUND_ACTION)) {
                    // stopForeground(true) also removes the notification; onDestroy does the rest
                    // of the teardown once stopSelf takes effect.
                    stopForeground(true);
                    stopSelf();
                    RUNNING = false;
                }
            }
        }
        // START_STICKY lets the system recreate the service after it is killed, calling
        // onStartCommand with a null intent.
        return START_STICKY;
    }

    /**
     * Method configuring the notification
     */
    private void pushNotificationAndStartForeground(String action) {

        // Set all content you want in the nofification
        RemoteViews notificationView = new RemoteViews(getPackageName(), R.layout.custom_notification_event_in_progress_recording);

        // Set the title text, with the coto name when there is one
        if (COTO_NAME != null) {
            notificationView.setTextViewText(R.id.notification_title, getResources().getString(R.string.boundary_notification_title) + " " + COTO_NAME);
        } else {
            notificationView.setTextViewText(R.id.notification_title, getResources().getString(R.string.boundary_notification_title));
        }

        // The whole notification is rebuilt on each call and passed to startForeground with the
        // same id, which starts the foreground state the first time and replaces the notification
        // afterwards. PLAY_ACTION shows the pause button and broadcasts SET_SAVING_LOCATION_TRUE;
        // any other action shows the play button and broadcasts SET_SAVING_LOCATION_FALSE.
        notificationView.setOnClickPendingIntent(R.id.btn_pause_notification, pauseIntent);
        notificationView.setOnClickPendingIntent(R.id.btn_play_notification, playIntent);
        if (action.equals(PLAY_ACTION)) { //PLAY
            notificationView.setTextViewText(R.id.notification_text, getResources().getString(R.string.custom_notification_text_position_saved_active));
            notificationView.setViewVisibility(R.id.btn_play_notification, View.INVISIBLE);
            notificationView.setViewVisibility(R.id.btn_pause_notification, View.VISIBLE);
            //Send the update of the state of the service so listeners can update their view.
            Intent actionBundleReceivedIntent = new Intent("com.weldarel.dianary.SET_SAVING_LOCATION_TRUE");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(actionBundleReceivedIntent);
        } else { //PAUSE
            notificationView.setTextViewText(R.id.notification_text, getResources().getString(R.string.custom_notification_text_position_saved_inactive));
            notificationView.setViewVisibility(R.id.btn_play_notification, View.VISIBLE);
            notificationView.setViewVisibility(R.id.btn_pause_notification, View.INVISIBLE);
            //Send the update of the state of the service so listeners can update their view.
            Intent actionBundleReceivedIntent = new Intent("com.weldarel.dianary.SET_SAVING_LOCATION_FALSE");
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(actionBundleReceivedIntent);
        }

        notificationView.setOnClickPendingIntent(R.id.custom_notification_event_in_progress_recording, openActivityIntent);

        String channelId = getString(R.string.channel_id_notifications_lindes_en_curso);

        // On Android 12 and above, FOREGROUND_SERVICE_IMMEDIATE shows the notification at once
        // instead of letting the system delay it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setContent(notificationView)
                    .setGroup(getApplicationContext().getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setOnlyAlertOnce(true)
                    .setCategory(Notification.CATEGORY_STATUS)
                    .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                    .setOngoing(true)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setContent(notificationView)
                    .setGroup(getApplicationContext().getString(R.string.app_name))
                    .setAutoCancel(true)
                    .setWhen(System.currentTimeMillis())
                    .setOnlyAlertOnce(true)
                    .setCategory(Notification.CATEGORY_STATUS)
                    .setOngoing(true)
                    .build();
        }

        // On Android 8 and above a notification posted to a channel that does not exist is not
        // shown, so the channel is ensured before going foreground.
        NotificacionUtil.createNotificationChannel(getApplicationContext(), channelId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { //Para android 10
            Android10Notifications.startForegroundRecordingBoundary(this, notification);
        } else {
            startForeground(DianaryServicesController.RECORDING_BOUNDARY_SERVICE, notification);
        }
    }

    /**
     * Removes each enabled source, disables activity recognition, and clears SAVING last. The
     * fused removal finishes asynchronously, and its success callback then sees SAVING false and
     * does not request again.
     */
    public void pausePositionUpdates() {
        if (LOCATION_FUSED_METHOD_ENABLED) {
            removeLocationUpdatesFused();
        }
        if (LOCATION_MANAGER_METHOD_ENABLED) {
            removeLocationUpdatesManager();
        }
        disableActivityRecognitionClient(0);
        SAVING = false;
    }

    /**
     * SAVING is set first because setLocationMethods registers updates only while RUNNING and
     * SAVING. Security and argument exceptions from registration are recorded to Crashlytics;
     * SAVING stays true, so the minute check can retry.
     */
    public void resumePositionUpdates() {
        try {
            SAVING = true;
            setLocationMethods();
            enableActivityRecognitionClient(0);
        } catch (SecurityException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (IllegalArgumentException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Removes the sources named by the two flags, then requests each source that is now enabled,
     * creating any missing client, listener or request first. A fused request made here is skipped
     * while the old registration is still marked enabled; the removal's success callback requests
     * it instead.
     */
    public void restartLocationUpdates(boolean removeFusedUpdates, boolean removeManagerUpdates) {
        if (removeFusedUpdates) {
            removeLocationUpdatesFused();
        }
        if (removeManagerUpdates) {
            removeLocationUpdatesManager();
        }

        if (LOCATION_MANAGER_METHOD_ENABLED) {
            if (mLocationManager == null) {
                initializeLocationManager();
            }
            if (mLocationListenerManager == null) {
                createLocationListenerManager();
            }
            if (mLocationRequestManager == null) {
                createLocationRequestManager();
            }
            if (mLocationManager != null && mLocationListenerManager != null && mLocationRequestManager != null) {
                requestLocationUpdatesManager();
            }
        }
        if (LOCATION_FUSED_METHOD_ENABLED) {
            if (mFusedLocationClient == null) {
                initializeFusedLocationClient();
            }
            if (mLocationCallbackFused == null) {
                createLocationCallbackFused();
            }
            if (mLocationRequestFused == null) {
                createLocationRequestFused();
            }
            if (mFusedLocationClient != null && mLocationCallbackFused != null && mLocationRequestFused != null) {
                requestLocationUpdatesFused();
            }
        }
    }

    /**
     * Counts every delivery, including empty ones, before passing the result on, so the stall
     * checks see any activity. A new callback object is created after each successful removal.
     */
    private void createLocationCallbackFused() {
        mLocationCallbackFused = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                LOCATION_FUSED_METHOD_LAST_UPDATE = SharedHelpers.currentTimeMillis();
                LOCATION_FUSED_METHOD_NUMBER_UPDATES = LOCATION_FUSED_METHOD_NUMBER_UPDATES + 1;
                if (locationResult != null) {
                    onNewLocation(locationResult);
                }
            }
        };
    }

    /**
     * The listener is cleared after each LocationManager removal, so the next request uses a fresh
     * one.
     */
    private void createLocationListenerManager() {
        if (mLocationListenerManager == null) {
            mLocationListenerManager = new LocationListenerCompat();
        }
    }

    /**
     * Built from the static values at call time, so it must be rebuilt after they change. With the
     * defaults: high accuracy, about every 2500 ms, no faster than every 1000 ms, and only after 2
     * m of movement.
     */
    private void createLocationRequestFused() {
        mLocationRequestFused = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, TIEMPO_ENTRE_UPDATES)
                .setMinUpdateIntervalMillis(MIN_TIEMPO_ENTRE_UPDATES)
                .setMinUpdateDistanceMeters(CAMBIO_DISTANCIA_PARA_UPDATES)
                .build();
    }

    /**
     * Same values as the fused request, in the LocationManager compat form.
     */
    private void createLocationRequestManager() {
        mLocationRequestManager = new LocationRequestCompat.Builder(TIEMPO_ENTRE_UPDATES)
                .setQuality(LocationRequestCompat.QUALITY_HIGH_ACCURACY)
                .setMinUpdateIntervalMillis(MIN_TIEMPO_ENTRE_UPDATES)
                .setMinUpdateDistanceMeters(CAMBIO_DISTANCIA_PARA_UPDATES)
                .build();
    }

    /**
     * Removes transition updates registered with pendingIntentActivityRecognition. It does nothing
     * without the permission, while recognition is disabled, or while a task is pending. Without a
     * PendingIntent nothing was registered, so only the flag is cleared. Task listeners run on the
     * main thread, where a failure schedules a retry after 1 s while numeroIntentos is below 5:
     * the first call plus five retries, six attempts in all.
     */
    private void disableActivityRecognitionClient(int numeroIntentos) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
            if (ACTIVITY_RECOGNITION_ENABLED && !ACTIVITY_RECOGNITION_WAITING_REQUEST) {
                if (pendingIntentActivityRecognition != null) {
                    Task<Void> task = ActivityRecognition.getClient(this).removeActivityTransitionUpdates(pendingIntentActivityRecognition);
                    ACTIVITY_RECOGNITION_WAITING_REQUEST = true;
                    task.addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            setActivityRecognitionEnabled(false);
                            clearActivityRecognitionWaitingRequest();
                        }
                    });
                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception ex) {
                            clearActivityRecognitionWaitingRequest();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (numeroIntentos < 5) {
                                        retryDisableActivityRecognition(numeroIntentos + 1);
                                    }
                                }
                            }, 1000);
                        }
                    });
                } else {
                    ACTIVITY_RECOGNITION_ENABLED = false;
                }
            }
        }
    }

    /**
     * Registers for transitions with a broadcast PendingIntent to ActivityRecognizedReceiver. On
     * Android 12 and above the PendingIntent is mutable, because the transition result is added to
     * it when it fires. Guards and retries match the disable path: six attempts at most. After
     * that, the minute check calls again with 0 while recognition stays off.
     */
    private void enableActivityRecognitionClient(int numeroIntentos) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED) {
            if (!ACTIVITY_RECOGNITION_ENABLED && !ACTIVITY_RECOGNITION_WAITING_REQUEST) {
                if (activityTransitionArrayList == null) {
                    activityTransitionArrayList = ActivityRecognizedReceiver.configureActivityTransitions();
                }
                if (pendingIntentActivityRecognition == null) {
                    Intent intent = new Intent(this, ActivityRecognizedReceiver.class);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        pendingIntentActivityRecognition = PendingIntent.getBroadcast(this, INTENT_REQUEST_CODE_ACTIVITY_RECOGNITION_RECEIVER, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                    } else {
                        pendingIntentActivityRecognition = PendingIntent.getBroadcast(this, INTENT_REQUEST_CODE_ACTIVITY_RECOGNITION_RECEIVER, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                }
                ActivityTransitionRequest request = new ActivityTransitionRequest(activityTransitionArrayList);
                Task<Void> task = ActivityRecognition.getClient(this).requestActivityTransitionUpdates(request, pendingIntentActivityRecognition);
                ACTIVITY_RECOGNITION_WAITING_REQUEST = true;
                task.addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        setActivityRecognitionEnabled(true);
                        clearActivityRecognitionWaitingRequest();
                    }
                });
                task.addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception ex) {
                        clearActivityRecognitionWaitingRequest();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (numeroIntentos < 5) {
                                    enableActivityRecognition(numeroIntentos + 1);
                                }
                            }
                        }, 1000);
                    }
                });
            }
        }
    }

    /**
     * Acts only while fused updates are registered, no removal is pending and a callback exists.
     * On success it marks updates off and drops the callback, then requests again if still
     * running, saving and using the fused source; this is how restarts re-register. On failure it
     * retries every second until the guards stop it.
     */
    private void removeLocationUpdatesFused() {
        if (LOCATION_UPDATE_ENABLED && !LOCATION_UPDATE_WAITING_REMOVE && mLocationCallbackFused != null) {
            if (mFusedLocationClient == null) {
                initializeFusedLocationClient();
            }
            if (mFusedLocationClient != null) {
                Task<Void> task = mFusedLocationClient.removeLocationUpdates(mLocationCallbackFused);
                LOCATION_UPDATE_WAITING_REMOVE = true;
                if (task != null) {
                    task.addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            setLocationUpdateEnabled(false);
                            clearLocationUpdateWaitingRemove();
                            clearLocationCallbackFused();
                            if (RUNNING && SAVING && LOCATION_FUSED_METHOD_ENABLED) {
                                requestFusedUpdates();
                            }
                        }
                    });
                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception ex) {
                            clearLocationUpdateWaitingRemove();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    removeFusedUpdates();
                                }
                            }, 1000);
                        }
                    });
                }
            }
        }
    }

    /**
     * The removal is synchronous, and the listener is cleared only after removeUpdates returns
     * normally. Without either location permission, nothing is removed.
     */
    @SuppressLint("MissingPermission")
    private void removeLocationUpdatesManager() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (mLocationManager == null) {
                initializeLocationManager();
            }
            if (mLocationManager != null && mLocationListenerManager != null) {
                try {
                    mLocationManager.removeUpdates(mLocationListenerManager);
                    clearLocationListenerManager();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        }
    }

    /**
     * Registration is asynchronous. WAITING_REQUEST is set right after the call so repeated
     * triggers cannot stack registrations, and ENABLED is set only on success. Fixes are delivered
     * on the looper of the thread that made the request. A failure retries after 1 s.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdatesFused() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (!LOCATION_UPDATE_ENABLED && !LOCATION_UPDATE_WAITING_REQUEST) {
                if (mFusedLocationClient == null) {
                    initializeFusedLocationClient();
                }
                if (mLocationRequestFused == null) {
                    createLocationRequestFused();
                }
                if (mFusedLocationClient != null && mLocationRequestFused != null) {
                    if (mLocationCallbackFused == null) {
                        createLocationCallbackFused();
                    }
                    Task<Void> task = mFusedLocationClient.requestLocationUpdates(mLocationRequestFused, mLocationCallbackFused, Looper.myLooper());
                    LOCATION_UPDATE_WAITING_REQUEST = true;
                    if (task != null) {
                        task.addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                setLocationUpdateEnabled(true);
                                clearLocationUpdateWaitingRequest();
                            }
                        });
                        task.addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception ex) {
                                clearLocationUpdateWaitingRequest();
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        requestFusedUpdates();
                                    }
                                }, 1000);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Chooses the provider. In offline mode, GPS is used alone when it exists. Otherwise, with
     * both GPS and network, ServiceUtil.getBestProvider picks one, and no request is made if it
     * returns null; with only one of the two, that one is used. With neither provider, nothing is
     * requested.
     */
    @SuppressLint("MissingPermission")
    private void requestLocationUpdatesManager() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            if (mLocationManager == null) {
                initializeLocationManager();
            }
            if (mLocationListenerManager == null) {
                createLocationListenerManager();
            }
            if (mLocationRequestManager == null) {
                createLocationRequestManager();
            }
            if (mLocationManager != null && mLocationListenerManager != null && mLocationRequestManager != null) {
                if (LOCATION_MANAGER_ONLY_GPS && LocationManagerCompat.hasProvider(mLocationManager, LocationManager.GPS_PROVIDER)) {
                    LocationManagerCompat.requestLocationUpdates(mLocationManager, LocationManager.GPS_PROVIDER, mLocationRequestManager, mLocationListenerManager, Looper.myLooper());
                } else if (LocationManagerCompat.hasProvider(mLocationManager, LocationManager.GPS_PROVIDER)
                        && LocationManagerCompat.hasProvider(mLocationManager, LocationManager.NETWORK_PROVIDER)) {
                    String provider = ServiceUtil.getBestProvider(mLocationManager, false, false);
                    if (provider != null) {
                        LocationManagerCompat.requestLocationUpdates(mLocationManager, provider, mLocationRequestManager, mLocationListenerManager, Looper.myLooper());
                    }
                } else if (LocationManagerCompat.hasProvider(mLocationManager, LocationManager.GPS_PROVIDER)) {
                    LocationManagerCompat.requestLocationUpdates(mLocationManager, LocationManager.GPS_PROVIDER, mLocationRequestManager, mLocationListenerManager, Looper.myLooper());
                } else if (LocationManagerCompat.hasProvider(mLocationManager, LocationManager.NETWORK_PROVIDER)) {
                    LocationManagerCompat.requestLocationUpdates(mLocationManager, LocationManager.NETWORK_PROVIDER, mLocationRequestManager, mLocationListenerManager, Looper.myLooper());
                }
            }
        }
    }

    private void initializeFusedLocationClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        }
    }

    @SuppressLint("WrongConstant")
    private void initializeLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }

    /**
     * Only the newest fix of a batch is used; earlier fixes in the same LocationResult are
     * dropped.
     */
    private void onNewLocation(final LocationResult locationResult) {
        if (locationResult == null) {
            Log.d(TAG, "onNewLocation: locationResult is null");
            return;
        }
        Location location = locationResult.getLastLocation();
        if (location == null) {
            Log.d(TAG, "onNewLocation: location is null");
            return;
        }
        postNewLocationOrLocationChanged(location);
    }

    /**
     * Both sources end here. Processing moves off the delivering thread onto locationHandler, so
     * the filter state is read and written in arrival order.
     */
    private void postNewLocationOrLocationChanged(final Location location) {
        locationHandler.post(new Runnable() {
            @Override
            public void run() {
                onNewLocationOrLocationChanged(location);
            }
        });
    }

    /**
     * Decides whether a fix is saved. A fix is accurate when its accuracy is at most 5 m. With a
     * best fix, the new fix must differ in position and be newer; an accurate fix more than 2 min
     * newer, or taken while moving, passes at once, and other fixes pass under rules that relax as
     * rejections build up. Without a best fix, only an accurate fix passes until more than 10
     * rejections.
     */
    private void onNewLocationOrLocationChanged(Location location) {
        if (location != null) {
            boolean locationAccurracy = false;
            if (location.hasAccuracy()) {
                locationAccurracy = location.getAccuracy() <= ACCURACY_REQUIRED_LOCATION_DISTANCE;
            }
            if (currentBestLocation != null) { //No es la primera vez que accedo.
                // A fix with exactly the same coordinates as the best fix, or one that is not
                // newer, is dropped without changing the failure count.
                if (currentBestLocation.getLatitude() != location.getLatitude() || currentBestLocation.getLongitude() != location.getLongitude()) {
                    long timeDiffMillis = (location.getTime() - currentBestLocation.getTime());
                    boolean timeSignificantlyNewer = (timeDiffMillis > 2 * 60 * 1000);
                    boolean timeNewer = (timeDiffMillis > 0);
                    // Counts as moving for any recognized type other than UNKNOWN, STILL and
                    // TILTING, and only while recognition is registered. This is a different set
                    // from the vehicle flag kept by the receiver.
                    boolean activityRecognitionVehicle = isActivityRecognitionEnabled() && (getLastActivityRecognitionType() != DetectedActivity.UNKNOWN && getLastActivityRecognitionType() != DetectedActivity.STILL && getLastActivityRecognitionType() != DetectedActivity.TILTING);
                    if (timeNewer) {
                        // Example: an accurate 3 m fix taken 30 s after the best fix while the
                        // user is still enters here and is counted, then passes through
                        // locationAccurracy.
                        if (!locationAccurracy || !(timeSignificantlyNewer || activityRecognitionVehicle)) {
                            NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS = NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS + 1;
                            float accuracyDelta = 0;
                            if (location.hasAccuracy() && currentBestLocation.hasAccuracy()) {
                                accuracyDelta = location.getAccuracy() - currentBestLocation.getAccuracy();
                            }
                            // True when the new fix is no less accurate than the best fix, and
                            // also when either fix lacks accuracy, because the delta then stays 0.
                            boolean significantlyRecent = accuracyDelta <= 0;
                            boolean fromSameProvider = ServiceUtil.isFromSameProvider(location.getProvider(), currentBestLocation.getProvider());
                            // This is false only after more than 5 counted failures and with a fix
                            // of at most 15 m. Example: best fix 4 m, new fix 8 m, 30 s later,
                            // same provider. It is rejected while the count is 1 to 5 and accepted
                            // when the count reaches 6.
                            boolean poorAccuracy = NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS <= MAX_TRIES_WITH_BETTER_LOCATION || !location.hasAccuracy() || !(location.getAccuracy() <= THREE_TIMES_LESS_ACCURACY_REQUIRED_LOCATION_DISTANCE);
                            if (locationAccurracy || significantlyRecent || (!poorAccuracy && fromSameProvider)) {
                            } else {
                                return;
                            }
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else { //Es la primera vez que se accede a ubicacion actual
                // Reached only when nothing was stored for the coto. Example with 20 m fixes: the
                // count goes from 0 to 11 over eleven rejections, and the twelfth fix passes
                // because 11 > 10 and 20 ≤ 50. Fixes without accuracy never pass here.
                boolean poorAccuracy = NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS > MAX_TRIES_WITHOUT_BETTER_LOCATION && location.hasAccuracy() && location.getAccuracy() <= TEN_TIMES_LESS_ACCURACY_REQUIRED_LOCATION_DISTANCE;
                if (locationAccurracy || poorAccuracy) {
                } else {
                    NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS = NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS + 1;
                    return;
                }
            }
            // Fixes are checked and saved in order on one background thread, so database writes
            // do not block location delivery.
            // Checked here because the service may have been paused since the fix was posted.
            if (RUNNING && SAVING) { //Se esta arrancando el tracking
                if (perfilCazador == null) {
                    perfilCazador = dataManager.recuperarPerfilCazador(RecordingBoundaryService.this);
                }
                if (boundaryDB == null) {
                    boundaryDB = BoundaryDbHelper.getInstance(RecordingBoundaryService.this); // Inicializo base de datos.
                }
                if (boundaryDB != null) {
                    // A fix with time 0 gets the current epoch time, so it is stored with a usable
                    // timestamp and is also published below.
                    if (location.getTime() == 0) {
                        location.setTime(Calendar.getInstance(GlobalCustomUtil.getTimeZone()).getTimeInMillis());
                    }
                    // Only a saved fix becomes the new best and resets the count. Fixes accepted
                    // while paused, or while no database helper exists, leave both unchanged.
                    boundaryDB.saveBoundary(RecordingBoundaryService.this, new Boundary(COTO_ID, location.getLatitude(), location.getLongitude(), location.hasAltitude(), location.getAltitude(), location.hasAccuracy(), location.getAccuracy(), location.getTime()));
                    //Send the new location so listeners can update their view.
                    Intent actionBundleReceivedIntent = new Intent("com.weldarel.dianary.NEW_LOCATION");
                    actionBundleReceivedIntent.putExtra("location", location);
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(actionBundleReceivedIntent);
                    mLastLocation = location;
                    currentBestLocation = location;
                    NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS = 0;
                }
                // Publishing is separate from saving, so a fix can be shared even when no database
                // helper was available.
                if (location.getTime() > 0) {
                    updatePositionInRealTimeOnNewLocation(location);
                }
            }
        }
    }

    public void requestFusedUpdates() {
        requestLocationUpdatesFused();
    }

    /**
     * Retry entry point for the failure handler in disableActivityRecognitionClient; it goes
     * through the same guards again.
     */
    public void retryDisableActivityRecognition(int numeroIntentos) {
        disableActivityRecognitionClient(numeroIntentos);
    }

    public void enableActivityRecognition(int numeroIntentos) {
        enableActivityRecognitionClient(numeroIntentos);
    }

    private CompartirCazadoresGrupoCodigo getCompartirCazadoresGrupoCodigo() {
        return compartirCazadoresGrupoCodigo;
    }

    private void setCompartirCazadoresGrupoCodigo(CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo) {
        this.compartirCazadoresGrupoCodigo = compartirCazadoresGrupoCodigo;
    }

    public Controlador getControlador() {
        return controlador;
    }

    public void setControlador(Controlador controlador) {
        this.controlador = controlador;
    }

    public void setPerfilCazador(PerfilCazador perfilCazador) {
        this.perfilCazador = perfilCazador;
    }

    public void startOtherCazadorFetch() {
        startFetchingOtherCazadorMarkersAndPositions();
    }

    public void stopOtherCazadorFetch() {
        stopFetchingOtherCazadorMarkersAndPositions();
    }

    /**
     * Retry entry point for a failed fused removal. It goes through the same guards, so the
     * retries stop once fused updates are already off.
     */
    public void removeFusedUpdates() {
        removeLocationUpdatesFused();
    }

    public void clearLocationUpdateWaitingRemove() {
        LOCATION_UPDATE_WAITING_REMOVE = false;
    }

    @Nullable
    public DataManager getDataManager() {
        return dataManager;
    }

    public void setDataManager(@Nullable DataManager dataManager) {
        this.dataManager = dataManager;
    }

    /**
     * Maps the stored battery setting to request values. 0 gives 5000 ms, at least 2000 ms apart,
     * and 5 m. 2 gives 1000 ms, 500 ms and 1 m. Any other value, missing settings or no data
     * manager give 2500 ms, 1000 ms and 2 m. Only the statics change; requests must be rebuilt to
     * use the new values.
     */
    private void setVariablesOnBatteryPerformance(@Nullable DataManager applicationContextDataManager) {
        if (applicationContextDataManager != null) {
            PreferenciasSettings preferenciasSettings = applicationContextDataManager.getPreferenciasSettings(this);
            if (preferenciasSettings != null) {
                int batterySaverAccuracy = preferenciasSettings.getBatterySaverAccuracy();
                if (batterySaverAccuracy == 0) {
                    MIN_TIEMPO_ENTRE_UPDATES = 2 * 1000;
                    TIEMPO_ENTRE_UPDATES = 5 * 1000;
                    CAMBIO_DISTANCIA_PARA_UPDATES = 5;
                } else if (batterySaverAccuracy == 2) {
                    MIN_TIEMPO_ENTRE_UPDATES = (long) (0.5 * 1000);
                    TIEMPO_ENTRE_UPDATES = 1 * 1000;
                    CAMBIO_DISTANCIA_PARA_UPDATES = 1;
                } else {
                    MIN_TIEMPO_ENTRE_UPDATES = (long) (1.0 * 1000);
                    TIEMPO_ENTRE_UPDATES = (long) (2.5 * 1000);
                    CAMBIO_DISTANCIA_PARA_UPDATES = 2;
                }
            } else {
                MIN_TIEMPO_ENTRE_UPDATES = (long) (1.0 * 1000);
                TIEMPO_ENTRE_UPDATES = (long) (2.5 * 1000);
                CAMBIO_DISTANCIA_PARA_UPDATES = 2;
            }
        } else {
            MIN_TIEMPO_ENTRE_UPDATES = (long) (1.0 * 1000);
            TIEMPO_ENTRE_UPDATES = (long) (2.5 * 1000);
            CAMBIO_DISTANCIA_PARA_UPDATES = 2;
        }
    }

    public void applyBatteryPerformance(DataManager applicationContextDataManager) {
        setVariablesOnBatteryPerformance(applicationContextDataManager);
    }

    public void applyLocationRequests() {
        setVariablesToLocationRequestFusedAndManager();
    }

    /**
     * Leaving power save restores the preference values, rebuilds the existing requests and
     * re-selects sources, which re-registers them while saving.
     */
    private void setModoPowerSaveOff() {
        controlador.setModoPowerSave(false);
        VIBRATED_ON_POWER_SAVEMODE = false;
        setVariablesOnBatteryPerformance(dataManager);
        setVariablesToLocationRequestFusedAndManager();
        setLocationMethods();
    }

    public void applyPowerSaveOff() {
        setModoPowerSaveOff();
    }

    /**
     * Power save sets 5000 ms, at least 2000 ms apart, and 5 m regardless of the preference, then
     * rebuilds and re-registers the same way as the off path.
     */
    private void setModoPowerSaveOn() {
        controlador.setModoPowerSave(true);
        VIBRATED_ON_POWER_SAVEMODE = true;
        MIN_TIEMPO_ENTRE_UPDATES = 2 * 1000;
        TIEMPO_ENTRE_UPDATES = 5 * 1000;
        CAMBIO_DISTANCIA_PARA_UPDATES = 5;
        setVariablesToLocationRequestFusedAndManager();
        setLocationMethods();
    }

    public void applyPowerSaveOn() {
        setModoPowerSaveOn();
    }

    /**
     * Only requests that already exist are rebuilt; a missing one is built later with the current
     * values. A registered source keeps its old request until it is requested again, which
     * setLocationMethods does while saving.
     */
    private void setVariablesToLocationRequestFusedAndManager() {
        if (mLocationRequestFused != null) {
            createLocationRequestFused();
        }
        if (mLocationRequestManager != null) {
            createLocationRequestManager();
        }
    }

    public void refreshLocationMethods() {
        setLocationMethods();
    }

    /**
     * Chooses the sources. If both are on with no fix from either, both stay on and GPS-only
     * follows offline mode. Offline mode uses only the LocationManager with GPS. Otherwise the
     * stored preferences decide; if both are off, Android below 12 uses the LocationManager, and
     * 12 and above uses the fused client when Play services report SUCCESS, else the
     * LocationManager.
     */
    private void setLocationMethods() {
        // The previous choice is captured before any change, so restartLocationUpdates removes the
        // sources that were actually registered.
        boolean lastLocation_UpdatesControl = LOCATION_FUSED_METHOD_ENABLED;
        boolean lastLocationManager_UpdatesControl = LOCATION_MANAGER_METHOD_ENABLED;
        if (controlador == null) {
            controlador = Controlador.getInstance();
        }
        if (dataManager == null) {
            dataManager = controlador.getDataManager();
        }
        if (LOCATION_FUSED_METHOD_ENABLED && LOCATION_FUSED_METHOD_NUMBER_UPDATES == 0 && LOCATION_MANAGER_METHOD_ENABLED && LOCATION_MANAGER_METHOD_NUMBER_UPDATES == 0) { //Si ninguno de los dos ha recibido ubicaciones, se mantienen ambos activos.
            LOCATION_FUSED_METHOD_ENABLED = true;
            LOCATION_MANAGER_METHOD_ENABLED = true;
            LOCATION_MANAGER_ONLY_GPS = controlador.isModoOffline();
        } else if (controlador.isModoOffline()) { //Sin conexion: solo LocationManager con GPS.
            LOCATION_FUSED_METHOD_ENABLED = false;
            LOCATION_MANAGER_METHOD_ENABLED = true;
            LOCATION_MANAGER_ONLY_GPS = true;
        } else {
            if (dataManager != null) {
                LOCATION_FUSED_METHOD_ENABLED = dataManager.getUseLocationMethodFusedClient(this);
                LOCATION_MANAGER_METHOD_ENABLED = dataManager.getUseLocationMethodLocationManager(this);
            } else {
                LOCATION_FUSED_METHOD_ENABLED = false;
                LOCATION_MANAGER_METHOD_ENABLED = false;
            }
            LOCATION_MANAGER_ONLY_GPS = false;
            //Set the default location method.
            if (!LOCATION_FUSED_METHOD_ENABLED && !LOCATION_MANAGER_METHOD_ENABLED) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    LOCATION_MANAGER_METHOD_ENABLED = true;
                } else { //OS 12, tengo que saber si tengo disponible google apis para el fused location
                    GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
                    if (googleApiAvailability != null) {
                        int code = googleApiAvailability.isGooglePlayServicesAvailable(this);
                        if (code == ConnectionResult.SUCCESS) { //Hay google apis.
                            LOCATION_FUSED_METHOD_ENABLED = true;
                        } else { //No hay google apis
                            LOCATION_MANAGER_METHOD_ENABLED = true;
                        }
                    } else {
                        LOCATION_MANAGER_METHOD_ENABLED = true;
                    }
                }
            }
        }
        // Example: saving online with only the fused source on, then going offline. The fused
        // source is removed, its success callback does not re-request, and the LocationManager is
        // requested with GPS only.
        if (RUNNING && SAVING) {
            restartLocationUpdates(lastLocation_UpdatesControl, lastLocationManager_UpdatesControl);
        }
    }

    public static void setLocationUpdateEnabled(boolean locationUpdateEnabled) {
        LOCATION_UPDATE_ENABLED = locationUpdateEnabled;
    }

    public void clearLocationUpdateWaitingRequest() {
        LOCATION_UPDATE_WAITING_REQUEST = false;
    }

    /**
     * Cleared after a successful fused removal, so the next request builds a fresh callback.
     */
    public void clearLocationCallbackFused() {
        mLocationCallbackFused = null;
    }

    public void clearLocationListenerManager() {
        mLocationListenerManager = null;
    }

    private PowerManagerCompat getPowerManagerCompat() {
        return powerManagerCompat;
    }

    /**
     * LocationManager listener. It counts every delivery for the stall checks and passes the fix
     * to the background looper. Provider on or off changes re-run source selection, which
     * re-registers updates while saving; status changes are only logged.
     */
    public class LocationListenerCompat implements androidx.core.location.LocationListenerCompat {

        @Override
        public void onLocationChanged(@NonNull final Location location) {
            LOCATION_MANAGER_METHOD_LAST_UPDATE = SharedHelpers.currentTimeMillis();
            LOCATION_MANAGER_METHOD_NUMBER_UPDATES = LOCATION_MANAGER_METHOD_NUMBER_UPDATES + 1;
            if (location == null) {
                Log.d(TAG, "onLocationChanged: location is null");
                return;
            }
            handleLocationChanged(location);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.d(TAG, "onProviderDisabled: " + provider);
            refreshLocationMethods();
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.d(TAG, "onProviderEnabled: " + provider);
            refreshLocationMethods();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Log.d(TAG, "onStatusChanged: provider-->" + provider + " status-->" + status);
        }
    }

    /**
     * Uses the same hand-off as the fused path, so both sources share one filter and one
     * processing thread.
     */
    private void handleLocationChanged(Location location) {
        postNewLocationOrLocationChanged(location);
    }
}
