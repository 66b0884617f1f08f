/*
 * Drives push handling end to end. Each test grants POST_NOTIFICATIONS and hands a RemoteMessage
 * built from a Bundle to a Robolectric-created DianaryFirebaseMessagingService. It then reads the
 * posted notification from the shadow NotificationManager by its notificacionId. deliverAndTap
 * checks the title and text, takes the Intent saved in the notification's content PendingIntent
 * and starts NewHomeActivity with it, so the test can follow which screen home forwards to. The
 * cases cover the account screen, a screen named by class, a message for another hunter, a
 * plain-text message, and a hunt reached through its list.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.weldarel.dianary.Activity.CaceriasListActivity;
import com.weldarel.dianary.Activity.ContactoActivity;
import com.weldarel.dianary.Activity.CuentaActivity;
import com.weldarel.dianary.Activity.DetalleEventoPasadoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Managers.JSONModels.DetalleEventoPasadoJSON;
import com.weldarel.dianary.Managers.Modelo.CuentaCazador;
import com.weldarel.dianary.Managers.services.DianaryFirebaseMessagingService;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 35, push: a message delivered to DianaryFirebaseMessagingService, the notification shown, its tap routed. */
public class PushTest extends AppTest {

    /** An FCM notification message for the hunter, as the server sends it (localised keys, routing data). */
    private static RemoteMessage message(long cazadorId, int notificacionId, String activityId) {
        // Title and body are given as string resource keys. deliverAndTap expects them shown as
        // the resolved texts "Ver mi cuenta" and "Renovación automática desactivada".
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title_loc_key", "perfil_cazador_cuenta_cazador_boton_ver_cuenta");
        b.putString("gcm.n.body_loc_key", "cancelar_plan_operacion_desactivar_realizada_con_exito");
        b.putString("cazadorId", String.valueOf(cazadorId));
        // The notificacionId value becomes the id under which the notification is posted and later
        // looked up.
        b.putString("notificacionId", String.valueOf(notificacionId));
        b.putString("tipoNotificacionId", "87");
        // activityId selects the screen that home forwards to after the tap.
        b.putString("activityId", activityId);
        return new RemoteMessage(b);
    }

    /** Delivers the message to the service and taps the notification it shows: the home screen opened by the tap. */
    private static NewHomeActivity deliverAndTap(RemoteMessage message, int notificacionId) {
        DianaryFirebaseMessagingService service = Robolectric.buildService(DianaryFirebaseMessagingService.class).create().get();
        // The notification is read straight after this call, so posting has to happen within
        // onMessageReceived.
        service.onMessageReceived(message);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotification returns null when nothing was posted under that id, so the next line
        // would fail.
        Notification shown = shadowOf(nm).getNotification(notificacionId);
        assertEquals("Ver mi cuenta", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Renovación automática desactivada", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent gives the Intent wrapped in the PendingIntent, which must target
        // NewHomeActivity. setup() then creates, starts and resumes home with it, as a tap would.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NewHomeActivity.class.getName(), tap.getComponent().getClassName());
        return Robolectric.buildActivity(NewHomeActivity.class, tap).setup().get();
    }

    @Test
    public void accountNotificationShownAndItsTapOpensTheAccount() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, "Secreta.123");
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted before any delivery, so the app may post notifications.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // The message must carry the logged-in hunter's cazadorId, which is read from the stored
        // profile.
        long cazadorId = home.dataManager.recuperarPerfilCazador(home).getCazadorId();

        NewHomeActivity tapped = deliverAndTap(message(cazadorId, 41, NotificacionesPushUtil.MOVIMIENTOS_SUSCRIPCION), 41);
        CuentaActivity cuenta = next(tapped, CuentaActivity.class);
        // The account screen receives the account as a CuentaCazador extra. A new account is on
        // the "Free" plan.
        assertEquals("Free", ((CuentaCazador) cuenta.getIntent().getSerializableExtra("servicio_cuenta")).getPlanActual());
    }

    @Test
    public void aScreenNamedByItsClassIsOpenedAndAnotherHuntersMessageIgnored() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, "Secreta.123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        long cazadorId = home.dataManager.recuperarPerfilCazador(home).getCazadorId();

        DianaryFirebaseMessagingService service = Robolectric.buildService(DianaryFirebaseMessagingService.class).create().get();
        // cazadorId + 1 belongs to no logged-in hunter, so the service must post nothing at all.
        service.onMessageReceived(message(cazadorId + 1, 42, ContactoActivity.class.getName()));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        NewHomeActivity tapped = deliverAndTap(message(cazadorId, 43, ContactoActivity.class.getName()), 43);
        next(tapped, ContactoActivity.class);
        // After forwarding to ContactoActivity, home finishes itself.
        assertTrue(tapped.isFinishing());
    }

    @Test
    public void aMessageWithAPlainTextTitleAndBodyIsShownAsSent() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, "Secreta.123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        long cazadorId = home.dataManager.recuperarPerfilCazador(home).getCazadorId();

        // as the Firebase console sends it: title and body as text, no localisation keys
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title", "Temporada abierta");
        b.putString("gcm.n.body", "Ya puedes planificar tus cacerías");
        b.putString("cazadorId", String.valueOf(cazadorId));
        b.putString("notificacionId", "44");
        b.putString("tipoNotificacionId", "87");
        b.putString("activityId", NotificacionesPushUtil.MOVIMIENTOS_SUSCRIPCION);
        // This message uses the plain "gcm.n.title" and "gcm.n.body" keys instead of the loc_key
        // variants.
        Robolectric.buildService(DianaryFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(44);
        assertEquals("Temporada abierta", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Ya puedes planificar tus cacerías", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aHuntsPushOpensThatHuntOverTheListThatShowsIt() throws ReflectiveOperationException {
        String email = newEmail();
        // a hunt recorded live and sent: on the server, not yet among the past hunts that the phone keeps
        NewHomeActivity home = HuntSteps.recordHunt(HeatmapTest.dehesa(email), email, "La Dehesa", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        long cazadorId = home.dataManager.recuperarPerfilCazador(home).getCazadorId();
        // The hunt's id is read from the first eventopasadomobile body that the backend stored for
        // this account.
        long caceriaId = ApiManagerTest.stored(email, "eventopasadomobile").get(0).get("eventoId").getAsLong();

        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title_loc_key", "perfil_cazador_cuenta_cazador_boton_ver_cuenta");
        b.putString("gcm.n.body_loc_key", "cancelar_plan_operacion_desactivar_realizada_con_exito");
        b.putString("cazadorId", String.valueOf(cazadorId));
        b.putString("notificacionId", "45");
        b.putString("tipoNotificacionId", "87");
        b.putString("activityId", CaceriasListActivity.class.getName());
        // entidadId names the hunt. Home opens the hunt list first, and the list then opens that
        // hunt's detail.
        b.putString("entidadId", String.valueOf(caceriaId));
        CaceriasListActivity lista = next(deliverAndTap(new RemoteMessage(b), 45), CaceriasListActivity.class);
        DetalleEventoPasadoActivity detalle = next(lista, DetalleEventoPasadoActivity.class);
        // The detail screen's extra must carry the same hunt id that the push named.
        assertEquals(caceriaId, ((DetalleEventoPasadoJSON) detalle.getIntent().getSerializableExtra("servicio_detalle_evento_pasado")).getCaceriaId());
    }
}
