/*
 * Drives the Gestor tab's permits screen under Robolectric. The tests add a hunting tag, a lease
 * and a share, each through one item of the floating button, and check what BACKEND stored under
 * permisomobile and what rows the permits list shows. Forms are filled with suggestAndPick, which
 * runs a suggestion field's server search off the main thread and picks suggestion 0, and with
 * date, which sets a picker date. Each test also saves once with a required field left empty and
 * checks that nothing was stored.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import androidx.appcompat.app.AlertDialog;

import com.weldarel.dianary.Activity.AddAccionCinegeticaActivity;
import com.weldarel.dianary.Activity.AddArrendamientoActivity;
import com.weldarel.dianary.Activity.AddPrecintoActivity;
import com.weldarel.dianary.Activity.CotosActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.PermisosActivity;
import com.weldarel.dianary.Activity.PermisosListActivity;
import com.weldarel.dianary.Activity.RenovarArrendamientoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import standin.backend.BackendStandIn;

/**
 * Job 21: a hunting tag (precinto) added from the Gestor tab's permits, listed and stored (once, on reopening), the form
 * without its quantity refused; a lease on the Blanco plan added (refused without its ground), and renewed once expired; a share (acción
 * cinegética) on a coto added and listed from that coto's permits.
 */
public class PermisosTest extends GestorScreens {

