/*
 * Each time the screen resumes, every permission row is redrawn from the current grant state. A
 * row's text reads granted or not granted, and its button, shown only when access is missing,
 * requests that group. Because the state is read in onResume, returning from a system prompt or
 * the settings screen refreshes the rows. A permanent denial leads to the go-to-settings dialog.
 * The static helpers serve other screens: the two dialogs, the battery and idle checks, and
 * crearCalendarios, which requires calendar permission and maps the calendar task's outcomes onto
 * the sync callback.
 */
package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.tasks.AsyncDateFullSyncCallback;
import com.weldarel.dianary.Managers.tasks.DianaryAddCalendarsAsyncTask;
import com.weldarel.dianary.Managers.tasks.DianaryAddCalendarsAsyncTaskInterface;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * The device permissions the app uses (location, calendars, notifications, battery optimisation),
 * each with its state and a button to grant it; plus the permission dialogs and checks other
 * screens and services share.
 */
public class PermisosAplicacionActivity extends BaseActivity {

    /**
     * Request code for this screen's prompts; onRequestPermissionsResult below does not check it.
     */
    private static final int CODIGO_PERMISOS = 1;
    /**
     * hasPermisos needs both entries, so a grant of approximate location only counts as not
     * granted.
     */
    private static final String[] LOCALIZACION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String[] CALENDARIO = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
    private static final String[] NOTIFICACIONES = {"android.permission.POST_NOTIFICATIONS"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permisos_aplicacion);
        setToolbarTitle(getString(R.string.menu_home_permisos));
    }

    @Override
    protected void onResume() {
        super.onResume();
        pintarPermiso(R.id.txt_permiso_localizacion, R.id.btn_permiso_localizacion, hasPermisos(this, LOCALIZACION), LOCALIZACION);
        pintarPermiso(R.id.txt_permiso_calendario, R.id.btn_permiso_calendario, hasPermisos(this, CALENDARIO), CALENDARIO);
        // Notifications need a runtime permission from Android 13 on.
        pintarPermiso(R.id.txt_permiso_notificaciones, R.id.btn_permiso_notificaciones,
                Build.VERSION.SDK_INT < 33 || hasPermisos(this, NOTIFICACIONES), NOTIFICACIONES);
        // The app is free of battery limits when the system is ignoring optimisations for it.
        boolean bateriaLibre = !isBatteryOptimizacionEnabled(this, dataManager);
        ((TextView) findViewById(R.id.txt_permiso_bateria)).setText(bateriaLibre ? R.string.permisos_aplicacion_concedido : R.string.permisos_aplicacion_no_concedido);
        Button btnBateria = findViewById(R.id.btn_permiso_bateria);
        btnBateria.setVisibility(bateriaLibre ? View.GONE : View.VISIBLE);
        btnBateria.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Opens the system request to exempt this package from battery optimisation.
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        });
    }

    /**
     * Each call replaces the button's listener, so the repeated calls from onResume do not stack
     * listeners.
     */
    private void pintarPermiso(int txtId, int btnId, boolean concedido, final String[] permisos) {
        ((TextView) findViewById(txtId)).setText(concedido ? R.string.permisos_aplicacion_concedido : R.string.permisos_aplicacion_no_concedido);
        Button boton = findViewById(btnId);
        boton.setVisibility(concedido ? View.GONE : View.VISIBLE);
        boton.setOnClickListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // The whole group is requested; the system prompts only for the entries not yet
                // granted.
                ActivityCompat.requestPermissions(PermisosAplicacionActivity.this, permisos, CODIGO_PERMISOS);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Denied for good: only the app settings can grant it now.
        for (int i = 0; i < permissions.length; i++) {
            // A refusal without a rationale to show means the user chose not to be asked again, so
            // only the app settings can still grant it.
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                // cerrarActividad is false, so this screen stays open whichever button is pressed.
                showPermissionsGoToSettingsDialog(this, this, R.drawable.exclamation_w, R.string.permisos_aplicacion_go_settings, R.string.permisos_aplicacion_no_concedido, false);
                // Stops after the first such permission, so one dialog appears even when several
                // were refused for good.
                break;
            }
        }
    }

    /**
     * Every entry must be granted, and an empty array returns true.
     */
    private static boolean hasPermisos(Context context, String[] permisos) {
        for (String permiso : permisos) {
            if (ContextCompat.checkSelfPermission(context, permiso) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Explains a refused permission. With cerrarActividad the screen that needed it closes with
     * the dialog.
     */
    public static void showPermissionExplanationDialog(final Activity activity, Context context, int icono, int texto, final boolean cerrarActividad) {
        final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(texto), icono,
                CustomAlertDialog.CABECERA_COLOR_WARNING, false, true);
        // Tied to dismissal, so any way the dialog closes ends the calling screen when asked to.
        dialog.setOnDismissListener(d -> {
            if (cerrarActividad) {
                activity.finish();
            }
        });
        // On a finishing activity nothing is shown, and the dismiss listener never runs.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * For a permission refused for good: accept opens the app's system settings; cancel shows
     * toastCancelar. With cerrarActividad the screen that needed it closes either way.
     */
    public static void showPermissionsGoToSettingsDialog(final Activity activity, final Context context, int icono, int texto, final int toastCancelar, final boolean cerrarActividad) {
        final CustomAlertDialog dialog = new CustomAlertDialog(context, context.getString(texto), icono,
                CustomAlertDialog.CABECERA_COLOR_WARNING, true, true,
                context.getString(R.string.add_permission_battery_boton_ok), context.getString(R.string.dialog_cancelar));
        dialog.setBotonAceptarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                dialog.dismiss();
                // A package URI opens this app's own details page in the system settings.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                // The context may not be an activity, and starting from a non-activity context
                // needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (cerrarActividad) {
                    activity.finish();
                }
            }
        });
        dialog.setBotonCancelarListener(new CustomSafeClickListener() {
            @Override
            public void performClick(View v) {
                // Dismissed before the toast and the finish, so the dialog does not outlive its
                // screen.
                dialog.dismiss();
                Toasty.warning(context, toastCancelar, Toast.LENGTH_LONG).show();
                if (cerrarActividad) {
                    activity.finish();
                }
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /** True while the system may stop the app to save battery. */
    public static boolean isBatteryOptimizacionEnabled(Context context, DataManager dataManager) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // If the power service is unavailable, the result is false, and the screen then shows
        // battery as granted.
        return powerManager != null && !powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean isDeviceIdleModeOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // True only while Doze is active right now, not merely whether it is allowed.
        return powerManager != null && powerManager.isDeviceIdleMode();
    }

    /**
     * Creates the app's device calendars for the account sync. Done, or nothing to create: the
     * sync goes on (onTokenNecesarioRecibido(false)); no calendar permission:
     * onPermisoNecesarioRecibido(true); an error: onCalendariosEnviados(false).
     */
    public static void crearCalendarios(Controlador controlador, Context context, final AsyncDateFullSyncCallback callback) {
        // Without calendar permission no task is started, and the method returns right after the
        // callback.
        if (!hasPermisos(context, CALENDARIO)) {
            callback.onPermisoNecesarioRecibido(true);
            return;
        }
        // The outcome arrives later through this interface, after crearCalendarios has returned.
        new DianaryAddCalendarsAsyncTask(context, controlador, new DianaryAddCalendarsAsyncTaskInterface() {
            @Override
            public void onDianaryAddCalendarsAsyncTaskCompleted(String message) {
                callback.onTokenNecesarioRecibido(false);
            }

            @Override
            public void onDianaryAddCalendarsAsyncTaskCompletedWithError(String message) {
                callback.onCalendariosEnviados(false);
            }

            @Override
            public void onDianaryAddCalendarsAsyncTaskWentWrongGoodAsCompleted(String message) {
                // This outcome is treated like success, so the sync goes on.
                callback.onTokenNecesarioRecibido(false);
            }
        }).execute();
    }
}
