/*
 * Handles incoming Firebase Cloud Messaging messages for the hunter whose PerfilCazador is stored
 * on the device. The hunter id is resolved in onCreate through Controlador and DataManager, and
 * looked up again on each message while it is still 0. Messages with a notification payload must
 * carry a matching cazadorId and a non-zero notificacionId; they become a system notification that
 * opens NewHomeActivity with the data as extras, and the notification is recorded once posted.
 * Data-only messages are either recorded as a push notification or parsed into a Mensaje,
 * decrypted and broadcast locally. Problems are reported to Crashlytics as recorded exceptions
 * instead of being thrown.
 */
package com.weldarel.dianary.Managers.services;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Cipher.CipherDecryptDataUtil;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.Mensaje;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.R;

import java.lang.reflect.Type;
import java.util.Map;

import org.json.JSONObject;

public class DianaryFirebaseMessagingService extends FirebaseMessagingService {
    private final String TAG = DianaryFirebaseMessagingService.class.getSimpleName();

    private Controlador controlador;
    private DataManager dataManager;
    private PerfilCazador perfilCazador;
    private LocalBroadcastManager updateManager;
    private NotificationManagerCompat notificationManager;

    /**
     * 0 stands for "no hunter resolved yet"; onMessageReceived uses it to decide whether to look
     * up the profile again and whether to process anything at all.
     */
    private long cazadorId = 0;

    public DianaryFirebaseMessagingService() {
    }

    @Override
    public void onCreate() {
        // The local broadcast manager delivers decrypted chat messages to in-app receivers;
        // notificationManager posts system notifications.
        updateManager = LocalBroadcastManager.getInstance(this);
        notificationManager = NotificationManagerCompat.from(this);

        controlador = Controlador.getInstance();
        // Each missing link in the chain Controlador, DataManager, PerfilCazador is reported, and
        // cazadorId stays 0.
        if(controlador != null) {
            dataManager = controlador.getDataManager();

            if(dataManager != null) {
                perfilCazador = dataManager.recuperarPerfilCazador(this);

                if(perfilCazador != null) {
                    cazadorId = perfilCazador.getCazadorId();
                } else {
                    FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                    firebaseCrashlytics.recordException(new Exception("PerfilCazador es NULL"));
                }
            } else {
                FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                firebaseCrashlytics.recordException(new Exception("DataManager es NULL"));
            }
        } else {
            FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.recordException(new Exception("Controlador es NULL"));
        }
    }

    /**
     * Results of upstream sends and server-side message deletions are not acted on.
     */
    @Override
    public void onMessageSent(@NonNull String s) {
    }

    @Override
    public void onSendError(@NonNull String s, @NonNull Exception e) {

    }


