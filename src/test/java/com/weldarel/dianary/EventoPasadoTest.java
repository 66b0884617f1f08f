/*
 * Drives the past-event screens reached from the home screen's diary tab through Robolectric, from
 * opening the other past events list (and its refusal without an active subscription) to recording
 * a past hunt or other event, editing it and reading it back on its detail screen and in what the
 * backend stored. Small static helpers stand for a user's gestures: spaced taps, date and time
 * pickers, suggestion fields whose filter runs on a worker thread, and the results, chronicle and
 * data sub-screens. The order matters: a record form opens the edit screen, which must finish
 * loading before its sub-screens are used, and save returns to home, from which the next list is
 * opened.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.CaceriasPasadasActivity;
import com.weldarel.dianary.Activity.DatosCaceriaPasadaActivity;
import com.weldarel.dianary.Activity.DatosOtroEventoPasadoActivity;
import com.weldarel.dianary.Activity.DetalleEventoPasadoActivity;
import com.weldarel.dianary.Activity.DetalleEventoPasadoExperienciasActivity;
import com.weldarel.dianary.Activity.EditOtroEventoPasadoActivity;
import com.weldarel.dianary.Activity.EditCaceriaPasadaActivity;
import com.weldarel.dianary.Activity.EventosActivity;
import com.weldarel.dianary.Activity.ExperienciasActivity;
import com.weldarel.dianary.Activity.NewEventPasadoActivity;
import com.weldarel.dianary.Activity.PersonalHuntingResultsActivity;

import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.weldarel.dianary.Activity.AddGastoActivity;
import com.weldarel.dianary.Activity.FiltroGastosByFechaActivity;
import com.weldarel.dianary.Activity.GastosByFechaActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.OtrosEventosPasadosActivity;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Job 12: past events from the diary tab: the other past events' entry and its subscription check; a past hunt and a past other event recorded, listed, edited once their edit screen has loaded, and seen. */
public class EventoPasadoTest extends AppTest {
    /**
     * Password for every login here; each test builds its account on a fresh newEmail(), so no
     * test reuses another's account.
     */
    private static final String PW = "Secreta.123";