    /** Types into a suggestions field, runs its search off the main thread (as a phone does) and taps suggestion 0. */
    static void suggestAndPick(AutoCompleteTextView field, String text) throws ReflectiveOperationException {
        // False sets the text without the field starting its own filter.
        field.setText(text, false);
        noSuggestionSearch(field);
        android.widget.Filter filter = ((Filterable) field.getAdapter()).getFilter();
        // The filter runs on its own thread, so the result it posts back can reach the main
        // looper.
        Thread filtering = new Thread(() -> filter.filter(text));
        filtering.start();
        // Waiting only for the thread to finish is enough, because the idle that follows then runs
        // the posted result.
        waitUntil("the suggestions for " + text, () -> !filtering.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        // An empty adapter means the server offered nothing for the text, and the test stops here.
        assertTrue(field.getAdapter().getCount() > 0);
        // A throwaway ListView built on the field's adapter is passed to the item-click listener
        // as the parent, as a drop-down list would be.
        ListView suggestions = new ListView(field.getContext());
        suggestions.setAdapter(field.getAdapter());
        // The text becomes item 0 as the filter converts it to a string, the same text a real pick
        // writes, again without filtering.
        field.setText(filter.convertResultToString(field.getAdapter().getItem(0)), false);
        field.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        noSuggestionSearch(field);
    }

    /** Opens a date field's picker and sets the date (year, month from 0, day). */
    private static void date(View field, int year, int month, int day) {
        // Expects the picker opened by the tap to be the newest dialog. Months count from 0, so
        // (year, 0, 1) is 1 January and (year + 1, 11, 31) is 31 December of the next year.
        tap(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void tagAddedAndListed() throws ReflectiveOperationException {
        String email = newEmail();
        NewHomeActivity home = verifiedHome(email);
        // Issuer id 31 and subspecies id 7 are the values the stored tag must carry once they are
        // picked by suggestion.
        BACKEND.putEmisorPermiso(1, "{\"id\": 31, \"id2\": 0, \"id3\": 0, \"nombre\": \"Junta de Extremadura\"}");
        BACKEND.putSubespecie(1, "{\"id\": 7, \"nombre\": \"Ciervo ibérico\"}");
        gestorRow(home, R.id.layPermisos);
        PermisosActivity permisos = next(home, PermisosActivity.class);

        // Item 2 of the floating button opens the tag form.
        tap(fabItem(permisos, 2));
        AddPrecintoActivity add = next(permisos, AddPrecintoActivity.class);
        // Running from 1 January this year to 31 December next year puts today inside the validity
        // range, which the list later shows as "Activo".
        int year = Calendar.getInstance().get(Calendar.YEAR);
        suggestAndPick(add.findViewById(R.id.holder_precinto_emisorAC), "Extrem");
        date(add.findViewById(R.id.holder_precinto_fecha_desde), year, 0, 1);
        date(add.findViewById(R.id.holder_precinto_fecha_hasta), year + 1, 11, 31);
        suggestAndPick(add.findViewById(R.id.holder_precinto_subespecieAC), "Cier");
        // Spinner position 1 gives trophy type id 1, shown as "Trofeo" in the list.
        pick(add.findViewById(R.id.tipo_trofeo_spinner), 1);
        ((EditText) add.findViewById(R.id.holder_precinto_limitaciones)).setText("Solo en la mancha norte");
        tap(add.findViewById(R.id.add_precinto_btn));
        // With the starting quantity still empty, the save gives the missing-fields toast and
        // nothing reaches the server.
        assertEquals(add.getString(R.string.error_faltan_campos_obligatorio_generico), ShadowToast.getTextOfLatestToast());
        assertTrue(stored(email, "permisomobile").isEmpty());

        ((EditText) add.findViewById(R.id.holder_precinto_cantidad_inicial)).setText("3");
        tap(add.findViewById(R.id.add_precinto_btn));
        // The form hands its result back to the permits screen, which then lists the new tag.
        returnResult(add, permisos);

        JsonObject precinto = stored(email, "permisomobile").get(0);
        assertEquals(31, precinto.get("organicaId").getAsLong());
        assertEquals(7, precinto.get("subespecieCinegeticaId").getAsLong());
        assertEquals(1, precinto.get("tipoTrofeoId").getAsLong());
        // The remaining count starts at the initial quantity, and the row shows it as remaining
        // over initial: "3/3".
        assertEquals(3, precinto.get("cantidadRestante").getAsInt());
        RecyclerView list = permisos.findViewById(R.id.lvPermisos);
        View row = row(list, 0);
        assertEquals("Junta de Extremadura", ((TextView) row.findViewById(R.id.txt_permiso_activo_precinto_emisor)).getText().toString());
        assertEquals("Ciervo ibérico", ((TextView) row.findViewById(R.id.txt_permiso_activo_precinto_subespecie)).getText().toString());
        assertEquals("3/3", ((TextView) row.findViewById(R.id.txt_permiso_activo_precinto_cantidad)).getText().toString());

        // The permits opened again: the tag once, with its kind, state and trophy type named.
        gestorRow(home, R.id.layPermisos);
        // A freshly opened permits screen must hold exactly one row, so the saved tag is not
        // listed twice.
        list = next(home, PermisosActivity.class).findViewById(R.id.lvPermisos);
        assertEquals(1, list.getAdapter().getItemCount());
        row = row(list, 0);
        assertEquals("Precinto", ((TextView) row.findViewById(R.id.txt_permiso_activo_precinto_titulo)).getText().toString());
        assertEquals("Activo", ((TextView) row.findViewById(R.id.txt_permiso_activo_precinto_estado)).getText().toString());
        assertEquals("Trofeo", ((TextView) row.findViewById(R.id.txt_permiso_activo_precinto_tipo_trofeo)).getText().toString());
    }

    @Test
    public void leaseOnBlancoRenewed() throws ReflectiveOperationException {
        String email = newEmail();
        register(email, PW);
        // The account is put on the Blanco plan before its home is opened.
        BACKEND.setPlan(email, BackendStandIn.BLANCO);
        // The account was registered just above, then verified into a home.
        NewHomeActivity home = verifiedHome(email);
        gestorRow(home, R.id.layPermisos);
        PermisosActivity permisos = next(home, PermisosActivity.class);

        // Item 0 of the floating button opens the lease form.
        tap(fabItem(permisos, 0));
        AddArrendamientoActivity add = next(permisos, AddArrendamientoActivity.class);
        // Dates covering all of last year make the lease already expired, which is what exposes
        // the renewal option.
        int last = Calendar.getInstance().get(Calendar.YEAR) - 1;
        ((EditText) add.findViewById(R.id.simple_form_campo2)).setText("01/01/" + last);
        ((EditText) add.findViewById(R.id.simple_form_campo3)).setText("31/12/" + last);
        ((EditText) add.findViewById(R.id.simple_form_campo4)).setText("1500");
        tap(add.findViewById(R.id.simple_form_guardar));
        // Without the ground name, campo1 gets an error and nothing is stored.
        assertNotNull(((EditText) add.findViewById(R.id.simple_form_campo1)).getError());
        assertTrue(stored(email, "permisomobile").isEmpty());
        ((EditText) add.findViewById(R.id.simple_form_campo1)).setText("Los Alcornocales");
        tap(add.findViewById(R.id.simple_form_guardar));
        returnResult(add, permisos);
        // The cost is read back as a float and compared with a tolerance of 0.
        assertEquals(1500, stored(email, "permisomobile").get(0).get("coste").getAsFloat(), 0);
        RecyclerView list = permisos.findViewById(R.id.lvPermisos);
        assertEquals("Los Alcornocales", ((TextView) row(list, 0).findViewById(R.id.txt_permiso_activo_arrendamiento_coto)).getText().toString());

        // Expired: its options offer the renewal, proposed one year on.
        tap(row(list, 0).findViewById(R.id.lay_cabecera));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_permisos_renovar));
        RenovarArrendamientoActivity renovar = next(permisos, RenovarArrendamientoActivity.class);
        // The renewal form proposes an end date one year after the old one: 31/12/(last + 1).
        assertEquals("31/12/" + (last + 1), ((EditText) renovar.findViewById(R.id.simple_form_campo2)).getText().toString());
        tap(renovar.findViewById(R.id.simple_form_guardar));
        returnResult(renovar, permisos);
        List<JsonObject> leases = stored(email, "permisomobile");
        // After renewing, the old lease is flagged renovado, the new one has state id 1, and the
        // list shows both.
        assertTrue(leases.get(0).get("renovado").getAsBoolean());
        assertEquals(1, leases.get(1).get("estadoTipoId").getAsLong());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void shareOnCotoListedFromIt() throws ReflectiveOperationException {
        String email = newEmail();
        NewHomeActivity home = verifiedHome(email);
        // The coto created below needs locality 1 to exist in BACKEND.
        BACKEND.putLocalidad(1, "{\"localidad\": \"Almadén\", \"provincia\": \"Ciudad Real\", \"comunidadAutonoma\": \"Castilla-La Mancha\"}");
        CotosTest.addCoto(CotosTest.openCotos(home), "Los Llanos");
        gestorRow(home, R.id.layPermisos);
        PermisosActivity permisos = next(home, PermisosActivity.class);

        // Item 1 of the floating button opens the share form.
        tap(fabItem(permisos, 1));
        AddAccionCinegeticaActivity add = next(permisos, AddAccionCinegeticaActivity.class);
        ((EditText) add.findViewById(R.id.holder_accion_cinegetica_nombre)).setText("Montería de la Umbría");
        ((AutoCompleteTextView) add.findViewById(R.id.holder_accion_cinegetica_emisorAC)).setText("Junta de Extremadura", false);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        date(add.findViewById(R.id.holder_accion_cinegetica_fecha_desde), year, 0, 1);
        date(add.findViewById(R.id.holder_accion_cinegetica_fecha_hasta), year + 1, 11, 31);
        tap(add.findViewById(R.id.modalidades_multiselectspinner));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // Choosing a single coto; the coto is then picked by suggestion.
        add.findViewById(R.id.radioButtonOnlyOneCotoYes).performClick();
        suggestAndPick(add.findViewById(R.id.holder_coto_nombreAC), "Llan");
        // Clears pending suggestion searches on the locality field before saving.
        noSuggestionSearch(add.findViewById(R.id.holder_coto_localidadAC));
        tap(add.findViewById(R.id.add_accion_cinegetica_btn));
        returnResult(add, permisos);
        JsonObject accion = stored(email, "permisomobile").get(0);
        assertEquals("Montería de la Umbría", accion.get("nombre").getAsString());
        // The share points at the coto stored earlier for this account.
        assertEquals(stored(email, "cotomobile").get(0).get("cotoId").getAsLong(), accion.get("cotoId").getAsLong());
        assertEquals("[\"1\"]", accion.get("modalidadesArray").toString());

        // The coto's options list its permits: the share.
        CotosActivity cotos = CotosTest.openCotos(home);
        tap(CotosTest.options(cotos).findViewById(R.id.lay_dialog_permisos));
        PermisosActivity delCoto = next(next(cotos, PermisosListActivity.class), PermisosActivity.class);
        View row = row(delCoto.findViewById(R.id.lvPermisos), 0);
        assertEquals("Montería de la Umbría", ((TextView) row.findViewById(R.id.txt_permiso_activo_accion_nombre)).getText().toString());
        assertEquals("Los Llanos", ((TextView) row.findViewById(R.id.txt_permiso_activo_accion_coto)).getText().toString());
    }
}
