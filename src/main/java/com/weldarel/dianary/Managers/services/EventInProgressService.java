/*
 * Runs a foreground service that records positions for one running event, picked by whichever of
 * the caceria, observacion or otro evento ids the start intent carries, and moves it through the
 * start, pause, play, resume, blood-mode and stop actions in onStartCommand. Fixes come from the
 * fused provider client, the platform LocationManager or both, as setLocationMethods decides from
 * blood mode, offline mode and preferences. Every fix is handed to one background HandlerThread
 * and compared with the current best fix; an accepted fix is written to LocationsDbHelper,
 * broadcast locally and shared to Firebase. Update intervals live in static fields that the
 * preference, power-save and blood-mode paths overwrite and that the request builders copy, so
 * requests are rebuilt after each change. Most run state is static, readable from other classes
 * and reset on each start action, while a 60-second watchdog, activity-recognition transitions and
 * local broadcasts keep the chosen sources alive and tuned.
 */
package com.weldarel.dianary.Managers.services;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.location.LocationRequestCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionClient;
import com.google.android.gms.location.ActivityTransition;
import com.google.android.gms.location.ActivityTransitionRequest;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.SharedHelpers;
import com.google.firebase.messaging.Android10Notifications;
import com.google.maps.android.SphericalUtil;
import com.weldarel.dianary.Activity.ARCore.utils.LocationUtils;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.PermisosAplicacionActivity;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Activity.Utils.Numeros;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBHelpers.LocationsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarkersDbHelper;
import com.weldarel.dianary.Managers.DBModels.Marker;
import com.weldarel.dianary.Managers.DBModels.OtherCazadorMarker;
import com.weldarel.dianary.Managers.DBModels.Position;
import com.weldarel.dianary.Managers.DBModels.PreferenciasSettings;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver;
import com.weldarel.dianary.Managers.receivers.AlarmCheckLocationUpdatesReceiver;
import com.weldarel.dianary.Managers.receivers.AlarmProgressReceiver;
import com.weldarel.dianary.Managers.receivers.PowerManagerCompat;
import com.weldarel.dianary.Managers.util.DianaryFirebaseDatabaseUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Started and never bound, since onBind returns null, so callers drive it only through start
 * intents that carry the action constants below.
 */
public class EventInProgressService extends Service  {

    /**
     * Request codes for the PendingIntents built here. Code 0 is shared by the open, pause and
     * play intents, which stay distinct because one is an activity intent and the other two carry
     * different actions.
     */
    private static final int INTENT_REQUEST_CODE_ALARM_CHECK_LOCATION_UPDATES_RECEIVER = 4;
    private static final int INTENT_REQUEST_CODE_ALARM_PROGRESS_RECEIVER = 3;
    private static final int INTENT_REQUEST_CODE_ACTIVITY_RECOGNITION_RECEIVER = 2;
    private static final int INTENT_REQUEST_CODE_LOCATION_RECEIVER = 1;
    private static final int INTENT_REQUEST_CODE_THIS_SERVICE = 0;

    /**
     * Actions handled by onStartCommand. Any other action, or a null intent, falls through and
     * only returns START_STICKY.
     */
    public static final String MAIN_ACTION = "com.weldarel.dianary.Managers.Services.EventInProgressService.action.main";
    public static final String PAUSE_ACTION = "com.weldarel.dianary.Managers.Services.EventInProgressService.action.pause";
    public static final String PLAY_ACTION = "com.weldarel.dianary.Managers.Services.EventInProgressService.action.play";
    public static final String STARTFOREGROUND_ACTION = "com.weldarel.dianary.Managers.Services.EventInProgressService.action.startForeground";
    public static final String STOPFOREGROUND_ACTION = "com.weldarel.dianary.Managers.Services.EventInProgressService.action.stopForeground";
    public static final String START_BLOOD_MODE_ACTION = "com.weldarel.dianary.Managers.Services.EventInProgressService.action.startBloodMode";
    public static final String STOP_BLOOD_MODE_ACTION = "com.weldarel.dianary.Managers.Services.EventInProgressService.action.stopBloodMode";
    public static final String RESUME_ACTION = "com.weldarel.dianary.Managers.Services.EventInProgressService.action.resume";
    /**
     * Double extras read by START_BLOOD_MODE_ACTION. Distance tracking starts only when both are
     * present.
     */
    public static final String ANIMAL_TIRADO_LAT = "AnimalTiradoLat";
    public static final String ANIMAL_TIRADO_LNG = "AnimalTiradoLng";

    /**
     * Normal-mode base values, in metres and milliseconds, that the preference and power-save
     * paths scale. For example, the power-save moving case uses 1000 * 2 = 2000 ms minimum
     * interval and 2500 * 2 = 5000 ms interval.
     */
    private static final long CAMBIO_DISTANCIA_PARA_UPDATES_MODO_NORMAL = 2;
    private static final long MIN_TIEMPO_ENTRE_UPDATES_MODO_NORMAL = 1000;
    private static final long TIEMPO_ENTRE_UPDATES_MODO_NORMAL = 2500;

    /**
     * Blood-mode values. A zero interval, zero minimum interval and zero distance ask each
     * provider for updates as often as it can give them.
     */
    private static final long CAMBIO_DISTANCIA_PARA_UPDATES_MODO_RASTRO = 0L;
    private static final long MIN_TIEMPO_ENTRE_UPDATES_MODO_RASTRO = 0L;
    private static final long TIEMPO_ENTRE_UPDATES_MODO_RASTRO = 0L;

    /**
     * Accuracy limits in metres used by onNewLocationOrLocationChanged. A fix at 5 m or better is
     * accepted outright. Once enough newer fixes in a row were rejected, 15 m is enough. Before
     * any save, once enough fixes were rejected, 50 m is enough. The two derived limits are
     * computed from literals, so changing the first field at run time does not move them.
     */
    public static float ACCURACY_REQUIRED_LOCATION_DISTANCE = 5.0F;
    public static float THREE_TIMES_LESS_ACCURACY_REQUIRED_LOCATION_DISTANCE = 3.0F * 5.0F;
    public static float TEN_TIMES_LESS_ACCURACY_REQUIRED_LOCATION_DISTANCE = 5.0F * 10.0F;
    /**
     * Compared with NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS using a strict greater-than. Before
     * any save, the 12th rejected fix is the first that can pass at 50 m. After a save, the 6th
     * newer rejected fix in a row is the first that can pass at 15 m.
     */
    public static final int MAX_TRIES_WITHOUT_BETTER_LOCATION = 10;
    public static final int MAX_TRIES_WITH_BETTER_LOCATION = 5;

    private static final String TAG = "EventInProgressService";
    /**
     * Current request parameters, read by createLocationRequestFused and
     * createLocationRequestManager. They start at the normal-mode base values and are overwritten
     * by the preference, power-save and blood-mode paths and by the static setters at the end of
     * the class.
     */
    private static long CAMBIO_DISTANCIA_PARA_UPDATES = 2;
    private static long MIN_TIEMPO_ENTRE_UPDATES = 1000;
    private static long TIEMPO_ENTRE_UPDATES = 2500;
    /**
     * Static run flags shared with other classes. RUNNING covers the span from start to stop,
     * SAVING is true only while positions are recorded, and saveLocation writes nothing unless
     * both are true.
     */
    public static boolean RUNNING;
    public static boolean SAVING;
    public static boolean BLOOD_MODE_ON;
    public static boolean CALCULATING_DISTANCE;
    public static boolean FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS;
    /**
     * Set only by the shared-hunter list callback, so actualizarCacheCompartirCazadores stops
     * asking once one answer has arrived in this run.
     */
    public static boolean UPDATE_CACHE_COMPARTIR_CAZADORES;
    private static boolean VIBRATED_ON_OFFLINEMODE;
    private static boolean VIBRATED_ON_POWER_SAVEMODE;
    /**
     * Activity-recognition state. The WAITING flag blocks a second request or removal while a Task
     * is still pending. LAST_ACTIVITY_RECOGNITION_VEHICLE is stored with every saved location.
     */
    private static boolean ACTIVITY_RECOGNITION_ENABLED;
    private static boolean ACTIVITY_RECOGNITION_WAITING_REQUEST;
    private static boolean LAST_ACTIVITY_RECOGNITION_VEHICLE;

    /**
     * Fused-client request state, changed from Task listeners. removeLocationUpdatesFused and
     * requestLocationUpdatesFused both test these flags, so at most one request or one removal is
     * in flight at a time.
     */
    private static boolean LOCATION_UPDATE_ENABLED;
    private static boolean LOCATION_UPDATE_WAITING_REQUEST;
    private static boolean LOCATION_UPDATE_WAITING_REMOVE;

    /**
     * Counts fixes rejected since the last accepted save. It is reset to 0 by saveOtherLocation
     * and by each start action.
     */
    private static int NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS;
    /**
     * Distance in metres within which calculateDistanceToMarkerAndVibrate raises the alert; 0
     * turns the alert off. It is loaded from preferences, or set to 5 when no preferences are
     * found.
     */
    private static long DISTANCIA_MAXIMA_VIBRACION_MODO_RASTREO;
    private static int LAST_ACTIVITY_RECOGNITION_TYPE = DetectedActivity.UNKNOWN;
    /**
     * Time of the last activity transition as sent by ActivityRecognizedReceiver. A
     * most-recent-activity type replaces the stored type only when its timestamp is later than
     * this value.
     */
    private static long LAST_ACTIVITY_RECOGNITION_ELAPSED_TIME;
    /**
     * Event ids from the start intent. The code checks them in the order caceria, observacion,
     * otro evento, so when more than one is nonzero the first nonzero one decides EVENTO_ID, the
     * notification and the foreground id.
     */
    private static long CACERIA_ID;
    private static long OBSERVACION_ID;
    private static long OTRO_EVENTO_ID;

    /**
     * Which location sources are on, plus per-source time and count of deliveries. When both
     * sources are on and both counts are still 0, the watchdog and setLocationMethods treat the
     * sources as silent and re-enable both.
     */
    public static boolean LOCATION_FUSED_METHOD_ENABLED;
    public static boolean LOCATION_MANAGER_METHOD_ENABLED;
    public static boolean LOCATION_MANAGER_ONLY_GPS;
    public static long LOCATION_FUSED_METHOD_LAST_UPDATE;
    public static long LOCATION_MANAGER_METHOD_LAST_UPDATE;
    public static long LOCATION_FUSED_METHOD_NUMBER_UPDATES;
    public static long LOCATION_MANAGER_METHOD_NUMBER_UPDATES;

    /**
     * Run context taken from the start-intent extras. COTO_ID must be above 0 for any Firebase
     * sharing or fetching to take place.
     */
    private static long COTO_ID;
    private static String COTO;
    private static long MANCHA_ID;
    private static long TIPO_CACERIA_ID;
    private static long TIPO_OBSERVACION_ID;
    /**
     * TIPO_EVENTO_ID and EVENTO_ID together key every saved location, the last-location lookup and
     * the marker lookup.
     */
    private static long EVENTO_ID;
    private static long ESTABLECIMIENTO_ID;
    private static String ESTABLECIMIENTO;
    private static boolean TIPO_EVENTO_STANDING;// para diferenciar si usar los valores de caminando o quieto
    private static long TIPO_EVENTO_ID;
    private Controlador controlador;
    private DataManager dataManager;

    /**
     * Static fixes. mFirstLocation holds the best candidate before any save, mLastLocation feeds
     * the distance check, and currentBestLocation is the last saved fix that each new fix is
     * compared against. All three are cleared on each start action.
     */
    private static Location mFirstLocation;
    private static Location mLastLocation;
    private static Location currentBestLocation;
    /**
     * firstLocationHandlerThread runs the single delayed first save, checkLocationHandlerThread
     * runs the 60-second watchdog, and locationHandlerThread processes every fix. All three are
     * quit in onDestroy.
     */
    private HandlerThread firstLocationHandlerThread;
    private HandlerThread checkLocationHandlerThread;
    private HandlerThread locationHandlerThread;
    private Handler locationHandler;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequestFused;
    private LocationRequestCompat mLocationRequestManager;
    private LocationListenerCompat mLocationListenerManager;
    private LocationCallback mLocationCallbackFused;
    private LocationManager mLocationManager;
    private ArrayList<ActivityTransition> activityTransitionArrayList;
    private PendingIntent pendingIntentActivityRecognition;
    private Calendar calendar;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntentAlarmProgress;
    private PendingIntent pendingIntentCheckLocationUpdates;
    private LocalBroadcastManager updateManager;
    private Notification notification;
    private PendingIntent openActivityIntent;
    private PendingIntent pauseIntent;
    private PendingIntent playIntent;
    private LocationsDbHelper locationDB;
    private CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo;
    private PerfilCazador perfilCazador;
    private PowerManager.WakeLock wakeLock;
    private PowerManagerCompat powerManagerCompat;
    private LatLng latLngMarkerAnimalTirado;

