/*
 * Tests of the drive-hunt (ojeo) flow. Each test places one small-game subspecies on the backend,
 * logs in, sets the account's plan, and verifies the account so the home reflects that plan.
 * pressStart starts a hunt and leads to InputOjeoDataActivity, where a first tap on start shows
 * the participant rows and a second tap opens OjeoActivity. That activity holds one
 * PantallaOjeoFragment per drive, followed by a ResultsOjeoFragment; the forward button moves
 * between them. The counts typed on each page are then read back from the results page, from
 * DataManager, and from the calculator screen.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.textfield.TextInputLayout;
import com.weldarel.dianary.Activity.CaceriaResultsPreActivity;
import com.weldarel.dianary.Activity.CalculadoraOjeoActivity;
import com.weldarel.dianary.Activity.Fragments.PantallaOjeoFragment;
import com.weldarel.dianary.Activity.Fragments.ResultsOjeoFragment;
import com.weldarel.dianary.Activity.InputOjeoDataActivity;
import com.weldarel.dianary.Activity.NewEventEmpezarEventoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.OjeoActivity;
import com.weldarel.dianary.Activity.OjeoDesplazamientosActivity;
import com.weldarel.dianary.Managers.DataManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BackendStandIn;

/** Job 11: a drive hunt (ojeo) started from the home on the Blanco plan, its drives counted, its results and calculator read. */
public class OjeoTest extends HuntSteps {

    /** The text field of row i of a layout of TextInputLayouts. */
    private static EditText row(View screen, int layout, int i) {
        // Each child of the layout must be a TextInputLayout; any other view makes the cast fail.
        return ((TextInputLayout) ((ViewGroup) screen.findViewById(layout)).getChildAt(i)).getEditText();
    }

    /**
     * Finds a page of the given fragment class and returns its view.
     */
    private static View page(OjeoActivity ojeo, Class<? extends Fragment> kind, int index) {
        // A fragment without arguments matches any index, which is how the single results page is
        // found with index 0.
        for (Fragment f : ojeo.getSupportFragmentManager().getFragments())
            if (kind.isInstance(f) && (f.getArguments() == null || f.getArguments().getInt(PantallaOjeoFragment.INDEX) == index)) return f.getView();
        // Fails the test, naming the class and index, when no such page is attached.
        throw new AssertionError(kind.getSimpleName() + " " + index);
    }

    @Test
    public void driveHuntCountedAndCalculated() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        phone(app);
        // The only subspecies offered, with cazaMayor false, so the hunt counts small game.
        BACKEND.putSubespecie(1, "{\"subespecieId\": 566, \"nombre\": \"Perdiz roja\", \"cazaMayor\": false}");
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        // The plan is set after login, so verify must reload the home for it to take effect.
        BACKEND.setPlan(email, BackendStandIn.BLANCO);
        home = verify(home, email);

        InputOjeoDataActivity input = next(pressStart(home, "Coto del Ojeo", 6), InputOjeoDataActivity.class);
        TextView especie = input.findViewById(R.id.especie_autocomplete);
        // The species field fills itself asynchronously once the subspecies list has loaded.
        waitUntil("the species of the country", () -> especie.getText().toString().equals("Perdiz roja"));
        assertFalse(input.findViewById(R.id.radioButtonRoleHuntManager).isEnabled()); // the manager role needs Verde
        ((EditText) input.findViewById(R.id.numero_reclamos_edittext)).setText("3");
        ((EditText) input.findViewById(R.id.ojeos_edittext)).setText("2");
        ((EditText) input.findViewById(R.id.numero_sorteo_edittext)).setText("2");
        // The first tap on start keeps the same activity and shows the participants form.
        tap(input.findViewById(R.id.start_evento_btn));
        // The participant rows are searched in the whole window.
        View participantes = input.getWindow().getDecorView();
        // With draw number 2, the row at index 1 is already filled in.
        assertEquals("Lucía Pardo", row(participantes, R.id.lay_participantes, 1).getText().toString());
        ((AutoCompleteTextView) row(participantes, R.id.lay_participantes, 0)).setText("Pedro", false);
        ((AutoCompleteTextView) row(participantes, R.id.lay_participantes, 2)).setText("Juan", false);
        // The second tap, with all three rows named, starts the drive hunt.
        tap(input.findViewById(R.id.start_evento_btn));

