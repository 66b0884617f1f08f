/*
 * Provides static helpers for the services. They start a service and record any exception in
 * Crashlytics instead of throwing it, check whether a service class is running, and choose and
 * compare location providers. They also post or cancel the low-battery notification with an
 * optional vibration, and build a status text from the location counters of EventInProgressService
 * or RecordingBoundaryService. The low-battery post and its dismissal share one notification id,
 * so the second cancels what the first shows.
 */
package com.weldarel.dianary.Managers.services;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.PreferenciasSettings;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.List;
import java.util.concurrent.CancellationException;

public class ServiceUtil {

    private final String TAG = "ServiceUtil";

    public ServiceUtil()
    {

    }

    /**
     * Returns true only if the start call returned without throwing; any exception is recorded and
     * false is returned. A foreground start still needs the started service to call
     * startForeground.
     */
    public static boolean startService(Context mContext, Intent service, boolean foreground)
    {
        boolean startedService = false;

        try
        {
            if (foreground) {
                mContext.startForegroundService(service);
            } else {
                mContext.startService(service);
            }

            startedService = true;
        } catch (CancellationException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (IllegalStateException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }


        return startedService;
    }

    /**
     * Compares fully qualified class names; on recent Android versions getRunningServices reports
     * only the calling app's own services.
     */
    public static boolean isServiceRunning(Context mContext, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null)
        {
            //obtenemos la lista de todos los servicios en ejecución en este momento (dentro del dispositivo Android)
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (serviceClass.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * With highAccuracy true the criteria ask for ACCURACY_COARSE, with false for ACCURACY_FINE.
     * The result is null when no provider is enabled. Example: highAccuracy false and no match
     * gives null, so the method retries once with true.
     */
    public static String getBestProvider(LocationManager locationManager, boolean requiresAltitude, boolean highAccuracy)
    {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(highAccuracy ? Criteria.ACCURACY_COARSE : Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        criteria.setAltitudeRequired(requiresAltitude);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        criteria.setBearingRequired(false);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);

        List<String> providers = locationManager.getProviders(true);
        String provider = null;

        if(providers != null && !providers.isEmpty()) {
            provider = locationManager.getBestProvider(criteria, true);
        }

        // The retry passes highAccuracy as true, so recursion stops after one level.
        if (provider == null && !highAccuracy) provider = getBestProvider(locationManager, requiresAltitude, true);

        return provider;
    }

    /**
     * Null-safe equality: two nulls match, and null never matches a name.
     */
    public static boolean isFromSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    /**
     * The channel comes from the first non-zero id, checked in the order eventoId, mancha_id,
     * montera_id, else the lindes channel. Example: eventoId 0 and mancha_id 5 choose the
     * observaciones channel. The notification is posted only when notifications are enabled, while
     * vibration does not depend on that.
     */
    public static void createNotificationLowBatteryModeAndVibrate(Context mContext, long eventoId, long mancha_id, long montera_id, boolean vibrar)
    {
        //CREAR LA NOTIFICACIÓN CUANDO EL TELÉFONO ENTRA EN MODO AHORRO DE BATERÍA.
        if (NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            CharSequence text = mContext.getString(R.string.custom_notification_event_power_save_mode_text);

            String nombreCanal = mContext.getString(R.string.channel_id_notifications_cacerias_en_curso);
            if (eventoId != 0) nombreCanal = mContext.getString(R.string.channel_id_notifications_cacerias_en_curso);
            else if (mancha_id != 0) nombreCanal = mContext.getString(R.string.channel_id_notifications_observaciones_en_curso);
            else if (montera_id != 0) nombreCanal = mContext.getString(R.string.channel_id_notifications_otros_eventos_en_curso);
            else nombreCanal = mContext.getString(R.string.channel_id_notifications_lindes_en_curso);

            Notification notification = new NotificationCompat.Builder( mContext, nombreCanal )
                    .setSmallIcon( R.drawable.logo_notification )
                    .setLargeIcon( BitmapFactory.decodeResource( mContext.getResources(),
                            R.drawable.logo_notification ) )
                    .setTicker(text)
                    .setWhen(System.currentTimeMillis())
                    .setContentTitle( mContext.getText( R.string.custom_notification_event_power_save_mode_title ) )
                    .setContentText(text)
                    .setCategory( NotificationCompat.CATEGORY_STATUS )
                    .build();

            NotificationManager notificationManager = NotificacionUtil.createNotificationChannel( mContext, nombreCanal );
            // A fixed id, so repeated calls replace one notification and
            // dismissNotificationLowBatteryMode can cancel it.
            notificationManager.notify(1234575, notification);
        }

        //VIBRAR

        if (!vibrar) return;

        PreferenciasSettings preferenciasSettings = Controlador.getInstance().getDataManager().getPreferenciasSettings(mContext);

        long durationVibrar = 0;
        if (preferenciasSettings != null)
        {
            // The setting is in seconds; for example, 3 becomes 3000 ms.
            durationVibrar = (long) preferenciasSettings.getVibracionLowBattery() * 1000L;
        }

        // No stored settings or a setting of 0 means no vibration.
        if (durationVibrar > 0)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                GlobalCustomUtil.vibrateDevice(mContext, durationVibrar, -1);
            }
            else
            {
                GlobalCustomUtil.vibrateDevice(mContext, durationVibrar, -1);
            }
        }
    }

    /**
     * Cancels by the same fixed id used when posting; if that notification is not shown, nothing
     * happens.
     */
    public static void dismissNotificationLowBatteryMode(Context mContext)
    {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1234575);
    }

