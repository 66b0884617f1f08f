/*
 * Handles the reply to the group-list request made by MapsActivityGetPositionsAcceptListener. Both
 * outcomes dismiss the loading dialog and open AddSharingOnRealTimeActivity with the same extras.
 * Those are the coto, caceria, tipo caceria and observacion ids, the draw settings interface type,
 * and the only-get-positions flag set to true. A failure only adds a Crashlytics report before the
 * same navigation.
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

class MapsActivityGetPositionsGruposCallback implements GruposCallback {

    public final ProgressDialog dialog;

    /**
     * The activity is reached through listener.runnable.activity, the chain built by the accept
     * listener.
     */
    public final MapsActivityGetPositionsAcceptListener listener;

    @Override
    public void onError(Exception e)
    {
        if (dialog != null && dialog.isShowing() && !listener.runnable.activity.isFinishing())
            dialog.dismiss();
        // The failure is recorded but never blocks navigation, so the sharing screen opens anyway.
        FirebaseCrashlytics.getInstance().recordException(e);
        Intent intent = new Intent(listener.runnable.activity, AddSharingOnRealTimeActivity.class);
        intent.putExtra(MapsActivity.COTO_ID, MapsActivity.getCotoId(listener.runnable.activity));
        intent.putExtra("CACERIAID", MapsActivity.getCaceriaId(listener.runnable.activity));
        intent.putExtra("TIPOCACERIAID", MapsActivity.getTipoCaceriaId(listener.runnable.activity));
        intent.putExtra("OBSERVACIONID", MapsActivity.getObservacionId(listener.runnable.activity));
        // Passed as a boxed Boolean, which Java resolves to putExtra's Serializable overload.
        intent.putExtra(SharingOnRealTimeActivity.ONLY_GET_POSITIONS, Boolean.valueOf(true));
        intent.putExtra("drawSettingsInterfaceType", MapsActivity.getDrawSettingsInterfaceType(listener.runnable.activity));
        // REORDER_TO_FRONT reuses an existing instance of the sharing screen rather than stacking
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.runnable.activity.startActivity(intent);
    }

    @Override
    public void onGruposRecibidos(List<GrupoCazador> grupos)
    {
        if (dialog != null && dialog.isShowing() && !listener.runnable.activity.isFinishing())
            dialog.dismiss();
        // This intent is identical to the one in onError, so any change to the extras must be made
        // in both places.
        Intent intent = new Intent(listener.runnable.activity, AddSharingOnRealTimeActivity.class);
        intent.putExtra(MapsActivity.COTO_ID, MapsActivity.getCotoId(listener.runnable.activity));
        intent.putExtra("CACERIAID", MapsActivity.getCaceriaId(listener.runnable.activity));
        intent.putExtra("TIPOCACERIAID", MapsActivity.getTipoCaceriaId(listener.runnable.activity));
        intent.putExtra("OBSERVACIONID", MapsActivity.getObservacionId(listener.runnable.activity));
        intent.putExtra(SharingOnRealTimeActivity.ONLY_GET_POSITIONS, Boolean.valueOf(true));
        intent.putExtra("drawSettingsInterfaceType", MapsActivity.getDrawSettingsInterfaceType(listener.runnable.activity));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        listener.runnable.activity.startActivity(intent);
    }

    public MapsActivityGetPositionsGruposCallback(MapsActivityGetPositionsAcceptListener listener, ProgressDialog progressdialog)
    {
        this.listener = listener;
        dialog = progressdialog;
    }
}