    /** A tap, after the time CustomSafeClickListener asks between taps. */
    private static void tap(View v) {
        // Moving the main looper's clock 700 ms ahead first means two taps made back to back in a
        // test are still far enough apart for the click guard to accept the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // performClick returns false when the view has no click listener, so a wrong or inert view
        // fails here rather than at a later, less clear assertion.
        assertTrue(v.performClick());
        // Runs what the click posted (dialogs, started activities, toasts) before the caller looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The id is resolved by its resource name in the app's package at run time; the assertion
     * fails with that name as its message when the dialog lacks the view.
     */
    private static View find(Dialog d, String id) {
        View v = d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
        assertNotNull(id, v);
        return v;
    }

    /** The diary tab, as its menu icon opens it. */
    private static NewHomeActivity diario(NewHomeActivity home) {
        // The extra idle lets the tab's views settle after the switch, so the caller's
        // findViewById sees the diary's entries.
        tap(home.findViewById(R.id.menu_icon_3));
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * A verified account opens the list, and its intent carries the
     * "servicio_otros_eventos_pasados" extra; only the extra's presence is checked, not its value.
     */
    @Test
    public void otherPastEventsOpenFromTheDiary() {
        String email = newEmail();
        NewHomeActivity home = diario(verify(loginToHome(email, PW), email));
        tap(home.findViewById(R.id.layOtrosEventosPasados));
        OtrosEventosPasadosActivity lista = next(home, OtrosEventosPasadosActivity.class);
        assertTrue(lista.getIntent().hasExtra("servicio_otros_eventos_pasados"));
    }

    /**
     * The account is left unverified; the dialog shown after login is dismissed so the tap reaches
     * the diary's entry, and then no activity starts and the inactive-subscription toast shows.
     */
    @Test
    public void otherPastEventsRefusedWithoutActiveSubscription() {
        NewHomeActivity home = diario(loginToHome(newEmail(), PW));
        ShadowDialog.getLatestDialog().dismiss();
        tap(home.findViewById(R.id.layOtrosEventosPasados));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.txt_unactive_subscription), ShadowToast.getTextOfLatestToast());
    }
    /** Text typed into a server-backed suggestion field (its search on a worker thread, as on Android), the first suggestion tapped. */
    static void pick(AutoCompleteTextView field, String text) {
        // Focus first, as typing would give it, so the suggestion popup can show on this field.
        field.requestFocus();
        // Passing false keeps setText from starting the widget's own filtering; the filter is run
        // explicitly below.
        field.setText(text, false);
        Filter filter = ((Filterable) field.getAdapter()).getFilter();
        // The filter runs on its own thread and waitUntil polls until that thread has ended; the
        // results are then delivered to the main looper, which the idle below runs.
        Thread worker = new Thread(() -> filter.filter(text));
        worker.start();
        waitUntil("the suggestions for " + text, () -> !worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        // Telling the field the filter has completed with the adapter's current count lets it
        // update its popup as it would after typing.
        field.onFilterComplete(field.getAdapter().getCount());
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is a private field of AutoCompleteTextView, read by reflection; clicking its
        // row 0 with that row's id is a tap on the first suggestion, which fills the field and
        // fires its item listener.
        ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The date picker that a tap on the field opens set to the day. */
    static void day(View field, Calendar day) {
        // Calendar's months are 0-based, as DatePicker's are, so they pass straight through: 15
        // March gives month 2.
        tap(field);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** The time picker the field opened (on focus, or else on a tap) set to h:m. */
    static void time(View field, int h, int m) {
        // Focusing a time field may already have opened its picker; a showing TimePickerDialog is
        // reused, and only otherwise is the field tapped, so a second picker is never stacked on
        // the first.
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof TimePickerDialog) || !d.isShowing()) {
            tap(field);
            d = ShadowDialog.getLatestDialog();
        }
        ((TimePickerDialog) d).updateTime(h, m);
        // Confirming with the positive button keeps the time, as a user's OK would.
        tap(((TimePickerDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Waits, as a user does, until the edit screen's loading dialogs give way to the event's data. */
    static void loaded() {
        // Only the latest dialog is polled, so the edit screen must have shown its loading dialog
        // before this is called; the wait ends once that dialog is no longer showing.
        waitUntil("the event's data loaded", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The day before today and its times picked on a past event's form. */
    private static void yesterday(NewEventPasadoActivity form) {
        // Calendar.add rolls over month and year, so on 1 March the day picked is the last of
        // February; the event runs 08:00 to 14:00 on it.
        Calendar ayer = Calendar.getInstance();
        ayer.add(Calendar.DAY_OF_MONTH, -1);
        day(form.findViewById(R.id.holder_evento_pasado_fecha), ayer);
        time(form.findViewById(R.id.holder_evento_pasado_hora_inicio), 8, 0);
        time(form.findViewById(R.id.holder_evento_pasado_hora_fin), 14, 0);
    }

    /** The hunts list, from the diary tab, its entry looked up as shown at the tap (a sync's end draws the tabs again). */
    static CaceriasPasadasActivity hunts(NewHomeActivity home) {
        // The entry opens the events screen, which in turn opens the hunts list, so the started
        // activity is looked up twice.
        assertTrue(diario(home).findViewById(R.id.layCaceriasPasadas).performClick()); // diario's tap waited already
        shadowOf(Looper.getMainLooper()).idle();
        return next(next(home, EventosActivity.class), CaceriasPasadasActivity.class);
    }

    /** The hunt's personal results: the stored one removed, if any, then a species and its pieces (seen, shots, wounded, retrieved) added, then back. */
    static void results(EditCaceriaPasadaActivity edit, int vistas, int disparos, int cobradas) {
        // The personal results button opens the results screen, whose fragments are read once the
        // looper has run.
        tap(edit.findViewById(R.id.botonPersonal));
        PersonalHuntingResultsActivity res = next(edit, PersonalHuntingResultsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // A second fragment is the page of a stored result; removing it keeps the hunt to a single
        // result after the new one is added.
        List<Fragment> pages = res.getSupportFragmentManager().getFragments();
        if (pages.size() > 1) tap(pages.get(1).getView().findViewById(R.id.remove_item_results_layout));
        View page = res.getSupportFragmentManager().getFragments().get(0).getView();
        ((AutoCompleteTextView) page.findViewById(R.id.autoCompleteTextView)).setText("Perdiz roja", false);
        // editText0 to editText3 take seen, shots, wounded and retrieved in that order, wounded
        // always 0: results(edit, 5, 3, 2) types 5, 3, 0 and 2.
        int[] pieces = {vistas, disparos, 0, cobradas};
        for (int i = 0; i < 4; i++)
            ((EditText) page.findViewById(res.getResources().getIdentifier("editText" + i, "id", res.getPackageName()))).setText(String.valueOf(pieces[i]));
        // Adds the typed result, then returns; the results screen must be finishing for the edit
        // screen to be back in front.
        tap(res.findViewById(R.id.btn_add_new_result));
        tap(res.findViewById(R.id.btn_return));
        assertTrue(res.isFinishing());
    }

    /** The event's chronicle written on its chronicles and anecdotes screen, then back. */
    static void cronica(android.app.Activity event, String text) {
        // Writes the chronicle on the screen the edit screen's button opens; its return button
        // ends that screen, as the assertion checks.
        tap(event.findViewById(R.id.botonCronicasAnecdotas));
        ExperienciasActivity experiencias = next(event, ExperienciasActivity.class);
        ((EditText) experiencias.findViewById(R.id.cronicasEditText)).setText(text);
        tap(experiencias.findViewById(R.id.return_results_btn));
        assertTrue(experiencias.isFinishing());
    }

    /** The chronicle that a past event's detail shows, on the screen its chronicles and anecdotes link opens. */
    static String cronica(DetalleEventoPasadoActivity detalle) {
        // Reads the chronicle on the separate screen that the detail's link opens, as the detail
        // does not show it itself.
        tap(detalle.findViewById(R.id.ly_detalle_evento_pasado_cronicas_anecdotas));
        DetalleEventoPasadoExperienciasActivity experiencias = next(detalle, DetalleEventoPasadoExperienciasActivity.class);
        return ((TextView) experiencias.findViewById(R.id.txt_detalle_evento_pasado_cronicas)).getText().toString();
    }

    /**
     * Full round trip of a past hunt: recorded, given a result, chronicle and distances, saved,
     * listed, seen in detail, then edited and saved again.
     */
    @Test
    public void pastHuntRecordedListedSeenAndEdited() {
        // The species is put on the backend before the WorkManager starts, so that the sync after
        // the verification brings it to the phone.
        BACKEND.putSubespecie(1, "{\"subespecieId\": 566, \"nombre\": \"Perdiz roja\", \"cazaMayor\": false}");
        SyncWorkersTest.startWorkManager();
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        // Waits for the sync that the login started before verifying.
        SyncWorkersTest.syncDone(); // the hunter reads the e-mailed code meanwhile
        NewHomeActivity inicio = home = verify(home, email);
        // The result's species name only resolves once the game species are stored on the phone;
        // the wait polls the data manager until it returns them.
        waitUntil("the game species that the sync after the verification brings", () -> inicio.dataManager.recuperarSubespeciesCinegeticas(inicio, 1) != null);
        // The coto that the "Umbr" suggestion below finds.
        ChecklistTest.coto(home, "Coto La Umbría");

        CaceriasPasadasActivity lista = hunts(home);
        tap(lista.findViewById(R.id.simple_list_add));
        NewEventPasadoActivity form = next(lista, NewEventPasadoActivity.class);
        yesterday(form);
        ((Spinner) form.findViewById(R.id.hunt_type_spinner)).setSelection(1); // caza menor al salto
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the coto through its suggestions, as a user would.
        pick(form.findViewById(R.id.holder_coto_nombreAC), "Umbr");
        CotosTest.dropQueuedSearch(form.findViewById(R.id.holder_coto_localidadAC)); // the coto's town filled in
        // Creating the event opens its edit screen.
        tap(form.findViewById(R.id.new_event_evento_pasado_btn));

        EditCaceriaPasadaActivity edit = next(form, EditCaceriaPasadaActivity.class);
        // The edit screen loads the event before its sub-screens can be used.
        loaded();
        results(edit, 5, 3, 2);
        cronica(edit, "Buena mañana de perdiz en la ladera");
        tap(edit.findViewById(R.id.botonDatosCaceria));
        DatosCaceriaPasadaActivity datos = next(edit, DatosCaceriaPasadaActivity.class);
        ((EditText) datos.findViewById(R.id.holder_datos_caceria_distancia_recorrida_pie)).setText("8.5");
        ((EditText) datos.findViewById(R.id.holder_datos_caceria_distancia_recorrida_vehiculo)).setText("23");
        // Back returns to the edit screen, which keeps the typed distances for the save.
        datos.onBackPressed();
        assertTrue(datos.isFinishing());
        // Saving returns to home, used below to open the list again.
        home = save(edit);
        // One event stored, whose first result carries species 566 (Perdiz roja) and the 2
        // retrieved pieces typed above.
        List<JsonObject> stored = ApiManagerTest.stored(email, "eventopasadomobile");
        assertEquals(1, stored.size());
        JsonObject result = stored.get(0).getAsJsonArray("resultadosPersonales").get(0).getAsJsonObject();
        assertEquals(566, result.get("subespecieCinegeticaId").getAsLong());
        assertEquals(2, result.get("numeroCobrados").getAsInt());

        // The list is opened from the home that the save returned.
        lista = hunts(home);
        RecyclerView rows = lista.findViewById(R.id.simple_list_recycler);
        // The list fills asynchronously, so its count is polled until the one hunt is there.
        waitUntil("the past hunts", () -> rows.getAdapter().getItemCount() == 1);
        View row = CotosTest.row(rows, 0);
        assertEquals("Coto La Umbría", ((TextView) row.findViewById(R.id.txt_caceria_pasada_lugar)).getText().toString());
        assertEquals("Caza menor al salto", ((TextView) row.findViewById(R.id.txt_caceria_pasada_titulo)).getText().toString());
        // Its options dialog's detail row opens the detail screen.
        tap(row.findViewById(R.id.btn_opciones));
        tap(find(ShadowDialog.getLatestDialog(), "lay_dialog_caceria_pasada_detalle"));
        DetalleEventoPasadoActivity detalle = next(lista, DetalleEventoPasadoActivity.class);
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.ly_detalle_evento_resultados_personales_si_hay).getVisibility());
        // Distances are shown with two decimals and km: "8.5" gives "8.50 km" and "23" gives
        // "23.00 km".
        assertEquals("8.50 km", ((TextView) detalle.findViewById(R.id.txt_detalle_evento_pasado_caceria_distancia_recorrida_pie)).getText().toString());
        assertEquals("23.00 km", ((TextView) detalle.findViewById(R.id.txt_detalle_evento_pasado_caceria_distancia_recorrida_vehiculo)).getText().toString());
        assertEquals("Buena mañana de perdiz en la ladera", cronica(detalle));

        // The row found before the detail is tapped again, this time for the options dialog's edit
        // row.
        tap(row.findViewById(R.id.btn_opciones));
        tap(find(ShadowDialog.getLatestDialog(), "lay_dialog_caceria_pasada_editar"));
        edit = next(lista, EditCaceriaPasadaActivity.class);
        loaded();
        // The results button shows the number of stored results: 1.
        assertEquals("1", ((TextView) edit.findViewById(R.id.botonPersonal)).getText().toString()); // its stored result
        // Replaces the stored result with 4 seen, 2 shots and 1 retrieved.
        results(edit, 4, 2, 1);
        save(edit);
        stored = ApiManagerTest.stored(email, "eventopasadomobile");
        assertEquals(1, stored.size());
        JsonObject edited = stored.get(0).getAsJsonArray("resultadosPersonales").get(0).getAsJsonObject();
        // Still one result, now with 1 retrieved: the edit replaced the result rather than adding
        // a second.
        assertEquals(1, stored.get(0).getAsJsonArray("resultadosPersonales").size());
        assertEquals(1, edited.get("numeroCobrados").getAsInt());
    }

    /** A hunted area with decimals, typed in a past hunt's data screen, is sent as typed. */
    @Test
    public void pastHuntDecimalAreaSent() {
        // Same setup as the round trip above, then only the hunted area is typed.
        BACKEND.putSubespecie(1, "{\"subespecieId\": 566, \"nombre\": \"Perdiz roja\", \"cazaMayor\": false}");
        SyncWorkersTest.startWorkManager();
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        SyncWorkersTest.syncDone();
        NewHomeActivity inicio = home = verify(home, email);
        waitUntil("the game species that the sync after the verification brings", () -> inicio.dataManager.recuperarSubespeciesCinegeticas(inicio, 1) != null);
        ChecklistTest.coto(home, "Coto La Umbría");

        CaceriasPasadasActivity lista = hunts(home);
        tap(lista.findViewById(R.id.simple_list_add));
        NewEventPasadoActivity form = next(lista, NewEventPasadoActivity.class);
        yesterday(form);
        ((Spinner) form.findViewById(R.id.hunt_type_spinner)).setSelection(1); // caza menor al salto
        shadowOf(Looper.getMainLooper()).idle();
        pick(form.findViewById(R.id.holder_coto_nombreAC), "Umbr");
        CotosTest.dropQueuedSearch(form.findViewById(R.id.holder_coto_localidadAC));
        tap(form.findViewById(R.id.new_event_evento_pasado_btn));

        EditCaceriaPasadaActivity edit = next(form, EditCaceriaPasadaActivity.class);
        loaded();
        results(edit, 5, 3, 2);
        tap(edit.findViewById(R.id.botonDatosCaceria));
        DatosCaceriaPasadaActivity datos = next(edit, DatosCaceriaPasadaActivity.class);
        ((EditText) datos.findViewById(R.id.holder_datos_caceria_superficie_cazada)).setText("12.5");
        datos.onBackPressed();
        assertTrue(datos.isFinishing());
        save(edit);
        List<JsonObject> stored = ApiManagerTest.stored(email, "eventopasadomobile");
        assertEquals(1, stored.size());
        // The stored area is compared as a double within 0.001.
        assertEquals(12.5, stored.get(0).get("superficieCazada").getAsDouble(), 0.001);
    }

    /** A past big-game hunt whose edit screen opens as the phone goes offline still loads, saying its trophies could not be fetched. */
    @Test
    public void pastBigGameHuntEditLoadsOffline() {
        // No species or WorkManager setup is needed, as this test adds no result.
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        ChecklistTest.coto(home, "Coto La Umbría");
        CaceriasPasadasActivity lista = hunts(home);
        tap(lista.findViewById(R.id.simple_list_add));
        NewEventPasadoActivity form = next(lista, NewEventPasadoActivity.class);
        yesterday(form);
        ((Spinner) form.findViewById(R.id.hunt_type_spinner)).setSelection(4); // espera o aguardo
        shadowOf(Looper.getMainLooper()).idle();
        pick(form.findViewById(R.id.holder_coto_nombreAC), "Umbr");
        CotosTest.dropQueuedSearch(form.findViewById(R.id.holder_coto_localidadAC));
        tap(form.findViewById(R.id.new_event_evento_pasado_btn));
        EditCaceriaPasadaActivity edit = next(form, EditCaceriaPasadaActivity.class);
        // The network goes off after the edit screen opens but before it has loaded: no default
        // network and no active network info.
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) edit.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        loaded();
        // showedToast matches any toast shown so far, not only the latest.
        assertTrue(ShadowToast.showedToast(edit.getString(R.string.error_cant_fetch_trophies_caceria)));
    }

    /** The other events' list, from the diary tab. */
    private static OtrosEventosPasadosActivity otros(NewHomeActivity home) {
        // The diary's entry opens the other events' list directly, without the events screen in
        // between.
        tap(diario(home).findViewById(R.id.layOtrosEventosPasados));
        return next(home, OtrosEventosPasadosActivity.class);
    }

    /** The other event's data, from its edit screen once loaded: its peña as stored shown, another one and its 12 participants typed, then back. */
    private static void pena(EditOtroEventoPasadoActivity edit, String stored, String pena) {
        // The edit screen must have loaded before its data button is used.
        loaded();
        tap(edit.findViewById(R.id.botonDatosOtroEvento));
        DatosOtroEventoPasadoActivity datos = next(edit, DatosOtroEventoPasadoActivity.class);
        AutoCompleteTextView grupo = datos.findViewById(R.id.datos_otro_evento_grupo_cazador_autocomplete);
        // Polls until the field shows the stored peña; for a new event this is empty.
        waitUntil("the stored peña", () -> grupo.getText().toString().equals(stored));
        // The clear button is used only when a stored peña is shown; on a new event the field is
        // already empty.
        if (!stored.isEmpty()) tap(datos.findViewById(R.id.clearDatosOtroEventoGrupoCazadorBtn));
        grupo.setText(pena, false);
        ((EditText) datos.findViewById(R.id.holder_datos_otro_evento_num_participantes)).setText("12");
        tap(datos.findViewById(R.id.return_results_btn));
        assertTrue(datos.isFinishing());
    }

    /** The edit screen saved: home shown over it (which clears it), and the edit screen paused, stopped and destroyed as Android ends it. */
    static NewHomeActivity save(android.app.Activity edit) {
        // Saving starts home; the edit screen's pause, stop and destroy are then called by hand,
        // in that order, so its lifecycle callbacks run before the caller reads what was stored.
        tap(edit.findViewById(R.id.buttonSave));
        NewHomeActivity home = next(edit, NewHomeActivity.class);
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(edit);
        android.callActivityOnStop(edit);
        android.callActivityOnDestroy(edit);
        return home;
    }

    /**
     * An other event recorded with a peña, edited to another peña, and its detail checked.
     */
    @Test
    public void pastOtherEventRecordedEditedAndShown() throws ReflectiveOperationException {
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        // The locality that the "Chill" suggestion below finds.
        BACKEND.putLocalidad(1, "{\"localidadId\": 45, \"localidad\": \"Chillón\", \"provincia\": \"Ciudad Real\"}");
        OtrosEventosPasadosActivity lista = otros(home);
        // The list's main floating button opens the record form.
        tap(GestorScreens.fabMain(lista));
        NewEventPasadoActivity form = next(lista, NewEventPasadoActivity.class);
        yesterday(form);
        ((Spinner) form.findViewById(R.id.other_event_type_spinner)).setSelection(1); // tiro al plato
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the town from its suggestions; the establishment's name is typed without one.
        pick(form.findViewById(R.id.holder_coto_localidadAC), "Chill");
        ((AutoCompleteTextView) form.findViewById(R.id.holder_establecimiento_nombreAC)).setText("Club de Tiro Los Llanos", false);
        tap(form.findViewById(R.id.new_event_evento_pasado_btn));

        EditOtroEventoPasadoActivity edit = next(form, EditOtroEventoPasadoActivity.class);
        // A new event: no stored peña, then "Peña Los Llanos" and 12 participants.
        pena(edit, "", "Peña Los Llanos");
        home = save(edit);

        lista = otros(home);
        RecyclerView rows = lista.findViewById(R.id.lvOtrosEventosPasados);
        View row = CotosTest.row(rows, 0);
        assertEquals("Club de Tiro Los Llanos", ((TextView) row.findViewById(R.id.txt_otro_evento_pasado_lugar)).getText().toString());
        tap(row.findViewById(R.id.btn_opciones));
        tap(find(ShadowDialog.getLatestDialog(), "lay_dialog_otro_evento_pasado_editar"));
        edit = next(lista, EditOtroEventoPasadoActivity.class);
        // The edit shows the stored "Peña Los Llanos" and replaces it.
        pena(edit, "Peña Los Llanos", "Peña El Encinar");
        home = save(edit);

        lista = otros(home);
        // The detail opened from the list again shows the edited peña and the 12 participants.
        tap(CotosTest.row(lista.findViewById(R.id.lvOtrosEventosPasados), 0).findViewById(R.id.btn_opciones));
        tap(find(ShadowDialog.getLatestDialog(), "lay_dialog_otro_evento_pasado_detalle"));
        DetalleEventoPasadoActivity detalle = next(lista, DetalleEventoPasadoActivity.class);
        assertEquals("Peña El Encinar", ((TextView) detalle.findViewById(R.id.txt_detalle_evento_pasado_con_quien_penia)).getText().toString());
        assertEquals("12", ((TextView) detalle.findViewById(R.id.txt_detalle_evento_pasado_otro_evento_num_participantes)).getText().toString());
    }
}
