package com.weldarel.dianary.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.Callbacks.AreaResponseCallback;
import com.weldarel.dianary.Managers.Callbacks.BoundaryResponseCallback;
import com.weldarel.dianary.Managers.Callbacks.MarcadoresCallback;
import com.weldarel.dianary.Managers.DBHelpers.CurrentAreaDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.CurrentBoundaryDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MapPointsDbHelper;
import com.weldarel.dianary.Managers.DBHelpers.MarcadoresAntiguosDbHelper;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.JSONModels.responses.AreaResponse;
import com.weldarel.dianary.Managers.JSONModels.responses.BoundaryResponse;
import com.weldarel.dianary.Managers.Modelo.Coto;
import com.weldarel.dianary.Managers.Modelo.CurrentArea;
import com.weldarel.dianary.Managers.Modelo.CurrentBoundary;
import com.weldarel.dianary.Managers.Modelo.Mancha;
import com.weldarel.dianary.Managers.Modelo.MapPoints;
import com.weldarel.dianary.Managers.Modelo.MarcadorAntiguo;
import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutor;
import com.weldarel.dianary.Managers.executors.SaveMarcadoresOnDBExecutorInterface;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutor;
import com.weldarel.dianary.Managers.executors.SavePointsOnDBExecutorInterface;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

import java.util.List;

/**
 * <p>
 * Esta es la clase MapsCotosPreActivity. Es una Actividad.
 * </p>
 * <p>
 * Esta Actividad prepara y lanza el mapa (MapsActivity). Nos sirve para realizar las siguientes acciones:
 * <ul>
 * <li>Ver marcadores de un coto o de una mancha</li>
 * <li>Grabar el límite externo de un coto</li>
 * <li>Dibujar el límite externo de un coto</li>
 * <li>Ver el límite externo de un coto</li>
 * <li>Dibujar el límite de una mancha</li>
 * <li>Ver el límite de una mancha</li>
 * <li>Ver mapa de calor</li>
 * <li>Ver mapa por defecto</li>
 * </ul>
 * </p>
 */
public class MapsCotosPreActivity extends BaseActivity {

    /* ---------------------------------------------- */
    /* ---------- Variables y constantes  ----------- */
    /* ---------------------------------------------- */

    // LOG
    private final String TAG = "MapsCotosPreActivity";

    // CONSTANTES PENDING ACTION
    public final static int PENDING_ACTION_SEE_MAP_DEFAULT = 23;
    public final static int PENDING_COTO_ACTION_SEE_MARCADORES = 1;
    public final static int PENDING_COTO_ACTION_RECORD_BOUNDARY = 2;
    public final static int PENDING_COTO_ACTION_CONTINUE_RECORDING_BOUNDARY = 3;
    public final static int PENDING_COTO_ACTION_DRAW_BOUNDARY = 4;
    public final static int PENDING_COTO_ACTION_CONTINUE_DRAWING_BOUNDARY = 5;
    public final static int PENDING_COTO_ACTION_SEE_COTO = 6;
    public final static int PENDING_COTO_ACTION_SEE_MAPA_CALOR = 7;
    public final static int PENDING_MANCHA_ACTION_SEE_MARCADORES = 10;
    public final static int PENDING_MANCHA_ACTION_RECORD_AREA = 11;
    public final static int PENDING_MANCHA_ACTION_CONTINUE_RECORDING_AREA = 12;
    public final static int PENDING_MANCHA_ACTION_DRAW_AREA = 13;
    public final static int PENDING_MANCHA_ACTION_CONTINUE_DRAWING_AREA = 14;
    public final static int PENDING_MANCHA_ACTION_SEE_AREA = 15;

    // Número de callback de respuesta para la solicitude de permisos de foreground location.
    private final int CODIGO_FOREGROUND_LOCATION = 111;

    // Número de callback de respuesta para la solicitude de permisos de background location.
    private final int CODIGO_BACKGROUND_LOCATION = 112;

    // Solicitud de cambio en las optimizaciones de bateria
    private final int IGNORE_BATTERY_OPTIMIZATION_REQUEST = 1002;

    // Dialog de carga
    private ProgressDialog loadingDialog;

    // PARÁMENTROS
    private Coto pendingCoto;
    private Mancha pendingMancha;
    private long cazadorId;
    private long fechaDesde;
    private long fechaHasta;
    private int pendingAction = 0;
    public final static String PENDING_ACTION = "PENDING_ACTION";
    public final static String COTO = "COTO";
    public final static String MANCHA = "MANCHA";
    public final static String FECHA_DESDE = "FECHADESDE";
    public final static String FECHA_HASTA = "FECHAHASTA";

    // CODIGOS DE REQUEST PARA LAS ACTIVITYS HIJAS
    public final static int ACTIVITY_LINDE_ADD = 2300;
    public final static int ACTIVITY_LINDE_DELETE = 2301;
    public final static int ACTIVITY_AREA_ADD = 2310;
    public final static int ACTIVITY_AREA_DELETE = 2311;
    public final static int ACTIVITY_SEE_MAPA_CALOR = 2320;
    public final static int ACTIVITY_SEE_MAPA_DEFAULT = 2321;

