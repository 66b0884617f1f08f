/*
 * Drives the expense and budget screens through Robolectric as a user would, with every guarded
 * tap going through tap(), which advances the main looper's clock before the click and drains it
 * afterwards. Each test logs in a fresh account and moves between screens with next(). After each
 * save, a test follows the saved screen through SplashActivity to a new NewHomeActivity before it
 * reads any figures. Stored records are read back per e-mail from BACKEND.stored. The helpers
 * buscar, detalle and linea reach the year search, the budget detail and one budget line, and
 * again starts the app from a launcher intent.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.AddGastoActivity;
import com.weldarel.dianary.Activity.AddPresupuestoActivity;
import com.weldarel.dianary.Activity.DetallePresupuestoActivity;
import com.weldarel.dianary.Activity.FiltroGastosByFechaActivity;
import com.weldarel.dianary.Activity.GastosByFechaActivity;
import com.weldarel.dianary.Activity.LandingActivity;
import com.weldarel.dianary.Activity.LoginActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Year;
import java.util.List;

/**
 * Job 15: expenses added from the diary tab, stored on the server, in the tab's total and found by the year's search, one edited and
 * deleted from its row's options; a budget set from the planning tab, an expense added on one of its lines, the line and the tab
 * showing what is spent and left.
 */
public class GastosTest extends AppTest {
    /**
     * Password shared by the first login in each test and the re-login in again().
     */
    private static final String PW = "Secreta.123";

    /** A tap, after the time CustomSafeClickListener asks between taps. */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // performClick returns true only when a click listener ran, so the assertion fails on a
        // view that ignores taps.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The diary tab, as its menu icon opens it. */
    private static NewHomeActivity diario(NewHomeActivity home) {
        // menu_icon_3 is the diary tab; the test checks its labels afterwards to confirm the tab
        // is showing.
        tap(home.findViewById(R.id.menu_icon_3));
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Adds one expense for this year and one for last year, then checks the stored record, the
     * diary total, the year search, an edit and a delete, each after the restart through the
     * splash.
     */
    @Test
    public void expenseAddedStoredAndFoundInTheYear() {
        String email = newEmail();
        NewHomeActivity home = diario(verify(loginToHome(email, PW), email));
        assertEquals(home.getString(R.string.pw_mis_memorias), ((TextView) home.findViewById(R.id.txt_mis_memorias)).getText().toString());
        assertEquals(home.getString(R.string.ms_gasto_add_title), ((TextView) home.findViewById(R.id.txt_add_gasto_boton)).getText().toString());

        tap(home.findViewById(R.id.txt_add_gasto_boton));
        AddGastoActivity add = next(home, AddGastoActivity.class);
        ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Cartuchos");
        ((EditText) add.findViewById(R.id.simple_form_campo2)).setText("42.5");
        ((EditText) add.findViewById(R.id.simple_form_campo3)).setText("Munición");
        tap(add.findViewById(R.id.simple_form_guardar));
        waitUntil("the expense saved", add::isFinishing);
        // A single record under "finanzasmobile" for this account; its text must carry the concept
        // typed in campo1.
        List<?> stored = BACKEND.stored(email, "finanzasmobile");
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).toString(), stored.get(0).toString().contains("Cartuchos"));
        // The app starts again and reads the profile: the diary's total has it.
        home = diario(next(next(add, SplashActivity.class), NewHomeActivity.class));
        String gastado = ((TextView) home.findViewById(R.id.txt_perfil_gastos_total)).getText().toString();
        // Only the 42.5 expense exists so far, so the total reads 42.50 or 42,50 depending on the
        // locale's decimal separator, after any label.
        assertTrue(gastado, gastado.matches(".*42[.,]50 EUR"));
        // And one of last year, which this year's search leaves out.
        tap(home.findViewById(R.id.txt_add_gasto_boton));
        add = next(home, AddGastoActivity.class);
        ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Licencia de caza");
        ((EditText) add.findViewById(R.id.simple_form_campo2)).setText("70");
        ((EditText) add.findViewById(R.id.simple_form_campo4)).setText("15/06/" + (Year.now().getValue() - 1));
        tap(add.findViewById(R.id.simple_form_guardar));
        waitUntil("the expense saved", add::isFinishing);
        home = diario(next(next(add, SplashActivity.class), NewHomeActivity.class));

        GastosByFechaActivity gastos = buscar(home);
        RecyclerView lista = gastos.findViewById(R.id.simple_list_recycler);
        // Two expenses exist but only one is listed: the 70 one, dated last year, falls outside
        // the year range picked in buscar.
        assertEquals(1, lista.getAdapter().getItemCount());
        String total = ((TextView) gastos.findViewById(R.id.simple_list_cabecera)).getText().toString();
        // The header total likewise sums only 42.5, not 42.5 + 70 = 112.5.
        assertTrue(total, total.matches(".*42[.,]5.*"));
        View fila = lista.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Cartuchos", ((TextView) fila.findViewById(R.id.txt_gasto_concepto)).getText().toString());
        String importe = ((TextView) fila.findViewById(R.id.txt_gasto_importe)).getText().toString();
        assertTrue(importe, importe.matches("42[.,]50.*EUR"));

