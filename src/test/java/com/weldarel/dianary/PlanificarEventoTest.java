package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Instrumentation;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.weldarel.dianary.Activity.AccionNoRealizadaActivity;
import com.weldarel.dianary.Activity.CaceriaResultsPreActivity;
import com.weldarel.dianary.Activity.EventoPreStartActivity;
import com.weldarel.dianary.Activity.FinishCaceriaActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.EditCaceriaFuturaActivity;
import com.weldarel.dianary.Activity.NewEventActivity;
import com.weldarel.dianary.Activity.NewEventPlanificarEventoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.services.EventInProgressService;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalTime;
import java.util.Calendar;
import java.util.List;

/** Job 9: a hunt planned from the home's planning tab, listed there, stored on the server, edited, then deleted. */
public class PlanificarEventoTest extends AppTest {
    private static final String PW = "Secreta.123";

    /** A tap, after the time CustomSafeClickListener asks between taps, on the view then shown (a sync may redraw the tabs meanwhile). */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        if (!v.isAttachedToWindow() && v.getContext() instanceof Activity) {
            v = ((Activity) v.getContext()).findViewById(v.getId());
        }
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(Dialog d, String id) {
        View v = d.findViewById(d.getContext().getResources().getIdentifier(id, "id", d.getContext().getPackageName()));
        assertNotNull(id, v);
        return v;
    }

    /**
     * Types into an autocomplete field and picks its first suggestion from the drop-down. Android filters on a
     * worker thread while the server's reply comes on the main thread; Robolectric's Filter would run the
     * filtering on the main thread, so here it runs on a thread of its own, as on a phone.
     */
    static void pick(AutoCompleteTextView field, String text) {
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

    /** The dates of the user's planned event as the server holds them. */
    /** Waits, as a user does, until the edit screen's loading dialog gives way to the event's data. */
    static void loaded(EditCaceriaFuturaActivity edit) {
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil("the event's data loaded", () -> !loading.isShowing());
    }

    private static String fechas(String email) {
        JsonObject ev = JsonParser.parseString(((List<?>) BACKEND.stored(email, "eventoplanificadomobile")).get(0).toString()).getAsJsonObject();
        return ev.get("fecha") + " " + ev.get("fechaDesde") + " " + ev.get("fechaHasta");
    }

    /**
     * From the planning tab's button, a hunt of a kind (index in tipo_caceria) planned for tomorrow 8:00 to 14:00 on the
     * coto picked by the typed text, then saved on the edit screen the app opens; gives the home it goes back to.
     */
    static NewHomeActivity plan(NewHomeActivity home, int modalidad, String coto) {
        return plan(home, 1, 8 * 60, 14 * 60, modalidad, coto);
    }

    /** The same, planned for the day so many days from today, from and to the minutes of that day given. */
    static NewHomeActivity plan(NewHomeActivity home, int dias, int desde, int hasta, int modalidad, String coto) {
        tap(home.findViewById(R.id.txt_planificar_evento_boton));
        NewEventActivity nuevo = next(home, NewEventActivity.class);
        nuevo.findViewById(R.id.radioButtonPlanificarCaceria).performClick();
        tap(nuevo.findViewById(R.id.add_nuevo_evento_btn));
        NewEventPlanificarEventoActivity form = next(nuevo, NewEventPlanificarEventoActivity.class);

        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, dias);
        tap(form.findViewById(R.id.holder_planificar_caceria_fecha));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(form.findViewById(R.id.holder_planificar_caceria_hora_inicio));
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        start.updateTime(desde / 60, desde % 60);
        tap(start.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(form.findViewById(R.id.holder_planificar_caceria_hora_fin));
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        end.updateTime(hasta / 60, hasta % 60);
        tap(end.getButton(DialogInterface.BUTTON_POSITIVE));
        ((Spinner) form.findViewById(R.id.hunt_type_spinner)).setSelection(modalidad);
        shadowOf(Looper.getMainLooper()).idle();
        pick(form.findViewById(R.id.holder_coto_nombreAC), coto);
        CotosTest.dropQueuedSearch(form.findViewById(R.id.holder_coto_localidadAC)); // the coto's town filled in
        tap(form.findViewById(R.id.new_event_planificar_btn));
        EditCaceriaFuturaActivity edit = next(form, EditCaceriaFuturaActivity.class);
        loaded(edit);
        tap(edit.findViewById(R.id.buttonSave));
        NewHomeActivity next = next(edit, NewHomeActivity.class);
        // Home clears the screens above it: the edit screen ends, as Android ends it.
        Instrumentation android = InstrumentationRegistry.getInstrumentation();
        android.callActivityOnPause(edit);
        android.callActivityOnStop(edit);
        android.callActivityOnDestroy(edit);
        return next;
    }

    @Test
    public void plannedHuntListedStoredEditedAndDeleted() {
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        ChecklistTest.coto(home, "Coto La Umbría");

        assertEquals(home.getString(R.string.edit_otro_evento_futuro_save_add), ((TextView) home.findViewById(R.id.txt_planificar_evento_boton)).getText().toString());
        home = plan(home, 1, "Umbr");
        List<?> stored = BACKEND.stored(email, "eventoplanificadomobile");
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).toString(), stored.get(0).toString().contains("Coto La Umbría"));

