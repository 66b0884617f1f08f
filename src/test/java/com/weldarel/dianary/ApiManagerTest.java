/*
 * Drives APIManager calls directly, each with an anonymous callback that drops either its result
 * or its exception into a one-slot Object array, then polls with waitUntil until that slot is
 * filled. ok() turns a captured exception into a test failure, so every step either yields its
 * value or stops the test with the cause. signIn registers an account, logs in through Controlador
 * and fetches the profile, whose cazador id the weapon calls need. stored() reads back what
 * BACKEND holds for an email and service as Gson JsonObjects, so the weapon test checks both the
 * callback's answer and the backend's state.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.liferay.mobile.android.exception.AuthenticationException;
import com.liferay.mobile.android.exception.ServerException;
import com.weldarel.dianary.Activity.ArmasActivity;
import com.weldarel.dianary.Managers.APIManager;
import com.weldarel.dianary.Managers.Callbacks.ArmaJSONCallback;
import com.weldarel.dianary.Managers.Callbacks.ArmasCallback;
import com.weldarel.dianary.Managers.Callbacks.DetalleArmaCallback;
import com.weldarel.dianary.Managers.Callbacks.PerfilCazadorCallback;
import com.weldarel.dianary.Managers.JSONModels.ArmaJSON;
import com.weldarel.dianary.Managers.JSONModels.responses.ArmaResponse;
import com.weldarel.dianary.Managers.Modelo.Arma;
import com.weldarel.dianary.Managers.Modelo.DetalleArma;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The app's APIManager against the backend stand-in: what it stores and reads back, and how it takes a refusal. */
public class ApiManagerTest extends AppTest {
    /**
     * Robolectric's application, passed as the Context to each APIManager call in the tests; the
     * static helpers fetch it again because they can't read this instance field.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A weapon added, listed and deleted through APIManager, as the weapon screens send them. */
    @Test
    public void weaponAddGetDelete() {
        // A fresh email per test keeps this account's stored weapons apart from other tests',
        // which the later get(0) and isEmpty checks rely on.
        String email = newEmail();
        long cazadorId = signIn(email, "Secreta1").getCazadorId();
        ArmaJSON arma = new ArmaJSON();
        arma.setCazadorId(cazadorId);
        arma.setAlias("Escopeta del abuelo");
        arma.setModelo("Beretta 686");
        // A one-slot array because an anonymous class can only capture effectively final locals;
        // the callback writes slot 0 and waitUntil watches it turn non-null.
        Object[] added = new Object[1];
        api().createArma(context, cazadorId, arma, armaCallback(added));
        waitUntil("the weapon added", () -> added[0] != null);
        ArmaResponse response = (ArmaResponse) ok(added[0]);
        // Status 0 is what this test takes as success, for both the create answer and the delete
        // answer.
        assertEquals(0, response.getStatus());
        long armaId = response.getArmaId();
        assertNotEquals(0, armaId);
        // The backend's copy must carry the id the response returned, which ties the callback's
        // answer to the stored row.
        JsonObject stored = stored(email, "armamobile").get(0);
        assertEquals(armaId, stored.get("armaId").getAsLong());
        assertEquals("Escopeta del abuelo", stored.get("alias").getAsString());

        Object[] listed = new Object[1];
        api().getListaArmas(context, cazadorId, true, new ArmasCallback() {
            @Override public void onArmasRecibidas(List<Arma> armas) { listed[0] = armas; }
            @Override public void onError(Exception e) { listed[0] = e; }
        });
        waitUntil("the weapons listed", () -> listed[0] != null);
        // The unchecked cast holds only after ok(): a non-exception answer in this slot can only
        // have come from onArmasRecibidas, which stores a List<Arma>.
        @SuppressWarnings("unchecked") List<Arma> armas = (List<Arma>) ok(listed[0]);
        assertEquals(1, armas.size());
        assertEquals(armaId, armas.get(0).getArmaId());
        assertEquals("Beretta 686", armas.get(0).getModelo());

        // The delete reuses the same ArmaJSON, now carrying the id the server assigned and the
        // total-delete type; afterwards the backend must hold no weapon for this account.
        arma.setArmaId(armaId);
        arma.setTipoBorrado(ArmasActivity.ARMA_TIPO_BORRADO_TOTAL);
        Object[] deleted = new Object[1];
        api().deleteArma(context, cazadorId, arma, armaCallback(deleted));
        waitUntil("the weapon deleted", () -> deleted[0] != null);
        assertEquals(0, ((ArmaResponse) ok(deleted[0])).getStatus());
        assertTrue(stored(email, "armamobile").isEmpty());
    }

