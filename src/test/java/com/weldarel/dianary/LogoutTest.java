package com.weldarel.dianary;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.material.navigation.NavigationView;
import com.weldarel.dianary.Activity.LoginActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;

/** Job 4: log out from the drawer. */
public class LogoutTest extends AppTest {
    @Test
    public void logoutFromTheDrawerLeadsToLogin() {
        NewHomeActivity home = loginToHome(newEmail(), "Secreta.123");
        NavigationView drawer = home.findViewById(R.id.navigation_menu);
        drawer.getMenu().performIdentifierAction(R.id.menu_logout, 0);
        next(home, LoginActivity.class);
        assertTrue(home.isFinishing());
        assertNull(home.dataManager.recuperarPerfilCazador(home));
    }
}
