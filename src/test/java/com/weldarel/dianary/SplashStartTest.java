package com.weldarel.dianary;

import android.content.Intent;

import com.weldarel.dianary.Activity.EncryptActivity;
import com.weldarel.dianary.Activity.LandingActivity;
import com.weldarel.dianary.Activity.SplashActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Also the README's start command: it saves the screen the start reaches as target/start.png. */
public class SplashStartTest extends AppTest {
    /**
     * The launcher starts the splash screen. A fresh install first encrypts its stores, comes back to the splash
     * screen and, with the server up and nothing stored, leads to the landing screen.
     */
    @Test
    public void launcherStartLeadsToLanding() {
        savePicture(startToLanding(), "start");
    }
}
