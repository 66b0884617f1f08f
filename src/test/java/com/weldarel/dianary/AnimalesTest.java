package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldarel.dianary.Activity.AddAnimalActivity;
import com.weldarel.dianary.Activity.AnimalesActivity;
import com.weldarel.dianary.Activity.DeleteAnimalActivity;
import com.weldarel.dianary.Activity.DetalleAnimalActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 19: a dog added, listed, opened, changed and deleted through the animal screens. */
public class AnimalesTest extends GestorScreens {

    @Test
    public void animalRoundTrip() {
        String email = newEmail();
        NewHomeActivity home = verifiedHome(email);
        gestorRow(home, R.id.layAnimales);
        AnimalesActivity animales = next(home, AnimalesActivity.class);

        tap(animales.findViewById(R.id.simple_list_add));
        AddAnimalActivity add = next(animales, AddAnimalActivity.class);
        tap(add.findViewById(R.id.simple_form_guardar));
        assertNotNull(((EditText) add.findViewById(R.id.simple_form_campo1)).getError());
        assertTrue(stored(email, "animaldomesticomobile").isEmpty());

        ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Toby");
        ((EditText) add.findViewById(R.id.simple_form_campo2)).setText("Podenco andaluz");
        ((EditText) add.findViewById(R.id.simple_form_campo3)).setText("941000012345678");
        tap(add.findViewById(R.id.simple_form_guardar));
        returnResult(add, animales);
        assertEquals("941000012345678", stored(email, "animaldomesticomobile").get(0).get("numeroIdentificacion").getAsString());
        RecyclerView list = animales.findViewById(R.id.simple_list_recycler);
        assertEquals("Toby", ((TextView) row(list, 0).findViewById(R.id.cell_item_simple_titulo)).getText().toString());

        tap(row(list, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_animal_detalle));
        DetalleAnimalActivity detalle = next(animales, DetalleAnimalActivity.class);
        assertEquals("Toby", ((TextView) detalle.findViewById(R.id.txt_detalle_animal_nombre)).getText().toString());

        tap(row(list, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_animal_editar));
        AddAnimalActivity edit = next(animales, AddAnimalActivity.class);
        assertEquals("941000012345678", ((EditText) edit.findViewById(R.id.simple_form_campo3)).getText().toString());
        ((EditText) edit.findViewById(R.id.simple_form_campo1)).setText("Toby II");
        tap(edit.findViewById(R.id.simple_form_guardar));
        returnResult(edit, animales);
        assertEquals("Toby II", stored(email, "animaldomesticomobile").get(0).get("nombre").getAsString());
        assertEquals("Toby II", ((TextView) row(list, 0).findViewById(R.id.cell_item_simple_titulo)).getText().toString());

        tap(row(list, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_animal_borrar));
        DeleteAnimalActivity delete = next(animales, DeleteAnimalActivity.class);
        tap(delete.findViewById(R.id.simple_form_guardar));
        returnResult(delete, animales);
        assertTrue(stored(email, "animaldomesticomobile").isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
