package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.ListaPreparativaActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Job 13: the checklist of a planned hunt, opened from its card's options, filled in and saved on the server, kept as a
 * template that the next hunt of its kind starts from, and each hunt's own after the sync.
 */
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
        return PlanificarEventoTest.plan(home, 1, "Umbr");
    }

    /** The checklist row of the options of the home's upcoming event on the coto named. */
    private static void openChecklist(NewHomeActivity home, String coto) {
        waitUntil("the hunt on " + coto + " on the planning tab", () -> card(home.findViewById(R.id.lvProximosEventos), coto) != null);
        tap(card(home.findViewById(R.id.lvProximosEventos), coto).findViewById(R.id.btn_evento_futuro_opciones));
        tap(find(ShadowDialog.getLatestDialog(), "lay_dialog_evento_futuro_lista_preparativa"));
    }

    /** The card of the planning tab that shows the coto named as its place, the cards (side by side) swiped through. */
    private static View card(RecyclerView proximos, String coto) {
        for (int i = 0; i < proximos.getAdapter().getItemCount(); i++) {
            proximos.scrollToPosition(i);
            proximos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            proximos.layout(0, 0, 1080, 1920);
            View card = proximos.findViewHolderForAdapterPosition(i).itemView;
            if (coto.equals(((TextView) card.findViewById(R.id.txt_evento_futuro_lugar)).getText().toString())) return card;
        }
        return null;
    }

    /** The text of each row of a checklist screen, once its rows are laid out. */
    private static List<String> items(ListaPreparativaActivity lista) {
        RecyclerView filas = lista.findViewById(R.id.lvListaPreparativa);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < filas.getChildCount(); i++)
            out.add(((EditText) filas.getChildAt(i).findViewById(R.id.cell_elemento_lista_preparativa_descripcion)).getText().toString());
        return out;
    }

    /** A row added with the screen's add button, then typed in. */
    private static void addItem(ListaPreparativaActivity lista, String text) {
        tap(ReflectionHelpers.getField(lista, "actionButton"));
        RecyclerView filas = lista.findViewById(R.id.lvListaPreparativa);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View fila = filas.findViewHolderForAdapterPosition(filas.getAdapter().getItemCount() - 1).itemView;
        ((EditText) fila.findViewById(R.id.cell_elemento_lista_preparativa_descripcion)).setText(text);
    }

    @Test
    public void checklistFilledSavedAndShownAgain() {
        String email = newEmail();
        NewHomeActivity home = planHunt(email);
        openChecklist(home, "Coto La Umbría");
        ListaPreparativaActivity lista = next(home, ListaPreparativaActivity.class);
        RecyclerView filas = lista.findViewById(R.id.lvListaPreparativa);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        ((EditText) filas.getChildAt(0).findViewById(R.id.cell_elemento_lista_preparativa_descripcion)).setText("Cartuchos del 12");
        tap(lista.findViewById(R.id.btn_guardar_lista_preparativa));
        Dialog plantilla = ShadowDialog.getLatestDialog(); // a new list: whether to keep it as a template too
        assertEquals("¿Quieres guardar también esta lista como plantilla para tus próximos eventos?", ((TextView) find(plantilla, "txt_dialog_texto")).getText().toString());
        assertEquals("Guardar como plantilla", ((TextView) find(plantilla, "btn_dialog_texto_generico_aceptar")).getText().toString());
        tap(find(plantilla, "btn_dialog_texto_generico_aceptar"));
        home = next(lista, NewHomeActivity.class);
        assertTrue(BACKEND.stored(email, "listapreparativamobile").toString(), BACKEND.stored(email, "listapreparativamobile").toString().contains("Cartuchos del 12"));

        openChecklist(home, "Coto La Umbría");
        ListaPreparativaActivity otraVez = next(home, ListaPreparativaActivity.class);
        assertEquals(List.of("Cartuchos del 12"), items(otraVez));
        addItem(otraVez, "Prismáticos");
        tap(otraVez.findViewById(R.id.btn_guardar_lista_preparativa)); // saved again: its list edited
        home = next(otraVez, NewHomeActivity.class);

        // A second hunt of the same kind on another coto: its list starts as the template; an item of its own is added.
        coto(home, "Coto El Encinar");
        home = PlanificarEventoTest.plan(home, 1, "Encin");
        openChecklist(home, "Coto El Encinar");
        ListaPreparativaActivity segunda = next(home, ListaPreparativaActivity.class);
        assertEquals("Lista de preparativos (1)", segunda.getTitle().toString());
        assertEquals(List.of("Cartuchos del 12"), items(segunda));
        addItem(segunda, "Linterna");
        tap(segunda.findViewById(R.id.btn_guardar_lista_preparativa)); // a list from the template: saved with no question
        home = next(segunda, NewHomeActivity.class);

        // The phone's network validated, the background sync that the saves asked for brings the planned hunts from the
        // server: each keeps its own list.
        SyncWorkersTest.startWorkManager();
        SyncWorkersTest.syncDone();
        openChecklist(home, "Coto La Umbría");
        ListaPreparativaActivity primera = next(home, ListaPreparativaActivity.class);
        assertEquals("Lista de preparativos (2)", primera.getTitle().toString());
        assertEquals(List.of("Cartuchos del 12", "Prismáticos"), items(primera));
        primera.onBackPressed();
        openChecklist(home, "Coto El Encinar");
        ListaPreparativaActivity otra = next(home, ListaPreparativaActivity.class);
        assertEquals("Lista de preparativos (2)", otra.getTitle().toString());
        assertEquals(List.of("Cartuchos del 12", "Linterna"), items(otra));
    }
}