        // Edited from its row's options: listed once, with its new amount.
        tap(fila.findViewById(R.id.btn_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_gasto_editar));
        AddGastoActivity edit = next(gastos, AddGastoActivity.class);
        ((EditText) edit.findViewById(R.id.simple_form_campo2)).setText("38.9");
        tap(edit.findViewById(R.id.simple_form_guardar));
        waitUntil("the expense saved", edit::isFinishing);
        gastos = buscar(diario(next(next(edit, SplashActivity.class), NewHomeActivity.class)));
        lista = gastos.findViewById(R.id.simple_list_recycler);
        // A count of 1 after the edit shows the change replaced the record instead of adding a
        // second one.
        assertEquals(1, lista.getAdapter().getItemCount());
        fila = lista.findViewHolderForAdapterPosition(0).itemView;
        importe = ((TextView) fila.findViewById(R.id.txt_gasto_importe)).getText().toString();
        // The new amount 38.9 is shown with two decimals, as 38.90 or 38,90.
        assertTrue(importe, importe.matches("38[.,]90.*EUR"));

        // Deleted from its row's options: gone from the list and from the diary's total.
        tap(fila.findViewById(R.id.btn_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_gasto_borrar));
        // The delete option opens a confirmation dialog, which is now the latest dialog, and its
        // accept button is tapped.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        home = diario(next(next(gastos, SplashActivity.class), NewHomeActivity.class));
        gastado = ((TextView) home.findViewById(R.id.txt_perfil_gastos_total)).getText().toString();
        // The space before 0 makes the pattern reject a figure such as 10,00 or 120,00, so only a
        // total of exactly zero passes.
        assertTrue(gastado, gastado.matches(".* 0[.,]00 EUR"));
        assertEquals(0, ((RecyclerView) buscar(home).findViewById(R.id.simple_list_recycler)).getAdapter().getItemCount());
    }

    /** This year's expenses, as the diary tab's search finds them. */
    private static GastosByFechaActivity buscar(NewHomeActivity home) {
        tap(home.findViewById(R.id.txt_see_gastos_boton));
        FiltroGastosByFechaActivity filtro = next(home, FiltroGastosByFechaActivity.class);
        // A plain click that picks the year range; the search tap that follows advances the clock
        // and idles the looper.
        filtro.findViewById(R.id.radioButtonAnio).performClick();
        tap(filtro.findViewById(R.id.search_gastos_btn));
        return next(filtro, GastosByFechaActivity.class);
    }

    /** The budget detail, as the planning tab's budget card opens it. */
    private static DetallePresupuestoActivity detalle(NewHomeActivity home) {
        // menu_icon_1 opens the planning tab, where layout_ver_presupuesto is the card that opens
        // the budget detail.
        tap(home.findViewById(R.id.menu_icon_1));
        tap(home.findViewById(R.id.layout_ver_presupuesto));
        return next(home, DetallePresupuestoActivity.class);
    }

    /** The row of the budget detail whose subtitle (spent / budgeted) ends with the budgeted amount. */
    private static View linea(DetallePresupuestoActivity detalle, String presupuestado) {
        RecyclerView lista = detalle.findViewById(R.id.lvDetallePresupuesto);
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for rows not laid out, so each row is
            // scrolled to and the looper idled before it is read.
            lista.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View fila = lista.findViewHolderForAdapterPosition(i).itemView;
            // presupuestado is a regex fragment such as "493[.,]00", matched against the part of
            // the subtitle after "/ ", which is the budgeted amount.
            if (subtitulo(fila).matches(".*/ " + presupuestado + ".*")) return fila;
        }
        // Reached when no row's budgeted amount matches.
        throw new AssertionError("no budget line of " + presupuestado);
    }

    private static String subtitulo(View fila) {
        return ((TextView) fila.findViewById(R.id.cell_item_simple_subtitulo)).getText().toString();
    }

    /** The app started again from the launcher: a profile marked for sync is read again, through the login when asked. */
    private static NewHomeActivity again(String email) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent[] started = new Intent[1];
        // peekNextStartedActivity leaves the intent queued, so next() can still take it once the
        // splash's target is known.
        waitUntil("the screen after the start", () -> (started[0] = shadowOf(splash).peekNextStartedActivity()) != null);
        // Three routes: straight to the home, through LandingActivity and its login button, or
        // straight to LoginActivity.
        if (started[0].getComponent().getClassName().equals(NewHomeActivity.class.getName())) return next(splash, NewHomeActivity.class);
        Activity from = splash;
        if (started[0].getComponent().getClassName().equals(LandingActivity.class.getName())) {
            from = next(splash, LandingActivity.class);
            from.findViewById(R.id.btn_login).performClick();
        }
        LoginActivity login = next(from, LoginActivity.class);
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(PW);
        // A plain click on the login button, with credentials typed from email and PW.
        login.findViewById(R.id.btnLogin).performClick();
        return next(login, NewHomeActivity.class);
    }

    /**
     * Sets a total budget of 1000, spends 120 on the line budgeted 493.00, and checks that line,
     * the available figure on the home and the stored finances record.
     */
    @Test
    public void budgetSetThenSpentOnALineShown() {
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        tap(home.findViewById(R.id.menu_icon_1));
        tap(home.findViewById(R.id.layout_presupuesto));
        AddPresupuestoActivity presupuesto = next(home, AddPresupuestoActivity.class);
        ((EditText) presupuesto.findViewById(R.id.payment_expenses_edit)).setText("1000");
        tap(presupuesto.findViewById(R.id.return_results_btn));
        next(next(presupuesto, SplashActivity.class), NewHomeActivity.class);

        // The budget detail is reached after a launcher start through again(), not through the
        // splash chain that followed the save.
        DetallePresupuestoActivity detalle = detalle(again(email));
        assertEquals(12, ((RecyclerView) detalle.findViewById(R.id.lvDetallePresupuesto)).getAdapter().getItemCount());
        // Each line under its category, as the budget form names them (line i is the form's category i).
        for (int i = 0; i < 12; i++) {
            RecyclerView lista = detalle.findViewById(R.id.lvDetallePresupuesto);
            lista.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View fila = lista.findViewHolderForAdapterPosition(i).itemView;
            // getIdentifier looks up presupuesto_categoria0 to presupuesto_categoria11 by name; a
            // missing name yields 0, and getString then throws, failing the test.
            assertEquals(detalle.getString(detalle.getResources().getIdentifier("presupuesto_categoria" + i, "string", detalle.getPackageName())),
                    ((TextView) fila.findViewById(R.id.cell_item_simple_titulo)).getText().toString());
        }
        assertEquals("Comidas", ((TextView) linea(detalle, "493[.,]00").findViewById(R.id.cell_item_simple_titulo)).getText().toString());
        tap(linea(detalle, "493[.,]00"));
        AddGastoActivity gasto = next(detalle, AddGastoActivity.class);
        ((EditText) gasto.findViewById(R.id.simple_form_campo1)).setText("Cuota del coto");
        ((EditText) gasto.findViewById(R.id.simple_form_campo2)).setText("120");
        tap(gasto.findViewById(R.id.simple_form_guardar));
        waitUntil("the expense saved", gasto::isFinishing);

        home = next(next(gasto, SplashActivity.class), NewHomeActivity.class);
        String linea = subtitulo(linea(detalle(home), "493[.,]00"));
        // The line shows spent over budgeted: 120.00 / 493.00.
        assertTrue(linea, linea.matches("120[.,]00.*/ 493[.,]00.*"));
        String disponible = ((TextView) home.findViewById(R.id.txt_perfil_presupuesto_verde)).getText().toString();
        // Available is 1000 − 120 = 880.00.
        assertTrue(disponible, disponible.matches("880[.,]00.*"));
        String finanzas = BACKEND.stored(email, "finanzasmobile").toString();
        // The trailing comma in ":10," keeps a categoriaId such as 100 from matching.
        assertTrue(finanzas, finanzas.contains("\"presupuestoImporteTotal\":1000") && finanzas.contains("\"categoriaId\":10,"));
    }

    /**
     * Unlike the other tests, the login is not followed by verify. The latest dialog is dismissed
     * before the add tap, and that tap must start no screen.
     */
    @Test
    public void expensesRefusedWithoutActiveSubscription() {
        NewHomeActivity home = diario(loginToHome(newEmail(), PW));
        ShadowDialog.getLatestDialog().dismiss();
        tap(home.findViewById(R.id.txt_add_gasto_boton));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** An expense's edit, tapped from its row's options with the network gone, says so and leaves no loading dialog up. */
    @Test
    public void expenseEditOfflineLeavesNoLoadingDialog() {
        String email = newEmail();
        NewHomeActivity home = diario(verify(loginToHome(email, PW), email));
        tap(home.findViewById(R.id.txt_add_gasto_boton));
        AddGastoActivity add = next(home, AddGastoActivity.class);
        ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Cartuchos");
        ((EditText) add.findViewById(R.id.simple_form_campo2)).setText("42.5");
        ((EditText) add.findViewById(R.id.simple_form_campo3)).setText("Munición");
        tap(add.findViewById(R.id.simple_form_guardar));
        waitUntil("the expense saved", add::isFinishing);
        GastosByFechaActivity gastos = buscar(diario(next(next(add, SplashActivity.class), NewHomeActivity.class)));
        View fila = ((RecyclerView) gastos.findViewById(R.id.simple_list_recycler)).findViewHolderForAdapterPosition(0).itemView;

        ConnectivityManager cm = (ConnectivityManager) gastos.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both calls make the connectivity shadow report no network, so getActiveNetworkInfo
        // returns null from here on.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(fila.findViewById(R.id.btn_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_gasto_editar));
        assertEquals(gastos.getString(R.string.toast_offline), ShadowToast.getTextOfLatestToast());
        // Besides the offline toast, the latest dialog must be closed and no edit screen started.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(gastos).getNextStartedActivity());
    }
}
