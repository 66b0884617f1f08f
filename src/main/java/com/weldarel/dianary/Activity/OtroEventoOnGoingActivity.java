/*
 * Keeps a recording of an event under event type id 3 going: it drives EventInProgressService
 * through play, pause, resume and stop, shows start time, elapsed time and the last location fix,
 * and finally hands the event to a results screen. onCreate reads the caller's extras, builds the
 * pause dialog and action menu and registers two local receivers. onResume loads or creates the
 * CurrentEvent row, starts or resumes the service, wires the dialog buttons and starts a Handler
 * loop that refreshes the location on a period taken from the battery preference. Each accepted
 * fix is stored in lastKnownLocation, which the SOS, weather and finish paths read.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.DocumentPickHelper;
import com.weldarel.dianary.Activity.Utils.DocumentResults;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.MensajesCallback;
import com.weldarel.dianary.Managers.Callbacks.WeatherSolunarCallback;
import com.weldarel.dianary.Managers.DBHelpers.CurrentEventDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.FileMobileTempDbHelper;
import com.weldarel.dianary.Managers.DBModels.FileMobileTemp;
import com.weldarel.dianary.Managers.DBModels.PreferenciasSettings;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.EventoEnCursoJSON;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.Modelo.DatosPerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Documentacion;
import com.weldarel.dianary.Managers.Modelo.EventoFuturo;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.WeatherSolunar;
import com.weldarel.dianary.Managers.receivers.PowerManagerCompat;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.Managers.services.ServiceUtil;
import com.weldarel.dianary.Managers.services.WaitingHuntResultsService;
import com.weldarel.dianary.Managers.services.WaitingOtherEventResultsService;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.SuscripcionMobileCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.Managers.workers.SyncOngoingEventOnServerWorker;
import com.weldarel.dianary.R;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OtroEventoOnGoingActivity extends BaseActivity implements DocumentResults {
    private final String TAG = OtroEventoOnGoingActivity.class.getSimpleName();

    /**
     * Local broadcast actions handled by updateReceiverRunning: SET_RUNNING_PAUSED shows
     * pauseDialog and SET_RUNNING_NOT_PAUSED dismisses it, and both are ignored while the activity
     * is finishing.
     */
    public static final String SET_RUNNING_PAUSED = "com.weldarel.dianary.SET_RUNNING_PAUSED";
    public static final String SET_RUNNING_NOT_PAUSED = "com.weldarel.dianary.SET_RUNNING_NOT_PAUSED";

    /**
     * Highest try number for one location fetch. Tries are numbered from 0, so up to four
     * getLastLocation reads happen, and at try 3 any non-null fix is accepted whatever its
     * accuracy.
     */
    private static final int NUMERO_INTENTOS_GET_LAST_KNOW_LOCATION = 3;

    private PowerManagerCompat powerManagerCompat;
    private FileMobileTempDbHelper fileMobileTempDB;
    private CurrentEventDbHelper currentEventDB;
    private CurrentEvent currentEvent;
    private EventoFuturo eventoFuturo;

    private TextView txtPowerSaver;

    /**
     * Start of the recording, set in onResume from CurrentEvent.getStartTime. fechaHasta is set to
     * now on each location refresh, so the duration label shows the time elapsed up to that
     * refresh.
     */
    private Date fechaDesde = null;
    private Date fechaHasta = null;

    private TextView txtLatitud;
    private TextView txtLongitud;
    private TextView txtPrecision;
    private TextView txtAltura;
    private TextView txtInicio;
    private TextView txtDuracion;

    private Button backButton;
    private FloatingActionMenu actionMenu;
    private FloatingActionButton actionButton;
    private ProgressDialog loadingLocationDialog;
    private Button pauseFinishButton;
    /**
     * Place name taken from the matching EventoFuturo in onCreate. It stays null when none is
     * found and is sent to the service as the "establecimiento" extra.
     */
    private String establecimiento;

    /**
     * Pause dialog built in onCreate. Its button listeners are attached in onResume, and it is
     * shown or dismissed by the running-state receiver, by onResume and by onPause.
     */
    private CustomAlertDialog pauseDialog;

    private FusedLocationProviderClient mFusedLocationClient;
    public LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver updateReceiverRunning;
    private BroadcastReceiver updateReceiverPreferencias;

    private ProgressDialog loadingDialog;

    /**
     * Most recent accepted fix, null until the first one is accepted. The location loop, the SOS
     * button, the weather button and the finish path all read it.
     */
    private Location lastKnownLocation;

    /**
     * Period in ms between runs of the location loop, 3,600,000 by default. It is static, so a
     * value set by setVariablesOnBatteryPerformance is shared by every instance of this activity.
     */
    private static long SPAN_GET_CURRENT_POSITION_OTHER_EVENT = 1000L * 60 * 60; //1 hora

    /**
     * Runs the location loop on the thread that created the activity. onPause removes all its
     * callbacks and messages.
     */
    private final Handler loopHandler = new Handler();

    /**
     * Request codes told apart in onRequestPermissionsResult: 111 for the location request and 333
     * for the media and camera request.
     */
    private final int CODIGO_FOREGROUND_LOCATION = 111;
    private final int CODIGO_PERMISOS = 333;
    /**
     * Position values shown in the labels. onCreate seeds them from the caller's extras under the
     * key constants below, and updateDurationLocationData overwrites them from each accepted fix.
     */
    private double latitud;
    private double longitud;
    private boolean hasPrecision;
    private float precision;
    private boolean hasAltura;
    private double altura;

    /**
     * True when the caller asked to start the event through the STARTEVENT extra. It makes
     * startServicePlayOrResume send play rather than resume and keeps the pause dialog hidden on
     * the first onResume, which then resets it to false.
     */
    private boolean startEvent;
    /**
     * Extra keys shared with the callers of this screen and with SOSActivity, which gets the same
     * keys from the SOS button.
     */
    public static final String HAS_ALTURA = "hasAltura";
    public static final String ALTURA = "altura";
    public static final String PRECISION = "precision";
    public static final String HAS_PRECISION = "hasPrecision";
    public static final String LONGITUD = "longitud";
    public static final String LATITUD = "latitud";

    /**
     * Identifiers read from the launching intent, each 0 when the extra is absent. They are
     * forwarded to the service, the sync worker, the results screen and each saved photo.
     */
    private long tipoEventoId;
    private long subtipoEventoId;
    private long otroEventoId;
    private long establecimientoId;
    private long paisId;

    /**
     * Both receivers are created once per instance so the same objects can be registered in
     * onCreate and unregistered in onDestroy.
     */
    public OtroEventoOnGoingActivity(){
        updateReceiverRunning = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(SET_RUNNING_NOT_PAUSED)) {
                    // The isFinishing check keeps the dialog from being shown or dismissed on a
                    // window that is closing.
                    if( pauseDialog != null && !isFinishing() ) pauseDialog.dismiss();
                }
                else if(intent.getAction().equals(SET_RUNNING_PAUSED)) {
                    if( pauseDialog != null && !isFinishing() ) pauseDialog.show();
                }
            }
        };

        updateReceiverPreferencias = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A preferences update recomputes the loop period. The new period takes effect
                // from the loop's next repost, because postDelayed reads the value when the run is
                // scheduled.
                if(intent.getAction().equals("com.weldarel.dianary.PREFERENCIAS_UPDATE")){
                    setVariablesOnBatteryPerformance(dataManager);
                }
            }
        };
    }

    /**
     * Reads the launch extras, looks up the planned event, builds the pause dialog and the menu,
     * and registers both receivers. The service, the CurrentEvent row and the location loop are
     * left to onResume, and the location spinner is shown last.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otro_evento_on_going);

        // The controller singleton supplies the DataManager, which gives the hunter profile read
        // by the menu handlers.
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        activity = this;
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        setActionBarTitle(getString(R.string.otro_evento_on_going_titulo_pantalla));

        txtPowerSaver = findViewById(R.id.txt_powersaver_map);

        if(actionBar != null) actionBar.setDisplayHomeAsUpEnabled(false); //Le quitamos la flecha de retroceso

        txtLatitud = findViewById(R.id.txt_otro_evento_on_going_latitud);
        txtLongitud = findViewById(R.id.txt_otro_evento_on_going_longitud);
        txtPrecision = findViewById(R.id.txt_otro_evento_on_going_precision);
        txtAltura = findViewById(R.id.txt_otro_evento_on_going_altura);
        txtInicio = findViewById(R.id.txt_otro_evento_on_going_inicio);
        txtDuracion = findViewById(R.id.txt_otro_evento_on_going_duracion);

        // A missing numeric extra reads as 0 and a missing boolean as false, so a bare intent
        // starts with zeroed ids and no position.
        startEvent = getIntent().getBooleanExtra("STARTEVENT", false);
        tipoEventoId = getIntent().getLongExtra("TIPOEVENTOID", 0);
        subtipoEventoId = getIntent().getLongExtra("TIPOOTROEVENTOID", 0);
        otroEventoId = getIntent().getLongExtra("OTROEVENTOID", 0);
        establecimientoId = getIntent().getLongExtra(MapsActivity.ESTABLECIMIENTO_ID, 0);
        paisId = getIntent().getLongExtra("PAISID", 0);

        // The coordinates passed by the caller stay on screen until the first accepted fix
        // replaces them.
        latitud = getIntent().getDoubleExtra(LATITUD, 0);
        longitud = getIntent().getDoubleExtra(LONGITUD, 0);
        hasPrecision = getIntent().getBooleanExtra(HAS_PRECISION, false);
        precision = getIntent().getFloatExtra(PRECISION, 0);
        hasAltura = getIntent().getBooleanExtra(HAS_ALTURA, false);
        altura = getIntent().getDoubleExtra(ALTURA, 0);

        DataManager dataManager = Controlador.getInstance().getDataManager();
        currentEventDB = CurrentEventDbHelper.getInstance(this);
        fileMobileTempDB = FileMobileTempDbHelper.getInstance(this);

        // Sets the loop period from the stored battery preference before onResume starts the loop.
        setVariablesOnBatteryPerformance(dataManager);

        if(eventoFuturo == null) {
            // Looks up the planned event for type id 3 with the subtype and event ids. Its place
            // name becomes establecimiento, which every service intent carries.
            eventoFuturo = dataManager.recuperarEventoFuturoMobile(this, 3L, subtipoEventoId, otroEventoId);
            if (eventoFuturo != null) {
                establecimiento = eventoFuturo.getLugar();
            }
        }

        if(fechaDesde != null) {
            txtInicio.setText(GlobalCustomUtil.getTimeFormat(fechaDesde));
        }

        backButton = findViewById(R.id.back_event_btn);

        // The on-screen back button takes the same path as system back, through onBackPressed
        // below.
        backButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                onBackPressed();
            }
        });

        pauseFinishButton = findViewById(R.id.finish_event_btn);

        // The accept button of this dialog resumes play and its cancel button leads to the stop
        // confirmation. Both are wired in onResume.
        pauseDialog = new CustomAlertDialog(this,
                getString(R.string.dialog_pause_other_event_text),
                R.drawable.pause_play_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, true, false,
                getString(R.string.dialog_pause_btn1_txt),
                getString(R.string.dialog_pause_btn2_txt));

        // Location client used by getLastKnownLocationBasedOnCurrentLocation. Only the provider's
        // cached last location is read, and no location updates are requested.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Both receivers are registered on the app-local LocalBroadcastManager, so only broadcasts
        // sent through it inside this app reach them. They are unregistered in onDestroy.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SET_RUNNING_NOT_PAUSED);
        intentFilter.addAction(SET_RUNNING_PAUSED);
        localBroadcastManager.registerReceiver(updateReceiverRunning, intentFilter);

        IntentFilter intentFilterPreferencias = new IntentFilter();
        intentFilterPreferencias.addAction("com.weldarel.dianary.PREFERENCIAS_UPDATE");
        localBroadcastManager.registerReceiver(updateReceiverPreferencias, intentFilterPreferencias);

        // Builds the floating menu. This must run after controlador and perfilCazador are set,
        // because the click handlers read them.
        setUI();

        // The spinner stays up until a fix is accepted in
        // getLastKnownLocationBasedOnCurrentLocation, until that method finds location
        // permission missing, or until no location is returned by the last try.
        if(!isFinishing()) loadingLocationDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_cargando_localizacion), true);
    }

    /**
     * Asks for fine and coarse location together when either one is missing, and the answer
     * returns to onRequestPermissionsResult under CODIGO_FOREGROUND_LOCATION. When both are
     * granted it starts a fresh fetch at try 0.
     */
    private void checkAndRequestLocationPermissions(Activity activity, Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[] {
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    CODIGO_FOREGROUND_LOCATION);
        }
        else{
                //Permisos ya concedidos
                getLastKnownLocationBasedOnCurrentLocation( 0);
            }
    }

    /**
     * Copies the system power-save state into the controller flag and the banner: the banner is
     * visible while power save is on and gone while it is off. Nothing happens when onStart
     * obtained no PowerManagerCompat.
     */
    private void checkPowerSaverMode(boolean powerSaveMode) {

        if(powerManagerCompat != null){
            if(powerManagerCompat.isPowerSaveMode(this)){
                controlador.setModoPowerSave(true);
                if(txtPowerSaver != null) txtPowerSaver.setVisibility(View.VISIBLE);
            }
            else{
                controlador.setModoPowerSave(false);
                if(txtPowerSaver != null) txtPowerSaver.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ends the recording. It tells the service to leave its foreground state, queues a sync of the
     * last position, opens the results screen and closes this one. The dialog that triggered the
     * call is dismissed first.
     */
    private void finishOnGoingOtherEventActivity(CustomAlertDialog alertDialog){
        Intent newIntent = new Intent(this, EventInProgressService.class);
        newIntent.setAction("com.weldarel.dianary.Managers.Services.EventInProgressService.action.stopForeground");
        ServiceUtil.startService(this, newIntent, true);

        if(alertDialog != null && alertDialog.isShowing() && !isFinishing()) alertDialog.dismiss();
        if(!isFinishing()) loadingDialog = CustomProgressDialog.show(this, "", getResources().getString(R.string.dialog_cargando_general), true);

        // With no fix, latitude and longitude stay null and the time stays 0, so the payload
        // carries new Date(0), the epoch.
        String latitud_get_location = null;
        String longitud_get_location = null;
        long inicio = 0;
        if(lastKnownLocation != null){
            latitud_get_location = String.valueOf(lastKnownLocation.getLatitude());
            longitud_get_location = String.valueOf(lastKnownLocation.getLongitude());
            inicio = lastKnownLocation.getTime();
        }

        EventoEnCursoJSON eventoEnCursoJSON = new EventoEnCursoJSON();
        // This payload carries the type, event and establishment ids with the last coordinates and
        // their time. Unlike the start payload built in onResume, it sets no subtype and no start
        // date.
        eventoEnCursoJSON.setTipoEventoId(tipoEventoId);
        eventoEnCursoJSON.setEventoId(otroEventoId);
        eventoEnCursoJSON.setEstablecimientoId(establecimientoId);
        eventoEnCursoJSON.setCoordenadasLatitud(latitud_get_location);
        eventoEnCursoJSON.setCoordenadasLongitud(longitud_get_location);
        eventoEnCursoJSON.setUltimaPosicionTime(new Date(inicio));

        // Unique work named SYNC_ONGOING_EVENT_ON_SERVER_WORKER with APPEND places this request
        // after any unfinished one of the same name, so a start sync still pending from onResume
        // runs first. Under WorkManager's APPEND rule, work appended after a failed request fails
        // as well.
        WorkManager workManager = WorkManager.getInstance(activity);
        if(workManager != null){
            // The two booleans passed here are false, true, while the start sync in onResume
            // passes true, false.
            OneTimeWorkRequest uploadWorkRequest = SyncOngoingEventOnServerWorker.getOneTimeWorkRequest(this, eventoEnCursoJSON, false, true);
            if (uploadWorkRequest != null ){
                workManager
                        .beginUniqueWork("SYNC_ONGOING_EVENT_ON_SERVER_WORKER", ExistingWorkPolicy.APPEND, uploadWorkRequest)
                        .enqueue();
            }
        }

        if(loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) loadingDialog.dismiss();

        // The results screen gets the event id, the subtype id and the country id, and finish()
        // then removes this screen from the stack.
        Intent mainIntent = new Intent(this, OtroEventoResultsPreActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.putExtra("OTROEVENTOID", otroEventoId);
        mainIntent.putExtra("TIPOOTROEVENTOID", subtipoEventoId);
        mainIntent.putExtra("PAISID", paisId);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(mainIntent);
        finish();
    }

    /**
     * Reads the fused provider's cached last location and accepts it only when its reported
     * accuracy is 5 m or less, or at the last try. A rejected fix calls this method again with the
     * try number plus one, so tries 0 to 3 give at most four reads. Example: accuracies of 12, 9,
     * 7 and 20 m at tries 0 to 3 are rejected three times, and the 20 m fix is then accepted
     * because try 3 is the last. Permission is checked again on every try.
     */
    @SuppressLint("MissingPermission")
    private void getLastKnownLocationBasedOnCurrentLocation(int intento){
        // The fetch goes ahead when at least one of fine or coarse location is granted. Only when
        // both are missing does it ask for them and drop the spinner, since the answer comes back
        // later through onRequestPermissionsResult.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                checkAndRequestLocationPermissions(this, this);
                if(loadingLocationDialog != null && loadingLocationDialog.isShowing() && !isFinishing()) loadingLocationDialog.dismiss();
                return;
            }
        }
        else{
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                checkAndRequestLocationPermissions(this, this);
                if(loadingLocationDialog != null && loadingLocationDialog.isShowing() && !isFinishing()) loadingLocationDialog.dismiss();
                return;
            }
        }

        // The success listener is bound to this activity, so the Tasks API removes it when the
        // activity stops and a later result is not delivered.
        if( mFusedLocationClient != null ) {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                // A location without accuracy never passes the 5 m test, so it is
                                // taken only at try 3.
                                if((location.hasAccuracy() && location.getAccuracy() <= 5) || intento == NUMERO_INTENTOS_GET_LAST_KNOW_LOCATION){
                                    lastKnownLocation = location;
                                    // Refreshes every label from the new fix and from the recorded
                                    // start time.
                                    updateDurationLocationData();
                                    if(loadingLocationDialog != null && loadingLocationDialog.isShowing() && !isFinishing()) loadingLocationDialog.dismiss();
                                }
                                else{
                                    int newIntento = intento;
                                    newIntento++;
                                    getLastKnownLocationBasedOnCurrentLocation(newIntento);
                                }
                            } else {
                                // A null location retries with the next try number; after the
                                // last try the spinner is dismissed.
                                if(intento < NUMERO_INTENTOS_GET_LAST_KNOW_LOCATION){
                                    getLastKnownLocationBasedOnCurrentLocation(intento + 1);
                                }
                                else if(loadingLocationDialog != null && loadingLocationDialog.isShowing() && !isFinishing()) loadingLocationDialog.dismiss();
                            }
                        }
                    });
        }
    }

    /**
     * Opens the camera to add a photo unless DataManager reports that the media limit is reached.
     * When media or camera permission is missing it asks for it first, and the answer continues in
     * onRequestPermissionsResult. The menu is closed on every path.
     */
    private void openAddPhoto() {
        if(!dataManager.getMultimediaLimitReached(this)){
            if(GlobalCustomUtil.hasNotMediaOrCameraPermissions(this)) {
                requestPermissionsAndShowDialog();
            }
            else {
                DocumentPickHelper.takePhoto(this);

            }
        }
        else{

            Toasty.error(this, R.string.toast_error_uploading_multimedia_ko, Toast.LENGTH_SHORT).show();
        }

        if(actionMenu != null && actionMenu.isOpen()) actionMenu.close(true);
    }
    private void requestPermissionsAndShowDialog() {
        // The set of permissions asked for depends on the API level. API 34 and up asks for the
        // user-selected visual media permission plus images and camera. API 33
        // asks for images plus camera. Older versions ask for external storage read plus camera.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            ActivityCompat.requestPermissions(this,
                    new String[]{ android.Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED,
                            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA },
                    CODIGO_PERMISOS);
        }
        else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            ActivityCompat.requestPermissions(this,
                    new String[]{ Manifest.permission.READ_MEDIA_IMAGES,
                            Manifest.permission.CAMERA },
                    CODIGO_PERMISOS);
        }
        else {
            ActivityCompat.requestPermissions(this,
                    new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA },
                    CODIGO_PERMISOS);
        }
    }

    /**
     * Builds the floating button and its four sub-buttons. One SubActionButton.Builder is reused,
     * with a new content view for each sub-button, and the shared itemParams size every one of
     * them.
     */
    private void setUI() {
        ImageView icon = new ImageView(this); // Create an icon
        icon.setImageDrawable(getResources().getDrawable(R.drawable.dots));

        // Sizes and margins come from dimension resources in pixels. The bottom margin uses the
        // larger of the two margins.
        int fab_button_size = getResources().getDimensionPixelSize(R.dimen.fab_button_size);
        int fab_small_margin = getResources().getDimensionPixelSize(R.dimen.fab_small_margin);
        int fab_great_margin = getResources().getDimensionPixelSize(R.dimen.fab_great_margin);
        FloatingActionButton.LayoutParams starParams = new FloatingActionButton.LayoutParams(fab_button_size, fab_button_size);
        starParams.setMargins(fab_small_margin,fab_small_margin,fab_small_margin,fab_great_margin);

        actionButton =  new FloatingActionButton.Builder(this)
                .setContentView(icon)
                .setLayoutParams(starParams)
                .setPosition(4)
                .build();

        SubActionButton.Builder subActionButtonBuilder = new SubActionButton.Builder(this);

        int item_size = getResources().getDimensionPixelSize(R.dimen.item_size);
        FrameLayout.LayoutParams itemParams = new FrameLayout.LayoutParams(item_size, item_size);
        int item_padding = getResources().getDimensionPixelSize(R.dimen.item_padding);

        ImageView itemIcon2 = new ImageView(this);
        itemIcon2.setPadding(item_padding, item_padding, item_padding, item_padding);
        itemIcon2.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_social_existent_n));
        View subActionButton2 = subActionButtonBuilder.setContentView(itemIcon2).build();
        subActionButton2.setLayoutParams(itemParams);

        subActionButton2.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The messages button fails fast with a toast when the app is offline or the
                // server is down. It refuses with another toast when the hunter profile is not
                // shared.
                if (!controlador.isOnlineAndServerUp(OtroEventoOnGoingActivity.this)) {
                    Toasty.noInternetConnection(OtroEventoOnGoingActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    if(actionMenu != null && actionMenu.isOpen()) actionMenu.close(true);
                    return;
                }
                if (!perfilCazador.isUserShare()) {
                    Toasty.noPublicProfile(OtroEventoOnGoingActivity.this, R.string.toast_public_profile_disabled, Toast.LENGTH_SHORT).show();
                    return;
                }

                final ProgressDialog mensajesDialog = CustomProgressDialog.show(OtroEventoOnGoingActivity.this, "", getString(R.string.dialog_cargando_general), true);
                if(!isFinishing()) mensajesDialog.show();

                // Fetches the hunter's message list and counts received unread messages, those
                // neither sent by the hunter nor read. Example: one sent message, one received
                // read message and one received unread message give a count of 1. The count is
                // stored on the profile and persisted before the conversations screen opens.
                controlador.getListaMensajes(perfilCazador.getCazadorId(), OtroEventoOnGoingActivity.this, new MensajesCallback() {
                    @Override
                    public void onMensajesRecibidos(List<Mensaje> listaMensajes) {
                        int numMensajesNoLeidosRecibidos = 0;
                        for(Mensaje m : listaMensajes){
                            if(!m.isCazadorEmisor() && !m.isLeido()){
                                numMensajesNoLeidosRecibidos++;
                            }
                        }
                        perfilCazador.setNumMensajes(numMensajesNoLeidosRecibidos);
                        controlador.persistirPerfilCazador(OtroEventoOnGoingActivity.this, perfilCazador);

                        //Abrimos el activity
                        Intent mensajesActivityIntent = new Intent(OtroEventoOnGoingActivity.this, ConversacionesActivity.class);
                        mensajesActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(mensajesActivityIntent);
                        if( mensajesDialog != null && mensajesDialog.isShowing() && !isFinishing()) mensajesDialog.dismiss();
                        if(actionMenu != null && actionMenu.isOpen()) actionMenu.close(true);
                    }

                    // On failure the spinner is closed and the exception is reported to
                    // Crashlytics. No toast is shown.
                    @Override
                    public void onError(Exception e) {
                        if( mensajesDialog != null && mensajesDialog.isShowing() && !isFinishing()) mensajesDialog.dismiss();
                        FirebaseCrashlytics.getInstance().recordException(e);
                        if(actionMenu != null && actionMenu.isOpen()) actionMenu.close(true);
                    }
                });
            }
        });

        ImageView itemIcon5 = new ImageView(this);
        itemIcon5.setPadding(item_padding, item_padding, item_padding, item_padding);
        itemIcon5.setImageDrawable(getResources().getDrawable(R.drawable.ic_photo));
        View subActionButton5 = subActionButtonBuilder.setContentView(itemIcon5).build();
        subActionButton5.setLayoutParams(itemParams);

        subActionButton5.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                openAddPhoto();
                if(actionMenu != null && actionMenu.isOpen()) actionMenu.close(true);
            }
        });


        ImageView itemIcon4 = new ImageView(this);
        itemIcon4.setPadding(item_padding, item_padding, item_padding, item_padding);
        itemIcon4.setImageDrawable(getResources().getDrawable(R.drawable.sos));
        View subActionButton4 = subActionButtonBuilder.setContentView(itemIcon4).build();
        subActionButton4.setLayoutParams(itemParams);

        subActionButton4.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The SOS button sends the last fix under the shared keys, plus its time and a
                // COTO_ID of 0. With no fix yet, the SOS screen opens without any position extras.
                Intent sosIntent = new Intent(OtroEventoOnGoingActivity.this, SOSActivity.class);

                if(lastKnownLocation != null) {
                    sosIntent.putExtra(LATITUD, lastKnownLocation.getLatitude());
                    sosIntent.putExtra(LONGITUD, lastKnownLocation.getLongitude());
                    sosIntent.putExtra(HAS_PRECISION, lastKnownLocation.hasAccuracy());
                    sosIntent.putExtra(PRECISION, lastKnownLocation.getAccuracy());
                    sosIntent.putExtra(HAS_ALTURA, lastKnownLocation.hasAltitude());
                    sosIntent.putExtra(ALTURA, lastKnownLocation.getAltitude());
                    sosIntent.putExtra("time", lastKnownLocation.getTime());
                    sosIntent.putExtra(MapsActivity.COTO_ID, 0);
                }

                sosIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(sosIntent);

                if(actionMenu != null && actionMenu.isOpen()) actionMenu.close(true);
            }
        });

        ImageView itemIcon3 = new ImageView(this);
        itemIcon3.setPadding(item_padding, item_padding, item_padding, item_padding);
        itemIcon3.setImageDrawable(getResources().getDrawable(R.drawable.clima));
        View subActionButton3 = subActionButtonBuilder.setContentView(itemIcon3).build();
        subActionButton3.setLayoutParams(itemParams);

        subActionButton3.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The weather button needs the app online, the subscription check in
                // SuscripcionMobileCustomUtil.hasPermissionAmarillo to pass and a known fix. When
                // the subscription check fails, nothing more happens here.
                if (!controlador.isOnlineAndServerUp(OtroEventoOnGoingActivity.this)) {
                    Toasty.noInternetConnection(OtroEventoOnGoingActivity.this, R.string.toast_offline, Toast.LENGTH_SHORT).show();
                    return;
                }

                if(SuscripcionMobileCustomUtil.hasPermissionAmarillo(OtroEventoOnGoingActivity.this, perfilCazador, true)) {
                    //Carga del Dialog
                    final ProgressDialog weatherDialog = CustomProgressDialog.show(OtroEventoOnGoingActivity.this, "",
                            getResources().getString(R.string.dialog_cargando_general), true);
                    if (!isFinishing()) weatherDialog.show();

                    if(lastKnownLocation != null) {
                        double latitud = lastKnownLocation.getLatitude();
                        double longitud = lastKnownLocation.getLongitude();

                        // Asks for the weather at the fix's coordinates, passing 0L and null for
                        // the two other arguments. On success, the result goes to
                        // WeatherCotoActivity as an extra together with a null NOMBRECOTO.
                        controlador.getWeatherCurrentlyAndForecasts(OtroEventoOnGoingActivity.this, perfilCazador.getCazadorId(), 0L, latitud, longitud, null, new WeatherSolunarCallback() {
                                    @Override
                                    public void onWeatherSolunar(WeatherSolunar weatherSolunar) {
                                        Intent weatherIntent = new Intent(OtroEventoOnGoingActivity.this, WeatherCotoActivity.class);
                                        weatherIntent.putExtra("servicio_detalle_tiempo_evento", weatherSolunar);
                                        weatherIntent.putExtra("NOMBRECOTO", (String) null);
                                        weatherIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                        startActivity(weatherIntent);
                                        if (weatherDialog != null && weatherDialog.isShowing() && !isFinishing()) {
                                            weatherDialog.dismiss();
                                        }
                                        if(actionMenu != null && actionMenu.isOpen()) actionMenu.close(true);
                                    }

                                    @Override
                                    public void onError(Exception error) {
                                        if (weatherDialog != null && weatherDialog.isShowing() && !isFinishing()) {
                                            weatherDialog.dismiss();
                                        }
                                        Toasty.warning(OtroEventoOnGoingActivity.this, R.string.toast_error_current_meteo, Toast.LENGTH_LONG).show();
                                        //Hubo un error al obtener el clima
                                        FirebaseCrashlytics.getInstance().recordException(error);
                                    }
                                }
                        );
                    }
                    else{
                        // Without a fix the spinner is closed and a warning toast says the
                        // location is unknown.
                        if (weatherDialog != null && weatherDialog.isShowing() && !isFinishing()) {
                            weatherDialog.dismiss();
                        }
                        Toasty.warning(OtroEventoOnGoingActivity.this, R.string.toast_error_maps_unkwown_location, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // The four sub-buttons sit on an arc from 195 to 270 degrees in the order SOS, weather,
        // messages, photo.
        actionMenu = new FloatingActionMenu.Builder(this)
                .setStartAngle(195)
                .setEndAngle(270)
                .setRadius(getResources().getDimensionPixelSize(R.dimen.menu_radius))
                .addSubActionView(subActionButton4)
                .addSubActionView(subActionButton3)
                .addSubActionView(subActionButton2)
                .addSubActionView(subActionButton5)
                .attachTo(actionButton)
                .build();
    }

    /**
     * Maps the battery-saver accuracy preference to the loop period. A value of 0 gives 2 hours
     * (7,200,000 ms) and 2 gives 30 minutes (1,800,000 ms). Any other value, missing preferences
     * or a missing DataManager give 1 hour (3,600,000 ms). A null argument falls back to the
     * controller's DataManager.
     */
    private void setVariablesOnBatteryPerformance(DataManager dataManager) {
        if(dataManager == null) dataManager = Controlador.getInstance().getDataManager();
        if(dataManager != null) {
            PreferenciasSettings preferenciasSettings = dataManager.getPreferenciasSettings(this);
            if(preferenciasSettings != null){
                int batterySaverAccuracy = preferenciasSettings.getBatterySaverAccuracy();
                if(batterySaverAccuracy == 0){
                    SPAN_GET_CURRENT_POSITION_OTHER_EVENT = 1000L * 60 * 60 * 2; //2 horas
                }
                else if(batterySaverAccuracy == 2){
                    SPAN_GET_CURRENT_POSITION_OTHER_EVENT = 1000L * 60 * 30; //30 minutos
                }
                else {
                    SPAN_GET_CURRENT_POSITION_OTHER_EVENT = 1000L * 60 * 60; //1 hora
                }
            }
            else {
                SPAN_GET_CURRENT_POSITION_OTHER_EVENT = 1000L * 60 * 60; //1 hora
            }
        }
        else {
            SPAN_GET_CURRENT_POSITION_OTHER_EVENT = 1000L * 60 * 60; //1 hora
        }
    }

    private void startLoopGetLastKnownLocationBasedOnCurrentLocation(){
        // Runs a location fetch only while no location is known yet or while
        // EventInProgressService.SAVING is set; otherwise it just reschedules itself. The loop
        // reposts on every call and is cancelled in onPause, so each onResume starts it again.
        if(lastKnownLocation == null || EventInProgressService.SAVING) {
            getLastKnownLocationBasedOnCurrentLocation(0);
        }

        loopHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startLoopGetLastKnownLocationBasedOnCurrentLocation();
            }
        }, (long)SPAN_GET_CURRENT_POSITION_OTHER_EVENT);

    }
    /**
     * Drives EventInProgressService with action intents, each carrying the event id, the
     * establishment id and the place name. When the service is not running, it sends
     * startForeground and then play. When it is running, a fresh start (startEvent set and the
     * service not SAVING) sends play, and any other case sends resume.
     */
    private void startServicePlayOrResume() {
        if(!EventInProgressService.RUNNING){
            Intent eventIntent = new Intent(this, EventInProgressService.class);
            eventIntent.putExtra("OTROEVENTOID", otroEventoId);
            eventIntent.putExtra(MapsActivity.ESTABLECIMIENTO_ID, establecimientoId);
            eventIntent.putExtra("establecimiento", establecimiento);
            eventIntent.setAction("com.weldarel.dianary.Managers.Services.EventInProgressService.action.startForeground");
            ServiceUtil.startService(this, eventIntent, true);
            Intent eventIntent2 = new Intent(this, EventInProgressService.class);
            eventIntent2.putExtra("OTROEVENTOID", otroEventoId);
            eventIntent2.putExtra(MapsActivity.ESTABLECIMIENTO_ID, establecimientoId);
            eventIntent2.putExtra("establecimiento", establecimiento);
            eventIntent2.setAction("com.weldarel.dianary.Managers.Services.EventInProgressService.action.play");
            ServiceUtil.startService(this, eventIntent2, true);
            // Removing STARTEVENT from the intent makes any later read of that extra from this
            // intent fall back to false.
            if(startEvent) getIntent().removeExtra("STARTEVENT");
        }
        else{
            if(startEvent && !EventInProgressService.SAVING){
                Intent eventIntent = new Intent(this, EventInProgressService.class);
                eventIntent.putExtra("OTROEVENTOID", otroEventoId);
                eventIntent.putExtra(MapsActivity.ESTABLECIMIENTO_ID, establecimientoId);
                eventIntent.putExtra("establecimiento", establecimiento);
                eventIntent.setAction("com.weldarel.dianary.Managers.Services.EventInProgressService.action.play");
                ServiceUtil.startService(this, eventIntent, true);
                getIntent().removeExtra("STARTEVENT");
            }
            else{
                Intent eventIntent = new Intent(this, EventInProgressService.class);
                eventIntent.putExtra("OTROEVENTOID", otroEventoId);
                eventIntent.putExtra(MapsActivity.ESTABLECIMIENTO_ID, establecimientoId);
                eventIntent.putExtra("establecimiento", establecimiento);
                eventIntent.setAction("com.weldarel.dianary.Managers.Services.EventInProgressService.action.resume");
                ServiceUtil.startService(this, eventIntent, true);
            }
        }
    }

    /**
     * Refreshes the labels. When fechaDesde is set, it shows the start time and the time elapsed
     * up to now. It then shows position, accuracy and altitude from lastKnownLocation, or from the
     * values seeded by onCreate when there is no fix. A coordinate of exactly 0, and a fix without
     * accuracy or altitude, show "-" in that label.
     */
    private void updateDurationLocationData(){
        if(fechaDesde != null) {
            txtInicio.setText(GlobalCustomUtil.getTimeFormat(fechaDesde));
            fechaHasta = new Date();
            txtDuracion.setText(GlobalCustomUtil.getDuracion(this, fechaDesde, fechaHasta,false, true, true, true));
        }
        if(lastKnownLocation != null){
            latitud = lastKnownLocation.getLatitude();
            longitud = lastKnownLocation.getLongitude();
            hasPrecision = lastKnownLocation.hasAccuracy();
            precision = lastKnownLocation.getAccuracy();
            hasAltura = lastKnownLocation.hasAltitude();
            altura = lastKnownLocation.getAltitude();
        }

        if(latitud != 0) txtLatitud.setText(String.valueOf(latitud));
        else txtLatitud.setText("-");
        if(longitud != 0) txtLongitud.setText(String.valueOf(longitud));
        else txtLongitud.setText("-");
        if(hasPrecision) txtPrecision.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 0, precision, "m"));
        else txtPrecision.setText("-");
        if(hasAltura) txtAltura.setText(GlobalCustomUtil.getNumberFormatWithAbreviatura(this, 0, altura, "m"));
        else txtAltura.setText("-");
    }

    /**
     * Hands every activity result to DocumentPickHelper, with this activity as its DocumentResults
     * receiver.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DocumentPickHelper.onResult(requestCode, resultCode, data, this);
    }

    /**
     * Back only closes this screen. No intent goes to the service here, so it keeps whatever state
     * it had.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) loadingDialog.dismiss();
        finish();
    }

    /**
     * Unregisters both local receivers and closes the location spinner if it is still open.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if(localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(updateReceiverRunning);
            localBroadcastManager.unregisterReceiver(updateReceiverPreferencias);
        }
        if(loadingLocationDialog != null && loadingLocationDialog.isShowing()) loadingLocationDialog.dismiss();
    }

    /**
     * Hides the pause dialog and stops the location loop while the screen is not in front.
     * onResume restarts the loop and decides again whether the dialog shows.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if(pauseDialog != null && pauseDialog.isShowing() && !isFinishing()) pauseDialog.dismiss();
        loopHandler.removeCallbacksAndMessages(null);
    }

    /**
     * When GlobalCustomUtil.hasAllPermissionsGranted accepts a location result,
     * checkAndRequestLocationPermissions finds the permissions granted and starts a fetch at try
     * 0. A refusal only shows a warning, because the spinner was already closed when the request
     * was made.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CODIGO_FOREGROUND_LOCATION) {
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                checkAndRequestLocationPermissions(this, this);
            }
            else{
                Toasty.warning(this, R.string.toast_permisos_localizacion_actual, Toast.LENGTH_SHORT).show();
            }
        }
        else if (requestCode == CODIGO_PERMISOS) {
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                // A full grant, or on API 34+ access to selected photos plus the camera, opens
                // the camera; anything less shows a warning instead.
                DocumentPickHelper.takePhoto(this);
            }
            else {
                Toasty.warning(this, R.string.toast_permisos_camera_documents, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Runs on every return to the screen. It restarts the location loop and reloads or creates the
     * CurrentEvent row, then starts or resumes the service and attaches fresh button listeners. It
     * queues a start sync only for a newly created row and finishes by checking the one-day limit
     * and whether the pause dialog should show.
     */
    @Override
    public final void onResume() {
        super.onResume();
        //Obtenemos la última localización conocida
        startLoopGetLastKnownLocationBasedOnCurrentLocation();

        if(currentEventDB == null){
            currentEventDB = CurrentEventDbHelper.getInstance(this);
        }

        EventoEnCursoJSON eventoEnCursoJSON = null;

        if(currentEventDB != null) {
            // An existing row is reused with its original start time, and only its state is set to
            // 4. With none, a new one is built from the subtype and event ids and the current time
            // in GlobalCustomUtil's time zone, and its getters fill the start payload.
            currentEvent = currentEventDB.getCurrentEventRecording(this);
            if(currentEvent == null){
                currentEvent = new CurrentEvent(4, 3L, subtipoEventoId, otroEventoId, 0, Calendar.getInstance(GlobalCustomUtil.getTimeZone()).getTimeInMillis(), 0);
                eventoEnCursoJSON = new EventoEnCursoJSON();
                eventoEnCursoJSON.setTipoEventoId(currentEvent.getTipoEventoId());
                eventoEnCursoJSON.setSubtipoEventoId(currentEvent.getSubtipoEventoId());
                eventoEnCursoJSON.setEventoId(currentEvent.getEventoId());
                eventoEnCursoJSON.setFechaDesde(new Date(currentEvent.getStartTime()));
            }
            else{
                currentEvent.setState(4);
            }
            // The event is published to the controller and saved on every resume, so the saved row
            // carries state 4 once this screen has resumed.
            controlador.setCurrentEventRecording(currentEvent);
            currentEventDB.saveCurrentEvent(this, currentEvent);
        }

        // fechaDesde follows the saved start time, so a reopened screen keeps counting from the
        // original start.
        if(currentEvent != null) fechaDesde = new Date(currentEvent.getStartTime());

        //OCULTAMOS EL SERVICIO "EN ESPERA DE RESULTADOS"
        if(WaitingOtherEventResultsService.SHOWING){
            // The intent sent to WaitingOtherEventResultsService uses the stop action constant
            // defined on WaitingHuntResultsService.
            Intent newIntent = new Intent(this, WaitingOtherEventResultsService.class);
            newIntent.setAction(WaitingHuntResultsService.STOPFOREGROUND_ACTION);
            ServiceUtil.startService(this, newIntent, false);
        }

        startServicePlayOrResume();

        // The finish button starts or resumes the service when it is not running, and otherwise
        // sends the pause action.
        pauseFinishButton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if(!EventInProgressService.RUNNING){
                    startServicePlayOrResume();
                }
                else{
                    Intent eventIntent = new Intent(OtroEventoOnGoingActivity.this, EventInProgressService.class);
                    eventIntent.putExtra("OTROEVENTOID", otroEventoId);
                    eventIntent.putExtra(MapsActivity.ESTABLECIMIENTO_ID, establecimientoId);
                    eventIntent.putExtra("establecimiento", establecimiento);
                    eventIntent.setAction("com.weldarel.dianary.Managers.Services.EventInProgressService.action.pause");
                    ServiceUtil.startService(OtroEventoOnGoingActivity.this, eventIntent, true);
                }
            }
        });

        // Non-cancelable, so back presses and outside taps leave it open. Only its buttons, the
        // running-state receiver and onPause close it.
        pauseDialog.setCancelable(false);
        pauseDialog.setBotonAceptarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if(!EventInProgressService.RUNNING){
                    startServicePlayOrResume();
                }
                else{
                    Intent playIntent = new Intent(OtroEventoOnGoingActivity.this, EventInProgressService.class);
                    playIntent.putExtra("OTROEVENTOID", otroEventoId);
                    playIntent.putExtra(MapsActivity.ESTABLECIMIENTO_ID, establecimientoId);
                    playIntent.putExtra("establecimiento", establecimiento);
                    playIntent.setAction("com.weldarel.dianary.Managers.Services.EventInProgressService.action.play");
                    ServiceUtil.startService(OtroEventoOnGoingActivity.this, playIntent, true);

                    if( !isFinishing() ){
                        if( pauseDialog != null && pauseDialog.isShowing() ) pauseDialog.dismiss();
                    }
                }
            }
        });

        // While the service runs, the cancel button opens a stop confirmation whose accept button
        // calls finishOnGoingOtherEventActivity and whose cancel button only closes it.
        pauseDialog.setBotonCancelarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if(!EventInProgressService.RUNNING){
                    startServicePlayOrResume();
                }
                else {
                    final CustomAlertDialog alertDialog = new CustomAlertDialog(OtroEventoOnGoingActivity.this, getString(R.string.dialog_confirm_stop_other_event), R.drawable.stop_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, true);
                    alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            finishOnGoingOtherEventActivity(alertDialog);
                        }
                    });

                    alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                        @Override
                        public void performClick(View v) {
                            if (alertDialog != null && alertDialog.isShowing() && !isFinishing())
                                alertDialog.dismiss();
                        }
                    });

                    if (!isFinishing()) alertDialog.show();
                }
            }
        });

        // Only a newly created row has a payload here. The start sync is therefore queued once per
        // new recording, on the same unique-work chain that the finish sync later appends to.
        if(currentEvent != null && eventoEnCursoJSON != null) {
            WorkManager workManager = WorkManager.getInstance(activity);
            if(workManager != null){
                OneTimeWorkRequest uploadWorkRequest = SyncOngoingEventOnServerWorker.getOneTimeWorkRequest(this, eventoEnCursoJSON, true, false);
                if (uploadWorkRequest != null ){
                    workManager
                            .beginUniqueWork("SYNC_ONGOING_EVENT_ON_SERVER_WORKER", ExistingWorkPolicy.APPEND, uploadWorkRequest)
                            .enqueue();
                }
            }
        }

        //MOSTRARÉ UN DIALOG FORZANDO A CERRAR SI PASÓ MÁS DE UN DÍA DESDE QUE SE EMPEZÓ
        //A GRABAR EL EVENTO.
        if(currentEvent != null && GlobalCustomUtil.checkStartTimeMoreThanOneDayNow(currentEvent.getStartTime())){
            // This dialog is non-cancelable and only its accept listener is set, and that listener
            // ends the event.
            final CustomAlertDialog alertDialog = new CustomAlertDialog(this, getString(R.string.dialog_force_stop_on_hunting_text), R.drawable.stop_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, false, false, getString(R.string.dialog_force_stop_btn_txt), null);
            alertDialog.setCancelable(false);
            alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(View v) {
                    finishOnGoingOtherEventActivity(alertDialog);
                }
            });

            if(!isFinishing()) alertDialog.show();
        }

        // The pause dialog shows on resume unless this resume follows a start request or the
        // service is saving. In those cases an open one is dismissed.
        if(pauseDialog != null){
            if(!startEvent && !EventInProgressService.SAVING){
                if(! isFinishing()) pauseDialog.show();
            }
            else{
                if(pauseDialog.isShowing() && !isFinishing() && !isFinishing()) pauseDialog.dismiss();
            }
        }

        // Clearing the flag makes every later resume count as a return to a recording that is
        // already running.
        startEvent = false;
    }

    /**
     * Power-save monitoring is active only between onStart and onStop. On each change,
     * checkPowerSaverMode reads the current mode again.
     */
    @Override
    public final void onStart() {
        super.onStart();
        powerManagerCompat = PowerManagerCompat.INSTANCE;

        if(powerManagerCompat != null){
            powerManagerCompat.monitorPowerSaveModeChange(this, new PowerManagerCompat.PowerSaveModeChangeListener() {
                @Override
                public void onPowerSaveModeChanged() {
                    checkPowerSaverMode(false);
                }
            });
        }
    }

    @Override
    public final void onStop(){
        super.onStop();
        if(powerManagerCompat != null) powerManagerCompat.unregisterReceiver(this);
    }

    /**
     * Attaches a captured file to this event. It sets type 3L and the event id, puts 0 in the
     * marker, coto, trofeo and marcador ids, and stores the file through FileMobileTempDbHelper. A
     * null file or a missing helper shows an error toast instead.
     */
    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp) {
        if(fileMobileTempDB != null){
            if(fileMobileTemp != null) {
                fileMobileTemp.setTipoEventoId(3L);
                fileMobileTemp.setEventoId(otroEventoId);
                fileMobileTemp.setMarkerId(0L);
                fileMobileTemp.setCotoId(0L);
                fileMobileTemp.setTrofeoId(0L);
                fileMobileTemp.setMarcadorId(0L);
                fileMobileTempDB.saveFileMobileTempByEventId(this, fileMobileTemp);

                Toasty.success(this, R.string.toast_photos_maps_AR_ok, Toast.LENGTH_SHORT).show();
            }
            else{
                Toasty.error(this, R.string.toast_photos_maps_AR_ko, Toast.LENGTH_SHORT).show();
            }
        }
        else{
            Toasty.error(this, R.string.toast_photos_maps_AR_ko, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Coto coto) {
        //Unused
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Arma arma) {
        //Unused
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, Documentacion documentacion) {
        //Unused
    }

    @Override
    public void onDocumentResult(FileMobileTemp fileMobileTemp, DatosPerfilCazador datosPerfilCazador) {
        //Unused
    }
}
