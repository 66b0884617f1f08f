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
 * Group result for the receive-only flow. It is identical to the sharing flow except that
 * ONLY_GET_POSITIONS is true.
 */
class MapsActivityGetPositionsGruposCallback implements GruposCallback {

    public final ProgressDialog val$dialog;

    public final MapsActivityGetPositionsAcceptListener this$2;

    @Override
    public void onError(Exception e)
    {
        // The dismiss is guarded against an activity that is finishing.
        if (val$dialog != null && val$dialog.isShowing() && !this$2.outer$98.activity.isFinishing())
            val$dialog.dismiss();
        // Errors are recorded and the screen still opens, so the user is never stuck on the map.
        FirebaseCrashlytics.getInstance().recordException(e);
        Intent intent = new Intent(this$2.outer$98.activity, AddSharingOnRealTimeActivity.class);
        intent.putExtra(MapsActivity.COTO_ID, MapsActivity.getCotoId(this$2.outer$98.activity));
        intent.putExtra("CACERIAID", MapsActivity.getCaceriaId(this$2.outer$98.activity));
        intent.putExtra("TIPOCACERIAID", MapsActivity.getTipoCaceriaId(this$2.outer$98.activity));
        intent.putExtra("OBSERVACIONID", MapsActivity.getObservacionId(this$2.outer$98.activity));
        // True: only other members' positions are fetched, and the user's own position is not
        // shared.
        intent.putExtra(SharingOnRealTimeActivity.ONLY_GET_POSITIONS, Boolean.valueOf(true));
        intent.putExtra("drawSettingsInterfaceType", MapsActivity.getDrawSettingsInterfaceType(this$2.outer$98.activity));
        // 0x20000 is FLAG_ACTIVITY_REORDER_TO_FRONT, which brings an existing instance forward.
        intent.addFlags(0x20000);
        this$2.outer$98.activity.startActivity(intent);
    }

    @Override
    public void onGruposRecibidos(List<GrupoCazador> grupos)
    {
        // The progress dialog closes before navigating away.
        if (val$dialog != null && val$dialog.isShowing() && !this$2.outer$98.activity.isFinishing())
            val$dialog.dismiss();
        // The groups are ignored; only the ids are forwarded.
        Intent intent = new Intent(this$2.outer$98.activity, AddSharingOnRealTimeActivity.class);
        intent.putExtra(MapsActivity.COTO_ID, MapsActivity.getCotoId(this$2.outer$98.activity));
        intent.putExtra("CACERIAID", MapsActivity.getCaceriaId(this$2.outer$98.activity));
        intent.putExtra("TIPOCACERIAID", MapsActivity.getTipoCaceriaId(this$2.outer$98.activity));
        intent.putExtra("OBSERVACIONID", MapsActivity.getObservacionId(this$2.outer$98.activity));
        intent.putExtra(SharingOnRealTimeActivity.ONLY_GET_POSITIONS, Boolean.valueOf(true));
        intent.putExtra("drawSettingsInterfaceType", MapsActivity.getDrawSettingsInterfaceType(this$2.outer$98.activity));
        intent.addFlags(0x20000);
        this$2.outer$98.activity.startActivity(intent);
    }

    public MapsActivityGetPositionsGruposCallback(MapsActivityGetPositionsAcceptListener this$2, ProgressDialog progressdialog)
    {
        this.this$2 = this$2;
        val$dialog = progressdialog;
    }
}
