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
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/** Job 15: expenses added from the diary tab, stored on the server and found by the year's search. */
public class GastosTest extends AppTest {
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
    public void expenseAddedStoredAndFoundInTheYear() {
        String email = newEmail();
        NewHomeActivity home = diario(verify(loginToHome(email, PW), email));

        tap(home.findViewById(R.id.txt_add_gasto_boton));
        AddGastoActivity add = next(home, AddGastoActivity.class);
        ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Cartuchos");
        ((EditText) add.findViewById(R.id.simple_form_campo2)).setText("42.5");
        ((EditText) add.findViewById(R.id.simple_form_campo3)).setText("Munición");
        tap(add.findViewById(R.id.simple_form_guardar));
        waitUntil("the expense saved", add::isFinishing);
        List<?> stored = BACKEND.stored(email, "finanzasmobile");
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).toString(), stored.get(0).toString().contains("Cartuchos"));

        tap(home.findViewById(R.id.txt_see_gastos_boton));
        FiltroGastosByFechaActivity filtro = next(home, FiltroGastosByFechaActivity.class);
        filtro.findViewById(R.id.radioButtonAnio).performClick();
        tap(filtro.findViewById(R.id.search_gastos_btn));
        GastosByFechaActivity gastos = next(filtro, GastosByFechaActivity.class);
        RecyclerView lista = gastos.findViewById(R.id.simple_list_recycler);
        assertEquals(1, lista.getAdapter().getItemCount());
        String total = ((TextView) gastos.findViewById(R.id.simple_list_cabecera)).getText().toString();
        assertTrue(total, total.matches(".*42[.,]5.*"));
    }

    @Test
    public void expensesRefusedWithoutActiveSubscription() {
        NewHomeActivity home = diario(loginToHome(newEmail(), PW));
        ShadowDialog.getLatestDialog().dismiss();
        tap(home.findViewById(R.id.txt_add_gasto_boton));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