        OjeoActivity ojeo = next(input, OjeoActivity.class);
        // The travel screen that opens first is discarded.
        tap(next(ojeo, OjeoDesplazamientosActivity.class).findViewById(R.id.discard_btn));
        // Running the main looper lets the drive pages' fragments attach before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        View primero = page(ojeo, PantallaOjeoFragment.class, 0);
        assertEquals("Ojeo 1", ((TextView) primero.findViewById(R.id.txt_counter_title)).getText().toString());
        // With three typed into numero_reclamos, the hunter's screen is 3 in the first drive and 1
        // in the second, as the next page asserts.
        assertEquals("Pantalla 3", ((TextView) primero.findViewById(R.id.txt_pantalla_number)).getText().toString());
        // Participants 0 and 1 get 1 and 2 pieces in the first drive.
        row(primero, R.id.lay_participantes, 0).setText("1");
        row(primero, R.id.lay_participantes, 1).setText("2");
        ((EditText) primero.findViewById(R.id.edittext_caza_menor_reclamo_total_shots)).setText("5");
        ((EditText) primero.findViewById(R.id.edittext_caza_menor_reclamo_shots_to_animal)).setText("4");
        ((EditText) primero.findViewById(R.id.edittext_animals_hitten)).setText("3");
        ((EditText) primero.findViewById(R.id.edittext_animals_hunted)).setText("2");
        // The collected field holds 3 without having been typed into.
        assertEquals("3", ((EditText) primero.findViewById(R.id.edittext_collected)).getText().toString());
        tap(ojeo.findViewById(R.id.forward));
        View segundo = page(ojeo, PantallaOjeoFragment.class, 1);
        assertEquals("Pantalla 1", ((TextView) segundo.findViewById(R.id.txt_pantalla_number)).getText().toString());
        // Participant 2 gets 1 piece in the second drive.
        row(segundo, R.id.lay_participantes, 2).setText("1");
        tap(ojeo.findViewById(R.id.forward));

        View resultados = page(ojeo, ResultsOjeoFragment.class, 0);
        // 1 + 2 + 1 = 4 pieces in total.
        assertEquals("4 perdiz roja", ((EditText) resultados.findViewById(R.id.edittext_total_ojeo)).getText().toString());
        // Participant 1's 2 of 4 is 50%.
        assertEquals("2 (50%)", row(resultados, R.id.lay_participantes, 1).getText().toString());
        // The first drive's 3 of 4 is 75%.
        assertEquals("3 (75%)", row(resultados, R.id.lay_ojeos, 0).getText().toString());
        tap(ojeo.findViewById(R.id.finish_ojeo));
        // Finishing needs the generic confirmation.
        tapDialog("btn_dialog_texto_generico_aceptar");
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(ojeo); // the finished screen paused, as Android does
        // The hunt's id rides in the activity's intent; 0 is the fallback when it is absent.
        long caceriaId = ojeo.getIntent().getLongExtra("CACERIAID", 0);
        DataManager dm = Controlador.getInstance().getDataManager();
        // One row per drive and one column per participant: {1, 2, 0} and {0, 0, 1}.
        assertArrayEquals(new int[][]{{1, 2, 0}, {0, 0, 1}}, dm.recuperarOjeoResults(app, caceriaId));
        // The name typed into row 2 is stored for participant 2.
        assertEquals("Juan", dm.recuperarParticipantesCaceria(app, caceriaId).get(2).getNombreCompleto());

