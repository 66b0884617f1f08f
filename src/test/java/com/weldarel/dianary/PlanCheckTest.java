package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import com.weldarel.dianary.Managers.Callbacks.RespuestaGenericaCallback;
import com.weldarel.dianary.Managers.Modelo.MensajeGenericoRespuesta;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import java.time.Duration;
import static org.junit.Assert.assertTrue;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.weldarel.dianary.Activity.AddArrendamientoActivity;
import com.weldarel.dianary.Activity.PermisosActivity;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.Callbacks.PermisosActivosCallback;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.Permiso;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.backend.BackendStandIn;

/** A plan check in force: adding a lease (PermisosActivity, hasPermissionBlanco) needs more than the free plan. */
public class PlanCheckTest extends AppTest {
    private static final String PW = "Secreta.123";

    /** A new account logged in as LoginActivity does it: session, then the profile stored. */
    private static void login(String email) {
        register(email, PW);
        startToLanding();
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        Object[] done = new Object[1];
        c.hacerLogin(ctx, email, PW, new Controlador.ControladorLoginCallback() {
            @Override public void onLoginOk(SessionObject session) {
                c.getApiManager().getPerfilCazador(c, ctx, new PerfilCazadorCallback() {
                    @Override public void onPerfilCazadorRecibido(PerfilCazador pc) {
                        c.persistirPerfilCazador(ctx, pc);
                        c.getDataManager().persistirLoginSessionObject(ctx, session);
                        done[0] = pc;
                    }
                    @Override public void onError(Exception e) { done[0] = e; }
                });
            }
            @Override public void onError(Exception e) { done[0] = e; }
        });
        waitUntil("the login", () -> done[0] != null);
        if (done[0] instanceof Exception) throw new AssertionError((Exception) done[0]);
    }

    /** The account verified with the e-mailed code, as NewHomeActivity$23 and $23$1 do it. */
    private static void verify(String email) {
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        MensajeGenericoRespuesta[] answer = new MensajeGenericoRespuesta[1];
        c.getApiManager().verificarPerfilCazador(ctx, BACKEND.verificationCode(email), new RespuestaGenericaCallback() {
            @Override public void onRespuesta(MensajeGenericoRespuesta r) { answer[0] = r; }
            @Override public void onError(Exception e) { throw new AssertionError(e); }
        });
        waitUntil("the verification", () -> answer[0] != null);
        assertEquals(0, answer[0].getStatus());
        PerfilCazador pc = c.getDataManager().recuperarPerfilCazador(ctx);
        pc.setVerificado(true);
        pc.setSuscripcionActiva(true);
        c.persistirPerfilCazador(ctx, pc);
    }

    /** A tap, after the time CustomSafeClickListener asks between taps. */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void views(View v, Class<?> type, List<View> out) {
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), type, out);
    }


    /** The permits screen as GestorFragment's permits row (PermisosClickListener, PermisosResultCallback) opens it. */
    private static PermisosActivity openPermisos() {
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        Object[] done = new Object[1];
        c.getPermisosActivos(c.getDataManager().recuperarPerfilCazador(ctx).getCazadorId(), true, ctx, new PermisosActivosCallback() {
            @Override public void onPermisosActivosRecibidos(List<Permiso> permisos) { done[0] = permisos; }
            @Override public void onError(Exception e) { done[0] = e; }
        });
        waitUntil("the permits", () -> done[0] != null);
        if (done[0] instanceof Exception) throw new AssertionError((Exception) done[0]);
        @SuppressWarnings("unchecked") ArrayList<Permiso> permisos = new ArrayList<>((List<Permiso>) done[0]);
        Intent i = new Intent(ctx, PermisosActivity.class);
        i.putExtra("servicio_permisos", permisos);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        return Robolectric.buildActivity(PermisosActivity.class, i).setup().get();
    }

    /** The profile fetched again from the server and stored, as the login does. */
    private static void reloadProfile() {
        Context ctx = RuntimeEnvironment.getApplication();
        Controlador c = Controlador.getInstance();
        Object[] done = new Object[1];
        c.getApiManager().getPerfilCazador(c, ctx, new PerfilCazadorCallback() {
            @Override public void onPerfilCazadorRecibido(PerfilCazador pc) { c.persistirPerfilCazador(ctx, pc); done[0] = pc; }
            @Override public void onError(Exception e) { done[0] = e; }
        });
        waitUntil("the profile", () -> done[0] != null);
        if (done[0] instanceof Exception) throw new AssertionError((Exception) done[0]);
    }

    /** The floating menu's lease button (the image of its first sub button, which holds the listener). */
    private static View leaseButton(PermisosActivity permisos) throws ReflectiveOperationException {
        Field menu = PermisosActivity.class.getDeclaredField("actionMenu");
        menu.setAccessible(true);
        List<View> image = new ArrayList<>();
        views(((FloatingActionMenu) menu.get(permisos)).getSubActionItems().get(0).view, ImageView.class, image);
        return image.get(0);
    }

    @Test
    public void leaseRefusedOnFreePlanAllowedOnVerde() throws ReflectiveOperationException {
        String email = newEmail();
        login(email);
        verify(email);
        PermisosActivity permisos = openPermisos();

        tap(leaseButton(permisos));
        assertEquals(permisos.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(permisos).getNextStartedActivity());

        BACKEND.setPlan(email, BackendStandIn.VERDE);
        reloadProfile();
        tap(leaseButton(permisos));
        next(permisos, AddArrendamientoActivity.class);
    }
}
