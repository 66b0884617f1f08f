package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.weldarel.dianary.Activity.EstadisticasActivity;
import com.weldarel.dianary.Activity.FiltroEstadisticasActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.Callbacks.EventoPasadoJSONCallback;
import com.weldarel.dianary.Managers.JSONModels.EventoPasadoJSON;
import com.weldarel.dianary.Managers.JSONModels.ResultadosPersonalesJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.EventoPasadoResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Date;

import standin.backend.BackendStandIn;

/** Job 26: the statistics of the Analytics tab need the Blanco plan or better. */
public class EstadisticasTest extends GestorScreens {

    @Test
    public void statisticsRefusedOnFreePlan() {
        NewHomeActivity home = verifiedHome(newEmail());
        tap(home.findViewById(R.id.menu_icon_4));
        tap(home.findViewById(R.id.ly_see_stats));
        assertEquals(home.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** A past hunt as the past-event form sends it, with its personal results: pieces shot at and retrieved. */
    private static void pastHunt(int tirados, int cobrados) {
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        EventoPasadoJSON hunt = new EventoPasadoJSON();
        hunt.setTipoEventoId(1);
        hunt.setNombre("Montería");
        hunt.setFecha(new Date(System.currentTimeMillis() - 86400000L));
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

    @Test
    public void statisticsCountThePastHuntsOnBlanco() {
        String email = newEmail();
        NewHomeActivity home = CotosTest.home(email);
        BACKEND.setPlan(email, BackendStandIn.BLANCO);
        CotosTest.verify(home, email);
        pastHunt(2, 1);
        pastHunt(1, 0);
        assertEquals(2, stored(email, "eventopasadomobile").size());

        tap(home.findViewById(R.id.menu_icon_4));
        tap(home.findViewById(R.id.ly_see_stats));
        FiltroEstadisticasActivity filtro = next(home, FiltroEstadisticasActivity.class);
        tap(filtro.findViewById(R.id.simple_form_guardar));
        EstadisticasActivity stats = next(filtro, EstadisticasActivity.class);
        assertEquals("2", ((TextView) stats.findViewById(R.id.txt_estadisticas_numero_cacerias)).getText().toString());
        assertEquals("1", ((TextView) stats.findViewById(R.id.txt_estadisticas_piezas_personales)).getText().toString());
    }
}
