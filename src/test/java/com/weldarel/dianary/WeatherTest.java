/*
 * Drives the app to its weather screens and checks what they show. One test starts a live hunt on
 * the Amarillo plan, opens the weather from the map's menu and goes from the list of days to the
 * hourly list of the first day. The other opens the weather of a planned hunt from its options on
 * the planning tab: first refused on the free plan, then shown after the change of plan and a new
 * login. Both expect zero readings in European units.
 */
package com.weldarel.dianary;

import static com.weldarel.dianary.CompartirTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.WeatherCotoActivity;
import com.weldarel.dianary.Activity.WeatherEventoActivity;
import com.weldarel.dianary.Activity.WeatherPorHorasActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

/** Job 14: the weather where the hunter is, from the live map of a hunt (Amarillo plan), by days and by hours. */
public class WeatherTest extends HuntSteps {

    /**
     * Measures and lays out the list at an exact 1080 by 4000 size, because a RecyclerView creates
     * its item views during layout. Without this pass, findViewHolderForAdapterPosition(0) would
     * have no holder to return.
     */
    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** The planned hunt's options on the planning tab, then its weather. */
    private static void weatherOption(NewHomeActivity home) {
        RecyclerView proximos = home.findViewById(R.id.lvProximosEventos);
        // Exactly one row is expected, since each test plans a single hunt.
        waitUntil("the planned hunt on the planning tab", () -> proximos.getChildCount() == 1);
        tap(proximos.getChildAt(0).findViewById(R.id.btn_evento_futuro_opciones));
        tapDialog("lay_dialog_evento_futuro_clima");
    }

    @Test
    public void weatherOfTheHuntByDaysAndHours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The returned location shadow is what walk later uses to move the phone.
        ShadowLocationManager slm = phone(app);
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        validatedWifi(app);
        // The plan is set before verify, whose new start logs in again and reads the profile, so
        // the hunt runs on the Amarillo plan.
        BACKEND.setPlan(email, BackendStandIn.AMARILLO);
        home = verify(home, email);

        MapsActivity maps = startHunt(home, "Coto del Robledal", 2);
        recording(app);
        // The walk gives the hunt a position, and the weather screen reads the weather for it.
        walk(slm, 1);

        tap(maps.findViewById(R.id.btn_menu_clima));
        WeatherCotoActivity dias = next(maps, WeatherCotoActivity.class);
        RecyclerView lista = dias.findViewById(R.id.lvWeatherCoto);
        waitUntil("the days on the coto's weather screen", () -> lista.getChildCount() > 0);
        // A forecast by days has more than one row, so a single-row list fails here.
        assertTrue(lista.getAdapter().getItemCount() > 1);
        // no forecast's values, but the units of the hunter's measuring system (European: none chosen)
        View hoy = lista.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("0 ºC", text(hoy, R.id.txt_weather_temp_min));
        assertEquals("0 ºC", text(hoy, R.id.txt_weather_temp_max));
        assertEquals(String.format("%.2f mm", 0.0), text(hoy, R.id.txt_weather_intesidad_precipitacion));
        assertTrue(text(hoy, R.id.txt_weather_viento), text(hoy, R.id.txt_weather_viento).startsWith("0 km/h"));
        View porHoras = hoy.findViewById(R.id.button_ver_por_horas);
        assertEquals(View.VISIBLE, porHoras.getVisibility());
        // A positive height shows that the button was really laid out, not only flagged VISIBLE.
        assertTrue(porHoras.getHeight() > 0);
        tap(porHoras);
        WeatherPorHorasActivity horas = next(dias, WeatherPorHorasActivity.class);
        // The hourly list is laid out by hand so that its first row can be read.
        RecyclerView listaHoras = laidOut(horas.findViewById(R.id.lvWeatherPorHoras));
        assertTrue(listaHoras.getAdapter().getItemCount() >= 1);
        View hora = listaHoras.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(String.format("%.2f mm", 0.0), text(hora, R.id.txt_weather_intesidad_precipitacion));
        assertTrue(text(hora, R.id.txt_weather_viento), text(hora, R.id.txt_weather_viento).startsWith("0 km/h"));
        // Runs the tasks still queued on the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The weather of a hunt planned for tomorrow on a coto with no position of its own: the forecast for its town's. */
    @Test
    public void weatherOfAPlannedHunt() {
        // The coto has no position of its own, so the forecast uses the coordinates of this town.
        BACKEND.putLocalidad(1, "{\"localidadId\": 45, \"localidad\": \"Chillón\", \"latitud\": \"38.79\", \"longitud\": \"-4.87\"}");
        String email = newEmail();
        NewHomeActivity libre = ChecklistTest.planHunt(email);
        // On the free plan the weather is refused; the login after the change of plan reads it.
        weatherOption(libre);
        // On the free plan, the only result of the option is this toast; no weather screen starts.
        assertEquals(libre.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
        BACKEND.setPlan(email, BackendStandIn.AMARILLO);
        // The new plan takes effect only after the new login, which reads the profile again.
        NewHomeActivity home = relogin(libre, PW);
        weatherOption(home);

        WeatherEventoActivity tiempo = next(home, WeatherEventoActivity.class);
        // The screen names the coto, not the town whose forecast it shows.
        assertEquals("Coto La Umbría", ((TextView) tiempo.findViewById(R.id.txt_weather_lugar)).getText().toString());
        View dia = tiempo.getWindow().getDecorView();
        // The forecast arrives after the screen opens, so the test waits until the minimum
        // temperature is filled in.
        waitUntil("the forecast", () -> !text(dia, R.id.txt_weather_temp_min).isEmpty());
        assertEquals("0 ºC", text(dia, R.id.txt_weather_temp_min));
        assertEquals("0 ºC", text(dia, R.id.txt_weather_temp_max));
        assertEquals(String.format("%.2f mm", 0.0), text(dia, R.id.txt_weather_intesidad_precipitacion));
        assertTrue(text(dia, R.id.txt_weather_viento), text(dia, R.id.txt_weather_viento).startsWith("0 km/h"));
    }
}
