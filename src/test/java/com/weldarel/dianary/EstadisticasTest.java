package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.navigation.NavigationView;
import com.github.mikephil.charting.data.PieEntry;
import com.weldarel.dianary.Activity.CuentaActivity;
import com.weldarel.dianary.Activity.DesafiosActivity;
import com.weldarel.dianary.Activity.EspeciesCazadasActivity;
import com.weldarel.dianary.Activity.EspeciesPorCazarActivity;
import com.weldarel.dianary.Activity.EstadisticasActivity;
import com.weldarel.dianary.Activity.FiltroEstadisticasActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import standin.backend.BackendStandIn;

/** Job 26: the statistics of the Analytics tab need the Blanco plan or better; the species hunted and to hunt, from the past hunts; the challenges. */
public class EstadisticasTest extends GestorScreens {

    @Test
    public void statisticsRefusedOnFreePlan() {
        NewHomeActivity home = verifiedHome(newEmail());
        tap(home.findViewById(R.id.menu_icon_4));
        assertEquals(home.getString(R.string.tutorial_homepager_mis_desafios_title), ((TextView) home.findViewById(R.id.txt_mis_desafios)).getText().toString());
        tap(home.findViewById(R.id.ly_see_stats));
        assertEquals(home.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /**
     * A new hunter on the Blanco plan, verified, whose phone has the game species (Perdiz roja) that the sync after the
     * verification brings, with a coto of theirs.
     */
    private static NewHomeActivity blanco(String email) {
        BACKEND.putSubespecie(1, "{\"subespecieId\": 566, \"nombre\": \"Perdiz roja\", \"cazaMayor\": false}");
        SyncWorkersTest.startWorkManager();
        NewHomeActivity home = CotosTest.home(email);
        BACKEND.setPlan(email, BackendStandIn.BLANCO);
        SyncWorkersTest.syncDone(); // the hunter reads the e-mailed code meanwhile
        NewHomeActivity verified = verify(home, email);
        SyncWorkersTest.syncDone(); // and the one that the verified home starts, so that a later syncDone waits for the sync after the hunts
        waitUntil("the game species", () -> verified.dataManager.recuperarSubespeciesCinegeticas(verified, 1) != null);
        ChecklistTest.coto(verified, "Coto La Umbría");
        return verified;
    }

    /**
     * On a phone in Spain (its weeks start on Monday), a hunt recorded live today (Caza menor al salto) and one in a stand
     * entered for 00:00 on this week's Monday, with its pieces and 3 hunters in its hand: the statistics of a period picked
     * up to today and a mode (Caza menor al salto) count the first; those of "this week" (which starts at the time of day)
     * and every mode count both, with a hand of 3 on average (of the hunts that had one).
     */
    @Test
    @Config(qualifiers = "es-rES")
    public void statisticsOfAPeriodAndAModeOnBlanco() throws ReflectiveOperationException {
        String email = newEmail();
        NewHomeActivity home = HuntSteps.recordHunt(blanco(email), email, "Coto de la Dehesa", 1);
        Calendar lunes = Calendar.getInstance();
        lunes.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        home = HuntSteps.enterHunt(home, lunes, 2, "Umbr", 5, 3, 2, 3);
        assertEquals(2, stored(email, "eventopasadomobile").size());

        tap(home.findViewById(R.id.menu_icon_4));
        tap(home.findViewById(R.id.ly_see_stats));
        FiltroEstadisticasActivity filtro = next(home, FiltroEstadisticasActivity.class);
        tap(filtro.findViewById(R.id.holder_filtro_estadisticas_fecha_desde));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 0, 1);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(filtro.findViewById(R.id.holder_filtro_estadisticas_fecha_hasta));
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        pick(filtro.findViewById(R.id.spinner_filtro_estadisticas_modalidad), 1);
        tap(filtro.findViewById(R.id.search_estadisticas_btn));
        EstadisticasActivity stats = next(filtro, EstadisticasActivity.class);
        assertEquals("1", ((TextView) stats.findViewById(R.id.txt_estadisticas_numero_cacerias)).getText().toString());
        assertEquals("Caza menor al salto", ((TextView) stats.findViewById(R.id.txt_estadisticas_modalidad)).getText().toString());
        Calendar desde = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        desde.clear();
        desde.set(2020, Calendar.JANUARY, 1);
        assertEquals(GlobalCustomUtil.getDateFormat(stats, desde.getTime()), ((TextView) stats.findViewById(R.id.txt_estadisticas_fecha_desde)).getText().toString());
        assertNotEquals("-", ((TextView) stats.findViewById(R.id.txt_estadisticas_fecha_hasta)).getText().toString());

        ((RadioButton) filtro.findViewById(R.id.radioButtonSemana)).setChecked(true);
        pick(filtro.findViewById(R.id.spinner_filtro_estadisticas_modalidad), 0);
        tap(filtro.findViewById(R.id.search_estadisticas_btn));
        stats = next(filtro, EstadisticasActivity.class);
        assertEquals("2", ((TextView) stats.findViewById(R.id.txt_estadisticas_numero_cacerias)).getText().toString());
        assertEquals("2", ((TextView) stats.findViewById(R.id.txt_estadisticas_piezas_personales)).getText().toString());
        assertEquals(GlobalCustomUtil.getStringFromNumber(3f, 1), ((TextView) stats.findViewById(R.id.txt_estadisticas_media_tamanio_mano)).getText().toString());
    }

    @Test
    public void speciesHuntedAndToHuntFromThePastHunts() {
        String email = newEmail();
        BACKEND.putSubespecie(1, "{\"subespecieId\": 8, \"nombre\": \"Corzo\", \"cazaMayor\": true}");
        NewHomeActivity home = HuntSteps.enterHunt(blanco(email), Calendar.getInstance(), 1, "Umbr", 5, 3, 2);
        SyncWorkersTest.syncDone(); // the home that the save shows fetches the species hunted with its sync

        tap(home.findViewById(R.id.menu_icon_4));
        View cazadas = home.findViewById(R.id.layGridEspeciesCazadasMenor), porCazar = home.findViewById(R.id.layGridEspeciesPorCazarMayor);
        assertEquals("1", ((TextView) cazadas.findViewById(R.id.txt_mis_especies_numero)).getText().toString());
        assertEquals("1", ((TextView) porCazar.findViewById(R.id.txt_mis_especies_numero)).getText().toString());

        tap(home.findViewById(R.id.txt_see_especies_cazadas));
        EspeciesCazadasActivity especies = next(home, EspeciesCazadasActivity.class);
        PieEntry perdiz = ((PieChart) especies.findViewById(R.id.piechartCazaMenor)).getData().getDataSets().get(0).getEntries().get(0);
        assertEquals("Perdiz roja", perdiz.getLabel());
        assertEquals(2, perdiz.getValue(), 0);

        tap(home.findViewById(R.id.txt_see_especies_por_cazar));
        EspeciesPorCazarActivity aCazar = next(home, EspeciesPorCazarActivity.class);
        RecyclerView lista = aCazar.findViewById(R.id.lvEspeciesPorCazar);
        List<String> nombres = new ArrayList<>();
        for (int i = 0; i < lista.getAdapter().getItemCount(); i++) nombres.add(CompartirTest.text(row(lista, i), R.id.txt_especie_por_cazar_subespecie));
        assertTrue(nombres.toString(), nombres.contains("Corzo"));
    }

    /**
     * The challenges that the account sync (from the account screen) brings show on the Analytics card, open before the
     * sync, when the hunter comes back to it, and "Ver desafíos" lists them.
     */
    @Test
    public void challengesOnTheCardAndListed() {
        String email = newEmail();
        SyncWorkersTest.startWorkManager();
        NewHomeActivity home = loginToHome(email, PW);
        BACKEND.putDesafio(email, "{\"nombre\": \"Diez corzos\", \"nivelActual\": 3, \"nivelObjetivo\": 10, \"puntuacionConseguida\": 30, \"puntuacionMaxima\": 100}");
        SyncWorkersTest.syncDone();
        home = verify(home, email);
        SyncWorkersTest.syncDone();
        tap(home.findViewById(R.id.menu_icon_4));
        assertTrue(home.findViewById(R.id.lay_no_hay_mis_desafios).isShown());
        ((NavigationView) home.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(R.id.menu_cuenta, 0);
        CuentaActivity cuenta = next(home, CuentaActivity.class);
        tap(cuenta.findViewById(R.id.btn_cuenta_sync));
        SocialScreens.confirm();
        String ok = cuenta.getString(R.string.ok_sync_account_toast), ko = cuenta.getString(R.string.error_sync_account_toast);
        waitUntil("the sync", () -> ok.equals(ShadowToast.getTextOfLatestToast()) || ko.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ok, ShadowToast.getTextOfLatestToast());

        cuenta.finish();
        shownAgain(home);
        assertEquals("1", CompartirTest.text(home.findViewById(R.id.layGridDesafiosEmpezados), R.id.txt_mis_desafios_numero));
        tap(home.findViewById(R.id.ly_see_desafios));
        View reto = row(next(home, DesafiosActivity.class).findViewById(R.id.lvDesafios), 0);
        assertEquals("Diez corzos", CompartirTest.text(reto, R.id.cell_item_simple_titulo));
        assertEquals("3 / 10  (30%)", CompartirTest.text(reto, R.id.cell_item_simple_subtitulo));
    }
}
