/*
 * Receives the group list requested by MapsActivityShareRunnable. Whether the request succeeds or
 * fails, it closes the loading dialog and opens AddSharingOnRealTimeActivity with the ids and
 * draw-settings type read from the MapsActivity getters. The activity is reached through
 * runnable.activity. It matches the accept-flow callback but is driven by the runnable that
 * fetches without a confirmation dialog or connectivity check.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AddSharingOnRealTimeActivity;
import com.weldarel.dianary.Activity.SharingOnRealTimeActivity;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;

import java.util.List;

class MapsActivityShareGruposCallback implements GruposCallback {

    /**
     * Loading dialog created by the runnable; null is tolerated by the dismiss checks.
     */
    public final ProgressDialog dialog;

    public final MapsActivityShareRunnable runnable;

    @Override
    public void onError(Exception e)
    {
        if (dialog != null && dialog.isShowing() && !runnable.activity.isFinishing())
            dialog.dismiss();
        // The failure is recorded but does not change the navigation: the sharing screen opens
        // anyway with the same extras as on success.
        FirebaseCrashlytics.getInstance().recordException(e);
        Intent intent = new Intent(runnable.activity, AddSharingOnRealTimeActivity.class);
        intent.putExtra(MapsActivity.COTO_ID, MapsActivity.getCotoId(runnable.activity));
        intent.putExtra("CACERIAID", MapsActivity.getCaceriaId(runnable.activity));
        intent.putExtra("TIPOCACERIAID", MapsActivity.getTipoCaceriaId(runnable.activity));
        intent.putExtra("OBSERVACIONID", MapsActivity.getObservacionId(runnable.activity));
        intent.putExtra(SharingOnRealTimeActivity.ONLY_GET_POSITIONS, Boolean.valueOf(false));
        intent.putExtra("drawSettingsInterfaceType", MapsActivity.getDrawSettingsInterfaceType(runnable.activity));
        // REORDER_TO_FRONT brings an existing AddSharingOnRealTimeActivity forward instead of
        // stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        runnable.activity.startActivity(intent);
    }

    /**
     * The grupos list is not read; receiving it only triggers the navigation.
     */
    @Override
    public void onGruposRecibidos(List<GrupoCazador> grupos)
    {
        if (dialog != null && dialog.isShowing() && !runnable.activity.isFinishing())
            dialog.dismiss();
        Intent intent = new Intent(runnable.activity, AddSharingOnRealTimeActivity.class);
        intent.putExtra(MapsActivity.COTO_ID, MapsActivity.getCotoId(runnable.activity));
        intent.putExtra("CACERIAID", MapsActivity.getCaceriaId(runnable.activity));
        intent.putExtra("TIPOCACERIAID", MapsActivity.getTipoCaceriaId(runnable.activity));
        intent.putExtra("OBSERVACIONID", MapsActivity.getObservacionId(runnable.activity));
        intent.putExtra(SharingOnRealTimeActivity.ONLY_GET_POSITIONS, Boolean.valueOf(false));
        intent.putExtra("drawSettingsInterfaceType", MapsActivity.getDrawSettingsInterfaceType(runnable.activity));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        runnable.activity.startActivity(intent);
    }

    public MapsActivityShareGruposCallback(MapsActivityShareRunnable runnable, ProgressDialog progressdialog)
    {
        this.runnable = runnable;
        dialog = progressdialog;
    }
}
