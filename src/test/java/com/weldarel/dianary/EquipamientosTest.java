/*
 * Drives the equipment screens under Robolectric as a user would: one binoculars item is added
 * from the Gestor row, listed, opened in detail, edited, given a maintenance record with one task,
 * and deleted. Each step checks both the visible rows and what the server stored for the account
 * under "equipamientomobile" or "mantenimientomobile". The one test carries a single chain of
 * screens, so every step relies on the list and activity the step before left open. detalle is run
 * twice before the edit: once on the list refreshed after adding, and once on a list reopened from
 * the Gestor.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.AddEquipamientoActivity;
import com.weldarel.dianary.Activity.AddMantenimientoEquipamientoActivity;
import com.weldarel.dianary.Activity.AddTareaMantenimientoActivity;
import com.weldarel.dianary.Activity.DeleteEquipamientoActivity;
import com.weldarel.dianary.Activity.DetalleEquipamientoActivity;
import com.weldarel.dianary.Activity.EquipamientosActivity;
import com.weldarel.dianary.Activity.MantenimientoEquipamientosActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.TareasMantenimientoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 18: an item of equipment (binoculars) added, listed, opened (its name, its length, weight and optics with their
 * units, also when the list is opened again from the server), changed, serviced and deleted through the equipment screens.
 */
public class EquipamientosTest extends GestorScreens {
    /**
     * Spinner positions handed to pick; the edit form's assertions show that 1 on the type spinner
     * selects "Óptica" and 2 on the subtype spinner selects "Prismáticos".
     */
    private static final int OPTICA = 1, PRISMATICOS = 2;