        RecyclerView proximos = home.findViewById(R.id.lvProximosEventos);
        waitUntil("the planned hunt on the planning tab", () -> proximos.getChildCount() == 1);
        assertEquals("Coto La Umbría", ((TextView) proximos.getChildAt(0).findViewById(R.id.txt_evento_futuro_lugar)).getText().toString());
        assertEquals("Caza menor al salto", ((TextView) proximos.getChildAt(0).findViewById(R.id.txt_evento_futuro_nombre)).getText().toString());

        // Edited and saved without changes, it keeps its dates.
        String fechas = fechas(email);
        tap(proximos.getChildAt(0).findViewById(R.id.btn_evento_futuro_opciones));
        tap(find(ShadowDialog.getLatestDialog(), "lay_dialog_evento_futuro_editar"));
        tap(find(ShadowDialog.getLatestDialog(), "dialog_evento_futuro_aceptar"));
        EditCaceriaFuturaActivity editar = next(home, EditCaceriaFuturaActivity.class);
        loaded(editar);
        tap(editar.findViewById(R.id.buttonSave));
        home = next(editar, NewHomeActivity.class);
        assertEquals(fechas, fechas(email));

        RecyclerView lista = home.findViewById(R.id.lvProximosEventos);
        waitUntil("the planned hunt on the planning tab", () -> lista.getChildCount() == 1);
        tap(lista.getChildAt(0).findViewById(R.id.btn_evento_futuro_opciones));
        tap(find(ShadowDialog.getLatestDialog(), "lay_dialog_evento_futuro_borrar"));
        tap(find(ShadowDialog.getLatestDialog(), "btn_dialog_texto_generico_aceptar"));
        waitUntil("the hunt deleted on the server", () -> BACKEND.stored(email, "eventoplanificadomobile").isEmpty());
        NewHomeActivity inicio = home;
        waitUntil("the hunt gone from the planning tab", () -> ((RecyclerView) inicio.findViewById(R.id.lvProximosEventos)).getChildCount() == 0);
        waitUntil("the phone's store rid of it", () -> SyncWorkersTest.finished("DELETE_EVENTO_FUTURO")); // ere this app's end
    }

    /** With three planned hunts the planning tab shows each card whole, swiped to, and its options button opens its dialog. */
    @Test
    public void threePlannedCardsShowWithTheirOptions() {
        NewHomeActivity home = plan(plan(ChecklistTest.planHunt(newEmail()), 1, "Umbr"), 1, "Umbr");
        RecyclerView proximos = home.findViewById(R.id.lvProximosEventos);
        waitUntil("the three planned hunts on the planning tab", () -> proximos.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            int position = i;
            proximos.scrollToPosition(position);
            waitUntil("card " + position + " shown", () -> proximos.findViewHolderForAdapterPosition(position) != null);
            View card = proximos.findViewHolderForAdapterPosition(position).itemView;
            assertTrue(card.getHeight() > 0 && card.getBottom() <= proximos.getHeight());
            View opciones = card.findViewById(R.id.btn_evento_futuro_opciones);
            assertTrue(opciones.getWidth() > 0 && opciones.getHeight() > 0);
            tap(opciones);
            Dialog dialogo = ShadowDialog.getLatestDialog();
            assertTrue(dialogo.isShowing());
            find(dialogo, "lay_dialog_evento_futuro_editar");
            dialogo.dismiss();
        }
    }

    /**
     * A hunt planned for today, from 0:00 to 23:59, is listed as under way on the planning tab and still offers its start;
     * one planned for yesterday, listed under Próximos, offers "Editar", which opens the not-held screen.
     */
    @Test
    public void huntsPlannedForTodayAndYesterday() {
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        ChecklistTest.coto(home, "Coto La Umbría");
        home = plan(home, -1, 8 * 60, 14 * 60, 1, "Umbr");
        notAtMidnight();
        home = plan(home, 0, 0, 23 * 60 + 59, 1, "Umbr");
        RecyclerView enCurso = home.findViewById(R.id.lvEventosEnCurso), proximos = home.findViewById(R.id.lvProximosEventos);
        waitUntil("one hunt under way and one past on the planning tab", () -> enCurso.getChildCount() == 1 && proximos.getChildCount() == 1);
        assertEquals(home.getString(R.string.evento_en_curso), ((TextView) enCurso.getChildAt(0).findViewById(R.id.txt_evento_futuro_estado)).getText().toString());
        TextView empezar = enCurso.getChildAt(0).findViewById(R.id.btn_empezar), editar = proximos.getChildAt(0).findViewById(R.id.btn_completar_datos);
        assertEquals(View.VISIBLE, empezar.getVisibility());
        assertEquals(home.getString(R.string.start_caceria_btn_text), empezar.getText().toString());
        assertEquals(View.VISIBLE, editar.getVisibility());
        assertEquals(home.getString(R.string.editar_btn_text), editar.getText().toString());

        tap(editar);
        assertEquals(home.getString(R.string.activity_accion_no_realizada_title), next(home, AccionNoRealizadaActivity.class).getTitle().toString());
    }

    /** A hunt with galgos (a method in hunt_methods_disabled) planned for today is listed as under way without a start. */
    @Test
    public void huntOfADisabledMethodPlannedForTodayOffersNoStart() {
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        ChecklistTest.coto(home, "Coto La Umbría");
        notAtMidnight();
        home = plan(home, 0, 0, 23 * 60 + 59, 8, "Umbr");
        RecyclerView enCurso = home.findViewById(R.id.lvEventosEnCurso);
        waitUntil("the hunt under way on the planning tab", () -> enCurso.getChildCount() == 1);
        assertEquals("Caza con galgos", ((TextView) enCurso.getChildAt(0).findViewById(R.id.txt_evento_futuro_nombre)).getText().toString());
        assertEquals(View.GONE, enCurso.getChildAt(0).findViewById(R.id.btn_empezar).getVisibility());
    }

    /** Waits for the next minute of the clock. */
    private static void nextMinute() {
        int minuto = LocalTime.now().getMinute();
        waitUntil("the next minute", () -> LocalTime.now().getMinute() != minuto);
    }

    /** Hunts planned for today end by 23:59: in the day's last minutes one would be over ere listed, so those wait for the next day. */
    private static void notAtMidnight() {
        while (LocalTime.now().isAfter(LocalTime.of(23, 56))) nextMinute();
    }

    /** The card at a position of a list of the planning tab (drawn again after a sync), swiped to, once it reads the state given. */
    static View card(NewHomeActivity home, int lista, int i, String estado) {
        View[] card = new View[1];
        waitUntil("card " + i + " " + estado, () -> {
            RecyclerView cards = home.findViewById(lista);
            cards.scrollToPosition(i);
            RecyclerView.ViewHolder h = cards.findViewHolderForAdapterPosition(i);
            return h != null && estado.equals(((TextView) (card[0] = h.itemView).findViewById(R.id.txt_evento_futuro_estado)).getText().toString());
        });
        return card[0];
    }

    /**
     * The not-held screen of the past hunt of a Próximos card (its Editar), once the card at that position reads the state
     * given: the reason picked, saved; the home shown then. The card is looked up as it is shown at the tap (a sync's end
     * draws the list again, and a card's view may then show another hunt).
     */
    private static NewHomeActivity noRealizada(NewHomeActivity home, int i, String estado, int motivo, Calendar dia) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700)); // as tap does
        assertTrue(card(home, R.id.lvProximosEventos, i, estado).findViewById(R.id.btn_completar_datos).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        AccionNoRealizadaActivity accion = next(home, AccionNoRealizadaActivity.class);
        ((Spinner) accion.findViewById(R.id.holder_accion_realizada_motivo)).setSelection(motivo);
        shadowOf(Looper.getMainLooper()).idle();
        if (dia != null) { // postponed to that day, 9:00 to 13:00
            EventoPasadoTest.day(accion.findViewById(R.id.holder_accion_realizada_fecha), dia);
            EventoPasadoTest.time(accion.findViewById(R.id.holder_accion_realizada_hora_inicio), 9, 0);
            EventoPasadoTest.time(accion.findViewById(R.id.holder_accion_realizada_hora_fin), 13, 0);
        }
        tap(accion.findViewById(R.id.return_results_btn));
        return next(accion, NewHomeActivity.class);
    }

    /** After a new login and its sync, the planning tab lists one hunt, planned, under Próximos, and none under way. */
    private static void onePlannedAfterLogin(NewHomeActivity home) {
        NewHomeActivity otra = relogin(home, PW);
        SyncWorkersTest.syncDone();
        card(otra, R.id.lvProximosEventos, 0, "Planificado");
        assertEquals(1, ((RecyclerView) otra.findViewById(R.id.lvProximosEventos)).getAdapter().getItemCount());
        assertEquals(0, ((RecyclerView) otra.findViewById(R.id.lvEventosEnCurso)).getAdapter().getItemCount());
    }

    /**
     * Of two hunts planned for past days, the later one cancelled on the not-held screen reads "Cancelado" under Próximos,
     * the earlier one suspended "Suspendido"; postponed then, it is listed first, on its new day, as "Aplazado".
     */
    @Test
    public void huntsNotHeldListedWithTheirState() {
        SyncWorkersTest.startWorkManager();
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        ChecklistTest.coto(home, "Coto La Umbría");
        home = plan(plan(home, -1, 8 * 60, 14 * 60, 1, "Umbr"), -2, 8 * 60, 14 * 60, 1, "Umbr");
        home = noRealizada(home, 0, "Planificado", 3, null);
        card(home, R.id.lvProximosEventos, 0, "Cancelado");
        home = noRealizada(home, 1, "Planificado", 2, null);
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, 8);
        home = noRealizada(home, 1, "Suspendido", 1, dia);
        View aplazada = card(home, R.id.lvProximosEventos, 0, "Aplazado");
        assertEquals(GlobalCustomUtil.getDateFormatWithDayName(home, dia.getTime()), ((TextView) aplazada.findViewById(R.id.txt_evento_futuro_fecha)).getText().toString());
    }

    /** A hunt planned for today, started from its card under way and finished, is listed no more after a new login (as held). */
    @Test
    public void recordedPlannedHuntNoLongerUnderWay() {
        String email = newEmail();
        NewHomeActivity home = ChecklistTest.planHunt(email); // tomorrow's
        notAtMidnight();
        home = plan(home, 0, 0, 23 * 60 + 59, 1, "Umbr");
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = HuntSteps.phone(app);
        HuntSteps.validatedWifi(app);
        tap(card(home, R.id.lvEventosEnCurso, 0, "En curso").findViewById(R.id.btn_empezar));
        EventoPreStartActivity pre = next(home, EventoPreStartActivity.class);
        tap(pre.findViewById(R.id.start_evento_btn));
        HuntSteps.tapDialog("btn_dialog_texto_generico_cancelar");
        HuntSteps.tapDialog("btn_dialog_texto_generico_aceptar");
        MapsActivity maps = next(pre, MapsActivity.class);
        ServiceController<EventInProgressService> service = HuntSteps.recording(app);
        HuntSteps.walk(slm, 2);
        CaceriaResultsPreActivity resultados = HuntSteps.finishToResults(maps, app, service);
        tap(resultados.findViewById(R.id.button3));
        FinishCaceriaActivity fin = next(resultados, FinishCaceriaActivity.class);
        tap(fin.findViewById(R.id.end_caceria_btn));
        home = next(fin, NewHomeActivity.class);
        waitUntil("the hunt on the server", () -> !BACKEND.stored(email, "eventopasadomobile").isEmpty());

        onePlannedAfterLogin(home); // tomorrow's
    }

    /** A hunt under way edited from its card's header and saved leaves "En curso" once its end has passed (after a new login). */
    @Test
    public void editedUnderWayHuntEndsAtItsEnd() {
        SyncWorkersTest.startWorkManager();
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        ChecklistTest.coto(home, "Coto La Umbría");
        notAtMidnight();
        LocalTime fin = LocalTime.now().plusMinutes(2).withSecond(0).withNano(0);
        home = plan(home, 0, 0, fin.getHour() * 60 + fin.getMinute(), 1, "Umbr");
        tap(card(home, R.id.lvEventosEnCurso, 0, "En curso").findViewById(R.id.lay_cabecera));
        tap(find(ShadowDialog.getLatestDialog(), "lay_dialog_evento_futuro_editar"));
        tap(find(ShadowDialog.getLatestDialog(), "dialog_evento_futuro_aceptar"));
        EditCaceriaFuturaActivity editar = next(home, EditCaceriaFuturaActivity.class);
        loaded(editar);
        tap(editar.findViewById(R.id.buttonSave));
        home = next(editar, NewHomeActivity.class);
        while (!LocalTime.now().isAfter(fin)) nextMinute();
        onePlannedAfterLogin(home);
    }

    /** Drive hunts (subtype 6) need the Blanco plan: on the free plan the choice is refused and undone. */
    @Test
    public void driveHuntRefusedOnFreePlan() {
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        tap(home.findViewById(R.id.txt_planificar_evento_boton));
        NewEventActivity nuevo = next(home, NewEventActivity.class);
        nuevo.findViewById(R.id.radioButtonPlanificarCaceria).performClick();
        tap(nuevo.findViewById(R.id.add_nuevo_evento_btn));
        NewEventPlanificarEventoActivity form = next(nuevo, NewEventPlanificarEventoActivity.class);
        Spinner modalidad = form.findViewById(R.id.hunt_type_spinner);
        modalidad.setSelection(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(form.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
        assertEquals(0, modalidad.getSelectedItemPosition());
    }

    /**
     * Another event planned with an establecimiento's name typed, the field still focused, and submitted: the form stays,
     * showing its errors (the locality a new place needs), and nothing is planned.
     */
    @Test
    public void otherEventWithTypedEstablecimientoShowsItsErrors() {
        String email = newEmail();
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        tap(home.findViewById(R.id.txt_planificar_evento_boton));
        NewEventActivity nuevo = next(home, NewEventActivity.class);
        nuevo.findViewById(R.id.radioButtonPlanificarOtroEvento).performClick();
        tap(nuevo.findViewById(R.id.add_nuevo_evento_btn));
        NewEventPlanificarEventoActivity form = next(nuevo, NewEventPlanificarEventoActivity.class);
        AutoCompleteTextView nombre = form.findViewById(R.id.holder_establecimiento_nombreAC);
        nombre.requestFocus();
        nombre.setText("Finca El Robledal", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(nombre.hasFocus());
        tap(form.findViewById(R.id.new_event_planificar_btn));

        assertTrue(!form.isFinishing() && shadowOf(form).getNextStartedActivity() == null);
        assertEquals(View.GONE, form.findViewById(R.id.holder_establecimiento_nombreACTextError).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.holder_cotoLocalidadACTextError).getVisibility());
        assertEquals(form.getString(R.string.error_faltan_campos_obligatorio_generico), ShadowToast.getTextOfLatestToast());
        assertTrue(BACKEND.stored(email, "eventoplanificadomobile").isEmpty());
    }
}
