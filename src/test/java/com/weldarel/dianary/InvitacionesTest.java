/*
 * Tests invitations sent to people outside the app and friend requests between users. The first
 * test sends an invitation from the drawer's invitations screen. It checks the counters, the row
 * and the stored record, then registers the invitee and reopens the screen to read it as accepted.
 * The other tests register users, send requests through server commands and answer them on the
 * receiver's requests list. They check each row's state after answering, after redrawing the rows
 * and after reopening the list. For a blocked request, they also log in as its sender and check
 * that sender's own row.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddInvitacionAltaSistemaActivity;
import com.weldarel.dianary.Activity.InvitacionesAltaSistemaActivity;
import com.weldarel.dianary.Activity.InvitacionesListActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 33: an invitation to join Dianary sent from the drawer's invitations screen, and read accepted once she signs up. */
public class InvitacionesTest extends SocialScreens {
    @Test
    public void invitationSentAndCounted() {
        String email = newEmail(), marta = newEmail();
        // A new user logs in with the shared test password.
        NewHomeActivity home = loginToHome(email, PW);
        ((NavigationView) home.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(R.id.menu_invitaciones, 0);
        InvitacionesAltaSistemaActivity invitaciones = next(home, InvitacionesAltaSistemaActivity.class);
        // A new user starts with 5 invitations available.
        assertEquals("5", ((TextView) invitaciones.findViewById(R.id.txt_invitacion_disponible)).getText().toString());

        // The floating button opens the form for a new invitation.
        tap(fab(invitaciones));
        AddInvitacionAltaSistemaActivity add = next(invitaciones, AddInvitacionAltaSistemaActivity.class);
        ((EditText) add.findViewById(R.id.holder_invitacion_nombre)).setText("Marta Gil");
        ((EditText) add.findViewById(R.id.holder_invitacion_email)).setText(marta);
        ((EditText) add.findViewById(R.id.holder_invitacion_mensaje)).setText("Vente a cazar con Dianary");
        tap(add.findViewById(R.id.return_results_btn));
        // Hands the form's result back to the invitations screen, which then refreshes its
        // counters and list.
        returnResult(add, invitaciones);

        // One invitation sent takes available from 5 to 4 and sent from 0 to 1.
        assertEquals("4", ((TextView) invitaciones.findViewById(R.id.txt_invitacion_disponible)).getText().toString());
        assertEquals("1", ((TextView) invitaciones.findViewById(R.id.txt_invitacion_enviadas)).getText().toString());
        assertEquals(1, ((RecyclerView) invitaciones.findViewById(R.id.lvInvitacion)).getAdapter().getItemCount());
        // The stored records of this kind can include objects without a recipient; only those with
        // emailReceptor are invitations, so exactly one must remain.
        List<JsonObject> enviadas = stored(email, "perfilcazadormobile");
        enviadas.removeIf(o -> !o.has("emailReceptor"));
        assertEquals(1, enviadas.size());
        assertEquals(marta, enviadas.get(0).get("emailReceptor").getAsString());
        assertEquals("Marta Gil", enviadas.get(0).get("nombreReceptor").getAsString());

        // Marta signs up: the screen opened again counts her invitation accepted, and its row reads so.
        register(marta, PW);
        // The old screen is closed so that the counts are read from a screen created after Marta
        // signed up.
        invitaciones.finish();
        ((NavigationView) home.findViewById(R.id.navigation_menu)).getMenu().performIdentifierAction(R.id.menu_invitaciones, 0);
        InvitacionesAltaSistemaActivity otra = next(home, InvitacionesAltaSistemaActivity.class);
        // Her sign-up moves the invitation to accepted, so the accepted counter reads 1.
        assertEquals("1", ((TextView) otra.findViewById(R.id.txt_invitacion_aceptadas)).getText().toString());
        assertEquals(otra.getString(R.string.invitacion_estado_aceptada),
                ((TextView) row(otra.findViewById(R.id.lvInvitacion), 0).findViewById(R.id.txt_invitacion_estado)).getText().toString());
    }

    /**
     * Job 28: of two friend requests received, the one answered "Solo rechazar" reads "Rechazada" and the one answered
     * "Bloquear" reads "Bloqueada" with "Desbloquear", at once, once the rows are drawn again and once the requests are
     * opened again; the blocked sender's own row offers no "Desbloquear" (lifting the block is the receiver's).
     */
    @Test
    public void requestsRejectedAndBlockedReadSoAfterAReopen() throws Exception {
        String ana = newEmail(), carla = newEmail(), bea = newEmail();
        // Ana and Carla each send Bea a request, so Bea's list holds two rows.
        for (String e : new String[]{ana, carla, bea}) register(e, PW);
        for (String from : new String[]{ana, carla}) {
            JsonObject request = new JsonObject();
            request.addProperty("claveId2", bea);
            command(from, "solicitudmobile/send-invitacion-cazador", request);
        }
        // Everything from here runs as Bea, the receiver.
        NewHomeActivity home = socialHome(bea);
        publicProfile(home);
        tap(home.findViewById(R.id.layGridSolicitudes));
        InvitacionesListActivity solicitudes = next(home, InvitacionesListActivity.class);
        RecyclerView lista = solicitudes.findViewById(R.id.lvInvitacion);
        // The nick of row 1 is kept because that row will be blocked, and later checks find it by
        // nick rather than by position.
        String bloqueada = nick(row(lista, 1));
        tap(row(lista, 0).findViewById(R.id.txt_invitacion_rechazar));
        // The first dialog confirms the rejection and the second offers its options.
        confirm();
        confirm(); // "Solo rechazar"
        String rechazo = solicitudes.getString(R.string.toast_invitacion_rechazar_ok);
        // The toast proves that the server answered before the next request is handled.
        waitUntil("the rejection's toast", () -> rechazo.equals(ShadowToast.getTextOfLatestToast()));
        tap(row(lista, 1).findViewById(R.id.txt_invitacion_rechazar));
        confirm();
        // The cancel button of this second dialog is the block choice.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_cancelar)); // "Bloquear"
        String bloqueo = solicitudes.getString(R.string.toast_invitacion_bloquear_ok);
        waitUntil("the block's toast", () -> bloqueo.equals(ShadowToast.getTextOfLatestToast()));
        // Both rows are checked three times: at once, after the rows are drawn again and after the
        // list is opened again.
        answered(lista, bloqueada);
        // Bea sent no requests, so switching lists must return to exactly 2 received.
        redrawn(solicitudes, 2);
        answered(lista, bloqueada);

        solicitudes.finish();
        tap(home.findViewById(R.id.layGridSolicitudes));
        answered(next(home, InvitacionesListActivity.class).findViewById(R.id.lvInvitacion), bloqueada);

        // For example, if Ana's address is a@x, her nick is "@a": a blocked nick equal to that
        // means Ana sent it, otherwise Carla did.
        String emisor = bloqueada.equals("@" + ana.substring(0, ana.indexOf('@'))) ? ana : carla; // a nick is its e-mail's local part
        // Logs in as the blocked sender and verifies the account before the social screens are
        // opened.
        home = verify(switchTo(home, emisor), emisor);
        tap(home.findViewById(R.id.menu_icon_5));
        publicProfile(home);
        tap(home.findViewById(R.id.layGridSolicitudes));
        RecyclerView enviadas = next(home, InvitacionesListActivity.class).findViewById(R.id.lvInvitacion);
        // Row 0 is the request that sender made to Bea, and only the receiver can lift a block.
        assertEquals(View.GONE, row(enviadas, 0).findViewById(R.id.txt_invitacion_desbloquear).getVisibility());
    }

    /** Job 28: a friend request accepted reads "Aceptada", without its buttons, once its row is drawn again. */
    @Test
    public void requestAcceptedReadsSoWhenRedrawn() throws Exception {
        String ana = newEmail(), bea = newEmail();
        for (String e : new String[]{ana, bea}) register(e, PW);
        JsonObject request = new JsonObject();
        request.addProperty("claveId2", bea);
        command(ana, "solicitudmobile/send-invitacion-cazador", request);
        NewHomeActivity home = socialHome(bea);
        publicProfile(home);
        tap(home.findViewById(R.id.layGridSolicitudes));
        InvitacionesListActivity solicitudes = next(home, InvitacionesListActivity.class);
        RecyclerView lista = solicitudes.findViewById(R.id.lvInvitacion);
        // Accepting needs one confirmation, unlike rejecting.
        tap(row(lista, 0).findViewById(R.id.txt_invitacion_aceptar));
        confirm();
        String ok = solicitudes.getString(R.string.toast_invitacion_aceptar_ok);
        waitUntil("the acceptance's toast", () -> ok.equals(ShadowToast.getTextOfLatestToast()));
        // A single received request, so the redraw waits for exactly one row.
        redrawn(solicitudes, 1);
        assertEquals(solicitudes.getString(R.string.invitacion_estado_aceptada), ((TextView) row(lista, 0).findViewById(R.id.txt_invitacion_estado)).getText().toString());
        // An answered request hides its accept and reject buttons together.
        assertEquals(View.GONE, row(lista, 0).findViewById(R.id.lay_invitacion_rechazar_aceptar).getVisibility());
    }

    /** The sent requests shown, then the received ones again: their rows drawn anew from the requests. */
    private static void redrawn(InvitacionesListActivity solicitudes, int recibidas) {
        RecyclerView lista = solicitudes.findViewById(R.id.lvInvitacion);
        tap(solicitudes.findViewById(R.id.img_invitaciones_enviadas));
        // The wait for zero rows assumes the user sent no requests; with one sent, this wait would
        // never end.
        waitUntil("no request sent", () -> lista.getAdapter().getItemCount() == 0);
        tap(solicitudes.findViewById(R.id.img_invitaciones_recibidas));
        // Going back to received requests makes the adapter draw its rows anew, which shows states
        // kept from the answers rather than views left as they were.
        waitUntil("the requests received", () -> lista.getAdapter().getItemCount() == recibidas);
    }

    /** The blocked request's row reads "Bloqueada" with "Desbloquear", the other "Rechazada" without. */
    private static void answered(RecyclerView lista, String bloqueada) {
        // Assumes exactly two rows, one rejected and one blocked, told apart by the saved nick.
        for (int i = 0; i < 2; i++) {
            boolean bloqueo = nick(row(lista, i)).equals(bloqueada);
            assertEquals(bloqueo ? "Bloqueada" : "Rechazada", ((TextView) row(lista, i).findViewById(R.id.txt_invitacion_estado)).getText().toString());
            // Only the blocked row offers unblocking.
            assertEquals(bloqueo ? View.VISIBLE : View.GONE, row(lista, i).findViewById(R.id.txt_invitacion_desbloquear).getVisibility());
        }
    }

    private static String nick(View fila) {
        return ((TextView) fila.findViewById(R.id.txt_invitacion_nick)).getText().toString();
    }
}