    /* ---------------------------------------------- */
    /* -------------- Ciclo de vida  ---------------- */
    /* ---------------------------------------------- */

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps_cotos_pre);

        // Si existe el delegate, ocultamos la ActionBar de esta Activity profunda.
        if (getDelegate() != null) {
            actionBar = this.getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        }

        // Obtenemos los objetos del Intent
        pendingCoto = (Coto) getIntent().getSerializableExtra(COTO);
        pendingMancha = (Mancha) getIntent().getSerializableExtra(MANCHA);
        fechaDesde = getIntent().getLongExtra(FECHA_DESDE,0);
        fechaHasta = getIntent().getLongExtra(FECHA_HASTA,0);
        pendingAction = getIntent().getIntExtra(PENDING_ACTION, 0);

        // Obtenemos las instancia de controlador y datamanager
        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();

        // Inicializamos la activity propia
        activity = this;

        // Recuperamos el perfil del cazador de la base de datos
        perfilCazador = dataManager.recuperarPerfilCazador(this);
        // cazadorId is fixed for the life of the activity. It is compared with getCazadorId() of a
        // mancha to decide MANCHA_OWNER.
        cazadorId = perfilCazador.getCazadorId();

        // Debemos eliminar los extras del Intent.
        if (pendingCoto != null) {
            getIntent().removeExtra(COTO);
        }
        if (pendingMancha != null) {
            getIntent().removeExtra(MANCHA);
        }
        if (fechaDesde != 0) {
            getIntent().removeExtra(FECHA_DESDE);
        }
        if (fechaHasta != 0) {
            getIntent().removeExtra(FECHA_HASTA);
        }
        if (pendingAction != 0) {
            getIntent().removeExtra(PENDING_ACTION);
        }
        // This runs at the end of onCreate, after controlador, dataManager and cazadorId are set,
        // because every action path reads them.
        actionsOnCreate(pendingCoto, pendingMancha, fechaDesde, fechaHasta, pendingAction);
    }

    /**
     * This is the single entry point for both a fresh launch and a return from MapsActivity with
     * RESULT_CANCELED. Callers pass the values explicitly, because the Intent extras have already
     * been removed.
     */
    private void actionsOnCreate(Coto pendingCoto, Mancha pendingMancha, long fechaDesde, long fechaHasta, int pendingAction) {

        // A Coto takes precedence over a Mancha. If both are present, only the coto actions are
        // considered, and a mancha action code with a coto finishes the activity.
        if (pendingCoto != null) {
            if (pendingAction == PENDING_COTO_ACTION_SEE_MARCADORES) {
                openSeeMarcadores(pendingCoto);
            } else if (pendingAction == PENDING_COTO_ACTION_RECORD_BOUNDARY) {
                recordBoundary(pendingCoto);
            } else if (pendingAction == PENDING_COTO_ACTION_CONTINUE_RECORDING_BOUNDARY) {
                continueRecordingBoundary(pendingCoto);
            } else if (pendingAction == PENDING_COTO_ACTION_DRAW_BOUNDARY) {
                drawBoundary(pendingCoto);
            } else if (pendingAction == PENDING_COTO_ACTION_CONTINUE_DRAWING_BOUNDARY) {
                continueDrawingBoundary(pendingCoto);
            } else if (pendingAction == PENDING_COTO_ACTION_SEE_COTO) {
                openSeeBoundary(pendingCoto);
            } else if (pendingAction == PENDING_COTO_ACTION_SEE_MAPA_CALOR) {
                openSeeMapaCalor(pendingCoto);
            } else {
                // Si pasa algo extraño acabamos la App para que se vuelva a iniciar.
                finish();
            }
        } else if (pendingMancha != null) {
            if (pendingAction == PENDING_MANCHA_ACTION_SEE_MARCADORES) {
                openSeeMarcadores(pendingMancha);
            } else if (pendingAction == PENDING_MANCHA_ACTION_RECORD_AREA) {
                // Recording a mancha area automatically is not offered; both recording codes just
                // close the activity.
                finish();
            } else if (pendingAction == PENDING_MANCHA_ACTION_CONTINUE_RECORDING_AREA) {
                finish();
            } else if (pendingAction == PENDING_MANCHA_ACTION_DRAW_AREA) {
                drawArea(pendingMancha);
            } else if (pendingAction == PENDING_MANCHA_ACTION_CONTINUE_DRAWING_AREA) {
                continueDrawingArea(pendingMancha);
            } else if (pendingAction == PENDING_MANCHA_ACTION_SEE_AREA) {
                openSeeArea(pendingMancha);
            } else {
                // Si pasa algo extraño acabamos la App para que se vuelva a iniciar.
                finish();
            }
        } else if (pendingAction == PENDING_ACTION_SEE_MAP_DEFAULT) {
            openSeeMapaDefault();
        } else {
            // Si pasa algo extraño acabamos la App para que se vuelva a iniciar.
            finish();
        }
    }

    // Intentamos abrir el mapa de la gestión de marcadores para observar los marcadores de un coto.
    private void openSeeMarcadores(Coto coto) {

        pendingCoto = coto;
        pendingAction = PENDING_COTO_ACTION_SEE_MARCADORES;
        // Necesitamos ubicación en primer plano durante todo el flujo de la activity para
        // que se centre el mapa desde el principio con la ubicación actual del usuario.
        checkAndRequestLocationPermissions(this, this, true);
    }

    // Intentamos abrir el mapa de la gestión de marcadores para observar los marcadores de una mancha.
    private void openSeeMarcadores(Mancha mancha) {

        pendingMancha = mancha;
        pendingAction = PENDING_MANCHA_ACTION_SEE_MARCADORES;
        // Necesitamos ubicación en primer plano durante todo el flujo de la activity para
        // que se centre el mapa desde el principio con la ubicación actual del usuario.
        checkAndRequestLocationPermissions(this, this, true);
    }

    // Intentamos abrir el mapa de area para observar el límite de una mancha.
    private void openSeeArea(Mancha mancha) {

        pendingMancha = mancha;
        pendingAction = PENDING_MANCHA_ACTION_SEE_AREA;
        // Necesitamos ubicación en primer plano durante todo el flujo de la activity para
        // que se centre el mapa desde el principio con la ubicación actual del usuario.
        checkAndRequestLocationPermissions(this, this, true);
    }

    // Intentamos abrir el mapa de linde para observar el límite de un coto.
    private void openSeeBoundary(Coto coto) {

        pendingCoto = coto;
        pendingAction = PENDING_COTO_ACTION_SEE_COTO;
        // Necesitamos ubicación en primer plano durante todo el flujo de la activity para
        // que se centre el mapa desde el principio con la ubicación actual del usuario.
        checkAndRequestLocationPermissions(this, this, true);
    }

    // Intentamos abrir el mapa de calor para observar los puntos dibujados de las acciones de cazadores.
    private void openSeeMapaCalor(Coto coto) {

        pendingCoto = coto;
        pendingAction = PENDING_COTO_ACTION_SEE_MAPA_CALOR;
        // Necesitamos ubicación en primer plano durante todo el flujo de la activity para
        // que se centre el mapa desde el principio con la ubicación actual del usuario.
        checkAndRequestLocationPermissions(this, this, true);
    }

    // Intentamos abrir el mapa default
    private void openSeeMapaDefault() {

        pendingAction = PENDING_ACTION_SEE_MAP_DEFAULT;
        // Necesitamos ubicación en primer plano durante todo el flujo de la activity para
        // que se centre el mapa desde el principio con la ubicación actual del usuario.
        checkAndRequestLocationPermissions(this, this, true);
    }

    // Intentamos abrir el mapa de linde para grabar el límite de un coto de forma automática.
    // Solo si no hay un límite pendiente de enviar o de borrar.
    private void recordBoundary(Coto coto) {

        // A boundary that is still pending to send or to delete for this coto blocks any new
        // recording. The user gets a warning and the activity closes without touching the
        // permission flow.
        CurrentBoundaryDbHelper currentBoundaryDbHelper = CurrentBoundaryDbHelper.getInstance(this);
        CurrentBoundary currentBoundaryToSend = null;
        CurrentBoundary currentBoundaryToDelete = null;
        // If the helper instance is null, both lookups stay null and the action goes ahead as if
        // nothing were pending.
        if (currentBoundaryDbHelper != null) {
            currentBoundaryToSend = currentBoundaryDbHelper.getCurrentBoundaryToSend(this, coto.getCotoId());
            currentBoundaryToDelete = currentBoundaryDbHelper.getCurrentBoundaryToDelete(this, coto.getCotoId());
        }
        if (currentBoundaryToSend != null || currentBoundaryToDelete != null) {
            Toasty.warning(activity, R.string.CotosOpcionesDialog_errorLinde, Toast.LENGTH_LONG).show();
            finish();
        } else {
            pendingCoto = coto;
            // Only the first recording start goes through the battery-optimisation dialog.
            // Continuing a recording (see continueRecordingBoundary) skips it and goes directly to
            // the permission check.
            pendingAction = PENDING_COTO_ACTION_RECORD_BOUNDARY;
            // Necesitamos ubicación en segundo plano durente todo el flujo de la activity para
            // que se centre el mapa desde el principio con la ubicación actual del usuario.
            requestChangeBatteryOptimizations(this, this, controlador.getDataManager());
        }
    }

    // Intentamos abrir el mapa de linde para continuar grabando el límite de un coto de forma automática.
    // Solo si no hay un límite pendiente de enviar o de borrar.
    private void continueRecordingBoundary(Coto coto) {

        CurrentBoundaryDbHelper currentBoundaryDbHelper = CurrentBoundaryDbHelper.getInstance(this);
        CurrentBoundary currentBoundaryToSend = null;
        CurrentBoundary currentBoundaryToDelete = null;
        if (currentBoundaryDbHelper != null) {
            currentBoundaryToSend = currentBoundaryDbHelper.getCurrentBoundaryToSend(this, coto.getCotoId());
            currentBoundaryToDelete = currentBoundaryDbHelper.getCurrentBoundaryToDelete(this, coto.getCotoId());
        }
        if (currentBoundaryToSend != null || currentBoundaryToDelete != null) {
            Toasty.warning(activity, R.string.CotosOpcionesDialog_errorLinde, Toast.LENGTH_LONG).show();
            finish();
        } else {
            pendingCoto = coto;
            pendingAction = PENDING_COTO_ACTION_CONTINUE_RECORDING_BOUNDARY;
            // Necesitamos ubicación en segundo plano durente todo el flujo de la activity para
            // que se centre el mapa desde el principio con la ubicación actual del usuario.
            checkAndRequestLocationPermissions(this, this, false);
        }
    }

    // Intentamos abrir el mapa de linde para dibjur el límite de un coto de forma manual.
    // Obligobamos primero para poder centrar el mapa al usuario.
    private void drawBoundary(Coto coto) {

        CurrentBoundaryDbHelper currentBoundaryDbHelper = CurrentBoundaryDbHelper.getInstance(this);
        CurrentBoundary currentBoundaryToSend = null;
        CurrentBoundary currentBoundaryToDelete = null;
        if (currentBoundaryDbHelper != null) {
            currentBoundaryToSend = currentBoundaryDbHelper.getCurrentBoundaryToSend(this, coto.getCotoId());
            currentBoundaryToDelete = currentBoundaryDbHelper.getCurrentBoundaryToDelete(this, coto.getCotoId());
        }
        if (currentBoundaryToSend != null || currentBoundaryToDelete != null) {
            Toasty.warning(activity, R.string.CotosOpcionesDialog_errorLinde, Toast.LENGTH_LONG).show();
            finish();
        } else {
            pendingCoto = coto;
            pendingAction = PENDING_COTO_ACTION_DRAW_BOUNDARY;
            // Necesitamos ubicación en primer plano durente todo el flujo de la activity para
            // que se centre el mapa desde el principio con la ubicación actual del usuario.
            checkAndRequestLocationPermissions(this, this, true);
        }
    }

    // Intentamos abrir el mapa de linde para continuar dibjur el límite de un coto de forma manual.
    // Obligobamos primero para poder centrar el mapa al usuario.
    private void continueDrawingBoundary(Coto coto) {

        CurrentBoundaryDbHelper currentBoundaryDbHelper = CurrentBoundaryDbHelper.getInstance(this);
        CurrentBoundary currentBoundaryToSend = null;
        CurrentBoundary currentBoundaryToDelete = null;
        if (currentBoundaryDbHelper != null) {
            currentBoundaryToSend = currentBoundaryDbHelper.getCurrentBoundaryToSend(this, coto.getCotoId());
            currentBoundaryToDelete = currentBoundaryDbHelper.getCurrentBoundaryToDelete(this, coto.getCotoId());
        }
        if (currentBoundaryToSend != null || currentBoundaryToDelete != null) {
            Toasty.warning(activity, R.string.CotosOpcionesDialog_errorLinde, Toast.LENGTH_LONG).show();
            finish();
        } else {
            pendingCoto = coto;
            pendingAction = PENDING_COTO_ACTION_CONTINUE_DRAWING_BOUNDARY;
            // Necesitamos ubicación en primer plano durente todo el flujo de la activity para
            // que se centre el mapa desde el principio con la ubicación actual del usuario.
            checkAndRequestLocationPermissions(this, this, true);
        }
    }

    // Comprobamos y solicitamos los permisos de localización; si están concedidos continuamos con la acción pendiente.
    private void checkAndRequestLocationPermissions(Activity activity, Context context, boolean onlyForeground) {

        // Both the fine and the coarse permission must be granted. A user who grants only
        // approximate location is treated as not approved and is asked again.
        boolean foregroundPermissionApproved = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Defaults to true so that foreground-only flows, and devices below Android 10, skip the
        // background step entirely.
        boolean backgroundPermissionApproved = true;
        // La localización en segundo plano solo se comprueba si se necesita y en Android 10 en adelante.
        if (!onlyForeground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            backgroundPermissionApproved = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }

        // The order matters: background location cannot be requested until foreground is granted,
        // so foreground is always asked first. The grant callback then re-enters this method for
        // the second step.
        if (!foregroundPermissionApproved) {
            // Primer paso: permisos de localización en primer plano (foreground)
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, CODIGO_FOREGROUND_LOCATION);
        }
        else if (!backgroundPermissionApproved) {
            // Segundo paso: permisos de localización en segundo plano (background)
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, CODIGO_BACKGROUND_LOCATION);
        }
        else {
            // This is reached only when every required permission is granted. The action chosen
            // here depends on pendingAction, which the caller must set before calling; with 0 or
            // an unknown value the activity finishes.
            if (pendingAction == PENDING_COTO_ACTION_SEE_COTO) {
                openSeeLinde(pendingCoto);
            } else if (pendingAction == PENDING_COTO_ACTION_RECORD_BOUNDARY) {
                // Both recording actions go through the GPS/network check first, because automatic
                // recording depends on live location providers. Drawing and viewing do not.
                checkGPSNetwork();
            } else if (pendingAction == PENDING_COTO_ACTION_CONTINUE_RECORDING_BOUNDARY) {
                checkGPSNetwork();
            } else if (pendingAction == PENDING_COTO_ACTION_DRAW_BOUNDARY) {
                tryDrawBoundary();
            } else if (pendingAction == PENDING_COTO_ACTION_CONTINUE_DRAWING_BOUNDARY) {
                tryDrawBoundary();
            } else if (pendingAction == PENDING_COTO_ACTION_SEE_MAPA_CALOR) {
                seeMapaCalorCotoOnMap(pendingCoto);
            } else if (pendingAction == PENDING_MANCHA_ACTION_DRAW_AREA) {
                tryDrawArea();
            } else if (pendingAction == PENDING_MANCHA_ACTION_CONTINUE_DRAWING_AREA) {
                tryDrawArea();
            } else if (pendingAction == PENDING_MANCHA_ACTION_SEE_AREA) {
                openSeeLimite(pendingMancha);
            } else if (pendingAction == PENDING_COTO_ACTION_SEE_MARCADORES) {
                seeMarcadoresCotoOnMap(pendingCoto);
            } else if (pendingAction == PENDING_MANCHA_ACTION_SEE_MARCADORES) {
                seeMarcadoresManchaOnMap(pendingMancha);
            } else if (pendingAction == PENDING_ACTION_SEE_MAP_DEFAULT) {
                seeMapaDefaultOnMap();
            } else {
                // Si pasa algo extraño acabamos la App para que se vuelva a iniciar.
                finish();
            }
        }
    }

    // Comprobamos si el GPS y/o el servicio de localización están activos.
    // Si no están activos pedimos que se activen.
    private void checkGPSNetwork() {

        // Mostramos el dialog de carga al user.
        loadingDialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
        if (!isFinishing()) {
            loadingDialog.show();
        }

        // Comprobamos que el GPS y el la localización estén activos.
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        boolean statusOfGPS = false;
        boolean statusOfNetwork = false;
        // Provider queries are wrapped so that a failing LocationManager is reported to
        // Crashlytics and treated as both providers disabled.
        try {
            statusOfGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            statusOfNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        // With no provider enabled, the user is only warned and the activity stays open. The flow
        // does not resume until a new action is started.
        if (!statusOfGPS && !statusOfNetwork) {

            // Notificamos que el GPS esta desactivado.
            Toasty.warning(this, R.string.toast_activa_GPS_coto, Toast.LENGTH_SHORT).show();

            // Quitamos el loading dialog.
            if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        } else if (statusOfGPS && statusOfNetwork) {

            if (pendingAction == PENDING_COTO_ACTION_RECORD_BOUNDARY || pendingAction == PENDING_COTO_ACTION_CONTINUE_RECORDING_BOUNDARY) {
                tryRecordBoundary();
            } else {
                finish();
            }
        } else {
            // Quitamos el loading dialog.
            if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing()) {
                loadingDialog.dismiss();
            }

            // Se inicializa el alerDialog y se personaliza.
            CustomAlertDialog alertDialog = new CustomAlertDialog(this, getString(R.string.localizacion_title), getString(statusOfGPS ? R.string.localizacion_text_solo_gps : statusOfNetwork ? R.string.localizacion_text_ahorro_energia : R.string.localizacion_text_generico), R.drawable.location_warning_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, true, false, getString(R.string.localizacion_boton_ok), getString(R.string.localizacion_boton_cancel));
            if (!isFinishing()) {
                alertDialog.show();
            }
            alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                public void performClick(View view) {
                    // Lanza la Intent que redirige al usuario a los ajustes para activar el GPS/Localización
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    if (null != alertDialog && alertDialog.isShowing() && !isFinishing()) {
                        alertDialog.dismiss();
                    }
                }
            });
            alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                public void performClick(View view) {
                    if (null != alertDialog && alertDialog.isShowing() && !isFinishing()) {
                        alertDialog.dismiss();
                    }
                    // Cancelling still attempts the recording, since one provider is enabled. For
                    // non-recording actions, cancelling closes the activity.
                    if (pendingAction == PENDING_COTO_ACTION_RECORD_BOUNDARY || pendingAction == PENDING_COTO_ACTION_CONTINUE_RECORDING_BOUNDARY) {
                        retryRecordBoundary(MapsCotosPreActivity.this);
                    } else {
                        finish();
                    }
                }
            });
        }
    }

    // Reset de las variables pendientes en caso de estar procesando alguna de estas.
    private void clearPendings() {
        pendingCoto = null;
        pendingMancha = null;
        fechaDesde = 0;
        fechaHasta = 0;
        pendingAction = 0;
    }

    // Intentamos abrir el mapa de area para continuar dibjur el límite de una mancha de forma manual.
    // Obligobamos primero para poder centrar el mapa al usuario.
    private void continueDrawingArea(Mancha mancha) {

        // Same rule as for boundaries: a mancha area pending to send or to delete blocks drawing,
        // warns, and closes.
        CurrentAreaDbHelper currentAreaDbHelper = CurrentAreaDbHelper.getInstance(this);
        CurrentArea currentAreaToSend = null;
        CurrentArea currentAreaToDelete = null;
        if (currentAreaDbHelper != null) {
            currentAreaToSend = currentAreaDbHelper.getCurrentAreaToSend(this, mancha.getManchaId());
            currentAreaToDelete = currentAreaDbHelper.getCurrentAreaToDelete(this, mancha.getManchaId());
        }
        if (currentAreaToSend != null || currentAreaToDelete != null) {
            Toasty.warning(activity, R.string.ManchasOpcionesDialog_errorLimite, Toast.LENGTH_LONG).show();
            finish();
        } else {
            pendingMancha = mancha;
            pendingAction = PENDING_MANCHA_ACTION_CONTINUE_DRAWING_AREA;
            // Necesitamos ubicación en primer plano durente todo el flujo de la activity para
            // que se centre el mapa desde el principio con la ubicación actual del usuario.
            checkAndRequestLocationPermissions(this, this, true);
        }
    }

    // Intentamos abrir el mapa de area para dibjur el límite de una mancha de forma manual.
    // Obligobamos primero para poder centrar el mapa al usuario.
    private void drawArea(Mancha mancha) {

        CurrentAreaDbHelper currentAreaDbHelper = CurrentAreaDbHelper.getInstance(this);
        CurrentArea currentAreaToSend = null;
        CurrentArea currentAreaToDelete = null;
        if (currentAreaDbHelper != null) {
            currentAreaToSend = currentAreaDbHelper.getCurrentAreaToSend(this, mancha.getManchaId());
            currentAreaToDelete = currentAreaDbHelper.getCurrentAreaToDelete(this, mancha.getManchaId());
        }
        if (currentAreaToSend != null || currentAreaToDelete != null) {
            Toasty.warning(activity, R.string.ManchasOpcionesDialog_errorLimite, Toast.LENGTH_LONG).show();
            finish();
        } else {
            pendingMancha = mancha;
            pendingAction = PENDING_MANCHA_ACTION_DRAW_AREA;
            // Necesitamos ubicación en primer plano durente todo el flujo de la activity para
            // que se centre el mapa desde el principio con la ubicación actual del usuario.
            checkAndRequestLocationPermissions(this, this, true);
        }
    }

    // Mostramos el limite de una mancha dentro del coto en el mapa, dibujando polígonos
    public static void seeAreaOnMapFromCallback(MapsCotosPreActivity mapsCotosPreActivity, Mancha mancha, String area) {

        mapsCotosPreActivity.seeAreaOnMap(mancha, area);
    }

    public static void resetPendings(MapsCotosPreActivity mapsCotosPreActivity) {

        mapsCotosPreActivity.clearPendings();
    }

    public static void showLocationExplanationDialog(MapsCotosPreActivity mapsCotosPreActivity, Activity activity, Context context) {
        mapsCotosPreActivity.showLocationExplanationDialogAndRequestPermissions(activity, context);
    }

    // Reintentamos lanzar el mapa para grabar el límite de un coto.
    public static void retryRecordBoundary(MapsCotosPreActivity mapsCotosPreActivity) {

        mapsCotosPreActivity.tryRecordBoundary();
    }

    public static int getPendingAction(MapsCotosPreActivity mapsCotosPreActivity) {

        return mapsCotosPreActivity.pendingAction;
    }

    // Mostramos la leyenda al cazador para que acepte todos los permisos siguientes.
    private void showLocationExplanationDialogAndRequestPermissions(Activity activity, Context context) {

        CustomAlertDialog alertDialog = new CustomAlertDialog(context, context.getString(R.string.activity_permisos_aplicacion_explanation_localizacion_linde), R.drawable.location_warning_w, CustomAlertDialog.CABECERA_COLOR_WARNING, true, false, false, context.getString(R.string.dialog_aceptar), context.getString(R.string.dialog_cancelar));
        if (!isFinishing()) {
            alertDialog.show();
        }
        alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
            public void performClick(View view) {
                if (null != alertDialog && alertDialog.isShowing() && !isFinishing()) {
                    alertDialog.dismiss();
                }
                // Solo se pide la localización en segundo plano al grabar el límite.
                boolean onlyForeground = getPendingAction(MapsCotosPreActivity.this) != PENDING_COTO_ACTION_RECORD_BOUNDARY && getPendingAction(MapsCotosPreActivity.this) != PENDING_COTO_ACTION_CONTINUE_RECORDING_BOUNDARY;
                requestLocationPermissions(MapsCotosPreActivity.this, activity, context, onlyForeground);
            }
        });
    }

    public static void requestLocationPermissions(MapsCotosPreActivity mapsCotosPreActivity, Activity activity, Context context, boolean onlyForeground) {

        mapsCotosPreActivity.checkAndRequestLocationPermissions(activity, context, onlyForeground);
    }

    // Comprobamos que no haya un área añadida pendiente.
    // En caso de tener las comprobaciones dadas lanzamos el mapa para dibujar el límite de la mancha.
    private void tryDrawArea() {

        // Quita el loading dialog en caso de que todavía no se haya cerrado
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }

        if (pendingMancha != null) {
            // Mostramos el dialog de carga al user.
            ProgressDialog dialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
            if (!isFinishing()) {
                dialog.show();
            }

            CurrentAreaDbHelper currentAreaDbHelper = CurrentAreaDbHelper.getInstance(this);
            CurrentArea currentAreaBeingDeleted = null;
            CurrentArea currentAreaAdded = null;
            if (currentAreaDbHelper != null) {
                // State 3 is read into currentAreaBeingDeleted and state 2 into currentAreaAdded.
                // An existing state-2 area for the mancha stops drawing and finishes the activity.
                currentAreaBeingDeleted = currentAreaDbHelper.getCurrentArea(this, pendingMancha.getManchaId(), 3);
                currentAreaAdded = currentAreaDbHelper.getCurrentArea(this, pendingMancha.getManchaId(), 2);
            }

            if (currentAreaAdded == null) {
                Intent intent = new Intent(this, MapsActivity.class);
                intent.putExtra(MapsActivity.MANCHA_ID, pendingMancha.getManchaId());
                intent.putExtra(MapsActivity.COTO_ID, pendingMancha.getCotoId());
                // A cotoId of 0 means the mancha has no coto, so no coto name or coordinates are
                // added and MapsActivity gets only the mancha data.
                if (pendingMancha.getCotoId() != 0) {
                    Coto coto = dataManager.recuperarCotoFavoritosCazador(this, pendingMancha.getCotoId());
                    if (coto != null) {
                        intent.putExtra(MapsActivity.COTO_NAME, coto.getNombre());
                        intent.putExtra(MapsActivity.COTO_LATITUD, coto.getCotoLatitud());
                        intent.putExtra(MapsActivity.COTO_LONGITUD, coto.getCotoLongitud());
                    }
                }
                intent.putExtra(MapsActivity.MANCHA_NAME, pendingMancha.getNombre());
                intent.putExtra(MapsActivity.MANCHA_OWNER, pendingMancha.getCazadorId() == cazadorId);
                intent.putExtra("ON_DRAWING_AREA", true);
                // FIRSTSTART is sent only when no state-3 area exists, so MapsActivity can tell a
                // fresh drawing from one that resumes.
                if (currentAreaBeingDeleted == null) {
                    intent.putExtra("FIRSTSTART", true);
                }
                // REORDER_TO_FRONT brings an existing MapsActivity instance forward instead of
                // stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The pending values are cleared before launching, because this method reads
                // pendingMancha and the launch starts the result flow.
                clearPendings();
                startActivityForResult(intent, ACTIVITY_AREA_ADD);
            } else {
                finish();
            }
            // Quita el loading dialog.
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                dialog.dismiss();
            }
        } else {
            finish();
        }
    }

    // Comprobamos que no haya un límite añadido ni uno grabándose.
    // En caso de tener las comprobaciones dadas lanzamos el mapa para dibujar el límite.
    private void tryDrawBoundary() {

        // Quita el loading dialog en caso de que todavía no se haya cerrado
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }

        if (pendingCoto != null) {
            // Mostramos el dialog de carga al user.
            ProgressDialog dialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
            if (!isFinishing()) {
                dialog.show();
            }

            CurrentBoundaryDbHelper currentBoundaryDbHelper = CurrentBoundaryDbHelper.getInstance(this);
            CurrentBoundary currentBoundaryBeingRecorded = null;
            CurrentBoundary currentBoundaryBeingDrawed = null;
            CurrentBoundary currentBoundaryAdded = null;
            if (currentBoundaryDbHelper != null) {
                // States 3, 4 and 2 are read into being-recorded, being-drawn and added. Drawing
                // is refused if an added or a being-recorded boundary exists, so recording and
                // drawing never overlap on one coto.
                currentBoundaryBeingRecorded = currentBoundaryDbHelper.getCurrentBoundary(this, pendingCoto.getCotoId(), 3);
                currentBoundaryBeingDrawed = currentBoundaryDbHelper.getCurrentBoundary(this, pendingCoto.getCotoId(), 4);
                currentBoundaryAdded = currentBoundaryDbHelper.getCurrentBoundary(this, pendingCoto.getCotoId(), 2);
            }

            if (currentBoundaryAdded == null && currentBoundaryBeingRecorded == null) {
                Intent intent = new Intent(this, MapsActivity.class);
                intent.putExtra(MapsActivity.COTO_ID, pendingCoto.getCotoId());
                intent.putExtra(MapsActivity.COTO_NAME, pendingCoto.getNombre());
                intent.putExtra(MapsActivity.COTO_LATITUD, pendingCoto.getCotoLatitud());
                intent.putExtra(MapsActivity.COTO_LONGITUD, pendingCoto.getCotoLongitud());
                intent.putExtra("ON_DRAWING_BOUNDARY", true);
                // Without a state-4 boundary this is a first start. Otherwise MapsActivity resumes
                // the drawing already stored.
                if (currentBoundaryBeingDrawed == null) {
                    intent.putExtra("FIRSTSTART", true);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                clearPendings();
                startActivityForResult(intent, ACTIVITY_LINDE_ADD);
            } else {
                finish();
            }
            // Quita el loading dialog.
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                dialog.dismiss();
            }
        } else {
            finish();
        }
    }

    // Comprobamos que no haya un límite añadido ni uno dibujándose.
    // En caso de tener las comprobaciones dadas lanzamos el mapa para grabar el límite.
    private void tryRecordBoundary() {

        // Quita el loading dialog en caso de que todavía no se haya cerrado
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }

        if (pendingCoto != null) {
            // Mostramos el dialog de carga al user.
            ProgressDialog dialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
            if (!isFinishing()) {
                dialog.show();
            }

            CurrentBoundaryDbHelper currentBoundaryDbHelper = CurrentBoundaryDbHelper.getInstance(this);
            CurrentBoundary currentBoundaryBeingRecorded = null;
            CurrentBoundary currentBoundaryBeingDrawed = null;
            CurrentBoundary currentBoundaryAdded = null;
            if (currentBoundaryDbHelper != null) {
                currentBoundaryBeingRecorded = currentBoundaryDbHelper.getCurrentBoundary(this, pendingCoto.getCotoId(), 3);
                currentBoundaryBeingDrawed = currentBoundaryDbHelper.getCurrentBoundary(this, pendingCoto.getCotoId(), 4);
                currentBoundaryAdded = currentBoundaryDbHelper.getCurrentBoundary(this, pendingCoto.getCotoId(), 2);
            }

            // This mirrors tryDrawBoundary: recording is refused when a boundary is added or being
            // drawn, and an existing state-3 boundary is resumed instead of restarted.
            if (currentBoundaryAdded == null && currentBoundaryBeingDrawed == null) {
                Intent intent = new Intent(this, MapsActivity.class);
                intent.putExtra(MapsActivity.COTO_ID, pendingCoto.getCotoId());
                intent.putExtra(MapsActivity.COTO_NAME, pendingCoto.getNombre());
                intent.putExtra("ON_RECORDING_BOUNDARY", true);
                // STARTEVENT and FIRSTSTART are sent together only on a new recording, so
                // MapsActivity starts recording from scratch only then.
                if (currentBoundaryBeingRecorded == null) {
                    intent.putExtra("STARTEVENT", true);
                    intent.putExtra("FIRSTSTART", true);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                clearPendings();
                startActivityForResult(intent, ACTIVITY_LINDE_ADD);
            } else {
                finish();
            }
            // Quita el loading dialog.
            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                dialog.dismiss();
            }
        } else {
            finish();
        }
    }

    // Mostramos la leyenda al cazador para que solicite las optimizaciones de bateria.
    private void requestChangeBatteryOptimizations(Activity activity, Context context, DataManager dataManager) {

        // En caso de estar activadas las optimizaciones del SO estando en segundo
        // plano, pedimos que se desactiven.
        // Excepto para los dispositivos Xiaomi o los Huawei, en los que remitites a una guia para activar o no la opción.
        if (PermisosAplicacionActivity.isBatteryOptimizacionEnabled(context, dataManager)) {

            // The manufacturer match ignores case. These two brands get an in-app guide screen
            // instead of the system battery-optimisation request.
            String brand = android.os.Build.MANUFACTURER;
            boolean deviceIsXiaomiOrHuawei = "xiaomi".equalsIgnoreCase(brand) || "huawei".equalsIgnoreCase(brand);

            // Se inicializa el alerDialog y se personaliza.
            CustomAlertDialog alertDialog = new CustomAlertDialog(context, context.getString(deviceIsXiaomiOrHuawei ? R.string.add_permission_battery_guide_title : R.string.add_permission_battery_title), context.getString(deviceIsXiaomiOrHuawei ? R.string.add_permission_battery_guide_text : R.string.add_permission_battery_text), R.drawable.battery_w, CustomAlertDialog.CABECERA_COLOR_PROHIBITED, true, true, false, context.getString(deviceIsXiaomiOrHuawei ? R.string.add_permission_battery_guide_boton_ok : R.string.add_permission_battery_boton_ok), context.getString(R.string.revoke_permission_boton_cancel));
            if (!isFinishing()) {
                alertDialog.show();
            }
            alertDialog.setBotonAceptarListener(new CustomSafeClickListener() {
                public void performClick(View view) {
                    if (null != alertDialog && alertDialog.isShowing() && !isFinishing()) {
                        alertDialog.dismiss();
                    }
                    if (deviceIsXiaomiOrHuawei) {
                        Intent intent = new Intent(context, GuideBatterySaverActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        startActivity(intent);
                    } else {
                        // The system request screen may not exist on some devices. The exception
                        // is recorded, and the flow goes on to the location explanation.
                        try {
                            String packageName = context.getPackageName();
                            Intent intent = new Intent();

                            // Pedimos que se desactiven las optimizaciones del SO estando en segundo
                            // plano.
                            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + packageName));
                            // The result of this request is not checked. onActivityResult moves on
                            // to the location explanation whatever the user chose.
                            startActivityForResult(intent, IGNORE_BATTERY_OPTIMIZATION_REQUEST);
                        } catch (ActivityNotFoundException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            showLocationExplanationDialogAndRequestPermissions(activity, context);
                        }
                    }
                }
            });
            alertDialog.setBotonCancelarListener(new CustomSafeClickListener() {
                public void performClick(View view) {
                    if (null != alertDialog && alertDialog.isShowing() && !isFinishing()) {
                        alertDialog.dismiss();
                    }
                    showLocationExplanationDialogAndRequestPermissions(activity, context);
                }
            });
        } else {
            showLocationExplanationDialogAndRequestPermissions(activity, context);
        }
    }

    // Mostramos el limite de la mancha del coto en el mapa interno, pasandole los valores del mapa local.
    // En caso de no disponer de conexión le pintamos el local mostrandole mensajes indicativos
    // En caso de si tener conexión y no tener area en local la pedimos al servidor y le pintamos el area nueva
    private void openSeeLimite(Mancha mancha) {

        // A null or empty area is treated as no stored area. Online, the area is fetched from the
        // server; offline, the map opens with no area.
        if (mancha.getArea() == null || mancha.getArea().isEmpty()) {

            if (!controlador.isOnlineAndServerUp(this)) {

                // Mostramos el dialog de carga al user.
                ProgressDialog dialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", activity.getResources().getString(R.string.dialog_cargando_general), true);
                if (!isFinishing()) {
                    dialog.show();
                }
                // With area null, seeAreaOnMap skips storing points and just opens the map.
                seeAreaOnMap(mancha, null);

                Toasty.noInternetConnection(this, R.string.toast_less_markers_mancha_and_limite, Toast.LENGTH_SHORT).show();

                // Quita el loading dialog.
                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
            } else {

                // Mostramos el dialog de carga al user.
                ProgressDialog dialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
                if (!isFinishing()) {
                    dialog.show();
                }

                controlador.getApiManager().getLimiteMancha(this, cazadorId, mancha.getManchaId(),
                        new AreaResponseCallback() {
                            @Override
                            public void onError(Exception e) {

                                // Quita el loading dialog.
                                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                    dialog.dismiss();
                                }

                                FirebaseCrashlytics.getInstance().recordException(e);
                                Toasty.error(activity, R.string.boundary_get_KO, Toast.LENGTH_LONG).show();
                                finish();
                            }

                            @Override
                            public void onRespuesta(AreaResponse areaResponse) {

                                // The fetched area is captured before the nested marker request so
                                // it can be passed to the map once markers arrive. Map opening
                                // waits for both calls.
                                String area = areaResponse.getArea();

                                // Recibimos los marcadores del servidor para posteriormente guardarlos y poder mostrarlos en el mapa.
                                controlador.getApiManager().getMarcadoresAntiguos(MapsCotosPreActivity.this, getCazadorId4(MapsCotosPreActivity.this),
                                        new MarcadoresCallback() {
                                            @Override
                                            public void onError(Exception e) {

                                                // Quita el loading dialog.
                                                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                                    dialog.dismiss();
                                                }

                                                FirebaseCrashlytics.getInstance().recordException(e);
                                                // A failure in the marker request closes the
                                                // activity even though the area was already
                                                // received.
                                                finish();
                                            }

                                            @Override
                                            public void onMarcadoresRecibidos(List<MarcadorAntiguo> marcadores) {

                                                // Markers are saved in the background, and only if
                                                // no save executor is already running. A save that
                                                // is skipped this way is not retried.
                                                if (marcadores != null) {
                                                    SaveMarcadoresOnDBExecutor saveMarcadoresOnDBExecutor = new SaveMarcadoresOnDBExecutor(controlador, MapsCotosPreActivity.this, marcadores,
                                                            false, false, 0, 0, 0, mancha.getManchaId(), new SaveMarcadoresOnDBExecutorInterface() {

                                                        @Override
                                                        public void onSaveMarcadoresOnDBExecutorCompleted(boolean result) {
                                                            // No hacemos nada
                                                        }
                                                    });

                                                    // Guardo los marcadores en la BBDD SQLite en segundo plano
                                                    if (!SaveMarcadoresOnDBExecutor.RUNNING) {
                                                        saveMarcadoresOnDBExecutor.execute();
                                                    }
                                                }

                                                // Quita el loading dialog.
                                                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                                    dialog.dismiss();
                                                }

                                                seeAreaOnMapFromCallback(MapsCotosPreActivity.this, mancha, area);
                                            }
                                        },
                                        // COTOID
                                        mancha.getCotoId());
                            }
                        }
                );
            }

        } else {
            if (!controlador.isOnlineAndServerUp(this)) {

                Toasty.noInternetConnection(this, R.string.toast_less_markers_mancha, Toast.LENGTH_SHORT).show();
                seeAreaOnMap(mancha, mancha.getArea());

                // Quita el loading dialog.
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
            } else {

                // Mostramos el dialog de carga al user.
                ProgressDialog dialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
                if (!isFinishing()) {
                    dialog.show();
                }

                // Recibimos los marcadores del servidor para posteriormente guardarlos y poder mostrarlos en el mapa.
                controlador.getApiManager().getMarcadoresAntiguos(this, cazadorId,
                        new MarcadoresCallback() {
                            @Override
                            public void onError(Exception e) {

                                // Quita el loading dialog.
                                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                    dialog.dismiss();
                                }

                                FirebaseCrashlytics.getInstance().recordException(e);
                                finish();
                            }

                            @Override
                            public void onMarcadoresRecibidos(List<MarcadorAntiguo> marcadores) {

                                if (marcadores != null) {
                                    SaveMarcadoresOnDBExecutor saveMarcadoresOnDBExecutor = new SaveMarcadoresOnDBExecutor(controlador, MapsCotosPreActivity.this, marcadores,
                                            false, false, 0, 0, 0, mancha.getManchaId(), new SaveMarcadoresOnDBExecutorInterface() {

                                        @Override
                                        public void onSaveMarcadoresOnDBExecutorCompleted(boolean result) {
                                            // No hacemos nada
                                        }
                                    });

                                    // Guardo los marcadores en la BBDD SQLite en segundo plano
                                    if (!SaveMarcadoresOnDBExecutor.RUNNING) {
                                        saveMarcadoresOnDBExecutor.execute();
                                    }
                                    seeAreaOnMapFromCallback(MapsCotosPreActivity.this, mancha, mancha.getArea());

                                } else {
                                    seeAreaOnMapFromCallback(MapsCotosPreActivity.this, mancha, mancha.getArea());
                                }

                                // Quita el loading dialog.
                                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                    dialog.dismiss();
                                }
                            }
                        },
                        // COTOID
                        mancha.getCotoId());
            }
        }
    }

    // Mostramos el area de la mancha dentro del coto en el mapa, dibujando polígonos
    private void seeAreaOnMap(Mancha mancha, String area) {

        // Stored points for this coto and mancha are replaced only when an area string is given.
        // With null, the points already in the database stay as they are.
        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("MANCHA_AREA", true);
        intent.putExtra(MapsActivity.COTO_ID, mancha.getCotoId());
        if (mancha.getCotoId() != 0) {
            Coto coto = dataManager.recuperarCotoFavoritosCazador(this, mancha.getCotoId());
            if (coto != null) {
                intent.putExtra(MapsActivity.COTO_NAME, coto.getNombre());
                intent.putExtra(MapsActivity.COTO_LATITUD, coto.getCotoLatitud());
                intent.putExtra(MapsActivity.COTO_LONGITUD, coto.getCotoLongitud());
            }
        }
        intent.putExtra(MapsActivity.MANCHA_ID, mancha.getManchaId());
        intent.putExtra(MapsActivity.MANCHA_NAME, mancha.getNombre());
        intent.putExtra(MapsActivity.MANCHA_OWNER, mancha.getCazadorId() == cazadorId);

        if (area != null) {
            MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(this);
            if (mapPointsDbHelper != null) {
                // Old points are removed before the new ones are queued, so that each mancha keeps
                // only one area in the local store.
                if (!SavePointsOnDBExecutor.RUNNING) {
                    mapPointsDbHelper.removeMapPointsByCotoId(this, mancha.getCotoId(), mancha.getManchaId(), 0, 0, false, true, false);
                }
                MapPoints mapPoints = new MapPoints(mancha.getCotoId(), 0, 0, mancha.getManchaId(), 0, 0, false, false, true, false, area);

                SavePointsOnDBExecutor savePointsOnDBExecutor = new SavePointsOnDBExecutor(controlador, this, null, null, mapPoints,
                        new SavePointsOnDBExecutorInterface() {
                            @Override
                            public void onSavePointsOnDBExecutorCompleted(boolean result) {
                                // No hacemos nada
                            }
                        });

                // Guardo los area en la BBDD SQLite en segundo plano
                savePointsOnDBExecutor.execute();
            }
        }

        intent.putExtra("FIRSTSTART", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clearPendings();
        // The area view uses ACTIVITY_AREA_DELETE. Its result handling returns manchaId to the
        // caller on RESULT_OK.
        startActivityForResult(intent, ACTIVITY_AREA_DELETE);

        // Quita el loading dialog.
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    // Mostramos el limite del coto en el mapa interno, pasandole los valores del mapa local.
    // En caso de no disponer de conexión le pintamos el local mostrandole mensajes indicativos
    // En caso de si tener conceción y recibir el linde lo guardamos en local y le pintamos el linde nuevo
    // En caso de tener conexión y linde en local descargamos los marcadores y le pintamos el linde de local
    private void openSeeLinde(Coto coto) {

        // Same structure as openSeeLimite, for a coto boundary. Online with no local boundary,
        // markers and boundary come from one combined request.
        if (coto.getLinde() == null || coto.getLinde().isEmpty()) {

            if (!controlador.isOnlineAndServerUp(this)) {

                // Mostramos el dialog de carga al user.
                ProgressDialog dialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
                if (!isFinishing()) {
                    dialog.show();
                }
                seeLindeOnMap(coto, null);

                Toasty.noInternetConnection(this, R.string.toast_less_markers_coto_and_linde, Toast.LENGTH_SHORT).show();

                // Quita el loading dialog.
                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
            } else {

                // Mostramos el dialog de carga al user.
                ProgressDialog dialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
                if (!isFinishing()) {
                    dialog.show();
                }

                controlador.getApiManager().getMarcadoresAntiguosAndLinde(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(),
                        coto.getCotoId(),
                        new BoundaryResponseCallback() {
                            @Override
                            public void onError(Exception e) {

                                // Quita el loading dialog.
                                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                    dialog.dismiss();
                                }

                                FirebaseCrashlytics.getInstance().recordException(e);
                                Toasty.error(activity, R.string.boundary_get_KO, Toast.LENGTH_LONG).show();
                                finish();
                            }

                            @Override
                            public void onRespuesta(BoundaryResponse boundaryResponse) {

                                // Guardar los marcadores en local
                                if (boundaryResponse.getMarcadores() != null) {

                                    SaveMarcadoresOnDBExecutor saveMarcadoresOnDBExecutor = new SaveMarcadoresOnDBExecutor(controlador, MapsCotosPreActivity.this, boundaryResponse.getMarcadores(),
                                            false, false, coto.getCotoId(), 0, 0, 0, new SaveMarcadoresOnDBExecutorInterface() {

                                        @Override
                                        public void onSaveMarcadoresOnDBExecutorCompleted(boolean result) {
                                            // No hacemos nada
                                        }
                                    });

                                    // Guardo los marcadores en la BBDD SQLite en segundo plano
                                    if (!SaveMarcadoresOnDBExecutor.RUNNING) {
                                        saveMarcadoresOnDBExecutor.execute();
                                    }
                                }

                                // Quita el loading dialog.
                                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                    dialog.dismiss();
                                }

                                // The boundary from the server is passed on even if it is null. In
                                // that case seeLindeOnMap only opens the map.
                                seeLindeOnMapFromCallback(MapsCotosPreActivity.this, coto, boundaryResponse.getLinde());
                            }
                        }
                );
            }

        } else {
            if (!controlador.isOnlineAndServerUp(this)) {

                // Mostramos el dialog de carga al user.
                ProgressDialog dialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
                if (!isFinishing()) {
                    dialog.show();
                }

                Toasty.noInternetConnection(this, R.string.toast_less_markers_coto, Toast.LENGTH_SHORT).show();
                seeLindeOnMap(coto, coto.getLinde());

                // Quita el loading dialog.
                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
            } else {

                // Mostramos el dialog de carga al user.
                ProgressDialog dialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
                if (!isFinishing()) {
                    dialog.show();
                }

                // Recibimos los marcadores del servidor para posteriormente guardarlos y poder mostrarlos en el mapa.
                controlador.getApiManager().getMarcadoresAntiguos(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(),
                        new MarcadoresCallback() {
                            @Override
                            public void onError(Exception e) {

                                // Quita el loading dialog.
                                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                    dialog.dismiss();
                                }

                                FirebaseCrashlytics.getInstance().recordException(e);
                                finish();
                            }

                            @Override
                            public void onMarcadoresRecibidos(List<MarcadorAntiguo> marcadores) {

                                if (marcadores != null) {
                                    SaveMarcadoresOnDBExecutor saveMarcadoresOnDBExecutor = new SaveMarcadoresOnDBExecutor(controlador, MapsCotosPreActivity.this, marcadores,
                                            false, false, coto.getCotoId(), 0, 0, 0, new SaveMarcadoresOnDBExecutorInterface() {

                                        @Override
                                        public void onSaveMarcadoresOnDBExecutorCompleted(boolean result) {
                                            // No hacemos nada
                                        }
                                    });

                                    // Guardo los marcadores en la BBDD SQLite en segundo plano
                                    if (!SaveMarcadoresOnDBExecutor.RUNNING) {
                                        saveMarcadoresOnDBExecutor.execute();
                                    }
                                    seeLindeOnMapFromCallback(MapsCotosPreActivity.this, coto, coto.getLinde());

                                } else {
                                    seeLindeOnMapFromCallback(MapsCotosPreActivity.this, coto, coto.getLinde());
                                }

                                // Quita el loading dialog.
                                if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                    dialog.dismiss();
                                }
                            }
                        },
                        // COTOID
                        coto.getCotoId());
            }
        }
    }

    // Mostramos el linde del coto en el mapa interno
    public static void seeLindeOnMapFromCallback(MapsCotosPreActivity mapsCotosPreActivity, Coto coto, String linde) {

        mapsCotosPreActivity.seeLindeOnMap(coto, linde);
    }

    public static long getCazadorId4(MapsCotosPreActivity mapsCotosPreActivity) {

        return mapsCotosPreActivity.cazadorId;
    }

    // Mostramos el linde del coto en el mapa interno
    private void seeLindeOnMap(Coto coto, String linde) {

        // Mostramos el dialog de carga al user.
        ProgressDialog dialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
        if (!isFinishing()) {
            dialog.show();
        }

        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("HUNTING_AREA", true);
        intent.putExtra(MapsActivity.COTO_ID, coto.getCotoId());
        intent.putExtra(MapsActivity.COTO_NAME, coto.getNombre());
        if (linde != null) {
            MapPointsDbHelper mapPointsDbHelper = MapPointsDbHelper.getInstance(this);
            if (mapPointsDbHelper != null) {
                // The true flag in this call matches the boundary slot of MapPoints. The mancha
                // variant uses the next flag instead, so each kind replaces only its own points.
                if (!SavePointsOnDBExecutor.RUNNING) {
                    mapPointsDbHelper.removeMapPointsByCotoId(this, coto.getCotoId(), 0, 0, 0, true, false, false);
                }
                MapPoints mapPoints = new MapPoints(coto.getCotoId(), 0, 0, 0, 0, 0, false, true, false, false, linde);

                SavePointsOnDBExecutor savePointsOnDBExecutor = new SavePointsOnDBExecutor(controlador, this, null, null, mapPoints,
                        new SavePointsOnDBExecutorInterface() {
                            @Override
                            public void onSavePointsOnDBExecutorCompleted(boolean result) {
                                // No hacemos nada
                            }
                        });

                // Guardo los area en la BBDD SQLite en segundo plano
                savePointsOnDBExecutor.execute();
            }
        }

        intent.putExtra("FIRSTSTART", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clearPendings();
        startActivityForResult(intent, ACTIVITY_LINDE_DELETE);

        // Quita el loading dialog.
        if (dialog != null && dialog.isShowing() && !isFinishing()) {
            dialog.dismiss();
        }
    }

    // Mostramos el mapa de calor del coto entre las fechas indicadas.
    private void seeMapaCalorCotoOnMap(Coto coto) {

        // fechaDesde and fechaHasta come from the launching Intent; 0 means not provided.
        // clearPendings runs only after they have been copied into the Intent.
        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("HEATMAP_AREA", true);
        intent.putExtra(MapsActivity.COTO_ID, coto.getCotoId());
        intent.putExtra(MapsActivity.COTO_NAME, coto.getNombre());
        intent.putExtra(MapsActivity.COTO_LATITUD, coto.getCotoLatitud());
        intent.putExtra(MapsActivity.COTO_LONGITUD, coto.getCotoLongitud());
        intent.putExtra("fecha_desde", fechaDesde);
        intent.putExtra("fecha_hasta", fechaHasta);
        intent.putExtra("isEvento", Boolean.FALSE);
        intent.putExtra("FIRSTSTART", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clearPendings();
        startActivityForResult(intent, ACTIVITY_SEE_MAPA_CALOR);
    }

    // Mostramos el mapa por defecto con la ubicación
    private void seeMapaDefaultOnMap() {

        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("MAP_LOCATION", true);
        intent.putExtra("isEvento", Boolean.FALSE);
        intent.putExtra("FIRSTSTART", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clearPendings();
        startActivityForResult(intent, ACTIVITY_SEE_MAPA_DEFAULT);
    }

    // Mostramos los marcadores al abrir la activity de mapa.
    // Primero intentamos obtener los marcadores antiguos del coto del servidor para ello
    // comprobamos que hay conexión, si no la hay directamente lanzamos la activity avisando
    // de que no hay conexión o de que no hay marcadores antiguos descargados.
    // En caso de si tener conexión intentaremos descargar los marcadores antiguos,
    // informaremos al usuario si ha podido recibir o no los marcadores y lanzaremos la activity.
    private void seeMarcadoresCotoOnMap(Coto coto) {

        // The Intent is built and pending values cleared before the network call, because the
        // callback launches this same Intent.
        Intent intent = new Intent(this, MapsActivity.class);
        intent.putExtra("HUNTING_AREA", true);
        intent.putExtra(MapsActivity.COTO_ID, coto.getCotoId());
        intent.putExtra(MapsActivity.COTO_NAME, coto.getNombre());
        intent.putExtra(MapsActivity.COTO_LATITUD, coto.getCotoLatitud());
        intent.putExtra(MapsActivity.COTO_LONGITUD, coto.getCotoLongitud());
        intent.putExtra("isEvento", Boolean.FALSE);
        intent.putExtra("FIRSTSTART", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        clearPendings();

        // Si no disponemos de conexión lanzamos la activity para mostrar los marcadores del usuario
        // sin descargar nuevos marcadores. Y luego informamos al usuario de lo que ocurre.
        if (!controlador.isOnlineAndServerUp(this)) {

            MarcadoresAntiguosDbHelper marcadoresAntiguosDbHelper = MarcadoresAntiguosDbHelper.getInstance(this);
            if (marcadoresAntiguosDbHelper != null) {
                // The count only chooses the toast: existing local markers give a "less markers"
                // notice, none give a warning. The map opens either way.
                int numberMarcadoresAntiguos = marcadoresAntiguosDbHelper.getNumberMarcadoresAntiguosByCotoIdAndRead(this, coto.getCotoId(), true, false, false, true);
                if (numberMarcadoresAntiguos > 0) {
                    Toasty.noInternetConnection(this, R.string.toast_less_markers_coto, Toast.LENGTH_SHORT).show();
                } else {
                    Toasty.warning(this, R.string.toast_no_markers_coto, Toast.LENGTH_SHORT).show();
                }
            }
            startActivityForResult(intent, ACTIVITY_LINDE_DELETE);
        } else {

            // Mostramos el dialog de carga al user.
            ProgressDialog dialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
            if (!isFinishing()) {
                dialog.show();
            }

            controlador.getApiManager().getMarcadoresAntiguos(this, controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId(),
                    new MarcadoresCallback() {
                        @Override
                        public void onError(Exception e) {

                            // Quita el loading dialog.
                            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                dialog.dismiss();
                            }

                            FirebaseCrashlytics.getInstance().recordException(e);
                            Toasty.error(activity, R.string.CotosOpcionesDialog_errorMarcadores, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onMarcadoresRecibidos(List<MarcadorAntiguo> marcadores) {

                            // A null list is reported as an error and an empty list as a warning.
                            // In both cases the map still opens, using local markers.
                            if (marcadores != null) {
                                if (marcadores.size() > 0) {
                                    SaveMarcadoresOnDBExecutor saveMarcadoresOnDBExecutor = new SaveMarcadoresOnDBExecutor(controlador, MapsCotosPreActivity.this, marcadores,
                                            false, false, coto.getCotoId(), 0, 0, 0, new SaveMarcadoresOnDBExecutorInterface() {

                                        @Override
                                        public void onSaveMarcadoresOnDBExecutorCompleted(boolean result) {
                                            // No hacemos nada
                                        }
                                    });

                                    // Guardo los marcadores en la BBDD SQLite en segundo plano
                                    if (!SaveMarcadoresOnDBExecutor.RUNNING) {
                                        saveMarcadoresOnDBExecutor.execute();
                                    }
                                } else {
                                    Toasty.warning(activity, R.string.toast_no_markers_coto, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toasty.error(activity, R.string.CotosOpcionesDialog_errorMarcadores, Toast.LENGTH_SHORT).show();
                            }

                            // Quita el loading dialog.
                            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                dialog.dismiss();
                            }

                            startActivityForResult(intent, ACTIVITY_LINDE_DELETE);
                        }
                    },
                    // COTOID
                    coto.getCotoId());
        }
    }

    // Mostramos los marcadores al abrir la activity de mapa.
    // Primero intentamos obtener los marcadores antiguos de la mancha del servidor para ello
    // comprobamos que hay conexión, si no la hay directamente lanzamos un toast avisando que usaremos
    // marcadores antiguos en local que luego pueden estar desactualizados y lanzamos la activity
    // sin hacer más.
    // En caso de si tener conexión intentaremos descargar los marcadores antiguos,
    // informaremos al usuario si ha podido recibir o no los marcadores y lanzaremos la activity.
    private void seeMarcadoresManchaOnMap(Mancha mancha) {

        if (!controlador.isOnlineAndServerUp(this)) {

            Intent intent = new Intent(this, MapsActivity.class);
            intent.putExtra("MANCHA_AREA", true);
            intent.putExtra(MapsActivity.COTO_ID, mancha.getCotoId());
            intent.putExtra(MapsActivity.MANCHA_ID, mancha.getManchaId());
            intent.putExtra(MapsActivity.MANCHA_NAME, mancha.getNombre());
            intent.putExtra(MapsActivity.MANCHA_OWNER, mancha.getCazadorId() == cazadorId);
            if (mancha.getCotoId() != 0) {
                Coto coto = dataManager.recuperarCotoFavoritosCazador(this, mancha.getCotoId());
                if (coto != null) {
                    intent.putExtra(MapsActivity.COTO_NAME, coto.getNombre());
                    intent.putExtra(MapsActivity.COTO_LATITUD, coto.getCotoLatitud());
                    intent.putExtra(MapsActivity.COTO_LONGITUD, coto.getCotoLongitud());
                }
            }
            intent.putExtra("isEvento", Boolean.FALSE);
            intent.putExtra("FIRSTSTART", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            clearPendings();

            MarcadoresAntiguosDbHelper marcadoresAntiguosDbHelper = MarcadoresAntiguosDbHelper.getInstance(this);
            if (marcadoresAntiguosDbHelper != null) {
                int numberMarcadoresAntiguos = marcadoresAntiguosDbHelper.getNumberMarcadoresAntiguosByCotoIdAndRead(this, mancha.getCotoId(), false, false, false, true);
                if (numberMarcadoresAntiguos > 0) {
                    Toasty.noInternetConnection(this, R.string.toast_less_markers_mancha, Toast.LENGTH_SHORT).show();
                } else {
                    Toasty.warning(this, R.string.toast_no_markers_mancha, Toast.LENGTH_SHORT).show();
                }
            }
            startActivityForResult(intent, ACTIVITY_LINDE_DELETE);
        } else {

            // Mostramos el dialog de carga al user.
            ProgressDialog dialog = CustomProgressDialog.show(MapsCotosPreActivity.this, "", getResources().getString(R.string.dialog_cargando_general), true);
            if (!isFinishing()) {
                dialog.show();
            }

            controlador.getApiManager().getMarcadoresAntiguos(this, cazadorId,
                    new MarcadoresCallback() {
                        @Override
                        public void onError(Exception e) {

                            // Quita el loading dialog.
                            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                dialog.dismiss();
                            }

                            FirebaseCrashlytics.getInstance().recordException(e);
                            Toasty.error(activity, R.string.CotosOpcionesDialog_errorMarcadores, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onMarcadoresRecibidos(List<MarcadorAntiguo> marcadores) {

                            Intent intent = new Intent(MapsCotosPreActivity.this, MapsActivity.class);
                            intent.putExtra("MANCHA_AREA", true);
                            intent.putExtra(MapsActivity.COTO_ID, mancha.getCotoId());
                            intent.putExtra(MapsActivity.MANCHA_ID, mancha.getManchaId());
                            intent.putExtra(MapsActivity.MANCHA_NAME, mancha.getNombre());
                            // This uses the static getter because the code runs inside the
                            // callback. It compares the same cazadorId as the offline branch.
                            intent.putExtra(MapsActivity.MANCHA_OWNER, mancha.getCazadorId() == getCazadorId4(MapsCotosPreActivity.this));
                            if (mancha.getCotoId() != 0) {
                                Coto coto = dataManager.recuperarCotoFavoritosCazador(MapsCotosPreActivity.this, mancha.getCotoId());
                                if (coto != null) {
                                    intent.putExtra(MapsActivity.COTO_NAME, coto.getNombre());
                                    intent.putExtra(MapsActivity.COTO_LATITUD, coto.getCotoLatitud());
                                    intent.putExtra(MapsActivity.COTO_LONGITUD, coto.getCotoLongitud());
                                }
                            }
                            intent.putExtra("isEvento", Boolean.FALSE);
                            intent.putExtra("FIRSTSTART", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            resetPendings(MapsCotosPreActivity.this);

                            // The inner size check repeats the outer condition, so its else branch
                            // cannot run.
                            if (marcadores != null && marcadores.size() > 0) {
                                if (marcadores.size() > 0) {
                                    SaveMarcadoresOnDBExecutor saveMarcadoresOnDBExecutor = new SaveMarcadoresOnDBExecutor(controlador, MapsCotosPreActivity.this, marcadores,
                                            false, false, 0, 0, 0, mancha.getManchaId(), new SaveMarcadoresOnDBExecutorInterface() {

                                        @Override
                                        public void onSaveMarcadoresOnDBExecutorCompleted(boolean result) {
                                            // No hacemos nada
                                        }
                                    });

                                    // Guardo los marcadores en la BBDD SQLite en segundo plano
                                    if (!SaveMarcadoresOnDBExecutor.RUNNING) {
                                        saveMarcadoresOnDBExecutor.execute();
                                    }
                                } else {
                                    Toasty.warning(activity, R.string.toast_no_markers_coto, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toasty.error(activity, R.string.CotosOpcionesDialog_errorMarcadores, Toast.LENGTH_SHORT).show();
                            }

                            // Quita el loading dialog.
                            if (dialog != null && dialog.isShowing() && !isFinishing()) {
                                dialog.dismiss();
                            }

                            // The online mancha view returns through ACTIVITY_AREA_DELETE, while
                            // the offline branch uses ACTIVITY_LINDE_DELETE. The two therefore
                            // reach different branches of onActivityResult.
                            startActivityForResult(intent, ACTIVITY_AREA_DELETE);
                        }
                    },
                    // COTOID
                    mancha.getCotoId());
        }
    }

    // Continua el flujo de la App en caso de que haya una activity resultante.
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The battery-settings screen returns here, and the location explanation follows
        // regardless of result code.
        if (requestCode == IGNORE_BATTERY_OPTIMIZATION_REQUEST) {
            showLocationExplanationDialogAndRequestPermissions(this, this);
        } else if (requestCode == ACTIVITY_LINDE_DELETE) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the cotoId is forwarded to the caller only when it is non-zero. The
                // activity finishes either way.
                if (data != null) {
                    long cotoId = data.getLongExtra("cotoId",0);
                    if (cotoId != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("cotoId", cotoId);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else {
                    finish();
                }
            } else if (resultCode == RESULT_CANCELED) {
                // On RESULT_CANCELED, MapsActivity can send back a coto, mancha and action to run
                // next. The dates are reset to 0, so a heat map chosen this way carries no date
                // range.
                if (data != null) {
                    actionsOnCreate((Coto) data.getSerializableExtra(COTO),
                            (Mancha) data.getSerializableExtra(MANCHA),
                            0,
                            0,
                            data.getIntExtra(PENDING_ACTION,0));
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == ACTIVITY_LINDE_ADD) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    long cotoId = data.getLongExtra("cotoId",0);
                    String lindeString = data.getStringExtra("lindeString");
                    // Both cotoId and lindeString must be present for the result to be forwarded.
                    // Otherwise the caller sees the default result.
                    if (cotoId != 0 && lindeString != null) {
                        Intent intent = new Intent();
                        intent.putExtra("cotoId", cotoId);
                        intent.putExtra("lindeString", lindeString);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else {
                    finish();
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    actionsOnCreate((Coto) data.getSerializableExtra(COTO),
                            (Mancha) data.getSerializableExtra(MANCHA),
                            0,
                            0,
                            data.getIntExtra(PENDING_ACTION,0));
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == ACTIVITY_AREA_DELETE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    long manchaId = data.getLongExtra("manchaId",0);
                    if (manchaId != 0) {
                        Intent intent = new Intent();
                        intent.putExtra("manchaId", manchaId);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else {
                    finish();
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    actionsOnCreate((Coto) data.getSerializableExtra(COTO),
                            (Mancha) data.getSerializableExtra(MANCHA),
                            0,
                            0,
                            data.getIntExtra(PENDING_ACTION,0));
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == ACTIVITY_AREA_ADD) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    long manchaId = data.getLongExtra("manchaId",0);
                    String areaString = data.getStringExtra("areaString");
                    // manchaId and areaString are both required, mirroring the boundary case.
                    if (manchaId != 0 && areaString != null) {
                        Intent intent = new Intent();
                        intent.putExtra("manchaId", manchaId);
                        intent.putExtra("areaString", areaString);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                } else {
                    finish();
                }
            } else if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    actionsOnCreate((Coto) data.getSerializableExtra(COTO),
                            (Mancha) data.getSerializableExtra(MANCHA),
                            0,
                            0,
                            data.getIntExtra(PENDING_ACTION,0));
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else if (requestCode == ACTIVITY_SEE_MAPA_CALOR) {
            // The heat map never chains to another action: any result closes this activity.
            finish();
        } else if (requestCode == ACTIVITY_SEE_MAPA_DEFAULT) {
            if (resultCode == RESULT_CANCELED) {
                if (data != null) {
                    actionsOnCreate((Coto) data.getSerializableExtra(COTO),
                            (Mancha) data.getSerializableExtra(MANCHA),
                            0,
                            0,
                            data.getIntExtra(PENDING_ACTION,0));
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    // Función llamada por el SO, que nos permite revisar si se han concedido los permisos.
    // @param requestCode El código de request pasado en el request de permisos.
    // @param permissions Los permisos solicitados.
    // @param grantResults Se usa para gestionar si se concedieron los permisos o no.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Foreground and background location are requested in two separate rounds: a granted
        // foreground result re-enters the check, which then asks for background only when the
        // pending action records a boundary.
        if (requestCode == CODIGO_FOREGROUND_LOCATION) {

            // On grant, pendingAction still holds the action set before the request, so re-running
            // the check resumes that same action instead of starting over.
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                // Volvemos a comprobar; si hace falta se piden los permisos en segundo plano (background)
                checkAndRequestLocationPermissions(this, this, pendingAction != PENDING_COTO_ACTION_RECORD_BOUNDARY && pendingAction != PENDING_COTO_ACTION_CONTINUE_RECORDING_BOUNDARY);
            } else {

                // The rationale check tells a plain denial from one marked "don't ask again". In
                // the second case, requesting again would return at once without a prompt, so the
                // user is sent to settings instead.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    // Permiso denegado: explicamos por qué se necesita
                    PermisosAplicacionActivity.showPermissionExplanationDialog(this, this, R.drawable.location_warning_w, R.string.activity_permisos_aplicacion_explanation_localizacion_linde, true);

                } else {

                    // Permiso denegado de forma permanente: remitimos a los ajustes
                    PermisosAplicacionActivity.showPermissionsGoToSettingsDialog(this, this, R.drawable.location_warning_w, R.string.activity_permisos_aplicacion_go_settings_localizacion_linde, R.string.toast_permisos_localizacion, true);
                }
            }

        } else if (requestCode == CODIGO_BACKGROUND_LOCATION) {
            // After a background grant the check runs once more. Both permissions now pass, so it
            // dispatches the pending action.
            if (GlobalCustomUtil.hasAllPermissionsGranted(permissions, grantResults)) {
                checkAndRequestLocationPermissions(this, this, pendingAction != PENDING_COTO_ACTION_RECORD_BOUNDARY && pendingAction != PENDING_COTO_ACTION_CONTINUE_RECORDING_BOUNDARY);
            } else {

                // ACCESS_BACKGROUND_LOCATION only exists as a runtime permission from Android 10
                // (Q). Below that, a denial result here carries no meaning and the flow simply
                // re-checks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                        // Permiso denegado: explicamos por qué se necesita
                        PermisosAplicacionActivity.showPermissionExplanationDialog(this, this, R.drawable.location_warning_w, R.string.activity_permisos_aplicacion_explanation_localizacion_linde, true);
                    } else {
                        // Permiso denegado de forma permanente: remitimos a los ajustes
                        PermisosAplicacionActivity.showPermissionsGoToSettingsDialog(this, this, R.drawable.location_warning_w, R.string.activity_permisos_aplicacion_go_settings_localizacion_linde, R.string.toast_permisos_localizacion, true);
                    }
                } else {
                    // Before Q the check never requests background location, because
                    // backgroundPermissionApproved stays true. This call therefore goes straight
                    // to the pending action or to a foreground request.
                    checkAndRequestLocationPermissions(this, this, pendingAction != PENDING_COTO_ACTION_RECORD_BOUNDARY && pendingAction != PENDING_COTO_ACTION_CONTINUE_RECORDING_BOUNDARY);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Quita el loading dialog en caso de que todavía no se haya cerrado
        if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
