package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.weldarel.dianary.Activity.AddConversacionActivity;
import com.weldarel.dianary.Activity.ConversacionesActivity;
import com.weldarel.dianary.Activity.MensajesActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.DBHelpers.MensajesDbHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 32: a new chat with a friend opened from the home's messages badge, a message sent and delivered; chats need a public profile. */
public class MensajesTest extends SocialScreens {
    @Test
    public void messageSentToFriend() throws Exception {
        String ana = newEmail(), bea = newEmail();
        register(ana, PW);
        register(bea, PW);
        befriend(ana, bea);
        NewHomeActivity home = socialHome(ana);
        publicProfile(home);

        tap(home.findViewById(R.id.social_notifications_layout));
        ConversacionesActivity conversaciones = next(home, ConversacionesActivity.class);
        tap(fab(conversaciones));
        AddConversacionActivity nueva = next(conversaciones, AddConversacionActivity.class);
        tap(row(nueva.findViewById(R.id.lvNewConversacion), 0).findViewById(R.id.lay_new_conversacion_cabecera));
        returnResult(nueva, conversaciones);
        MensajesActivity chat = next(conversaciones, MensajesActivity.class);

        ((EditText) chat.findViewById(R.id.edittext_chatbox)).setText("Mañana a las siete en la puerta del coto");
        tap(chat.findViewById(R.id.button_chatbox_send));
        waitUntil("the message on the server", () -> stored(bea, "mensajemobile").size() == 1);

        assertEquals(1, ((RecyclerView) chat.findViewById(R.id.lvMensajes)).getAdapter().getItemCount());
        List<JsonObject> enviados = stored(ana, "mensajemobile");
        assertEquals(1, enviados.size());
        JsonObject recibido = stored(bea, "mensajemobile").get(0);
        assertEquals(enviados.get(0).get("emisorId").getAsLong(), recibido.get("emisorId").getAsLong());
        assertFalse(recibido.get("isCazadorEmisor").getAsBoolean());
        assertEquals("Mañana a las siete en la puerta del coto",
                com.weldarel.dianary.Cipher.CipherDecryptDataUtil.decryptData(recibido.get("mensajeText").getAsString()));
    }

    @Test
    public void messagesNeedPublicProfile() {
        NewHomeActivity home = socialHome(newEmail());
        tap(home.findViewById(R.id.social_notifications_layout));
        assertEquals(home.getString(R.string.toast_public_profile_disabled), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
