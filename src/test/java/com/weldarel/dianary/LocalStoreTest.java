/*
 * Checks that what the app writes on the device is still readable after freshApp() rebuilds it.
 * Each test writes through the app's own singletons, calls freshApp(), then reads the data back.
 * Three kinds of data are covered: the hunter profile (kept in the encrypted preferences), the
 * sign-in credentials (used again by reLogin), and a hunt's expense row (in the Gastos database).
 * The profile test also opens the raw preferences file. It checks that neither the profile key nor
 * the email appears there in plain text.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.weldarel.dianary.Managers.DBHelpers.GastosDbHelper;
import com.weldarel.dianary.Managers.DBModels.Gastos;
import com.weldarel.dianary.Managers.DataManager;
import com.weldarel.dianary.Managers.Modelo.CredencialesUsuarioModelo;
import com.weldarel.dianary.Managers.Modelo.PerfilCazador;
import com.weldarel.dianary.Managers.Modelo.SessionObject;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** What the app keeps on the phone: its encrypted preferences (DataManager) and its databases (SQLCipher). */
public class LocalStoreTest extends AppTest {
    /**
     * The Robolectric application context, passed to every Controlador, DataManager and
     * GastosDbHelper call in these tests.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The profile the server sent is kept encrypted and read back after a restart of the app. */
    @Test
    public void profileKeptAcrossRestart() throws Exception {
        String email = newEmail();
        PerfilCazador perfil = ApiManagerTest.signIn(email, "Secreta1");
        Controlador.getInstance().persistirPerfilCazador(context, perfil);

        freshApp();
        PerfilCazador read = Controlador.getInstance().recuperarPerfilCazador(context);
        assertEquals(perfil.getCazadorId(), read.getCazadorId());
        assertEquals(email, read.getEmailAddress());
        assertEquals(perfil.getNick(), read.getNick());
        assertEquals(perfil.getCazadorId(), Controlador.getInstance().getAppUUID(context));
        // The same preferences file is opened by name. It must hold entries, but no key reads
        // "perfil_cazador" and no value contains the email, so both keys and values are stored
        // transformed.
        SharedPreferences file = context.getSharedPreferences("dianary_encrypted_prefs", Context.MODE_PRIVATE);
        assertFalse(file.getAll().isEmpty());
        assertFalse(file.getAll().containsKey("perfil_cazador"));
        assertTrue(file.getAll().values().stream().noneMatch(v -> String.valueOf(v).contains(email)));
    }

    /** A sign-in keeps the credentials (Controlador.hacerLogin); a new process signs in again with them (reLogin). */
    @Test
    public void credentialsKeptBySignInSignInAgain() throws Exception {
        String email = newEmail();
        register(email, "Secreta1");
        // A one-element array lets the anonymous callback hand its result to the waitUntil lambda.
        // It stays null until either onLoginOk or onError fires, so the wait ends on success or on
        // failure.
        Object[] first = new Object[1];
        Controlador.getInstance().hacerLogin(context, email, "Secreta1", loginCallback(first));
        waitUntil("the sign-in", () -> first[0] != null);

        freshApp();
        // These are read after freshApp(), so they come from storage and not from the earlier
        // hacerLogin call's memory.
        CredencialesUsuarioModelo credenciales = Controlador.getInstance().getDataManager().recuperarCredencialesUsuario(context);
        assertEquals(email, credenciales.getUser());
        assertEquals("Secreta1", credenciales.getPass());
        Object[] login = new Object[1];
        Controlador.getInstance().reLogin(context, loginCallback(login));
        waitUntil("the sign-in", () -> login[0] != null);
        // The result must be a SessionObject for this email. An exception stored by onError would
        // not pass this check.
        assertEquals(email, ((SessionObject) ApiManagerTest.ok(login[0])).getEmailAddress());
    }

    /** A hunt's expenses saved through GastosDbHelper are read back from the database file by a new helper. */
    @Test
    public void expensesStoredAndReadBack() {
        Gastos gastos = new Gastos(1L, 77L, 120.5f, new ArrayList<>(Arrays.asList("Permiso Sierra", "Precinto")),
                new ArrayList<>(Arrays.asList(31L, 32L)), 0, "Gasolina 40", "", "Bocadillos 12", "", "", "");
        // A return of -1 from saveGastos is treated as failure, so the first save must not return
        // it.
        assertNotEquals(-1, GastosDbHelper.getInstance(context).saveGastos(context, gastos));
        gastos.setComidas("Bocadillos 15");
        // This saves the same hunt and coto pair again with a changed food entry. The read below
        // expects "Bocadillos 15", so the second save replaces the first.
        GastosDbHelper.getInstance(context).saveGastos(context, gastos);

        // A second helper built with new, not getInstance, so the row is read back from the
        // database file.
        GastosDbHelper reopened = new GastosDbHelper(context);
        Gastos read = reopened.getGastos(context, 1L, 77L);
        assertEquals(120.5f, read.getCoste(), 0f);
        assertArrayEquals(new long[]{31L, 32L}, read.getPermissionIds());
        assertArrayEquals(new String[]{"Permiso Sierra", "Precinto"}, read.getPermissionNames());
        assertEquals("Gasolina 40", read.getTransporte());
        assertEquals("Bocadillos 15", read.getComidas());
        assertEquals(3, reopened.getNumberOfGastos(context, 1L, 77L));
        // A pair that was never saved must give null rather than an empty Gastos.
        assertNull(reopened.getGastos(context, 4L, 77L));
    }

    /**
     * Builds a callback that puts whichever arrives, the session or the exception, into out[0].
     */
    private static Controlador.ControladorLoginCallback loginCallback(Object[] out) {
        return new Controlador.ControladorLoginCallback() {
            @Override public void onLoginOk(SessionObject sessionObject) { out[0] = sessionObject; }
            @Override public void onError(Exception exception) { out[0] = exception; }
        };
    }
}
