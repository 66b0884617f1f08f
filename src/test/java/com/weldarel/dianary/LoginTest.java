package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.weldarel.dianary.Activity.LandingActivity;
import com.weldarel.dianary.Activity.LoginActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 1: log in. */
public class LoginTest extends AppTest {
    @Test
    public void rightPasswordReachesHomeWithTheProfile() {
        String email = newEmail();
        NewHomeActivity home = loginToHome(email, "Secreta.123");
        assertEquals(email, home.dataManager.recuperarPerfilCazador(home).getEmailAddress());
    }

    @Test
    public void wrongPasswordIsRefused() {
        String email = newEmail();
        register(email, "Secreta.123");
        LandingActivity landing = startToLanding();
        landing.findViewById(R.id.btn_login).performClick();
        LoginActivity login = next(landing, LoginActivity.class);
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText("Otra.456");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
