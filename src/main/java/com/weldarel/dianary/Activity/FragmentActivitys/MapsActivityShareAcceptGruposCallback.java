/*
 * Receives the group list requested by the share-accept flow. On success and on failure alike, it
 * closes the loading dialog and opens AddSharingOnRealTimeActivity with the ids read from the
 * MapsActivity getters. It reaches the MapsActivity through listener.runnable.activity, so the
 * accept listener and its confirm runnable must hold the live activity. The received groups are
 * not read. The failure path differs only in recording the exception to Crashlytics first.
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

class MapsActivityShareAcceptGruposCallback implements GruposCallback {

    /**
     * Loading dialog shown by the accept listener before the request; it may be null, which the
     * dismiss checks allow.
     */
    public final ProgressDialog dialog;

    public final MapsActivityShareAcceptListener listener;

    @Override
    public void onError(Exception e)
    {
        if (dialog != null && dialog.isShowing() && !listener.runnable.activity.isFinishing())
            dialog.dismiss();
        FirebaseCrashlytics.getInstance().recordException(e);
        // The error still leads to the sharing screen, built with the same extras as the success
        // path, so a failed group fetch does not block sharing.
        Intent intent = new Intent(listener.runnable.activity, AddSharingOnRealTimeActivity.class);
        intent.putExtra(MapsActivity.COTO_ID, MapsActivity.getCotoId(listener.runnable.activity));
        intent.putExtra("CACERIAID", MapsActivity.getCaceriaId(listener.runnable.activity));
        intent.putExtra("TIPOCACERIAID", MapsActivity.getTipoCaceriaId(listener.runnable.activity));
        intent.putExtra("OBSERVACIONID", MapsActivity.getObservacionId(listener.runnable.activity));
        intent.putExtra(SharingOnRealTimeActivity.ONLY_GET_POSITIONS, Boolean.valueOf(false));
        intent.putExtra("drawSettingsInterfaceType", MapsActivity.getDrawSettingsInterfaceType(listener.runnable.activity));
        // REORDER_TO_FRONT brings an already open AddSharingOnRealTimeActivity forward instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.runnable.activity.startActivity(intent);
    }

    /**
     * Ignores grupos and opens the same screen as onError, without the Crashlytics record.
     */
    @Override
    public void onGruposRecibidos(List<GrupoCazador> grupos)
    {
        if (dialog != null && dialog.isShowing() && !listener.runnable.activity.isFinishing())
            dialog.dismiss();
        Intent intent = new Intent(listener.runnable.activity, AddSharingOnRealTimeActivity.class);
        intent.putExtra(MapsActivity.COTO_ID, MapsActivity.getCotoId(listener.runnable.activity));
        intent.putExtra("CACERIAID", MapsActivity.getCaceriaId(listener.runnable.activity));
        intent.putExtra("TIPOCACERIAID", MapsActivity.getTipoCaceriaId(listener.runnable.activity));
        intent.putExtra("OBSERVACIONID", MapsActivity.getObservacionId(listener.runnable.activity));
        intent.putExtra(SharingOnRealTimeActivity.ONLY_GET_POSITIONS, Boolean.valueOf(false));
        intent.putExtra("drawSettingsInterfaceType", MapsActivity.getDrawSettingsInterfaceType(listener.runnable.activity));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.runnable.activity.startActivity(intent);
    }

    public MapsActivityShareAcceptGruposCallback(MapsActivityShareAcceptListener listener, ProgressDialog progressdialog)
    {
        this.listener = listener;
        dialog = progressdialog;
    }
}
