package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.ProgressDialog;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.weldarel.dianary.Activity.AddSharingOnRealTimeActivity;
import com.weldarel.dianary.Activity.SharingOnRealTimeActivity;
import com.weldarel.dianary.Managers.Callbacks.GruposCallback;
import com.weldarel.dianary.Managers.Modelo.GrupoCazador;

import java.util.List;

/**
 * Result of the group list request for real-time position sharing. Both outcomes open the sharing
 * screen.
 */
class MapsActivityShareGruposCallback implements GruposCallback {

    public final ProgressDialog val$dialog;

    public final MapsActivityShareRunnable this$1;

    @Override
    public void onError(Exception e)
    {
        // The dialog is only dismissed while shown and the activity is alive, avoiding a dismiss
        // on a closing window.
        if (val$dialog != null && val$dialog.isShowing() && !this$1.activity.isFinishing())
            val$dialog.dismiss();
        // The error is recorded, but the user still proceeds to the sharing screen without an
        // error message.
        FirebaseCrashlytics.getInstance().recordException(e);
        Intent intent = new Intent(this$1.activity, AddSharingOnRealTimeActivity.class);
        intent.putExtra(MapsActivity.COTO_ID, MapsActivity.getCotoId(this$1.activity));
        intent.putExtra("CACERIAID", MapsActivity.getCaceriaId(this$1.activity));
        intent.putExtra("TIPOCACERIAID", MapsActivity.getTipoCaceriaId(this$1.activity));
        intent.putExtra("OBSERVACIONID", MapsActivity.getObservacionId(this$1.activity));
        // False means the user shares their own position rather than only receiving others'.
        intent.putExtra(SharingOnRealTimeActivity.ONLY_GET_POSITIONS, Boolean.valueOf(false));
        intent.putExtra("drawSettingsInterfaceType", MapsActivity.getDrawSettingsInterfaceType(this$1.activity));
        // 0x20000 is Intent.FLAG_ACTIVITY_REORDER_TO_FRONT: an existing sharing screen is brought
        // forward instead of stacked again.
        intent.addFlags(0x20000);
        this$1.activity.startActivity(intent);
    }

    @Override
    public void onGruposRecibidos(List<GrupoCazador> grupos)
    {
        // Dismiss comes before startActivity so the dialog does not outlive the handoff.
        if (val$dialog != null && val$dialog.isShowing() && !this$1.activity.isFinishing())
            val$dialog.dismiss();
        // The received groups are not passed on; only the map's identifiers travel in the extras.
        Intent intent = new Intent(this$1.activity, AddSharingOnRealTimeActivity.class);
        intent.putExtra(MapsActivity.COTO_ID, MapsActivity.getCotoId(this$1.activity));
        intent.putExtra("CACERIAID", MapsActivity.getCaceriaId(this$1.activity));
        intent.putExtra("TIPOCACERIAID", MapsActivity.getTipoCaceriaId(this$1.activity));
        intent.putExtra("OBSERVACIONID", MapsActivity.getObservacionId(this$1.activity));
        intent.putExtra(SharingOnRealTimeActivity.ONLY_GET_POSITIONS, Boolean.valueOf(false));
        intent.putExtra("drawSettingsInterfaceType", MapsActivity.getDrawSettingsInterfaceType(this$1.activity));
        intent.addFlags(0x20000);
        this$1.activity.startActivity(intent);
    }

    public MapsActivityShareGruposCallback(MapsActivityShareRunnable this$1, ProgressDialog progressdialog)
    {
        this.this$1 = this$1;
        val$dialog = progressdialog;
    }
}
