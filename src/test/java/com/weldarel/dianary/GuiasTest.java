/*
 * Checks the two guide screens opened from the home drawer: device permissions and onboarding
 * tips. Each test logs in, fires a drawer menu item, takes the screen that home started and reads
 * its views. The permissions test grants the requested permissions on the application shadow and
 * then opens the screen again to see the new state. The tips test moves the pager to its last page
 * and closes the screen.
 */
package com.weldarel.dianary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.OnBoardingTipsActivity;
import com.weldarel.dianary.Activity.PermisosAplicacionActivity;
import com.weldarel.dianary.testing.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Job 40: the guides from the drawer (device permissions, onboarding tips). */
public class GuiasTest extends AppTest {

    /**
     * Taps as a user does: the main looper first advances 700 ms so a click coming right after an
     * earlier one is not dropped as too soon.
     */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // performClick returns true only when a click listener handled the tap, so a button with
        // no listener fails the test here.
        assertTrue(v.performClick());
        // Runs whatever the click posted, such as an activity start, before the caller reads the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads a view's text as a String, casting to TextView, so the view with that id must be a
     * TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void permissionsScreenAsksForLocationAndShowsItGranted() {
        NewHomeActivity home = loginToHome(newEmail(), "Secreta.123");
        NavigationView drawer = home.findViewById(R.id.navigation_menu);
        // Fires the drawer item as if it were chosen, so the drawer's selection handling starts
        // the permissions screen.
        drawer.getMenu().performIdentifierAction(R.id.menu_device_permisos, 0);
        PermisosAplicacionActivity permisos = next(home, PermisosAplicacionActivity.class);
        assertEquals("No concedido", text(permisos, R.id.txt_permiso_localizacion));

        tap(permisos.findViewById(R.id.btn_permiso_localizacion));
        // The last permission request the activity made, captured by its shadow; the grant below
        // reuses its exact array.
        ShadowActivity.PermissionsRequest asked = shadowOf(permisos).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, asked.requestedPermissions);

        // Grants the same permissions for the whole application, as the user would by accepting
        // the system prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new screen is opened so that its label and button are set from a grant that already
        // exists.
        drawer.getMenu().performIdentifierAction(R.id.menu_device_permisos, 0);
        PermisosAplicacionActivity again = next(home, PermisosAplicacionActivity.class);
        assertEquals("Concedido", text(again, R.id.txt_permiso_localizacion));
        // With location granted, the request button is hidden, not just disabled.
        assertEquals(View.GONE, again.findViewById(R.id.btn_permiso_localizacion).getVisibility());
    }

    @Test
    public void onboardingTipsPageThroughAndClose() {
        NewHomeActivity home = loginToHome(newEmail(), "Secreta.123");
        NavigationView drawer = home.findViewById(R.id.navigation_menu);
        drawer.getMenu().performIdentifierAction(R.id.menu_on_boarding_tips, 0);
        OnBoardingTipsActivity tips = next(home, OnBoardingTipsActivity.class);
        ViewPager pager = tips.findViewById(R.id.pager_on_boarding_tips);
        // The adapter holds six tips, so item 5 is the last page.
        assertEquals(6, pager.getAdapter().getCount());
        pager.setCurrentItem(5);
        // Lets the tab dots follow the pager's page change before their selected position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, ((com.google.android.material.tabs.TabLayout) tips.findViewById(R.id.tab_dots_on_boarding_tips)).getSelectedTabPosition());
        tap(tips.findViewById(R.id.btn_on_boarding_tips_cerrar));
        // The close button ends the screen; isFinishing is true as soon as finish has been called.
        assertTrue(tips.isFinishing());
    }
}
