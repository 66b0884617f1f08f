package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 31: sharing the last position switched on from the Social tab, and a new position code made and shown. */
public class PosicionTest extends SocialScreens {
    @Test
    public void sharingOnAndNewCodeShown() {
        final NewHomeActivity home = socialHome(newEmail());
        tap(home.findViewById(R.id.btn_perfil_compartir_posicion_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_perfil_compartir_posicion_activar_desactivar));
        waitUntil("position sharing", () -> home.dataManager.recuperarPerfilCazador(home).isCompartirPosicion());

        tap(home.findViewById(R.id.btn_perfil_compartir_posicion_opciones));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.lay_dialog_perfil_compartir_posicion_regenerar_codigo));
        waitUntil("the position code", () -> home.dataManager.recuperarPerfilCazador(home).getCodigoUltimaPosicion() != null);
        String codigo = home.dataManager.recuperarPerfilCazador(home).getCodigoUltimaPosicion();
        assertEquals(codigo, ((TextView) home.findViewById(R.id.txt_perfil_compartir_posicion_codigo_codigo)).getText().toString());

        PerfilCazador servidor = perfilEnServidor();
        assertTrue(servidor.isCompartirPosicion());
        assertEquals(codigo, servidor.getCodigoUltimaPosicion());
    }

    /** The profile as the backend now gives it. */
    private static PerfilCazador perfilEnServidor() {
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        Object[] done = new Object[1];
        c.getApiManager().getPerfilCazador(c, ctx, new PerfilCazadorCallback() {
            @Override public void onPerfilCazadorRecibido(PerfilCazador pc) { done[0] = pc; }
            @Override public void onError(Exception e) { done[0] = e; }
        });
        waitUntil("the profile", () -> done[0] != null);
        if (done[0] instanceof Exception) throw new AssertionError((Exception) done[0]);
        assertNotNull(done[0]);
        return (PerfilCazador) done[0];
    }
}
