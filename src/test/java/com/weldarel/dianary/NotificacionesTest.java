package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.NotificacionesActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;

import java.time.Duration;

/** Job 35 in the app: the home's notification badge, the notifications list and answering one. */
public class NotificacionesTest extends AppTest {

    /** A tap, after the time CustomSafeClickListener asks between taps. */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A weapon maintenance reminder as the server raises it, answered with "done". */
    private static JsonObject recordatorio() {
        JsonObject n = new JsonObject();
        n.addProperty("className", "MantenimientoArma");
        n.addProperty("entidadId", 7);
        n.addProperty("nombreEs", "Limpiar el rifle");
        n.addProperty("nombreEn", "Clean the rifle");
        n.addProperty("recordatorio", true);
        n.addProperty("color", "warning");
        n.addProperty("icono", "fa fa-wrench");
        n.addProperty("aceptarSiAction", "accionRealizadaURL");
        n.addProperty("aceptarSiLabel", "dialog_aceptar");
        n.addProperty("aceptarNoAction", "");
        n.addProperty("postergarAction", "");
        n.addProperty("eliminarAction", "");
        return n;
    }

    @Test
    public void badgeOpensTheListAndAnAnswerReachesTheServer() {
        String email = newEmail();
        register(email, "Secreta.123");
        long id = BACKEND.putNotificacion(email, recordatorio().toString());
        NewHomeActivity home = loginToHome(email, "Secreta.123");

        TextView badge = home.findViewById(R.id.txt_badge_notificaciones);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        tap(home.findViewById(R.id.general_notifications_layout));
        NotificacionesActivity lista = next(home, NotificacionesActivity.class);
        RecyclerView rv = lista.findViewById(R.id.lv_notificaciones);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        View cell = rv.getChildAt(0);
        assertEquals("Clean the rifle", ((TextView) cell.findViewById(R.id.txt_notification_descripcion)).getText().toString());
        TextView hecho = cell.findViewById(R.id.button_one);
        assertEquals(lista.getString(R.string.dialog_aceptar), hecho.getText().toString());

        tap(hecho);
        waitUntil("the answer", () -> lista.findViewById(R.id.txt_notificaciones_no_data).getVisibility() == View.VISIBLE);
        assertEquals(0, lista.dataManager.recuperarPerfilCazador(lista).getNumNotificaciones());
        JsonObject answered = ((java.util.List<?>) BACKEND.stored(email, "notificacionmobile")).stream().map(o -> JsonParser.parseString(String.valueOf(o)).getAsJsonObject())
                .filter(o -> o.has("notificacionId") && o.get("notificacionId").getAsLong() == id).findFirst().get();
        assertTrue(answered.getAsJsonObject("respuesta").get("aceptarSiOption").getAsBoolean());
    }
}
