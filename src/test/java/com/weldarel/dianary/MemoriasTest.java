package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.wallet.PaymentData;
import com.google.android.material.navigation.NavigationView;
import com.weldarel.dianary.Activity.ComprarMemoriaActivity;
import com.weldarel.dianary.Activity.MemoriasActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

/**
 * Job 8: the yearly memory book from the drawer: its hunts and trophies, a finish with its price; a coupon the server
 * does not hold and the Google Pay payment are refused, the book stays unbought.
 */
public class MemoriasTest extends AppTest {
    /** ComprarMemoriaActivity's request code for the Google Pay sheet. */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 23185;

    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void memoryBookPurchaseRefused() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, "Secreta.123");
        BACKEND.putMemoria(email, "{\"year\": 2025, \"nombre\": \"Temporada 2025\", \"numeroCacerias\": 4, \"numeroFotosCacerias\": 9, \"adquirida\": false}");

        NavigationView drawer = home.findViewById(R.id.navigation_menu);
        drawer.getMenu().performIdentifierAction(R.id.menu_memorias, 0);
        MemoriasActivity memorias = next(home, MemoriasActivity.class);
        RecyclerView lista = memorias.findViewById(R.id.lvMemorias);
        waitUntil("the memory books", () -> lista.getChildCount() == 1);
        tap(lista.getChildAt(0).findViewById(R.id.ly_memoria_comprar));
        ComprarMemoriaActivity comprar = next(memorias, ComprarMemoriaActivity.class);
        assertEquals("2025", ((TextView) comprar.findViewById(R.id.txt_comprar_memoria_year)).getText().toString());
        assertEquals("4 " + comprar.getString(R.string.comprar_memoria_numero_fotos, 9),
                ((TextView) comprar.findViewById(R.id.txt_comprar_memoria_numero_cacerias)).getText().toString());
        assertEquals("-", ((TextView) comprar.findViewById(R.id.txt_comprar_memoria_numero_trofeos)).getText().toString());
        comprar.findViewById(R.id.radioButtonComprarMemoriaTipoAcabadoDeluxe).performClick();
        assertEquals(comprar.getString(R.string.comprar_memoria_precio_memoria, GlobalCustomUtil.getNumberFormatWithAbreviatura(comprar, 2, 65f, "€")),
                ((TextView) comprar.findViewById(R.id.txt_comprar_memoria_precio)).getText().toString());

        ((EditText) comprar.findViewById(R.id.comprar_memoria_coupon)).setText("LIBRO10");
        tap(comprar.findViewById(R.id.comprar_memoria_coupon_btn));
        TextView resultado = comprar.findViewById(R.id.txt_resultado_aplicar_cupon);
        waitUntil("the coupon answer", () -> resultado.getVisibility() == View.VISIBLE);
        assertEquals(comprar.getString(R.string.comprar_memoria_resultado_cupon_ko, "LIBRO10"), resultado.getText().toString());

        PaymentData.setTestPaymentData("{\"object\": \"token\", \"id\": \"tok_visa\"}");
        try {
            comprar.onActivityResult(LOAD_PAYMENT_DATA_REQUEST_CODE, Activity.RESULT_OK, new Intent());
            waitUntil("the refused payment", () -> comprar.findViewById(R.id.ly_error_buy).getVisibility() == View.VISIBLE);
        } finally {
            PaymentData.setTestPaymentData(null);
        }
        // The book stays unbought; the refused payment was for its deluxe finish.
        List<?> stored = BACKEND.stored(email, "perfilcazadormobile");
        assertEquals(2, stored.size());
        assertTrue(String.valueOf(stored.get(0)).contains("\"adquirida\":false"));
        assertTrue(String.valueOf(stored.get(1)).contains("\\\"tipoAcabado\\\":1"));
    }
}
