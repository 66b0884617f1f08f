/*
 * Base activity that loads the shared Controlador, the PerfilCazador profile and the
 * NetworkUtility, and keeps up to four status banners in step with device and server state:
 * offline, power saver, bad location and missing background-location permission. onCreate looks up
 * the banners, shows a loading dialog and registers a local broadcast receiver; each broadcast
 * writes a flag into the controller and then redraws the offline banner. onResume refreshes those
 * references, starts network observation and power-save monitoring, and dismisses the loading
 * dialog. onPause stops the power-save monitoring, and onDestroy cancels any pending redraw,
 * unregisters the receiver and closes the dialog. This class never sets a content view, so every
 * banner may be null and each update method returns early in that case.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.BooleanObserverDispatcher;
import com.weldarel.dianary.Activity.LoginActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.NetworkUtility;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.NetworkManager;
import com.weldarel.dianary.Managers.receivers.PowerManagerCompat;
import com.weldarel.dianary.R;

import java.util.Date;

public class BaseFragmentActivity extends FragmentActivity {
    private static final String TAG = "BaseFragmentActivity";

    /**
     * Singleton controller, fetched again in both onCreate and onResume; it holds the offline,
     * server-up and power-save flags that the banners read and write.
     */
    public Controlador controlador;
    public PerfilCazador perfilCazador;
    /**
     * Self-reference used inside the logout dialog listener, where `this` would be the listener.
     */
    public BaseFragmentActivity activity;
    /**
     * Loading dialog shown in onCreate, dismissed in onResume unless the activity is finishing,
     * and dismissed in onDestroy if still showing.
     */
    public ProgressDialog progressDialog;
    public NetworkUtility networkUtility;


    /**
     * Banner views found by id; each stays null when the current layout lacks that id.
     */
    public TextView offlineMapText;
    public TextView powerSaverMapText;
    public TextView badLocationMapText;
    public TextView backgroundLocationMapText;
    public NetworkManager networkManager;
    public PowerManagerCompat powerManagerCompat;
    public LocalBroadcastManager localBroadcastManager;

    /**
     * Main-looper handler and runnable that re-run updateOfflineState one second later while a
     * server check is pending; each post is preceded by removeCallbacks, so at most one redraw is
     * queued.
     */
    private final Handler offlineStateHandler = new Handler(Looper.getMainLooper());
    private final Runnable offlineStateRunnable = new Runnable() {
        @Override
        public void run() {
            updateOfflineState();
        }
    };

    /**
     * Looks the banners up again so they are found once a layout is in place, then redraws the
     * offline and power-save banners; the two location hints are only refreshed when called
     * directly.
     */
    public void actionsOnResume() {
        offlineMapText = findViewById(R.id.txt_offline_map);
        powerSaverMapText = findViewById(R.id.txt_powersaver_map);
        badLocationMapText = findViewById(R.id.txt_bad_location_map);
        backgroundLocationMapText = findViewById(R.id.txt_not_background_location_permission_map);

        updateOfflineState();
        updatePowerSaveState();
    }


    /**
     * The background-location permission only exists from API 29, so the banner appears only on
     * 29+ when it is not granted; tapping it opens this app's system details page, and in every
     * other case it is hidden.
     */
    public final void updateBackgroundLocationHint() {
        if (backgroundLocationMapText == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                backgroundLocationMapText.setVisibility(View.VISIBLE);
                backgroundLocationMapText.setOnClickListener(new CustomSafeClickListener() {
                    @Override
                    public void performClick(View v) {
                        Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                        startActivity(settingsIntent);
                    }
                });
            } else {
                backgroundLocationMapText.setVisibility(View.GONE);
            }

        } else {
            backgroundLocationMapText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows a location banner unless both the GPS and network providers are on, and picks its
     * message from whichever provider is off; tapping it opens the system location settings.
     */
    public final void updateBadLocationHint() {
        if (badLocationMapText == null) {
            return;
        }
        // GPSAHORRO holds the network provider state and GPS holds the GPS provider state; both
        // default to false.
        boolean GPSAHORRO = false;
        boolean GPS = false;

        // If the service lookup or the provider query throws, the exception is reported and both
        // flags stay false, so the generic message is shown.
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                GPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                GPSAHORRO = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        if (GPS && GPSAHORRO) {
            badLocationMapText.setVisibility(View.GONE);
            return;
        }

        badLocationMapText.setVisibility(View.VISIBLE);

        // GPS on but network off gives the GPS message, network on but GPS off gives the
        // energy-saving message, and neither on gives the generic message.
        if (GPS) {
            badLocationMapText.setText(R.string.map_msg_bad_location_gps);

        } else if (GPSAHORRO) {
            badLocationMapText.setText(R.string.map_msg_bad_location_ahorro_energia);
        } else {
            badLocationMapText.setText(R.string.map_msg_bad_location);
        }

        badLocationMapText.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(settingsIntent);
            }
        });
    }

    /**
     * Copies the system power-save state into the controller and shows or hides the banner to
     * match; it does nothing before onResume has set powerManagerCompat.
     */
    public final void updatePowerSaveState() {
        if (powerManagerCompat == null) {
            return;
        }
        if (powerManagerCompat.isPowerSaveMode(this)) {
            controlador.setModoPowerSave(true);
            if (powerSaverMapText != null) {
                powerSaverMapText.setVisibility(View.VISIBLE);
            }
        } else {
            controlador.setModoPowerSave(false);
            if (powerSaverMapText != null) {
                powerSaverMapText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Picks one banner state in priority order: a manual check in progress, then no internet, then
     * server down, then all good. The click listener is set again on every call.
     */
    public final void updateOfflineState() {
        if (offlineMapText == null) {
            return;
        }
        if (networkUtility.isCheckingConnectionManually()) {
            offlineMapText.setEnabled(false);
            offlineMapText.setText(R.string.modo_offline_check);
            offlineMapText.setBackgroundResource(R.color.checking_connection_background);
            offlineMapText.setVisibility(View.VISIBLE);
        } else if (controlador.isModoOffline()) {
            offlineMapText.setEnabled(false);
            offlineMapText.setText(R.string.modo_offline_no_internet);
            offlineMapText.setBackgroundResource(R.color.offline_no_internet_background);
            offlineMapText.setVisibility(View.VISIBLE);

        } else if (!controlador.isServerUp()) {
            long lastCheckConnectionManually = networkUtility.getLastCheckConnectionManually();
            long now = com.google.firebase.crashlytics.internal.common.SharedHelpers.currentTimeMillis();

            if (networkUtility.isTryingOnServer()) {
                offlineStateHandler.removeCallbacks(offlineStateRunnable);
                offlineStateHandler.postDelayed(offlineStateRunnable, 1000);
                offlineMapText.setEnabled(false);
                offlineMapText.setText(R.string.modo_offline_no_internet);
                offlineMapText.setBackgroundResource(R.color.offline_no_server_up_background);
                offlineMapText.setVisibility(View.VISIBLE);
            } else if (now - lastCheckConnectionManually >= 30 * 1000) {
                offlineMapText.setEnabled(true);
                offlineMapText.setText(R.string.modo_offline);
                offlineMapText.setBackgroundResource(R.color.offline_no_server_up_background);
                offlineMapText.setVisibility(View.VISIBLE);
            } else {
                offlineStateHandler.removeCallbacks(offlineStateRunnable);
                offlineStateHandler.postDelayed(offlineStateRunnable, 1000);
                offlineMapText.setEnabled(false);
                offlineMapText.setText(R.string.modo_offline_no_internet);
                offlineMapText.setBackgroundResource(R.color.offline_no_server_up_background);
                offlineMapText.setVisibility(View.VISIBLE);

            }
        } else {
            // Everything is reachable: the banner is hidden, but it is reset to its enabled
            // default so it is ready when shown again.
            offlineMapText.setEnabled(true);
            offlineMapText.setText(R.string.modo_offline);
            offlineMapText.setBackgroundResource(R.color.offline_no_server_up_background);
            offlineMapText.setVisibility(View.GONE);
        }

        // A tap starts a manual check: it marks the check in progress, shows the checking style,
        // disables the banner and stores the tap time, which feeds the 30 s window above.
        offlineMapText.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                BaseFragmentActivity activity2 = BaseFragmentActivity.this;
                activity2.networkUtility.setCheckingConnectionManually(true);
                activity2.offlineMapText.setText(R.string.modo_offline_check);
                activity2.offlineMapText.setBackgroundResource(R.color.checking_connection_background);
                activity2.offlineMapText.setEnabled(false);
                activity2.networkUtility.setLastCheckConnectionManually(new Date().getTime());

                // Allow another manual check after 30 seconds
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseFragmentActivity activity3 = BaseFragmentActivity.this;
                        if (activity3.offlineMapText != null) {
                            activity3.offlineMapText.setEnabled(true);
                        }
                    }
                }, 1000 * 30);

                // Offline with no network, or server already up, ends the check at once: it clears
                // the flag, broadcasts the finished action and redraws. Only the server-down case
                // hands off to a server probe.
                boolean modoOffline = activity2.controlador.isModoOffline();
                if (modoOffline && !activity2.networkUtility.isNetworkAvailable(activity2)) {
                    activity2.networkUtility.setCheckingConnectionManually(false);
                    Intent intent = new Intent("com.weldarel.dianary.CHECKING_CONNECTION_MANUALLY_FINISHED");
                    LocalBroadcastManager.getInstance(activity2).sendBroadcast(intent);
                    activity2.updateOfflineState();
                } else if (!activity2.controlador.isServerUp()) {
                    activity2.networkUtility.isServerAvailable(activity2, activity2.controlador, true, false);
                } else {
                    activity2.networkUtility.setCheckingConnectionManually(false);
                    Intent intent = new Intent("com.weldarel.dianary.CHECKING_CONNECTION_MANUALLY_FINISHED");
                    LocalBroadcastManager.getInstance(activity2).sendBroadcast(intent);
                    activity2.updateOfflineState();
                }
            }
        });
    }

    public static void onResumeResult(Boolean result) {
        handleResumeResult(result);
    }

    private static void handleResumeResult(Boolean result) {

    }


    /**
     * Removing the queued runnable keeps the one-second redraw from running after destroy; the
     * receiver registered in onCreate is unregistered here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        offlineStateHandler.removeCallbacks(offlineStateRunnable);
        localBroadcastManager.unregisterReceiver(updateBroadcastReceiver);
        // The dialog is dismissed whenever it is still showing at destroy.
        if ((progressDialog != null) && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Undoes the power-save monitoring started in onResume, so the listener is only active between
     * resume and pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (powerManagerCompat != null) {
            powerManagerCompat.unregisterReceiver(this);
        }
    }


    @Override
    public void onResume() {
        // Refreshes the controller, profile and network helper, since they may have changed while
        // the activity was in the background.
        super.onResume();
        controlador = Controlador.getInstance();
        DataManager dataManager = controlador.getDataManager();
        activity = BaseFragmentActivity.this;
        perfilCazador = dataManager.recuperarPerfilCazador(activity);
        networkUtility = controlador.getNetworkUtility();


        // The NetworkManager is built once per instance and then observed with this activity on
        // every resume.
        if (networkManager == null) {
            networkManager = new NetworkManager(this);
        }
        if (networkManager != null) {
            networkManager.observe(this, new BooleanObserverDispatcher(1));
        }

        // The power-save listener redraws the banner whenever the mode changes while the activity
        // is resumed.
        powerManagerCompat = PowerManagerCompat.INSTANCE;
        if (powerManagerCompat != null) {
            powerManagerCompat.monitorPowerSaveModeChange(this, new PowerManagerCompat.PowerSaveModeChangeListener() {
                @Override
                public void onPowerSaveModeChanged() {
                    updatePowerSaveState();
                }
            });
        }
        // The loading dialog opened in onCreate is closed here, so it shows from creation until
        // the first resume.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        controlador = Controlador.getInstance();
        DataManager dataManager = controlador.getDataManager();
        activity = BaseFragmentActivity.this;
        perfilCazador = dataManager.recuperarPerfilCazador(activity);
        networkUtility = controlador.getNetworkUtility();

        // A missing profile after the home page has been shown is reported, and a non-cancelable
        // alert forces a logout and starts LoginActivity as a new task with reloadSplashActivity
        // set to true.
        if ((perfilCazador == null)
                && controlador.isHomePageShowed()) {
            FirebaseCrashlytics.getInstance().recordException(new CustomDianaryException("TENEMOS UN PERFILCAZADOR NULL CUANDO NO DEBERIA"));
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Dialog_Alert);
            builder.setTitle(R.string.authentication_exception_title).setMessage(R.string.authentication_exception_text)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            controlador.logOut(activity);

                            Intent intent = new Intent(activity, LoginActivity.class);
                            intent.putExtra("reloadSplashActivity", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                            builder.create().dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setCancelable(false)
                    .show();
        }

        // Blocking loading dialog with the general loading text; onResume dismisses it.
        progressDialog = CustomProgressDialog.show(BaseFragmentActivity.this, "", this.getResources().getString(R.string.dialog_cargando_general), true);
        offlineMapText = findViewById(R.id.txt_offline_map);
        powerSaverMapText = findViewById(R.id.txt_powersaver_map);
        badLocationMapText = findViewById(R.id.txt_bad_location_map);
        backgroundLocationMapText = findViewById(R.id.txt_not_background_location_permission_map);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Listens for five local actions: offline true or false, server up true or false, and
        // manual check finished. The tap handler itself sends the last one.
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.weldarel.dianary.OFFLINE_FALSE");
        receiverFilter.addAction("com.weldarel.dianary.OFFLINE_TRUE");
        receiverFilter.addAction("com.weldarel.dianary.SERVER_UP_TRUE");
        receiverFilter.addAction("com.weldarel.dianary.SERVER_UP_FALSE");
        receiverFilter.addAction("com.weldarel.dianary.CHECKING_CONNECTION_MANUALLY_FINISHED");
        localBroadcastManager.registerReceiver(updateBroadcastReceiver, receiverFilter);
    }


    /**
     * Each action writes its flag into the controller before redrawing, so updateOfflineState
     * reads the new state; the manual-check-finished action only redraws.
     */
    private BroadcastReceiver updateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.weldarel.dianary.OFFLINE_TRUE")) {
                controlador.setModoOffline(true);
                updateOfflineState();

            } else if (intent.getAction().equals("com.weldarel.dianary.OFFLINE_FALSE")) {
                controlador.setModoOffline(false);
                updateOfflineState();


            } else if (intent.getAction().equals("com.weldarel.dianary.SERVER_UP_TRUE")) {
                controlador.setServerUp(true);
                updateOfflineState();


            } else if (intent.getAction().equals("com.weldarel.dianary.SERVER_UP_FALSE")) {
                controlador.setServerUp(false);
                updateOfflineState();


            } else if (intent.getAction().equals("com.weldarel.dianary.CHECKING_CONNECTION_MANUALLY_FINISHED")) {
                updateOfflineState();


            }
        }
    };
}
