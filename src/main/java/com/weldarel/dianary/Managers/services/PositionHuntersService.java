/*
 * Runs as a foreground service that, while a coto is selected, keeps the CPU awake and listens
 * through DianaryFirebaseDatabaseUtil for markers and positions of other hunters. The static
 * fields are process-wide state: other classes can read RUNNING, and the two boolean flags keep
 * listener attachment and the sharing-list refresh from being repeated. onCreate shows the
 * notification, enters the foreground, takes a partial wake lock and registers a local receiver. A
 * STARTFOREGROUND_ACTION intent detaches any earlier listeners, stores the coto and mancha ids,
 * refreshes the sharing list and attaches new listeners. A group-change broadcast reattaches the
 * listeners, and onDestroy undoes every step.
 */
package com.weldarel.dianary.Managers.services;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Callbacks.CompartirCazadoresCallback;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadores;
import com.weldarel.dianary.Managers.Modelo.CompartirCazadoresGrupoCodigo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.util.DianaryFirebaseDatabaseUtil;
import com.weldarel.dianary.R;

import java.util.Calendar;
import java.util.List;

public class PositionHuntersService extends Service {

    private static final String TAG = "PositionHuntersService";
    public static final String STARTFOREGROUND_ACTION = "com.weldarel.dianary.Managers.Services.PositionHuntersService.action.startForeground";
    public static final String RESUME_ACTION = "com.weldarel.dianary.Managers.Services.PositionHuntersService.action.resume";
    public static final String STOPFOREGROUND_ACTION = "com.weldarel.dianary.Managers.Services.PositionHuntersService.action.stopForeground";

    /**
     * Set to true in onCreate and on every start action, and back to false in onDestroy; it is
     * static so it can be read without binding to the service.
     */
    public static boolean RUNNING = false;
    /**
     * Guards the start and stop helpers: listeners are attached only while it is false and removed
     * only while it is true, so repeated calls neither attach twice nor remove what was never
     * attached.
     */
    public static boolean FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS = false;
    /**
     * Becomes true only when the sharing list arrives; it is reset before each start action's
     * refresh and in onDestroy, so each start sends one request.
     */
    public static boolean UPDATE_CACHE_COMPARTIR_CAZADORES = false;
    /**
     * Static, so it outlives a single service instance within the process; 0 means no coto, and
     * startFetchingOtherCazadorMarkersAndPositions attaches nothing unless it is above 0.
     */
    private static long COTO_ID = 0;
    private static long MANCHA_ID = 0;
    /**
     * Read by pushNotificationAndStartForeground, which runs in onCreate before onStartCommand, so
     * a new instance shows the name from an earlier start in the same process, or the no-coto text
     * if there is none.
     */
    private static String COTO_NAME = null;

    private LocalBroadcastManager updateManager; //usado para actualizar datos en toda la app
    private PowerManager.WakeLock wakeLock;

    private PendingIntent openActivityIntent;
    private PendingIntent playIntent;
    private PendingIntent pauseIntent;

    private Notification notification;

    private DataManager dataManager;
    private Controlador controlador;

    private Calendar calendar;

    //el cazador define como compartir con los otros cazadores
    private CompartirCazadoresGrupoCodigo compartirCazadoresGrupoCodigo;

    //el cazador seleccionado
    private PerfilCazador perfilCazador;

