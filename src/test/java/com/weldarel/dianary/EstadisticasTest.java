package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.weldarel.dianary.Activity.NewHomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 26: the statistics of the Analytics tab need the Blanco plan or better. */
public class EstadisticasTest extends GestorScreens {

    @Test
    public void statisticsRefusedOnFreePlan() {
        NewHomeActivity home = verifiedHome(newEmail());
        tap(home.findViewById(R.id.menu_icon_4));
        tap(home.findViewById(R.id.ly_see_stats));
        assertEquals(home.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
