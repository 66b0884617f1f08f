package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.ProgressDialog;
import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Accept button of the share confirmation. It checks connectivity, then fetches groups before
 * opening the sharing screen.
 */
class MapsActivityShareAcceptListener extends CustomSafeClickListener {

    public final CustomAlertDialog val$dialog;

    public final MapsActivityShareConfirmRunnable outer$97;

    @Override
    public void performClick(View v)
    {
        // The confirmation closes first, so the toast or progress dialog is not stacked over it.
        if (val$dialog != null && val$dialog.isShowing() && !outer$97.activity.isFinishing())
            val$dialog.dismiss();
        // When offline or the server is down, it stops with a toast and issues no request, so no
        // progress dialog is left open.
        if (!outer$97.activity.controlador3.isOnlineAndServerUp(outer$97.activity))
        {
            Toasty.noInternetConnection(outer$97.activity, R.string.toast_offline, 0).show();
            return;
        } else
        {
            final ProgressDialog dialog = com.google.firebase.crashlytics.internal.common.SharedHelpers.showLoadingDialog(outer$97.activity, R.string.dialog_cargando_general, outer$97.activity, "", true);
            // The dialog is shown only on a live activity, matching the guarded dismiss in the
            // callback.
            if (!outer$97.activity.isFinishing())
                dialog.show();
            Controlador controlador3 = outer$97.activity.controlador3;
            // The callback receives this progress dialog and dismisses it on both success and
            // error.
            controlador3.getListaGrupos(controlador3.getDataManager().recuperarPerfilCazador(outer$97.activity).getCazadorId(), false, outer$97.activity, new MapsActivityShareAcceptGruposCallback(this, dialog));
            return;
        }
    }

    public MapsActivityShareAcceptListener(MapsActivityShareConfirmRunnable outer, CustomAlertDialog customalertdialog)
    {
        super();
        outer$97 = outer;
        val$dialog = customalertdialog;
    }
}
