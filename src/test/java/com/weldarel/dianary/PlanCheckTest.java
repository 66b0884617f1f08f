package com.weldarel.dianary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;


import com.weldarel.dianary.Activity.NewHomeActivity;
import com.weldarel.dianary.Activity.PermisosActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * A plan check in force: adding a lease (PermisosActivity, hasPermissionBlanco) needs more than the free plan (on
 * Blanco it is added: PermisosTest).
 */
public class PlanCheckTest extends GestorScreens {

    @Test
    public void leaseRefusedOnFreePlan() throws ReflectiveOperationException {
        NewHomeActivity home = verifiedHome(newEmail());
        gestorRow(home, R.id.layPermisos);
        PermisosActivity permisos = next(home, PermisosActivity.class);

        tap(fabItem(permisos, 0));
        assertEquals(permisos.getString(R.string.toast_not_permission_free_plan), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(permisos).getNextStartedActivity());
    }
}
