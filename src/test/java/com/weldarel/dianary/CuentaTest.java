/*
 * Drives the account screen opened from the home drawer through Robolectric. One test puts the
 * account on two paid plans in turn and checks the plan, state, one-year expiry and renewal that
 * the screen shows. It then turns renewal off through the confirmation dialog, sees turning it on
 * again refused with a toast, and reads both plan changes in the movements list. The other test
 * creates a coto on the server through the ApiManager, outside the screens, and checks that the
 * account sync started from the screen's confirmation dialog brings it into the local store.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkManager;

import com.google.android.material.navigation.NavigationView;
import com.weldarel.dianary.Activity.CuentaActivity;
import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.MovimientosSuscripcionActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.Callbacks.CotoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.CotoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CotoResponse;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import standin.backend.BackendStandIn;

/** Job 6: the account screen from the drawer; its renewal turned off, and on again refused by the billing side; its movements; the account sync. */
public class CuentaTest extends AppTest {

    /**
     * Idles 700 ms of virtual time before clicking so the click is not taken as a repeated tap,
     * then idles again to run what the click posted.
     */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks Robolectric's shown dialogs newest first and returns the first of the given type that
     * is still showing. Dialogs stay in that list after they close, so without the isShowing check
     * the second confirmation could resolve to the one already dismissed.
     */
    private static <D extends Dialog> D shown(Class<D> type) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--)
            if (type.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) return type.cast(dialogs.get(i));
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    private static String text(CuentaActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The account of a paid plan: its plan, state, expiry a year on and renewal; renewal turned off, then turning it
     * on again is refused by the billing side; the plan changes among its movements, the plan before ended on the day
     * it was replaced.
     */
    @Test
    public void accountFromTheDrawerRenewalOffThenOnRefused() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, "Secreta.123");
        // Two plan changes in turn leave two subscription records, which the later checks rely on:
        // two suscripcionmobile entries and two rows among the movements.
        BACKEND.setPlan(email, BackendStandIn.AMARILLO);
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        home = verify(home, email);
        // The expected expiry is one year from now, computed and formatted as yyyy-MM-dd in UTC
        // with Locale.ROOT, so the expected text does not follow the test machine's zone or
        // locale.
        Calendar year = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        year.add(Calendar.YEAR, 1);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        day.setTimeZone(TimeZone.getTimeZone("UTC"));

        NavigationView drawer = home.findViewById(R.id.navigation_menu);
        // Fires the drawer's account item as a user selection would, which starts CuentaActivity.
        drawer.getMenu().performIdentifierAction(R.id.menu_cuenta, 0);
        CuentaActivity cuenta = next(home, CuentaActivity.class);
        assertEquals("Hunt manager", text(cuenta, R.id.txt_cuenta_plan));
        assertEquals("Active", text(cuenta, R.id.txt_cuenta_estado));
        assertEquals(day.format(year.getTime()), text(cuenta, R.id.txt_cuenta_caducidad));
        assertEquals(cuenta.getString(R.string.cuenta_renovacion_activada), text(cuenta, R.id.txt_cuenta_renovacion));
        assertEquals(View.GONE, cuenta.findViewById(R.id.btn_cuenta_activar_renovacion).getVisibility());

        tap(cuenta.findViewById(R.id.btn_cuenta_desactivar_renovacion));
        tap(shown(CustomAlertDialog.class).findViewById(R.id.btn_dialog_texto_generico_aceptar));
        // The change is answered asynchronously, so the test waits for the renewal label to change
        // instead of reading it at once.
        waitUntil("renewal off", () -> cuenta.getString(R.string.cuenta_renovacion_desactivada).equals(text(cuenta, R.id.txt_cuenta_renovacion)));
        tap(cuenta.findViewById(R.id.btn_cuenta_activar_renovacion));
        tap(shown(CustomAlertDialog.class).findViewById(R.id.btn_dialog_texto_generico_aceptar));
        waitUntil("the answer", () -> cuenta.getString(R.string.cancelar_plan_operacion_activar_realizada_sin_exito)
                .equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the refusal the label still reads off, and BACKEND still holds two subscription
        // records, so the refused attempt stored nothing.
        assertEquals(cuenta.getString(R.string.cuenta_renovacion_desactivada), text(cuenta, R.id.txt_cuenta_renovacion));
        assertEquals(2, BACKEND.stored(email, "suscripcionmobile").size());

        tap(cuenta.findViewById(R.id.btn_cuenta_movimientos));
        MovimientosSuscripcionActivity movimientos = next(cuenta, MovimientosSuscripcionActivity.class);
        RecyclerView lista = movimientos.findViewById(R.id.lvMovimientosSuscripcion);
        // The movements load asynchronously. The wait ends once both rows are attached, the first
        // holding the earlier plan and the second the later one.
        waitUntil("the movements", () -> lista.getChildCount() == 2);
        View amarillo = lista.getChildAt(0), verde = lista.getChildAt(1);
        assertEquals("Ads free", ((TextView) amarillo.findViewById(R.id.txt_movimiento_tipo_plan)).getText().toString());
        assertEquals("Ended", ((TextView) amarillo.findViewById(R.id.txt_movimiento_estado)).getText().toString());
        assertEquals("Hunt manager", ((TextView) verde.findViewById(R.id.txt_movimiento_tipo_plan)).getText().toString());
        String cambio = ((TextView) verde.findViewById(R.id.txt_mov_suscripcion_fecha_desde)).getText().toString();
        // The earlier plan's end date must read the same as the later plan's start date, both
        // compared as shown text.
        assertEquals(cambio, ((TextView) amarillo.findViewById(R.id.txt_mov_suscripcion_fecha_hasta)).getText().toString());
        assertEquals(View.GONE, movimientos.findViewById(R.id.lvImageMovimientosSuscripcion).getVisibility());
    }

    /**
     * Sync from the account screen (SyncAccountClickListener, SyncAccountWorker run by WorkManager): a coto the
     * account has on the server, added from elsewhere, lands in the local store.
     */
    @Test
    public void accountSyncedFromTheAccountScreen() throws ReflectiveOperationException {
        SyncWorkersTest.startWorkManager();
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, "Secreta.123");
        SyncWorkersTest.syncDone();
        home = verify(home, email);
        SyncWorkersTest.syncDone();
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        CotoJSON coto = new CotoJSON();
        coto.setNombre("Coto del Robledal");
        Object[] added = new Object[1];
        // Creates the coto on the server for the logged-in hunter's id, bypassing the local store.
        // Both callbacks fill added[0], so the wait ends on an answer of either kind, and the
        // empty favourites list shows the phone has not seen the coto yet.
        c.getApiManager().createCoto(ctx, c.getDataManager().recuperarPerfilCazador(ctx).getCazadorId(), coto, new CotoJSONCallback() {
            @Override public void onCotoRecibido(CotoResponse r) { added[0] = r; }
            @Override public void onError(Exception e) { added[0] = e; }
        });
        waitUntil("the coto on the server", () -> added[0] != null);
        assertTrue(c.getDataManager().recuperarCotosFavoritosCazador(ctx).isEmpty());

        NavigationView drawer = home.findViewById(R.id.navigation_menu);
        drawer.getMenu().performIdentifierAction(R.id.menu_cuenta, 0);
        CuentaActivity cuenta = next(home, CuentaActivity.class);
        // Before any account sync the last-sync field shows a dash.
        assertEquals("-", text(cuenta, R.id.txt_cuenta_ultima_sync));
        tap(cuenta.findViewById(R.id.btn_cuenta_sync));
        tap(shown(CustomAlertDialog.class).findViewById(R.id.btn_dialog_texto_generico_aceptar));
        String ok = cuenta.getString(R.string.ok_sync_account_toast), ko = cuenta.getString(R.string.error_sync_account_toast);
        // Waits for either toast so a failed sync also ends the wait; the next assertion then
        // tells which one came.
        waitUntil("the sync", () -> ok.equals(ShadowToast.getTextOfLatestToast()) || ko.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ok, ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, cuenta.findViewById(R.id.ly_cuenta_aviso_sync).getVisibility());
        assertNotEquals("-", text(cuenta, R.id.txt_cuenta_ultima_sync));
        // The server-side coto now comes back as the first of the local favourite cotos.
        assertEquals("Coto del Robledal", c.getDataManager().recuperarCotosFavoritosCazador(ctx).get(0).getNombre());
        // Cancels all queued work so none of it runs on after this test.
        WorkManager.getInstance(ctx).cancelAllWork();
    }
}