        CaceriaResultsPreActivity pre = next(ojeo, CaceriaResultsPreActivity.class);
        tap(pre.findViewById(R.id.botonCalculadora));
        CalculadoraOjeoActivity calculadora = next(pre, CalculadoraOjeoActivity.class);
        // 2 hunted of 5 shots is 40%, 5 / 2 gives 2.5 shots per piece, and 2 pieces over 2 drives
        // gives 1.
        assertEquals("Efectividad: 40 %\nDisparos por pieza abatida: 2.5\nPiezas abatidas por ojeo: 1",
                ((TextView) calculadora.findViewById(R.id.simple_form_info)).getText().toString());
    }

    /** The screens that the manager's page of a drive gives each stand, in stand order. */
    private static String pantallas(View page) {
        // Each stand's value is joined with single spaces, in child order.
        ViewGroup tomelo = page.findViewById(R.id.lay_puestos_tomelo);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tomelo.getChildCount(); i++) out.append(i == 0 ? "" : " ").append(((TextInputLayout) tomelo.getChildAt(i)).getEditText().getText());
        return out.toString();
    }

    /** On Verde the hunter may run the drive as its manager: no draw number of his own, each stand's screen shown, up to the results. */
    @Test
    public void managerOnVerdeRunsTheDriveToItsResults() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        phone(app);
        BACKEND.putSubespecie(1, "{\"subespecieId\": 566, \"nombre\": \"Perdiz roja\", \"cazaMayor\": false}");
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        home = verify(home, email);

        InputOjeoDataActivity input = next(pressStart(home, "Coto del Gestor", 6), InputOjeoDataActivity.class);
        // The cancel button of the opening dialog is the manager choice, as the radio check below
        // confirms.
        tapDialog("btn_dialog_texto_generico_cancelar"); // "Soy el gestor de caza"
        assertTrue(((RadioButton) input.findViewById(R.id.radioButtonRoleHuntManager)).isChecked());
        // As manager the hunter has no draw number, so its field is hidden.
        assertEquals(View.GONE, input.findViewById(R.id.numero_sorteo_textinputlayout).getVisibility());
        TextView especie = input.findViewById(R.id.especie_autocomplete);
        waitUntil("the species of the country", () -> especie.getText().toString().equals("Perdiz roja"));
        ((EditText) input.findViewById(R.id.numero_reclamos_edittext)).setText("4");
        ((EditText) input.findViewById(R.id.ojeos_edittext)).setText("2");
        tap(input.findViewById(R.id.start_evento_btn));
        View participantes = input.getWindow().getDecorView();
        // No row is pre-filled for the hunter.
        assertEquals("", row(participantes, R.id.lay_participantes, 0).getText().toString());
        String[] nombres = {"Pedro", "Juan", "Ana", "Luis"};
        // One participant per stand, four in all, matching the four typed into numero_reclamos.
        for (int i = 0; i < nombres.length; i++) ((AutoCompleteTextView) row(participantes, R.id.lay_participantes, i)).setText(nombres[i], false);
        tap(input.findViewById(R.id.start_evento_btn));

        OjeoActivity ojeo = next(input, OjeoActivity.class);
        tap(next(ojeo, OjeoDesplazamientosActivity.class).findViewById(R.id.discard_btn));
        View primero = page(ojeo, PantallaOjeoFragment.class, 0);
        // The manager's page shows no screen number of its own.
        assertEquals(View.GONE, primero.findViewById(R.id.txt_pantalla_number).getVisibility());
        // The hunted-pieces field is not shown on the manager's page.
        assertFalse(primero.findViewById(R.id.edittext_animals_hunted).isShown());
        // Stand 0's field is hinted with its participant's name.
        assertEquals("Tómelo de Pedro", ((TextInputLayout) ((ViewGroup) primero.findViewById(R.id.lay_puestos_tomelo)).getChildAt(0)).getHint().toString());
        // Stand order 1 3 4 2 in the first drive; the second drive's 2 1 3 4 is the same order
        // shifted one place to the right.
        assertEquals("1 3 4 2", pantallas(primero));
        // Participant 1 gets 2 pieces in the first drive.
        row(primero, R.id.lay_participantes, 1).setText("2");
        tap(ojeo.findViewById(R.id.forward));
        View segundo = page(ojeo, PantallaOjeoFragment.class, 1);
        assertEquals("2 1 3 4", pantallas(segundo));
        // Participant 3 gets 1 piece in the second drive.
        row(segundo, R.id.lay_participantes, 3).setText("1");
        tap(ojeo.findViewById(R.id.forward));

        View resultados = page(ojeo, ResultsOjeoFragment.class, 0);
        // 2 + 1 = 3 pieces.
        assertEquals("3 perdiz roja", ((EditText) resultados.findViewById(R.id.edittext_total_ojeo)).getText().toString());
        // The stored basic data marks the hunter as the drive's manager.
        assertTrue(Controlador.getInstance().getDataManager().recuperarDatosBasicosOjeo(app, ojeo.getIntent().getLongExtra("CACERIAID", 0)).isCazadorAsGestor());
    }

    /** The phone turned on the drive hunt's first page (the screen made anew): continue still leads to the participants. */
    @Test
    public void continueAfterRotatingTheDriveHuntSetupShowsTheParticipants() throws Exception {
        // Same setup as the Blanco test, with another hunting ground.
        Application app = RuntimeEnvironment.getApplication();
        phone(app);
        BACKEND.putSubespecie(1, "{\"subespecieId\": 566, \"nombre\": \"Perdiz roja\", \"cazaMayor\": false}");
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        BACKEND.setPlan(email, BackendStandIn.BLANCO);
        home = verify(home, email);

        NewEventEmpezarEventoActivity empezar = pressStart(home, "Coto Girado", 6);
        Intent[] started = new Intent[1];
        // The intent is captured from the lambda through the array, polled until the start screen
        // has launched the next activity.
        waitUntil("the drive hunt's setup", () -> (started[0] = shadowOf(empezar).getNextStartedActivity()) != null);
        // The captured intent must be for the drive-hunt setup screen.
        assertEquals(InputOjeoDataActivity.class.getName(), started[0].getComponent().getClassName());
        // The screen is built from the captured intent, rather than through next, so that its
        // controller can recreate it.
        ActivityController<InputOjeoDataActivity> screen = Robolectric.buildActivity(InputOjeoDataActivity.class, started[0]).setup();
        screen.recreate(); // the phone rotated: Android makes the screen anew and restores its pages
        InputOjeoDataActivity input = screen.get();
        AutoCompleteTextView especie = input.findViewById(R.id.especie_autocomplete);
        // The text comes back with the restored views at once; the list it is checked against, with the new page's load.
        waitUntil("the species of the country", () -> especie.getText().toString().equals("Perdiz roja")
                && especie.getAdapter() != null && especie.getAdapter().getCount() > 0);
        ((EditText) input.findViewById(R.id.numero_reclamos_edittext)).setText("3");
        ((EditText) input.findViewById(R.id.ojeos_edittext)).setText("2");
        ((EditText) input.findViewById(R.id.numero_sorteo_edittext)).setText("2");
        // One tap after the recreation must still lead to the participants step.
        tap(input.findViewById(R.id.start_evento_btn));

        // The start button's text changes to start_caceria_btn_text, which marks the participants
        // step.
        assertEquals(input.getString(R.string.start_caceria_btn_text), ((TextView) input.findViewById(R.id.start_evento_btn)).getText().toString());
        // The pre-filled row for draw number 2 is there, as before the rotation.
        assertEquals("Lucía Pardo", row(input.getWindow().getDecorView(), R.id.lay_participantes, 1).getText().toString());
    }
}
