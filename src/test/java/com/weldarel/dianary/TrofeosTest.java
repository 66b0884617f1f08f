package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddTrofeoActivity;
import com.weldarel.dianary.Activity.DetalleTrofeoActivity;
import com.weldarel.dianary.Activity.EventosActivity;
import com.weldarel.dianary.Activity.MedicionTrofeoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.TrofeoPhotosActivity;
import com.weldarel.dianary.Activity.TrofeosListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 25: a trophy added from the Diario tab's trophies, listed and stored; a form without its subspecies refused;
 * a trophy measured from its options, keeping its name in the list, the measurement shown in its detail; its photos screen.
 */
public class TrofeosTest extends GestorScreens {

    /** Types into a suggestions field, runs its search off the main thread (as a phone does) and taps suggestion 0. */
    private static void suggestAndPick(AutoCompleteTextView field, String text) throws ReflectiveOperationException {
        field.setText(text, false);
        noSuggestionSearch(field);
        android.widget.Filter filter = ((Filterable) field.getAdapter()).getFilter();
        Thread filtering = new Thread(() -> filter.filter(text));
        filtering.start();
        waitUntil("the suggestions for " + text, () -> !filtering.isAlive());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(field.getAdapter().getCount() > 0);
        ListView suggestions = new ListView(field.getContext());
        suggestions.setAdapter(field.getAdapter());
        field.setText(filter.convertResultToString(field.getAdapter().getItem(0)), false);
        field.getOnItemClickListener().onItemClick(suggestions, null, 0, 0);
        noSuggestionSearch(field);
    }

    /** Logs in and opens the Diario tab's trophies, with a town and a subspecies that the add form can find. */
    private static TrofeosListActivity trofeos(String email) {
        NewHomeActivity home = loginToHome(email, PW);
        BACKEND.putLocalidad(1, "{\"localidad\": \"Almadén\", \"provincia\": \"Ciudad Real\", \"comunidadAutonoma\": \"Castilla-La Mancha\"}");
        BACKEND.putSubespecie(1, "{\"id\": 7, \"nombre\": \"Ciervo ibérico\"}");
        tap(home.findViewById(R.id.menu_icon_3));
        tap(home.findViewById(R.id.layTrofeos));
        return next(next(home, EventosActivity.class), TrofeosListActivity.class);
    }

    /** The add form filled in but for its subspecies. */
    private static AddTrofeoActivity addForm(TrofeosListActivity trofeos) throws ReflectiveOperationException {
        tap(floatingButton(trofeos));
        AddTrofeoActivity add = next(trofeos, AddTrofeoActivity.class);
        tap(add.findViewById(R.id.holder_trofeo_caceria_fecha));
        tap(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        pick(add.findViewById(R.id.tipo_caza_mayor_spinner), 3);
        suggestAndPick(add.findViewById(R.id.holder_coto_localidadAC), "Almad");
        ((AutoCompleteTextView) add.findViewById(R.id.holder_coto_nombreAC)).setText("Los Llanos", false);
        noSuggestionSearch(add.findViewById(R.id.holder_coto_nombreAC));
        ((EditText) add.findViewById(R.id.holder_trofeo_alias)).setText("El de la sierra");
        return add;
    }

    @Test
    public void trophyAdded() throws ReflectiveOperationException {
        String email = newEmail();
        TrofeosListActivity trofeos = trofeos(email);
        AddTrofeoActivity add = addForm(trofeos);
        tap(add.findViewById(R.id.add_trofeo_btn));
        assertEquals(add.getString(R.string.error_faltan_campos_obligatorio_generico), ShadowToast.getTextOfLatestToast());
        assertTrue(stored(email, "trofeomobile").isEmpty());

        suggestAndPick(add.findViewById(R.id.holder_trofeo_subespecieAC), "Cier");
        tap(add.findViewById(R.id.add_trofeo_btn));
        returnResult(add, trofeos);
        JsonObject trofeo = stored(email, "trofeomobile").get(0);
        assertEquals("El de la sierra", trofeo.get("nombreTrofeo").getAsString());
        assertEquals(7, trofeo.get("subespecieCinegeticaId").getAsLong());
        RecyclerView list = trofeos.findViewById(R.id.lvTrofeo);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("El de la sierra", ((TextView) row(list, 0).findViewById(R.id.txt_trofeo_nombre)).getText().toString());
    }

    /** A male's measurement: the third type (bronze medal) is sent as id 5, and the trophy's detail shows its score. */
    @Test
    public void trophyMeasured() throws ReflectiveOperationException {
        String email = newEmail();
        TrofeosListActivity trofeos = trofeos(email);
        AddTrofeoActivity add = addForm(trofeos);
        suggestAndPick(add.findViewById(R.id.holder_trofeo_subespecieAC), "Cier");
        tap(add.findViewById(R.id.add_trofeo_btn));
        returnResult(add, trofeos);
        RecyclerView list = trofeos.findViewById(R.id.lvTrofeo);

        tap(row(list, 0).findViewById(R.id.btn_opciones_trofeo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_trofeo_medicion));
        MedicionTrofeoActivity medicion = next(trofeos, MedicionTrofeoActivity.class);
        pick(medicion.findViewById(R.id.holder_medicion_tipo_trofeo), 3);
        ((EditText) medicion.findViewById(R.id.holder_medicion_puntuacion)).setText("185.5");
        tap(medicion.findViewById(R.id.return_results_btn));
        returnResult(medicion, trofeos);
        JsonObject medida = stored(email, "trofeomobile").get(1);
        assertEquals(5, medida.get("tipoTrofeoMedicionId").getAsLong());
        assertEquals(185.5, medida.get("puntuacionMedicion").getAsDouble(), 0.001);
        assertEquals("El de la sierra", ((TextView) row(list, 0).findViewById(R.id.txt_trofeo_nombre)).getText().toString());

        tap(row(list, 0).findViewById(R.id.btn_opciones_trofeo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_trofeo_detalle));
        DetalleTrofeoActivity detalle = next(trofeos, DetalleTrofeoActivity.class);
        String puntos = ((TextView) detalle.findViewById(R.id.txt_detalle_trofeo_puntuacion_medicion)).getText().toString();
        assertTrue(puntos, puntos.startsWith("185"));

        // Its photos screen, with no photos yet.
        tap(row(list, 0).findViewById(R.id.btn_opciones_trofeo));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_trofeo_fotos));
        TrofeoPhotosActivity fotos = next(trofeos, TrofeoPhotosActivity.class);
        assertFalse(fotos.isFinishing());
    }
}
