/*
 * Alarm-driven refresher for the in-progress notification of a recording event, plus an optional
 * vibration reminder. While the event service runs and a current event exists, it reads the
 * vibration duration from the preferences. It then builds a status notification showing how long
 * the event has run, titled by whether the service is saving or paused, on a channel chosen by
 * event type. All three event types post under the same notification id, so each alarm replaces
 * the previous notification instead of adding one. Vibration runs whether or not a notification
 * was posted.
 */
package com.weldarel.dianary.Managers.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.weldarel.dianary.Activity.Utils.NotificacionUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.DBModels.PreferenciasSettings;
import com.weldarel.dianary.Managers.Modelo.CurrentEvent;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.R;

import java.util.Date;

public class AlarmProgressReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmProgressReceiver";

    public AlarmProgressReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        if(intent!=null) {
            // Only RUNNING is checked, so a paused event is still refreshed and just gets the
            // paused title.
            if (EventInProgressService.RUNNING) {
                CurrentEvent currentEvent=Controlador.getInstance().getCurrentEventRecording();
                if(currentEvent!=null) {
                    long vibrationDuration = 0;
                    // The preference value is multiplied by 1000L, so a stored 3 becomes 3000; the
                    // long arithmetic avoids int overflow. Missing preferences leave the duration
                    // at 0, which skips vibration.
                    PreferenciasSettings pref = Controlador.getInstance().getDataManager().getPreferenciasSettings(context);
                    if (pref != null)
                        vibrationDuration = pref.getVibracionDuracionCaceria() * 1000L;
                    boolean showNotification=false;
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
                    // When notifications are disabled for the app, none is built, but the
                    // vibration step below still runs.
                    if (notificationManager.areNotificationsEnabled()) {
                        showNotification=true;
                    }
                    if(showNotification) {
                        // Types 1, 4 and 3 differ only in their text, title and channel resources;
                        // any other type id posts nothing.
                        if (currentEvent.getTipoEventoId() == 1) {
                            // Duration runs from the event's stored start time to now, formatted
                            // with the same getDuracion flags in all three branches.
                            String durationLabel = GlobalCustomUtil.getDuracion(context, new Date(currentEvent.getStartTime()), new Date(), false, true, true, true);
                            String notificationString = context.getString(R.string.custom_notification_hunt_progress_text, durationLabel);

                            String channelId = context.getString(R.string.channel_id_notifications_cacerias_en_curso);
                            // The single zero entry in setVibrate keeps the notification itself
                            // from vibrating, so any vibration comes only from vibrateDevice
                            // below. setWhen stamps the time of this refresh.
                            Notification inProgressNotification = new NotificationCompat.Builder(context, channelId)
                                    .setSmallIcon(R.drawable.logo_notification)
                                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                                    .setTicker(notificationString)
                                    .setWhen(System.currentTimeMillis())
                                    .setContentTitle(
                                            context.getText(EventInProgressService.SAVING ? R.string.custom_notification_hunt_progress_title_saving : R.string.custom_notification_hunt_progress_title_paused)
                                    )
                                    .setContentText(notificationString)
                                    .setCategory(NotificationCompat.CATEGORY_STATUS)
                                    .setVibrate(new long[]{0L})
                                    .build();
                            // The notification is posted through the NotificationManager returned
                            // by NotificacionUtil.createNotificationChannel for this channel id,
                            // and the channel call runs on every alarm.
                            NotificationManager notificationManagerCompat = NotificacionUtil.createNotificationChannel(context, channelId);
                            // The fixed id 1234574 is shared by all three branches, so a new post
                            // replaces the old one rather than stacking.
                            notificationManagerCompat.notify(1234574, inProgressNotification);
                        } else if (currentEvent.getTipoEventoId() == 4) {
                            String durationLabel = GlobalCustomUtil.getDuracion(context, new Date(currentEvent.getStartTime()), new Date(), false, true, true, true);
                            String notificationString = context.getString(R.string.custom_notification_sighting_progress_text, durationLabel);

                            String channelId = context.getString(R.string.channel_id_notifications_observaciones_en_curso);
                            Notification inProgressNotification = new NotificationCompat.Builder(context, channelId)
                                    .setSmallIcon(R.drawable.logo_notification)
                                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                                    .setTicker(notificationString)
                                    .setWhen(System.currentTimeMillis())
                                    .setContentTitle(
                                            context.getText(EventInProgressService.SAVING ? R.string.custom_notification_sighting_progress_title_saving : R.string.custom_notification_sighting_progress_title_paused)
                                    )
                                    .setContentText(notificationString)
                                    .setCategory(NotificationCompat.CATEGORY_STATUS)
                                    .setVibrate(new long[]{0L})
                                    .build();
                            // Same fixed id as the other branches, so this replaces any earlier
                            // in-progress notification.
                            NotificationManager notificationManagerCompat = NotificacionUtil.createNotificationChannel(context, channelId);
                            notificationManagerCompat.notify(1234574, inProgressNotification);
                        } else if (currentEvent.getTipoEventoId() == 3) {
                            String durationLabel = GlobalCustomUtil.getDuracion(context, new Date(currentEvent.getStartTime()), new Date(), false, true, true, true);
                            String notificationString = context.getString(R.string.custom_notification_other_event_progress_text, durationLabel);

                            String channelId = context.getString(R.string.channel_id_notifications_otros_eventos_en_curso);
                            Notification inProgressNotification = new NotificationCompat.Builder(context, channelId)
                                    .setSmallIcon(R.drawable.logo_notification)
                                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_notification))
                                    .setTicker(notificationString)
                                    .setWhen(System.currentTimeMillis())
                                    .setContentTitle(
                                            context.getText(EventInProgressService.SAVING ? R.string.custom_notification_other_event_progress_title_saving : R.string.custom_notification_other_event_progress_title_paused)
                                    )
                                    .setContentText(notificationString)
                                    .setCategory(NotificationCompat.CATEGORY_STATUS)
                                    .setVibrate(new long[]{0L})
                                    .build();
                            // Same fixed id again, so only one in-progress notification is ever
                            // shown by this receiver.
                            NotificationManager notificationManagerCompat = NotificacionUtil.createNotificationChannel(context, channelId);
                            notificationManagerCompat.notify(1234574, inProgressNotification);
                        }
                    }
                    // Vibrates only for a positive duration from preferences, and both SDK
                    // branches pass -1 as the last argument.
                    if(vibrationDuration>0) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            GlobalCustomUtil.vibrateDevice(context, vibrationDuration, -1);
                        } else {
                            GlobalCustomUtil.vibrateDevice(context, vibrationDuration, -1);
                        }
                    }
                }
            }
        }
    }
}
