/*
 * Signs a user into the home screen with camera permission granted, starts a hunt on the map while
 * recording and walks one step, then taps the map's AR button and checks that ARActivity opened
 * and, after three seconds of main-looper time, is still running with its locationScene field set.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.weldarel.dianary.Activity.ARCore.LocationScene;
import com.weldarel.dianary.Activity.FragmentActivitys.ARActivity;
import com.weldarel.dianary.Activity.FragmentActivitys.MapsActivity;
import com.weldarel.dianary.Activity.NewHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.lang.reflect.Field;
import java.time.Duration;

/** Job 39: during a hunt, the map's AR button opens the AR view, whose location scene starts on the first camera frame. */
public class ArTest extends HuntSteps {

    @Test
    public void arViewOpensFromTheHuntMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowLocationManager slm = phone(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        NewHomeActivity home = loginToHome(newEmail(), PW);
        validatedWifi(app);
        MapsActivity maps = startHunt(home, "Coto de las Lomas", 1);
        recording(app);
        walk(slm, 1);

        // next() expects ARActivity to be the activity the map starts from this tap.
        tap(maps.findViewById(R.id.fab_ar_mode));
        ARActivity ar = next(maps, ARActivity.class);
        // Three seconds of main-looper time let the screen's posted callbacks run before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ar.isFinishing());
        // The field is private, so it is read by reflection; renaming it breaks this test.
        Field scene = ARActivity.class.getDeclaredField("locationScene");
        scene.setAccessible(true);
        LocationScene locationScene = (LocationScene) scene.get(ar);
        assertNotNull(locationScene);
    }
}