    /**
     * Binding is not supported; the service is driven only by start intents.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Called first so the service is in the foreground promptly after being started with
        // startForegroundService.
        pushNotificationAndStartForeground();

        RUNNING = true;

        controlador = Controlador.getInstance();
        dataManager = controlador.getDataManager();
        // The receiver later replaces this field, but startFetchingOtherCazadorMarkersAndPositions
        // reads the group from the DataManager itself and does not use it.
        compartirCazadoresGrupoCodigo = dataManager.recuperarCurrentCompartirCazadoresGrupoCodigo(getApplicationContext());

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        if (powerManager != null) {
            // A partial wake lock keeps the CPU running with the screen off; it is taken without a
            // timeout and held until onDestroy releases it.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PositionHuntersService:Lock");

            if (wakeLock != null) if (!wakeLock.isHeld()) {
                wakeLock.acquire();
            }
        }

        updateManager = LocalBroadcastManager.getInstance(this);
        IntentFilter iff = new IntentFilter();
        // Must match the action string checked in updateReceiverPreferencias and the one used by
        // whoever sends the broadcast.
        iff.addAction("com.weldarel.dianary.COMPARTIR_CAZADORES_GRUPO_CODIGO_UPDATE");

        //registramos el receptor para enterarnos de los cambios del grupo con el que se comparte
        updateManager.registerReceiver(updateReceiverPreferencias, iff);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an intent without an action changes nothing, and START_STICKY is still
        // returned.
        if (intent != null && intent.getAction() != null) {

            if (intent.getAction().equals(STARTFOREGROUND_ACTION)) {



                // These flags are reset on every start action; listeners from an earlier start are
                // removed first, while COTO_ID still identifies them, so a repeated start attaches
                // them again.
                RUNNING = true;    //al cerrar el servicio pasa a false
                stopFetchingOtherCazadorMarkersAndPositions();
                UPDATE_CACHE_COMPARTIR_CAZADORES = false;

                // getExtras() must not be null here; a missing id key reads as 0, which leaves the
                // listeners unattached.
                COTO_ID = intent.getExtras().getLong(MapsActivity.COTO_ID);
                MANCHA_ID = intent.getExtras().getLong(MapsActivity.MANCHA_ID);
                COTO_NAME = intent.getExtras().getString(MapsActivity.COTO_NAME);

                //antes de empezar hay que actualizar la lista de cazadores compartir cazadores con otros para tener la lista de cazadores a observar asegurada aunque sea posible que se añadan nuevos después

                actualizarCacheCompartirCazadores();

                // Attaches the listeners only when COTO_ID is above 0.
                startFetchingOtherCazadorMarkersAndPositions();

            } else if (intent.getAction().equals(RESUME_ACTION)) {

                //no se hace nada al reanudar

            } else if (intent.getAction().equals(STOPFOREGROUND_ACTION)) {

                // Removes the notification; stopSelf then leads to onDestroy, which detaches the
                // listeners and releases the wake lock.
                stopForeground(true);

                stopSelf();
            }
        }
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs while COTO_ID still holds the last coto, because the listeners are removed by that
        // id.
        stopFetchingOtherCazadorMarkersAndPositions();

        if (updateManager != null) {
            updateManager.unregisterReceiver(updateReceiverPreferencias);
        }


        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }

        RUNNING = false;

        UPDATE_CACHE_COMPARTIR_CAZADORES = false;

    }

    /**
     * Rereads the current group from the DataManager. If there is none, the listeners stay as they
     * are; otherwise they are detached and attached again so the new group id and share code
     * apply.
     */
    private BroadcastReceiver updateReceiverPreferencias = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("com.weldarel.dianary.COMPARTIR_CAZADORES_GRUPO_CODIGO_UPDATE")) {
                compartirCazadoresGrupoCodigo = controlador.getDataManager().recuperarCurrentCompartirCazadoresGrupoCodigo(getApplicationContext());

                if (compartirCazadoresGrupoCodigo != null) {

                    if (FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS) {
                        //hay que parar la recepción de marcadores y posiciones para reconfigurarlo con otro grupo
                        stopFetchingOtherCazadorMarkersAndPositions();
                    }

                    //empezamos la recepcion de marcadores y posiciones de otros cazadores
                    startFetchingOtherCazadorMarkersAndPositions();

                }
            }
        }
    };

    /**
     * Uses the coto name in the text when one is known; on Android 12 and later
     * FOREGROUND_SERVICE_IMMEDIATE asks for the notification to be shown at once rather than
     * deferred.
     */
    private void pushNotificationAndStartForeground() {

        CharSequence text = null;
        if (COTO_NAME != null) text = getString(R.string.position_hunters_notification_coto_text, COTO_NAME);
        else text = getText(R.string.position_hunters_notification_sin_coto_text);

        String nombreCanal = getString(R.string.channel_id_notifications_posiciones_otros_cazadores);
        Notification notification;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            notification = new NotificationCompat.Builder( this, nombreCanal )
                    .setSmallIcon( R.drawable.logo_notification )
                    .setLargeIcon( BitmapFactory.decodeResource( this.getResources(),
                            R.drawable.logo_notification ) )
                    .setTicker(text)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle( getText( R.string.position_hunters_notification_title ) )
                    .setContentText(text)
                    .setContentIntent(openActivityIntent)
                    .setCategory( NotificationCompat.CATEGORY_SERVICE )
                    .setForegroundServiceBehavior( NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE )
                    .setOngoing(true).build();
        }
        else
        {
            notification = new NotificationCompat.Builder( this, nombreCanal )
                    .setSmallIcon( R.drawable.logo_notification )
                    .setLargeIcon( BitmapFactory.decodeResource( this.getResources(),
                            R.drawable.logo_notification ) )
                    .setTicker(text)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle( getText( R.string.position_hunters_notification_title ) )
                    .setContentText(text)
                    .setContentIntent(openActivityIntent)
                    .setCategory( NotificationCompat.CATEGORY_SERVICE )
                    .setOngoing(true).build();
        }

        // The channel is created before startForeground so the notification posted with that
        // channel id can be displayed.
        NotificacionUtil.createNotificationChannel( getApplicationContext(), nombreCanal );

        startForeground( DianaryServicesController.POSITION_HUNTERS_SERVICE, notification);
    }

    /**
     * Makes one request for the sharing list, and only when online and no earlier request in this
     * start has succeeded. The returned list is not read here, only the flag is set; on error the
     * flag stays false and the exception goes to Crashlytics.
     */
    private void actualizarCacheCompartirCazadores() {

        if (UPDATE_CACHE_COMPARTIR_CAZADORES) return;

        if (controlador.isOnlineAndServerUp(this)){
            // Assumes a stored hunter profile; its id identifies whose sharing list is requested.
            long usuarioID = controlador.getDataManager().recuperarPerfilCazador(this).getCazadorId();
            controlador.getListaCompartirCazadores(usuarioID, this, new CompartirCazadoresCallback() {
                @Override
                public void onCompartirCazadoresRecibido(List<CompartirCazadores> lista) {
                    UPDATE_CACHE_COMPARTIR_CAZADORES = true;
                }

                @Override
                public void onError(Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            });
        }

    }

    /**
     * With no stored group, idGrupo stays 0 and codigoShare stays null, and both are passed on as
     * they are.
     */
    private void startFetchingOtherCazadorMarkersAndPositions()
    {
        long idGrupo = (long) 0;
        String codigoShare = null;

        if (!FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS)
        {
            if (COTO_ID > 0) {
                CompartirCazadoresGrupoCodigo grupoCodigo = controlador.getDataManager().recuperarCurrentCompartirCazadoresGrupoCodigo(getApplicationContext());

                if (grupoCodigo != null) {
                    idGrupo = grupoCodigo.getGrupoId();
                    codigoShare = grupoCodigo.getCodigoShare();
                }

                //empezar a escuchar marcadores nuevos de otros cazadores
                DianaryFirebaseDatabaseUtil.getOtherCazadorMarkers(getApplicationContext(), COTO_ID, MANCHA_ID, dataManager.recuperarPerfilCazador(getApplicationContext()).getCazadorId(), codigoShare, idGrupo);

                //empezar a escuchar posiciones de otros cazadores
                DianaryFirebaseDatabaseUtil.getPositions(getApplicationContext(), COTO_ID, MANCHA_ID, dataManager.recuperarPerfilCazador(getApplicationContext()).getCazadorId(), codigoShare, idGrupo);

                // Set only after both listeners are attached, so a call with COTO_ID at 0 leaves
                // the flag false.
                FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS = true;
            }
        }
    }

    /**
     * Removal is keyed only by COTO_ID and the hunter id, not by mancha or group.
     */
    private void stopFetchingOtherCazadorMarkersAndPositions()
    {
        if (FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS) {

            //dejar de escuchar marcadores nuevos de otros cazadores
            DianaryFirebaseDatabaseUtil.removeListenerOtherCazadorMarkersDatabaseReference(COTO_ID, dataManager.recuperarPerfilCazador(getApplicationContext()).getCazadorId());

            //dejar de escuchar posiciones de otros cazadores
            DianaryFirebaseDatabaseUtil.removeListenerPositionsDatabaseReference(COTO_ID, dataManager.recuperarPerfilCazador(getApplicationContext()).getCazadorId());

            FETCHING_OTHER_CAZADOR_MARKERS_AND_POSITIONS = false;
        }
    }
}
