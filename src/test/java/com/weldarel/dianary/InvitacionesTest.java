package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddInvitacionAltaSistemaActivity;
import com.weldarel.dianary.Activity.InvitacionesAltaSistemaActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;

import org.junit.Test;

import java.util.List;

/** Job 33: an invitation to join Dianary sent from the drawer's invitations screen, and read accepted once she signs up. */
public class InvitacionesTest extends SocialScreens {
    @Test
    public void invitationSentAndCounted() {
        String email = newEmail(), marta = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        ((NavigationView) home.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(R.id.menu_invitaciones, 0);
        InvitacionesAltaSistemaActivity invitaciones = next(home, InvitacionesAltaSistemaActivity.class);
        assertEquals("5", ((TextView) invitaciones.findViewById(R.id.txt_invitacion_disponible)).getText().toString());

        tap(fab(invitaciones));
        AddInvitacionAltaSistemaActivity add = next(invitaciones, AddInvitacionAltaSistemaActivity.class);
        ((EditText) add.findViewById(R.id.holder_invitacion_nombre)).setText("Marta Gil");
        ((EditText) add.findViewById(R.id.holder_invitacion_email)).setText(marta);
        ((EditText) add.findViewById(R.id.holder_invitacion_mensaje)).setText("Vente a cazar con Dianary");
        tap(add.findViewById(R.id.return_results_btn));
        returnResult(add, invitaciones);

        assertEquals("4", ((TextView) invitaciones.findViewById(R.id.txt_invitacion_disponible)).getText().toString());
        assertEquals("1", ((TextView) invitaciones.findViewById(R.id.txt_invitacion_enviadas)).getText().toString());
        assertEquals(1, ((RecyclerView) invitaciones.findViewById(R.id.lvInvitacion)).getAdapter().getItemCount());
        List<JsonObject> enviadas = stored(email, "perfilcazadormobile");
        enviadas.removeIf(o -> !o.has("emailReceptor"));
        assertEquals(1, enviadas.size());
        assertEquals(marta, enviadas.get(0).get("emailReceptor").getAsString());
        assertEquals("Marta Gil", enviadas.get(0).get("nombreReceptor").getAsString());

        // Marta signs up: the screen opened again counts her invitation accepted, and its row reads so.
        register(marta, PW);
        invitaciones.finish();
        ((NavigationView) home.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(R.id.menu_invitaciones, 0);
        InvitacionesAltaSistemaActivity otra = next(home, InvitacionesAltaSistemaActivity.class);
        assertEquals("1", ((TextView) otra.findViewById(R.id.txt_invitacion_aceptadas)).getText().toString());
        assertEquals(otra.getString(R.string.invitacion_estado_aceptada),
                ((TextView) row(otra.findViewById(R.id.lvInvitacion), 0).findViewById(R.id.txt_invitacion_estado)).getText().toString());
    }
}
