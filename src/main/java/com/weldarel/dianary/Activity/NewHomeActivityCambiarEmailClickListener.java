/*
 * Click handler that stops the resend-email countdown and closes the resend dialog. When the
 * device is online and the server is reachable, it opens CambiarEmailActivity with the stored
 * email; otherwise it shows an offline toast. The timer and dialog are read from the home activity
 * through the owning dialog click listener.
 */
package com.weldarel.dianary.Activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.Managers.util.Toasty;
import com.weldarel.dianary.R;

class NewHomeActivityCambiarEmailClickListener extends CustomSafeClickListener {
    public final NewHomeActivityReenviarDialogClickListener clickListener;
    public final String email;

    public NewHomeActivityCambiarEmailClickListener(NewHomeActivityReenviarDialogClickListener clickListener, String email) {
        this.clickListener = clickListener;
        this.email = email;
    }

    @Override
    public void performClick(View v) {
        // Cancelling first stops the countdown from rewriting the dialog button once the dialog is
        // gone.
        if (NewHomeActivity.getReenviarEmailTimer(clickListener.activity) != null) {
            NewHomeActivity.getReenviarEmailTimer(clickListener.activity).cancel();
        }
        // The dialog is dismissed only if it is showing and the activity isn't finishing. Both
        // cleanups run even when the network check below fails.
        if (NewHomeActivity.getReenviarEmailDialog(clickListener.activity) != null && NewHomeActivity.getReenviarEmailDialog(clickListener.activity).isShowing() && !clickListener.activity.isFinishing()) {
            NewHomeActivity.getReenviarEmailDialog(clickListener.activity).dismiss();
        }
        if (clickListener.activity.controlador.isOnlineAndServerUp(clickListener.activity)) {
            Intent misMensajes = new Intent(clickListener.activity, CambiarEmailActivity.class);
            // The email given to the constructor is passed under the login_user_email extra.
            misMensajes.putExtra("login_user_email", email);
            misMensajes.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            clickListener.activity.startActivity(misMensajes);
        } else {
            Toasty.noInternetConnection(clickListener.activity, R.string.toast_offline, Toast.LENGTH_SHORT).show();
        }
    }
}
