/*
 * Runs the login screens under Robolectric. A correct password reaches the home screen with the
 * profile stored. A wrong password for a registered account shows a toast and starts no screen. On
 * a fresh install the change-user icon is not visible, and the password is masked until the eye
 * icon is tapped.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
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
        // The email is read from the profile stored by the home activity's DataManager, not from
        // the screen.
        assertEquals(email, home.dataManager.recuperarPerfilCazador(home).getEmailAddress());
    }

    @Test
    public void wrongPasswordIsRefused() {
        String email = newEmail();
        // The account is registered first, so the only thing wrong in this test is the password.
        register(email, "Secreta.123");
        LandingActivity landing = startToLanding();
        landing.findViewById(R.id.btn_login).performClick();
        LoginActivity login = next(landing, LoginActivity.class);
        ((EditText) login.findViewById(R.id.txtUsuario)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText("Otra.456");
        login.findViewById(R.id.btnLogin).performClick();
        // The toast is the sign that the refusal has arrived. Waiting for it keeps the next check
        // from running before the login answer.
        waitUntil("the refusal", () -> ShadowToast.getLatestToast() != null);
        // No started activity means the login screen did not move on after the refusal.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** On a fresh phone the login shows no change-user icon, and the password stays hidden until the eye is tapped. */
    @Test
    public void passwordHiddenUntilTheEyeAndNoChangeUserOnAFreshPhone() {
        LandingActivity landing = startToLanding();
        landing.findViewById(R.id.btn_login).performClick();
        LoginActivity login = next(landing, LoginActivity.class);
        // Checking for not VISIBLE accepts either GONE or INVISIBLE.
        assertNotEquals(View.VISIBLE, login.findViewById(R.id.imgChangeUser).getVisibility());
        EditText password = login.findViewById(R.id.txtPassword);
        password.setText("Secreta.123");
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        HuntSteps.tap(login.findViewById(R.id.imgShowPwd));
        // Tapping the eye clears the transformation method, so the text shows plainly.
        assertNull(password.getTransformationMethod());
    }
}
