/*
 * Holds the app in the foreground with a status notification while it waits on sighting results,
 * from a start-action intent until a stop-action intent. onCreate prepares the PendingIntent to
 * the splash screen. pushNotificationAndStartForeground builds the notification with it and calls
 * startForeground, while onStartCommand picks the branch by intent action. The static SHOWING flag
 * lets other code see whether the notification is shown, because the service cannot be bound.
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

public class WaitingSightingResultsService extends Service {
    private final String  TAG = "WaitingSightResultsService";
    /**
     * Process-wide flag, true after the start action has run startForeground and false after the
     * stop action; as a static it resets to false when the process is recreated.
     */
    public static boolean SHOWING = false;
    /**
     * Compared with equals against the incoming intent's action, so callers must send exactly
     * these strings.
     */
    public static String STARTFOREGROUND_ACTION = "com.weldarel.dianary.Managers.Services.WaitingSightResultsService.action.startForeground";
    public static String STOPFOREGROUND_ACTION = "com.weldarel.dianary.Managers.Services.WaitingSightResultsService.action.stopForeground";
    public static String MAIN_ACTION = "com.weldarel.dianary.Managers.Services.WaitingSightResultsService.action.main";

    /**
     * Created in onCreate through buildIntents; becomes the notification's content intent, opening
     * the splash screen on tap.
     */
    public PendingIntent splashPendingIntent;

    public WaitingSightingResultsService() {
    }

    private void buildIntents(){
        Intent splashActivityIntent = GlobalCustomUtil.getIntentToGoToSplashActivity(this, MAIN_ACTION,false,false);
        // Android 12 (S) and later require an explicit mutability flag on a PendingIntent, so
        // FLAG_IMMUTABLE is used there and no flags below it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            splashPendingIntent = PendingIntent.getActivity(this, 0, splashActivityIntent, PendingIntent.FLAG_IMMUTABLE);
        else
            splashPendingIntent = PendingIntent.getActivity(this, 0, splashActivityIntent, 0);
    }

    private void pushNotificationAndStartForeground(){
        CharSequence text = getText(R.string.waiting_sighting_results_notification_text);

        String channelId = getString(R.string.channel_id_notifications_observaciones_terminadas);
        // Uses the same channel id as the channel helper call that follows, and that call runs
        // before the notification is posted.
        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.logo_notification)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.logo_notification))
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentTitle(getText(R.string.waiting_sighting_results_notification_title))
                .setContentText(text)
                .setContentIntent(splashPendingIntent)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .build();

        final NotificationManager notificationManager = NotificacionUtil.createNotificationChannel(getApplicationContext(), channelId);
        // Id 109, kept apart from the other-event service's 110, so both notifications can
        // coexist.
        final int NOTIFICACION_WAITING_SIGHTING_RESULTS = 109;

        // After the service is in the foreground, cancels any notification with id 1234574 on the
        // returned manager, if the helper gave one back.
        startForeground(NOTIFICACION_WAITING_SIGHTING_RESULTS, notification);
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
            // Any action other than the two constants falls through with no effect besides the
            // return value.
            if(intent.getAction().equals(STARTFOREGROUND_ACTION)) {
                Log.d(TAG, "Received start action");
                pushNotificationAndStartForeground();
                SHOWING = true;
            }else if(intent.getAction().equals(STOPFOREGROUND_ACTION)) {
                Log.d(TAG, "Received stop action");
                SHOWING = false;
                // Removes the foreground notification, then stops the service.
                stopForeground(true);
                stopSelf();
            }
        }

        // On recreation after being killed the service may receive a null intent; the null check
        // skips it and nothing is shown.
        return START_STICKY;
    }
}
