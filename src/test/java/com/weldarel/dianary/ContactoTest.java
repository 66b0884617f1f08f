/*
 * Drives the contact screen opened from the home drawer. A send with no message must show the
 * generic missing-fields toast and leave the account with no feedback record. Then a typed
 * question is sent, the form gives way to the success message, and exactly one feedback record
 * reaches BACKEND with that text and the chosen type.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weldarel.dianary.Activity.ContactoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Job 37: contact and feedback from the drawer. */
public class ContactoTest extends AppTest {

    /**
     * Lets 700 ms of virtual time pass on the main looper before clicking, so the app's guard
     * between quick taps does not swallow the click. performClick returns true only when a
     * listener is set, and the last idle runs whatever the click posted.
     */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Parses each stored perfilcazadormobile record of the account from its string form and keeps
     * only those with a mensaje key, so other profile records don't count toward the sizes checked
     * below.
     */
    private static List<JsonObject> feedback(String email) {
        return ((List<?>) BACKEND.stored(email, "perfilcazadormobile")).stream().map(o -> JsonParser.parseString(String.valueOf(o)).getAsJsonObject()).filter(o -> o.has("mensaje")).collect(Collectors.toList());
    }

    @Test
    public void aQuestionIsSentAndAnEmptyOneRefused() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, "Secreta.123");
        NavigationView drawer = home.findViewById(R.id.navigation_menu);
        drawer.getMenu().performIdentifierAction(R.id.menu_contactar, 0);
        ContactoActivity contacto = next(home, ContactoActivity.class);

        ((Spinner) contacto.findViewById(R.id.holder_contacto_tipo)).setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        View enviar = contacto.findViewById(R.id.return_results_btn);
        tap(enviar);
        assertEquals(contacto.getString(R.string.error_faltan_campos_obligatorio_generico), ShadowToast.getTextOfLatestToast());
        assertTrue(feedback(email).isEmpty());

        ((EditText) contacto.findViewById(R.id.holder_contacto_mensaje)).setText("¿Puedo exportar el libro de caza?");
        tap(enviar);
        waitUntil("the feedback sent", () -> contacto.findViewById(R.id.textview_contacto_contacto_enviado_exito_mensaje).isShown());
        assertFalse(contacto.findViewById(R.id.holder_contacto_mensaje).isShown());
        List<JsonObject> sent = feedback(email);
        assertEquals(1, sent.size());
        assertEquals("¿Puedo exportar el libro de caza?", sent.get(0).get("mensaje").getAsString());
        // Spinner position 3, chosen before the first send, arrives as tipoFeedback 3.
        assertEquals(3, sent.get(0).get("tipoFeedback").getAsInt());
    }
}
