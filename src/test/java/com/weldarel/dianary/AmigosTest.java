/*
 * Robolectric tests that drive the friend screens by tapping views, taking each started screen
 * with next and handing results back with returnResult, then check both the rendered lists and the
 * JSON records that stored returns per account and collection. The request test switches between
 * two accounts in one run, so its steps must stay in order: ana sends the request before bea
 * accepts it.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddAmigoActivity;
import com.weldarel.dianary.Activity.AddInvitacionAmigoActivity;
import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Activity.InvitacionesListActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 28: a friend request sent from the requests screen, accepted by the other hunter, who then lists the friend and makes them an emergency contact; a friend without the app added from the list. */
public class AmigosTest extends SocialScreens {
    @Test
    public void requestSentAcceptedAndFriendListed() throws Exception {
        String ana = newEmail(), bea = newEmail();
        // bea is registered before ana sends the request, so the address typed into the form
        // already belongs to an account.
        register(bea, PW);
        NewHomeActivity home = socialHome(ana);
        publicProfile(home);

        tap(home.findViewById(R.id.layGridSolicitudes));
        InvitacionesListActivity solicitudes = next(home, InvitacionesListActivity.class);
        tap(fab(solicitudes));
        AddInvitacionAmigoActivity add = next(solicitudes, AddInvitacionAmigoActivity.class);
        ((EditText) add.findViewById(R.id.et_form_1)).setText(bea);
        tap(add.findViewById(R.id.btn_form_1));
        // The add screen's result is handed back to the requests list, which must then hold
        // exactly the one sent request.
        returnResult(add, solicitudes);
        RecyclerView lista = solicitudes.findViewById(R.id.lvInvitacion);
        assertEquals(1, lista.getAdapter().getItemCount());
        List<JsonObject> enviadas = stored(ana, "solicitudmobile");
        assertEquals(1, enviadas.size());
        // The sender's id is read from the request record so that the friend record stored for bea
        // can later be matched against it.
        long anaId = enviadas.get(0).get("emisorId").getAsLong();

        home = switchTo(home, bea);
        // switchTo and verify each return a new home screen, so home is reassigned and the earlier
        // screen is no longer used.
        home = verify(home, bea);
        tap(home.findViewById(R.id.menu_icon_5));
        publicProfile(home);
        tap(home.findViewById(R.id.layGridSolicitudes));
        solicitudes = next(home, InvitacionesListActivity.class);
        lista = solicitudes.findViewById(R.id.lvInvitacion);
        // The only row is ana's request; its accept control leads to a confirmation that confirm
        // answers.
        tap(row(lista, 0).findViewById(R.id.txt_invitacion_aceptar));
        confirm();
        // waitUntil keeps checking the condition, so the friend record may appear after confirm
        // returns; both accounts must end with exactly one record.
        waitUntil("the friend", () -> stored(bea, "amigocazadormobile").size() == 1);
        assertEquals(anaId, stored(bea, "amigocazadormobile").get(0).get("amigoCazadorId").getAsLong());
        assertEquals(1, stored(ana, "amigocazadormobile").size());

        tap(home.findViewById(R.id.layGridAmigos));
        AmigosListActivity amigos = next(home, AmigosListActivity.class);
        RecyclerView rv = amigos.findViewById(R.id.rv_social);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Lucía Pardo", ((TextView) row(rv, 0).findViewById(R.id.txt_social_item_titulo)).getText().toString());

        tap(row(rv, 0));
        // Tapping a friend's row opens an options dialog, fetched as the latest dialog; its
        // emergency-contact entry also asks for confirmation.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_amigos_activar_contacto_emergencia));
        confirm();
        // The key is awaited before its value is read, since Gson's get returns null for an absent
        // key and getAsBoolean would then throw; the flag shows on bea's record as
        // contactoEmergencia and on ana's as soyContactoEmergencia.
        waitUntil("the emergency contact", () -> stored(bea, "amigocazadormobile").get(0).has("contactoEmergencia"));
        assertTrue(stored(bea, "amigocazadormobile").get(0).get("contactoEmergencia").getAsBoolean());
        assertTrue(stored(ana, "amigocazadormobile").get(0).get("soyContactoEmergencia").getAsBoolean());
        String done = amigos.getString(R.string.ok_amigo_activar_contacto_emergencia_toast);
        // The toast is compared with the string resource's text rather than a literal, so
        // rewording the resource keeps the test valid.
        waitUntil("the emergency contact's toast", () -> done.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A friend blocked from the friends list offers "Desbloquear" once the list is opened again. */
    @Test
    public void blockedFriendOffersUnblockAfterAReopen() throws Exception {
        String ana = newEmail(), bea = newEmail();
        register(ana, PW);
        register(bea, PW);
        // befriend makes the two accounts friends directly, skipping the request screens the first
        // test goes through.
        befriend(ana, bea);
        NewHomeActivity home = socialHome(bea);
        tap(home.findViewById(R.id.layGridAmigos));
        AmigosListActivity amigos = next(home, AmigosListActivity.class);
        tap(row(amigos.findViewById(R.id.rv_social), 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_amigos_bloquear));
        confirm();
        String done = amigos.getString(R.string.ok_amigo_block_toast);
        waitUntil("the block's toast", () -> done.equals(ShadowToast.getTextOfLatestToast()));

        // The list is closed and opened again because the unblock option is expected only on a
        // freshly built list.
        amigos.finish();
        tap(home.findViewById(R.id.layGridAmigos));
        amigos = next(home, AmigosListActivity.class);
        tap(row(amigos.findViewById(R.id.rv_social), 0));
        Dialog opciones = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, opciones.findViewById(R.id.lay_dialog_amigos_desbloquear).getVisibility());
        // After the block exactly one of the two options is visible: unblock shown, block gone.
        assertEquals(View.GONE, opciones.findViewById(R.id.lay_dialog_amigos_bloquear).getVisibility());
    }

    /** A friend without the app, added from the friends list, is listed by name and offered neither messages nor his last position. */
    @Test
    public void friendWithoutTheAppListedByNameWithHisOptions() {
        // A single account suffices, since the friend is typed in by name and has no account of
        // his own.
        NewHomeActivity home = socialHome(newEmail());
        tap(home.findViewById(R.id.layGridAmigos));
        AmigosListActivity amigos = next(home, AmigosListActivity.class);
        tap(amigos.findViewById(R.id.btn_social_add));
        AddAmigoActivity add = next(amigos, AddAmigoActivity.class);
        ((EditText) add.findViewById(R.id.holder_amigo_nombre)).setText("Julián");
        ((EditText) add.findViewById(R.id.holder_amigo_primer_apellido)).setText("Ortega");
        tap(add.findViewById(R.id.add_amigo_btn));
        returnResult(add, amigos);

        RecyclerView rv = amigos.findViewById(R.id.rv_social);
        assertEquals("Julián Ortega", ((TextView) row(rv, 0).findViewById(R.id.txt_social_item_titulo)).getText().toString());
        tap(row(rv, 0));
        Dialog opciones = ShadowDialog.getLatestDialog();
        // Messages and last position stay hidden for this friend while editing is still offered.
        assertEquals(View.GONE, opciones.findViewById(R.id.lay_dialog_amigos_mensajes).getVisibility());
        assertEquals(View.GONE, opciones.findViewById(R.id.lay_dialog_amigos_last_position).getVisibility());
        assertEquals(View.VISIBLE, opciones.findViewById(R.id.lay_dialog_amigos_editar).getVisibility());
    }
}
