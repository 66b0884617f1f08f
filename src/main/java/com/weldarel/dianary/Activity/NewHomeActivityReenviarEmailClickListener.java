/*
 * Sends the resend request. It requires both a connection to a reachable server and a loaded
 * hunter profile, whose user id identifies the account. A progress dialog covers the wait and is
 * handed to NewHomeActivityReenviarEmailCallback, which dismisses it on either outcome.
 */
package com.weldarel.dianary.Activity;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Dialogs.CustomProgressDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

/**
 * Resend button: asks the server to send the verification mail again.
 */
class NewHomeActivityReenviarEmailClickListener extends CustomSafeClickListener {
    public final NewHomeActivityReenviarDialogClickListener parent;

    public NewHomeActivityReenviarEmailClickListener(NewHomeActivityReenviarDialogClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void performClick(View v) {
        NewHomeActivity activity = parent.activity;
        // A missing profile takes the same branch as being offline and shows the offline toast,
        // without making a request.
        if (activity.controlador.isOnlineAndServerUp(activity) && NewHomeActivity.getPerfilCazador(activity) != null) {
            // This dialog is passed into the callback below; nothing else here closes it.
            final ProgressDialog dialog = CustomProgressDialog.show(activity, "", activity.getString(R.string.dialog_cargando_general), true);
            if (!activity.isFinishing()) {
                dialog.show();
            }
            activity.controlador.getApiManager().resendVerificationEmail(activity, NewHomeActivity.getPerfilCazador(activity).getUserId(), new NewHomeActivityReenviarEmailCallback(this, dialog));
        } else {
            Toasty.noInternetConnection(activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
