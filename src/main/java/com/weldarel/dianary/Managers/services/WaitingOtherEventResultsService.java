/*
 * Keeps the app in the foreground with an ongoing status notification, from a start-action intent
 * until a stop-action intent. onCreate builds one PendingIntent to the splash screen.
 * pushNotificationAndStartForeground puts that PendingIntent on the notification, and
 * onStartCommand dispatches on the intent's action. The static SHOWING flag records whether the
 * notification is up, so other code can check it without binding, since onBind offers no binding.
 */
package com.weldarel.dianary.Managers.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

public class WaitingOtherEventResultsService extends Service {
    private final String  TAG = "WaitingOtherEventResultsService";
    /**
     * Static flag shared across the process: set true after startForeground and false on the stop
     * action. Being static, it starts false again in a new process, even if START_STICKY later
     * recreates the service.
     */
    public static boolean SHOWING = false;
    /**
     * The action strings are matched with equals in onStartCommand, so senders must use these
     * exact values; any other action is ignored.
     */
    public static String STARTFOREGROUND_ACTION = "com.weldarel.dianary.Managers.Services.WaitingOtherEventResultsService.action.startForeground";
    public static String STOPFOREGROUND_ACTION = "com.weldarel.dianary.Managers.Services.WaitingOtherEventResultsService.action.stopForeground";
    /**
     * Passed as the action of the splash intent built in buildIntents.
     */
    public static String MAIN_ACTION = "com.weldarel.dianary.Managers.Services.WaitingOtherEventResultsService.action.main";

    /**
     * Built once in onCreate and reused as the content intent, so tapping the notification opens
     * the splash screen.
     */
    public PendingIntent splashPendingIntent;

    public WaitingOtherEventResultsService() {
    }

    private void buildIntents(){
        Intent splashActivityIntent = GlobalCustomUtil.getIntentToGoToSplashActivity(this, MAIN_ACTION,false,false);
        // From Android 12 (S) a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is
        // set there; older versions get no flags.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            splashPendingIntent = PendingIntent.getActivity(this, 0, splashActivityIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            splashPendingIntent = PendingIntent.getActivity(this, 0, splashActivityIntent, 0);
    }

    private void pushNotificationAndStartForeground(){
        CharSequence text = getText(R.string.waiting_other_event_results_notification_text);

        String channelId = getString(R.string.channel_id_notifications_otros_eventos_terminados);
        // The builder and the channel helper below use the same channel id, and the helper runs
        // before startForeground posts the notification.
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.logo_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_notification))
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getText(R.string.waiting_other_event_results_notification_title))
                .setContentText(text)
                .setContentIntent(splashPendingIntent)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .build();

        final NotificationManager notificationManager = NotificacionUtil.createNotificationChannel(getApplicationContext(), channelId);
        // Differs from the 109 used by WaitingSightingResultsService, so the two notifications
        // don't replace each other.
        final int NOTIFICACION_WAITING_OTHER_EVENT_RESULTS = 110;

        // Shows the notification and promotes the service; then any notification posted under id
        // 1234574 by this manager is cancelled, skipped if the helper returned null.
        startForeground(NOTIFICACION_WAITING_OTHER_EVENT_RESULTS, notification);
        if (notificationManager != null)
            notificationManager.cancel(1234574);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        buildIntents();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Received start command");
        if (intent != null) {
            // The start action (re)posts the notification before setting SHOWING; the stop action
            // clears SHOWING before removing the notification.
            if(intent.getAction().equals(STARTFOREGROUND_ACTION)) {
                Log.d(TAG, "Received start action");
                pushNotificationAndStartForeground();
                SHOWING = true;
            }else if(intent.getAction().equals(STOPFOREGROUND_ACTION)) {
                Log.d(TAG, "Received stop action");
                SHOWING = false;
                // stopForeground(true) also removes the notification, and stopSelf then ends the
                // service.
                stopForeground(true);
                stopSelf();
            }
        }

        // START_STICKY lets the system recreate the service with a null intent, which the null
        // check above ignores.
        return START_STICKY;
    }
}
