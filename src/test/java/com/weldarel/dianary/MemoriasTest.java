/*
 * Checks the memory-book purchase path in one Robolectric test, starting from a logged-in home and
 * a memoria record placed on the backend. The drawer's memories item opens the list, and its
 * single row leads to the purchase screen. There the year, the hunt and photo counts, the trophy
 * dash and the deluxe price are compared with texts built from the same record and the app's own
 * resources and formatter. A refused coupon is checked next, then the pay confirmation, which
 * leaves the app with a web intent whose query carries the email and the coupon. Last comes a
 * check of the profile records the backend stored. The file's own tap, used for every click, idles
 * 700 ms before each one.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.weldarel.dianary.Activity.ComprarMemoriaActivity;
import com.weldarel.dianary.Activity.MemoriasActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

/**
 * Job 8: the yearly memory book from the drawer: its hunts and trophies, a finish with its price; a coupon the server
 * does not hold is refused; the pay button, confirmed, opens the payment's web page with the coupon and closes the
 * app, the book stays unbought.
 */
public class MemoriasTest extends AppTest {

    /**
     * The 700 ms idle lets work posted with a delay run before the click. performClick returns
     * false when the view has no click listener, which fails the assertion, and the final idle
     * drains what the click posted.
     */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memoryBookPaidOnItsWebPageAndUnbought() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, "Secreta.123");
        // This record supplies every figure checked below: the year, 4 hunts and 9 photos. It
        // carries no trophy count, and the trophies text is expected to read "-".
        BACKEND.putMemoria(email, "{\"year\": 2025, \"nombre\": \"Temporada 2025\", \"numeroCacerias\": 4, \"numeroFotosCacerias\": 9, \"adquirida\": false}");

        NavigationView drawer = home.findViewById(R.id.navigation_menu);
        // The drawer item's action is fired straight through the menu, without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.menu_memorias, 0);
        MemoriasActivity memorias = next(home, MemoriasActivity.class);
        RecyclerView lista = memorias.findViewById(R.id.lvMemorias);
        // The wait is for exactly one bound row, matching the single memoria record.
        waitUntil("the memory books", () -> lista.getChildCount() == 1);
        tap(lista.getChildAt(0).findViewById(R.id.ly_memoria_comprar));
        ComprarMemoriaActivity comprar = next(memorias, ComprarMemoriaActivity.class);
        assertEquals("2025", ((TextView) comprar.findViewById(R.id.txt_comprar_memoria_year)).getText().toString());
        // Hunts and photos share one text: the count 4, a space, then the photo-count string
        // formatted with 9.
        assertEquals("4 " + comprar.getString(R.string.comprar_memoria_numero_fotos, 9),
                ((TextView) comprar.findViewById(R.id.txt_comprar_memoria_numero_cacerias)).getText().toString());
        assertEquals("-", ((TextView) comprar.findViewById(R.id.txt_comprar_memoria_numero_trofeos)).getText().toString());
        comprar.findViewById(R.id.radioButtonComprarMemoriaTipoAcabadoDeluxe).performClick();
        // The expected price is built with the app's own formatter (65 with 2 decimals and the
        // euro sign), so number formatting matches whatever locale the test runs in.
        assertEquals(comprar.getString(R.string.comprar_memoria_precio_memoria, GlobalCustomUtil.getNumberFormatWithAbreviatura(comprar, 2, 65f, "€")),
                ((TextView) comprar.findViewById(R.id.txt_comprar_memoria_precio)).getText().toString());

        ((EditText) comprar.findViewById(R.id.comprar_memoria_coupon)).setText("LIBRO10");
        tap(comprar.findViewById(R.id.comprar_memoria_coupon_btn));
        TextView resultado = comprar.findViewById(R.id.txt_resultado_aplicar_cupon);
        // The coupon answer arrives asynchronously, and the result text becomes visible only once
        // it is in.
        waitUntil("the coupon answer", () -> resultado.getVisibility() == View.VISIBLE);
        assertEquals(comprar.getString(R.string.comprar_memoria_resultado_cupon_ko, "LIBRO10"), resultado.getText().toString());

        tap(comprar.findViewById(R.id.pay_google_btn));
        // Accepting the confirmation leaves the app, and the data URI of the intent that left is
        // checked part by part below.
        Uri web = tapLeavingTheApp(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar)).getData();
        assertEquals("www.memory-books.example", web.getHost());
        assertEquals(email, web.getQueryParameter("_eddcsubscription_WAR_eddctools_emailAddress"));
        assertEquals("LIBRO10", web.getQueryParameter("_eddcsubscription_WAR_eddctools_cupon"));
        // Leaving for the payment page finishes the purchase screen.
        assertTrue(comprar.isFinishing());
        // The book stays unbought.
        List<?> stored = BACKEND.stored(email, "perfilcazadormobile");
        // Exactly one profile record reached the backend, and its serialised text still holds
        // adquirida false.
        assertEquals(1, stored.size());
        assertTrue(String.valueOf(stored.get(0)).contains("\"adquirida\":false"));
    }
}