    @Test
    public void equipmentRoundTrip() throws ReflectiveOperationException {
        // The address names the account whose stored records every later stored lookup reads.
        String email = newEmail();
        NewHomeActivity home = verifiedHome(email);
        gestorRow(home, R.id.layEquipamientos);
        EquipamientosActivity equipos = next(home, EquipamientosActivity.class);

        tap(fabMain(equipos));
        AddEquipamientoActivity add = next(equipos, AddEquipamientoActivity.class);
        // Saving the untouched form must stop at the required-fields toast and send nothing, as
        // the empty stored list checks.
        tap(add.findViewById(R.id.add_equipamiento_btn));
        assertEquals(add.getString(R.string.error_faltan_campos_obligatorio_generico), ShadowToast.getTextOfLatestToast());
        assertTrue(stored(email, "equipamientomobile").isEmpty());

        // Type is picked before subtype, in the order the user would pick them on the form.
        fill(add, "Swarovski", "CL Companion");
        ((EditText) add.findViewById(R.id.holder_equipamiento_alias)).setText("Prismáticos");
        ((EditText) add.findViewById(R.id.holder_equipamiento_longitud)).setText("12");
        ((EditText) add.findViewById(R.id.holder_equipamiento_peso)).setText("600");
        ((EditText) add.findViewById(R.id.holder_equipamiento_campo_vision)).setText("124 m a 1000 m");
        ((EditText) add.findViewById(R.id.holder_equipamiento_titular_diametro)).setText("3");
        ((EditText) add.findViewById(R.id.holder_equipamiento_alcance)).setText("1000");
        // After the save, returnResult hands the add screen's result back to the list, which must
        // then show the new row.
        tap(add.findViewById(R.id.add_equipamiento_btn));
        returnResult(add, equipos);
        assertEquals("CL Companion", stored(email, "equipamientomobile").get(0).get("modelo").getAsString());
        RecyclerView list = equipos.findViewById(R.id.lvEquipamiento);
        assertEquals("CL Companion", ((TextView) row(list, 0).findViewById(R.id.txt_equipamiento_modelo)).getText().toString());
        assertEquals("Prismáticos", ((TextView) row(list, 0).findViewById(R.id.txt_equipamiento_tipo)).getText().toString());
        assertEquals("Swarovski", ((TextView) row(list, 0).findViewById(R.id.txt_equipamiento_marca)).getText().toString());

        // Row 0 is the only item, so detalle reads the one just added and expects its original
        // model, which is why it runs before the edit.
        detalle(equipos, list);
        // The list opened again from the Gestor is the server's.
        gestorRow(home, R.id.layEquipamientos);
        // A new list activity is opened here, so list is looked up again from it; the old
        // RecyclerView belongs to the earlier screen.
        equipos = next(home, EquipamientosActivity.class);
        list = equipos.findViewById(R.id.lvEquipamiento);
        detalle(equipos, list);

        // Tapping the row's header opens its options dialog, and each option is then found in the
        // latest dialog shown.
        tap(row(list, 0).findViewById(R.id.lay_cabecera_equipamiento));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_equipamiento_editar));
        AddEquipamientoActivity edit = next(equipos, AddEquipamientoActivity.class);
        // The form opens with the item's type and subtype chosen.
        assertEquals("Óptica", ((Spinner) edit.findViewById(R.id.holder_equipamiento_tipo_equipamiento)).getSelectedItem());
        assertEquals("Prismáticos", ((Spinner) edit.findViewById(R.id.holder_equipamiento_subtipo_equipamiento)).getSelectedItem());
        noSuggestionSearch(edit.findViewById(R.id.holder_equipamiento_marcaAC));
        ((EditText) edit.findViewById(R.id.holder_equipamiento_modelo)).setText("CL Companion 10x30");
        tap(edit.findViewById(R.id.add_equipamiento_btn));
        returnResult(edit, equipos);
        // Row 0 of the same list shows the new model, so the edit updated the open list without
        // reopening it.
        assertEquals("CL Companion 10x30", stored(email, "equipamientomobile").get(0).get("modelo").getAsString());
        assertEquals("CL Companion 10x30", ((TextView) row(list, 0).findViewById(R.id.txt_equipamiento_modelo)).getText().toString());

        // Its maintenance: a service dropped off today with one task, saved from the tasks screen.
        tap(row(list, 0).findViewById(R.id.lay_cabecera_equipamiento));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_equipamientos_mantenimiento));
        MantenimientoEquipamientosActivity mantenimientos = next(equipos, MantenimientoEquipamientosActivity.class);
        tap(fabMain(mantenimientos));
        AddMantenimientoEquipamientoActivity mantenimiento = next(mantenimientos, AddMantenimientoEquipamientoActivity.class);
        noSuggestionSearch(mantenimiento.findViewById(R.id.animalAC));
        // The from-date field opens a DatePickerDialog, and its positive button accepts the date
        // it starts on.
        tap(mantenimiento.findViewById(R.id.holder_cuidado_fecha_desde));
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        tap(mantenimiento.findViewById(R.id.see_tasks_btn));
        TareasMantenimientoActivity tareas = next(mantenimiento, TareasMantenimientoActivity.class);
        tap(fabMain(tareas));
        AddTareaMantenimientoActivity tarea = next(tareas, AddTareaMantenimientoActivity.class);
        ((EditText) tarea.findViewById(R.id.simple_form_campo1)).setText("Limpieza de lentes");
        tap(tarea.findViewById(R.id.simple_form_guardar));
        returnResult(tarea, tareas);
        // Saving from the tasks screen closes it first; its result reaches the maintenance form,
        // whose own result then reaches the maintenance list, innermost screen first.
        tap(tareas.findViewById(R.id.save_mantenimiento_btn));
        returnResult(tareas, mantenimiento);
        returnResult(mantenimiento, mantenimientos);
        // Exactly one record stored and one row listed shows the task screen saved the service
        // once.
        assertEquals(1, stored(email, "mantenimientomobile").size());
        assertEquals(1, ((RecyclerView) mantenimientos.findViewById(R.id.lvMantenimientoEquipamiento)).getAdapter().getItemCount());
        // Its warranty uploaded from its options, the photos not allowed before: allowed, the chooser opens.
        tap(row(mantenimientos.findViewById(R.id.lvMantenimientoEquipamiento), 0).findViewById(R.id.lay_cabecera_mantenimientos));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_mantenimiento_equipamientos_garantia));
        // The warranty option leads into the same photo-permission and chooser check used for
        // animals, run on the maintenance list.
        AnimalesTest.photosAllowedChooserOpens(mantenimientos);

        tap(row(list, 0).findViewById(R.id.lay_cabecera_equipamiento));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_equipamiento_borrar));
        // Deletion goes through its own confirm screen, whose save button does the delete.
        DeleteEquipamientoActivity delete = next(equipos, DeleteEquipamientoActivity.class);
        tap(delete.findViewById(R.id.simple_form_guardar));
        returnResult(delete, equipos);
        // Both the stored records and the still-open list must be empty afterwards, so the delete
        // reached the server and refreshed the screen.
        assertTrue(stored(email, "equipamientomobile").isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The item's detail, opened from its row: its name, model, and measures with their units. */
    private static void detalle(EquipamientosActivity equipos, RecyclerView list) {
        tap(row(list, 0).findViewById(R.id.lay_cabecera_equipamiento));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_equipamientos_detalle));
        DetalleEquipamientoActivity detalle = next(equipos, DetalleEquipamientoActivity.class);
        // The detail's family line shows "Prismáticos", the same text given as the alias and
        // picked as the subtype.
        assertEquals("Prismáticos", ((TextView) detalle.findViewById(R.id.txt_detalle_equipamiento_familia_tipo)).getText().toString());
        assertEquals("CL Companion", ((TextView) detalle.findViewById(R.id.txt_detalle_equipamiento_modelo)).getText().toString());
        // Units are added to the numbers typed: length "12" is shown as "12.0 cm" and weight "600"
        // as "600 g".
        assertEquals("12.0 cm", ((TextView) detalle.findViewById(R.id.txt_detalle_equipamiento_longitud)).getText().toString());
        assertEquals("600 g", ((TextView) detalle.findViewById(R.id.txt_detalle_equipamiento_peso)).getText().toString());
        // Diameter "3" is shown with two decimals as "3.00 cm", while reach "1000" is shown as
        // "1000 m"; the field-of-view text is not checked here.
        assertEquals("3.00 cm", ((TextView) detalle.findViewById(R.id.txt_detalle_equipamiento_campo_diametro)).getText().toString());
        assertEquals("1000 m", ((TextView) detalle.findViewById(R.id.txt_detalle_equipamiento_alcance)).getText().toString());
    }

    /** Type optics, subtype binoculars, brand and model, as the user picks and types them. */
    private static void fill(AddEquipamientoActivity screen, String marca, String modelo) throws ReflectiveOperationException {
        pick(screen.findViewById(R.id.holder_equipamiento_tipo_equipamiento), OPTICA);
        pick(screen.findViewById(R.id.holder_equipamiento_subtipo_equipamiento), PRISMATICOS);
        ((EditText) screen.findViewById(R.id.holder_equipamiento_marcaAC)).setText(marca);
        // noSuggestionSearch runs on the brand field once its text is set, so it sees the typed
        // brand.
        noSuggestionSearch(screen.findViewById(R.id.holder_equipamiento_marcaAC));
        ((EditText) screen.findViewById(R.id.holder_equipamiento_modelo)).setText(modelo);
    }
}
