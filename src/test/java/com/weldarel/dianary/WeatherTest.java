package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.WeatherCotoActivity;
import com.weldarel.dianary.Activity.WeatherEventoActivity;
import com.weldarel.dianary.Activity.WeatherPorHorasActivity;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

/** Job 14: the weather where the hunter is, from the live map of a hunt (Amarillo plan), by days and by hours. */
public class WeatherTest extends HuntSteps {

    /** The account verified with the e-mailed code (as NewHomeActivity$23 sends it), then the profile fetched again. */
    private static void verifyAndReload(String email) {
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        MensajeGenericoRespuesta[] answer = new MensajeGenericoRespuesta[1];
        c.getApiManager().verificarPerfilCazador(ctx, BACKEND.verificationCode(email), new RespuestaGenericaCallback() {
            @Override public void onRespuesta(MensajeGenericoRespuesta r) { answer[0] = r; }
            @Override public void onError(Exception e) { throw new AssertionError(e); }
        });
        waitUntil("the verification", () -> answer[0] != null);
        reloadProfile();
    }

    /** The profile fetched again, as the home's sync does, e.g. after a change of plan. */
    private static void reloadProfile() {
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        Object[] done = new Object[1];
        c.getApiManager().getPerfilCazador(c, ctx, new PerfilCazadorCallback() {
            @Override public void onPerfilCazadorRecibido(PerfilCazador pc) { c.persistirPerfilCazador(ctx, pc); done[0] = pc; }
            @Override public void onError(Exception e) { done[0] = e; }
        });
        waitUntil("the profile", () -> done[0] != null);
        if (done[0] instanceof Exception) throw new AssertionError((Exception) done[0]);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    @Test
    public void weatherOfTheHuntByDaysAndHours() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = phone(app);
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        validatedWifi(app);
        verifyAndReload(email);

        MapsActivity maps = startHunt(home, "Coto del Robledal", 2);
        recording(app);
        walk(slm, 1);

        // On the free plan the weather is refused.
        tap(maps.findViewById(R.id.btn_menu_clima));
        assertEquals(maps.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());

        BACKEND.setPlan(email, BackendStandIn.AMARILLO);
        verifyAndReload(email);
        // the plan bought away from the map (in the browser), the hunter comes back to it, and it reads the profile again
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(maps);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(maps);
        tap(maps.findViewById(R.id.btn_menu_clima));
        WeatherCotoActivity dias = next(maps, WeatherCotoActivity.class);
        RecyclerView lista = laidOut(dias.findViewById(R.id.lvWeatherCoto));
        assertTrue(lista.getAdapter().getItemCount() > 1);
        View porHoras = lista.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_ver_por_horas);
        assertEquals(View.VISIBLE, porHoras.getVisibility());
        tap(porHoras);
        WeatherPorHorasActivity horas = next(dias, WeatherPorHorasActivity.class);
        RecyclerView listaHoras = laidOut(horas.findViewById(R.id.lvWeatherPorHoras));
        assertTrue(listaHoras.getAdapter().getItemCount() >= 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The weather of a hunt planned for tomorrow on a coto with no position of its own: the forecast for its town's. */
    @Test
    public void weatherOfAPlannedHunt() {
        BACKEND.putLocalidad(1, "{\"localidadId\": 45, \"localidad\": \"Chillón\", \"latitud\": \"38.79\", \"longitud\": \"-4.87\"}");
        String email = newEmail();
        NewHomeActivity home = ChecklistTest.planHunt(email);
        BACKEND.setPlan(email, BackendStandIn.AMARILLO);
        reloadProfile();
        RecyclerView proximos = home.findViewById(R.id.lvProximosEventos);
        waitUntil("the planned hunt on the planning tab", () -> proximos.getChildCount() == 1);
        tap(proximos.getChildAt(0).findViewById(R.id.btn_evento_futuro_opciones));
        tapDialog("lay_dialog_evento_futuro_clima");

        WeatherEventoActivity tiempo = next(home, WeatherEventoActivity.class);
        assertEquals("Coto La Umbría", ((TextView) tiempo.findViewById(R.id.txt_weather_lugar)).getText().toString());
    }
}