    /**
     * EventInProgressService is checked first, so when both services run only its state appears. A
     * last-update time of 0 is shown as "-".
     */
    public static String getLocationMethodsStatusBeautyFormat(Context mContext)
    {
        String beautyString = "Localización: no hay servicio activo";

        if (EventInProgressService.RUNNING) {
            beautyString = "Localización:\n"+(EventInProgressService.LOCATION_FUSED_METHOD_ENABLED ? "Fused activo" : "Fused inactivo");
            beautyString += " (Updates: "+EventInProgressService.LOCATION_FUSED_METHOD_NUMBER_UPDATES+" Last: "+ (EventInProgressService.LOCATION_FUSED_METHOD_LAST_UPDATE != 0 ? GlobalCustomUtil.getDateTimeWithSecondsFormat(mContext, EventInProgressService.LOCATION_FUSED_METHOD_LAST_UPDATE) : "-") +")";

            beautyString += "\nLocation manager";
            beautyString += " " + (EventInProgressService.LOCATION_MANAGER_METHOD_ENABLED ? "activo" : "inactivo");
            beautyString += (EventInProgressService.LOCATION_MANAGER_ONLY_GPS ? " (sólo gps)" : "");
            beautyString += " (Updates: "+EventInProgressService.LOCATION_MANAGER_METHOD_NUMBER_UPDATES+" Last: "+ (EventInProgressService.LOCATION_MANAGER_METHOD_LAST_UPDATE != 0 ? GlobalCustomUtil.getDateTimeWithSecondsFormat(mContext, EventInProgressService.LOCATION_MANAGER_METHOD_LAST_UPDATE) : "-") +")";

        }
        else if (RecordingBoundaryService.RUNNING) {
            beautyString = "Localización:\n"+(RecordingBoundaryService.LOCATION_FUSED_METHOD_ENABLED ? "Fused activo" : "Fused inactivo");
            beautyString += " (Updates: "+EventInProgressService.LOCATION_FUSED_METHOD_NUMBER_UPDATES+" Last: "+ (EventInProgressService.LOCATION_FUSED_METHOD_LAST_UPDATE != 0 ? GlobalCustomUtil.getDateTimeWithSecondsFormat(mContext, EventInProgressService.LOCATION_FUSED_METHOD_LAST_UPDATE) : "-") +")";

            beautyString += "\nLocation manager";
            beautyString += " " + (RecordingBoundaryService.LOCATION_MANAGER_METHOD_ENABLED ? "activo" : "inactivo");
            beautyString += (RecordingBoundaryService.LOCATION_MANAGER_ONLY_GPS ? " (sólo gps)" : "");
            beautyString += " (Updates: "+EventInProgressService.LOCATION_MANAGER_METHOD_NUMBER_UPDATES+" Last: "+ (EventInProgressService.LOCATION_MANAGER_METHOD_LAST_UPDATE != 0 ? GlobalCustomUtil.getDateTimeWithSecondsFormat(mContext, EventInProgressService.LOCATION_MANAGER_METHOD_LAST_UPDATE) : "-") +")";
        }

        return beautyString;
    }
}
