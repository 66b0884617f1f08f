package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;
import com.weldarel.dianary.Activity.ActualizarDatosActivity;
import com.weldarel.dianary.Activity.EspeciesCazadasActivity;
import com.weldarel.dianary.Activity.EstadisticasActivity;
import com.weldarel.dianary.Activity.FiltroEstadisticasActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.Callbacks.EventoPasadoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.EventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosPersonalesJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.EventoPasadoResponse;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

import standin.backend.BackendStandIn;

/** Job 26: the statistics of the Analytics tab need the Blanco plan or better; the species hunted, from the past hunts. */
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

    /** A past hunt of an hour ago, of a hunting mode, as the past-event form sends it, with its personal results: pieces shot at and retrieved. */
    private static void pastHunt(long modalidad, int tirados, int cobrados) {
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        EventoPasadoJSON hunt = new EventoPasadoJSON();
        hunt.setTipoEventoId(1);
        hunt.setSubtipoEventoId(modalidad);
        hunt.setNombre("Montería");
        hunt.setFecha(new Date(System.currentTimeMillis() - 3600000L));
        ResultadosPersonalesJSON result = new ResultadosPersonalesJSON();
        result.setSubespecieCinegeticaId(7);
        result.setNumeroTirados(tirados);
        result.setNumeroCobrados(cobrados);
        hunt.setResultadosPersonales(Collections.singletonList(result));
        Object[] done = new Object[1];
        c.getApiManager().addEventoPasado(ctx, c.getDataManager().recuperarPerfilCazador(ctx).getCazadorId(), hunt, new EventoPasadoJSONCallback() {
            @Override public void onEventoPasadoRecibido(EventoPasadoResponse r) { done[0] = r; }
            @Override public void onError(Exception e) { done[0] = e; }
        });
        waitUntil("the past hunt", () -> done[0] != null);
        if (done[0] instanceof Exception) throw new AssertionError((Exception) done[0]);
    }

    /** The statistics of a period (from a picked day to today, today's hunts counted) and a mode (Montería, the third) count that mode's hunts. */
    @Test
    public void statisticsOfAPeriodAndAModeOnBlanco() {
        String email = newEmail();
        NewHomeActivity home = CotosTest.home(email);
        BACKEND.setPlan(email, BackendStandIn.BLANCO);
        home = verify(home, email);
        pastHunt(3, 2, 1);
        pastHunt(3, 1, 0);
        pastHunt(5, 4, 3);
        assertEquals(3, stored(email, "eventopasadomobile").size());

        tap(home.findViewById(R.id.menu_icon_4));
        tap(home.findViewById(R.id.ly_see_stats));
        FiltroEstadisticasActivity filtro = next(home, FiltroEstadisticasActivity.class);
        tap(filtro.findViewById(R.id.holder_filtro_estadisticas_fecha_desde));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2020, 0, 1);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(filtro.findViewById(R.id.holder_filtro_estadisticas_fecha_hasta));
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        pick(filtro.findViewById(R.id.spinner_filtro_estadisticas_modalidad), 3);
        tap(filtro.findViewById(R.id.search_estadisticas_btn));
        EstadisticasActivity stats = next(filtro, EstadisticasActivity.class);
        assertEquals("2", ((TextView) stats.findViewById(R.id.txt_estadisticas_numero_cacerias)).getText().toString());
        assertEquals("1", ((TextView) stats.findViewById(R.id.txt_estadisticas_piezas_personales)).getText().toString());
        assertEquals("Montería", ((TextView) stats.findViewById(R.id.txt_estadisticas_modalidad)).getText().toString());
        Calendar desde = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        desde.clear();
        desde.set(2020, Calendar.JANUARY, 1);
        assertEquals(GlobalCustomUtil.getDateFormat(stats, desde.getTime()), ((TextView) stats.findViewById(R.id.txt_estadisticas_fecha_desde)).getText().toString());
        assertNotEquals("-", ((TextView) stats.findViewById(R.id.txt_estadisticas_fecha_hasta)).getText().toString());
    }

    @Test
    public void speciesHuntedFromThePastHunts() {
        String email = newEmail();
        NewHomeActivity home = CotosTest.home(email);
        BACKEND.setPlan(email, BackendStandIn.BLANCO);
        home = verify(home, email);
        BACKEND.putSubespecie(1, "{\"subespecieId\": 7, \"nombre\": \"Ciervo ibérico\", \"cazaMayor\": true}");
        BACKEND.putSubespecie(1, "{\"subespecieId\": 8, \"nombre\": \"Corzo\", \"cazaMayor\": true}");
        pastHunt(3, 2, 1);
        pastHunt(3, 3, 2);

        tap(home.findViewById(R.id.menu_icon_4));
        tap(home.findViewById(R.id.ly_get_especies));
        ActualizarDatosActivity actualizar = next(home, ActualizarDatosActivity.class);
        waitUntil("the species fetched", actualizar::isFinishing);
        shownAgain(home);
        View cazadas = home.findViewById(R.id.layGridEspeciesCazadasMayor), porCazar = home.findViewById(R.id.layGridEspeciesPorCazarMayor);
        assertEquals("1", ((TextView) cazadas.findViewById(R.id.txt_mis_especies_numero)).getText().toString());
        assertEquals("1", ((TextView) porCazar.findViewById(R.id.txt_mis_especies_numero)).getText().toString());

        tap(home.findViewById(R.id.txt_see_especies_cazadas));
        EspeciesCazadasActivity especies = next(home, EspeciesCazadasActivity.class);
        PieEntry ciervo = ((PieChart) especies.findViewById(R.id.piechartCazaMayor)).getData().getDataSets().get(0).getEntries().get(0);
        assertEquals("Ciervo ibérico " + especies.getString(R.string.txt_especies_cazadas_caza_mayor_hembra), ciervo.getLabel());
        assertEquals(3, ciervo.getValue(), 0);
    }
}
