/*
 * Builds the resend dialog for the verification mail and wires its two buttons: accept goes to
 * changing the email and cancel goes to resending. It stores the dialog and the countdown timer on
 * the activity, so the timer and the resend callback can reach them later. esperarReenvio is
 * shared: this class calls it when the last send is still recent, and
 * NewHomeActivityReenviarEmailCallback calls it again with the full wait after a successful
 * resend.
 */
package com.weldarel.dianary.Activity;

import android.view.View;

import com.weldarel.dianary.Activity.Dialogs.CustomAlertDialog;
import com.weldarel.dianary.Activity.Utils.CustomSafeClickListener;
import com.weldarel.dianary.R;

/**
 * Resend button of the verify dialog: opens the resend dialog (resend,
 * NewHomeActivityReenviarEmailClickListener, or change the email,
 * NewHomeActivityCambiarEmailClickListener). A mail sent less than a minute ago keeps the resend
 * button waiting (NewHomeActivityReenviarEmailTimer).
 */
class NewHomeActivityReenviarDialogClickListener extends CustomSafeClickListener {
    /**
     * Minimum gap between verification mails, in milliseconds.
     */
    static final long ESPERA_REENVIO = 60000;
    public final NewHomeActivity activity;

    public NewHomeActivityReenviarDialogClickListener(NewHomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void performClick(View v) {
        // A click while the dialog is already visible does nothing, so a second dialog and timer
        // are never stacked on top of it.
        if (NewHomeActivity.getReenviarEmailDialog(activity) != null && NewHomeActivity.getReenviarEmailDialog(activity).isShowing()) {
            return;
        }
        String email = NewHomeActivity.getEmail(activity);
        activity.reenviarEmailDialog = new CustomAlertDialog(activity, activity.getString(R.string.home_reenviar_email_texto, email),
                R.drawable.check_w, CustomAlertDialog.CABECERA_COLOR_MAIN, true, true,
                activity.getString(R.string.activity_cambiar_email_title), activity.getString(R.string.send_mail_button));
        // Showing is skipped on a closing activity, but the listeners are still attached and the
        // wait still starts.
        if (!activity.isFinishing()) {
            activity.reenviarEmailDialog.show();
        }
        activity.reenviarEmailDialog.setBotonAceptarListener(new NewHomeActivityCambiarEmailClickListener(this, email));
        activity.reenviarEmailDialog.setBotonCancelarListener(new NewHomeActivityReenviarEmailClickListener(this));
        // Remaining wait is the gap minus the time since the last send. For example, a mail sent
        // 20000 ms ago leaves 40000 ms, a 40 second countdown. A mail sent 60000 ms or more ago
        // gives zero or less, and the button stays enabled.
        long restante = ESPERA_REENVIO - (System.currentTimeMillis() - activity.dataManager.getLastSentEmailVerification(activity));
        if (restante > 0) {
            esperarReenvio(restante);
        }
    }

    void esperarReenvio(long millis) {
        // The running timer is cancelled first, so only one countdown writes the button text and
        // re-enables it.
        if (activity.reenviarEmailTimer != null) {
            activity.reenviarEmailTimer.cancel();
        }
        // Disabled here and re-enabled only by the timer's onFinish, once the full wait has
        // passed.
        activity.reenviarEmailDialog.setBtnCancelarEnable(false);
        activity.reenviarEmailTimer = new NewHomeActivityReenviarEmailTimer(this, millis).start();
    }
}
