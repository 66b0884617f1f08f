/*
 * Drives the weapon screens end to end by tapping Robolectric activities: a list opened from the
 * home's Gestor row, then the add, detail, edit, maintenance and delete screens reached from each
 * row's options dialog. Each screen that saves hands its result back to the screen that started it
 * through returnResult, and the test then checks both the JSON BACKEND stored for the account
 * under a service name and the text the list rows show. Suggestion fields are driven by hand in
 * suggestAndPick, which runs the adapter's filter on a worker thread. The other tests cover a tap
 * refused offline and accepted once the network is back, and the weapons row refused for an
 * account without an active subscription.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddArmaActivity;
import com.weldarel.dianary.Activity.AddMantenimientoArmaActivity;
import com.weldarel.dianary.Activity.AddTareaMantenimientoActivity;
import com.weldarel.dianary.Activity.ArmasActivity;
import com.weldarel.dianary.Activity.DeleteArmaActivity;
import com.weldarel.dianary.Activity.DetalleArmaActivity;
import com.weldarel.dianary.Activity.MantenimientoArmasActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.TareasMantenimientoActivity;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;

/** Job 16: a weapon added, listed, opened (its length and weight with their units), changed, serviced and deleted through the weapon screens. */
public class ArmasTest extends GestorScreens {

