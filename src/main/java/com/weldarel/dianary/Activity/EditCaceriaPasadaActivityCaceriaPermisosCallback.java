/*
 * Finishes the expenses navigation once the API returns the active permissions per hunt. On
 * success, it replaces the stored permissions for the current hunt with those in the response. It
 * then reloads the activity's permissions, starts the prepared ExpensesActivity intent and
 * dismisses the progress dialog. On error, it logs the exception to Crashlytics and still performs
 * the same reload and navigation using whatever is stored locally. The listener, intent and dialog
 * are all handed over by the expenses click listener.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Managers.Callbacks.CaceriaPermisosCallback;
import com.weldarel.dianary.Managers.DBModels.Permission;
import com.weldarel.dianary.Managers.Modelo.MapCaceriaPermisos;
import com.weldarel.dianary.Managers.Modelo.Permisos;

import java.util.List;

class EditCaceriaPasadaActivityCaceriaPermisosCallback
        implements CaceriaPermisosCallback {
    public final EditCaceriaPasadaActivityExpensesClickListener listener;
    public final Intent intent;
    public final ProgressDialog dialog;

    public EditCaceriaPasadaActivityCaceriaPermisosCallback(EditCaceriaPasadaActivityExpensesClickListener listener, Intent intent, ProgressDialog dialog) {
        this.listener = listener;
        this.intent = intent;
        this.dialog = dialog;
    }

    @Override
    public void onCaceriaPermisosRecibidos(List<MapCaceriaPermisos> caceriaPermisos) {
        if (EditCaceriaPasadaActivity.getPermissionsDB(this.listener.activity) != null) {
            // Clearing happens before the loop, so the response replaces the stored rows rather
            // than merging with them. An empty response leaves the hunt with no stored
            // permissions.
            EditCaceriaPasadaActivity.getPermissionsDB(this.listener.activity).cleanPermissions(this.listener.activity, 1L, EditCaceriaPasadaActivity.getCaceriaId(this.listener.activity));
            for (MapCaceriaPermisos mapCaceriaPermisos : caceriaPermisos) {
                // Entries for other hunts in the response are skipped.
                if (mapCaceriaPermisos.getCaceriaId() == EditCaceriaPasadaActivity.getCaceriaId(this.listener.activity)) {
                    for (Permisos permisos : mapCaceriaPermisos.getPermisos()) {
                        // The lookup stops a derechoId from being saved twice when it appears more
                        // than once. For example, two Permisos with derechoId 5 store only one
                        // row.
                        if (EditCaceriaPasadaActivity.getPermissionsDB(this.listener.activity).getPermission(this.listener.activity, permisos.getDerechoId(), 1L, EditCaceriaPasadaActivity.getCaceriaId(this.listener.activity)) == null) {
                            EditCaceriaPasadaActivity.getPermissionsDB(this.listener.activity).savePermission(this.listener.activity, new Permission(1L, EditCaceriaPasadaActivity.getCaceriaId(this.listener.activity), permisos.getDerechoId(), permisos.getNombre()));
                        }
                    }
                }
            }
        }

        // Reloading after the save lets the activity reflect the new rows before the next screen
        // opens.
        EditCaceriaPasadaActivity.reloadPermisosFor(this.listener.activity, EditCaceriaPasadaActivity.getDetalleEventoPasado(this.listener.activity));

        // REORDER_TO_FRONT brings an existing ExpensesActivity instance forward instead of
        // stacking a new one.
        this.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.listener.activity.startActivity(this.intent);

        // The dialog is dismissed only while it is showing and the activity is not finishing, so a
        // window being torn down is not touched.
        if ((this.dialog != null) && (this.dialog.isShowing()) && (!this.listener.activity.isFinishing())) {
            this.dialog.dismiss();
        }
    }

    @Override
    public void onError(Exception e) {
        // Failure is recorded but does not block navigation; the user still reaches the expenses
        // screen with the locally stored permissions.
        FirebaseCrashlytics.getInstance().recordException(e);

        EditCaceriaPasadaActivity.reloadPermisosFor(this.listener.activity, EditCaceriaPasadaActivity.getDetalleEventoPasado(this.listener.activity));

        this.intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        this.listener.activity.startActivity(this.intent);

        if ((this.dialog != null) && (this.dialog.isShowing()) && (!this.listener.activity.isFinishing())) {
            this.dialog.dismiss();
        }
    }
}
