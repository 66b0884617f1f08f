package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.wallet.PaymentData;
import com.weldarel.dianary.Activity.ComprarPlanDianaryActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.PlanesDianaryActivity;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;

import java.time.Duration;

import standin.backend.BackendStandIn;

/** Job 7: buying a plan from the Gestor tab's plan card; the coupon and the Google Pay payment are refused, the plan stays. */
public class ComprarPlanTest extends AppTest {
    /** ComprarPlanDianaryActivity's request code for the Google Pay sheet. */
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 23186;

    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View withText(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void planPurchaseRefusedAndPlanUnchanged() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, "Secreta.123");

        tap(home.findViewById(R.id.menu_icon_2));
        waitUntil("the Gestor tab", () -> home.findViewById(R.id.layCuentaSinPublicidad) != null);
        tap(home.findViewById(R.id.layCuentaSinPublicidad).findViewById(R.id.ly_perfil_cazador_cuenta_boton));
        PlanesDianaryActivity planes = next(home, PlanesDianaryActivity.class);
        View buy = withText(planes.getWindow().getDecorView(), planes.getString(R.string.planes_dianary_basico_buy));
        tap(buy);
        ComprarPlanDianaryActivity comprar = next(planes, ComprarPlanDianaryActivity.class);

        ((EditText) comprar.findViewById(R.id.comprar_plan_coupon)).setText("OTONO25");
        tap(comprar.findViewById(R.id.comprar_plan_coupon_btn));
        TextView resultado = comprar.findViewById(R.id.txt_resultado_aplicar_cupon);
        waitUntil("the coupon answer", () -> resultado.getVisibility() == View.VISIBLE);
        assertEquals(comprar.getString(R.string.comprar_plan_resultado_cupon_ko, "OTONO25"), resultado.getText().toString());

        // Google Pay hands back a card token; the server refuses the charge.
        PaymentData.setTestPaymentData("{\"object\": \"token\", \"id\": \"tok_visa\"}");
        try {
            comprar.onActivityResult(LOAD_PAYMENT_DATA_REQUEST_CODE, Activity.RESULT_OK, new Intent());
            waitUntil("the refused purchase", () -> comprar.findViewById(R.id.ly_error_buy).getVisibility() == View.VISIBLE);
        } finally {
            PaymentData.setTestPaymentData(null);
        }
        assertFalse(comprar.findViewById(R.id.holder_comprar_plan_tipo_plan).isEnabled());
        assertEquals(2, BACKEND.stored(email, "suscripcionmobile").size());

        Controlador c = Controlador.getInstance();
        Object[] perfil = new Object[1];
        c.getApiManager().getPerfilCazador(c, home, new PerfilCazadorCallback() {
            @Override public void onPerfilCazadorRecibido(PerfilCazador pc) { perfil[0] = pc; }
            @Override public void onError(Exception e) { perfil[0] = e; }
        });
        waitUntil("the profile", () -> perfil[0] != null);
        assertEquals(BackendStandIn.NEGRO, ((PerfilCazador) perfil[0]).getSuscripcionPlanActivoId());
    }
}
