/*
 * Decides where the app goes at launch. After a short delay it blocks rooted devices, reads
 * push-notification and deep-link data from the launching intent, and works out the offline,
 * server and recording state. It may then force the encryption or upgrade-sync screens, or check
 * the server's version record. Control runs from loadSplash through checkNewVersionAvailable,
 * which may be asynchronous and may show update dialogs, into continueAfterUpgradeCheck. That
 * method picks relogin, the home screen (online or offline), the login screen or the landing
 * screen. Shared state lives in the inherited controlador, dataManager, perfilCazador and
 * networkUtility fields, which onCreate fills before loadSplash runs, and in values persisted
 * through DataManager. Separately, onResume asks Play whether a developer-triggered update is
 * already under way and, if so, opens UpdateActivity.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.FatalErrorDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.LastVersionCallback;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.FirebaseTokenManager;
import com.weldarel.dianary.Managers.Modelo.LastVersion;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.Managers.util.DianaryFirebaseAuthUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;
import com.liferay.mobile.android.exception.AuthenticationException;

import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

/**
 * The controlador, dataManager, perfilCazador, networkUtility and context fields used throughout
 * are not declared here, so they come from BaseActivity. Most exits start the next screen with
 * CLEAR_TOP and NEW_TASK and then finish this activity.
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    /**
     * Delays in milliseconds passed to Handler.postDelayed: one before loadSplash starts, and one
     * for each target screen the splash can hand over to.
     */
    private static final long TIEMPO_CARGA_SPLASH = 500;
    private static final long TIEMPO_CARGA_HOME_PAGE = 500;
    private static final long TIEMPO_CARGA_LOGIN_PAGE = 500;
    private static final long TIEMPO_CARGA_LANDING_PAGE = 500;
    /**
     * With a 1 ms delay each relogin attempt is simply queued on the main looper rather than run
     * inline, including the retries that goToRelogin posts from its own error callback.
     */
    private static final long TIEMPO_CARGA_RELOGIN = 1;

    /**
     * Intent extra keys. putOnIntentPushNotifications reads the notification ones as strings from
     * the launching intent and copies them onto the NewHomeActivity intent as longs or strings.
     */
    public static final String DATA_GENERAL_FROM_NOTIFICACION = "fromNotificacion";
    public static final String DATA_GENERAL_NOTIFICACION_DATA = "notificacionData";
    public static final String DATA_GENERAL_NOTIFICACIONID = "notificacionId";
    public static final String DATA_GENERAL_CAZADORID = "cazadorId";
    public static final String DATA_GENERAL_ENTIDADID = "entidadId";
    public static final String DATA_GENERAL_TIPONOTIFICACIONID = "tipoNotificacionId";
    /**
     * A non-empty value under this key is what checkPushNotificationOnIntent treats as proof that
     * the launch came from a notification.
     */
    public static final String DATA_GENERAL_ACTIVITYID = "activityId";
    public static final String DATA_GENERAL_ENTIDADEXTRA = "clase";
    /**
     * These four keys are used as deep-link query parameter names. The three checked by
     * checkURIOnIntent mark a launch as coming from a link; "nombre" is only copied along with
     * "nick".
     */
    public static final String DATA_GENERAL_CODIGO_SHARE = "codigoShare";
    public static final String DATA_GENERAL_NICK_AMIGO = "nick";
    public static final String DATA_GENERAL_NOMBRE_AMIGO = "nombre";
    public static final String DATA_GENERAL_CODIGO_LAST_POSITION = "codigoLastPosition";
    /**
     * Boolean extras the launching intent can set to say recording is in progress. The same
     * literal names are written again onto the home intent in goToHomeOfflineOrRecording.
     */
    public static final String CURRENT_EVENT_RECORDING = "currentEventRecording";
    public static final String CURRENT_BOUNDARY_RECORDING = "currentBoundaryRecording";
    /**
     * Created lazily on the first onResume and reused on later resumes.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * Fills the inherited singletons and the stored profile first, because loadSplash and its
     * helpers read these fields. perfilCazador may be null when no profile has been stored.
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        networkUtility = controlador.getNetworkUtility();

        // Cargamos el Splash con retardo en el hilo de UI
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        loadSplash();
                    }
                };
                SplashActivity.this.runOnUiThread(myRunnable);
            }
        }, TIEMPO_CARGA_SPLASH);

    }

    /**
     * Only delegates and does not call setIntent, so getIntent() in the other methods keeps
     * returning the intent that created this activity.
     */
    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The Play update query is repeated on every resume. Only a success result is handled; a
     * failed task leaves the splash flow untouched.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
        }
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::handleAppUpdateInfo);
    }

    /**
     * Reacts only when Play reports a developer-triggered update already in progress, so an
     * interrupted update resumes in UpdateActivity. Any other availability state is ignored here.
     */
    private void handleAppUpdateInfo(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo != null) {
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                int versionCode = GlobalCustomUtil.getVersionAppCode(this, FirebaseCrashlytics.getInstance());
                LastVersion lastVersion = Controlador.getInstance().getDataManager().recuperarLastVersion(this);
                // Uses the cached LastVersion, not a fresh server call. For example, installed
                // code 40 with a stored required code 42 gives isMandatory true; with no stored
                // LastVersion it is false.
                boolean isMandatory = lastVersion != null && lastVersion.getLastVersionCodeRequired() > versionCode;
                Intent intent = new Intent(this, UpdateActivity.class);
                intent.putExtra("isMandatory", isMandatory);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Main decision routine, run once on the UI thread after the splash delay. Every branch ends
     * in a dialog, a finish, or a hand-off to checkNewVersionAvailable or
     * continueAfterUpgradeCheck.
     */
    private void loadSplash() {
        // On a rooted device nothing else runs: no state is read and only the blocking dialog is
        // shown.
        if (!UpdateActivity.isDeviceRooted()) {
            // Cleared on every splash pass, so the controller sees the home screen as not yet
            // shown for this launch.
            controlador.setHomePageShowed(false);
            boolean currentEventRecording = false;
            boolean currentBoundaryRecording = false;
            boolean fromPushNotification;
            boolean fromUriData;
            // Analizamos si hay una push notificación y una URI en el intent y recuperamos sus valores
            if (getIntent().getExtras() != null) {
                // The recording flags and notification data are read only when the intent carries
                // extras; otherwise both flags stay false.
                currentEventRecording = getIntent().getBooleanExtra(CURRENT_EVENT_RECORDING, false);
                currentBoundaryRecording = getIntent().getBooleanExtra(CURRENT_BOUNDARY_RECORDING, false);
                fromPushNotification = checkPushNotificationOnIntent();
            } else {
                fromPushNotification = false;
            }
            // Checked outside the extras test because a deep link is recognised from the intent
            // action and URI data, not from extras.
            fromUriData = checkURIOnIntent();

            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

            // Comprobamos si hay eventos, zonas o áreas en curso
            if (!controlador.isCheckedCurrentEventsBoundariesAreas()) {
                controlador.checkCurrentEvents(SplashActivity.this);
            }

            // If the intent did not flag any recording, the controller's in-memory state is used
            // instead. For example, a boundary recording or an area drawing alone sets
            // currentBoundaryRecording to true.
            if (!currentEventRecording && !currentBoundaryRecording) {
                if (controlador.getCurrentEventRecordingOrWaitingResults() != null) {
                    currentEventRecording = true;
                }
                if (controlador.getCurrentBoundaryRecordingOrDrawing() != null || controlador.getCurrentAreaDrawing() != null) {
                    currentBoundaryRecording = true;
                }
            }

            // Comprobamos si la aplicación está en el Home pero no ha sido reiniciada.
            // En ese caso no debería realizar las comprobaciones de versión y cambiar el modo offline/online.
            if (!isTaskRoot() &&
                    getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) &&
                    getIntent().getAction() != null &&
                    getIntent().getAction().equals(Intent.ACTION_MAIN) && perfilCazador != null) {

                // The reloadSplashActivity extra is consumed once and removed. While it is present
                // the full splash flow runs even in the already-running case; a later pass without
                // it can take the short exit below.
                if (getIntent().getBooleanExtra("reloadSplashActivity", false)) {
                    getIntent().removeExtra("reloadSplashActivity");
                } else {

                    // Short exit: the profile is verified, there is no notification or link to
                    // deliver, and either recording is active or no server sync is needed. The
                    // activity just finishes so the existing task returns to the front.
                    if (perfilCazador.isVerificado() && !fromPushNotification && !fromUriData &&
                            (currentEventRecording || currentBoundaryRecording || !dataManager.requiredSyncWithServer(SplashActivity.this))) {
                        // When the offline mode has been set explicitly it decides; otherwise live
                        // network availability does. Only when this says online, and server status
                        // is still unknown, is a server probe started before finishing.
                        if (controlador.isModoOfflineSet() ?
                                !controlador.isModoOffline() : networkUtility.isNetworkAvailable(SplashActivity.this)) {
                            if (!controlador.isServerUpSet()) {
                                networkUtility.tryOnServer(SplashActivity.this, controlador);
                            }
                        }
                        finish();
                        return;
                    }
                }
            }

            final ProgressBar pbCargaLogin = findViewById(R.id.pb_loading);
            final TextView txtLoadingLogin = findViewById(R.id.txt_loading);

            // If the encrypted-preferences migration has not completed, EncryptActivity takes over
            // and none of the version or login logic runs.
            if (!dataManager.getEncryptedDbSharedPreferencesProcessFinished(this)) {
                //El proceso de cifrado de los SharedPreferences no se realizó correctamente. Pasamos a forzarlo
                Intent intent = new Intent(SplashActivity.this, EncryptActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {

                // Read before the first-run cleanup below, so that cleanup cannot change the
                // values used in the upgrade decision.
                final boolean firstRun = UpdateActivity.isFirstRun(this, dataManager);
                final boolean requiredCleanAndSyncAfterUpgrade = dataManager.getRequiredCleanAndSyncAfterUpgrade(this);
                final boolean forceCleanAndSyncAfterUpgrade = dataManager.getForceCleanAndSyncAfterUpgrade(this);

                // An explicitly set offline mode wins over the current network state. With no
                // setting, having no network means offline.
                final boolean modoOffline;
                if (controlador.isModoOfflineSet()) {
                    modoOffline = controlador.isModoOffline();
                } else {
                    modoOffline = !networkUtility.isNetworkAvailable(this);
                }

                // The server counts as down unless its status is known and up. If online with
                // unknown status, a probe starts and the server is treated as up for now: unset
                // with network gives serverDown false, unset without network gives true.
                boolean serverDown = !controlador.isServerUpSet() || !controlador.isServerUp();
                if (!modoOffline && !controlador.isServerUpSet()) {
                    networkUtility.tryOnServer(this, controlador);
                    serverDown = false;
                }

                // En el caso que se esté ejecutando la aplicación por primera vez (por lo general, después de ser
                // actualizada) se va a llamar a la limpieza by precaución, y a forzar el requiredSyncWithServer
                if (firstRun) {
                    // dataManager was already dereferenced above, so this null test only guards
                    // the cleanup call itself.
                    if (dataManager != null) { // Si todo está bien dataManager no debería ser nulo
                        dataManager.clearSharedPreferencesNotLongerUsed(this);
                    }
                    // El perfilCazador se recupera en onCreate, pero por si acaso metemos este control
                    if (perfilCazador != null) {
                        // Persisting the sync flag through the controller means
                        // continueAfterUpgradeCheck, which rereads the profile from storage, sees
                        // isRequiredSyncWithServer and goes through relogin.
                        perfilCazador.setRequiredSyncWithServer(true);
                        controlador.persistirPerfilCazador(this, perfilCazador);
                    }
                }

                // The && binds tighter than ||, so this reads (firstRun &&
                // requiredCleanAndSyncAfterUpgrade) || forceCleanAndSyncAfterUpgrade. For example,
                // firstRun false with the force flag true still takes the upgrade path.
                if (firstRun && requiredCleanAndSyncAfterUpgrade || forceCleanAndSyncAfterUpgrade) {
                    // En el caso de que se quiera forzar con un requiredCleanAndSync la actualización de la aplicación
                    // se redirige directamente a UpgradeActivity para que realice la sincronización con el servidor

                    if (modoOffline || serverDown) {
                        // Sin conexión se marca la limpieza y sincronización como forzada, se informa
                        // al usuario y se cierra la aplicación.
                        dataManager.setForceCleanAndSyncAfterUpgrade(this, true);

                        final CustomAlertDialog alertDialog = new CustomAlertDialog(
                                SplashActivity.this,
                                getString(R.string.text_required_sync_and_clean_offline_warning),
                                R.drawable.update_w,
                                CustomAlertDialog.CABECERA_COLOR_WARNING,
                                true,
                                false,
                                false,
                                getString(R.string.dialog_aceptar),
                                getString(R.string.dialog_cancelar));
                        alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                            @Override
                            public void performClick(View v) {
                                if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
                                    alertDialog.dismiss();
                                }
                                // finish runs whether or not the dismiss happened, so accepting
                                // always closes the splash.
                                finish();
                            }
                        });
                        // Not cancelable by back press or outside touch, so the accept button is
                        // the only way out.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        if (!isFinishing()) {
                            alertDialog.show();
                        }
                        // The loading text and spinner are hidden because the flow stops here
                        // waiting for the user.
                        if (txtLoadingLogin != null) {
                            txtLoadingLogin.setVisibility(View.GONE);
                        }
                        if (pbCargaLogin != null) {
                            pbCargaLogin.setVisibility(View.GONE);
                        }
                    } else {
                        // With a connection, the clean-and-sync is handed to UpgradeActivity and
                        // the splash closes.
                        Intent intent = new Intent(SplashActivity.this, UpgradeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    //Comprobamos por aquí si hay registrado un evento ya, sino seguimos flujo habitual.
                    if (currentEventRecording || currentBoundaryRecording) {
                        continueAfterUpgradeCheck(this, dataManager, crashlytics, pbCargaLogin, txtLoadingLogin, modoOffline, serverDown, currentEventRecording, currentBoundaryRecording, fromPushNotification, fromUriData);
                    } else {
                        checkNewVersionAvailable(this, this, controlador, dataManager, crashlytics, pbCargaLogin, txtLoadingLogin, modoOffline, serverDown, fromPushNotification, fromUriData);
                    }
                }
            }
        } else {
            showDialogRootDevice(this, this);
        }
    }

    /**
     * Returns true when the extras carry a non-empty activityId. When that id names
     * UpgradeActivity, the stored last upgrade-check date is also cleared as a side effect.
     */
    private boolean checkPushNotificationOnIntent() {
        //Controlamos si tenemos datos de una notificación
        if (getIntent().getExtras() != null) {
            String activityId = getIntent().getStringExtra(SplashActivity.DATA_GENERAL_ACTIVITYID);
            if (activityId != null && !activityId.equals("")) {
                if (activityId.equals("com.weldarel.dianary.Activity.UpgradeActivity")) {
                    dataManager.setLastUpgradeCheck(context, null);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only for an ACTION_VIEW intent whose URI has at least one of the three
     * recognised query parameters. A URI with only "nombre" returns false.
     */
    private boolean checkURIOnIntent() {
        //Controlamos si tenemos datos de una deep link
        if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW)) {
            Uri data = getIntent().getData();
            if (data != null) {
                return data.getQueryParameter(SplashActivity.DATA_GENERAL_CODIGO_SHARE) != null
                        || data.getQueryParameter(SplashActivity.DATA_GENERAL_NICK_AMIGO) != null
                        || data.getQueryParameter(SplashActivity.DATA_GENERAL_CODIGO_LAST_POSITION) != null;
            }
        }
        return false;
    }

    /**
     * Chooses between a forced update dialog, an optional one, the no-connection dialog and
     * continuing, using either the cached LastVersion or a fresh server copy. The two recording
     * flags are always passed as false from here, because recording launches never reach this
     * method.
     */
    private void checkNewVersionAvailable(final Context context,
                                          final Activity activity,
                                          final Controlador controlador,
                                          final DataManager dataManager,
                                          final FirebaseCrashlytics crashlytics,
                                          final ProgressBar pbCargaLogin,
                                          final TextView txtLoadingLogin,
                                          final boolean modoOffline,
                                          final boolean serverDown,
                                          final boolean fromPushNotification,
                                          final boolean fromUriData) {

        final int appVersionCode = GlobalCustomUtil.getVersionAppCode(context, crashlytics);
        // A version code of -1 skips all version logic and continues straight to the login and
        // home decision.
        if (appVersionCode == -1) {
            continueAfterUpgradeCheck(context, dataManager, crashlytics, pbCargaLogin, txtLoadingLogin, modoOffline, serverDown, false, false, fromPushNotification, fromUriData);
        } else {
            final boolean requiredUpgradeCheck = dataManager.requiredUpgradeCheck(context);
            final LastVersion lastVersion = dataManager.recuperarLastVersion(context);

            // The cache is used when no upgrade check is due or the server cannot be reached. For
            // example, offline with a cached required code 45 and installed 44 shows the forced
            // dialog; with no cache at all the no-connection dialog is shown.
            if (!requiredUpgradeCheck || modoOffline || serverDown) {
                if (lastVersion == null) {
                    showDialogNoCheckVersionNorConnectionAvailable(context, activity, dataManager, pbCargaLogin, txtLoadingLogin, modoOffline, serverDown);
                } else {
                    if (lastVersion.getLastVersionCodeRequired() > appVersionCode) {
                        showDialogUpdate(context, activity, dataManager, crashlytics, pbCargaLogin, txtLoadingLogin, modoOffline, serverDown, true, fromPushNotification, fromUriData);
                    } else {
                        continueAfterUpgradeCheck(context, dataManager, crashlytics, pbCargaLogin, txtLoadingLogin, modoOffline, serverDown, false, false, fromPushNotification, fromUriData);
                    }
                }
            } else {

                if (txtLoadingLogin != null) {
                    txtLoadingLogin.setText(R.string.login_dialog_conectando);
                }

                // The server request is asynchronous, and every continuation happens inside one of
                // the two callbacks below.
                controlador.getLastVersion(context, new LastVersionCallback() {
                    @Override
                    public void onError(Exception exception) {
                        // Network-type exceptions are treated as a server outage when picking the
                        // dialog. Any other exception passes false, which sends
                        // showDialogNoCheckVersionNorConnectionAvailable straight to the landing
                        // screen unless modoOffline is true.
                        boolean modoOfflineError = exception instanceof NoRouteToHostException
                                || exception instanceof UnknownHostException
                                || exception instanceof SocketTimeoutException
                                || exception instanceof ConnectException;
                        crashlytics.recordException(exception);
                        if (lastVersion == null) {
                            showDialogNoCheckVersionNorConnectionAvailable(context, activity, dataManager, pbCargaLogin, txtLoadingLogin, modoOffline, modoOfflineError);
                        } else {
                            if (lastVersion.getLastVersionCodeRequired() > appVersionCode) {
                                showDialogUpdate(context, activity, dataManager, crashlytics, pbCargaLogin, txtLoadingLogin, modoOffline, modoOfflineError, true, fromPushNotification, fromUriData);
                            } else {
                                continueAfterUpgradeCheck(context, dataManager, crashlytics, pbCargaLogin, txtLoadingLogin, modoOffline, modoOfflineError, false, false, fromPushNotification, fromUriData);
                            }
                        }
                    }

                    @Override
                    public void onLastVersionRecibida(LastVersion retrievedLastVersion) {
                        // The check date is stored only on success, so a failed request leaves the
                        // previous date in place.
                        Date currentDate = new Date();
                        dataManager.setLastUpgradeCheck(context, currentDate);

                        // Si la versión recibida es más nueva que la guardada, se resetea la fecha
                        // en la que se mostró el diálogo de actualización
                        if (lastVersion != null) {
                            if (retrievedLastVersion.getCurrentVersionCode() > lastVersion.getCurrentVersionCode()) {
                                dataManager.setLastUpdateAvailableShow(context, null);
                            }
                        } else {
                            dataManager.setLastUpdateAvailableShow(context, null);
                        }

                        dataManager.persistirLastVersion(context, retrievedLastVersion);

                        // Hay que controlar aquí si se debe poner dataManager.setRequiredCleanAndSyncAfterUpgrade(...)
                        // Es decir, hay que comprobar si la nueva versión se debe realizar una sincronización
                        // con el servidor y realizar una limpieza previa o no
                        if ((retrievedLastVersion.getCurrentVersionCode() > appVersionCode && retrievedLastVersion.isCleanAndSyncOnUpgrade()) ||
                                (retrievedLastVersion.getLastVersionCodeRequired() > appVersionCode && retrievedLastVersion.isCleanAndSyncOnUpgradeLastVersionRequired())) {
                            dataManager.setRequiredCleanAndSyncAfterUpgrade(context, true);
                        }

                        // A required code above the installed one forces the update. Otherwise a
                        // newer current code shows the optional dialog only when
                        // showAvailableUpdate allows it. The unfinished-update flag is cleared
                        // only when the app is fully up to date.
                        boolean required = retrievedLastVersion.getLastVersionCodeRequired() > appVersionCode;
                        if (required) {
                            showDialogUpdate(context, activity, dataManager, crashlytics, pbCargaLogin, txtLoadingLogin, modoOffline, serverDown, true, fromPushNotification, fromUriData);
                        } else {
                            if (retrievedLastVersion.getCurrentVersionCode() > appVersionCode) {
                                if (dataManager.showAvailableUpdate(context)) {
                                    showDialogUpdate(context, activity, dataManager, crashlytics, pbCargaLogin, txtLoadingLogin, modoOffline, serverDown, false, fromPushNotification, fromUriData);
                                } else {
                                    continueAfterUpgradeCheck(context, dataManager, crashlytics, pbCargaLogin, txtLoadingLogin, modoOffline, serverDown, false, false, fromPushNotification, fromUriData);
                                }
                            } else {
                                dataManager.setUpdateActivityUnfinished(context, false);
                                continueAfterUpgradeCheck(context, dataManager, crashlytics, pbCargaLogin, txtLoadingLogin, modoOffline, serverDown, false, false, fromPushNotification, fromUriData);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Final routing step. It resets the no-connection dialog counter, rereads the session and
     * profile from storage, and then picks offline home, relogin, login, landing or online home.
     */
    private void continueAfterUpgradeCheck(final Context context,
                                           final DataManager dataManager,
                                           final FirebaseCrashlytics crashlytics,
                                           final ProgressBar pbCargaLogin,
                                           final TextView txtLoadingLogin,
                                           final boolean modoOffline,
                                           final boolean serverDown,
                                           final boolean currentEventRecording,
                                           final boolean currentBoundaryRecording,
                                           final boolean fromPushNotification,
                                           final boolean fromUriData) {
        // Se resetea el número de veces que se ha mostrado el diálogo de no poder comprobar la versión
        // por no tener conexión
        dataManager.setDialogNoCheckVersionNorConnectionAvailableTimes(this, 0);

        // Se prevee cualquier tipo de error y se controla que haya rellenado la información del login previamente
        SessionObject sessionObject = dataManager.recuperarLoginSessionObject(this);
        // This local shadows the perfilCazador field and is reread because the first-run step in
        // loadSplash may have changed and persisted it.
        PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(this);

        if (txtLoadingLogin != null) {
            txtLoadingLogin.setText(R.string.dialog_cargando_general);
        }

        // Offline, server down or recording means no server login is tried. A stored session and
        // profile are then required to reach home; otherwise the landing screen opens.
        if (modoOffline || serverDown || currentEventRecording || currentBoundaryRecording) {

            if (sessionObject == null || perfilCazador == null) {
                mostrarLandingActivity();
            } else {
                goToHomeOfflineOrRecording(context, modoOffline, serverDown, currentEventRecording, currentBoundaryRecording, fromPushNotification, fromUriData);
            }

        } else {
            // Online path in order of precedence: a required relogin goes to the login screen. A
            // needed sync or missing local data relogs in silently only with remember-me on, and
            // otherwise goes to landing. With none of these the online home opens.
            final boolean reloginRequired = dataManager.requiredLogin(this);
            final boolean requiredSyncWithServer = dataManager.requiredReloadSyncWithServer(this);

            if (reloginRequired) {
                mostrarLoginActivity();
            } else if (requiredSyncWithServer || sessionObject == null || perfilCazador == null || perfilCazador.isRequiredSyncWithServer()) {
                final boolean rememberMe = dataManager.rememberMeActivado(this);
                if (rememberMe) {
                    goToRelogin(context, dataManager, crashlytics, txtLoadingLogin, 0, fromPushNotification, fromUriData, currentEventRecording, currentBoundaryRecording);
                } else {
                    SplashActivity.this.mostrarLandingActivity();
                }
            } else {
                goToHome(context, fromPushNotification, fromUriData);
            }
        }
    }

    /**
     * times counts attempts already made. Retries happen while times < 3, so up to four reLogin
     * calls are made, with times 0, 1, 2 and 3, before falling back.
     */
    private void goToRelogin(Context context, DataManager dataManager, FirebaseCrashlytics crashlytics, TextView txtLoadingLogin, int times, boolean fromPushNotification, boolean fromUriData, boolean currentEventRecording, boolean currentBoundaryRecording) {

        if (txtLoadingLogin != null) {
            txtLoadingLogin.setText(R.string.login_dialog_conectando);
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                controlador.reLogin(context, new Controlador.ControladorLoginCallback() {
                    @Override
                    public void onLoginOk(SessionObject so) {

                        // After a successful relogin the Firebase auth sign-in is triggered, the
                        // new session and login date are stored, and then the profile is fetched
                        // again.
                        DianaryFirebaseAuthUtil.getInstance().signIn();

                        // Guardamos el nuevo SessionObject recibido
                        dataManager.persistirLoginSessionObject(context, so);
                        dataManager.setLastLoginDate(context, new Date());
                        if (txtLoadingLogin != null) {
                            txtLoadingLogin.setText(R.string.dialog_cargando_general);
                        }

                        // Después recuperamos el perfil del cazador desde el servidor
                        final APIManager apiManager = controlador.getApiManager();
                        // Failure to fetch the profile, or a null profile, ends in the fatal-error
                        // dialog. That dialog's dismiss listener finishes the activity.
                        apiManager.getPerfilCazador(controlador, SplashActivity.this, new PerfilCazadorCallback() {
                            @Override
                            public void onError(Exception exception) {
                                onFatalError(crashlytics);
                                crashlytics.recordException(exception);
                            }

                            @Override
                            public void onPerfilCazadorRecibido(PerfilCazador perfilCazador) {

                                if (perfilCazador != null) {

                                    controlador.persistirPerfilCazador(context, perfilCazador);
                                    // With a non-zero cazadorId the Firebase token is checked and
                                    // that id becomes the Crashlytics and Analytics user id. With
                                    // zero, both get the user id "0" and the profile's userId is
                                    // stored under the custom key or property "uid".
                                    if (perfilCazador.getCazadorId() != 0) {
                                        FirebaseTokenManager.checkAndCreateFirebaseToken(
                                                controlador,
                                                SplashActivity.this.getApplicationContext(),
                                                perfilCazador.getCazadorId(),
                                                perfilCazador.getCazadorId(),
                                                perfilCazador.getUserId());
                                        // Registramos el cazadorId en Crashlytics
                                        crashlytics.setUserId(String.valueOf(perfilCazador.getCazadorId()));
                                        FirebaseAnalytics.getInstance(SplashActivity.this).setUserId(String.valueOf(perfilCazador.getCazadorId()));
                                    } else {
                                        // Registramos el userId en Crashlytics
                                        crashlytics.setUserId(String.valueOf(0));
                                        crashlytics.setCustomKey("uid", perfilCazador.getUserId());
                                        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SplashActivity.this);
                                        firebaseAnalytics.setUserId("0");
                                        firebaseAnalytics.setUserProperty("uid", String.valueOf(perfilCazador.getUserId()));
                                    }
                                    // Unlike goToHome, this intent sets no offline, serverDown or
                                    // recording extras. Push-notification data takes precedence
                                    // over deep-link data when both are present.
                                    Intent intentPushNotification = new Intent(SplashActivity.this, NewHomeActivity.class);
                                    if (fromPushNotification) {
                                        intentPushNotification = putOnIntentPushNotifications(intentPushNotification);
                                    } else if (fromUriData) {
                                        intentPushNotification = putOnIntentURIData(intentPushNotification);
                                    }
                                    intentPushNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                    SplashActivity.this.startActivity(intentPushNotification);
                                    SplashActivity.this.finish();
                                } else {
                                    onFatalError(crashlytics);
                                    crashlytics.recordException(new Exception("perfilCazador es null"));
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Exception exception) {
                        // Authentication and security exceptions are not retried: the API
                        // manager's loggedIncorrectly runs and the landing screen opens.
                        boolean securityError = exception instanceof AuthenticationException || exception instanceof SecurityException;
                        if (!securityError && controlador.isOnlineAndServerUp(context) && times < 3) {
                            goToRelogin(context, dataManager, crashlytics, txtLoadingLogin, times + 1, fromPushNotification, fromUriData, currentEventRecording, currentBoundaryRecording);
                        } else {
                            if (securityError) {
                                controlador.getApiManager().loggedIncorrectly(context);
                                SplashActivity.this.mostrarLandingActivity();
                            } else {
                                SessionObject sessionObject = dataManager.recuperarLoginSessionObject(context);
                                PerfilCazador perfilCazador = dataManager.recuperarPerfilCazador(context);
                                if (sessionObject == null || perfilCazador == null) {
                                    mostrarLandingActivity();
                                } else {
                                    // After retries run out, or once the controller no longer
                                    // reports being online with the server up, the controller's
                                    // current offline and server state decides how the offline
                                    // home is opened.
                                    goToHomeOfflineOrRecording(context, controlador.isModoOffline(), !controlador.isServerUp(), currentEventRecording, currentBoundaryRecording, fromPushNotification, fromUriData);
                                }
                            }
                        }
                        // Recorded for every failed attempt, including those that are then
                        // retried.
                        crashlytics.recordException(exception);
                    }
                });
            }
        }, TIEMPO_CARGA_RELOGIN); //Timeout con ejecucion
    }

    /**
     * Writes the computed server and offline state into the controller before opening the home
     * screen, so the controller and the intent extras carry the same values.
     */
    private void goToHomeOfflineOrRecording(final Context context, boolean modoOffline, boolean serverDown, boolean currentEventRecording, boolean currentBoundaryRecording, boolean fromPushNotification, boolean fromUriData) {
        // Se usa Handler para lanzar la actividad con retardo en el UI thread
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                controlador.setServerUp(!serverDown);
                controlador.setModoOffline(modoOffline);

                // Independientemente de la comprobación de si el usuario está en grabación, etc. vamos al Home
                Intent intentPushNotification = new Intent(context, NewHomeActivity.class);
                intentPushNotification.putExtra("modoOffline", modoOffline);
                intentPushNotification.putExtra("serverDown", serverDown);
                intentPushNotification.putExtra("currentEventRecording", currentEventRecording);
                intentPushNotification.putExtra("currentBoundaryRecording", currentBoundaryRecording);
                if (fromPushNotification) {
                    intentPushNotification = putOnIntentPushNotifications(intentPushNotification);
                } else if (fromUriData) {
                    intentPushNotification = putOnIntentURIData(intentPushNotification);
                }
                intentPushNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intentPushNotification);
                finish();

            }
        }, TIEMPO_CARGA_HOME_PAGE);
    }

    /**
     * Reached only when online, server up and not recording, so all four state extras are false.
     */
    private void goToHome(final Context context, boolean fromPushNotification, boolean fromUriData) {
        // Se usa Handler para lanzar la actividad con retardo en el UI thread
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intentPushNotification = new Intent(context, NewHomeActivity.class);
                intentPushNotification.putExtra("modoOffline", false);
                intentPushNotification.putExtra("serverDown", false);
                intentPushNotification.putExtra("currentEventRecording", false);
                intentPushNotification.putExtra("currentBoundaryRecording", false);
                if (fromPushNotification) {
                    intentPushNotification = putOnIntentPushNotifications(intentPushNotification);
                } else if (fromUriData) {
                    intentPushNotification = putOnIntentURIData(intentPushNotification);
                }
                intentPushNotification.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                SplashActivity.this.startActivity(intentPushNotification);
                SplashActivity.this.finish();
            }
        }, TIEMPO_CARGA_HOME_PAGE); //Timeout con ejecucion
    }

    /**
     * The dialog is shown only if the activity is not already finishing. Either way, the
     * Crashlytics log line is written.
     */
    private void onFatalError(FirebaseCrashlytics crashlytics) {
        Dialog fatalErrorDialog = new FatalErrorDialog(this, this, false);
        fatalErrorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                SplashActivity.this.finish();
            }
        });
        if (!isFinishing()) {
            fatalErrorDialog.show();
        }
        crashlytics.log("onFatalError in SplashActivity");
    }

    /**
     * Notification ids arrive as string extras and are forwarded as longs. For example, "42"
     * becomes 42L and a missing key becomes -1. A present value that Long.parseLong cannot parse,
     * including null, throws NumberFormatException, which is not caught here.
     */
    private Intent putOnIntentPushNotifications(Intent intent) {
        long notificacionId = -1;
        long cazadorId = -1;
        long entidadId = -1;
        long tipoNotificacionId = -1;
        String activityId = "";
        String clase = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            notificacionId = getIntent().hasExtra(SplashActivity.DATA_GENERAL_NOTIFICACIONID) ? Long.parseLong(getIntent().getStringExtra(SplashActivity.DATA_GENERAL_NOTIFICACIONID)) : -1;
            cazadorId = getIntent().hasExtra(SplashActivity.DATA_GENERAL_CAZADORID) ? Long.parseLong(getIntent().getStringExtra(SplashActivity.DATA_GENERAL_CAZADORID)) : -1;
            entidadId = getIntent().hasExtra(SplashActivity.DATA_GENERAL_ENTIDADID) ? Long.parseLong(getIntent().getStringExtra(SplashActivity.DATA_GENERAL_ENTIDADID)) : -1;
            tipoNotificacionId = getIntent().hasExtra(SplashActivity.DATA_GENERAL_TIPONOTIFICACIONID) ? Long.parseLong(getIntent().getStringExtra(SplashActivity.DATA_GENERAL_TIPONOTIFICACIONID)) : -1;
            activityId = getIntent().hasExtra(SplashActivity.DATA_GENERAL_ACTIVITYID) ? getIntent().getStringExtra(SplashActivity.DATA_GENERAL_ACTIVITYID) : "";
            clase = getIntent().hasExtra(SplashActivity.DATA_GENERAL_ENTIDADEXTRA) ? getIntent().getStringExtra(SplashActivity.DATA_GENERAL_ENTIDADEXTRA) : "";
        }
        intent.putExtra(SplashActivity.DATA_GENERAL_NOTIFICACIONID, notificacionId);
        intent.putExtra(SplashActivity.DATA_GENERAL_CAZADORID, cazadorId);
        intent.putExtra(SplashActivity.DATA_GENERAL_ENTIDADID, entidadId);
        intent.putExtra(SplashActivity.DATA_GENERAL_TIPONOTIFICACIONID, tipoNotificacionId);
        intent.putExtra(SplashActivity.DATA_GENERAL_ACTIVITYID, activityId);
        intent.putExtra(SplashActivity.DATA_GENERAL_ENTIDADEXTRA, clase);
        return intent;
    }

    /**
     * A non-empty codigoShare is forwarded alone. Otherwise nick, together with nombre even if
     * nombre is null, and codigoLastPosition are each forwarded when non-empty.
     */
    private Intent putOnIntentURIData(Intent intent) {
        if (getIntent().getData() != null) {
            String codigoShare = getIntent().getData().getQueryParameter(SplashActivity.DATA_GENERAL_CODIGO_SHARE);
            if (codigoShare != null && !codigoShare.equals("")) {
                intent.putExtra(SplashActivity.DATA_GENERAL_CODIGO_SHARE, codigoShare);
            } else {
                String nickAmigo = getIntent().getData().getQueryParameter(SplashActivity.DATA_GENERAL_NICK_AMIGO);
                if (nickAmigo != null && !nickAmigo.equals("")) {
                    intent.putExtra(SplashActivity.DATA_GENERAL_NICK_AMIGO, nickAmigo);
                    intent.putExtra(SplashActivity.DATA_GENERAL_NOMBRE_AMIGO, getIntent().getData().getQueryParameter(SplashActivity.DATA_GENERAL_NOMBRE_AMIGO));
                }
                String codigoLastPosition = getIntent().getData().getQueryParameter(SplashActivity.DATA_GENERAL_CODIGO_LAST_POSITION);
                if (codigoLastPosition != null && !codigoLastPosition.equals("")) {
                    intent.putExtra(SplashActivity.DATA_GENERAL_CODIGO_LAST_POSITION, codigoLastPosition);
                }
            }
        }
        return intent;
    }

    /**
     * Posts the login hand-off on the current thread's looper after the login delay, clearing the
     * task above it and finishing the splash.
     */
    private void mostrarLoginActivity() {
        // Se usa Handler para lanzar la actividad con retardo en el UI thread
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Lanzamos el LoginActivity
                Intent intentLogin = new Intent(SplashActivity.this, LoginActivity.class);
                intentLogin.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                SplashActivity.this.startActivity(intentLogin);
                SplashActivity.this.finish();
            }
        }, TIEMPO_CARGA_LOGIN_PAGE); //Timeout con ejecucion
    }

    /**
     * Same delayed hand-off pattern as the login screen. It is the fallback wherever no usable
     * session or profile exists or a connection dialog gives up.
     */
    private void mostrarLandingActivity() {
        // Se usa Handler para lanzar la actividad con retardo en el UI thread
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // Lanzamos el LandingActivity
                Intent intentLanding = new Intent(SplashActivity.this, LandingActivity.class);
                intentLanding.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                SplashActivity.this.startActivity(intentLanding);
                SplashActivity.this.finish();
            }
        }, TIEMPO_CARGA_LANDING_PAGE); //Timeout con ejecucion
    }

    /**
     * required picks the forced or the recommended wording. Accepting opens UpdateActivity without
     * finishing the splash. Cancelling finishes the activity when the update is required, and
     * otherwise continues to the login and home decision.
     */
    private void showDialogUpdate(final Context context, final Activity activity, final DataManager dataManager, final FirebaseCrashlytics crashlytics, final ProgressBar pbCargaLogin, final TextView txtLoadingLogin, final boolean modoOffline, final boolean serverDown, final boolean required, final boolean fromPushNotification, final boolean fromUriData) {

        final CustomAlertDialog alertDialog = new CustomAlertDialog(context,
                context.getString(required ? R.string.text_forced_dialog_update : R.string.text_recommended_dialog_update),
                R.drawable.update_w,
                CustomAlertDialog.CABECERA_COLOR_WARNING, true, true, false,
                context.getString(R.string.text_ok_dialog_update),
                context.getString(R.string.text_ko_dialog_update));

        alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
                    alertDialog.dismiss();
                }

                Intent intent = new Intent(SplashActivity.this, UpdateActivity.class);
                intent.putExtra("isMandatory", required);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
                    alertDialog.dismiss();
                }
                if (required) {
                    activity.finish();
                } else {
                    continueAfterUpgradeCheck(context, dataManager, crashlytics, pbCargaLogin, txtLoadingLogin, modoOffline, serverDown, false, false, fromPushNotification, fromUriData);
                }
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            alertDialog.show();
        }

        // The show date and counter reset are written even when the activity was finishing and the
        // dialog was not shown.
        Date date = new Date();
        dataManager.setLastUpdateAvailableShow(context, date);
        dataManager.setDialogNoCheckVersionNorConnectionAvailableTimes(this, 0);
    }

    /**
     * Hides the loading views first. When offline or the server is down, the dialog appears at
     * most three consecutive times: counts 0, 1 and 2 show it and store 1, 2 and 3. At a count of
     * 3 the counter resets to 0 and the landing screen opens.
     */
    private void showDialogNoCheckVersionNorConnectionAvailable(final Context context, final Activity activity, final DataManager dataManager, final ProgressBar pbCargaLogin, final TextView txtLoadingLogin, final boolean modoOffline, final boolean serverDown) {

        if (txtLoadingLogin != null) {
            txtLoadingLogin.setVisibility(View.GONE);
        }
        if (pbCargaLogin != null) {
            pbCargaLogin.setVisibility(View.GONE);
        }

        if (modoOffline || serverDown) {
            final CustomAlertDialog alertDialog = new CustomAlertDialog(context,
                    context.getString(modoOffline ? R.string.text_no_check_version_no_internet_dialog : R.string.text_no_check_version_no_server_connection_dialog),
                    R.drawable.exclamation_w,
                    CustomAlertDialog.CABECERA_COLOR_WARNING, true, false, false);

            // Comprobamos el número de veces que se ha mostrado previamente este diálogo
            int times = dataManager.getDialogNoCheckVersionNorConnectionAvailableTimes(this);
            if (times < 3) {
                alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
                            alertDialog.dismiss();
                        }

                        // Offline, accepting prepares an app restart through DataManager and
                        // finishes. With the server down, it runs
                        // GlobalCustomUtil.goToLaunchIntent from this activity instead.
                        if (modoOffline) {

                            // En modo offline se prepara el reinicio de la aplicación y se cierra
                            dataManager.prepareToRestartApp(activity, context);
                            activity.finish();
                        } else {
                            GlobalCustomUtil.goToLaunchIntent(SplashActivity.this);
                        }
                    }
                });
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                if (!isFinishing()) {
                    alertDialog.show();
                }
                times += 1;
                dataManager.setDialogNoCheckVersionNorConnectionAvailableTimes(this, times);
            } else {
                dataManager.setDialogNoCheckVersionNorConnectionAvailableTimes(this, 0);
                mostrarLandingActivity();
            }
        } else {
            // Neither offline nor server down, as after a non-network error, goes straight to
            // landing with the counter reset.
            dataManager.setDialogNoCheckVersionNorConnectionAvailableTimes(this, 0);
            mostrarLandingActivity();
        }
    }

    /**
     * Blocking dialog with only an accept button, since the cancel label is null. It cannot be
     * dismissed by back press or outside touch, and accepting finishes the activity.
     */
    private void showDialogRootDevice(final Context context, final Activity activity) {
        final CustomAlertDialog alertDialog = new CustomAlertDialog(context,
                context.getString(R.string.text_forced_dialog_root_device),
                R.drawable.prohibited,
                CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, false, false,
                context.getString(R.string.text_ok_dialog_root_device), null);

        alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                if (alertDialog != null && alertDialog.isShowing() && !isFinishing()) {
                    alertDialog.dismiss();
                }
                activity.finish();
            }
        });
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            alertDialog.show();
        }
    }

}
