/*
 * Robolectric tests that walk the animal screens as a user would: each screen is reached by
 * tapping a button or a row option and taking the next started activity with next, results flow
 * back with returnResult, and then both the stored "animaldomesticomobile" and "cuidadomobile"
 * records and the rendered rows are checked. The round-trip test keeps one animals screen and its
 * list open throughout, so each step relies on the earlier ones having left exactly one animal.
 * The permission helper at the end takes any Activity.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import com.weldarel.dianary.Activity.AddAnimalActivity;
import com.weldarel.dianary.Activity.AddCuidadoAnimalActivity;
import com.weldarel.dianary.Activity.AddEnfermedadActivity;
import com.weldarel.dianary.Activity.AddTareaCuidadoActivity;
import com.weldarel.dianary.Activity.AnimalesActivity;
import com.weldarel.dianary.Activity.CuidadoAnimalesActivity;
import com.weldarel.dianary.Activity.DeleteAnimalActivity;
import com.weldarel.dianary.Activity.DetalleAnimalActivity;
import com.weldarel.dianary.Activity.EnfermedadesAnimalesActivity;
import com.weldarel.dianary.Activity.EnfermedadesCuidadoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.TareasCuidadoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 19: a dog added, listed, opened, changed, given a care stay, a disease marked overcome and one deleted, and the dog deleted, through the animal screens. */
public class AnimalesTest extends GestorScreens {

