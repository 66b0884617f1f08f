package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddEmpresaActivity;
import com.weldarel.dianary.Activity.EmpresasListActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Job 34: an organizer company added from the Social tab's organizers row (OrganicasClickListener); a name is required.
 * The hunter's own one is edited and deleted; a validated one taken off the favourites.
 */
public class EmpresasTest extends SocialScreens {
    /** The organizers list, (re)opened from the Social tab. */
    private static EmpresasListActivity organicas(NewHomeActivity home) {
        tap(home.findViewById(R.id.layOrganicas));
        return next(home, EmpresasListActivity.class);
    }

    /** Adds one with a new name typed, no suggestion picked (as organicaNeedsNameThenAddedAndListed does). */
    private static void add(EmpresasListActivity empresas, String nombre) {
        tap(fab(empresas));
        AddEmpresaActivity add = next(empresas, AddEmpresaActivity.class);
        ((AutoCompleteTextView) add.findViewById(R.id.holder_empresa_nombreAC)).setText(nombre, false);
        tap(add.findViewById(R.id.upload_empresa_btn));
        returnResult(add, empresas);
    }

    private static RecyclerView lista(EmpresasListActivity empresas) {
        return empresas.findViewById(R.id.lvEmpresa);
    }

    /** Taps an option, that the first row's options offer, and waits for the toast its end shows (none: 0). */
    private static void opcion(EmpresasListActivity empresas, int option, int toast) {
        tap(row(lista(empresas), 0));
        View v = ShadowDialog.getLatestDialog().findViewById(option);
        assertEquals(View.VISIBLE, v.getVisibility());
        tap(v);
        if (toast == 0) return;
        confirm();
        waitUntil(empresas.getString(toast), () -> empresas.getString(toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void organicaNeedsNameThenAddedAndListed() {
        String email = newEmail();
        NewHomeActivity home = socialHome(email);
        tap(home.findViewById(R.id.layOrganicas));
        EmpresasListActivity empresas = next(home, EmpresasListActivity.class);
        tap(fab(empresas));
        AddEmpresaActivity add = next(empresas, AddEmpresaActivity.class);

        tap(add.findViewById(R.id.upload_empresa_btn));
        assertEquals(add.getString(R.string.error_faltan_campos_obligatorio_generico), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        // A new name, typed without picking a suggestion (Robolectric filters on the main thread, where the
        // adapter's wait for the server's suggestions would never end).
        AutoCompleteTextView nombre = add.findViewById(R.id.holder_empresa_nombreAC);
        nombre.requestFocus();
        nombre.setText("Monterías Sierra Norte", false);
        // Its e-mail typed, then back to the name and away again: the e-mail stays.
        EditText mail = add.findViewById(R.id.holder_empresa_email);
        mail.requestFocus();
        mail.setText("info@sierranorte.es");
        nombre.requestFocus();
        mail.requestFocus();
        tap(add.findViewById(R.id.upload_empresa_btn));
        returnResult(add, empresas);

        RecyclerView lista = empresas.findViewById(R.id.lvEmpresa);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Monterías Sierra Norte", ((TextView) row(lista, 0).findViewById(R.id.txt_social_item_titulo)).getText().toString());
        List<JsonObject> guardadas = stored(email, "empresamobile");
        assertEquals(1, guardadas.size());
        assertEquals("Monterías Sierra Norte", guardadas.get(0).get("nombre").getAsString());
        assertEquals("info@sierranorte.es", guardadas.get(0).get("email").getAsString());
        assertTrue(guardadas.get(0).get("organica").getAsBoolean());
    }

    @Test
    public void ownCompanyEditedThenDeletedValidatedOneUnfavourited() {
        NewHomeActivity home = socialHome(newEmail());
        EmpresasListActivity empresas = organicas(home);
        add(empresas, "Monterías Sierra Norte");
        opcion(empresas, R.id.lay_dialog_empresas_editar, 0);
        AddEmpresaActivity edit = next(empresas, AddEmpresaActivity.class);
        ((EditText) edit.findViewById(R.id.holder_empresa_nombre)).setText("Monterías Sierra Sur");
        tap(edit.findViewById(R.id.upload_empresa_btn));
        returnResult(edit, empresas);
        assertEquals("Monterías Sierra Sur", ((TextView) row(lista(empresas), 0).findViewById(R.id.txt_social_item_titulo)).getText().toString());
        opcion(empresas, R.id.lay_dialog_empresas_borrar, R.string.ok_empresa_delete_toast);
        empresas = organicas(home);
        assertEquals(0, lista(empresas).getAdapter().getItemCount());
        add(empresas, "Rehalas del Sur");
        opcion(empresas, R.id.lay_dialog_empresas_validar, R.string.ok_empresa_validate_toast);
        empresas = organicas(home);
        opcion(empresas, R.id.lay_dialog_empresas_no_favorita, R.string.ok_empresa_no_favourite_toast);
        assertEquals(0, lista(organicas(home)).getAdapter().getItemCount());
    }
}
