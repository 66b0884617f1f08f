/*
 * Registers an account, then asks for a new password from the landing screen through login and the
 * recovery form. Submitting returns to login and leaves a sent password on the backend for that
 * email.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import com.weldarel.dianary.Activity.LandingActivity;
import com.weldarel.dianary.Activity.LoginActivity;
import com.weldarel.dianary.Activity.RecordarPasswordActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;

/** Job 3: ask for a new password from the login screen. */
public class RecordarPasswordTest extends AppTest {
    @Test
    public void forgottenPasswordSendsANewOne() {
        String email = newEmail();
        register(email, "Secreta.123");
        // No password has been sent before the request, so the final assertNotNull shows the
        // request caused it.
        assertNull(BACKEND.sentPassword(email));
        LandingActivity landing = startToLanding();
        landing.findViewById(R.id.btn_login).performClick();
        LoginActivity login = next(landing, LoginActivity.class);
        login.findViewById(R.id.txt_recuperar_password).performClick();
        RecordarPasswordActivity recordar = next(login, RecordarPasswordActivity.class);
        ((EditText) recordar.findViewById(R.id.et_recordar_password_email)).setText(email);
        recordar.findViewById(R.id.btn_recordar_password).performClick();
        // Submitting the form leads back to the login screen.
        next(recordar, LoginActivity.class);
        assertNotNull(BACKEND.sentPassword(email));
    }
}
