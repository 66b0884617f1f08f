/*
 * Adds a personal challenge from the Diario tab's challenge list. A first attempt without a
 * deadline must show the required-fields toast and store nothing. After a date is picked, the
 * challenge is stored on the backend with its name and target and is listed in the first row.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddRetoPersonalActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.RetosPersonalesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 27: a personal challenge added from the Diario tab, listed and stored; one without a deadline refused. */
public class RetosTest extends GestorScreens {

    @Test
    public void challengeAdded() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        tap(home.findViewById(R.id.menu_icon_3));
        tap(home.findViewById(R.id.ly_see_retos_personales));
        RetosPersonalesActivity retos = next(home, RetosPersonalesActivity.class);

        tap(floatingButton(retos));
        AddRetoPersonalActivity add = next(retos, AddRetoPersonalActivity.class);
        ((EditText) add.findViewById(R.id.holder_reto_personal_nombre)).setText("Diez corzos");
        ((EditText) add.findViewById(R.id.holder_reto_personal_nivel_objetivo)).setText("10");
        // No deadline has been set yet, so this attempt must be refused.
        tap(add.findViewById(R.id.add_reto_personal_btn));
        assertEquals(add.getString(R.string.error_faltan_campos_obligatorio_generico), ShadowToast.getTextOfLatestToast());
        assertTrue(stored(email, "retomobile").isEmpty());

        tap(add.findViewById(R.id.holder_reto_personal_fecha_limite));
        // Accepts the picker's preselected date as the deadline.
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        tap(add.findViewById(R.id.add_reto_personal_btn));
        // The add screen's result is handed back to the list, which then shows the new challenge.
        returnResult(add, retos);
        JsonObject reto = stored(email, "retomobile").get(0);
        assertEquals("Diez corzos", reto.get("nombre").getAsString());
        // The target level typed as text is stored as the number 10.
        assertEquals(10, reto.get("nivelObjetivo").getAsInt());
        RecyclerView list = retos.findViewById(R.id.lvRetosPersonales);
        assertEquals("Diez corzos", ((TextView) row(list, 0).findViewById(R.id.txt_reto_personal_nombre)).getText().toString());
    }
}
