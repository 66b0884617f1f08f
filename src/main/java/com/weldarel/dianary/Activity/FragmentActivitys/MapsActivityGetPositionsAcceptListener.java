package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Accept button for receive-only positions. Its flow matches the sharing accept button.
 */
class MapsActivityGetPositionsAcceptListener extends CustomSafeClickListener {

    public final CustomAlertDialog val$dialog;

    public final MapsActivityGetPositionsConfirmRunnable outer$98;

    @Override
    public void performClick(View v)
    {
        // The confirmation closes before any follow-up UI appears.
        if (val$dialog != null && val$dialog.isShowing() && !outer$98.activity.isFinishing())
            val$dialog.dismiss();
        // When offline, it returns early with a toast and makes no request.
        if (!outer$98.activity.controlador3.isOnlineAndServerUp(outer$98.activity))
        {
            Toasty.noInternetConnection(outer$98.activity, R.string.toast_offline, 0).show();
            return;
        } else
        {
            final ProgressDialog dialog = com.google.firebase.crashlytics.internal.common.SharedHelpers.showLoadingDialog(outer$98.activity, R.string.dialog_cargando_general, outer$98.activity, "", true);
            // The progress dialog is shown only on a live activity.
            if (!outer$98.activity.isFinishing())
                dialog.show();
            Controlador controlador3 = outer$98.activity.controlador3;
            // The callback here opens the screen in receive-only mode.
            controlador3.getListaGrupos(controlador3.getDataManager().recuperarPerfilCazador(outer$98.activity).getCazadorId(), false, outer$98.activity, new MapsActivityGetPositionsGruposCallback(this, dialog));
            return;
        }
    }

    public MapsActivityGetPositionsAcceptListener(MapsActivityGetPositionsConfirmRunnable outer, CustomAlertDialog customalertdialog)
    {
        super();
        outer$98 = outer;
        val$dialog = customalertdialog;
    }
}
