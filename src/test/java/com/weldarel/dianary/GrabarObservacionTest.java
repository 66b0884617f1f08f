/*
 * Drives one sighting end to end through the real screens: a new verified account logs in, a
 * sighting at "Coto del Pinar" is started from the home's add button, the recording service tracks
 * a short walk, the trip is finished, a typed vehicle distance is checked to persist, the route
 * charts are checked, and the finished sighting is sent. Each screen is reached with next from the
 * one before it, so the steps must run in this order. The server's stored copy and the diary's
 * sightings list and detail are then checked against what was entered.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldarel.dianary.Activity.ChartsActivity;
import com.weldarel.dianary.Activity.DatosObservacionActivity;
import com.weldarel.dianary.Activity.DetalleEventoPasadoActivity;
import com.weldarel.dianary.Activity.EventosActivity;
import com.weldarel.dianary.Activity.FinishObservacionActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.NewEventActivity;
import com.weldarel.dianary.Activity.NewEventEmpezarEventoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.ObservacionResultsPreActivity;
import com.weldarel.dianary.Activity.ObservacionesPasadasActivity;
import com.weldarel.dianary.Managers.services.EventInProgressService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;

/** Job 10: a sighting started from the home, its track recorded, finished with its route's charts, and sent. */
public class GrabarObservacionTest extends HuntSteps {
    @Test
    public void sightingRecordedChartedAndSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The shadow location manager returned here is the one later fed the walk's position
        // fixes.
        ShadowLocationManager slm = phone(app);
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email); // the app sends a verified hunter's events
        validatedWifi(app);

        // The add button is taken from the home's field by reflection, with access checks lifted,
        // so the exact view the home holds is the one tapped.
        Field add = NewHomeActivity.class.getDeclaredField("btnAdd");
        add.setAccessible(true);
        tap((View) add.get(home));
        NewEventActivity nuevo = next(home, NewEventActivity.class);
        nuevo.findViewById(R.id.radioButtonEmpezarObservacion).performClick();
        tap(nuevo.findViewById(R.id.add_nuevo_evento_btn));
        NewEventEmpezarEventoActivity empezar = next(nuevo, NewEventEmpezarEventoActivity.class);
        // Lets main-thread work posted within the next 200 ms run, so the start screen is ready
        // before the hunting ground is typed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        typeCoto((AutoCompleteTextView) empezar.findViewById(R.id.coto_autocomplete), "Coto del Pinar");
        ((Spinner) empezar.findViewById(R.id.sighting_type_spinner)).setSelection(1);
        // Runs the work posted by the spinner choice; the kind at index 1 is later expected to be
        // shown as "Censo".
        shadowOf(Looper.getMainLooper()).idle();
        tap(empezar.findViewById(R.id.start_evento_btn));
        // The two dialogs are answered in the order they are shown: the battery one is declined
        // first, then the location explanation is accepted.
        tapDialog("btn_dialog_texto_generico_cancelar"); // battery optimisation left on
        tapDialog("btn_dialog_texto_generico_aceptar"); // the location explanation

        MapsActivity maps = next(empezar, MapsActivity.class);
        // Takes hold of the recording service so that later deliverServices calls can pass it on;
        // its static RUNNING flag tells whether recording is on.
        ServiceController<EventInProgressService> service = recording(app);
        assertTrue(EventInProgressService.RUNNING);
        // Three fixes are fed, enough for the charts to report at least two points and a walking
        // distance above zero.
        walk(slm, 3);

        tap(maps.findViewById(R.id.finish_event_btn));
        tapDialog("btn_dialog_texto_generico_aceptar");
        ObservacionResultsPreActivity pre = next(maps, ObservacionResultsPreActivity.class);
        // Hands the service what finishing posted; only after that does RUNNING read false.
        deliverServices(app, service);
        assertFalse(EventInProgressService.RUNNING);
        // Gives the results screen 300 ms of posted work before its buttons are tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        // a vehicle distance typed in the sighting's data (the walk recorded none) is kept
        tap(pre.findViewById(R.id.botonDatosObservacion));
        DatosObservacionActivity datos = next(pre, DatosObservacionActivity.class);
        ((TextView) datos.findViewById(R.id.holder_datos_observacion_distancia_recorrida_vehiculo)).setText("12");
        // Leaving through back is what keeps the typed value; isFinishing confirms the screen
        // actually closed.
        datos.onBackPressed();
        assertTrue(datos.isFinishing());
        tap(pre.findViewById(R.id.botonDatosObservacion));
        // A fresh data screen, so the "12" read next comes from what was kept, not from the old
        // view.
        datos = next(pre, DatosObservacionActivity.class);
        assertEquals("12", ((TextView) datos.findViewById(R.id.holder_datos_observacion_distancia_recorrida_vehiculo)).getText().toString());
        datos.finish();

        tap(pre.findViewById(R.id.button3));
        FinishObservacionActivity fin = next(pre, FinishObservacionActivity.class);
        tap(fin.findViewById(R.id.charts_btn));
        ChartsActivity charts = next(fin, ChartsActivity.class);
        String resumen = ((TextView) charts.findViewById(R.id.simple_list_cabecera)).getText().toString();
        // The header must begin with "Puntos: " and a count of at least two, then a newline:
        // "Puntos: 3\n..." and "Puntos: 12\n..." pass, "Puntos: 1\n..." fails. (?s) lets .* span
        // lines, and the second pattern rejects a walking distance of 0.00 or 0,00, whichever
        // decimal separator the locale uses. The header text is the failure message.
        assertTrue(resumen, resumen.matches("(?s)Puntos: ([2-9]|\\d\\d+)\n.*") && !resumen.matches("(?s).*a pie: 0[.,]00 .*"));
        charts.finish();
        tap(fin.findViewById(R.id.end_observacion_btn));
        home = next(fin, NewHomeActivity.class); // which starts the background sync, and it sends the sighting
        // Polls until the server's stored past events mention the hunting ground, since sending
        // runs in the background.
        waitUntil("the sighting on the server", () -> BACKEND.stored(email, "eventopasadomobile").toString().contains("Coto del Pinar"));
        // The stored events form a JSON array; this brand-new account holds only this one, at
        // index 0, and its kind id is expected to be 4.
        JsonObject evento = JsonParser.parseString(BACKEND.stored(email, "eventopasadomobile").toString()).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(4L, evento.get("tipoEventoId").getAsLong());

        // the diary's sightings list shows it under its kind's name, with its date and place, and its detail opens
        tap(home.findViewById(R.id.menu_icon_3));
        tap(home.findViewById(R.id.layObservacionesPasadas));
        // The sightings list is two screens deep: the diary's events screen first, then its past
        // sightings.
        ObservacionesPasadasActivity lista = next(next(home, EventosActivity.class), ObservacionesPasadasActivity.class);
        RecyclerView rows = lista.findViewById(R.id.lvObservacionesPasadas);
        // Exactly one row, since the account was created for this test.
        assertEquals(1, rows.getAdapter().getItemCount());
        View row = CotosTest.row(rows, 0);
        assertEquals("Censo", ((TextView) row.findViewById(R.id.txt_observacion_pasada_titulo)).getText().toString());
        assertEquals("Coto del Pinar", ((TextView) row.findViewById(R.id.txt_observacion_pasada_lugar)).getText().toString());
        // Checks only that a date was filled in rather than the "-" placeholder, so the test does
        // not depend on the clock.
        assertNotEquals("-", ((TextView) row.findViewById(R.id.txt_observacion_pasada_fecha)).getText().toString());
        tap(row.findViewById(R.id.txt_accion_sugerida));
        DetalleEventoPasadoActivity detalle = next(lista, DetalleEventoPasadoActivity.class);
        assertEquals("Censo", ((TextView) detalle.findViewById(R.id.txt_detalle_evento_pasado_observacion_tipo)).getText().toString());
    }
}
