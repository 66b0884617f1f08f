package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.AddGastoActivity;
import com.weldarel.dianary.Activity.FiltroGastosByFechaActivity;
import com.weldarel.dianary.Activity.GastosByFechaActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.OtrosEventosPasadosActivity;
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Job 12 (entry): the diary tab's other past events, opened through DiarioFragmentSafeClickListener and its subscription check. */
public class EventoPasadoTest extends AppTest {
    private static final String PW = "Secreta.123";

    /** A tap, after the time CustomSafeClickListener asks between taps. */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(Dialog d, String id) {
        View v = d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
        assertNotNull(id, v);
        return v;
    }

    /** The home's verify dialog filled with the mailed code; the app starts again through the splash. */
    private static NewHomeActivity verify(NewHomeActivity home, String email) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) find(d, "holder_dialog_texto_intro")).setText(BACKEND.verificationCode(email));
        tap(find(d, "btn_dialog_texto_generico_aceptar"));
        return next(next(home, SplashActivity.class), NewHomeActivity.class);
    }

    /** The diary tab, as its menu icon opens it. */
    private static NewHomeActivity diario(NewHomeActivity home) {
        tap(home.findViewById(R.id.menu_icon_3));
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void otherPastEventsOpenFromTheDiary() {
        String email = newEmail();
        NewHomeActivity home = diario(verify(loginToHome(email, PW), email));
        tap(home.findViewById(R.id.layOtrosEventosPasados));
        OtrosEventosPasadosActivity lista = next(home, OtrosEventosPasadosActivity.class);
        assertTrue(lista.getIntent().hasExtra("servicio_otros_eventos_pasados"));
    }

    @Test
    public void otherPastEventsRefusedWithoutActiveSubscription() {
        NewHomeActivity home = diario(loginToHome(newEmail(), PW));
        ShadowDialog.getLatestDialog().dismiss();
        tap(home.findViewById(R.id.layOtrosEventosPasados));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.txt_unactive_subscription), ShadowToast.getTextOfLatestToast());
    }
}
