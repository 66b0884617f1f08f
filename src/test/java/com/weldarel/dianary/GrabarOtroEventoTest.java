/*
 * Drives an other event end to end: a shooting event at "Club de Tiro Los Llanos" is started from
 * the home, its on-going screen is checked to show the phone's latitude before and after a walk,
 * and the SOS screen opened from its floating menu is checked to show that position and to offer a
 * dial intent. The event is then paused, finished with a chronicle and sent, after which the
 * diary's other events list, its detail and its deletion are checked against the server's stored
 * copy. Each screen comes from the previous one through next, so the order of steps is fixed.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.DetalleEventoPasadoActivity;
import com.weldarel.dianary.Activity.FinishOtroEventoActivity;
import com.weldarel.dianary.Activity.NewEventActivity;
import com.weldarel.dianary.Activity.NewEventEmpezarEventoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.OtroEventoOnGoingActivity;
import com.weldarel.dianary.Activity.OtroEventoResultsPreActivity;
import com.weldarel.dianary.Activity.OtrosEventosPasadosActivity;
import com.weldarel.dianary.Activity.SOSActivity;
import com.weldarel.dianary.Managers.services.EventInProgressService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Locale;

/** Job 10: an other event started from the home, the hunter's position kept, an SOS raised from it with that position, then finished and sent. */
public class GrabarOtroEventoTest extends HuntSteps {
    @Test
    public void otherEventRecordedWithAnSosAndFinished() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = phone(app);
        String email = newEmail();
        NewHomeActivity home = EventoPasadoTest.verify(loginToHome(email, PW), email); // an active subscription lists past events
        validatedWifi(app);

        // As in the sighting test, the add button is taken by reflection from the home's field so
        // the home's own view is tapped.
        Field add = NewHomeActivity.class.getDeclaredField("btnAdd");
        add.setAccessible(true);
        tap((View) add.get(home));
        NewEventActivity nuevo = next(home, NewEventActivity.class);
        nuevo.findViewById(R.id.radioButtonEmpezarOtroEvento).performClick();
        tap(nuevo.findViewById(R.id.add_nuevo_evento_btn));
        NewEventEmpezarEventoActivity empezar = next(nuevo, NewEventEmpezarEventoActivity.class);
        // Lets the start screen's work posted within 200 ms run before the place and kind are set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ((AutoCompleteTextView) empezar.findViewById(R.id.establecimiento_autocomplete)).setText("Club de Tiro Los Llanos", false);
        ((Spinner) empezar.findViewById(R.id.other_event_type_spinner)).setSelection(1);
        // Runs work posted by the place and kind choices; the kind at index 1 is later expected to
        // read "Tiro al plato".
        shadowOf(Looper.getMainLooper()).idle();
        tap(empezar.findViewById(R.id.start_evento_btn));
        // Unlike the sighting, only the location explanation is answered before the on-going
        // screen opens.
        tapDialog("btn_dialog_texto_generico_aceptar"); // the location explanation

