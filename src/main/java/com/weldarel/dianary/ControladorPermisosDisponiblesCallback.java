/*
 * Records available permissions locally before relaying them. For each MapCaceriaPermisos entry in
 * the received list, it walks the entry's permissions and saves any that PermissionsDbHelper does
 * not already hold. It then passes the original list to the caller, and errors are forwarded
 * unchanged.
 */
package com.weldarel.dianary;

import android.content.Context;

import com.weldarel.dianary.Managers.Callbacks.PermisosDisponiblesCallback;
import com.weldarel.dianary.Managers.DBHelpers.PermissionsDbHelper;
import com.weldarel.dianary.Managers.DBModels.Permission;
import com.weldarel.dianary.Managers.Modelo.MapCaceriaPermisos;
import com.weldarel.dianary.Managers.Modelo.Permisos;

import java.util.List;

class ControladorPermisosDisponiblesCallback implements PermisosDisponiblesCallback {
    public final PermisosDisponiblesCallback callback;
    public final Context context;

    public ControladorPermisosDisponiblesCallback(Context context, PermisosDisponiblesCallback permisosDisponiblesCallback) {
        this.context = context;
        this.callback = permisosDisponiblesCallback;
    }

    @Override
    public void onError(Exception exception) {
        this.callback.onError(exception);
    }

    @Override
    public void onPermisosDisponiblesRecibidos(List<MapCaceriaPermisos> list) {
        // A null list or a missing helper skips storage entirely, but the list still reaches the
        // caller below.
        if (list != null) {
            PermissionsDbHelper permissionsDbHelper = PermissionsDbHelper.getInstance(this.context);
            if (permissionsDbHelper != null) {
                for (MapCaceriaPermisos map : list) {
                    // Entries with a null permission list are skipped without affecting the rest.
                    if (map.getPermisos() != null) {
                        for (Permisos p : map.getPermisos()) {
                            // The lookup uses the same derecho id, caceria id and value 1 that the
                            // Permission constructor below receives, so only a miss leads to a
                            // save and repeated deliveries add no duplicates.
                            Permission permission = permissionsDbHelper.getPermission(this.context, p.getDerechoId(), 1, map.getCaceriaId());
                            if (permission == null) {
                                permissionsDbHelper.savePermission(this.context, new Permission(1, map.getCaceriaId(), p.getDerechoId(), p.getNombre()));
                            }
                        }
                    }
                }
            }
        }
        // Runs after all saves, with the list unchanged.
        this.callback.onPermisosDisponiblesRecibidos(list);
    }
}
