package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddGrupoActivity;
import com.weldarel.dianary.Activity.GruposListActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.backend.BackendStandIn;

/** Job 29: groups from the Social tab; adding one needs the Verde plan. */
public class GruposTest extends SocialScreens {
    @Test
    public void groupAddedOnVerdeAndListed() {
        String email = newEmail();
        register(email, PW);
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        NewHomeActivity home = socialHome(email);

        tap(home.findViewById(R.id.layGridGrupos));
        GruposListActivity grupos = next(home, GruposListActivity.class);
        tap(fab(grupos));
        AddGrupoActivity add = next(grupos, AddGrupoActivity.class);
        ((EditText) add.findViewById(R.id.holder_grupo_nombre)).setText("Sociedad Los Robles");
        add.findViewById(R.id.radioButtonSociedadCazadores).performClick();
        tap(add.findViewById(R.id.upload_grupo_btn));
        returnResult(add, grupos);

        RecyclerView lista = grupos.findViewById(R.id.lvGrupo);
        assertEquals(1, lista.getAdapter().getItemCount());
        assertEquals("Sociedad Los Robles", ((TextView) row(lista, 0).findViewById(R.id.txt_grupo_nombre)).getText().toString());
        List<JsonObject> guardados = stored(email, "grupocazadormobile");
        assertEquals(1, guardados.size());
        assertEquals("Sociedad Los Robles", guardados.get(0).get("nombre").getAsString());
        assertEquals(true, guardados.get(0).get("sociedadCaza").getAsBoolean());
    }

    @Test
    public void addingGroupRefusedOnFreePlan() {
        NewHomeActivity home = socialHome(newEmail());
        tap(home.findViewById(R.id.layGridGrupos));
        GruposListActivity grupos = next(home, GruposListActivity.class);
        tap(fab(grupos));
        assertEquals(grupos.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(grupos).getNextStartedActivity());
    }
}
