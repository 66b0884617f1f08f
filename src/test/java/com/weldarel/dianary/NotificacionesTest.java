/*
 * Tests of the notification flow. Each test builds a notification as JSON with recordatorio,
 * places it on the backend with putNotificacion, logs in, and opens NotificacionesActivity from
 * the home's badge. A cell's buttons are then tapped, either directly or through the answer screen
 * they open. Answers are checked in the stored "notificacionmobile" records under "respuesta", or
 * by the count kept in the hunter's profile. The last two tests start WorkManager and plan a hunt
 * first, so that a postponement or a cancellation can reach the hunt's card on the home through
 * the app's sync.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.NotificacionAccionNoRealizadaActivity;
import com.weldarel.dianary.Activity.NotificacionAccionSuspendidaActivity;
import com.weldarel.dianary.Activity.NotificacionesActivity;
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Job 35 in the app: the home's notification badge, the notifications list and answering one. */
public class NotificacionesTest extends GestorScreens {

    /** A weapon maintenance reminder as the server raises it, answered with "done". */
    private static JsonObject recordatorio() {
        // Each key the app reads is set here; callers only override the ones their case needs.
        JsonObject n = new JsonObject();
        n.addProperty("className", "MantenimientoArma");
        n.addProperty("entidadId", 7);
        n.addProperty("nombreEs", "Limpiar el rifle");
        n.addProperty("nombreEn", "Clean the rifle");
        n.addProperty("recordatorio", true);
        n.addProperty("color", "warning");
        n.addProperty("icono", "fa fa-wrench");
        // The first button's action; its label is a string-resource name, which the cell shows as
        // getString(R.string.dialog_aceptar).
        n.addProperty("aceptarSiAction", "accionRealizadaURL");
        n.addProperty("aceptarSiLabel", "dialog_aceptar");
        // The other actions are set to empty strings here; callers that need a second button give
        // it an action and a label.
        n.addProperty("aceptarNoAction", "");
        n.addProperty("postergarAction", "");
        n.addProperty("eliminarAction", "");
        return n;
    }

    /** A reminder with its English text, whose second button (answered on the list) deletes it. */
    private static JsonObject recordatorio(String nombreEn) {
        // Starts from the base reminder, so the first button still marks it done.
        JsonObject n = recordatorio();
        n.addProperty("nombreEn", nombreEn);
        // With a delete action and label, button_two shows the dialog_borrar text and deletes.
        n.addProperty("eliminarAction", "eliminarRecordatorioURL");
        n.addProperty("eliminarLabel", "dialog_borrar");
        return n;
    }

    /** The list's cell that shows this text. */
    private static View cell(RecyclerView rv, String text) {
        // Only cells currently attached to the RecyclerView are searched, so the list must have
        // been laid out first.
        for (int i = 0; i < rv.getChildCount(); i++)
            if (text.equals(((TextView) rv.getChildAt(i).findViewById(R.id.txt_notification_descripcion)).getText().toString())) return rv.getChildAt(i);
        // Fails the test when no attached cell shows the text.
        throw new AssertionError("no notification " + text);
    }

