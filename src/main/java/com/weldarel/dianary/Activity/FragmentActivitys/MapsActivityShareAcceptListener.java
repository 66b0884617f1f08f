/*
 * Handles the accept button of the share confirmation dialog. It closes the dialog and shows an
 * offline toast when isOnlineAndServerUp fails. Otherwise it shows a loading dialog and requests
 * the hunter's groups. The result goes to MapsActivityShareAcceptGruposCallback, which receives
 * this listener and the loading dialog.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Controlador;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class MapsActivityShareAcceptListener extends CustomSafeClickListener {

    public final CustomAlertDialog alertDialog;

    public final MapsActivityShareConfirmRunnable runnable;

    @Override
    public void performClick(View v)
    {
        if (alertDialog != null && alertDialog.isShowing() && !runnable.activity.isFinishing())
            alertDialog.dismiss();
        // The alert is dismissed before this check, so an offline click closes the confirmation
        // and the user must reopen it.
        if (!runnable.activity.controlador3.isOnlineAndServerUp(runnable.activity))
        {
            Toasty.noInternetConnection(runnable.activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            final ProgressDialog dialog = com.google.firebase.crashlytics.internal.common.SharedHelpers.showLoadingDialog(runnable.activity, R.string.dialog_cargando_general, runnable.activity, "", true);
            if (!runnable.activity.isFinishing())
                dialog.show();
            Controlador controlador3 = runnable.activity.controlador3;
            // Groups are looked up for the cazadorId of the profile stored by the DataManager; the
            // callback is what closes the loading dialog.
            controlador3.getListaGrupos(controlador3.getDataManager().recuperarPerfilCazador(runnable.activity).getCazadorId(), false, runnable.activity, new MapsActivityShareAcceptGruposCallback(this, dialog));
            return;
        }
    }

    public MapsActivityShareAcceptListener(MapsActivityShareConfirmRunnable outer, CustomAlertDialog customalertdialog)
    {
        super();
        runnable = outer;
        alertDialog = customalertdialog;
    }
}