    /** A command the server refuses (a weapon it doesn't hold) reaches the error callback; the session stays. */
    @Test
    public void refusedCommandReachesErrorCallback() {
        long cazadorId = signIn(newEmail(), "Secreta1").getCazadorId();
        Object[] answer = new Object[1];
        // 424242 is an id never created for this account; the exact class comparison, unlike
        // instanceof, makes any subclass of ServerException fail the test.
        api().getDetalleArma(context, cazadorId, 424242L, new DetalleArmaCallback() {
            @Override public void onDetalleArmaRecibida(DetalleArma detalleArma) { answer[0] = detalleArma; }
            @Override public void onError(Exception e) { answer[0] = e; }
        });
        waitUntil("the refusal", () -> answer[0] != null);
        assertEquals(ServerException.class, answer[0].getClass());
        // A refused command must not end the session, unlike the failed sign-in in the next test.
        assertTrue(api().isLoggedIn());
    }

    /** A wrong password: the sign-in fails with an AuthenticationException, and a call made with it drops the session. */
    @Test
    public void wrongPasswordIsRefused() {
        String email = newEmail();
        register(email, "Secreta1");
        Object[] login = new Object[1];
        // The sign-in uses a password different from the registered one, so its callback must get
        // an AuthenticationException and no SessionObject.
        Controlador.getInstance().hacerLogin(context, email, "Otra1234", loginCallback(login));
        waitUntil("the sign-in", () -> login[0] != null);
        assertTrue(login[0] instanceof AuthenticationException);

        Object[] listed = new Object[1];
        // Id 1 is not this account's; the test only checks that the call is refused with an
        // AuthenticationException and that APIManager then reports no session.
        api().getListaArmas(context, 1L, false, new ArmasCallback() {
            @Override public void onArmasRecibidas(List<Arma> armas) { listed[0] = armas; }
            @Override public void onError(Exception e) { listed[0] = e; }
        });
        waitUntil("the refusal", () -> listed[0] != null);
        assertTrue(listed[0] instanceof AuthenticationException);
        assertFalse(api().isLoggedIn());
    }

    /** BACKEND.stored, read into this sandbox's Gson classes (the stand-in runs outside the sandbox). */
    static List<JsonObject> stored(String email, String service) {
        List<JsonObject> out = new ArrayList<>();
        // Each stored object is turned into text with String.valueOf and parsed again, so callers
        // get this test's own JsonObject whatever type BACKEND returns; BACKEND's order is kept,
        // so get(0) is the first stored item.
        for (Object o : BACKEND.stored(email, service)) out.add(new Gson().fromJson(String.valueOf(o), JsonObject.class));
        return out;
    }

    /** The app's APIManager (each test has a fresh Controlador). */
    private static APIManager api() {
        // Looked up on every call and never kept in a field, so a helper always reaches the
        // APIManager of the current Controlador instance.
        return Controlador.getInstance().getApiManager();
    }

    /** A new account signed in through Controlador.hacerLogin; answers its profile as the server sends it. */
    static PerfilCazador signIn(String email, String password) {
        Context context = RuntimeEnvironment.getApplication();
        // The account must exist on the backend before hacerLogin, and the profile is requested
        // only after the login answer is in, so it is read under the new session.
        register(email, password);
        Object[] login = new Object[1];
        Controlador.getInstance().hacerLogin(context, email, password, loginCallback(login));
        waitUntil("the sign-in", () -> login[0] != null);
        // The session's email must match the registered one, confirming the login reached this
        // account.
        assertEquals(email, ((SessionObject) ok(login[0])).getEmailAddress());
        Object[] perfil = new Object[1];
        // getPerfilCazador takes the Controlador itself as well as the context; the profile it
        // returns supplies the cazadorId the weapon calls use.
        api().getPerfilCazador(Controlador.getInstance(), context, new PerfilCazadorCallback() {
            @Override public void onPerfilCazadorRecibido(PerfilCazador p) { perfil[0] = p; }
            @Override public void onError(Exception e) { perfil[0] = e; }
        });
        waitUntil("the profile", () -> perfil[0] != null);
        return (PerfilCazador) ok(perfil[0]);
    }

    /** What a callback got, failing the test on the error it got instead. */
    static Object ok(Object answer) {
        // The exception becomes the AssertionError's cause, keeping its stack trace in the report;
        // any other answer, null included, is returned as it is.
        if (answer instanceof Exception) throw new AssertionError((Exception) answer);
        return answer;
    }

    /**
     * The same one-slot pattern for a login: slot 0 becomes either the SessionObject or the
     * exception.
     */
    private static Controlador.ControladorLoginCallback loginCallback(Object[] out) {
        return new Controlador.ControladorLoginCallback() {
            @Override public void onLoginOk(SessionObject sessionObject) { out[0] = sessionObject; }
            @Override public void onError(Exception exception) { out[0] = exception; }
        };
    }

    /**
     * Shared by create and delete, which both answer through ArmaJSONCallback with an
     * ArmaResponse.
     */
    private static ArmaJSONCallback armaCallback(Object[] out) {
        return new ArmaJSONCallback() {
            @Override public void onArmaRecibida(ArmaResponse response) { out[0] = response; }
            @Override public void onError(Exception e) { out[0] = e; }
        };
    }
}
