package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.weldarel.dianary.Activity.AddCompartirCazadoresGrupoCodigoActivity;
import com.weldarel.dianary.Activity.CompartirCazadoresGrupoCodigoListActivity;
import com.weldarel.dianary.Activity.NewEventEmpezarEventoConCodigoActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendStandIn;

/** Job 30: sharing by code from the Social tab (Verde only), and joining a hunt from a shared link. */
public class CompartirTest extends SocialScreens {
    @Test
    public void joinHuntLinkOpensJoinScreenWithCode() {
        loginToHome(newEmail(), PW);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://dianary.com/joinHunt?codigoShare=K7P2Q9"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        NewHomeActivity home = next(splash, NewHomeActivity.class);
        NewEventEmpezarEventoConCodigoActivity unirse = next(home, NewEventEmpezarEventoConCodigoActivity.class);
        EditText codigo = unirse.findViewById(R.id.holder_codigo);
        assertEquals("K7P2Q9", codigo.getText().toString());
        assertFalse(codigo.isEnabled());
        assertFalse(unirse.isFinishing());
    }

    @Test
    public void codeSharingRefusedOnFreePlan() {
        NewHomeActivity home = socialHome(newEmail());
        tap(home.findViewById(R.id.layGridCompartirCodigos));
        assertEquals(home.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void codeShareOnVerdeNeedsAHuntingGround() {
        String email = newEmail();
        register(email, PW);
        BACKEND.setPlan(email, BackendStandIn.VERDE);
        NewHomeActivity home = socialHome(email);
        tap(home.findViewById(R.id.layGridCompartirCodigos));
        CompartirCazadoresGrupoCodigoListActivity codigos = next(home, CompartirCazadoresGrupoCodigoListActivity.class);
        tap(codigos.findViewById(R.id.btn_social_add));
        AddCompartirCazadoresGrupoCodigoActivity add = next(codigos, AddCompartirCazadoresGrupoCodigoActivity.class);
        tap(add.findViewById(R.id.add_compartir_cazadores_grupo_codigo_btn));
        assertEquals(add.getString(R.string.error_faltan_campos_obligatorio_generico), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(stored(email, "compartircazadoresmobile").isEmpty());
    }
}