    @Test
    public void weaponRoundTrip() throws ReflectiveOperationException {
        String email = newEmail();
        NewHomeActivity home = verifiedHome(email);
        gestorRow(home, R.id.layArmas);
        ArmasActivity armas = next(home, ArmasActivity.class);

        // Item 1 of the floating menu opens the add form; saving it empty must give the
        // required-fields toast and store nothing.
        tap(fabItem(armas, 1));
        AddArmaActivity add = next(armas, AddArmaActivity.class);
        tap(add.findViewById(R.id.add_arma_btn));
        assertEquals(add.getString(R.string.error_faltan_campos_obligatorio_generico), ShadowToast.getTextOfLatestToast());
        assertTrue(stored(email, "armamobile").isEmpty());

        // A rifle, whose calibre is required: picked from the server's calibres for rifles.
        pick(add.findViewById(R.id.holder_arma_tipo_arma), 1);
        pick(add.findViewById(R.id.holder_arma_subtipo_arma), 1);
        // Typing ".308" brings the server's entry ".308 Win", and that full name, not the typed
        // text, is what gets stored.
        suggestAndPick(add.findViewById(R.id.holder_arma_calibreAC), ".308");
        ((EditText) add.findViewById(R.id.holder_arma_marcaAC)).setText("Sako");
        noSuggestionSearch(add.findViewById(R.id.holder_arma_marcaAC));
        ((EditText) add.findViewById(R.id.holder_arma_modelo)).setText("Carbon Spyder");
        ((EditText) add.findViewById(R.id.holder_arma_alias)).setText("Rifle de rececho");
        ((EditText) add.findViewById(R.id.holder_arma_longitud)).setText("112");
        ((EditText) add.findViewById(R.id.holder_arma_peso)).setText("2.9");
        tap(add.findViewById(R.id.add_arma_btn));
        // Once the form's result is back on the list screen, both the stored weapon and the first
        // row are checked against what was typed.
        returnResult(add, armas);
        JsonObject arma = stored(email, "armamobile").get(0);
        assertEquals("Rifle de rececho", arma.get("alias").getAsString());
        assertEquals(1, arma.get("tipoArmaId").getAsLong());
        assertEquals(".308 Win", arma.get("calibre").getAsString());
        RecyclerView list = armas.findViewById(R.id.lvArma);
        assertEquals("Carbon Spyder", ((TextView) row(list, 0).findViewById(R.id.txt_arma_modelo)).getText().toString());
        assertEquals("Rifle De cerrojo", ((TextView) row(list, 0).findViewById(R.id.txt_arma_tipo)).getText().toString());
        assertEquals("Sako", ((TextView) row(list, 0).findViewById(R.id.txt_arma_fabricante)).getText().toString());
        // A newly added weapon's state reads "Disponible".
        assertEquals("Disponible", ((TextView) row(list, 0).findViewById(R.id.txt_arma_estado)).getText().toString());

        // Tapping a row's header opens its options dialog; each later action is picked from the
        // latest dialog by its layout id.
        tap(row(list, 0).findViewById(R.id.lay_cabecera_arma));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_armas_detalle));
        DetalleArmaActivity detalle = next(armas, DetalleArmaActivity.class);
        assertEquals("Carbon Spyder", ((TextView) detalle.findViewById(R.id.txt_detalle_arma_modelo)).getText().toString());
        // Length typed as "112" comes back as "112.0 cm" and weight "2.9" as "2.9 kg": the values
        // return as decimals with their unit appended.
        assertEquals("112.0 cm", ((TextView) detalle.findViewById(R.id.txt_detalle_arma_longitud)).getText().toString());
        assertEquals("2.9 kg", ((TextView) detalle.findViewById(R.id.txt_detalle_arma_peso)).getText().toString());

        tap(row(list, 0).findViewById(R.id.lay_cabecera_arma));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_arma_editar));
        AddArmaActivity edit = next(armas, AddArmaActivity.class);
        // 100 ms of looper time let the edit form fill its fields from the weapon before they are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Sako", ((EditText) edit.findViewById(R.id.holder_arma_marcaAC)).getText().toString());
        noSuggestionSearch(edit.findViewById(R.id.holder_arma_marcaAC));
        noSuggestionSearch(edit.findViewById(R.id.holder_arma_calibreAC));
        // The form preselects the subtype the stand-in names (Arma.subtipo).
        assertEquals("De cerrojo", ((Spinner) edit.findViewById(R.id.holder_arma_subtipo_arma)).getSelectedItem());
        ((EditText) edit.findViewById(R.id.holder_arma_modelo)).setText("Carbon Spyder 34");
        tap(edit.findViewById(R.id.add_arma_btn));
        returnResult(edit, armas);
        // Only the model was changed, and both the stored JSON and the row must show the new
        // value.
        assertEquals("Carbon Spyder 34", stored(email, "armamobile").get(0).get("modelo").getAsString());
        assertEquals("Carbon Spyder 34", ((TextView) row(list, 0).findViewById(R.id.txt_arma_modelo)).getText().toString());

        // Its maintenance: a service dropped off today with two named tasks, saved from the tasks screen.
        tap(row(list, 0).findViewById(R.id.lay_cabecera_arma));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_armas_mantenimiento));
        MantenimientoArmasActivity mantenimientos = next(armas, MantenimientoArmasActivity.class);
        tap(fabMain(mantenimientos));
        AddMantenimientoArmaActivity mantenimiento = next(mantenimientos, AddMantenimientoArmaActivity.class);
        noSuggestionSearch(mantenimiento.findViewById(R.id.armaAC));
        tap(mantenimiento.findViewById(R.id.holder_mantenimiento_arma_fecha_deposito));
        // Accepting the date picker unchanged makes today the drop-off day, which is why the
        // maintenance later shows as under way.
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        tap(mantenimiento.findViewById(R.id.see_tasks_btn));
        TareasMantenimientoActivity tareas = next(mantenimiento, TareasMantenimientoActivity.class);
        // Each task gets its own form and is returned to the tasks screen before the next starts,
        // so the tasks reach the server in this order, as the index checks on
        // tareasMantenimientoJSON show.
        for (String nombre : new String[]{"Limpieza del cañón", "Revisión del visor"}) {
            tap(fabMain(tareas));
            AddTareaMantenimientoActivity tarea = next(tareas, AddTareaMantenimientoActivity.class);
            ((EditText) tarea.findViewById(R.id.simple_form_campo1)).setText(nombre);
            tap(tarea.findViewById(R.id.simple_form_guardar));
            returnResult(tarea, tareas);
        }
        // Saving on the tasks screen returns to the maintenance form, which then returns to the
        // maintenance list; both hand-offs are needed before that list shows the new row.
        tap(tareas.findViewById(R.id.save_mantenimiento_btn));
        returnResult(tareas, mantenimiento);
        returnResult(mantenimiento, mantenimientos);
        assertEquals(1, stored(email, "mantenimientomobile").size());
        JsonArray sent = stored(email, "mantenimientomobile").get(0).getAsJsonArray("tareasMantenimientoJSON");
        assertEquals("Limpieza del cañón", sent.get(0).getAsJsonObject().get("descripcion").getAsString());
        assertEquals("Revisión del visor", sent.get(1).getAsJsonObject().get("descripcion").getAsString());
        // Exactly one maintenance, on the server and in the list.
        assertEquals(1, ((RecyclerView) mantenimientos.findViewById(R.id.lvMantenimientoArma)).getAdapter().getItemCount());
        filaMantenimiento(mantenimientos);
        // Its warranty uploaded from its options, the photos not allowed before: allowed, the chooser opens.
        tap(row(mantenimientos.findViewById(R.id.lvMantenimientoArma), 0).findViewById(R.id.lay_cabecera_mantenimientos));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_mantenimiento_armas_garantia));
        // Reuses AnimalesTest's check of the photo permission and file chooser, then closes the
        // dialog it leaves showing.
        AnimalesTest.photosAllowedChooserOpens(mantenimientos);
        ShadowDialog.getLatestDialog().dismiss();
        // Dropped off today, it is under way: back on the weapons, the weapon is in maintenance (named in the phone's English).
        mantenimientos.onBackPressed();
        returnResult(mantenimientos, armas);
        assertEquals("At maintenance", ((TextView) row(list, 0).findViewById(R.id.txt_arma_estado)).getText().toString());
        // And as the weapon's maintenances list it again.
        tap(row(list, 0).findViewById(R.id.lay_cabecera_arma));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_armas_mantenimiento));
        // The same row checks on the list opened from the weapon's options show that both routes
        // into the maintenances agree.
        filaMantenimiento(next(armas, MantenimientoArmasActivity.class));
        // Reopened from the Gestor row, the list reads the weapon as the server now answers it.
        gestorRow(home, R.id.layArmas);
        // A second ArmasActivity is started from home; list still belongs to the first one, which
        // the delete steps below keep using.
        RecyclerView reabierta = next(home, ArmasActivity.class).findViewById(R.id.lvArma);
        assertEquals("En mantenimiento", ((TextView) row(reabierta, 0).findViewById(R.id.txt_arma_estado)).getText().toString());

        tap(row(list, 0).findViewById(R.id.lay_cabecera_arma));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_arma_borrar));
        DeleteArmaActivity delete = next(armas, DeleteArmaActivity.class);
        // The delete form is saved with its defaults; afterwards both the stored list and the
        // first screen's list must be empty.
        tap(delete.findViewById(R.id.simple_form_guardar));
        returnResult(delete, armas);
        assertTrue(stored(email, "armamobile").isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** The maintenance's row: its state (under way), the day the weapon was dropped off, and its two tasks under their type's name. */
    private static void filaMantenimiento(MantenimientoArmasActivity mantenimientos) {
        View fila = row(mantenimientos.findViewById(R.id.lvMantenimientoArma), 0);
        assertEquals("En curso", ((TextView) fila.findViewById(R.id.txt_mantenimiento_arma_estado)).getText().toString());
        // Each task line is "- ", the type name "Otra tarea" and the description in brackets, with
        // a newline before the first line and after each, so two tasks give this exact string.
        assertEquals("\n- Otra tarea (Limpieza del cañón)\n- Otra tarea (Revisión del visor)\n", ((TextView) fila.findViewById(R.id.txt_mantenimiento_arma_tareas)).getText().toString());
        // The expected text is today's date formatted by GlobalCustomUtil.getDateFormat with this
        // screen as context.
        assertEquals(GlobalCustomUtil.getDateFormat(mantenimientos, new Date()), ((TextView) fila.findViewById(R.id.txt_mantenimiento_arma_fecha_deposito)).getText().toString());
    }

    /** Types into a suggestions field, runs its search off the main thread (as a phone does) and taps suggestion 0. */
    private static void suggestAndPick(AutoCompleteTextView field, String text) throws ReflectiveOperationException {
        // Passing false skips the field's own filtering, so suggestions come only from the
        // explicit filter run below.
        field.setText(text, false);
        noSuggestionSearch(field);
        Filter filter = ((Filterable) field.getAdapter()).getFilter();
        // The filter runs on a plain thread that is waited on until it ends; idling the main
        // looper afterwards delivers its results, which Filter posts to the thread that created
        // it, here the main thread.
        Thread filtering = new Thread(() -> filter.filter(text));
        filtering.start();
        waitUntil("the suggestions for " + text, () -> !filtering.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        // onItemClick needs an AdapterView as parent, so a throwaway ListView gets the field's
        // adapter; the field text is first set, without filtering, to suggestion 0 converted to
        // text, as a real pick would leave it.
        ListView suggestions = new ListView(field.getContext());
        suggestions.setAdapter(field.getAdapter());
        field.setText(filter.convertResultToString(field.getAdapter().getItem(0)), false);
        field.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        noSuggestionSearch(field);
    }

    /** The network goes away with the weapons open ("Añadir" refuses), then returns: a weapon is added without a restart. */
    @Test
    public void weaponAddedOnceTheNetworkReturns() throws ReflectiveOperationException {
        NewHomeActivity home = verifiedHome(newEmail());
        gestorRow(home, R.id.layArmas);
        ArmasActivity armas = next(home, ArmasActivity.class);
        // Both the default-network flag and the active network info are cleared, so the screen
        // sees no network by either route.
        ConnectivityManager cm = (ConnectivityManager) armas.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(fabItem(armas, 1));
        assertEquals(armas.getString(R.string.toast_offline), ShadowToast.getTextOfLatestToast());
        // While offline the tap only shows the toast: no activity may start.
        assertNull(shadowOf(armas).getNextStartedActivity());

        // Coming back online takes both the flag and a validated Wi-Fi network from HuntSteps; the
        // same ArmasActivity instance is then used, with no restart.
        shadowOf(cm).setDefaultNetworkActive(true);
        HuntSteps.validatedWifi(armas.getApplication());
        tap(fabItem(armas, 1));
        AddArmaActivity add = next(armas, AddArmaActivity.class);
        pick(add.findViewById(R.id.holder_arma_tipo_arma), 1);
        pick(add.findViewById(R.id.holder_arma_subtipo_arma), 1);
        // Only type, subtype, calibre, brand and model are filled; alias, length and weight stay
        // empty and the weapon is still saved and listed.
        suggestAndPick(add.findViewById(R.id.holder_arma_calibreAC), ".308");
        ((EditText) add.findViewById(R.id.holder_arma_marcaAC)).setText("Sako");
        noSuggestionSearch(add.findViewById(R.id.holder_arma_marcaAC));
        ((EditText) add.findViewById(R.id.holder_arma_modelo)).setText("Carbon Spyder");
        tap(add.findViewById(R.id.add_arma_btn));
        returnResult(add, armas);
        assertEquals("Carbon Spyder", ((TextView) row(armas.findViewById(R.id.lvArma), 0).findViewById(R.id.txt_arma_modelo)).getText().toString());
    }

    /** The weapons row needs an active subscription: an account not yet verified (free, inactive) is refused. */
    @Test
    public void weaponsRefusedWithoutActiveSubscription() {
        // loginToHome without verification leaves the account free and inactive, so tapping the
        // weapons row must show the subscription toast and start nothing.
        NewHomeActivity home = loginToHome(newEmail(), PW);
        gestorRow(home, R.id.layArmas);
        assertEquals(home.getString(R.string.txt_unactive_subscription), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
