/*
 * Runs an in-app update through the Play Core update manager and, when the update cannot go ahead,
 * shows a blocking dialog that sends the user to the store, restarts the app or closes it.
 * onCreate asks for update info; on success onUpdateInfoReady builds an install-state listener and
 * starts a FLEXIBLE flow; the listener then drives the progress text and the final dialogs. Flow
 * failures arrive either as listener states or through onActivityResult, and both end in
 * finishAppNotUpdated. The static helpers for install, first-run and root checks are independent
 * of the update flow and need no instance.
 */
package com.weldarel.dianary.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.LastVersion;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class UpdateActivity extends BaseActivity {
	
	private static final String TAG = "UpdateActivity";
    private DataManager dataManager;

	/**
	 * Intent extra key read in onCreate; a missing extra counts as not mandatory.
	 */
	public static final String IS_MANDATORY = "isMandatory";
    /**
     * Passed to startUpdateFlowForResult and matched in onActivityResult, so both must use this
     * same value.
     */
    private static final int REQUEST_CODE_UPDATE = 2323;
    private boolean isMandatory;
    private AppUpdateManager appUpdateManager;
    private InstallStateUpdatedListener installStateUpdatedListener;
    /**
     * Both dialogs stay null until first shown; a non-null value makes later calls to the builder
     * methods do nothing.
     */
    private CustomAlertDialog dialogUpdateDone;
    private CustomAlertDialog dialogUpdateNotDone;
    private TextView txtLoading;

    /**
     * Compares the package's first install time with its last update time: equal means the app was
     * never updated since installed. A missing package counts as a first install, while any other
     * throwable yields false.
     */
    public static boolean isFirstInstall(final Context context, DataManager dataManager) {

        boolean firstInstall;
        try {
            try {
                firstInstall = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime == context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            } catch (final PackageManager.NameNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.d(TAG, e.getMessage());
                firstInstall = true;
            }
        } catch (Throwable e){
            firstInstall = false;
        }
        return firstInstall;
    }

    /**
     * Inverse of isFirstInstall on the same timestamps, except that both failure paths return
     * false here.
     */
    public static boolean isInstallFromUpdate(final Context context) {

        boolean firstInstall;
        try {
            try {
                firstInstall = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime != context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            } catch (final PackageManager.NameNotFoundException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                Log.d(TAG, e.getMessage());
                firstInstall = false;
            }
        } catch (Throwable e){
            firstInstall = false;
        }
        return firstInstall;
    }

    /**
     * Compares the stored version code with the hardcoded current one. Example: stored 189 vs 190
     * gives true and stores 190, so the next call sees 190 and returns false; a stored -1 also
     * gives true; stored 200 gives false and is left unchanged.
     */
    public static boolean isFirstRun(final Context context, DataManager dataManager) {

        final int currentVersionCode = 190;
        final int savedVersionCode = dataManager.getVersionCode(context);
        boolean firstRunCurrentVersion;
        if (savedVersionCode == currentVersionCode) {
            firstRunCurrentVersion = false;
        } else if (savedVersionCode == -1) {
            firstRunCurrentVersion = true;
        } else if (currentVersionCode > savedVersionCode) {
            firstRunCurrentVersion = true;
        } else {
            firstRunCurrentVersion = false;
        }
        if (firstRunCurrentVersion) {
            // Only a first run writes the code, so a higher stored value is never overwritten with
            // a lower one.
            dataManager.setVersionCode(context, currentVersionCode);
        }
        return firstRunCurrentVersion;
    }

    public static boolean isDeviceRooted() {
        // Short-circuits, so the process-spawning check only runs when the first two find nothing.
        return checkRootMethod1() || checkRootMethod2() || checkRootMethod3();
    }

    private static boolean checkRootMethod1() {
        String buildTags = Build.TAGS;
        // A build signed with test keys counts as rooted.
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkRootMethod2() {
        String[] paths = { "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
                "/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"};
        // Returns on the first path that exists; none existing gives false.
        for (String path : paths) {
            if (new File(path).exists()) return true;
        }
        return false;
    }

    private static boolean checkRootMethod3() {
        Process process = null;
        try {
            // Any line of output from which means an su binary was found on the path; any
            // exception, including a missing which binary, yields false.
            process = Runtime.getRuntime().exec(new String[] { "/system/xbin/which", "su" });
            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
            if (in.readLine() != null) return true;
            else return false;
        } catch (Throwable t) {
            return false;
        } finally {
            // Destroyed on every exit path, including the early returns inside try.
            if (process != null) process.destroy();
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update);

        this.isMandatory = getIntent().getBooleanExtra(IS_MANDATORY, false);
        this.dataManager = (controlador = Controlador.getInstance()).getDataManager();
        setActivity(this);
        setUsuario(dataManager.recuperarPerfilCazador(this));

        // Marks the update as in progress before the flow starts; only the INSTALLED state clears
        // this flag.
        this.dataManager.setUpdateActivityUnfinished(this, true);
        txtLoading = findViewById(R.id.txt_loading);
        this.appUpdateManager = AppUpdateManagerFactory.create(this);

        NotificacionesPushUtil.cancelPushNotificationDataManager(this, 87L, 0L);

        // If the manager or its info task is unavailable, the user gets the not-updated dialog
        // with the store option instead.
        if (this.appUpdateManager != null) {
            Task<AppUpdateInfo> appUpdateInfo = appUpdateManager.getAppUpdateInfo();
            if (appUpdateInfo != null) {
                appUpdateInfo.addOnSuccessListener(this::onUpdateInfoReady);
                appUpdateInfo.addOnFailureListener(this::onUpdateInfoFailure);
            } else {
                finishAppNotUpdated(this.isMandatory, true);
            }
        } else {
            finishAppNotUpdated(this.isMandatory, true);
        }
    }


    // Listens to the install state only while the activity is visible.
    @Override
    public final void onResume() {

        super.onResume();

        // The listener is only created once update info arrives, so the first resume registers
        // nothing; it gets registered on a later resume, such as when the activity returns to the
        // foreground.
        if (this.appUpdateManager != null && this.installStateUpdatedListener != null) {
            this.appUpdateManager.registerListener(this.installStateUpdatedListener);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (this.appUpdateManager != null && this.installStateUpdatedListener != null) {
            this.appUpdateManager.unregisterListener(this.installStateUpdatedListener);
        }
    }

    /**
     * Builds the listener before starting the flow so later resumes can register it.
     */
    private void onUpdateInfoReady(final AppUpdateInfo appUpdateInfo) {
        this.installStateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                // Percentage of bytes fetched; e.g. 3,000,000 of 12,000,000 bytes gives 25.0,
                // shown as "25%" after the int cast.
                float downloadProgress = ((float) state.bytesDownloaded() / (float) state.totalBytesToDownload()) * 100.0f;
                if (state.installStatus() == InstallStatus.DOWNLOADING) {
                    getTxtLoading().setText(getString(R.string.dialog_descargando_actualizacion, String.valueOf((int) downloadProgress) + "%"));
                }
                else if (state.installStatus() == InstallStatus.DOWNLOADED) {
                    // For a flexible update, completeUpdate asks Play Core to install what was
                    // downloaded; progress then continues through the INSTALLING and INSTALLED
                    // states.
                    getAppUpdateManager().completeUpdate();
                    getTxtLoading().setText(R.string.dialog_actualizacion_descargada);
                }
                else if (state.installStatus() == InstallStatus.FAILED) {
                    getTxtLoading().setText(R.string.dialog_actualizacion_fallida);
                    // Failed and canceled installs use the restart variant of the not-updated
                    // dialog, not the store one.
                    finishNotUpdated(isMandatory());
                }
                else if (state.installStatus() == InstallStatus.CANCELED) {
                    getTxtLoading().setText(R.string.dialog_actualizacion_cancelada);
                    finishNotUpdated(isMandatory());
                }
                else if (state.installStatus() == InstallStatus.INSTALLING) {
                    getTxtLoading().setText(R.string.dialog_instalando);
                }
                else if (state.installStatus() == InstallStatus.INSTALLED) {
                    getTxtLoading().setText(R.string.dialog_actualizacion_instalada);
                    // Clears the in-progress flag set in onCreate, then shows the done dialog and
                    // stops listening since no further states are expected.
                    getDataManager().setUpdateActivityUnfinished(UpdateActivity.this, false);
                    completeUpdatedFlow();

                    if (getAppUpdateManager() != null && getInstallStateUpdatedListener() != null) {
                        getAppUpdateManager().unregisterListener(getInstallStateUpdatedListener());
                    }
                }
            }
        };

        try
        {
            // A false return means the flow did not start, which falls back to the store option.
            if (!this.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, REQUEST_CODE_UPDATE))
            {
                finishAppNotUpdated(this.isMandatory, true);
            }
        }
        catch (IntentSender.SendIntentException e)
        {
            FirebaseCrashlytics.getInstance().recordException(e);
            // Here the dialog offers a restart instead of the store.
            finishAppNotUpdated(this.isMandatory, false);
        }
    }

    private void onUpdateInfoFailure(final Exception e) {
        finishAppNotUpdated(this.isMandatory, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is ignored here because download and install progress is reported by the state
        // listener; result codes other than cancel and failure are also ignored.
        if (requestCode == REQUEST_CODE_UPDATE)
        {
            if (resultCode != RESULT_OK)
            {
                if (resultCode == RESULT_CANCELED)
                {
                    finishAppNotUpdated(this.isMandatory, false);
                }
                else if (resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED)
                {
                    finishAppNotUpdated(this.isMandatory, false);
                }
            }
        }
    }

    /**
     * Shows a non-cancelable dialog whose button is the only way out. Because the dialog is built
     * once, the goToPlayStore and isMandatory values from the first call decide the outcome; later
     * calls are ignored.
     */
    private void finishAppNotUpdated(final boolean isMandatory, final boolean goToPlayStore) {
        if (this.dialogUpdateNotDone == null) {
            this.dialogUpdateNotDone = new CustomAlertDialog(this, getString(goToPlayStore ? R.string.text_dialog_update_not_done_go_to_playstore : R.string.text_dialog_update_not_done_restart),
                    R.drawable.update_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, false, false);

            this.dialogUpdateNotDone.setBtnAceptarText(getString(R.string.dialog_aceptar));
            this.dialogUpdateNotDone.setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(final View v) {
                    if (getDialogUpdateNotDone() != null && getDialogUpdateNotDone().isShowing() && !isFinishing()) {
                        getDialogUpdateNotDone().dismiss();
                    }

                    // Store redirect always passes true, so the app is killed after opening the
                    // store regardless of isMandatory.
                    if (goToPlayStore) {
                        redirectToPlaystore(UpdateActivity.this, UpdateActivity.this, true);
                    } else if (isMandatory) {
                        Controlador.getInstance().getDataManager().prepareToRestartApp(UpdateActivity.this, UpdateActivity.this);
                        GlobalCustomUtil.goToLaunchIntent(UpdateActivity.this);
                    } else {
                        GlobalCustomUtil.killApp(UpdateActivity.this);
                    }
                }
            });
            // Back press and outside taps cannot dismiss it, so the user must press the button.
            this.dialogUpdateNotDone.setCancelable(false);
            this.dialogUpdateNotDone.setCanceledOnTouchOutside(false);

            // Skips showing when the activity is already finishing.
            if (!isFinishing()) {
                this.dialogUpdateNotDone.show();
            }
        }
    }

    /**
     * Same single-build pattern as finishAppNotUpdated; the only action closes the app.
     */
    private void finishAppUpdated() {
        if (this.dialogUpdateDone == null) {
            this.dialogUpdateDone = new CustomAlertDialog(this, getString(R.string.text_dialog_update_done),
                    R.drawable.update_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, false, false);

            this.dialogUpdateDone.setBtnAceptarText(getString(R.string.dialog_aceptar));
            this.dialogUpdateDone.setBotonAceptarListener(new CustomSafeClickListener() {
                @Override
                public void performClick(final View v) {
                    if (getDialogUpdateDone() != null && getDialogUpdateDone().isShowing() && !isFinishing()) {
                        getDialogUpdateDone().dismiss();
                    }

                    GlobalCustomUtil.killApp(UpdateActivity.this);
                }
            });
            this.dialogUpdateDone.setCancelable(false);
            this.dialogUpdateDone.setCanceledOnTouchOutside(false);

            if (!isFinishing()) {
                this.dialogUpdateDone.show();
            }
        }
    }

    private void completeUpdatedFlow() {
        finishAppUpdated();
    }

    /**
     * Opens the store page for the app, then kills the app when mandatory or just finishes the
     * given activity otherwise.
     */
    public static void redirectToPlaystore(Context context, Activity activityToKillWithoutRestart, final boolean isMandatory) {
        GlobalCustomUtil.goToPlayStore(context, LastVersion.UPDATE_WEB_URL);

        if (isMandatory) {
            GlobalCustomUtil.killApp(activityToKillWithoutRestart);
        } else {
            activityToKillWithoutRestart.finish();
        }
    }

    /**
     * Accessors used from the anonymous listener classes above.
     */
    private CustomAlertDialog getDialogUpdateDone() {
        return this.dialogUpdateDone;
    }

    private CustomAlertDialog getDialogUpdateNotDone() {
        return this.dialogUpdateNotDone;
    }

    private TextView getTxtLoading() {
        return this.txtLoading;
    }

    private AppUpdateManager getAppUpdateManager() {
        return this.appUpdateManager;
    }

    private boolean isMandatory() {
        return this.isMandatory;
    }

    /**
     * Always picks the restart variant, never the store one.
     */
    private void finishNotUpdated(boolean mandatory) {
        finishAppNotUpdated(mandatory, false);
    }

    private DataManager getDataManager() {
        return this.dataManager;
    }

    private InstallStateUpdatedListener getInstallStateUpdatedListener() {
        return this.installStateUpdatedListener;
    }
}
