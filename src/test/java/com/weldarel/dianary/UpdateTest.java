package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.NoInternetConnectionActivity;
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.Activity.UpdateActivity;
import com.weldarel.dianary.Activity.UpgradeActivity;
import com.weldarel.dianary.Activity.Utils.NotificacionesPushUtil;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.LastVersion;
import com.weldarel.dianary.Managers.services.DianaryFirebaseMessagingService;
import com.weldarel.dianary.testing.AppTest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Job 41: the version gate of the start (get-last-version) leads to the update screen; the upgrade sync; the no-connection screen. */
public class UpdateTest extends AppTest {

    @After
    public void currentVersionAgain() {
        BACKEND.setVersions(190, 190, false, false);
    }

    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog on top, which shows the given text. */
    private static CustomAlertDialog dialogWith(String text) {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(text, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_texto)).getText().toString());
        return (CustomAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRequiredVersionLeadsThroughTheUpdateScreenToTheStore() {
        startToLanding();
        // The first start after the encryption of the stores skips the version check; the next start asks for it.
        BACKEND.setVersions(191, 191, false, false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        CustomAlertDialog forced = dialogWith(again.getString(R.string.text_forced_dialog_update));
        tap(forced.getBtnAceptar());
        UpdateActivity update = next(again, UpdateActivity.class);
        assertTrue(update.getIntent().getBooleanExtra(UpdateActivity.IS_MANDATORY, false));

        // No Play Store on this device: the in-app update can't start, so the screen sends the user to the store.
        CustomAlertDialog notDone = dialogWith(update.getString(R.string.text_dialog_update_not_done_go_to_playstore));
        tap(notDone.getBtnAceptar());
        Intent store = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(LastVersion.UPDATE_WEB_URL, store.getDataString());
        assertTrue(update.isFinishing());
    }

    private static final Intent LAUNCH = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    @Test
    public void anUpgradeThatAsksForItCleansAndSyncsTheAccountOnItsFirstStart() throws ReflectiveOperationException {
        SyncWorkersTest.startWorkManager();
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, "Secreta.123");
        BACKEND.putNotificacion(email, "{\"className\":\"MantenimientoArma\",\"nombreEs\":\"Limpiar el rifle\"}");
        // A start learns from get-last-version that a newer version asks for a clean sync (cleanAndSyncOnUpgrade).
        DataManager dm = home.dataManager;
        BACKEND.setVersions(191, 190, true, false);
        Robolectric.buildActivity(SplashActivity.class, LAUNCH).setup();
        waitUntil("the version answer", () -> dm.getRequiredCleanAndSyncAfterUpgrade(home));
        // That version installed: the build's version code is fixed, so the stores keep the one before.
        dm.setVersionCode(home, 189);

        // The account verified (the account sync is for verified accounts): the start after the code is that version's first.
        UpgradeActivity upgrade = next(verifyCode(home, email), UpgradeActivity.class);
        assertEquals(View.GONE, upgrade.findViewById(R.id.btn_upgrade_reintentar).getVisibility());
        for (int i = 0; i < 4 && shadowOf(upgrade).peekNextStartedActivity() == null; i++) {
            try {
                waitUntil("the account sync", () -> shadowOf(upgrade).peekNextStartedActivity() != null);
            } catch (AssertionError stillRunning) {
                // the sync takes a while: one step per kind of data
            }
        }
        next(next(upgrade, SplashActivity.class), NewHomeActivity.class);
        assertFalse(dm.getRequiredCleanAndSyncAfterUpgrade(home));
        assertFalse(dm.getForceCleanAndSyncAfterUpgrade(home));
        assertEquals(1, dm.recuperarPerfilCazador(home).getNumNotificaciones());
    }

    @Test
    public void aNotificationTappedWithoutConnectionShowsTheNoConnectionScreen() throws ReflectiveOperationException, java.io.IOException {
        NewHomeActivity home = loginToHome(newEmail(), "Secreta.123");
        long cazadorId = home.dataManager.recuperarPerfilCazador(home).getCazadorId();
        // A new process of the app, on a phone with no network, gets a message about the hunter's friends.
        freshApp();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Bundle b = new Bundle();
        b.putString("gcm.n.e", "1");
        b.putString("gcm.n.title_loc_key", "perfil_cazador_cuenta_cazador_boton_ver_cuenta");
        b.putString("gcm.n.body_loc_key", "cancelar_plan_operacion_desactivar_realizada_con_exito");
        b.putString("cazadorId", String.valueOf(cazadorId));
        b.putString("notificacionId", "44");
        b.putString("tipoNotificacionId", "87");
        b.putString("activityId", NotificacionesPushUtil.AMIGOS);
        Robolectric.buildService(DianaryFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(b));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getNotification(44).contentIntent).getSavedIntent();

        NewHomeActivity tapped = Robolectric.buildActivity(NewHomeActivity.class, tap).setup().get();
        NoInternetConnectionActivity sinConexion = next(tapped, NoInternetConnectionActivity.class);
        assertEquals(sinConexion.getString(R.string.pantalla_no_internet_connection_amigo),
                ((TextView) sinConexion.findViewById(R.id.txt_no_internet_titulo)).getText().toString());
        tap(sinConexion.findViewById(R.id.btn_no_internet_volver));
        assertTrue(sinConexion.isFinishing());
    }
}
