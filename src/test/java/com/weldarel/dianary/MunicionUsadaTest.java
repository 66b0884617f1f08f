/*
 * Follows ammunition from the hunter's stock into a finished hunt in one Robolectric test. A stock
 * item is first added through the ammunition manager. A hunt is then started on a coto, recorded
 * while the simulated location moves, and finished into its results screen, where that item is
 * picked and given a shot count and a recovered count. Finishing the hunt returns to the home, the
 * test waits until the backend's stored past-event records mention municionesCaceria, and that
 * entry's two counts are compared with what was typed. firstEditText is how the test reaches the
 * unnamed fields of the shots dialog.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldarel.dianary.Activity.AddMunicionActivity;
import com.weldarel.dianary.Activity.AddMunicionUsadaEventoActivity;
import com.weldarel.dianary.Activity.CaceriaResultsPreActivity;
import com.weldarel.dianary.Activity.FinishCaceriaActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.MunicionEfectividadEventoActivity;
import com.weldarel.dianary.Activity.MunicionesActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.services.EventInProgressService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;


/** Job 10: the ammunition used in a recorded hunt, picked from the hunter's stock on its results, goes out with the hunt. */
public class MunicionUsadaTest extends HuntSteps {
    @Test
    public void ammunitionUsedInHuntSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String email = newEmail();
        NewHomeActivity home = GestorScreens.verifiedHome(email);
        // The location shadow returned here is the one walk later moves, and validatedWifi is set
        // before anything is synced.
        ShadowLocationManager slm = phone(app);
        validatedWifi(app);
        GestorScreens.gestorRow(home, R.id.layMuniciones);
        MunicionesActivity municiones = next(home, MunicionesActivity.class);
        tap(GestorScreens.fabMain(municiones));
        AddMunicionActivity alta = next(municiones, AddMunicionActivity.class);
        // Selector position 1 is chosen before the four text fields are filled; the fourth is
        // numeric.
        GestorScreens.pick(alta.findViewById(R.id.simple_form_selector), 1);
        ((EditText) alta.findViewById(R.id.simple_form_campo1)).setText("Sako");
        ((EditText) alta.findViewById(R.id.simple_form_campo2)).setText("Gamehead");
        ((EditText) alta.findViewById(R.id.simple_form_campo3)).setText(".308 Win");
        ((EditText) alta.findViewById(R.id.simple_form_campo4)).setText("20");
        tap(alta.findViewById(R.id.simple_form_guardar));
        GestorScreens.returnResult(alta, municiones);
        // The list screen is finished before the hunt starts, leaving the home as the screen
        // startHunt works from.
        municiones.finish();

        MapsActivity maps = startHunt(home, "Coto de la Dehesa", 1);
        // The service controller from recording is handed on to finishToResults, after two walking
        // steps.
        ServiceController<EventInProgressService> service = recording(app);
        walk(slm, 2);
        CaceriaResultsPreActivity pre = finishToResults(maps, app, service);

        tap(pre.findViewById(R.id.botonMunicion));
        MunicionEfectividadEventoActivity efectividad = next(pre, MunicionEfectividadEventoActivity.class);
        tap(GestorScreens.fabMain(efectividad));
        AddMunicionUsadaEventoActivity usada = next(efectividad, AddMunicionUsadaEventoActivity.class);
        // Row 0 is the item added above, the only one in stock. Tapping it opens the shots dialog.
        tap(GestorScreens.row(usada.findViewById(R.id.simple_list_recycler), 0));
        AlertDialog tiros = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's fields have no ids, so the first EditText in its window is used to find
        // their parent. That parent's children 0 and 1 take the shots and the recovered count.
        ViewGroup campos = (ViewGroup) ((EditText) firstEditText(tiros.getWindow().getDecorView())).getParent();
        ((EditText) campos.getChildAt(0)).setText("5");
        ((EditText) campos.getChildAt(1)).setText("3");
        tap(tiros.getButton(DialogInterface.BUTTON_POSITIVE));
        GestorScreens.returnResult(usada, efectividad);
        // The effectiveness screen shows the 5 shots on the returned item's level-two quantity.
        assertEquals("5", ((TextView) efectividad.findViewById(R.id.txt_municion_detalle_nivel_2_cantidad)).getText().toString());
        tap(efectividad.findViewById(R.id.return_results_btn));

        tap(pre.findViewById(R.id.button3));
        FinishCaceriaActivity fin = next(pre, FinishCaceriaActivity.class);
        tap(fin.findViewById(R.id.end_caceria_btn));
        next(fin, NewHomeActivity.class); // the home that the finish shows starts the background sync, which sends the hunt
        // The stored records are searched as text, so the wait ends as soon as any record mentions
        // municionesCaceria.
        waitUntil("the hunt on the server", () -> BACKEND.stored(email, "eventopasadomobile").toString().contains("municionesCaceria"));
        // The stored records are parsed as an array, and element 0 is taken as the hunt. The
        // assertions then expect its first ammunition entry to hold 5 shots and 3 recovered.
        JsonObject evento = JsonParser.parseString(BACKEND.stored(email, "eventopasadomobile").toString()).getAsJsonArray().get(0).getAsJsonObject();
        JsonObject municion = evento.getAsJsonArray("municionesCaceria").get(0).getAsJsonObject();
        assertEquals(5, municion.get("numeroTiros").getAsInt());
        assertEquals(3, municion.get("numeroRecuperados").getAsInt());
    }

    /** The first text field in a view tree. */
    private static View firstEditText(View v) {
        // The search is depth-first, with children in index order. It returns the view itself when
        // that view is an EditText, and null when the subtree holds none.
        if (v instanceof EditText) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = firstEditText(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