    @Test
    public void animalRoundTrip() throws ReflectiveOperationException {
        String email = newEmail();
        NewHomeActivity home = verifiedHome(email);
        gestorRow(home, R.id.layAnimales);
        // This animals screen and its list stay open for the whole test; every later option is
        // reached from its row 0.
        AnimalesActivity animales = next(home, AnimalesActivity.class);

        tap(animales.findViewById(R.id.simple_list_add));
        AddAnimalActivity add = next(animales, AddAnimalActivity.class);
        // Saving with nothing typed must leave an error on the first field and store no record, so
        // the name is required.
        tap(add.findViewById(R.id.simple_form_guardar));
        assertNotNull(((EditText) add.findViewById(R.id.simple_form_campo1)).getError());
        assertTrue(stored(email, "animaldomesticomobile").isEmpty());

        ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Toby");
        ((EditText) add.findViewById(R.id.simple_form_campo2)).setText("Podenco andaluz");
        ((EditText) add.findViewById(R.id.simple_form_campo3)).setText("941000012345678");
        // Field 1 is stored as nombre and field 3 as numeroIdentificacion, while field 2 becomes
        // the row subtitle.
        tap(add.findViewById(R.id.simple_form_guardar));
        returnResult(add, animales);
        assertEquals("941000012345678", stored(email, "animaldomesticomobile").get(0).get("numeroIdentificacion").getAsString());
        RecyclerView list = animales.findViewById(R.id.simple_list_recycler);
        assertEquals("Toby", ((TextView) row(list, 0).findViewById(R.id.cell_item_simple_titulo)).getText().toString());
        assertEquals("Podenco andaluz", ((TextView) row(list, 0).findViewById(R.id.cell_item_simple_subtitulo)).getText().toString());

        tap(row(list, 0));
        // Tapping a row opens an options dialog, picked up as the latest dialog; each later option
        // is reached the same way.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_animal_detalle));
        DetalleAnimalActivity detalle = next(animales, DetalleAnimalActivity.class);
        assertEquals("Toby", ((TextView) detalle.findViewById(R.id.txt_detalle_animal_nombre)).getText().toString());
        // The detail screen prefixes "Subespecie " to the text typed in field 2.
        assertEquals("Subespecie Podenco andaluz", ((TextView) detalle.findViewById(R.id.txt_detalle_animal_raza)).getText().toString());

        tap(row(list, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_animal_editar));
        AddAnimalActivity edit = next(animales, AddAnimalActivity.class);
        // The edit screen comes back filled with the stored values, shown here by the
        // identification number.
        assertEquals("941000012345678", ((EditText) edit.findViewById(R.id.simple_form_campo3)).getText().toString());
        ((EditText) edit.findViewById(R.id.simple_form_campo1)).setText("Toby II");
        tap(edit.findViewById(R.id.simple_form_guardar));
        returnResult(edit, animales);
        // The record at index 0 now carries the new name, and the row title follows it.
        assertEquals("Toby II", stored(email, "animaldomesticomobile").get(0).get("nombre").getAsString());
        assertEquals("Toby II", ((TextView) row(list, 0).findViewById(R.id.cell_item_simple_titulo)).getText().toString());

        // Its care: a stay from today with two tasks and three diseases, saved from the diseases screen.
        tap(row(list, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_animales_cuidados));
        CuidadoAnimalesActivity cuidados = next(animales, CuidadoAnimalesActivity.class);
        tap(fabMain(cuidados));
        AddCuidadoAnimalActivity cuidado = next(cuidados, AddCuidadoAnimalActivity.class);
        noSuggestionSearch(cuidado.findViewById(R.id.animalAC));
        tap(cuidado.findViewById(R.id.holder_cuidado_fecha_desde));
        // The picker's positive button accepts its preselected date, which becomes the stay's
        // start.
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        tap(cuidado.findViewById(R.id.see_tasks_btn));
        TareasCuidadoActivity tareas = next(cuidado, TareasCuidadoActivity.class);
        // Tasks are added in this order and the stored array keeps it: index 1 must read
        // Desparasitación.
        for (String nombre : new String[]{"Vacuna de la rabia", "Desparasitación"}) {
            tap(fabMain(tareas));
            AddTareaCuidadoActivity tarea = next(tareas, AddTareaCuidadoActivity.class);
            ((EditText) tarea.findViewById(R.id.simple_form_campo1)).setText(nombre);
            tap(tarea.findViewById(R.id.simple_form_guardar));
            returnResult(tarea, tareas);
        }
        tap(tareas.findViewById(R.id.see_diseases_btn));
        EnfermedadesCuidadoActivity enfermedades = next(tareas, EnfermedadesCuidadoActivity.class);
        // The three diseases are added in order, so row 0 is Leishmaniosis, later deleted, and row
        // 1 is Otitis, later marked overcome.
        for (String nombre : new String[]{"Leishmaniosis", "Otitis", "Sarna"}) {
            tap(fabMain(enfermedades));
            AddEnfermedadActivity enfermedad = next(enfermedades, AddEnfermedadActivity.class);
            ((EditText) enfermedad.findViewById(R.id.holder_enfermedad_enfermedad)).setText(nombre);
            tap(enfermedad.findViewById(R.id.return_results_btn));
            returnResult(enfermedad, enfermedades);
        }
        // Saving from the diseases screen sends the whole stay; results then pass back one screen
        // at a time, diseases to tasks to care form to care list, the reverse of the opening
        // order.
        tap(enfermedades.findViewById(R.id.save_cuidado_btn));
        returnResult(enfermedades, tareas);
        returnResult(tareas, cuidado);
        returnResult(cuidado, cuidados);
        // Exactly one care record holds both tasks and the diseases, with Leishmaniosis first.
        assertEquals(1, stored(email, "cuidadomobile").size());
        JsonObject sent = stored(email, "cuidadomobile").get(0);
        assertEquals("Desparasitación", sent.getAsJsonArray("tareasCuidadoJSON").get(1).getAsJsonObject().get("descripcion").getAsString());
        assertEquals(2, sent.getAsJsonArray("tareasCuidadoJSON").size());
        assertEquals("Leishmaniosis", sent.getAsJsonArray("enfermedadesJSON").get(0).getAsJsonObject().get("enfermedad").getAsString());
        assertEquals(1, ((RecyclerView) cuidados.findViewById(R.id.lvCuidadoAnimal)).getAdapter().getItemCount());
        // Its warranty uploaded from the care's options, the photos not allowed before: allowed on the system's screen
        // that asks, the chooser opens.
        tap(row(cuidados.findViewById(R.id.lvCuidadoAnimal), 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_cuidado_animal_garantia));
        // The warranty option asks for the photo permission first; the helper grants it and
        // expects the document chooser.
        photosAllowedChooserOpens(cuidados);

        // The diseases are the dog's: in its diseases list and its detail, with their names; Otitis, marked overcome
        // there, reads so on its row and after a reopen.
        tap(row(list, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_animales_enfermedad));
        EnfermedadesAnimalesActivity dolencias = next(animales, EnfermedadesAnimalesActivity.class);
        RecyclerView lvDolencias = dolencias.findViewById(R.id.lvEnfermedadAnimal);
        assertEquals("Leishmaniosis", ((TextView) row(lvDolencias, 0).findViewById(R.id.cell_item_simple_titulo)).getText().toString());
        // Each disease row's subtitle reads "Enfermedad activa: " plus its name until it is marked
        // overcome.
        assertEquals("Enfermedad activa: Leishmaniosis", ((TextView) row(lvDolencias, 0).findViewById(R.id.cell_item_simple_subtitulo)).getText().toString());
        tap(row(lvDolencias, 1));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_enfermedad_animal_desactivar));
        // The overcome option asks for confirmation in a generic text dialog, answered with its
        // accept button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        String superada = dolencias.getString(R.string.ok_enfermedad_animal_deactivate_toast);
        waitUntil("the overcome toast", () -> superada.equals(ShadowToast.getTextOfLatestToast()));
        // Expected subtitles in row order, reused for the detail screen and, shifted by one, after
        // the deletion.
        String[] leidas = {"Enfermedad activa: Leishmaniosis", "Enfermedad superada: Otitis", "Enfermedad activa: Sarna"};
        for (int i = 0; i < 3; i++) assertEquals(leidas[i], ((TextView) row(lvDolencias, i).findViewById(R.id.cell_item_simple_subtitulo)).getText().toString());
        tap(row(list, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_animales_enfermedad));
        // A new diseases screen is opened and its row 1 must still read overcome, so the state
        // outlives the screen where it was set.
        View otitis = row(next(animales, EnfermedadesAnimalesActivity.class).findViewById(R.id.lvEnfermedadAnimal), 1);
        assertEquals("Enfermedad superada: Otitis", ((TextView) otitis.findViewById(R.id.cell_item_simple_subtitulo)).getText().toString());
        tap(row(list, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_animal_detalle));
        ViewGroup enfermedadesDetalle = next(animales, DetalleAnimalActivity.class).findViewById(R.id.lay_detalle_animal_cuidados_repetitivos_add);
        // In the detail container each disease takes three children and its text sits in the first
        // child of the group at 3 * i: for i = 2 that is child 6, holding Sarna's subtitle.
        for (int i = 0; i < 3; i++) assertEquals(leidas[i], ((TextView) ((ViewGroup) enfermedadesDetalle.getChildAt(3 * i)).getChildAt(0)).getText().toString());
        // Leishmaniosis, deleted on the list, leaves it: the rows read Otitis and Sarna, there and after a reopen.
        tap(row(list, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_animales_enfermedad));
        RecyclerView borrando = next(animales, EnfermedadesAnimalesActivity.class).findViewById(R.id.lvEnfermedadAnimal);
        // Row 0 is Leishmaniosis, deleted through its option and a confirmation.
        tap(row(borrando, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_enfermedad_animal_borrar));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        String borrada = animales.getString(R.string.ok_enfermedad_animal_delete_toast);
        waitUntil("the delete toast", () -> borrada.equals(ShadowToast.getTextOfLatestToast()));
        tap(row(list, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_animales_enfermedad));
        // Both the list still open from before the delete and a freshly opened one must hold two
        // rows; leidas[i + 1] skips Leishmaniosis, so i = 0 expects Otitis overcome and i = 1
        // Sarna active.
        for (RecyclerView lv : new RecyclerView[]{borrando, next(animales, EnfermedadesAnimalesActivity.class).findViewById(R.id.lvEnfermedadAnimal)}) {
            assertEquals(2, lv.getChildCount());
            for (int i = 0; i < 2; i++) assertEquals(leidas[i + 1], ((TextView) lv.getChildAt(i).findViewById(R.id.cell_item_simple_subtitulo)).getText().toString());
        }

        tap(row(list, 0));
        // Deleting the dog goes through its own screen, saved with the form button.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_animal_borrar));
        DeleteAnimalActivity delete = next(animales, DeleteAnimalActivity.class);
        tap(delete.findViewById(R.id.simple_form_guardar));
        returnResult(delete, animales);
        assertTrue(stored(email, "animaldomesticomobile").isEmpty());
        // The record list is empty and the list kept since the start shows no rows.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Two diseases added to a new care stay, the first deleted from its row there: the list shows only the other. */
    @Test
    public void careDiseaseDeletedLeavesTheList() throws ReflectiveOperationException {
        // Sets up one animal and a new care stay, then checks the veterinarian search and deleting
        // a disease from the stay's own list.
        NewHomeActivity home = verifiedHome(newEmail());
        gestorRow(home, R.id.layAnimales);
        AnimalesActivity animales = next(home, AnimalesActivity.class);
        tap(animales.findViewById(R.id.simple_list_add));
        AddAnimalActivity add = next(animales, AddAnimalActivity.class);
        ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Toby");
        tap(add.findViewById(R.id.simple_form_guardar));
        returnResult(add, animales);
        tap(row(animales.findViewById(R.id.simple_list_recycler), 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_animales_cuidados));
        CuidadoAnimalesActivity cuidados = next(animales, CuidadoAnimalesActivity.class);
        tap(fabMain(cuidados));
        AddCuidadoAnimalActivity cuidado = next(cuidados, AddCuidadoAnimalActivity.class);
        noSuggestionSearch(cuidado.findViewById(R.id.animalAC));
        // The veterinarian's search offers the one whose name holds the typed text.
        BACKEND.putVeterinario("{\"id\": 41, \"nombre\": \"Clínica Veterinaria San Roque\"}");
        AutoCompleteTextView vet = cuidado.findViewById(R.id.autoCompleteVeterinario);
        // The typed text matches the middle of the name, not its start.
        CotosTest.suggest(vet, "Roque");
        assertEquals(1, vet.getAdapter().getCount());
        // The adapter's filter converts the one suggestion back to the veterinarian's full name.
        assertEquals("Clínica Veterinaria San Roque", ((Filterable) vet.getAdapter()).getFilter().convertResultToString(vet.getAdapter().getItem(0)).toString());
        tap(cuidado.findViewById(R.id.holder_cuidado_fecha_desde));
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        tap(cuidado.findViewById(R.id.see_tasks_btn));
        TareasCuidadoActivity tareas = next(cuidado, TareasCuidadoActivity.class);
        // No tasks are added; the diseases screen is reached straight from the tasks screen.
        tap(tareas.findViewById(R.id.see_diseases_btn));
        EnfermedadesCuidadoActivity enfermedades = next(tareas, EnfermedadesCuidadoActivity.class);
        for (String nombre : new String[]{"Leishmaniosis", "Otitis"}) {
            tap(fabMain(enfermedades));
            AddEnfermedadActivity enfermedad = next(enfermedades, AddEnfermedadActivity.class);
            ((EditText) enfermedad.findViewById(R.id.holder_enfermedad_enfermedad)).setText(nombre);
            tap(enfermedad.findViewById(R.id.return_results_btn));
            returnResult(enfermedad, enfermedades);
        }
        RecyclerView lv = enfermedades.findViewById(R.id.lvEnfermedadesCuidado);
        // The row's own delete control removes Leishmaniosis with no dialog, and Otitis moves up
        // to row 0.
        tap(row(lv, 0).findViewById(R.id.cell_item_simple_borrar));
        assertEquals("Otitis", ((TextView) row(lv, 0).findViewById(R.id.cell_item_simple_titulo)).getText().toString());
        // getChildCount counts the row views laid out, so one child means the deleted row is gone
        // from the screen too.
        assertEquals(1, lv.getChildCount());
    }

    /** The system's screen that asks for the photos opened, they are allowed there: the screen's document chooser opens. */
    static void photosAllowedChooserOpens(Activity screen) {
        // The request is read before granting, since its code and permission names are needed to
        // answer it.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // The system's permission screen shows as the next started activity, with
        // PackageManager.ACTION_REQUEST_PERMISSIONS as its action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // new int[n] is all zeros and 0 is PackageManager.PERMISSION_GRANTED, so every asked
        // permission is reported as granted.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // The chooser counts as opened when the latest dialog holds the pick-document button.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.pick_document_btn));
    }
}