    @Override
    public void onDeletedMessages() {

    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // The lookup is repeated here so that a profile stored after onCreate ran is picked up on
        // the next message.
        if(cazadorId == 0) {
            controlador = Controlador.getInstance();
            if(controlador != null) {
                dataManager = controlador.getDataManager();

                if(dataManager != null) {
                    perfilCazador = dataManager.recuperarPerfilCazador(this);

                    if(perfilCazador != null) {
                        cazadorId = perfilCazador.getCazadorId();
                    } else {
                        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                        firebaseCrashlytics.recordException(new Exception("PerfilCazador es NULL"));
                    }
                } else {
                    FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                    firebaseCrashlytics.recordException(new Exception("DataManager es NULL"));
                }
            } else {
                FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                firebaseCrashlytics.recordException(new Exception("Controlador es NULL"));
            }
        }

        // Every branch below needs a resolved hunter id; otherwise the message is only reported.
        if(cazadorId != 0) {
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Map<String, String> mapData = remoteMessage.getData();

            if (notification != null) {
                if (mapData.containsKey("cazadorId")) {
                    // Long.valueOf throws NumberFormatException on a non-numeric value, which
                    // leaves this method. A different id is reported as a mismatch and nothing is
                    // shown.
                    long cazadorIdPush = Long.valueOf(mapData.get("cazadorId"));
                    if (cazadorIdPush == cazadorId) {
                        int notificacionId = 0;

                        if (mapData.containsKey("notificacionId")) {
                            notificacionId = Integer.valueOf(mapData.get("notificacionId"));
                        }

                        // A missing or zero notificacionId drops the message without a report. The
                        // id is also the PendingIntent request code and the notification id, so a
                        // later push with the same id replaces the earlier notification.
                        if (notificacionId != 0) {
                            // In this branch a missing entidadId or tipoNotificacionId defaults to
                            // -1; the data-only branch below uses 0.
                            long entidadId = -1;
                            if (mapData.containsKey("entidadId")) {
                                entidadId = Long.valueOf(mapData.get("entidadId"));
                            }

                            long tipoNotificacionId = -1;
                            if (mapData.containsKey("tipoNotificacionId")) {
                                tipoNotificacionId = Long.valueOf(mapData.get("tipoNotificacionId"));
                            }

                            String activityId = "";
                            if (mapData.containsKey("activityId")) {
                                activityId = mapData.get("activityId");
                            }

                            String clase = "";
                            if (mapData.containsKey("clase")) {
                                clase = mapData.get("clase");
                            }

                            // A non-empty activityId is required, and
                            // NotificacionesPushUtil.showNotificacionPush gets the final say on
                            // whether to show it.
                            if (activityId != null && !activityId.equals("")) {
                                if (NotificacionesPushUtil.showNotificacionPush(this, dataManager, tipoNotificacionId, entidadId, notificacionId)) {
                                    Intent intent = new Intent(this, NewHomeActivity.class);
                                    // NEW_TASK is needed to start an activity from a service
                                    // context; CLEAR_TOP reuses an existing NewHomeActivity
                                    // instead of stacking a new one.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    intent.putExtra("notificacionId", notificacionId);
                                    intent.putExtra("cazadorId", cazadorId);
                                    intent.putExtra("entidadId", entidadId);
                                    intent.putExtra("tipoNotificacionId", tipoNotificacionId);
                                    intent.putExtra("activityId", activityId);
                                    intent.putExtra("clase", clase);

                                    String tituloNotificacion;
                                    // Without a localization key the literal title from the
                                    // payload is used. With a key, the key is looked up as a
                                    // string resource, and the format arguments are applied only
                                    // when present.
                                    if (notification.getTitleLocalizationKey() == null) {
                                        tituloNotificacion = notification.getTitle();
                                    } else if (notification.getTitleLocalizationArgs() != null) {
                                        // With a localization key, title and body come from the app's
                                        // own string resources, looked up by that key, so the server has to
                                        // send keys that exist in the app. An unknown key gives
                                        // identifier 0 and getString throws.
                                        tituloNotificacion = getResources().getString(getResources().getIdentifier(notification.getTitleLocalizationKey(), "string", getPackageName()), notification.getTitleLocalizationArgs());
                                    } else {
                                        tituloNotificacion = getResources().getString(getResources().getIdentifier(notification.getTitleLocalizationKey(), "string", getPackageName()));
                                    }

                                    String textoNotificacion;
                                    // The body is resolved the same way as the title: the literal
                                    // text, or a string resource looked up by key, with arguments
                                    // if present.
                                    if (notification.getBodyLocalizationKey() == null) {
                                        textoNotificacion = notification.getBody();
                                    } else if (notification.getBodyLocalizationArgs() != null) {
                                        textoNotificacion = getResources().getString(getResources().getIdentifier(notification.getBodyLocalizationKey(), "string", getPackageName()), notification.getBodyLocalizationArgs());
                                    } else {
                                        textoNotificacion = getResources().getString(getResources().getIdentifier(notification.getBodyLocalizationKey(), "string", getPackageName()));
                                    }

                                    NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
                                    boolean canNotification;

                                    // If the user has turned notifications off for the app,
                                    // nothing is built, posted or saved.
                                    canNotification = notificationManagerCompat.areNotificationsEnabled();

                                    if (canNotification) {
                                        // Using notificacionId as the request code keeps pending
                                        // intents for different notifications apart, so their
                                        // extras do not overwrite each other; FLAG_ONE_SHOT makes
                                        // each usable only once.
                                        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificacionId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

                                        // On Android 8 and later the notification appears only if
                                        // a channel with this id has been created.
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, this.getString(R.string.default_notification_channel_id))

                                                .setSmallIcon(R.drawable.logo_notification)
                                                .setColor(getResources().getColor(R.color.my_main_color))

                                                .setContentTitle(tituloNotificacion)
                                                .setContentText(textoNotificacion)

                                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

                                                .setContentIntent(pendingIntent)

                                                .setAutoCancel(true);

                                        boolean canPushNotification = true;
                                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                                            notificationManager.notify(notificacionId, builder.build());
                                        } else {
                                            canPushNotification = false;
                                        }

                                        // The push is recorded only after it was actually posted,
                                        // so a denied permission leaves no saved entry.
                                        if (canPushNotification) {
                                            NotificacionesPushUtil.savePushNotificationDataManager(this, dataManager, tipoNotificacionId, entidadId, notificacionId);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                        firebaseCrashlytics.recordException(new Exception("El cazadorId no coincide"));
                    }
                } else {
                    FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                    firebaseCrashlytics.recordException(new Exception("Se ha recibido una notificación sin cazadorId"));
                }
            } else {
                // Data-only messages land here, and a message with neither payload is reported.
                if (mapData.size() > 0) {
                    // Boolean.valueOf returns true only for "true" in any case, so a missing
                    // notificacionData key sends the message to the chat-message branch.
                    boolean isNotificacionPush = Boolean.valueOf(mapData.get("notificacionData"));
                    if(isNotificacionPush) {
                        if (mapData.containsKey("cazadorId")) {
                            long cazadorIdPush = Long.valueOf(mapData.get("cazadorId"));
                            // Unlike the notification branch, a mismatched id here is dropped
                            // without a report.
                            if (cazadorIdPush == cazadorId) {
                                int notificacionId = 0;

                                if (mapData.containsKey("notificacionId")) {
                                    notificacionId = Integer.valueOf(mapData.get("notificacionId"));
                                }

                                // Missing ids default to 0 here before the push is saved.
                                long entidadId = 0;
                                if (mapData.containsKey("entidadId")) {
                                    entidadId = Long.valueOf(mapData.get("entidadId"));
                                }

                                long tipoNotificacionId = 0;
                                if (mapData.containsKey("tipoNotificacionId")) {
                                    tipoNotificacionId = Long.valueOf(mapData.get("tipoNotificacionId"));
                                }

                                NotificacionesPushUtil.savePushNotificationDataManager(this, dataManager, tipoNotificacionId, entidadId, notificacionId);
                            }
                        }
                    } else {
                        APIManager.getJSONRequest();
                        Gson gson = APIManager.getJSONResponse();

                        Type typeMensaje = new TypeToken<Mensaje>(){}.getType();
                        // FCM data values are all strings. The map is turned into a JSONObject,
                        // and Gson maps its keys onto Mensaje fields by the type token.
                        Mensaje mensaje = gson.fromJson(String.valueOf(new JSONObject(mapData)), typeMensaje);

                        if(mensaje != null) {
                            String mensajeText = mensaje.getMensajeText();
                            if(mensajeText != null) {
                                // The message is passed on only when this hunter is its sender or
                                // its receiver.
                                if (this.cazadorId == mensaje.getEmisorId()
                                        || this.cazadorId == mensaje.getReceptorId()) {

                                    // The text is decrypted before the broadcast, so receivers of
                                    // NEW_MESSAGE_FIREBASE get the decrypted text in the
                                    // mensajeMensaje extra.
                                    String mensajeTextDecrypt = CipherDecryptDataUtil.decryptData(mensajeText);
                                    mensaje.setMensajeText(mensajeTextDecrypt);

                                    Intent intent = new Intent("com.weldarel.dianary.NEW_MESSAGE_FIREBASE");
                                    intent.putExtra("mensajeMensaje", mensaje);
                                    updateManager.sendBroadcast(intent);
                                }
                            }
                        }
                    }
                } else {
                    FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
                    firebaseCrashlytics.recordException(new Exception("Notification es null y mapData size es 0"));
                }
            }
        } else {
            FirebaseCrashlytics firebaseCrashlytics = FirebaseCrashlytics.getInstance();
            firebaseCrashlytics.recordException(new Exception("El cazadorId es 0"));
        }
    }
}
