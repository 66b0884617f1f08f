package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddEmpresaActivity;
import com.weldarel.dianary.Activity.EmpresasListActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 34: an organizer company added from the Social tab's organizers row (OrganicasClickListener); a name is required. */
public class EmpresasTest extends SocialScreens {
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
        ((AutoCompleteTextView) add.findViewById(R.id.holder_empresa_nombreAC)).setText("Monterías Sierra Norte", false);
        tap(add.findViewById(R.id.upload_empresa_btn));
        returnResult(add, empresas);

        RecyclerView lista = empresas.findViewById(R.id.lvEmpresa);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Monterías Sierra Norte", ((TextView) row(lista, 0).findViewById(R.id.txt_social_item_titulo)).getText().toString());
        List<JsonObject> guardadas = stored(email, "empresamobile");
        assertEquals(1, guardadas.size());
        assertEquals("Monterías Sierra Norte", guardadas.get(0).get("nombre").getAsString());
        assertTrue(guardadas.get(0).get("organica").getAsBoolean());
    }
}