    /**
     * Takes activity updates that ActivityRecognizedReceiver sends through the local broadcast
     * manager. They are ignored unless ACTIVITY_RECOGNITION_ENABLED is true, so nothing arrives
     * before the transition request succeeds.
     */
    private BroadcastReceiver updateReceiverLocationAndActivityRecognition = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTIVITY_RECOGNITION_ENABLED && intent.getAction().equals("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED")) {
                // Transition extras. Both the type and the elapsed time must be present; a missing
                // type value reads as UNKNOWN and a missing time as 0.
                if (intent.hasExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_TYPE")
                        && intent.hasExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_ELAPSED_TIME")) {
                    LAST_ACTIVITY_RECOGNITION_TYPE = intent.getIntExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_TYPE", DetectedActivity.UNKNOWN);
                    LAST_ACTIVITY_RECOGNITION_ELAPSED_TIME = intent.getLongExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_ELAPSED_TIME", 0);

                    intent.removeExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_TYPE");
                    intent.removeExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TRANSITION_ELAPSED_TIME");

                    // UNKNOWN counts as vehicle too, so an unrecognised activity is stored the
                    // same way as in-vehicle or on-bicycle. For example, ON_FOOT gives false and
                    // UNKNOWN gives true.
                    LAST_ACTIVITY_RECOGNITION_VEHICLE = LAST_ACTIVITY_RECOGNITION_TYPE == DetectedActivity.IN_VEHICLE
                            || LAST_ACTIVITY_RECOGNITION_TYPE == DetectedActivity.ON_BICYCLE
                            || LAST_ACTIVITY_RECOGNITION_TYPE == DetectedActivity.UNKNOWN;

                    // updateOlderLocations is called only with a nonzero transition time, and it
                    // receives the new vehicle flag.
                    if(locationDB == null){locationDB = LocationsDbHelper.getInstance(getApplicationContext());}
                    if (locationDB != null && LAST_ACTIVITY_RECOGNITION_ELAPSED_TIME != 0) {
                        locationDB.updateOlderLocations(EventInProgressService.this, LAST_ACTIVITY_RECOGNITION_ELAPSED_TIME, LAST_ACTIVITY_RECOGNITION_VEHICLE);
                    }
                }
                // Most-recent-activity extras. The type is taken only when its timestamp is later
                // than the last transition time. With a transition at 5000 and an update stamped
                // 4000, the transition's type stands; the vehicle flag is recomputed either way.
                if(intent.hasExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TYPE")
                        && intent.hasExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TIMESTAMP")){
                    long mostRecenteTimestamp = intent.getLongExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TIMESTAMP", 0);
                    if(mostRecenteTimestamp > LAST_ACTIVITY_RECOGNITION_ELAPSED_TIME){
                        LAST_ACTIVITY_RECOGNITION_TYPE = intent.getIntExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TYPE", DetectedActivity.UNKNOWN);
                    }
                    LAST_ACTIVITY_RECOGNITION_VEHICLE = LAST_ACTIVITY_RECOGNITION_TYPE == DetectedActivity.IN_VEHICLE
                            || LAST_ACTIVITY_RECOGNITION_TYPE == DetectedActivity.ON_BICYCLE
                            || LAST_ACTIVITY_RECOGNITION_TYPE == DetectedActivity.UNKNOWN;

                    intent.removeExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TYPE");
                    intent.removeExtra("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED_TIMESTAMP");
                }
            }
        }
    };

    /**
     * Copies connectivity broadcasts into the Controlador. A change to offline mode re-runs
     * setLocationMethods, because offline mode turns the fused source off and limits the manager
     * to GPS.
     */
    private BroadcastReceiver updateReceiverOffline = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals("com.weldarel.dianary.OFFLINE_TRUE")){
                controlador.setModoOffline(true);
                setLocationMethods();
            }else if(intent.getAction().equals("com.weldarel.dianary.OFFLINE_FALSE")){
                controlador.setModoOffline(false);
                setLocationMethods();
            }else if(intent.getAction().equals("com.weldarel.dianary.SERVER_UP_TRUE")){
                // When the server is back up, VIBRATED_ON_OFFLINEMODE is cleared.
                controlador.setServerUp(true);
                VIBRATED_ON_OFFLINEMODE = false;
            }else if(intent.getAction().equals("com.weldarel.dianary.SERVER_UP_FALSE")){
                controlador.setServerUp(false);
            }
        }
    };

    /**
     * Handles the app's own BATTERY_LOW local broadcast as well as the system battery and idle
     * broadcasts, because onCreate registers this one receiver with both managers.
     */
    private BroadcastReceiver updateReceiverBattery = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals(Intent.ACTION_BATTERY_LOW)){
                setModoPowerSaveOn();
            } else if(intent.getAction().equals(Intent.ACTION_BATTERY_OKAY)){
                setModoPowerSaveOff();
            } else if(intent.getAction().equals(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)){
                if(PermisosAplicacionActivity.isDeviceIdleModeOn(context)){
                    setModoPowerSaveOn();
                }else{
                    setModoPowerSaveOff();
                }
            } else if(intent.getAction().equals("com.weldarel.dianary.BATTERY_LOW")){
                setModoPowerSaveOn();
            }
        }
    };

    /**
     * Reacts to preference, sharing-group and profile changes made elsewhere in the app.
     */
    private BroadcastReceiver updateReceiverPreferenciasCompartirCazadores = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equals("com.weldarel.dianary.PREFERENCIAS_UPDATE")){
                // New preferences reload the intervals, rebuild any existing request objects from
                // them, then re-decide and restart the sources. This order matters because a
                // request copies the static values when it is built.
                setVariablesOnBatteryPerformance(dataManager);
                setVariablesToLocationRequestFusedAndManager();
                setLocationMethods();
            } else if(intent.getAction().equals("com.weldarel.dianary.COMPARTIR_CAZADORES_GRUPO_CODIGO_UPDATE")){
                // A new sharing group first pushes the current position and markers under it, then
                // reattaches the Firebase listeners so they follow the new group id and code.
                // Nothing happens if no group is stored.
                compartirCazadoresGrupoCodigo = controlador.getDataManager().recuperarCurrentCompartirCazadoresGrupoCodigo(getApplicationContext());
                if(compartirCazadoresGrupoCodigo != null){
                    updatePositionAndMarkersInRealTimeOnUpdateCompartirCazadores();
                    // stopFetching and start fetching if there are access rights
                    if (FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS) {
                        stopFetchingOtherCazadorMarkersAndPositions();
                    }
                    startFetchingOtherCazadorMarkersAndPositions();
                }
            } else if(intent.getAction().equals("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE")){
                if (controlador == null) {
                    controlador = Controlador.getInstance();
                }
                if(dataManager == null){
                    dataManager = controlador.getDataManager();
                }
                // Only the cached profile is refreshed; the next save and share read it again.
                perfilCazador = dataManager.recuperarPerfilCazador(EventInProgressService.this);
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Sets up what lives as long as the service instance: pending intents, the location thread, a
     * partial wake lock, power-save monitoring and the broadcast receivers; it then starts the
     * watchdog. No location request is made here, because that waits for STARTFOREGROUND_ACTION.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        compartirCazadoresGrupoCodigo = dataManager.recuperarCurrentCompartirCazadoresGrupoCodigo(getApplicationContext());

        buildIntents();

        this.locationDB = LocationsDbHelper.getInstance(getApplicationContext());

        // Fixes from both sources are processed on this thread one at a time, so the best-fix
        // comparison and the database writes never run at the same time.
        locationHandlerThread = new HandlerThread("EventInProgressServiceLocation", Process.THREAD_PRIORITY_BACKGROUND);
        locationHandlerThread.start();
        locationHandler = new Handler(locationHandlerThread.getLooper());

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if (powerManager != null) {
            // A partial wake lock with no timeout keeps the CPU running for the whole life of the
            // service; onDestroy releases it.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    "EventInProgressService:Lock");
            if (wakeLock != null && !wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }

        VIBRATED_ON_OFFLINEMODE = false;
        VIBRATED_ON_POWER_SAVEMODE = false;

        powerManagerCompat  = PowerManagerCompat.INSTANCE;
        if(powerManagerCompat != null){
            // Power-save changes switch the update intervals. The current state is also applied
            // once right away, below, as well as on each reported change.
            powerManagerCompat.monitorPowerSaveModeChange(getApplicationContext(), new PowerManagerCompat.PowerSaveModeChangeListener() {
                @Override
                public void onPowerSaveModeChanged() {
                    if (powerManagerCompat.isPowerSaveMode(getApplicationContext())) {
                        setModoPowerSaveOn();
                    } else {
                        setModoPowerSaveOff();
                    }
                }
            });
            if (powerManagerCompat.isPowerSaveMode(getApplicationContext())) {
                setModoPowerSaveOn();
            } else {
                setModoPowerSaveOff();
            }
        }

        // These are local broadcasts. System battery and idle broadcasts are registered on the
        // service itself below, since they never arrive locally.
        updateManager = LocalBroadcastManager.getInstance(this);

        // Activity updates from ActivityRecognizedReceiver arrive only as a local broadcast with
        // this action.
        IntentFilter intentFilterLocationActivity = new IntentFilter();
        intentFilterLocationActivity.addAction("com.weldarel.dianary.Managers.receivers.ActivityRecognizedReceiver.NEW_ACTIVITY_RECOGNIZED");
        updateManager.registerReceiver(updateReceiverLocationAndActivityRecognition	, intentFilterLocationActivity);

        IntentFilter intentFilterOffline = new IntentFilter();
        intentFilterOffline.addAction("com.weldarel.dianary.OFFLINE_FALSE");
        intentFilterOffline.addAction("com.weldarel.dianary.OFFLINE_TRUE");
        intentFilterOffline.addAction("com.weldarel.dianary.SERVER_UP_TRUE");
        intentFilterOffline.addAction("com.weldarel.dianary.SERVER_UP_FALSE");
        updateManager.registerReceiver(updateReceiverOffline, intentFilterOffline);

        IntentFilter intentFilterBattery = new IntentFilter();
        intentFilterBattery.addAction("com.weldarel.dianary.BATTERY_LOW");
        updateManager.registerReceiver(updateReceiverBattery, intentFilterBattery);

        IntentFilter intentFilterBatterySystem = new IntentFilter();
        intentFilterBatterySystem.addAction(Intent.ACTION_BATTERY_LOW);
        intentFilterBatterySystem.addAction(Intent.ACTION_BATTERY_OKAY);
        intentFilterBatterySystem.addAction(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED);
        // The battery receiver is registered on both the local manager and the service context, so
        // onDestroy must unregister it from both.
        registerReceiver(updateReceiverBattery, intentFilterBatterySystem);

        IntentFilter intentFilterPreferenciasCompartirCazadores= new IntentFilter();
        intentFilterPreferenciasCompartirCazadores.addAction("com.weldarel.dianary.PREFERENCIAS_UPDATE");
        intentFilterPreferenciasCompartirCazadores.addAction("com.weldarel.dianary.COMPARTIR_CAZADORES_GRUPO_CODIGO_UPDATE");
        intentFilterPreferenciasCompartirCazadores.addAction("com.weldarel.dianary.PERFIL_CAZADOR_UPDATE");
        updateManager.registerReceiver(updateReceiverPreferenciasCompartirCazadores, intentFilterPreferenciasCompartirCazadores);

        // Starts the watchdog chain. Its first pass runs 60 s later and does nothing until RUNNING
        // is set.
        checkLocationUpdates();
    }

    /**
     * Watchdog that re-posts itself every 60 s for as long as RUNNING is true. All passes share one
     * HandlerThread, quit in onDestroy. Once RUNNING turns false, the chain stops after its next pass.
     */
    private void checkLocationUpdates(){
        if (checkLocationHandlerThread == null) {
            checkLocationHandlerThread = new HandlerThread("EventInProgressServiceCheckLocationUpdates", Process.THREAD_PRIORITY_BACKGROUND);
            checkLocationHandlerThread.start();
        }
        Looper looperLocation = checkLocationHandlerThread.getLooper();
        // Each pass creates a new Handler on the same looper, so passes run one after another and
        // never overlap.
        Handler handlerLocation = new Handler(looperLocation);
        handlerLocation.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(RUNNING){
                    // While paused, with SAVING false, a pass only reschedules itself.
                    if(SAVING){
                        // no method enabled, no first location yet, or both methods enabled without any update
                        if((!LOCATION_FUSED_METHOD_ENABLED && !LOCATION_MANAGER_METHOD_ENABLED)
                                || mFirstLocation == null
                                || (LOCATION_FUSED_METHOD_ENABLED && LOCATION_FUSED_METHOD_NUMBER_UPDATES == 0
                                && LOCATION_MANAGER_METHOD_ENABLED && LOCATION_MANAGER_METHOD_NUMBER_UPDATES == 0)){
                            // In this case setLocationMethods re-enables both sources and restarts
                            // them, since the run is saving.
                            setLocationMethods();
                        } else {
                            // restart an enabled method that lost its client, callback or request
                            if(LOCATION_FUSED_METHOD_ENABLED && (mFusedLocationClient == null || mLocationCallbackFused == null || mLocationRequestFused == null)){
                                // An enabled source whose client, callback or request object is
                                // null is rebuilt and requested again; the manager branch below
                                // removes only the manager source.
                                restartLocationUpdates(LOCATION_FUSED_METHOD_ENABLED, LOCATION_FUSED_METHOD_ENABLED);
                            }

                            if(LOCATION_MANAGER_METHOD_ENABLED && (mLocationManager == null || mLocationListenerManager == null || mLocationRequestManager == null)){
                                restartLocationUpdates(false, LOCATION_MANAGER_METHOD_ENABLED);
                            }
                        }

                        // Activity recognition is requested again on every pass until a request
                        // succeeds.
                        if(!ACTIVITY_RECOGNITION_ENABLED){
                            enableActivityRecognitionClient(0);
                        }
                    }
                    checkLocationUpdates();
                }
            }
        },60000);
    }

    /**
     * Decides which sources to use and, while RUNNING and SAVING, restarts updates, removing
     * exactly the sources that were on before the decision. Blood mode, having no first fix yet,
     * or both sources being silent turns both on, with GPS only when offline. Otherwise offline
     * mode uses the manager on GPS alone, and online mode follows the preferences.
     */
    private void setLocationMethods(){
        // Captured before any change, so restartLocationUpdates removes what was on, not what will
        // be on.
        boolean fusedLocationMethodPreviousStatus = LOCATION_FUSED_METHOD_ENABLED;
        boolean managerLocationMethodPreviousStatus = LOCATION_MANAGER_METHOD_ENABLED;
        if(controlador == null){this.controlador = Controlador.getInstance();}
        if(dataManager == null){this.dataManager = controlador.getDataManager();}
        if(BLOOD_MODE_ON || mFirstLocation == null || (LOCATION_FUSED_METHOD_ENABLED && LOCATION_FUSED_METHOD_NUMBER_UPDATES == 0
                && LOCATION_MANAGER_METHOD_ENABLED && LOCATION_MANAGER_METHOD_NUMBER_UPDATES == 0)){
            LOCATION_FUSED_METHOD_ENABLED = true;
            LOCATION_MANAGER_METHOD_ENABLED = true;
            LOCATION_MANAGER_ONLY_GPS = controlador.isModoOffline();
        }else if(controlador.isModoOffline()){
            LOCATION_FUSED_METHOD_ENABLED = false;
            LOCATION_MANAGER_METHOD_ENABLED = true;
            LOCATION_MANAGER_ONLY_GPS = true;
        } else {
            if(dataManager != null) {
                LOCATION_FUSED_METHOD_ENABLED = dataManager.getUseLocationMethodFusedClient(this);
                LOCATION_MANAGER_METHOD_ENABLED = dataManager.getUseLocationMethodLocationManager(this);
            }else{
                LOCATION_FUSED_METHOD_ENABLED = false;
                LOCATION_MANAGER_METHOD_ENABLED = false;
            }
            LOCATION_MANAGER_ONLY_GPS = false;

            // If the preferences turn both sources off, one is chosen anyway. Below API 31 it is
            // the manager. From API 31 it is the fused client when Google Play services report
            // SUCCESS, and the manager otherwise.
            if(!LOCATION_FUSED_METHOD_ENABLED && !LOCATION_MANAGER_METHOD_ENABLED){
                if (Build.VERSION.SDK_INT < 31) {
                    LOCATION_MANAGER_METHOD_ENABLED = true;
                } else {
                    GoogleApiAvailability api = GoogleApiAvailability.getInstance();
                    // Starts at a value other than SUCCESS, so a missing GoogleApiAvailability
                    // instance falls back to the manager.
                    int result = 1;
                    if (api != null) {
                        result = api
                                .isGooglePlayServicesAvailable(this);
                    }
                    if (result == ConnectionResult.SUCCESS) {
                        LOCATION_FUSED_METHOD_ENABLED = true;
                    } else {
                        LOCATION_MANAGER_METHOD_ENABLED = true;
                    }
                }
            }
        }

        if(RUNNING && SAVING){
            restartLocationUpdates(fusedLocationMethodPreviousStatus, managerLocationMethodPreviousStatus);
        }
    }

    /**
     * Removes the flagged sources, builds whatever is missing for each enabled source and requests
     * updates. The fused request here is usually skipped, because LOCATION_UPDATE_ENABLED stays
     * true until the asynchronous removal succeeds; that success listener then requests again. The
     * manager removal is synchronous and nulls the listener, so a fresh listener is built and
     * registered here.
     */
    public void restartLocationUpdates(boolean removeFused, boolean removeManager){
        if(removeFused){removeLocationUpdatesFused();}
        if(removeManager){removeLocationUpdatesManager();}

        if(LOCATION_MANAGER_METHOD_ENABLED){
            if (mLocationManager == null) {
                initializeLocationManager();
            }

            if (mLocationListenerManager == null) {
                createLocationListenerManager();
            }

            if (mLocationRequestManager == null) {
                createLocationRequestManager();
            }

            // The manager request is made only when all three pieces exist, because
            // getSystemService can return null.
            if (mLocationManager != null && mLocationListenerManager != null && mLocationRequestManager != null) {
                requestLocationUpdatesManager();
            }
        }

        if(LOCATION_FUSED_METHOD_ENABLED){
            if(mFusedLocationClient == null){
                initializeFusedLocationClient();
            }
            if(mLocationCallbackFused == null){
                createLocationCallbackFused();
            }
            if(mLocationRequestFused == null){
                createLocationRequestFused();
            }

            if(mFusedLocationClient != null && mLocationCallbackFused != null && mLocationRequestFused != null){
                requestLocationUpdatesFused();
            }
        }
    }

    /**
     * Requests activity-transition updates, delivered to ActivityRecognizedReceiver through a
     * PendingIntent. Without the ACTIVITY_RECOGNITION permission it does nothing, so the watchdog
     * keeps calling it. A failure retries after 1 s with currentAttemp + 1: attempts 0, 1 and 2
     * retry and attempt 3 gives up, so one chain makes at most four requests.
     */
    private void enableActivityRecognitionClient(final int currentAttemp){
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED){
            // no permisos no se puede
        }else if (!ACTIVITY_RECOGNITION_ENABLED && !ACTIVITY_RECOGNITION_WAITING_REQUEST) {

            // The transition list and the PendingIntent are built once and reused, so the same
            // PendingIntent can later be passed to the removal.
            if(activityTransitionArrayList == null){
                activityTransitionArrayList = ActivityRecognizedReceiver.configureActivityTransitions();
            }
            if(pendingIntentActivityRecognition == null){
                Intent intent = new Intent(this, ActivityRecognizedReceiver.class);
                // From API 31 a mutability flag is required; this intent is created mutable.
                if(Build.VERSION.SDK_INT >= 31){
                    pendingIntentActivityRecognition = PendingIntent.getBroadcast(this, INTENT_REQUEST_CODE_ACTIVITY_RECOGNITION_RECEIVER,intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
                }else{
                    pendingIntentActivityRecognition = PendingIntent.getBroadcast(this, INTENT_REQUEST_CODE_ACTIVITY_RECOGNITION_RECEIVER,intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
            }

            ActivityTransitionRequest request = new ActivityTransitionRequest(activityTransitionArrayList);

            ActivityRecognitionClient activityRecognitionClient = ActivityRecognition.getClient(this);
            Task<Void> task = activityRecognitionClient.requestActivityTransitionUpdates(request, pendingIntentActivityRecognition);
            // Set before the Task completes, so a second call during the wait returns without
            // sending a duplicate request.
            ACTIVITY_RECOGNITION_WAITING_REQUEST = true;
            task
                    .addOnSuccessListener(
                            new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void result) {
                                    ACTIVITY_RECOGNITION_ENABLED = true;
                                    ACTIVITY_RECOGNITION_WAITING_REQUEST = false;
                                }
                            });

            task
                    .addOnFailureListener(
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    ACTIVITY_RECOGNITION_WAITING_REQUEST = false;
                                    if(currentAttemp < 3){
                                        // Task listeners registered without an executor run on the
                                        // main thread, so this Handler posts the retry to the main
                                        // looper.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                enableActivityRecognitionClient(currentAttemp + 1);
                                            }
                                        }, 1000);
                                    }else{
                                        // After the last failed attempt the run treats the
                                        // activity as unknown and as vehicle. It falls back to the
                                        // one-shot alarm check set 60 s ahead.
                                        ACTIVITY_RECOGNITION_ENABLED = false;
                                        LAST_ACTIVITY_RECOGNITION_TYPE = DetectedActivity.UNKNOWN;
                                        LAST_ACTIVITY_RECOGNITION_VEHICLE = true;
                                        createAlarmCheckLocationUpdates();
                                    }
                                }
                            });
        }
    }

    /**
     * Counterpart of enableActivityRecognitionClient that removes transition updates; on success
     * it also cancels the alarm check. Failures retry after 1 s up to attempt 3, and the client
     * stays marked enabled after a final failure. With no stored PendingIntent there is nothing to
     * remove, so the flag is just cleared.
     */
    private void disableActivityRecognitionClient(final int currentAttemp){
        if(ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACTIVITY_RECOGNITION) != PackageManager.PERMISSION_GRANTED){
            // no permisos no se puede
        }else if (ACTIVITY_RECOGNITION_ENABLED && !ACTIVITY_RECOGNITION_WAITING_REQUEST) {
            if(pendingIntentActivityRecognition != null){
                ActivityRecognitionClient activityRecognitionClient = ActivityRecognition.getClient(this);
                Task<Void> task = activityRecognitionClient.removeActivityTransitionUpdates(pendingIntentActivityRecognition);
                // Marked as waiting so that an enable or disable call during the removal returns
                // at once.
                ACTIVITY_RECOGNITION_WAITING_REQUEST = true;
                task
                        .addOnSuccessListener(
                                new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void result) {
                                        ACTIVITY_RECOGNITION_ENABLED = false;
                                        ACTIVITY_RECOGNITION_WAITING_REQUEST = false;
                                        stopAlarmCheckLocationUpdates();
                                    }
                                });

                task
                        .addOnFailureListener(
                                new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        ACTIVITY_RECOGNITION_WAITING_REQUEST = false;
                                        if(currentAttemp < 3){
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    disableActivityRecognitionClient(currentAttemp + 1);
                                                }
                                            }, 1000);
                                        }
                                    }
                                });
            } else {
                ACTIVITY_RECOGNITION_ENABLED = false;
            }
        }
    }

    /**
     * Builds the custom ongoing notification for the current event and state, then puts the
     * service in the foreground with it. PLAY_ACTION shows the active titles with the pause
     * button; any other action shows the paused titles with the play button. It also broadcasts
     * the saving or running state so listeners match the notification. When all three event ids
     * are 0, the title keeps the layout text and startForeground is not called.
     */
    private void pushNotificationAndStartForeground(String action){

        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.custom_notification_event_in_progress_recording);
        notificationLayout.setOnClickPendingIntent(R.id.btn_pause_notification, pauseIntent);
        notificationLayout.setOnClickPendingIntent(R.id.btn_play_notification, playIntent);
        if(action.equals(PLAY_ACTION)){
            if(CACERIA_ID != 0L) {
                // Caceria type 6 selects the ojeo-titled strings and, further down, its own
                // foreground start.
                if (TIPO_CACERIA_ID == 6L) {
                    if (COTO != null) {
                        notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_hunt_ojeo_notification_coto_title, COTO));
                    } else {
                        notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_hunt_ojeo_notification_sin_coto_title));
                    }
                } else {
                    if (COTO != null) {
                        notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_hunt_notification_coto_title, COTO));
                    } else {
                        notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_hunt_notification_sin_coto_title));
                    }
                }
                notificationLayout.setTextViewText(R.id.notification_text, getResources().getString(R.string.custom_notification_text_position_saved_active));
            }else if(OBSERVACION_ID != 0L) {
                if (COTO != null) {
                    notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_sighting_notification_coto_title, COTO));
                } else {
                    notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_sighting_notification_sin_coto_title));
                }
                notificationLayout.setTextViewText(R.id.notification_text, getResources().getString(R.string.custom_notification_text_position_saved_active));
            }else if (OTRO_EVENTO_ID != 0L){
                if (ESTABLECIMIENTO != null) {
                    notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_other_event_notification_establecimiento_title, ESTABLECIMIENTO));
                } else {
                    notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_other_event_notification_sin_establecimiento_title));
                }
                notificationLayout.setTextViewText(R.id.notification_text, getResources().getString(R.string.custom_notification_text_position_located_active));
            }
            notificationLayout.setViewVisibility(R.id.btn_play_notification, View.INVISIBLE);
            notificationLayout.setViewVisibility(R.id.btn_pause_notification, View.VISIBLE);

            // Caceria and observacion runs report the saving state; otro evento runs report the
            // running-not-paused state instead.
            if(CACERIA_ID != 0L || OBSERVACION_ID != 0L){
                Intent intentSavingTrue = new Intent("com.weldarel.dianary.SET_SAVING_LOCATION_TRUE");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentSavingTrue);
            }else if(OTRO_EVENTO_ID != 0L){
                Intent intentRunningNotPaused = new Intent("com.weldarel.dianary.SET_RUNNING_NOT_PAUSED");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentRunningNotPaused);
            }
        }else{
            if(CACERIA_ID != 0L) {
                if (TIPO_CACERIA_ID == 6L) {
                    if (COTO != null) {
                        notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_hunt_ojeo_notification_paused_coto_title, COTO));
                    } else {
                        notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_hunt_ojeo_notification_paused_sin_coto_title));
                    }
                } else {
                    if (COTO != null) {
                        notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_hunt_notification_paused_coto_title, COTO));
                    } else {
                        notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_hunt_notification_paused_sin_coto_title));
                    }
                }
                notificationLayout.setTextViewText(R.id.notification_text, getResources().getString(R.string.custom_notification_text_position_saved_inactive));
            }else if(OBSERVACION_ID != 0L) {
                if (COTO != null) {
                    notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_sighting_notification_paused_coto_title, COTO));
                } else {
                    notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_sighting_notification_paused_sin_coto_title));
                }
                notificationLayout.setTextViewText(R.id.notification_text, getResources().getString(R.string.custom_notification_text_position_saved_inactive));
            }else if (OTRO_EVENTO_ID != 0L){
                if (ESTABLECIMIENTO != null) {
                    notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_other_event_notification_paused_establecimiento_title, ESTABLECIMIENTO));
                } else {
                    notificationLayout.setTextViewText(R.id.notification_title, getResources().getString(R.string.on_going_other_event_notification_paused_sin_establecimiento_title));
                }
                notificationLayout.setTextViewText(R.id.notification_text, getResources().getString(R.string.custom_notification_text_position_located_inactive));
            }
            notificationLayout.setViewVisibility(R.id.btn_play_notification, View.VISIBLE);
            notificationLayout.setViewVisibility(R.id.btn_pause_notification, View.INVISIBLE);

            // Same split as the active branch, with the saving-false and running-paused
            // broadcasts.
            if(CACERIA_ID != 0L || OBSERVACION_ID != 0L){
                Intent intentSavingFalse = new Intent("com.weldarel.dianary.SET_SAVING_LOCATION_FALSE");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentSavingFalse);
            }else if(OTRO_EVENTO_ID != 0L){
                Intent intentRunningPaused = new Intent("com.weldarel.dianary.SET_RUNNING_PAUSED");
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intentRunningPaused);
            }
        }
        // Tapping the body of the notification opens the app through the pending intent built in
        // buildIntents.
        notificationLayout.setOnClickPendingIntent(R.id.custom_notification_event_in_progress_recording, openActivityIntent);

        // The channel follows the event kind; the caceria channel is the default.
        String channelID = getString(R.string.channel_id_notifications_cacerias_en_curso);
        if(OBSERVACION_ID != 0L){
            channelID =  getString(R.string.channel_id_notifications_observaciones_en_curso);
        }else if(OTRO_EVENTO_ID != 0L){
            channelID =  getString(R.string.channel_id_notifications_otros_eventos_en_curso);
        }

        // On API 31 (S) and up, FOREGROUND_SERVICE_IMMEDIATE asks the system to show the
        // notification at once instead of deferring it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notification = new NotificationCompat.Builder(this, channelID)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setContent(notificationLayout)
                    .setGroup(getApplicationContext().getString(R.string.app_name))
                    .setAutoCancel(true) // cancel notification when pressed
                    .setWhen(System.currentTimeMillis())
                    .setOnlyAlertOnce(true)
                    .setCategory(Notification.CATEGORY_STATUS)
                    .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
                    .setOngoing(true).build();
        }else{
            notification = new NotificationCompat.Builder(this, channelID)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setContent(notificationLayout)
                    .setGroup(getApplicationContext().getString(R.string.app_name))
                    .setAutoCancel(true) // cancel notification when pressed
                    .setWhen(System.currentTimeMillis())
                    .setOnlyAlertOnce(true)
                    .setCategory(Notification.CATEGORY_STATUS)
                    .setOngoing(true).build();
        }
        // The channel is created before startForeground, which needs the channel to exist on API
        // 26 and up.
        NotificacionUtil.createNotificationChannel(getApplicationContext(), channelID);

        if(CACERIA_ID != 0L) {
            if (TIPO_CACERIA_ID == 6L) {
                // From API 29 (Q) the foreground start goes through Android10Notifications. Below
                // that, startForeground uses a per-kind id from DianaryServicesController.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Android10Notifications.startForegroundOjeo(EventInProgressService.this, notification);
                } else {
                    this.startForeground(DianaryServicesController.OJEO_IN_PROGRESS_SERVICE, notification);
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Android10Notifications.startForegroundHunt(EventInProgressService.this, notification);
                } else {
                    this.startForeground(DianaryServicesController.HUNT_IN_PROGRESS_SERVICE, notification);
                }
            }
        }else if(OBSERVACION_ID != 0L) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Android10Notifications.startForegroundSighting(EventInProgressService.this, notification);
            } else {
                this.startForeground(DianaryServicesController.SIGHT_IN_PROGRESS_SERVICE, notification);
            }
        } else if(OTRO_EVENTO_ID != 0L) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Android10Notifications.startForegroundOtherEvent(EventInProgressService.this, notification);
            } else {
                this.startForeground(DianaryServicesController.OTHER_EVENT_IN_PROGRESS_SERVICE, notification);
            }
        }
    }

    /**
     * Posts the distance alert under fixed id 1234576 and vibrates through GlobalCustomUtil. If
     * app notifications are disabled it neither posts nor vibrates. Reusing the id replaces the
     * previous alert, and the distance is formatted with one decimal by Numeros.formatNumero.
     */
    public static void createNotificationDistanceToMarkerAndVibrate(Context context, double distance) {
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            String message = context.getString(R.string.custom_notification_hunt_distance_animal_tirado_text, Numeros.formatNumero(distance, 1));

            String channelID = context.getString(R.string.channel_id_notifications_cacerias_en_curso);

            Notification distanceNotification = new NotificationCompat.Builder(context, channelID)
                    .setSmallIcon(R.drawable.logo_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                    .setTicker(message)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle(context.getText(R.string.custom_notification_hunt_distance_animal_tirado_title))
                    .setContentText(message)
                    .setCategory(Notification.CATEGORY_STATUS).build();

            // The object returned by createNotificationChannel posts the alert, so the caceria
            // channel exists before posting.
            NotificacionUtil.createNotificationChannel(context, channelID).notify(1234576, distanceNotification);

            // vibrar
            GlobalCustomUtil.vibrateDevice(context, 15000L,-1);
        }
    }

    /**
     * Cancels the same id used by createNotificationDistanceToMarkerAndVibrate; cancelling an id
     * with nothing shown has no effect.
     */
    public static void dismissNotificationDistanceToMarkerAndVibrate(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(1234576);
    }

    /**
     * Removes the fused callback only when updates are on and no removal is pending. On success
     * the callback is dropped so the next request builds a new one, and updates are requested
     * again if the run is still saving with the fused source on. pausePositionUpdates clears
     * SAVING before this answers, so a pause is not undone. A failure retries after 1 s for as
     * long as it keeps failing.
     */
    private void removeLocationUpdatesFused() {
        if (LOCATION_UPDATE_ENABLED && !LOCATION_UPDATE_WAITING_REMOVE && mLocationCallbackFused != null) {
            if (mFusedLocationClient == null) {
                initializeFusedLocationClient();
            }

            if(mFusedLocationClient != null){
                Task<Void> task = mFusedLocationClient.removeLocationUpdates(mLocationCallbackFused);
                // Set right after the call, so a second call before the result arrives is ignored.
                LOCATION_UPDATE_WAITING_REMOVE = true;

                if(task != null) {
                    task.addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void result) {
                                    LOCATION_UPDATE_ENABLED = false;
                                    LOCATION_UPDATE_WAITING_REMOVE = false;
                                    mLocationCallbackFused = null;
                                    if (RUNNING && SAVING && LOCATION_FUSED_METHOD_ENABLED) {
                                        requestLocationUpdatesFused();
                                    }
                                }
                            }
                    );
                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LOCATION_UPDATE_WAITING_REMOVE = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    removeLocationUpdatesFused();
                                }
                            }, 1000);
                        }
                    });
                }
            }
        }
    }

    /**
     * Built from the current static values, so a request made before an interval change keeps the
     * old values until it is rebuilt. Example for a moving event with default preferences: 2500 ms
     * interval, 1000 ms minimum interval and 2 m distance.
     */
    private void createLocationRequestFused() {
        this.mLocationRequestFused = new LocationRequest.Builder(LocationRequest.PRIORITY_HIGH_ACCURACY, TIEMPO_ENTRE_UPDATES)
                .setMinUpdateIntervalMillis(MIN_TIEMPO_ENTRE_UPDATES)
                .setMinUpdateDistanceMeters(CAMBIO_DISTANCIA_PARA_UPDATES).build();
    }

    /**
     * The same three values for the LocationManager path, through the compat builder with
     * high-accuracy quality.
     */
    private void createLocationRequestManager() {
        this.mLocationRequestManager = new LocationRequestCompat.Builder(TIEMPO_ENTRE_UPDATES)
                .setQuality(LocationRequestCompat.QUALITY_HIGH_ACCURACY)
                .setMinUpdateIntervalMillis(MIN_TIEMPO_ENTRE_UPDATES)
                .setMinUpdateDistanceMeters(CAMBIO_DISTANCIA_PARA_UPDATES).build();
    }

    private void createLocationCallbackFused() {
        // Every delivery updates the fused time and count, even when the result is null, so the
        // sources count as alive once anything arrives.
        mLocationCallbackFused = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                LOCATION_FUSED_METHOD_LAST_UPDATE = SharedHelpers.currentTimeMillis();
                LOCATION_FUSED_METHOD_NUMBER_UPDATES++;

                if(locationResult != null){
                    onNewLocation(locationResult);
                }
            }
        };
    }

    /**
     * Keeps an existing listener. removeLocationUpdatesManager nulls it, so a new listener is
     * built after each removal.
     */
    private void createLocationListenerManager() {
        if (mLocationListenerManager == null) {
            mLocationListenerManager = new LocationListenerCompat();
        }
    }

    /**
     * Listener for the platform source. It feeds the same processing path as the fused callback
     * and re-decides the sources whenever a provider is turned on or off.
     */
    public class LocationListenerCompat implements androidx.core.location.LocationListenerCompat{

        @Override
        public void onLocationChanged(@NonNull Location location) {
            // Counts every callback before the null check, the same as the fused callback.
            LOCATION_MANAGER_METHOD_LAST_UPDATE = SharedHelpers.currentTimeMillis();
            LOCATION_MANAGER_METHOD_NUMBER_UPDATES++;

            if (location != null) {
                Log.d(TAG, "onLocationChanged: " + location);

                postNewLocationOrLocationChanged(location);
            } else {
                Log.d(TAG, "onLocationChanged: location is null");
            }
        }

        @Override
        public void onProviderDisabled(@NonNull String provider) {
            Log.d(TAG, "onProviderDisabled: " + provider);

            // Re-deciding restarts updates while saving, so a provider switch is picked up right
            // away.
            setLocationMethods();
        }

        @Override
        public void onProviderEnabled(@NonNull String provider) {
            Log.d(TAG, "onProviderEnabled: " + provider);

            setLocationMethods();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status changes are only logged.
            Log.d(TAG, "onStatusChanged: " + "provider-->" + provider + " " + "status-->" + status);
        }
    }

    private void initializeLocationManager() {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(LOCATION_SERVICE);
        }
    }

    private void initializeFusedLocationClient() {
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        }
    }

    /**
     * Requests platform updates when fine or coarse permission is granted. The provider is GPS
     * alone when LOCATION_MANAGER_ONLY_GPS is set and GPS exists. Otherwise it is
     * ServiceUtil.getBestProvider when both GPS and network exist, or else whichever one of them
     * exists. With neither provider nothing is requested, and callbacks arrive on the calling
     * thread's looper.
     */
    private void requestLocationUpdatesManager() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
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

            if (mLocationManager == null || mLocationListenerManager == null || mLocationRequestManager == null) {
                Log.d(TAG, "mLocationManager es null o mLocationRequest es null o mLocationListener es null");
                return;
            }

            if (LOCATION_MANAGER_ONLY_GPS && LocationManagerCompat.hasProvider(mLocationManager, LocationManager.GPS_PROVIDER)) {

                LocationManagerCompat.requestLocationUpdates(mLocationManager, LocationManager.GPS_PROVIDER, mLocationRequestManager, mLocationListenerManager, Looper.myLooper());

            } else {
                if (LocationManagerCompat.hasProvider(mLocationManager, LocationManager.GPS_PROVIDER)
                        && LocationManagerCompat.hasProvider(mLocationManager, LocationManager.NETWORK_PROVIDER)) {
                    // A null provider leaves the manager source without a request on this call.
                    String provider = ServiceUtil.getBestProvider(mLocationManager, true, false);
                    if(provider != null){
                        LocationManagerCompat.requestLocationUpdates(mLocationManager, provider, mLocationRequestManager, mLocationListenerManager, Looper.myLooper());
                    }
                } else if (LocationManagerCompat.hasProvider(mLocationManager, LocationManager.GPS_PROVIDER)) {

                    /* GPS Provider */
                    LocationManagerCompat.requestLocationUpdates(mLocationManager, LocationManager.GPS_PROVIDER, mLocationRequestManager, mLocationListenerManager, Looper.myLooper());

                } else if (LocationManagerCompat.hasProvider(mLocationManager, LocationManager.NETWORK_PROVIDER)) {

                /* Network Provider */
                    LocationManagerCompat.requestLocationUpdates(mLocationManager, LocationManager.NETWORK_PROVIDER, mLocationRequestManager, mLocationListenerManager, Looper.myLooper());
                }
            }
        } else {
            Log.d(TAG, "No tiene permisos de localización");
        }
    }

    /**
     * Requests fused updates when permission is granted and no request is active or pending. The
     * callback is created lazily here as well, because a successful removal nulls it. Failures
     * retry after 1 s on the main looper for as long as they keep failing.
     */
    private void requestLocationUpdatesFused() {
        if ((ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED)
                && (!LOCATION_UPDATE_ENABLED && !LOCATION_UPDATE_WAITING_REQUEST)) {
            if(mFusedLocationClient == null){
                initializeFusedLocationClient();
            }

            if(mLocationRequestFused == null){
                createLocationRequestFused();
            }

            if(mFusedLocationClient != null && mLocationRequestFused != null){

                if(mLocationCallbackFused == null){
                    createLocationCallbackFused();
                }

                // Looper.myLooper() makes the callback run on the calling thread's looper; the
                // processing itself moves to locationHandler.
                Task<Void> task = mFusedLocationClient.requestLocationUpdates(mLocationRequestFused,
                    mLocationCallbackFused, Looper.myLooper());

                // Set right after the call, so restartLocationUpdates and the watchdog cannot send
                // a second request before this one answers.
                LOCATION_UPDATE_WAITING_REQUEST = true;
                if(task != null) {
                    task.addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void result) {
                            LOCATION_UPDATE_ENABLED = true;
                            LOCATION_UPDATE_WAITING_REQUEST = false;
                        }
                    });
                    task.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            LOCATION_UPDATE_WAITING_REQUEST = false;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    requestLocationUpdatesFused();
                                }
                            }, 1000);
                        }
                    });
                }
            }
        }
    }

    /**
     * Removes the platform listener synchronously and nulls it, so restartLocationUpdates builds
     * and registers a new one. Without location permission it returns at once. A thrown exception
     * is logged, and the listener is then kept.
     */
    private void removeLocationUpdatesManager() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "No tiene permisos de localización");
            return;
        }

        if (mLocationManager == null) {
            initializeLocationManager();
        }

        if (mLocationListenerManager == null) {
            createLocationListenerManager();
        }

        if (mLocationManager == null || mLocationListenerManager == null) {
            Log.d(TAG, "mLocationManager es null o mLocationListener es null");
            return;
        }

        try {
            LocationManagerCompat.removeUpdates(mLocationManager, mLocationListenerManager);
            mLocationListenerManager = null;
        } catch (Exception ex) {
            Log.i(TAG, "Failed to remove location listners, ignore", ex);
        }
    }

    /**
     * Only the last fix in a batched result is used; earlier fixes in the same result are dropped.
     */
    private void onNewLocation(LocationResult locationResult) {
        if (locationResult == null) {
            Log.d(TAG, "onNewLocation: locationResult is null");
            return;
        }

        Location location = locationResult.getLastLocation();

        if (location == null) {
            Log.d(TAG, "onNewLocation: location is null");
            return;
        }

        Log.d(TAG, "onNewLocation: " + location);

        postNewLocationOrLocationChanged(location);
    }

    /**
     * Both sources funnel through here, so every fix is processed in arrival order on
     * locationHandlerThread.
     */
    private void postNewLocationOrLocationChanged(final Location location){
        locationHandler.post(new Runnable() {
            @Override
            public void run() {
                onNewLocationOrLocationChanged(location);
            }
        });
    }

    /**
     * Decides whether a fix replaces currentBestLocation and is saved. Before any save it instead
     * keeps the most accurate candidate and schedules one delayed save of it. It runs only on
     * locationHandlerThread, which keeps the best-fix state and the failure counter consistent
     * between fixes.
     */
    private void onNewLocationOrLocationChanged(Location location){
        if (location != null) {

            Log.d(TAG, "location-->" + location.toString());

            // Wall-clock time in the app's time zone, captured here so the save uses the moment
            // this fix is processed.
            calendar = Calendar.getInstance(GlobalCustomUtil.getTimeZone());
            long timeInMillis = calendar.getTimeInMillis();

            boolean improvedAccuracyLocation = false;
            // Accurate means a reported accuracy of 5 m or better; a fix without accuracy never
            // counts as accurate.
            boolean isMoreAccurate = location.hasAccuracy()
                    && location.getAccuracy() <= ACCURACY_REQUIRED_LOCATION_DISTANCE;
            if (isMoreAccurate) {
                improvedAccuracyLocation = true;
            }

            boolean isBetterLocation = false;
            // With no best fix yet, an accurate fix is accepted, or, after more than 10 counted
            // rejections, one within 50 m. Example: fixes of 30 m are rejected and counted 1 to
            // 11, and the 12th, if within 50 m, is saved.
            if (currentBestLocation == null) {
                if (improvedAccuracyLocation) {
                    isBetterLocation = true;
                } else if (NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS > MAX_TRIES_WITHOUT_BETTER_LOCATION
                        && location.hasAccuracy() && location.getAccuracy() <= TEN_TIMES_LESS_ACCURACY_REQUIRED_LOCATION_DISTANCE) {
                    isBetterLocation = true;
                } else {
                    NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS++;
                }
            } else {
                // A fix at exactly the same coordinates as the best one is neither saved nor
                // counted.
                if (currentBestLocation.getLatitude() != location.getLatitude() || currentBestLocation.getLongitude() != location.getLongitude()) {
                    // Check whether the new location fix is newer or older
                    long timeDelta = location.getTime() - currentBestLocation.getTime();
                    // A fix 120000 ms, which is two minutes, newer than the best fix counts as
                    // significantly newer.
                    boolean isSignificantlyNewer = timeDelta > 120000L;
                    // Moving means recognition is on and the last type is not STILL, TILTING or
                    // UNKNOWN.
                    boolean isMovingActivity = ACTIVITY_RECOGNITION_ENABLED &&
                            (LAST_ACTIVITY_RECOGNITION_TYPE != DetectedActivity.STILL &&
                                    LAST_ACTIVITY_RECOGNITION_TYPE != DetectedActivity.TILTING &&
                                    LAST_ACTIVITY_RECOGNITION_TYPE != DetectedActivity.UNKNOWN);
                    boolean isNewer = timeDelta > 0;

                    boolean isMoreAccurateButSignificantlyOldLocation = false;
                    if (improvedAccuracyLocation) {
                        isMoreAccurateButSignificantlyOldLocation = isSignificantlyNewer || isMovingActivity;
                    }

                    // A fix that is older than, or as old as, the best fix is dropped without
                    // being counted. A newer accurate fix passes either way: if it is neither
                    // significantly newer nor taken while moving, it still reaches the
                    // improvedAccuracyLocation test below, only with the counter raised.
                    if (isNewer && isMoreAccurateButSignificantlyOldLocation) {
                        isBetterLocation = true;
                    } else if (isNewer) {
                        NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS++;
                        // The delta is 0 when either fix lacks accuracy, which counts as not less
                        // accurate and accepts the fix. Example: best 8 m and new 12 m give +4, so
                        // the fix is less accurate. It is saved only once the counter exceeds 5,
                        // the fix is within 15 m and ServiceUtil.isFromSameProvider matches. A new
                        // 6 m fix gives -2 and is saved at once.
                        float accuracyDelta = location.hasAccuracy() && currentBestLocation.hasAccuracy() ? location.getAccuracy() - currentBestLocation.getAccuracy() : 0;
                        boolean isLessAccurate = accuracyDelta > 0;// Check the accuracy
                        boolean isFromSameProvider = ServiceUtil.isFromSameProvider(location.getProvider(), currentBestLocation.getProvider());// change sources GPS, Network or passive
                        boolean isSignificantlyLessAccurate = NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS > MAX_TRIES_WITH_BETTER_LOCATION && location.hasAccuracy() && location.getAccuracy() <= THREE_TIMES_LESS_ACCURACY_REQUIRED_LOCATION_DISTANCE;

                        if (improvedAccuracyLocation || !isLessAccurate || (isSignificantlyLessAccurate && isFromSameProvider)) {
                            isBetterLocation = true;
                        }
                    }
                }
            }

            // Controlador and its DataManager are looked up again for every fix rather than kept
            // from onCreate.
            controlador = Controlador.getInstance();
            dataManager = controlador.getDataManager();

            if(perfilCazador == null) {
                perfilCazador = dataManager.recuperarPerfilCazador(EventInProgressService.this);
            }

            // Fixes are checked and saved in order on one background thread, so database and
            // remote writes never block the looper that delivered the location.
            if (isBetterLocation) {
                saveOtherLocation(location, timeInMillis);

            } else{
                // Before any save, the most accurate rejected fix is kept as mFirstLocation. A fix
                // without accuracy replaces it only when nothing is held yet.
                if(currentBestLocation == null) {
                    if(mFirstLocation == null || (mFirstLocation.hasAccuracy() && location.hasAccuracy() && location.getAccuracy() < mFirstLocation.getAccuracy())){
                        mFirstLocation = location;
                    }
                    // The thread is created once per service instance and never reset, so the 10 s
                    // delayed save is scheduled at most once; if that save finds the run not
                    // saving, it is not tried again.
                    if(firstLocationHandlerThread == null) {
                        firstLocationHandlerThread = new HandlerThread("EventInProgressServiceFirstLocation", Process.THREAD_PRIORITY_BACKGROUND);
                        firstLocationHandlerThread.start();
                        Looper looperLocation = firstLocationHandlerThread.getLooper();
                        Handler handlerLocation = new Handler(looperLocation);
                        handlerLocation.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                saveFirstLocation();
                            }
                        }, 10000);
                    }
                }
            }
        } else {
            Log.d(TAG, "location es null");
        }
    }

    /**
     * Saves the held candidate with its own fix time, 10 s after the first rejected fix, unless a
     * fix has been accepted in the meantime. currentBestLocation is set only if the save went
     * through, which needs RUNNING and SAVING. It runs on firstLocationHandlerThread, not on
     * locationHandlerThread.
     */
    private void saveFirstLocation(){
        if(currentBestLocation == null && mFirstLocation != null){
            if(saveLocation(EventInProgressService.mFirstLocation, EventInProgressService.mFirstLocation.getTime())){
                currentBestLocation = EventInProgressService.mFirstLocation;
            }
        }
    }

    /**
     * After a successful save, the fix becomes the last and the best fix, fills mFirstLocation if
     * it is still empty, and resets the failure counter. The distance alert is rechecked only for
     * caceria runs with a target set.
     */
    private void saveOtherLocation(final Location location, final long timeInMillis){
        if(location != null && saveLocation(location, timeInMillis)){
            if(EventInProgressService.mFirstLocation == null){
                EventInProgressService.mFirstLocation = location;
            }
            mLastLocation = location;
            currentBestLocation = location;
            NUMERO_INTENTOS_GUARDAR_UBICACION_FALLIDOS = 0;
            if (CALCULATING_DISTANCE && CACERIA_ID != 0L) {
                calculateDistanceToMarkerAndVibrate();
            }
        }
    }

    /**
     * Writes one row when RUNNING and SAVING, keyed by TIPO_EVENTO_ID and EVENTO_ID and tagged
     * with the vehicle and blood-mode flags, then broadcasts NEW_LOCATION with the fix. It returns
     * true only when the row was written. The Firebase position is pushed whenever the chosen time
     * is positive, even when no database helper could be obtained.
     */
    private boolean saveLocation(Location location, long timeInMillis){
        boolean locationSaved = false;
        if (RUNNING && SAVING) {
            long time = timeInMillis;
            // The fix's own time wins; the processing time is used only when the fix time is 0.
            if(location.getTime() != 0){
                time = location.getTime();
            }
            if(this.locationDB == null) {
                this.locationDB = LocationsDbHelper.getInstance(this);
            }
            if(locationDB != null) {
                locationDB.saveLocation(EventInProgressService.this, new com.weldarel.dianary.Managers.DBModels.Location(
                        TIPO_EVENTO_ID,
                        EVENTO_ID,
                        location.getLatitude(),
                        location.getLongitude(),
                        location.hasAltitude(),
                        location.getAltitude(),
                        location.hasAccuracy(),
                        location.getAccuracy(),
                        time,
                        LAST_ACTIVITY_RECOGNITION_VEHICLE,
                        BLOOD_MODE_ON));

                locationSaved = true;

                Intent intent = new Intent("com.weldarel.dianary.NEW_LOCATION");
                intent.putExtra("location", location);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }

            if (time > 0) {
                updatePositionInRealTimeOnNewLocation(location, time);
            }
        }
        return locationSaved;
    }

    /**
     * Pushes the last stored location and this event's shareable markers to Firebase under the
     * current sharing group and code. The position is sent only when both the group settings and
     * the profile allow it, and markers only when the group allows new markers. A profile and a
     * COTO_ID above 0 are required.
     */
    private void updatePositionAndMarkersInRealTimeOnUpdateCompartirCazadores(){
        if(controlador == null){this.controlador = Controlador.getInstance();}
        if(dataManager == null){this.dataManager = controlador.getDataManager();}
        if(perfilCazador == null){this.perfilCazador = dataManager.recuperarPerfilCazador(this);}
        if(dataManager != null &&
                perfilCazador != null &&
                COTO_ID > 0){
            if(compartirCazadoresGrupoCodigo != null) {
                long grupoId = compartirCazadoresGrupoCodigo.getGrupoId();
                String codigoShare = compartirCazadoresGrupoCodigo.getCodigoShare();

                // POSITION FIREBASE
                if (compartirCazadoresGrupoCodigo.isPosicion()
                        && perfilCazador.isCompartirPosicion()) {
                    if(locationDB == null){this.locationDB = LocationsDbHelper.getInstance(this);}
                    if (locationDB != null) {
                        com.weldarel.dianary.Managers.DBModels.Location lastLocation = locationDB.getLastLocation(this, TIPO_EVENTO_ID, EVENTO_ID);
                        // When no location is stored yet for this event, no position is sent.
                        if (lastLocation != null) {
                            String positionMkey = dataManager.getDianaryFirebaseDatabasePositionId(getApplicationContext(), COTO_ID);
                            // With a stored position key the entry is updated through
                            // updatePosition; without one, savePosition is used.
                            if (positionMkey != null) {
                                Position position = new Position(positionMkey,
                                        COTO_ID,
                                        MANCHA_ID,
                                        perfilCazador.getCazadorId(),
                                        perfilCazador.getFirstName(),
                                        perfilCazador.getNick(),
                                        lastLocation.getLatitude(),
                                        lastLocation.getLongitude(),
                                        lastLocation.getAltitude(),
                                        lastLocation.getTimestamp(),
                                        false,
                                        false,
                                        false,
                                        false,
                                        codigoShare,
                                        grupoId);
                                DianaryFirebaseDatabaseUtil.updatePosition(getApplicationContext(), position);
                            } else {
                                Position position = new Position(
                                        COTO_ID,
                                        MANCHA_ID,
                                        perfilCazador.getCazadorId(),
                                        perfilCazador.getFirstName(),
                                        perfilCazador.getNick(),
                                        lastLocation.getLatitude(),
                                        lastLocation.getLongitude(),
                                        lastLocation.getAltitude(),
                                        lastLocation.getTimestamp(),
                                        false,
                                        false,
                                        false,
                                        false,
                                        codigoShare,
                                        grupoId);
                                DianaryFirebaseDatabaseUtil.savePosition(getApplicationContext(), position);
                            }
                        }
                    }
                }

                // MARKERS FIREBASE
                if (compartirCazadoresGrupoCodigo.isMarcadoresNew()) {
                    MarkersDbHelper markersDbHelper = MarkersDbHelper.getInstance(this);
                    if (markersDbHelper != null) {
                        List<Marker> markerList = markersDbHelper.getMarkersByEventId(this, TIPO_EVENTO_ID, EVENTO_ID);
                        if(markerList != null && !markerList.isEmpty()) {
                            for (Marker marker : markerList) {
                                // A marker is shared when it is group-shareable and a group id is
                                // set, or code-shareable and a code is set; all other markers are
                                // skipped.
                                if ((marker.isSharableGroup() && grupoId != 0)
                                        || (marker.isSharableCode() && codigoShare != null)) {
                                    OtherCazadorMarker otherCazadorMarker = new OtherCazadorMarker(
                                            marker.getOtherCazadorMarkerId(),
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
                                    // A marker that already holds a remote id is updated.
                                    // Otherwise it is saved and the returned id is stored locally,
                                    // so later passes update it instead of saving it again.
                                    if (marker.getOtherCazadorMarkerId() != null) {
                                        DianaryFirebaseDatabaseUtil.updateOtherCazadorMarker(otherCazadorMarker);
                                    } else {
                                        String otherCazadorMarkerId = DianaryFirebaseDatabaseUtil.saveOtherCazadorMarker(otherCazadorMarker);
                                        markersDbHelper.updateOtherCazadorMarkerIdMarker(this, marker.getMarkerId(), otherCazadorMarkerId);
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
     * Shares each saved fix when the profile allows position sharing and COTO_ID is above 0. The
     * group id and code are attached only when the current group allows positions; otherwise 0 and
     * null are sent, and the position still goes out.
     */
    private void updatePositionInRealTimeOnNewLocation(Location location, long time){
        if(controlador == null){this.controlador = Controlador.getInstance();}
        if(dataManager == null){this.dataManager = controlador.getDataManager();}
        if(perfilCazador == null){this.perfilCazador = dataManager.recuperarPerfilCazador(this);}

        if(dataManager != null &&
                perfilCazador != null &&
                COTO_ID > 0 &&
                perfilCazador.isCompartirPosicion()){
            long grupoId = 0L;
            String codigoShare = null;
            if(compartirCazadoresGrupoCodigo != null && compartirCazadoresGrupoCodigo.isPosicion()){
                grupoId = compartirCazadoresGrupoCodigo.getGrupoId();
                codigoShare = compartirCazadoresGrupoCodigo.getCodigoShare();
            }

            // POSITION FIREBASE
            String positionMkey = dataManager.getDianaryFirebaseDatabasePositionId(getApplicationContext(), COTO_ID);
            if (positionMkey != null) {
                Position position = new Position(positionMkey,
                        COTO_ID,
                        MANCHA_ID,
                        perfilCazador.getCazadorId(),
                        perfilCazador.getFirstName(),
                        perfilCazador.getNick(),
                        location.getLatitude(),
                        location.getLongitude(),
                        location.getAltitude(),
                        time,
                        false,
                        false,
                        false,
                        false,
                        codigoShare,
                        grupoId);
                DianaryFirebaseDatabaseUtil.updatePosition(getApplicationContext(), position);
            } else {
                Position position = new Position(
                        COTO_ID,
                        MANCHA_ID,
                        perfilCazador.getCazadorId(),
                        perfilCazador.getFirstName(),
                        perfilCazador.getNick(),
                        location.getLatitude(),
                        location.getLongitude(),
                        location.getAltitude(),
                        time,
                        false,
                        false,
                        false,
                        false,
                        codigoShare,
                        grupoId);
                DianaryFirebaseDatabaseUtil.savePosition(getApplicationContext(), position);
            }
        }
    }

    /**
     * For caceria and observacion runs, removes both sources' updates and activity recognition;
     * for other runs only SAVING is cleared. SAVING is cleared after the removal calls but before
     * their asynchronous results, so the fused success listener sees SAVING false and does not
     * request again.
     */
    public void pausePositionUpdates() {
        if (CACERIA_ID != 0L || OBSERVACION_ID != 0L) {
            if(LOCATION_FUSED_METHOD_ENABLED){
                removeLocationUpdatesFused();
            }
            if(LOCATION_MANAGER_METHOD_ENABLED){
                removeLocationUpdatesManager();
            }

            disableActivityRecognitionClient(0);
        }

        SAVING = false;
    }

    /**
     * SAVING is set first, because setLocationMethods restarts updates only while RUNNING and
     * SAVING are both true. For caceria and observacion runs, the intervals are reloaded, existing
     * requests rebuilt, sources restarted and activity recognition requested. Security and
     * illegal-argument exceptions from these calls are recorded in Crashlytics instead of ending
     * the service.
     */
    public void resumePositionUpdates() {
        try {
            SAVING = true;
            if(CACERIA_ID != 0L || OBSERVACION_ID != 0L) {
                setVariablesOnBatteryPerformanceOrPowerSave();
                setVariablesToLocationRequestFusedAndManager();
                setLocationMethods();

                enableActivityRecognitionClient(0);
            }
        } catch (SecurityException se) {
            FirebaseCrashlytics.getInstance().recordException(se);
        } catch (IllegalArgumentException ie) {
            FirebaseCrashlytics.getInstance().recordException(ie);
        }
    }

    /**
     * Leaving blood mode restores the preference intervals, rebuilds existing requests and
     * re-decides the sources; this applies to caceria runs only.
     */
    public void pausePositionBloodModeUpdates() {
        try {
            if(CACERIA_ID != 0L){
                BLOOD_MODE_ON = false;
                setVariablesOnBatteryPerformance(dataManager);
                setVariablesToLocationRequestFusedAndManager();
                setLocationMethods();
            }
        } catch (SecurityException se) {
            FirebaseCrashlytics.getInstance().recordException(se);
        } catch (IllegalArgumentException ie) {
            FirebaseCrashlytics.getInstance().recordException(ie);
        }
    }

    /**
     * Entering blood mode sets all three parameters to 0 and re-decides the sources, which in
     * blood mode always turns both on; this applies to caceria runs only.
     */
    public void resumePositionBloodModeUpdates() {
        try {
            if(CACERIA_ID != 0L){
                BLOOD_MODE_ON = true;
                MIN_TIEMPO_ENTRE_UPDATES = MIN_TIEMPO_ENTRE_UPDATES_MODO_RASTRO;
                TIEMPO_ENTRE_UPDATES = TIEMPO_ENTRE_UPDATES_MODO_RASTRO;
                CAMBIO_DISTANCIA_PARA_UPDATES = CAMBIO_DISTANCIA_PARA_UPDATES_MODO_RASTRO;
                setLocationMethods();
            }
        } catch (SecurityException se) {
            FirebaseCrashlytics.getInstance().recordException(se);
        } catch (IllegalArgumentException ie) {
            FirebaseCrashlytics.getInstance().recordException(ie);
        }
    }

    /**
     * Detaches the Firebase listeners for other users' markers and positions on this coto, keyed
     * by the current profile's id. It acts only while fetching and only for caceria or observacion
     * runs.
     */
    private void stopFetchingOtherCazadorMarkersAndPositions(){
        if(FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS && (CACERIA_ID != 0L || OBSERVACION_ID != 0L)) {

            DianaryFirebaseDatabaseUtil.removeListenerOtherCazadorMarkersDatabaseReference(COTO_ID,
                    dataManager.recuperarPerfilCazador(getApplicationContext()).getCazadorId());

            DianaryFirebaseDatabaseUtil.removeListenerPositionsDatabaseReference(COTO_ID,
                    dataManager.recuperarPerfilCazador(getApplicationContext()).getCazadorId());

            FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS = false;
        }
    }

    /**
     * Asks for the shared-hunter list only when online with the server up and no answer has come
     * yet. The flag is set only by the callback, so a call made while a request is still in flight
     * asks again.
     */
    private void actualizarCacheCompartirCazadores(){
        if(!UPDATE_CACHE_COMPARTIR_CAZADORES){
            if(controlador.isOnlineAndServerUp(EventInProgressService.this)){
                controlador.getListaCompartirCazadores(controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(),
                        EventInProgressService.this, new FirstLoadCompartirCazadoresList());
            }
        }

    }

    /**
     * Only marks the list as loaded; the response itself is not kept here.
     */
    private class FirstLoadCompartirCazadoresList extends CompartirCazadoresListCallback{

        public void getResponse(List<CompartirCazadoresCazadore> response) {
            UPDATE_CACHE_COMPARTIR_CAZADORES = true;
        }
    }

    /**
     * Computes the great-circle distance in metres from the last saved fix to the target point.
     * Within the threshold the alert is posted again and the device vibrates each time; beyond it,
     * or with a threshold of 0, the alert is cancelled. Example with threshold 5: a fix 3.2 m away
     * alerts, and a later fix 7 m away dismisses it.
     */
    public void calculateDistanceToMarkerAndVibrate() {
        if (CALCULATING_DISTANCE) {
            if (latLngMarkerAnimalTirado != null && mLastLocation != null) {
                LatLng latLngLocationTarget = new LatLng(mLastLocation.getLatitude(), mLastLocation.getLongitude());
                double distance = SphericalUtil.computeDistanceBetween(latLngMarkerAnimalTirado, latLngLocationTarget);

                if (DISTANCIA_MAXIMA_VIBRACION_MODO_RASTREO > 0 && distance <= DISTANCIA_MAXIMA_VIBRACION_MODO_RASTREO) {
                    createNotificationDistanceToMarkerAndVibrate(this, distance);
                } else {
                    dismissNotificationDistanceToMarkerAndVibrate(this);
                }
            }
        }
    }

    /**
     * Attaches Firebase listeners for other users' markers and positions on this coto and mancha,
     * filtered by the group id and code read fresh from DataManager. It needs COTO_ID above 0 and
     * a caceria or observacion run, and it runs once until
     * stopFetchingOtherCazadorMarkersAndPositions clears the flag.
     */
    private void startFetchingOtherCazadorMarkersAndPositions(){
        if(!FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS && (COTO_ID  > 0 && (CACERIA_ID != 0L || OBSERVACION_ID != 0L))) {
            CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo = controlador.getDataManager().recuperarCurrentCompartirCazadoresGrupoCodigo(getApplicationContext());
            long grupoId = 0L;
            String codigoShare = null;
            if(compartirCazadoresGrupoCodigo != null){
                grupoId = compartirCazadoresGrupoCodigo.getGrupoId();
                codigoShare = compartirCazadoresGrupoCodigo.getCodigoShare();
            }
            DianaryFirebaseDatabaseUtil.getOtherCazadorMarkers(getApplicationContext(),
                    COTO_ID,
                    MANCHA_ID,
                    dataManager.recuperarPerfilCazador(getApplicationContext()).getCazadorId(),
                    codigoShare,
                    grupoId);
            DianaryFirebaseDatabaseUtil.getPositions(getApplicationContext(),
                    COTO_ID,
                    MANCHA_ID,
                    dataManager.recuperarPerfilCazador(getApplicationContext()).getCazadorId(),
                    codigoShare,
                    grupoId);
            FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS = true;
        }
    }

    /**
     * Builds the PendingIntents behind the notification. Tapping the notification opens the app
     * through the splash intent, and the two buttons send PAUSE_ACTION and PLAY_ACTION back to
     * this service. Pause and play share request code 0 but differ by action, so they stay
     * distinct. From API 31 (S) they are immutable; below that, no flags are passed.
     */
    private void buildIntents() {

        Intent openActivityIntent = GlobalCustomUtil.getIntentToGoToSplashActivity(this, MAIN_ACTION, true, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            this.openActivityIntent = PendingIntent.getActivity(this, INTENT_REQUEST_CODE_THIS_SERVICE, openActivityIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            this.openActivityIntent = PendingIntent.getActivity(this, INTENT_REQUEST_CODE_THIS_SERVICE, openActivityIntent,
                    0);
        }

        Intent pauseOnGoingHuntIntent = new Intent(this, EventInProgressService.class);
        pauseOnGoingHuntIntent.setAction(PAUSE_ACTION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pauseIntent = PendingIntent.getService(this, INTENT_REQUEST_CODE_THIS_SERVICE, pauseOnGoingHuntIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pauseIntent = PendingIntent.getService(this, INTENT_REQUEST_CODE_THIS_SERVICE, pauseOnGoingHuntIntent,
                    0);
        }

        Intent playOnGoingHuntIntent = new Intent(this, EventInProgressService.class);
        playOnGoingHuntIntent.setAction(PLAY_ACTION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            playIntent = PendingIntent.getService(this, INTENT_REQUEST_CODE_THIS_SERVICE, playOnGoingHuntIntent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            playIntent = PendingIntent.getService(this, INTENT_REQUEST_CODE_THIS_SERVICE, playOnGoingHuntIntent,
                    0);
        }
    }

    /**
     * Sets a one-shot exact alarm 60 s ahead that reaches AlarmCheckLocationUpdatesReceiver even
     * in idle mode. It is set when activity recognition gives up, and it is cancelled when
     * recognition is removed.
     */
    private void createAlarmCheckLocationUpdates(){
        if(alarmManager == null){
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }

        if(pendingIntentCheckLocationUpdates == null){
            Intent intent = new Intent(this, AlarmCheckLocationUpdatesReceiver.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntentCheckLocationUpdates = PendingIntent.getBroadcast(this, INTENT_REQUEST_CODE_ALARM_CHECK_LOCATION_UPDATES_RECEIVER,
                        intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntentCheckLocationUpdates = PendingIntent.getBroadcast(this, INTENT_REQUEST_CODE_ALARM_CHECK_LOCATION_UPDATES_RECEIVER,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        // Setting an alarm again with the same PendingIntent replaces the earlier one, so repeated
        // calls move the alarm instead of stacking alarms.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, pendingIntentCheckLocationUpdates);
    }

    private void stopAlarmCheckLocationUpdates(){
        if(pendingIntentCheckLocationUpdates != null){
            if(alarmManager == null){
                alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            }

            alarmManager.cancel(pendingIntentCheckLocationUpdates);
        }
    }

    /**
     * Repeating alarm to AlarmProgressReceiver, first due one hour (3600000 ms) from now and then
     * about hourly. It is inexact, so the system may shift it.
     */
    private void createAlarmProgress(){
        if(alarmManager == null){
            alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        }

        if(pendingIntentAlarmProgress == null){
            Intent intent = new Intent(this, AlarmProgressReceiver.class);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntentAlarmProgress = PendingIntent.getBroadcast(this, INTENT_REQUEST_CODE_ALARM_PROGRESS_RECEIVER,
                        intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pendingIntentAlarmProgress = PendingIntent.getBroadcast(this, INTENT_REQUEST_CODE_ALARM_PROGRESS_RECEIVER,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600000L, 3600000L, pendingIntentAlarmProgress);
    }

    /**
     * Cancels the hourly alarm and also the notification with id 1234574.
     */
    private void stopAlarmProgress(){
        if(pendingIntentAlarmProgress != null){
            if(alarmManager == null){
                alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            }

            alarmManager.cancel(pendingIntentAlarmProgress);
        }

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(1234574);
    }

    /**
     * Dispatches on the intent action and returns START_STICKY. A restart by the system may
     * deliver a null intent, which this method ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(STARTFOREGROUND_ACTION)) {

                // Each start resets every static flag, counter and fix, so nothing carries over
                // from an earlier run in the same process.
                RUNNING = true;
                SAVING = false;
                BLOOD_MODE_ON = false;
                CALCULATING_DISTANCE = false;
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
                DISTANCIA_MAXIMA_VIBRACION_MODO_RASTREO = 0L;

                LOCATION_FUSED_METHOD_ENABLED = false;
                LOCATION_MANAGER_METHOD_ENABLED = false;
                LOCATION_MANAGER_ONLY_GPS = false;
                LOCATION_FUSED_METHOD_LAST_UPDATE = 0L;
                LOCATION_MANAGER_METHOD_LAST_UPDATE = 0L;
                LOCATION_FUSED_METHOD_NUMBER_UPDATES = 0L;
                LOCATION_MANAGER_METHOD_NUMBER_UPDATES = 0L;

                currentBestLocation = null;
                mFirstLocation = null;
                mLastLocation = null;

                // The start intent must carry extras, because getExtras() is dereferenced
                // directly; missing keys read as 0 or null.
                CACERIA_ID = intent.getExtras().getLong("CACERIAID", 0L);
                OBSERVACION_ID = intent.getExtras().getLong("OBSERVACIONID", 0L);
                OTRO_EVENTO_ID = intent.getExtras().getLong("OTROEVENTOID", 0L);

                TIPO_CACERIA_ID = intent.getExtras().getLong("TIPOCACERIAID", 0L);
                TIPO_OBSERVACION_ID = intent.getExtras().getLong("TIPOOBSERVACIONID", 0L);

                COTO_ID = intent.getExtras().getLong(MapsActivity.COTO_ID, 0L);

                MANCHA_ID = intent.getExtras().getLong(MapsActivity.MANCHA_ID, 0L);

                COTO = intent.getExtras().getString("COTO");

                ESTABLECIMIENTO_ID = intent.getExtras().getLong(MapsActivity.ESTABLECIMIENTO_ID, 0L);
                ESTABLECIMIENTO = intent.getExtras().getString("establecimiento");

                // TIPO_EVENTO_ID becomes 1, 4 or 3 according to the first nonzero id. With no id
                // set, both fields keep their earlier values.
                if(CACERIA_ID != 0L){
                    TIPO_EVENTO_ID = 1L;
                    EVENTO_ID = CACERIA_ID;
                }else if(OBSERVACION_ID != 0L){
                    TIPO_EVENTO_ID = 4L;
                    EVENTO_ID = OBSERVACION_ID;
                }else if(OTRO_EVENTO_ID != 0L){
                    TIPO_EVENTO_ID = 3L;
                    EVENTO_ID = OTRO_EVENTO_ID;
                }

                // The standing flag decides which interval set is used. Caceria types 2, 3, 4, 6
                // and 7, observacion type 1 and every otro evento count as standing. A nonzero
                // caceria type is checked before any observacion type.
                TIPO_EVENTO_STANDING = false;
                if (CACERIA_ID != 0L || OBSERVACION_ID != 0L) {
                    if(TIPO_CACERIA_ID != 0L){
                        if(TIPO_CACERIA_ID == 2L || TIPO_CACERIA_ID == 3L
                                || TIPO_CACERIA_ID == 4L || TIPO_CACERIA_ID == 6L
                                || TIPO_CACERIA_ID == 7L){
                            TIPO_EVENTO_STANDING = true;// usuario parado
                        }
                    }else if(TIPO_OBSERVACION_ID != 0L){
                        if(TIPO_OBSERVACION_ID == 1L){
                            TIPO_EVENTO_STANDING = true;// usuario parado
                        }
                    }
                }else if(OTRO_EVENTO_ID != 0L){
                    TIPO_EVENTO_STANDING = true;// usuario parado
                }
                // Foreground starts in the active look, since resumePositionUpdates below sets
                // SAVING.
                pushNotificationAndStartForeground(PLAY_ACTION);

                // Restores the last saved fix for this event from the database, so new fixes are
                // compared against it and listeners receive it at once through NEW_LOCATION.
                if(mFirstLocation == null || currentBestLocation == null || mLastLocation == null){
                    if(this.locationDB == null) {
                        this.locationDB = LocationsDbHelper.getInstance(this);
                    }
                    if(locationDB != null) {
                        com.weldarel.dianary.Managers.DBModels.Location location = locationDB.getLastLocation(this, TIPO_EVENTO_ID, EVENTO_ID);
                        if(location != null){
                            Location androidLocation = LocationUtils.getAndroidLocationFromCustomLocation(location);
                            if(currentBestLocation == null){
                                currentBestLocation = androidLocation;
                            }
                            if(mFirstLocation == null){
                                mFirstLocation = androidLocation;
                            }
                            if(mLastLocation == null){
                                mLastLocation = androidLocation;
                            }
                            if(androidLocation != null) {
                                Intent intent1 = new Intent("com.weldarel.dianary.NEW_LOCATION");
                                intent1.putExtra("location", androidLocation);
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent1);
                            }
                        }
                    }
                }

                // The parameters must be set before setLocationMethods, because the requests are
                // built from them. In power-save mode the power-save values are set again, now
                // that the event type is known.
                setVariablesOnBatteryPerformanceOrPowerSave();

                setLocationMethods();

                resumePositionUpdates();

                actualizarCacheCompartirCazadores();

                startFetchingOtherCazadorMarkersAndPositions();

                // Cancels two push notifications tied to this event, passing per-kind type codes
                // to NotificacionesPushUtil.
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (mNotificationManager != null && dataManager != null) {
                    if(CACERIA_ID != 0L) {
                        NotificacionesPushUtil.cancelPushNotificationDataManager(this, mNotificationManager, dataManager, 71L, CACERIA_ID);
                        NotificacionesPushUtil.cancelPushNotificationDataManager(this, mNotificationManager, dataManager, 75L, CACERIA_ID);
                    }else if (OBSERVACION_ID != 0L) {
                        NotificacionesPushUtil.cancelPushNotificationDataManager(this, mNotificationManager, dataManager, 73L, OBSERVACION_ID);
                        NotificacionesPushUtil.cancelPushNotificationDataManager(this, mNotificationManager, dataManager, 77L, OBSERVACION_ID);
                    }else if (OTRO_EVENTO_ID != 0L) {
                        NotificacionesPushUtil.cancelPushNotificationDataManager(this, mNotificationManager, dataManager, 72L, OTRO_EVENTO_ID);
                        NotificacionesPushUtil.cancelPushNotificationDataManager(this, mNotificationManager, dataManager, 76L, OTRO_EVENTO_ID);
                    }
                }

                // The hourly progress alarm is set for any of the three event kinds.
                if (CACERIA_ID != 0L || OBSERVACION_ID != 0L || OTRO_EVENTO_ID != 0L) {
                    createAlarmProgress();
                }

            } else if (intent.getAction().equals(PAUSE_ACTION)) {
                // Pause removes updates first, then redraws the notification in the paused state.
                pausePositionUpdates();

                pushNotificationAndStartForeground(PAUSE_ACTION);
            } else if (intent.getAction().equals(PLAY_ACTION)) {
                // Play restarts the sources, retries the list load and the Firebase listeners,
                // then redraws the notification as active.
                resumePositionUpdates();

                actualizarCacheCompartirCazadores();

                startFetchingOtherCazadorMarkersAndPositions();

                pushNotificationAndStartForeground(PLAY_ACTION);
            } else if (intent.getAction().equals(START_BLOOD_MODE_ACTION)) {
                // Blood mode starts before the target is set, and the distance is checked at once
                // against the last saved fix. Without both coordinates, no distance tracking
                // starts.
                resumePositionBloodModeUpdates();
                if(intent.hasExtra(ANIMAL_TIRADO_LAT) && intent.hasExtra(ANIMAL_TIRADO_LNG)){
                    CALCULATING_DISTANCE = true;
                    latLngMarkerAnimalTirado = new LatLng(intent.getDoubleExtra(ANIMAL_TIRADO_LAT, 0), intent.getDoubleExtra(ANIMAL_TIRADO_LNG, 0));
                    calculateDistanceToMarkerAndVibrate();
                }
            } else if (intent.getAction().equals(STOP_BLOOD_MODE_ACTION)) {
                // Stopping blood mode also ends distance tracking and removes the alert.
                pausePositionBloodModeUpdates();
                CALCULATING_DISTANCE = false;
                dismissNotificationDistanceToMarkerAndVibrate(this);
            } else if (intent.getAction().equals(RESUME_ACTION)) {
                // Reapplies the current saving state to the sources and the notification; it does
                // nothing unless a run is active.
                if(RUNNING){
                    if(SAVING){
                        resumePositionUpdates();
                        actualizarCacheCompartirCazadores();
                        startFetchingOtherCazadorMarkersAndPositions();
                        pushNotificationAndStartForeground(PLAY_ACTION);
                    }else{
                        pausePositionUpdates();
                        pushNotificationAndStartForeground(PAUSE_ACTION);
                    }
                }
            } else if (intent.getAction().equals(STOPFOREGROUND_ACTION)) {
                // Stop cancels the hourly alarm, removes the notification with
                // stopForeground(true) and stops the service. Setting RUNNING false also ends the
                // watchdog chain after its next pass.
                if(CACERIA_ID != 0L || OBSERVACION_ID != 0L || OTRO_EVENTO_ID != 0L){
                    stopAlarmProgress();
                }
                stopForeground(true);
                stopSelf();
                RUNNING = false;
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        pausePositionUpdates();
        // pausePositionUpdates removes sources only for caceria and observacion runs, so all other
        // runs remove them here.
        if (CACERIA_ID == 0L && OBSERVACION_ID == 0L) {
            if(LOCATION_FUSED_METHOD_ENABLED){
                removeLocationUpdatesFused();
            }
            if(LOCATION_MANAGER_METHOD_ENABLED){
                removeLocationUpdatesManager();
            }
        }

        stopFetchingOtherCazadorMarkersAndPositions();

        if (updateManager != null) {
            updateManager.unregisterReceiver(updateReceiverLocationAndActivityRecognition);
            updateManager.unregisterReceiver(updateReceiverOffline);
            updateManager.unregisterReceiver(updateReceiverBattery);
            updateManager.unregisterReceiver(updateReceiverPreferenciasCompartirCazadores);
        }
        // The battery receiver was also registered on the service context for the system
        // broadcasts.
        unregisterReceiver(updateReceiverBattery);

        if(powerManagerCompat != null){
            powerManagerCompat.unregisterReceiver(getApplicationContext());
        }

        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        if (locationHandlerThread != null) {
            locationHandlerThread.quitSafely();
        }
        if (checkLocationHandlerThread != null) {
            checkLocationHandlerThread.quitSafely();
        }
        if (firstLocationHandlerThread != null) {
            firstLocationHandlerThread.quitSafely();
        }

        RUNNING = false;
        SAVING = false;
        UPDATE_CACHE_COMPARTIR_CAZADORES = false;
    }

    /**
     * Switches to the power-save intervals unless blood mode is on, then rebuilds existing
     * requests and re-decides the sources.
     */
    private void setModoPowerSaveOn(){
        controlador.setModoPowerSave(true);
        VIBRATED_ON_POWER_SAVEMODE = true;
        setVariablesOnPowerSave();

        setVariablesToLocationRequestFusedAndManager();
        setLocationMethods();
    }

    /**
     * Power-save values: a standing event gets a 4000 ms minimum, a 2500 * 4 = 10000 ms interval
     * and 15 m; a moving event gets 2000 ms, 5000 ms and 5 m. In blood mode the zero values are
     * left unchanged.
     */
    private void setVariablesOnPowerSave(){
        if (!BLOOD_MODE_ON) {
            if (TIPO_EVENTO_STANDING) {
                MIN_TIEMPO_ENTRE_UPDATES = 4000L;
                TIEMPO_ENTRE_UPDATES = TIEMPO_ENTRE_UPDATES_MODO_NORMAL * 4;
                CAMBIO_DISTANCIA_PARA_UPDATES = 15L;
            } else {
                MIN_TIEMPO_ENTRE_UPDATES = MIN_TIEMPO_ENTRE_UPDATES_MODO_NORMAL * 2;
                TIEMPO_ENTRE_UPDATES = TIEMPO_ENTRE_UPDATES_MODO_NORMAL * 2;
                CAMBIO_DISTANCIA_PARA_UPDATES = 5L;
            }
        }
    }

    /**
     * Preference values; while the device is in power-save mode the power-save intervals then
     * replace the preference ones.
     */
    private void setVariablesOnBatteryPerformanceOrPowerSave(){
        setVariablesOnBatteryPerformance(dataManager);
        if (powerManagerCompat != null && powerManagerCompat.isPowerSaveMode(getApplicationContext())) {
            setVariablesOnPowerSave();
        }
    }

    /**
     * Back from power save: preference values first, then the blood-mode zeros on top if blood
     * mode is on, then rebuild and restart.
     */
    private void setModoPowerSaveOff(){
        controlador.setModoPowerSave(false);
        VIBRATED_ON_POWER_SAVEMODE = false;
        setVariablesOnBatteryPerformance(dataManager);
        if (BLOOD_MODE_ON){
            MIN_TIEMPO_ENTRE_UPDATES = MIN_TIEMPO_ENTRE_UPDATES_MODO_RASTRO;
            TIEMPO_ENTRE_UPDATES = TIEMPO_ENTRE_UPDATES_MODO_RASTRO;
            CAMBIO_DISTANCIA_PARA_UPDATES = CAMBIO_DISTANCIA_PARA_UPDATES_MODO_RASTRO;
        }

        setVariablesToLocationRequestFusedAndManager();
        setLocationMethods();
    }

    /**
     * Sets the three parameters from the battery-saver preference and the standing flag, plus the
     * vibration distance. Case 0 matches power save. Case 2 is the fastest; for example, a moving
     * event gets 500 ms, 1000 ms and 2 / 2 = 1 m. Any other value, or no preferences, gives
     * standing 2000 ms, 5000 ms, 10 m and moving 1000 ms, 2500 ms, 2 m.
     */
    private void setVariablesOnBatteryPerformance(DataManager dataManager){
        if(dataManager == null){
            dataManager = Controlador.getInstance().getDataManager();
        }
        if(dataManager != null){
            PreferenciasSettings preferenciasSettings = dataManager.getPreferenciasSettings(this);
            if(preferenciasSettings != null){
                switch (preferenciasSettings.getBatterySaverAccuracy()){
                    case 0 :
                        if (TIPO_EVENTO_STANDING) {
                            MIN_TIEMPO_ENTRE_UPDATES = 4000L;
                            TIEMPO_ENTRE_UPDATES = TIEMPO_ENTRE_UPDATES_MODO_NORMAL * 4;
                            CAMBIO_DISTANCIA_PARA_UPDATES = 15L;
                        } else {
                            MIN_TIEMPO_ENTRE_UPDATES = MIN_TIEMPO_ENTRE_UPDATES_MODO_NORMAL * 2;
                            TIEMPO_ENTRE_UPDATES = TIEMPO_ENTRE_UPDATES_MODO_NORMAL * 2;
                            CAMBIO_DISTANCIA_PARA_UPDATES = 5L;
                        }
                        break;
                    case 2 :
                        if (TIPO_EVENTO_STANDING) {
                            MIN_TIEMPO_ENTRE_UPDATES = MIN_TIEMPO_ENTRE_UPDATES_MODO_NORMAL;
                            TIEMPO_ENTRE_UPDATES = TIEMPO_ENTRE_UPDATES_MODO_NORMAL;
                            CAMBIO_DISTANCIA_PARA_UPDATES = 5L;
                        } else {
                            MIN_TIEMPO_ENTRE_UPDATES = MIN_TIEMPO_ENTRE_UPDATES_MODO_NORMAL / 2;
                            TIEMPO_ENTRE_UPDATES = 1000L;
                            CAMBIO_DISTANCIA_PARA_UPDATES = CAMBIO_DISTANCIA_PARA_UPDATES_MODO_NORMAL / 2;
                        }
                        break;
                    default:
                        if (TIPO_EVENTO_STANDING) {
                            MIN_TIEMPO_ENTRE_UPDATES = MIN_TIEMPO_ENTRE_UPDATES_MODO_NORMAL * 2;
                            TIEMPO_ENTRE_UPDATES = TIEMPO_ENTRE_UPDATES_MODO_NORMAL * 2;
                            CAMBIO_DISTANCIA_PARA_UPDATES = CAMBIO_DISTANCIA_PARA_UPDATES_MODO_NORMAL * 5;
                        } else {
                            MIN_TIEMPO_ENTRE_UPDATES = MIN_TIEMPO_ENTRE_UPDATES_MODO_NORMAL;
                            TIEMPO_ENTRE_UPDATES = TIEMPO_ENTRE_UPDATES_MODO_NORMAL;
                            CAMBIO_DISTANCIA_PARA_UPDATES = CAMBIO_DISTANCIA_PARA_UPDATES_MODO_NORMAL;
                        }
                        break;
                }
                // The vibration distance comes from preferences here; the two fallbacks below use
                // 5.
                DISTANCIA_MAXIMA_VIBRACION_MODO_RASTREO = preferenciasSettings.getVibracionDistanciaModoRastreo();
            }else{
                if (TIPO_EVENTO_STANDING) {
                    MIN_TIEMPO_ENTRE_UPDATES = MIN_TIEMPO_ENTRE_UPDATES_MODO_NORMAL * 2;
                    TIEMPO_ENTRE_UPDATES = TIEMPO_ENTRE_UPDATES_MODO_NORMAL * 2;
                    CAMBIO_DISTANCIA_PARA_UPDATES = CAMBIO_DISTANCIA_PARA_UPDATES_MODO_NORMAL * 5;
                } else {
                    MIN_TIEMPO_ENTRE_UPDATES = MIN_TIEMPO_ENTRE_UPDATES_MODO_NORMAL;
                    TIEMPO_ENTRE_UPDATES = TIEMPO_ENTRE_UPDATES_MODO_NORMAL;
                    CAMBIO_DISTANCIA_PARA_UPDATES = CAMBIO_DISTANCIA_PARA_UPDATES_MODO_NORMAL;
                }
                DISTANCIA_MAXIMA_VIBRACION_MODO_RASTREO = 5L;
            }
        }else {
            if (TIPO_EVENTO_STANDING) {
                MIN_TIEMPO_ENTRE_UPDATES = MIN_TIEMPO_ENTRE_UPDATES_MODO_NORMAL * 2;
                TIEMPO_ENTRE_UPDATES = TIEMPO_ENTRE_UPDATES_MODO_NORMAL * 2;
                CAMBIO_DISTANCIA_PARA_UPDATES = CAMBIO_DISTANCIA_PARA_UPDATES_MODO_NORMAL * 5;
            } else {
                MIN_TIEMPO_ENTRE_UPDATES = MIN_TIEMPO_ENTRE_UPDATES_MODO_NORMAL;
                TIEMPO_ENTRE_UPDATES = TIEMPO_ENTRE_UPDATES_MODO_NORMAL;
                CAMBIO_DISTANCIA_PARA_UPDATES = CAMBIO_DISTANCIA_PARA_UPDATES_MODO_NORMAL;
            }
            DISTANCIA_MAXIMA_VIBRACION_MODO_RASTREO = 5L;
        }
    }

    /**
     * Rebuilds only requests that already exist, so new values take effect at their next
     * registration. A missing request is built later from the same fields.
     */
    private void setVariablesToLocationRequestFusedAndManager(){
        if(mLocationRequestFused != null){
            createLocationRequestFused();
        }
        if(mLocationRequestManager != null){
            createLocationRequestManager();
        }
    }

    public static boolean isTipoEventoStanding() {
        return TIPO_EVENTO_STANDING;
    }

    public static boolean isBloodModeOn() {
        return BLOOD_MODE_ON;
    }

    public static boolean isVibratedOnPowerSavemode() {
        return VIBRATED_ON_POWER_SAVEMODE;
    }

    public static void setVibratedOnPowerSavemode(boolean vibratedOnPowerSavemode) {
        VIBRATED_ON_POWER_SAVEMODE = vibratedOnPowerSavemode;
    }

    /**
     * These setters change only the fields. A request picks up the new values when it is rebuilt.
     */
    public static void setMinTiempoEntreUpdates(long minTiempoEntreUpdates) {
        MIN_TIEMPO_ENTRE_UPDATES = minTiempoEntreUpdates;
    }

    public static void setTiempoEntreUpdates(long tiempoEntreUpdates) {
        TIEMPO_ENTRE_UPDATES = tiempoEntreUpdates;
    }

    public static void setCambioDistanciaParaUpdates(long cambioDistanciaParaUpdates) {
        CAMBIO_DISTANCIA_PARA_UPDATES = cambioDistanciaParaUpdates;
    }

    public static long getCaceriaId() {
        return CACERIA_ID;
    }

    public static long getObservacionId() {
        return OBSERVACION_ID;
    }

    public static long getOtroEventoId() {
        return OTRO_EVENTO_ID;
    }

    public static long getCotoId() {
        return COTO_ID;
    }

    public static String getCoto() {
        return COTO;
    }

    /**
     * Package-level hooks that change the recognition and fused-request flags, or call the enable
     * and disable paths, from outside the class.
     */
    static void setActivityRecognitionEnabled(boolean enabled) {
        ACTIVITY_RECOGNITION_ENABLED = enabled;
    }

    static void clearActivityRecognitionWaitingRequest() {
        ACTIVITY_RECOGNITION_WAITING_REQUEST = false;
    }

    static void setLocationUpdateEnabled(boolean enabled) {
        LOCATION_UPDATE_ENABLED = enabled;
    }

    static void clearLocationUpdateWaitingRequest() {
        LOCATION_UPDATE_WAITING_REQUEST = false;
    }

    static void enableActivityRecognition(EventInProgressService service, int attempt) {
        service.enableActivityRecognitionClient(attempt);
    }

    static void disableActivityRecognition(EventInProgressService service, int attempt) {
        service.disableActivityRecognitionClient(attempt);
    }
}
