package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.EditCaceriaFuturaActivity;
import com.weldarel.dianary.Activity.ListaPreparativaActivity;
import com.weldarel.dianary.Activity.NewEventActivity;
import com.weldarel.dianary.Activity.NewEventPlanificarEventoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Job 13: the checklist of a planned hunt, opened from its card's options, filled in and saved on the server. */
public class ChecklistTest extends AppTest {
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

    /**
     * Types into an autocomplete field and picks its first suggestion from the drop-down. Android filters on a
     * worker thread while the server's reply comes on the main thread; Robolectric's Filter would run the
     * filtering on the main thread, so here it runs on a thread of its own, as on a phone.
     */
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

    /** A hunting ground of the user's in the town of Chillón, added on the manage tab's Cotos screen, then back to the planning tab. */
    static void coto(NewHomeActivity home, String nombre) {
        BACKEND.putLocalidad(1, "{\"localidadId\": 45, \"localidad\": \"Chillón\", \"provincia\": \"Ciudad Real\"}");
        CotosActivity cotos = CotosTest.openCotos(home);
        CotosTest.addCoto(cotos, nombre, "Chill");
        cotos.onBackPressed();
        tap(home.findViewById(R.id.menu_icon_1));
    }

    /** A hunt planned as the planning tab does it (PlanificarEventoTest), back on the home with its card. */
    static NewHomeActivity planHunt(String email) {
        NewHomeActivity home = verify(loginToHome(email, PW), email);
        coto(home, "Coto La Umbría");
        tap(home.findViewById(R.id.txt_planificar_evento_boton));
        NewEventActivity nuevo = next(home, NewEventActivity.class);
        nuevo.findViewById(R.id.radioButtonPlanificarCaceria).performClick();
        tap(nuevo.findViewById(R.id.add_nuevo_evento_btn));
        NewEventPlanificarEventoActivity form = next(nuevo, NewEventPlanificarEventoActivity.class);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tap(form.findViewById(R.id.holder_planificar_caceria_fecha));
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        tap(date.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(form.findViewById(R.id.holder_planificar_caceria_hora_inicio));
        TimePickerDialog start = (TimePickerDialog) ShadowDialog.getLatestDialog();
        start.updateTime(8, 0);
        tap(start.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(form.findViewById(R.id.holder_planificar_caceria_hora_fin));
        TimePickerDialog end = (TimePickerDialog) ShadowDialog.getLatestDialog();
        end.updateTime(14, 0);
        tap(end.getButton(DialogInterface.BUTTON_POSITIVE));
        ((Spinner) form.findViewById(R.id.hunt_type_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        pick(form.findViewById(R.id.holder_coto_nombreAC), "Umbr");
        CotosTest.dropQueuedSearch(form.findViewById(R.id.holder_coto_localidadAC)); // the coto's town filled in
        tap(form.findViewById(R.id.new_event_planificar_btn));
        EditCaceriaFuturaActivity edit = next(form, EditCaceriaFuturaActivity.class);
        PlanificarEventoTest.loaded(edit);
        tap(edit.findViewById(R.id.buttonSave));
        return next(edit, NewHomeActivity.class);
    }

    /** The checklist row of the options of the home's first upcoming event. */
    private static void openChecklist(NewHomeActivity home) {
        waitUntil("the planned hunt on the planning tab", () -> ((RecyclerView) home.findViewById(R.id.lvProximosEventos)).getChildCount() == 1);
        tap(((RecyclerView) home.findViewById(R.id.lvProximosEventos)).getChildAt(0).findViewById(R.id.btn_evento_futuro_opciones));
        tap(find(ShadowDialog.getLatestDialog(), "lay_dialog_evento_futuro_lista_preparativa"));
    }

    @Test
    public void checklistFilledSavedAndShownAgain() {
        String email = newEmail();
        NewHomeActivity home = planHunt(email);
        openChecklist(home);
        ListaPreparativaActivity lista = next(home, ListaPreparativaActivity.class);
        RecyclerView filas = lista.findViewById(R.id.lvListaPreparativa);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((EditText) filas.getChildAt(0).findViewById(R.id.cell_elemento_lista_preparativa_descripcion)).setText("Cartuchos del 12");
        tap(lista.findViewById(R.id.btn_guardar_lista_preparativa));
        Dialog plantilla = ShadowDialog.getLatestDialog(); // a new list: whether to keep it as a template too
        assertEquals("¿Quieres guardar también esta lista como plantilla para tus próximos eventos?", ((TextView) find(plantilla, "txt_dialog_texto")).getText().toString());
        assertEquals("Guardar como plantilla", ((TextView) find(plantilla, "btn_dialog_texto_generico_aceptar")).getText().toString());
        tap(find(plantilla, "btn_dialog_texto_generico_cancelar"));
        home = next(lista, NewHomeActivity.class);
        assertTrue(BACKEND.stored(email, "listapreparativamobile").toString(), BACKEND.stored(email, "listapreparativamobile").toString().contains("Cartuchos del 12"));

        openChecklist(home);
        ListaPreparativaActivity otraVez = next(home, ListaPreparativaActivity.class);
        RecyclerView guardadas = otraVez.findViewById(R.id.lvListaPreparativa);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("Cartuchos del 12", ((EditText) guardadas.getChildAt(0).findViewById(R.id.cell_elemento_lista_preparativa_descripcion)).getText().toString());
    }
}
