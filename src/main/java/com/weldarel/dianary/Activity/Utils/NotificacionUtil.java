/*
 * Registers the app's notification channels and channel groups with the system
 * NotificationManager, and removes notifications it has posted. createNotificationChannel works in
 * two passes over the same list of id string resources. The first pass picks the channel's display
 * name. The second builds the channel with its importance, vibration, lockscreen visibility and
 * group, then registers it. For each grouped channel, createNotificationChannelGroup runs before
 * setGroup, so the group is registered before the channel that points to it. The two delete
 * methods look up the same system service and cancel either all of the app's notifications or a
 * single one.
 */
package com.weldarel.dianary.Activity.Utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.google.firebase.messaging.Android10Notifications;
import com.weldarel.dianary.R;

/**
 * Clase de utilidades para el sistema de notificaciones
 */

public class NotificacionUtil {

    /**
     * Crea un nuevo canal.
     * @param context el contexto de la aplicación
     * @param strNewChannelId el identificador del canal.
     * @return El administrador de los canales.
     */
    public static NotificationManager createNotificationChannel(Context context, String strNewChannelId) {
        // Read once here and reused by every branch below. The bubble calls run only when this is
        // 29 or higher.
        int iAndroidVersion = android.os.Build.VERSION.SDK_INT;
        // Stays null, and is returned as null, if the system service lookup below returns null.
        NotificationManager notificationManager= null;
        // Stays null when the id matches none of the id resources in the first chain.
        String strChannelName = null;
        // If the lookup returns null, the method creates nothing and the null manager is returned
        // to the caller.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // A null id is never compared. The manager is returned without any channel being
            // created.
            if (strNewChannelId != null) {
                // First pass: this chain only chooses the user-visible name. The second chain,
                // further down, applies the per-channel settings. Both chains must list the same
                // ids. Otherwise a new id gets a name but no settings, or settings with a null
                // name.
                if (strNewChannelId.equals(context.getString(R.string.default_notification_channel_id))) {
                    // The default channel uses its description string as its name, and the same
                    // string again as its description further down.
                    strChannelName = context.getString(R.string.default_notification_channel_description);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_cacerias_en_curso))) {
                    // Each remaining branch pairs a channel_id resource with the channel_name
                    // resource that has the same suffix. Add new ids in the same pattern.
                    strChannelName = context.getString(R.string.channel_name_notifications_cacerias_en_curso);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_lindes_en_curso))) {
                    strChannelName = context.getString(R.string.channel_name_notifications_lindes_en_curso);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_sincronizacion_cuenta))) {
                    strChannelName = context.getString(R.string.channel_name_notifications_sincronizacion_cuenta);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_mensajes))) {
                    strChannelName = context.getString(R.string.channel_name_notifications_mensajes);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_sincronizacion_calendario))) {
                    strChannelName = context.getString(R.string.channel_name_notifications_sincronizacion_calendario);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_marcadores))) {
                    strChannelName = context.getString(R.string.channel_name_notifications_marcadores);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_posiciones_otros_cazadores))) {
                    strChannelName = context.getString(R.string.channel_name_notifications_posiciones_otros_cazadores);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_cacerias_terminadas))) {
                    strChannelName = context.getString(R.string.channel_name_notifications_cacerias_terminadas);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_lindes_terminadas))) {
                    strChannelName = context.getString(R.string.channel_name_notifications_lindes_terminadas);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_observaciones_en_curso))) {
                    strChannelName = context.getString(R.string.channel_name_notifications_observaciones_en_curso);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_observaciones_terminadas))) {
                    strChannelName = context.getString(R.string.channel_name_notifications_observaciones_terminadas);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_otros_eventos_en_curso))) {
                    strChannelName = context.getString(R.string.channel_name_notifications_otros_eventos_en_curso);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_otros_eventos_terminados))) {
                    strChannelName = context.getString(R.string.channel_name_notifications_otros_eventos_terminados);
                }
                else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_mapas_sin_conexion))) {
                    strChannelName = context.getString(R.string.channel_name_notifications_mapas_sin_conexion);
                }
                // The default channel takes a short path. It is created directly with HIGH
                // importance and its description. It gets no light color, badge, vibration, bubble
                // call or group.
                if (strNewChannelId.equals(context.getString(R.string.default_notification_channel_id))) {
                    NotificationChannel channel;
                    // Here strChannelName always holds the default description, because the first
                    // chain matched this same id.
                    channel = new NotificationChannel(strNewChannelId, strChannelName, NotificationManager.IMPORTANCE_HIGH);
                    channel.setDescription(context.getString(R.string.default_notification_channel_description));
                    // Registering an id that already exists updates the stored channel instead of
                    // adding a second one, so calling this method again for the same id is
                    // allowed. The platform keeps the settings the user has changed on an existing
                    // channel.
                    notificationManager.createNotificationChannel(channel);
                }
                else {
                    NotificationChannel channel;
                    // Every other id starts as IMPORTANCE_UNSPECIFIED. Each matched branch below
                    // replaces this with HIGH or DEFAULT through setImportance before the channel
                    // is registered at the end.
                    channel = new NotificationChannel(strNewChannelId, strChannelName, NotificationManager.IMPORTANCE_UNSPECIFIED);
                    // Every non-default channel gets the same light color value, whichever branch
                    // matches afterwards.
                    channel.setLightColor(2175770);
                    // Badges are turned on for every non-default channel, including an id that
                    // matches no branch below.
                    channel.setShowBadge(true);
                    if (strNewChannelId.equals(context.getString(R.string.default_notification_channel_id))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    } else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_cacerias_en_curso))) {
                        // Each branch repeats this version check, so the Firebase helper is called
                        // only on API 29 or higher.
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        // This pattern has one element: a single zero delay and no vibrate
                        // segment. Every branch sets it together with enableVibration(true).
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        // The group is registered first so that the group id given to setGroup
                        // points to an existing group when createNotificationChannel runs at the
                        // end.
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_cacerias), context.getString(R.string.channel_group_name_notifications_cacerias));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_cacerias));
                    } else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_lindes_en_curso))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        // lindes_en_curso uses the lindes group. lindes_terminadas further down
                        // uses the same group.
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_lindes), context.getString(R.string.channel_group_name_notifications_lindes));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_lindes));
                    }  else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_sincronizacion_cuenta))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        // Account sync and calendar sync both use the sincronizacion group. On API
                        // 28 and above, the second of the two finds the group the first one
                        // created and reuses it.
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_sincronizacion), context.getString(R.string.channel_group_name_notifications_sincronizacion));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_sincronizacion));
                    } else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_mensajes))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        // mensajes is the only channel whose lockscreen visibility is PRIVATE.
                        // Every other branch and the default path use PUBLIC.
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_mensajes), context.getString(R.string.channel_group_name_notifications_mensajes));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_mensajes));
                    } else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_sincronizacion_calendario))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_sincronizacion), context.getString(R.string.channel_group_name_notifications_sincronizacion));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_sincronizacion));
                    } else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_marcadores))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        // The marcadores channel has its own group, and no other channel uses it.
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_marcadores), context.getString(R.string.channel_group_name_notifications_marcadores));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_marcadores));
                    } else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_posiciones_otros_cazadores))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        // posiciones_otros_cazadores is the only channel in the otros_cazadores
                        // group.
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_otros_cazadores), context.getString(R.string.channel_group_name_notifications_otros_cazadores));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_otros_cazadores));
                    } else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_cacerias_terminadas))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        // The terminadas channels and mapas_sin_conexion use DEFAULT importance.
                        // The en_curso channels, the two sync channels, mensajes, marcadores and
                        // posiciones_otros_cazadores use HIGH.
                        channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        // Shares the cacerias group with the en_curso channel, so both channels
                        // sit under one group. The group call finds the existing group when one
                        // was already created.
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_cacerias), context.getString(R.string.channel_group_name_notifications_cacerias));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_cacerias));
                    } else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_lindes_terminadas))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        // Same pairing as the cacerias channels: finished lindes share the lindes
                        // group with the ongoing ones.
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_lindes), context.getString(R.string.channel_group_name_notifications_lindes));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_lindes));
                    } else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_observaciones_en_curso))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        // observaciones_en_curso and observaciones_terminadas both use the
                        // observaciones group, with HIGH and DEFAULT importance respectively.
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_observaciones), context.getString(R.string.channel_group_name_notifications_observaciones));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_observaciones));
                    } else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_observaciones_terminadas))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_observaciones), context.getString(R.string.channel_group_name_notifications_observaciones));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_observaciones));
                    } else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_otros_eventos_en_curso))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        // otros_eventos_en_curso and otros_eventos_terminados share the
                        // otros_eventos group, in the same HIGH/DEFAULT split.
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_otros_eventos), context.getString(R.string.channel_group_name_notifications_otros_eventos));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_otros_eventos));
                    } else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_otros_eventos_terminados))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_otros_eventos), context.getString(R.string.channel_group_name_notifications_otros_eventos));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_otros_eventos));
                    } else if (strNewChannelId.equals(context.getString(R.string.channel_id_notifications_mapas_sin_conexion))) {
                        if (iAndroidVersion>=29) {
                            Android10Notifications.allowBubbles(channel);
                        }
                        channel.setVibrationPattern(new long[]{0});
                        channel.enableVibration(true);
                        channel.setImportance(NotificationManager.IMPORTANCE_DEFAULT);
                        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        // mapas_sin_conexion is the only channel in the mapas group.
                        createNotificationChannelGroup(notificationManager, context.getString(R.string.channel_group_id_notifications_mapas), context.getString(R.string.channel_group_name_notifications_mapas));
                        channel.setGroup(context.getString(R.string.channel_group_id_notifications_mapas));
                    }
                    // Reached for every non-default id. When the id matched none of the branches,
                    // the channel carries only the UNSPECIFIED importance, the light color, the
                    // badge setting, and the null name left by the first chain.
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }
        // Returned whether or not a channel was created. The value is null only when the service
        // lookup returned null.
        return notificationManager;
    }


    /**
     * Crea un nuevo grupo de canales, o devuelve el existente si ya está creado.
     * @param notificationManager el administrador de los canales
     * @param strGroupId el identificador del grupo
     * @param strGroupName el nombre del grupo
     * @return El grupo de canales, o null si no hay administrador
     */
    public static NotificationChannelGroup createNotificationChannelGroup(NotificationManager notificationManager, String strGroupId, String strGroupName) {
        // Returned as null when no manager is given, so callers that ignore the result, such as
        // createNotificationChannel, are unaffected.
        NotificationChannelGroup channelGroup = null;
        if (notificationManager != null) {
            // getNotificationChannelGroup exists only from API 28 (P), so the lookup for an
            // existing group runs only on those versions.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                channelGroup = notificationManager.getNotificationChannelGroup(strGroupId);
                // A new group is built and registered only when the lookup finds nothing. When it
                // finds one, the group returned is the registered one, and strGroupName is not
                // applied to it.
                if (channelGroup == null) {
                    // Id and name are used exactly as passed. A name change on an
                    // already-registered group is not applied through this branch.
                    channelGroup = new NotificationChannelGroup(strGroupId, strGroupName);
                    notificationManager.createNotificationChannelGroup(channelGroup);
                }
            }
            else {
                // Below P there is no lookup, so the group is registered on every call.
                // Registering an existing id again updates that group with the new name. The
                // object returned is the one just built here.
                channelGroup = new NotificationChannelGroup(strGroupId, strGroupName);
                notificationManager.createNotificationChannelGroup(channelGroup);
            }
        }
        // Example: on API 28 and above, the sincronizacion group requested by both sync channels
        // is created on the first call and only fetched on the second. Below P, it is registered
        // twice with the same id and name.
        return channelGroup;
    }

    /**
     * Borra todas las notificaciones.
     * @param context el contexto de la aplicación.
     */
    public static void deleteAllNotifications(Context context) {
        // Looks up the manager on each call rather than caching it, so any Context that can reach
        // the system service works here.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager!= null) {
            // Cancels every notification this app has posted, on all channels. Channels and groups
            // stay registered.
            notificationManager.cancelAll();
        }
    }

    /**
     * Borra una notificación.
     * @param context el contexto de la aplicación.
     * @param id el identificador de la notificación
     */
    public static void deleteNotification(Context context, int id) {
        // Same lookup as deleteAllNotifications. If the service is unavailable, the call does
        // nothing and raises no error.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Cancels the notification posted with this id and no tag. A notification posted with
            // a tag under the same id is not matched by this overload.
            notificationManager.cancel(id);
        }
    }

}
