/*
 * While hunt results are pending, the service keeps a notification in the foreground. A start
 * action posts the notification, enters the foreground and sets SHOWING. A stop action clears
 * SHOWING, removes the notification and stops the service. The notification opens the splash
 * activity through a pending intent built in onCreate.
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

/**
 * Foreground service that shows a notification while hunt results are pending.
 */


public class WaitingHuntResultsService extends Service {

    private final String TAG = "WaitingHuntResultsService";

    public static String STARTFOREGROUND_ACTION = "com.weldarel.dianary.Managers.Services.WaitingHuntResultsService.action.startForeground";
    public static String STOPFOREGROUND_ACTION = "com.weldarel.dianary.Managers.Services.WaitingHuntResultsService.action.stopForeground";
    public static String MAIN_ACTION = "com.weldarel.dianary.Managers.Services.WaitingHuntResultsService.action.main";

    /**
     * Static so other classes can tell whether the notification is up; set on start action and
     * cleared on stop action.
     */
    public static boolean SHOWING = false;

    public PendingIntent splashPendingIntent;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    @Override
    public void onCreate() {
        super.onCreate();
        // Built before any start command is handled, so the notification always has its content
        // intent.
        buildIntents();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Received start command");
        // A null intent, such as a sticky restart may deliver, is ignored.
        if (intent != null) {
            if (intent.getAction().equals(STARTFOREGROUND_ACTION)) {
                Log.d(TAG, "Received start action");
                pushNotificationAndStartForeground();
                SHOWING = true;

            } else if (intent.getAction().equals(STOPFOREGROUND_ACTION)) {
                Log.d(TAG, "Received stop action");
                SHOWING = false;
                stopForeground(true);
                stopSelf();

            }
        }
        return START_STICKY;
    }

    private void buildIntents()
    {
        Intent splashIntent = GlobalCustomUtil.getIntentToGoToSplashActivity(this, WaitingHuntResultsService.MAIN_ACTION, false, false);
        // Android 12 and later require a mutability flag on pending intents; request code 0 is
        // used in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            splashPendingIntent = PendingIntent.getActivity(this, 0, splashIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        else
        {
            splashPendingIntent = PendingIntent.getActivity(this, 0, splashIntent, 0);
        }
    }

    private void pushNotificationAndStartForeground() {
        CharSequence text = getText( R.string.waiting_hunt_results_notification_text );

        String nombreCanal = getString(R.string.channel_id_notifications_cacerias_terminadas);
        Notification notification = new NotificationCompat.Builder( this, nombreCanal )
                .setSmallIcon( R.drawable.logo_notification )
                .setLargeIcon( BitmapFactory.decodeResource( this.getResources(),
                        R.drawable.logo_notification ) )
                .setTicker(text)
                .setWhen(System.currentTimeMillis())
                .setContentTitle( getText( R.string.waiting_hunt_results_notification_title ) )
                .setContentText(text)
                .setContentIntent(splashPendingIntent)
                .setCategory( NotificationCompat.CATEGORY_STATUS )
                .build();

        // The channel is created before startForeground so the notification can be posted on it.
        NotificationManager notificationManager = NotificacionUtil.createNotificationChannel( getApplicationContext(), nombreCanal );

        startForeground( DianaryServicesController.WAITING_HUNT_RESULTS_SERVICE, notification);

        // After the foreground notification is up, any notification with id 1234574 is cancelled.
        if (notificationManager != null) notificationManager.cancel(1234574);
    }
}
