/*
 * Accept button of the get-positions dialog built by MapsActivityGetPositionsConfirmRunnable. It
 * closes that dialog and then needs the device online with the server up; otherwise it only shows
 * a toast and stops. Online, it shows a loading dialog and requests the hunter's group list.
 * MapsActivityGetPositionsGruposCallback then opens the sharing screen whichever way that request
 * ends.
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

class MapsActivityGetPositionsAcceptListener extends CustomSafeClickListener {

    public final CustomAlertDialog alertDialog;

    /**
     * The activity is reached through this runnable, both here and in the callback built below.
     */
    public final MapsActivityGetPositionsConfirmRunnable runnable;

    @Override
    public void performClick(View v)
    {
        if (alertDialog != null && alertDialog.isShowing() && !runnable.activity.isFinishing())
            alertDialog.dismiss();
        // Offline, the confirm dialog is already closed and no request is made, so the user must
        // start again.
        if (!runnable.activity.controlador3.isOnlineAndServerUp(runnable.activity))
        {
            Toasty.noInternetConnection(runnable.activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
            return;
        } else
        {
            final ProgressDialog dialog = com.google.firebase.crashlytics.internal.common.SharedHelpers.showLoadingDialog(runnable.activity, R.string.dialog_cargando_general, runnable.activity, "", true);
            // The loading dialog is shown only while the activity is alive, but the request is
            // sent either way.
            if (!runnable.activity.isFinishing())
                dialog.show();
            Controlador controlador3 = runnable.activity.controlador3;
            // Unlike the other map menu actions, the hunter id is read from the profile stored by
            // the data manager, not from the activity's profile field.
            controlador3.getListaGrupos(controlador3.getDataManager().recuperarPerfilCazador(runnable.activity).getCazadorId(), false, runnable.activity, new MapsActivityGetPositionsGruposCallback(this, dialog));
            return;
        }
    }

    public MapsActivityGetPositionsAcceptListener(MapsActivityGetPositionsConfirmRunnable outer, CustomAlertDialog customalertdialog)
    {
        super();
        runnable = outer;
        alertDialog = customalertdialog;
    }
}
