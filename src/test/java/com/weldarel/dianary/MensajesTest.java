/*
 * Exercises the chat screens between two registered, befriended accounts, driving the UI from the
 * sender's home and checking what the backend stored for each side. Messages are typed into the
 * chat box, and delivery is confirmed by polling the receiver's stored mensajemobile records.
 * Replies from the friend are injected through answer, which builds the add-mensaje command with
 * send times shifted past the message answered and text encrypted by the app's cipher utility.
 * shown orders the visible rows by their top offset, so assertions read the chat top to bottom.
 * Several tests reach the chat from the friends list through the same chain of screens, and every
 * test but the last calls publicProfile on the sender's home first; the last one, without that
 * call, gets a toast and no new screen.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddConversacionActivity;
import com.weldarel.dianary.Activity.AmigosListActivity;
import com.weldarel.dianary.Activity.ConversacionesActivity;
import com.weldarel.dianary.Activity.MensajesActivity;
import com.weldarel.dianary.Activity.MensajesCazadaCazadorActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Job 32: a new chat with a friend opened from the home's messages badge, a message sent and delivered, the friend's
 * conversations naming its sender; a chat opened
 * from the friends list, its replies read oldest first when opened again; a chat read stays read; chats need a public profile.
 */
public class MensajesTest extends SocialScreens {
    @Test
    public void messageSentToFriend() throws Exception {
        String ana = newEmail(), bea = newEmail();
        register(ana, PW);
        register(bea, PW);
        // Friendship is set up before the sender's home loads, so the friend can be picked as row
        // 0 of the new-conversation list.
        befriend(ana, bea);
        NewHomeActivity home = socialHome(ana);
        publicProfile(home);

        // With a public profile, the messages area on the home opens the conversations list.
        tap(home.findViewById(R.id.social_notifications_layout));
        ConversacionesActivity conversaciones = next(home, ConversacionesActivity.class);
        tap(fab(conversaciones));
        AddConversacionActivity nueva = next(conversaciones, AddConversacionActivity.class);
        // The friend is picked by its row header. returnResult passes the pick back, and the
        // conversations screen then opens the chat.
        tap(row(nueva.findViewById(R.id.lvNewConversacion), 0).findViewById(R.id.lay_new_conversacion_cabecera));
        returnResult(nueva, conversaciones);
        MensajesActivity chat = next(conversaciones, MensajesActivity.class);

        ((EditText) chat.findViewById(R.id.edittext_chatbox)).setText("Mañana a las siete en la puerta del coto");
        tap(chat.findViewById(R.id.button_chatbox_send));
        // Delivery is asynchronous, and it counts as done when the receiver's account holds
        // exactly one message record.
        waitUntil("the message on the server", () -> stored(bea, "mensajemobile").size() == 1);

        // The sender's own chat shows the one message sent.
        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.lvMensajes)).getAdapter().getItemCount());
        List<JsonObject> enviados = stored(ana, "mensajemobile");
        assertEquals(1, enviados.size());
        JsonObject recibido = stored(bea, "mensajemobile").get(0);
        // Both copies carry the same sender id. The receiver's copy has isCazadorEmisor false, the
        // opposite of what answer sets on a reply.
        assertEquals(enviados.get(0).get("emisorId").getAsLong(), recibido.get("emisorId").getAsLong());
        assertFalse(recibido.get("isCazadorEmisor").getAsBoolean());
        // The server holds only the encrypted text, and the app's own decrypt must give back
        // exactly what was typed.
        assertEquals("Mañana a las siete en la puerta del coto",
                com.weldarel.dianary.Cipher.CipherDecryptDataUtil.decryptData(recibido.get("mensajeText").getAsString()));

        // On Bea's phone the conversation names Ana as her phone sent it: her three name parts joined, the second
        // surname (none given at registration) empty.
        home = verify(switchTo(home, bea), bea);
        // The friend's home needs its own public profile before its conversations list will open.
        tap(home.findViewById(R.id.menu_icon_5));
        publicProfile(home);
        tap(home.findViewById(R.id.social_notifications_layout));
        ConversacionesActivity deBea = next(home, ConversacionesActivity.class);
        // trim strips the padding the empty second surname leaves in the joined name.
        assertEquals("Lucía Pardo", ((TextView) row(deBea.findViewById(R.id.lvConversaciones), 0)
                .findViewById(R.id.txt_social_item_titulo)).getText().toString().trim());
    }

    /** Bea answers from her phone: her message to Ana as the app sends it (add-mensaje, its text encrypted), minutes after Ana's. */
    private static void answer(String bea, JsonObject escrito, String texto, int minutos) throws Exception {
        JsonObject m = new JsonObject();
        // Sender and receiver are swapped from the message answered, so the reply runs from the
        // friend back to the original sender.
        m.add("emisorId", escrito.get("receptorId"));
        m.add("receptorId", escrito.get("emisorId"));
        // A reply is marked true here, unlike the receiver's copy of a message sent from the chat
        // screen.
        m.addProperty("isCazadorEmisor", true);
        // The answered message's date is parsed with the app's response Gson and shifted by whole
        // minutes; for example, minutos 2 adds 120000 ms, so replies sort after it and after one
        // another.
        long enviado = APIManager.getJSONResponse().fromJson(escrito.get("fechaEnvio"), Date.class).getTime();
        // Serialised with the request Gson so the date has the format the app sends.
        m.add("fechaEnvio", APIManager.getJSONRequest().toJsonTree(new Date(enviado + minutos * 60000L)));
        m.addProperty("mensajeText", com.weldarel.dianary.Cipher.CipherDecryptDataUtil.encryptData(texto));
        JsonObject p = new JsonObject();
        p.add("claveId", escrito.get("emisorId"));
        // The message travels as a JSON string inside claveId2, with claveId set to the original
        // sender's id.
        p.addProperty("claveId2", m.toString());
        // Sent under the friend's account, as from the friend's phone.
        command(bea, "mensajemobile/add-mensaje", p);
    }

    /** The chat's messages as the screen shows them, top to bottom. */
    private static List<String> shown(MensajesActivity chat) {
        RecyclerView lista = chat.findViewById(R.id.lvMensajes);
        int n = lista.getAdapter().getItemCount();
        List<View> filas = new ArrayList<>();
        for (int i = 0; i < n; i++) filas.add(row(lista, i));
        // Sorting by getTop gives the on-screen order, whatever order the adapter positions come
        // in.
        filas.sort(Comparator.comparingInt(View::getTop));
        List<String> out = new ArrayList<>();
        // Each row is read through its text_message_body view.
        for (View f : filas) out.add(((TextView) f.findViewById(R.id.text_message_body)).getText().toString());
        return out;
    }

    /** Mensajes from the friends list opens the chat with that friend; opened again from the conversations, it shows each message once, oldest first. */
    @Test
    public void chatFromFriendsListReadOldestFirst() throws Exception {
        String ana = newEmail(), bea = newEmail();
        register(ana, PW);
        register(bea, PW);
        befriend(ana, bea);
        JsonObject publico = new JsonObject();
        publico.addProperty("claveId2", true);
        command(bea, "perfilcazadormobile/change-public-profile", publico); // Bea's profile is public: she takes messages
        NewHomeActivity home = socialHome(ana);
        publicProfile(home);

        tap(home.findViewById(R.id.layGridAmigos));
        AmigosListActivity amigos = next(home, AmigosListActivity.class);
        // Row 0 is the only friend. Its dialog's messages entry starts
        // MensajesCazadaCazadorActivity, which leads on to the conversations and then to the chat.
        tap(row(amigos.findViewById(R.id.rv_social), 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_amigos_mensajes));
        MensajesCazadaCazadorActivity mensajes = next(amigos, MensajesCazadaCazadorActivity.class);
        ConversacionesActivity conversaciones = next(mensajes, ConversacionesActivity.class);
        MensajesActivity chat = next(conversaciones, MensajesActivity.class);
        ((EditText) chat.findViewById(R.id.edittext_chatbox)).setText("¿Vamos el sábado al coto?");
        tap(chat.findViewById(R.id.button_chatbox_send));
        // Each send is awaited before the next, so the server holds 1 and then 2 records in the
        // order typed.
        waitUntil("the message on the server", () -> stored(bea, "mensajemobile").size() == 1);
        ((EditText) chat.findViewById(R.id.edittext_chatbox)).setText("Llevo la escopeta");
        tap(chat.findViewById(R.id.button_chatbox_send));
        waitUntil("the second message on the server", () -> stored(bea, "mensajemobile").size() == 2);
        // Both replies answer the first message sent, at +1 and +2 minutes. Both sends happen
        // within seconds, so the expected order is the two sent messages followed by the two
        // replies.
        answer(bea, stored(ana, "mensajemobile").get(0), "Sí, a las siete", 1);
        answer(bea, stored(ana, "mensajemobile").get(0), "Llevo los perros", 2);

        // Coming back in from the home's messages area, the conversation's detail entry reopens
        // the chat, which now also loads the replies.
        tap(home.findViewById(R.id.social_notifications_layout));
        conversaciones = next(home, ConversacionesActivity.class);
        tap(row(conversaciones.findViewById(R.id.lvConversaciones), 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_conversaciones_detalle));
        chat = next(conversaciones, MensajesActivity.class);
        // each message once, oldest at the top, the newest reply at the bottom
        assertEquals(Arrays.asList("¿Vamos el sábado al coto?", "Llevo la escopeta", "Sí, a las siete", "Llevo los perros"), shown(chat));
    }

    /** Deleting the only message of a chat takes its conversation off the conversations list. */
    @Test
    public void onlyMessageDeletedTakesConversationOff() throws Exception {
        String ana = newEmail(), bea = newEmail();
        register(ana, PW);
        register(bea, PW);
        befriend(ana, bea);
        JsonObject publico = new JsonObject();
        publico.addProperty("claveId2", true);
        command(bea, "perfilcazadormobile/change-public-profile", publico); // Bea's profile is public: she takes messages
        NewHomeActivity home = socialHome(ana);
        publicProfile(home);

        tap(home.findViewById(R.id.layGridAmigos));
        AmigosListActivity amigos = next(home, AmigosListActivity.class);
        tap(row(amigos.findViewById(R.id.rv_social), 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_amigos_mensajes));
        MensajesCazadaCazadorActivity mensajes = next(amigos, MensajesCazadaCazadorActivity.class);
        ConversacionesActivity conversaciones = next(mensajes, ConversacionesActivity.class);
        MensajesActivity chat = next(conversaciones, MensajesActivity.class);
        ((EditText) chat.findViewById(R.id.edittext_chatbox)).setText("¿Vamos el sábado al coto?");
        tap(chat.findViewById(R.id.button_chatbox_send));
        waitUntil("the message on the server", () -> stored(bea, "mensajemobile").size() == 1);

        tap(home.findViewById(R.id.social_notifications_layout));
        ConversacionesActivity lista = next(home, ConversacionesActivity.class);
        RecyclerView filas = lista.findViewById(R.id.lvConversaciones);
        // One message sent gives one conversation row.
        assertEquals(1, filas.getAdapter().getItemCount());
        tap(row(filas, 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_conversaciones_detalle));
        chat = next(lista, MensajesActivity.class);
        // Tapping the message body opens its options; deleting, then accepting the generic
        // confirmation, removes it.
        tap(row(chat.findViewById(R.id.lvMensajes), 0).findViewById(R.id.text_message_body));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_mensajes_borrar));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));
        // The chat empties at once. The conversations list still open behind it updates later,
        // hence the wait on that same adapter.
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.lvMensajes)).getAdapter().getItemCount());
        waitUntil("the emptied conversation off the list", () -> filas.getAdapter().getItemCount() == 0);
    }

    /** Deleting one of two messages sent keeps the other: the chat opened again from the conversations still shows it. */
    @Test
    public void sentMessageDeletedKeepsTheOther() throws Exception {
        String ana = newEmail(), bea = newEmail();
        register(ana, PW);
        register(bea, PW);
        befriend(ana, bea);
        JsonObject publico = new JsonObject();
        publico.addProperty("claveId2", true);
        command(bea, "perfilcazadormobile/change-public-profile", publico); // Bea's profile is public: she takes messages
        NewHomeActivity home = socialHome(ana);
        publicProfile(home);

        tap(home.findViewById(R.id.layGridAmigos));
        AmigosListActivity amigos = next(home, AmigosListActivity.class);
        tap(row(amigos.findViewById(R.id.rv_social), 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_amigos_mensajes));
        MensajesCazadaCazadorActivity mensajes = next(amigos, MensajesCazadaCazadorActivity.class);
        ConversacionesActivity conversaciones = next(mensajes, ConversacionesActivity.class);
        MensajesActivity chat = next(conversaciones, MensajesActivity.class);
        ((EditText) chat.findViewById(R.id.edittext_chatbox)).setText("¿Vamos el sábado al coto?");
        tap(chat.findViewById(R.id.button_chatbox_send));
        waitUntil("the message on the server", () -> stored(bea, "mensajemobile").size() == 1);
        ((EditText) chat.findViewById(R.id.edittext_chatbox)).setText("Llevo la escopeta");
        tap(chat.findViewById(R.id.button_chatbox_send));
        // Both records must be on the server before the conversation is reopened, or the chat
        // would load only one of them.
        waitUntil("the second message on the server", () -> stored(bea, "mensajemobile").size() == 2);

        tap(home.findViewById(R.id.social_notifications_layout));
        ConversacionesActivity lista = next(home, ConversacionesActivity.class);
        tap(row(lista.findViewById(R.id.lvConversaciones), 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_conversaciones_detalle));
        chat = next(lista, MensajesActivity.class);
        tap(row(chat.findViewById(R.id.lvMensajes), 0).findViewById(R.id.text_message_body)); // the newest
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_mensajes_borrar));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar));

        // The conversations screen is still open, so the chat is reopened from it without going
        // back through the home.
        tap(row(lista.findViewById(R.id.lvConversaciones), 0));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_conversaciones_detalle));
        // Only the first message remains, which shows that the one deleted at row 0 was the second
        // sent.
        assertEquals(Arrays.asList("¿Vamos el sábado al coto?"), shown(next(lista, MensajesActivity.class)));
    }

    /** A chat read stays read: after a new login the home's badge counts no unread message, and the messages fetched again show none. */
    @Test
    public void chatReadStaysRead() throws Exception {
        String ana = newEmail(), bea = newEmail();
        register(ana, PW);
        register(bea, PW);
        befriend(ana, bea);
        JsonObject escrito = new JsonObject(); // a message of Ana's to Bea, as Bea's answers reply to it
        // Both ids come from each account's first friend record. answer swaps them, so each
        // reply's emisorId is the id taken from the user's own record.
        escrito.add("emisorId", stored(bea, "amigocazadormobile").get(0).get("amigoCazadorId"));
        escrito.add("receptorId", stored(ana, "amigocazadormobile").get(0).get("amigoCazadorId"));
        // Dated now, so the two replies fall one and two minutes later.
        escrito.add("fechaEnvio", APIManager.getJSONRequest().toJsonTree(new Date()));
        answer(bea, escrito, "Sí, a las siete", 1);
        answer(bea, escrito, "Llevo los perros", 2);
        NewHomeActivity home = socialHome(ana);
        publicProfile(home);

        tap(home.findViewById(R.id.social_notifications_layout));
        ConversacionesActivity conversaciones = next(home, ConversacionesActivity.class);
        View fila = row(conversaciones.findViewById(R.id.lvConversaciones), 0);
        // The two unread replies show as badge 2 on the conversation row.
        assertEquals("2", ((TextView) fila.findViewById(R.id.txt_social_item_badge)).getText().toString());
        tap(fila);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_conversaciones_detalle));
        next(conversaciones, MensajesActivity.class);
        // Opening the chat marks it read, and the row's badge hides once the list behind it
        // refreshes.
        waitUntil("the chat read", () -> row(conversaciones.findViewById(R.id.lvConversaciones), 0).findViewById(R.id.txt_social_item_badge).getVisibility() == View.GONE);

        // Switching to the same account is the new login, so the checks after it read state loaded
        // afresh.
        home = switchTo(home, ana);
        assertEquals(View.GONE, home.findViewById(R.id.txt_badge_mensajes).getVisibility());
        tap(home.findViewById(R.id.menu_icon_5));
        // The conversations are fetched again after the new login, and their row must show no
        // badge either.
        tap(home.findViewById(R.id.social_notifications_layout));
        ConversacionesActivity deNuevo = next(home, ConversacionesActivity.class);
        assertEquals(View.GONE, row(deNuevo.findViewById(R.id.lvConversaciones), 0).findViewById(R.id.txt_social_item_badge).getVisibility());
    }

    @Test
    public void messagesNeedPublicProfile() {
        // publicProfile is never called here, so the profile stays private.
        NewHomeActivity home = socialHome(newEmail());
        tap(home.findViewById(R.id.social_notifications_layout));
        assertEquals(home.getString(R.string.toast_public_profile_disabled), ShadowToast.getTextOfLatestToast());
        // A null next activity shows the tap started no screen at all.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
