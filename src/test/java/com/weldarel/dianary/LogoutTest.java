/*
 * Signs in, then logs out through the drawer's logout item. It checks that the home screen
 * finishes, the stored session is cleared, and the login screen opens with the email filled in and
 * locked. The stored credentials keep the user. A launcher start of SplashActivity then has to
 * lead to LoginActivity again.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.android.material.navigation.NavigationView;
import com.weldarel.dianary.Activity.LoginActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 4: log out from the drawer. */
public class LogoutTest extends AppTest {
    @Test
    public void logoutFromTheDrawerLeadsToLoginWithTheEmail() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, "Secreta.123");
        NavigationView drawer = home.findViewById(R.id.navigation_menu);
        // Runs the logout item's handler the way a tap on it would, without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.menu_logout, 0);
        LoginActivity login = next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertNull(home.dataManager.recuperarLoginSessionObject(home));
        EditText usuario = login.findViewById(R.id.txtUsuario);
        assertEquals(email, usuario.getText().toString());
        // The email field is disabled, so only the password can be typed.
        assertFalse(usuario.isEnabled());
        assertEquals(email, login.dataManager.recuperarCredencialesUsuario(login).getUser());
        // The next start asks for the login again.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The splash is built with a launcher intent, as a fresh app start would be. With the
        // session cleared, it has to lead to the login screen.
        next(Robolectric.buildActivity(SplashActivity.class, launch).setup().get(), LoginActivity.class);
    }
}