    /** Two of three reminders answered (one done, one deleted): after a new login the badge and the list hold the one left. */
    @Test
    public void badgeOpensTheListAndAnAnswerReachesTheServer() {
        // The account is registered before the notifications are placed, so they are waiting at
        // login.
        String email = newEmail();
        register(email, PW);
        // Only the first reminder's id is kept, to find its stored answer later.
        long id = BACKEND.putNotificacion(email, recordatorio("Clean the rifle").toString());
        BACKEND.putNotificacion(email, recordatorio("Oil the shotgun").toString());
        BACKEND.putNotificacion(email, recordatorio("Check the scope").toString());
        NewHomeActivity home = loginToHome(email, PW);

        TextView badge = home.findViewById(R.id.txt_badge_notificaciones);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge counts all three reminders at login.
        assertEquals("3", badge.getText().toString());

        // A one-element array lets lista hand back the activity, and lets the lambdas below read
        // it.
        NotificacionesActivity[] lista = new NotificacionesActivity[1];
        RecyclerView rv = lista(home, lista);
        TextView hecho = cell(rv, "Clean the rifle").findViewById(R.id.button_one);
        assertEquals(lista[0].getString(R.string.dialog_aceptar), hecho.getText().toString());
        tap(hecho);
        // The answer is confirmed by the app's upload-success toast, polled because the upload
        // runs asynchronously.
        waitUntil("the answer", () -> lista[0].getString(R.string.toast_upload_notificacion_ok).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // The answered cell may have gone, so the list is laid out again before the next cell is
        // searched for.
        rv.layout(0, 0, 1000, 2000);
        TextView borrar = cell(rv, "Oil the shotgun").findViewById(R.id.button_two);
        assertEquals(lista[0].getString(R.string.dialog_borrar), borrar.getText().toString());
        tap(borrar);
        // The profile's count drops from 3 to 1 once both the done answer and the deletion are
        // applied.
        waitUntil("the deletion", () -> lista[0].dataManager.recuperarPerfilCazador(lista[0]).getNumNotificaciones() == 1);
        JsonObject answered = stored(email, "notificacionmobile").stream()
                .filter(o -> o.has("notificacionId") && o.get("notificacionId").getAsLong() == id).findFirst().get();
        // The done answer is stored as aceptarSiOption true on that reminder's record.
        assertTrue(answered.getAsJsonObject("respuesta").get("aceptarSiOption").getAsBoolean());

        // A new login reads the badge and the list afresh from the backend.
        NewHomeActivity otra = relogin(home, PW);
        assertEquals("1", ((TextView) otra.findViewById(R.id.txt_badge_notificaciones)).getText().toString());
        RecyclerView queda = lista(otra, lista);
        // Only the unanswered reminder is still listed.
        assertEquals(1, queda.getChildCount());
        cell(queda, "Check the scope");
    }

    /** The list of notifications, opened from the home's badge, with its cells laid out. */
    private static RecyclerView lista(NewHomeActivity home, NotificacionesActivity[] screen) {
        // The home's notifications layout, which holds the badge, opens the list.
        tap(home.findViewById(R.id.general_notifications_layout));
        screen[0] = next(home, NotificacionesActivity.class);
        RecyclerView rv = screen[0].findViewById(R.id.lv_notificaciones);
        // Robolectric creates the RecyclerView's child views only after a measure and layout;
        // without them getChildCount stays 0.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    /**
     * Answering No on a hunt reminder leads to a reason screen, and the chosen reason and cost are
     * sent.
     */
    @Test
    public void aHuntThatDidNotTakePlaceIsAnsweredOnItsOwnScreen() {
        String email = newEmail();
        register(email, PW);
        JsonObject n = recordatorio();
        // A hunt reminder, with a No button that opens the not-done screen.
        n.addProperty("className", "Caceria");
        n.addProperty("nombreEn", "Did the hunt take place?");
        n.addProperty("aceptarSiLabel", "si");
        n.addProperty("aceptarNoAction", "getAccionNoRealizadaURL");
        n.addProperty("aceptarNoLabel", "no");
        long id = BACKEND.putNotificacion(email, n.toString());
        NotificacionesActivity[] lista = new NotificacionesActivity[1];
        View cell = lista(loginToHome(email, PW), lista).getChildAt(0);
        TextView no = cell.findViewById(R.id.button_two);
        // The "no" label is shown resolved, as "No".
        assertEquals("No", no.getText().toString());

        tap(no);
        NotificacionAccionNoRealizadaActivity motivo = next(lista[0], NotificacionAccionNoRealizadaActivity.class);
        pick(motivo.findViewById(R.id.holder_accion_realizada_motivo), 3); // Cancelado
        // Choosing Cancelado shows the cancelled section, which holds the cost field.
        assertEquals(View.VISIBLE, motivo.findViewById(R.id.linearlayout_accion_realizada_cancelado).getVisibility());
        ((EditText) motivo.findViewById(R.id.holder_accion_realizada_coste)).setText("120");
        tap(motivo.findViewById(R.id.return_results_btn));
        // The reason screen's result goes back to the list, which sends the answer.
        returnResult(motivo, lista[0]);

        // The only notification is answered, so the list shows its empty-state view.
        assertEquals(View.VISIBLE, lista[0].findViewById(R.id.txt_notificaciones_no_data).getVisibility());
        JsonObject respuesta = stored(email, "notificacionmobile").stream()
                .filter(o -> o.has("notificacionId") && o.get("notificacionId").getAsLong() == id).findFirst().get().getAsJsonObject("respuesta");
        assertTrue(respuesta.get("aceptarNoOption").getAsBoolean());
        // The reason stored is the picked position, 3.
        assertEquals(3, respuesta.get("motivo").getAsInt());
        // The typed 120 is stored as costeEvento; a delta of 0 requires exactly 120.
        assertEquals(120f, respuesta.get("costeEvento").getAsFloat(), 0f);
    }

    /** A postponement sent without its new date and times is refused, and no answer reaches the server. */
    @Test
    public void anEmptyPostponementIsRefused() {
        // Uses the done-button action on a hunt reminder.
        String email = newEmail();
        register(email, PW);
        JsonObject n = recordatorio();
        n.addProperty("className", "Caceria");
        // On a Caceria reminder this action makes button_one open the postponement screen.
        n.addProperty("aceptarSiAction", "getAccionNoRealizadaURL");
        BACKEND.putNotificacion(email, n.toString());
        NotificacionesActivity[] lista = new NotificacionesActivity[1];
        tap(lista(loginToHome(email, PW), lista).getChildAt(0).findViewById(R.id.button_one));
        NotificacionAccionSuspendidaActivity aplazar = next(lista[0], NotificacionAccionSuspendidaActivity.class);

        tap(aplazar.findViewById(R.id.return_results_btn));
        // Sending without a date and times gives the generic missing-fields toast.
        assertEquals(aplazar.getString(R.string.error_faltan_campos_obligatorio_generico), ShadowToast.getTextOfLatestToast());
        // The screen stays open, so the hunter can still fill it in.
        assertFalse(aplazar.isFinishing());
        // No stored notification carries an answer.
        assertFalse(stored(email, "notificacionmobile").stream().anyMatch(o -> o.has("respuesta")));
    }

    /**
     * A planned hunt postponed from its reminder right after a login (the login reads it; its sync still runs): the app
     * starts again, and once its sync has run the hunt's card shows the new day.
     */
    @Test
    public void aPostponedHuntShowsItsNewDayOnItsCard() {
        // The sync workers must really run for the card to change.
        SyncWorkersTest.startWorkManager();
        String email = newEmail();
        // planHunt leaves one planned event stored for the account.
        NewHomeActivity home = ChecklistTest.planHunt(email);
        JsonObject n = recordatorio();
        n.addProperty("className", "Caceria");
        // The reminder points at that planned event's eventoId, so the postponement moves that
        // hunt.
        n.addProperty("entidadId", stored(email, "eventoplanificadomobile").get(0).get("eventoId").getAsLong());
        n.addProperty("aceptarSiAction", "getAccionNoRealizadaURL");
        BACKEND.putNotificacion(email, n.toString());
        // The hunter logs in again and answers at once, while the sync that the login starts still runs.
        NewHomeActivity inicio = relogin(home, PW);
        NotificacionesActivity[] lista = new NotificacionesActivity[1];
        tap(lista(inicio, lista).getChildAt(0).findViewById(R.id.button_one));
        NotificacionAccionSuspendidaActivity aplazar = next(lista[0], NotificacionAccionSuspendidaActivity.class);
        // The new day is eight days from now.
        Calendar dia = Calendar.getInstance();
        dia.add(Calendar.DAY_OF_MONTH, 8);
        EventoPasadoTest.day(aplazar.findViewById(R.id.holder_accion_realizada_fecha), dia);
        // New times from 9:00 to 13:00.
        EventoPasadoTest.time(aplazar.findViewById(R.id.holder_accion_realizada_hora_inicio), 9, 0);
        EventoPasadoTest.time(aplazar.findViewById(R.id.holder_accion_realizada_hora_fin), 13, 0);
        tap(aplazar.findViewById(R.id.return_results_btn));

        // Confirming a postponement restarts the app through SplashActivity into a new home.
        NewHomeActivity reiniciada = next(next(aplazar, SplashActivity.class), NewHomeActivity.class);
        // The expected text uses the app's own day-name date format.
        String nuevoDia = GlobalCustomUtil.getDateFormatWithDayName(reiniciada, dia.getTime());
        waitUntil("the hunt's card on its new day", () -> {
            // The card only counts when exactly one upcoming event is listed and its date text is
            // the new day.
            RecyclerView proximos = reiniciada.findViewById(R.id.lvProximosEventos); // the tabs are drawn again after the sync
            return proximos.getChildCount() == 1 && nuevoDia.equals(((TextView) proximos.getChildAt(0).findViewById(R.id.txt_evento_futuro_fecha)).getText().toString());
        });
    }

    /** A planned hunt's reminder answered "No", then "Cancelado": back on the home, its sync gives the hunt's card that state. */
    @Test
    public void aHuntCancelledFromItsReminderReadsCancelled() {
        // The home's card must read Cancelado once the sync has run.
        SyncWorkersTest.startWorkManager();
        String email = newEmail();
        NewHomeActivity home = ChecklistTest.planHunt(email);
        JsonObject n = recordatorio();
        n.addProperty("className", "Caceria");
        n.addProperty("entidadId", stored(email, "eventoplanificadomobile").get(0).get("eventoId").getAsLong());
        // The No button opens the not-done screen for the planned hunt.
        n.addProperty("aceptarNoAction", "getAccionNoRealizadaURL");
        n.addProperty("aceptarNoLabel", "no");
        BACKEND.putNotificacion(email, n.toString());
        NewHomeActivity inicio = relogin(home, PW);
        NotificacionesActivity[] lista = new NotificacionesActivity[1];
        // button_two carries the No action.
        tap(lista(inicio, lista).getChildAt(0).findViewById(R.id.button_two));
        NotificacionAccionNoRealizadaActivity motivo = next(lista[0], NotificacionAccionNoRealizadaActivity.class);
        pick(motivo.findViewById(R.id.holder_accion_realizada_motivo), 3); // Cancelado
        tap(motivo.findViewById(R.id.return_results_btn));
        // The answer is sent from the list once the reason screen's result is returned.
        returnResult(motivo, lista[0]);
        // Going back from the list returns to the home.
        lista[0].onBackPressed();
        // The home is shown again, which lets its cards be read after the sync.
        shownAgain(inicio);
        // The first upcoming card must read Cancelado.
        PlanificarEventoTest.card(inicio, R.id.lvProximosEventos, 0, "Cancelado");
    }
}