        OtroEventoOnGoingActivity otro = next(empezar, OtroEventoOnGoingActivity.class);
        ServiceController<EventInProgressService> service = recording(app);
        assertTrue(EventInProgressService.RUNNING);
        // Before any walk the screen shows the starting latitude exactly as String.valueOf renders
        // the double.
        assertEquals(String.valueOf(LAT), ((TextView) otro.findViewById(R.id.txt_otro_evento_on_going_latitud)).getText().toString());
        walk(slm, 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1)); // the screen asks for the position once an hour
        // Three walk steps are expected to raise the latitude by 3 × 0.001; the expected text is
        // built from the same double sum so its rounding matches.
        assertEquals(String.valueOf(LAT + 3 * 0.001), ((TextView) otro.findViewById(R.id.txt_otro_evento_on_going_latitud)).getText().toString());

        // The main floating button opens its menu, whose item 0 opens the SOS screen.
        tap(GestorScreens.fabMain(otro));
        tap(GestorScreens.fabItem(otro, 0));
        SOSActivity sos = next(otro, SOSActivity.class);
        // Six decimals with a dot separator, as Locale.US forces: a position of 40.5, -3.7 would
        // read "40.500000, -3.700000".
        assertEquals(String.format(Locale.US, "%.6f, %.6f", LAT + 3 * 0.001, LON), ((TextView) sos.findViewById(R.id.txt_sos_coordenadas)).getText().toString());
        tap(sos.findViewById(R.id.btn_sos_llamar));
        // The call button only opens the dialer with the number filled in, which is why the action
        // is ACTION_DIAL rather than a placed call.
        Intent llamada = shadowOf(sos).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, llamada.getAction());
        assertEquals("tel:112", llamada.getDataString());
        // Closing the SOS screen returns to the on-going one, whose finish button is tapped next.
        sos.finish();

        tap(otro.findViewById(R.id.finish_event_btn)); // pauses, and the pause dialog offers to finish
        // Hands the service the pause posted by the finish button before the dialogs are answered.
        deliverServices(app, service);
        // Of the two dialogs that follow, the first is declined and the second accepted, which
        // leads to the results screen.
        tapDialog("btn_dialog_texto_generico_cancelar");
        tapDialog("btn_dialog_texto_generico_aceptar");
        OtroEventoResultsPreActivity pre = next(otro, OtroEventoResultsPreActivity.class);
        // A second delivery passes on the stop posted by finishing, after which RUNNING reads
        // false.
        deliverServices(app, service);
        assertFalse(EventInProgressService.RUNNING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The chronicle typed here is read back from the detail screen near the end.
        EventoPasadoTest.cronica(pre, "Cuarenta platos y buena puntería");
        tap(pre.findViewById(R.id.button3));
        FinishOtroEventoActivity fin = next(pre, FinishOtroEventoActivity.class);
        tap(fin.findViewById(R.id.simple_form_guardar));
        home = next(fin, NewHomeActivity.class); // which starts the background sync, and it sends the event
        // Waits for the server copy; the match relies on the JSON being stored without spaces, as
        // "tipoEventoId":3.
        waitUntil("the other event on the server", () -> BACKEND.stored(email, "eventopasadomobile").toString().contains("\"tipoEventoId\":3"));

        // the diary's other events list shows it under its kind's name and place; its detail opens, and it is deleted
        tap(home.findViewById(R.id.menu_icon_3));
        tap(home.findViewById(R.id.layOtrosEventosPasados));
        // Unlike sightings, the other events list opens straight from the home.
        OtrosEventosPasadosActivity lista = next(home, OtrosEventosPasadosActivity.class);
        RecyclerView rows = lista.findViewById(R.id.lvOtrosEventosPasados);
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = CotosTest.row(rows, 0);
        assertEquals("Tiro al plato", ((TextView) row.findViewById(R.id.txt_otro_evento_pasado_titulo)).getText().toString());
        assertEquals("Club de Tiro Los Llanos", ((TextView) row.findViewById(R.id.txt_otro_evento_pasado_lugar)).getText().toString());
        tap(row.findViewById(R.id.btn_opciones));
        // The row's options dialog offers both the detail entry used here and the delete entry
        // used below.
        tapDialog("lay_dialog_otro_evento_pasado_detalle");
        DetalleEventoPasadoActivity detalle = next(lista, DetalleEventoPasadoActivity.class);
        assertEquals("Tiro al plato", ((TextView) detalle.findViewById(R.id.txt_detalle_evento_pasado_otro_evento_tipo)).getText().toString());
        assertEquals("Cuarenta platos y buena puntería", EventoPasadoTest.cronica(detalle));
        // The same row view, still in the list behind the detail, is reused to reach the delete
        // action.
        tap(row.findViewById(R.id.btn_opciones));
        tapDialog("lay_dialog_otro_evento_pasado_borrar");
        tapDialog("btn_dialog_texto_generico_aceptar");
        // Deletion runs in the background, so the list is polled until empty; the server's copy is
        // then expected to be an empty JSON array.
        waitUntil("the other event deleted", () -> rows.getAdapter().getItemCount() == 0);
        assertEquals("[]", BACKEND.stored(email, "eventopasadomobile").toString());
    }
}
