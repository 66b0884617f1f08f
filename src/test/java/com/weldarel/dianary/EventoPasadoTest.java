package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.CaceriasPasadasActivity;
import com.weldarel.dianary.Activity.DetalleEventoPasadoActivity;
import com.weldarel.dianary.Activity.EditCaceriaPasadaActivity;
import com.weldarel.dianary.Activity.EventosActivity;
import com.weldarel.dianary.Activity.NewEventPasadoActivity;
import com.weldarel.dianary.Activity.PersonalHuntingResultsActivity;
import com.weldarel.dianary.Managers.Callbacks.CotoJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.SubespecieCinegeticaCallback;
import com.weldarel.dianary.Managers.JSONModels.CotoJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.CotoResponse;
import com.weldarel.dianary.Managers.Modelo.MapSubespecieCinegetica;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

/** Job 12: past events from the diary tab: the other past events' entry and its subscription check; a past hunt recorded, listed, seen and edited. */
public class EventoPasadoTest extends AppTest {
    private static final String PW = "Secreta.123";

    /** A tap, after the time CustomSafeClickListener asks between taps. */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(Dialog d, String id) {
        View v = d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
        assertNotNull(id, v);
        return v;
    }

    /** The diary tab, as its menu icon opens it. */
    private static NewHomeActivity diario(NewHomeActivity home) {
        tap(home.findViewById(R.id.menu_icon_3));
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void otherPastEventsOpenFromTheDiary() {
        String email = newEmail();
        NewHomeActivity home = diario(verify(loginToHome(email, PW), email));
        tap(home.findViewById(R.id.layOtrosEventosPasados));
        OtrosEventosPasadosActivity lista = next(home, OtrosEventosPasadosActivity.class);
        assertTrue(lista.getIntent().hasExtra("servicio_otros_eventos_pasados"));
    }

    @Test
    public void otherPastEventsRefusedWithoutActiveSubscription() {
        NewHomeActivity home = diario(loginToHome(newEmail(), PW));
        ShadowDialog.getLatestDialog().dismiss();
        tap(home.findViewById(R.id.layOtrosEventosPasados));
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.txt_unactive_subscription), ShadowToast.getTextOfLatestToast());
    }
    /** Text typed into a server-backed suggestion field (its search on a worker thread, as on Android), the first suggestion tapped. */
    private static void pick(AutoCompleteTextView field, String text) {
        field.requestFocus();
        field.setText(text, false);
        Filter filter = ((Filterable) field.getAdapter()).getFilter();
        Thread worker = new Thread(() -> filter.filter(text));
        worker.start();
        waitUntil("the suggestions for " + text, () -> !worker.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        field.onFilterComplete(field.getAdapter().getCount());
        field.showDropDown();
        shadowOf(Looper.getMainLooper()).idle();
        ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(field, "mPopup")).getListView();
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The time picker the field opened (on focus, or else on a tap) set to h:m. */
    private static void time(View field, int h, int m) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (!(d instanceof TimePickerDialog) || !d.isShowing()) {
            tap(field);
            d = ShadowDialog.getLatestDialog();
        }
        ((TimePickerDialog) d).updateTime(h, m);
        tap(((TimePickerDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Setup as the app's own code does it: a coto of the user's (AddCotoActivity's request) and the country's game species (the event sync's). */
    private static void cotoAndSpecies(String coto) {
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        long cazadorId = c.getDataManager().recuperarPerfilCazador(ctx).getCazadorId();
        CotoJSON json = new CotoJSON();
        json.setNombre(coto);
        json.setPaisId(1);
        json.setLocalidadId(45);
        Object[] done = new Object[2];
        c.getApiManager().createCoto(ctx, cazadorId, json, new CotoJSONCallback() {
            @Override public void onCotoRecibido(CotoResponse r) { done[0] = r; }
            @Override public void onError(Exception e) { done[0] = e; }
        });
        c.getListaSubespeciesCinegeticas(ctx, cazadorId, 1, new SubespecieCinegeticaCallback() {
            @Override public void onSubespeciesCinegeticasRecibidas(MapSubespecieCinegetica m) { c.getDataManager().persistirSubespeciesCinegeticas(ctx, m); done[1] = m; }
            @Override public void onError(Exception e) { done[1] = e; }
        });
        waitUntil("the coto and species", () -> done[0] != null && done[1] != null);
        for (Object o : done) if (o instanceof Exception) throw new AssertionError((Exception) o);
    }

    /** The hunts list, from the diary tab. */
    private static CaceriasPasadasActivity hunts(NewHomeActivity home) {
        tap(diario(home).findViewById(R.id.layCaceriasPasadas));
        return next(next(home, EventosActivity.class), CaceriasPasadasActivity.class);
    }

    /** The hunt's personal results: a species, its sex and its pieces (seen, shots, wounded, retrieved) added, then back. */
    private static void results(EditCaceriaPasadaActivity edit, boolean hembra, int vistas, int disparos, int cobradas) {
        tap(edit.findViewById(R.id.botonPersonal));
        PersonalHuntingResultsActivity res = next(edit, PersonalHuntingResultsActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        View page = res.getSupportFragmentManager().getFragments().get(0).getView();
        ((AutoCompleteTextView) page.findViewById(R.id.autoCompleteTextView)).setText("Perdiz roja", false);
        int[] pieces = {vistas, disparos, 0, cobradas};
        for (int i = 0; i < 4; i++)
            ((EditText) page.findViewById(res.getResources().getIdentifier("editText" + i, "id", res.getPackageName()))).setText(String.valueOf(pieces[i]));
        if (hembra) page.findViewById(R.id.radioButton1).performClick();
        tap(res.findViewById(R.id.btn_add_new_result));
        tap(res.findViewById(R.id.btn_return));
        assertTrue(res.isFinishing());
    }

    @Test
    public void pastHuntRecordedListedSeenAndEdited() {
        BACKEND.putSubespecie(1, "{\"subespecieId\": 566, \"nombre\": \"Perdiz roja\", \"cazaMayor\": false}");
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        cotoAndSpecies("Coto La Umbría");

        CaceriasPasadasActivity lista = hunts(home);
        tap(lista.findViewById(R.id.simple_list_add));
        NewEventPasadoActivity form = next(lista, NewEventPasadoActivity.class);
        Calendar ayer = Calendar.getInstance();
        ayer.add(Calendar.DAY_OF_MONTH, -1);
        tap(form.findViewById(R.id.holder_evento_pasado_fecha));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(ayer.get(Calendar.YEAR), ayer.get(Calendar.MONTH), ayer.get(Calendar.DAY_OF_MONTH));
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        time(form.findViewById(R.id.holder_evento_pasado_hora_inicio), 8, 0);
        time(form.findViewById(R.id.holder_evento_pasado_hora_fin), 14, 0);
        ((Spinner) form.findViewById(R.id.hunt_type_spinner)).setSelection(1); // caza menor al salto
        shadowOf(Looper.getMainLooper()).idle();
        pick(form.findViewById(R.id.holder_coto_nombreAC), "Umbr");
        tap(form.findViewById(R.id.new_event_evento_pasado_btn));

        EditCaceriaPasadaActivity edit = next(form, EditCaceriaPasadaActivity.class);
        results(edit, false, 5, 3, 2);
        tap(edit.findViewById(R.id.buttonSave));
        home = next(edit, NewHomeActivity.class);
        assertTrue(edit.isFinishing());
        ReflectionHelpers.callInstanceMethod(edit, "performDestroy"); // as Android destroys a finished screen
        List<JsonObject> stored = ApiManagerTest.stored(email, "eventopasadomobile");
        assertEquals(1, stored.size());
        JsonObject result = stored.get(0).getAsJsonArray("resultadosPersonales").get(0).getAsJsonObject();
        assertEquals(566, result.get("subespecieCinegeticaId").getAsLong());
        assertEquals(2, result.get("numeroCobrados").getAsInt());

        lista = hunts(home);
        RecyclerView rows = lista.findViewById(R.id.simple_list_recycler);
        waitUntil("the past hunts", () -> rows.getAdapter().getItemCount() == 1);
        View row = CotosTest.row(rows, 0);
        assertEquals("Coto La Umbría", ((TextView) row.findViewById(R.id.txt_caceria_pasada_lugar)).getText().toString());
        assertEquals("Caza menor al salto", ((TextView) row.findViewById(R.id.txt_caceria_pasada_titulo)).getText().toString());
        tap(row.findViewById(R.id.btn_opciones));
        tap(find(ShadowDialog.getLatestDialog(), "lay_dialog_caceria_pasada_detalle"));
        DetalleEventoPasadoActivity detalle = next(lista, DetalleEventoPasadoActivity.class);
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.ly_detalle_evento_resultados_personales_si_hay).getVisibility());

        tap(row.findViewById(R.id.btn_opciones));
        tap(find(ShadowDialog.getLatestDialog(), "lay_dialog_caceria_pasada_editar"));
        edit = next(lista, EditCaceriaPasadaActivity.class);
        results(edit, true, 4, 2, 1);
        tap(edit.findViewById(R.id.buttonSave));
        next(edit, NewHomeActivity.class);
        stored = ApiManagerTest.stored(email, "eventopasadomobile");
        assertEquals(1, stored.size());
        boolean edited = false;
        for (com.google.gson.JsonElement r : stored.get(0).getAsJsonArray("resultadosPersonales"))
            edited |= r.getAsJsonObject().get("numeroCobrados").getAsInt() == 1;
        assertTrue("the edited pieces stored", edited);
    }
}
