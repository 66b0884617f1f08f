package com.weldarel.dianary;

import static com.weldarel.dianary.CotosTest.addCoto;
import static com.weldarel.dianary.CotosTest.openCotos;
import static com.weldarel.dianary.CotosTest.options;
import static com.weldarel.dianary.CotosTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.weldarel.dianary.Activity.ActualizarDatosActivity;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.DondeHeCazadoActivity;
import com.weldarel.dianary.Activity.FiltroHeatmapActivity;
import com.weldarel.dianary.Activity.MapsCotosPreActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import standin.backend.BackendStandIn;

/** Job 24: the heat map of a coto, from its options, for a period; where I hunted, from the analytics tab. */
public class HeatmapTest extends AppTest {

    /**
     * On a phone in Spain (its weeks start on Monday), two hunts recorded live on the coto today, one after the other (each
     * sent with the phone's temporary id), each with a marker: the diary lists both, and the heat map of "this week"
     * (which starts at the time of day) shows both markers.
     */
    @Test
    @Config(qualifiers = "es-rES")
    public void heatMapOfTheWeekShowsItsHuntMarkers() throws ReflectiveOperationException {
        String email = newEmail();
        NewHomeActivity home = dehesa(email);
        home = HuntSteps.recordHunt(home, email, "La Dehesa", 1);
        home = HuntSteps.recordHunt(home, email, "La Dehesa", 2);
        RecyclerView hunts = EventoPasadoTest.hunts(home).findViewById(R.id.simple_list_recycler);
        waitUntil("the past hunts", () -> hunts.getAdapter().getItemCount() == 2);
        // The list opened again counts the coto's hunts.
        CotosActivity cotos = openCotos(home);

        tap(options(cotos).findViewById(R.id.lay_dialog_mapa_calor));
        FiltroHeatmapActivity filtro = next(cotos, FiltroHeatmapActivity.class);
        // No period: refused.
        tap(filtro.findViewById(R.id.search_heatmap_btn));
        assertEquals(filtro.getString(R.string.toast_search_heatmap_fechas_error), ShadowToast.getTextOfLatestToast());

        ((RadioButton) filtro.findViewById(R.id.radioButtonSemana)).setChecked(true);
        tap(filtro.findViewById(R.id.search_heatmap_btn));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MapsCotosPreActivity pre = next(filtro, MapsCotosPreActivity.class);
        MapsActivity maps = next(pre, MapsActivity.class);
        GoogleMap map = CotosTest.mapOf(maps);
        waitUntil("the heat map drawn", () -> !map.getCircles().isEmpty());
        List<Circle> circles = map.getCircles();
        assertEquals(2, circles.size());
        for (Circle circle : circles) assertEquals(HuntSteps.LAT + 0.003, circle.getCenter().latitude, 1e-6);
    }

    /** A hunt and a sighting recorded on the coto today, each with its marker: the heat map of this week, sightings unticked, shows the hunt's only. */
    @Test
    @Config(qualifiers = "es-rES")
    public void heatMapWithoutSightingsShowsOnlyTheHunts() throws ReflectiveOperationException {
        String email = newEmail();
        NewHomeActivity home = dehesa(email);
        home = HuntSteps.recordHunt(home, email, "La Dehesa", 1);
        home = HuntSteps.recordSighting(home, email, "La Dehesa", 1);
        CotosActivity cotos = openCotos(home);
        tap(options(cotos).findViewById(R.id.lay_dialog_mapa_calor));
        FiltroHeatmapActivity filtro = next(cotos, FiltroHeatmapActivity.class);
        filtro.findViewById(R.id.checkboxGroupTipoEventoObservacion).performClick();
        ((RadioButton) filtro.findViewById(R.id.radioButtonSemana)).setChecked(true);
        tap(filtro.findViewById(R.id.search_heatmap_btn));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        GoogleMap map = CotosTest.mapOf(next(next(filtro, MapsCotosPreActivity.class), MapsActivity.class));
        waitUntil("the heat map drawn", () -> !map.getCircles().isEmpty());
        assertEquals(1, map.getCircles().size());
    }

    /** A verified hunter on the Verde plan with the coto "La Dehesa" (in a town the stand-in holds); the home. */
    static NewHomeActivity dehesa(String email) {
        NewHomeActivity home = CotosTest.home(email);
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        home = verify(home, email);
        BACKEND.putLocalidad(1, "{\"localidad\": \"Almadén\", \"provincia\": \"Ciudad Real\", \"comunidadAutonoma\": \"Castilla-La Mancha\"}");
        CotosActivity cotos = openCotos(home);
        addCoto(cotos, "La Dehesa");
        cotos.finish();
        return home;
    }

    /** Analytics tab → "Dónde he cazado": nothing yet, so the link fetches the report first, then opens the screen. */
    static DondeHeCazadoActivity dondeHeCazado(NewHomeActivity home) {
        tap(home.findViewById(R.id.menu_icon_4));
        tap(home.findViewById(R.id.ly_see_donde_he_cazado));
        ActualizarDatosActivity actualizar = next(home, ActualizarDatosActivity.class);
        waitUntil("the report", actualizar::isFinishing);
        tap(home.findViewById(R.id.menu_icon_1));
        tap(home.findViewById(R.id.menu_icon_4));
        tap(home.findViewById(R.id.ly_see_donde_he_cazado));
        return next(home, DondeHeCazadoActivity.class);
    }

    @Test
    public void whereIHuntedFromAnalytics() {
        String email = newEmail();
        NewHomeActivity home = dehesa(email);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        home = HuntSteps.enterHunt(home, day, 1, "Dehesa");

        DondeHeCazadoActivity donde = dondeHeCazado(home);
        assertEquals("1 " + donde.getString(R.string.perfil_donde_he_cazado_cotos),
                ((TextView) donde.findViewById(R.id.txt_donde_he_cazado_cotos)).getText().toString());
        assertEquals("1 " + donde.getString(R.string.perfil_donde_he_cazado_comunidades_autonomas),
                ((TextView) donde.findViewById(R.id.txt_donde_he_cazado_comunidades)).getText().toString());
        tap(donde.findViewById(R.id.btn_donde_he_cazado_lista));
        CotosActivity lista = next(donde, CotosActivity.class);
        assertEquals("La Dehesa", ((TextView) CotosTest.row(lista.findViewById(R.id.lvCoto), 0).findViewById(R.id.txt_coto_nombre)).getText().toString());
    }
}
