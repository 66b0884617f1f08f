/*
 * Walks the purchase flow from the Gestor tab's plan card through the plans page to the purchase
 * screen, checking the price text, the coupon result and the payment link against what the backend
 * serves. Both tests open the purchase screen through the comprar helper, which finds the buy
 * button by its label with withText. The first test checks that handing off to the web page stores
 * no subscription and keeps the plan; the second, that the product list is cut down for an
 * Amarillo account.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.weldarel.dianary.Activity.ComprarPlanDianaryActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.PlanesDianaryActivity;
import com.weldarel.dianary.Managers.util.GlobalCustomUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.backend.BackendStandIn;

/**
 * Job 7: buying a plan from the Gestor tab's plan card: the product and period from the server's catalogue with
 * its price, a coupon, then the pay button, confirmed: the payment's web page opens with the plan and the coupon, the
 * app closes; the plan stays.
 */
public class ComprarPlanTest extends GestorScreens {

    /**
     * Searches the view tree depth-first for the first Button whose label equals text exactly,
     * returning null when none matches. A TextView with the same text is passed over, because only
     * Button and its subclasses count.
     */
    private static View withText(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** The Gestor tab's Cazador (Blanco) card, its plan page's buy button, then the purchase screen. */
    private static ComprarPlanDianaryActivity comprar(NewHomeActivity home) {
        tap(home.findViewById(R.id.menu_icon_2));
        // The Gestor tab's cards are built after the tab switch, so the test waits for
        // layCuentaCazador before tapping its button.
        waitUntil("the Gestor tab", () -> home.findViewById(R.id.layCuentaCazador) != null);
        tap(home.findViewById(R.id.layCuentaCazador).findViewById(R.id.ly_perfil_cazador_cuenta_boton));
        PlanesDianaryActivity planes = next(home, PlanesDianaryActivity.class);
        // The plans page's buy button is found by its planes_dianary_medio_buy label rather than
        // by an id.
        tap(withText(planes.getWindow().getDecorView(), planes.getString(R.string.planes_dianary_medio_buy)));
        return next(planes, ComprarPlanDianaryActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void planPaidOnItsWebPageAndPlanUnchanged() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        ComprarPlanDianaryActivity comprar = comprar(home);
        // The card's product comes chosen; the yearly period shows its price.
        pick(comprar.findViewById(R.id.holder_comprar_plan_periodos), 2);
        // The expected price is built with the same formatter the screen uses, with two decimals
        // and the euro sign, so locale formatting cannot make the two texts differ.
        assertEquals("Hunter", text(comprar, R.id.txt_comprar_plan_tipo_plan));
        assertEquals(comprar.getString(R.string.comprar_plan_precio_plan, GlobalCustomUtil.getNumberFormatWithAbreviatura(comprar, 2, 39.99f, "€")),
                text(comprar, R.id.txt_comprar_plan_precio_plan));

        ((EditText) comprar.findViewById(R.id.comprar_plan_coupon)).setText("OTONO25");
        tap(comprar.findViewById(R.id.comprar_plan_coupon_btn));
        // The coupon is checked by the server, so the result view is polled until it becomes
        // visible.
        waitUntil("the coupon answer", () -> comprar.findViewById(R.id.txt_resultado_aplicar_cupon).getVisibility() == View.VISIBLE);
        assertEquals(comprar.getString(R.string.comprar_plan_resultado_cupon_ok, "25 %"), text(comprar, R.id.txt_resultado_aplicar_cupon));
        // With the 25 % coupon applied, the line switches to the final-price string: 39.99 less 25
        // % is 29.9925, which shows as 29.99 with two decimals.
        assertEquals(comprar.getString(R.string.comprar_plan_precio_final, GlobalCustomUtil.getNumberFormatWithAbreviatura(comprar, 2, 29.99f, "€")),
                text(comprar, R.id.txt_comprar_plan_precio_plan));

        tap(comprar.findViewById(R.id.pay_google_btn));
        // The confirm button of the dialog starts the payment page; the URI of that intent carries
        // the account's email, planId 22 and the coupon as query parameters.
        Uri web = tapLeavingTheApp(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_texto_generico_aceptar)).getData();
        assertEquals("www.app-host.example", web.getHost());
        assertEquals(email, web.getQueryParameter("_eddcsubscription_WAR_eddctools_emailAddress"));
        assertEquals("22", web.getQueryParameter("_eddcsubscription_WAR_eddctools_planId"));
        assertEquals("OTONO25", web.getQueryParameter("_eddcsubscription_WAR_eddctools_cupon"));
        assertTrue(comprar.isFinishing());

        // Opening the web page buys nothing by itself: no subscription is stored, and the
        // profile's active plan id is still NEGRO.
        assertTrue(stored(email, "suscripcionmobile").isEmpty());
        assertEquals(BackendStandIn.NEGRO, serverProfile().getSuscripcionPlanActivoId());
    }

    /** An account on the Amarillo (ads free) plan is offered only the higher products. */
    @Test
    public void amarilloOfferedOnlyHigherPlans() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, PW);
        BACKEND.setPlan(email, BackendStandIn.AMARILLO);
        // The plan is changed on the server after login, so the home screen is verified again
        // before the purchase screen reads the plan.
        home = verify(home, email);

        Spinner productos = comprar(home).findViewById(R.id.holder_comprar_plan_tipo_plan);
        // The spinner holds three entries; only positions 1 and 2, the two higher products, are
        // checked.
        assertEquals(3, productos.getCount());
        assertEquals("Hunter", productos.getItemAtPosition(1));
        assertEquals("Hunt manager", productos.getItemAtPosition(2));
    }
}
