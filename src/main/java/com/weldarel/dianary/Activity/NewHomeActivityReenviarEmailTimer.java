/*
 * Countdown for the resend-email dialog button. Each second it rewrites the button label with the
 * seconds left; when time runs out, it restores the send label and enables the button.
 */
package com.weldarel.dianary.Activity;

import android.os.CountDownTimer;

import com.weldarel.dianary.R;

class NewHomeActivityReenviarEmailTimer extends CountDownTimer {
    public final NewHomeActivityReenviarDialogClickListener clickListener;

    public NewHomeActivityReenviarEmailTimer(NewHomeActivityReenviarDialogClickListener clickListener, long millisInFuture) {
        // Ticks every 1000 ms until millisInFuture has elapsed.
        super(millisInFuture, 1000);
        this.clickListener = clickListener;
    }

    @Override
    public void onFinish() {
        // Both callbacks do nothing when the activity has no resend dialog.
        if (NewHomeActivity.getReenviarEmailDialog(clickListener.activity) != null) {
            NewHomeActivity.getReenviarEmailDialog(clickListener.activity).setBtnCancelarText(clickListener.activity.getString(R.string.send_mail_button));
            NewHomeActivity.getReenviarEmailDialog(clickListener.activity).setBtnCancelarEnable(true);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are truncated: 30500 ms shows 30, and 999 ms shows 0.
        if (NewHomeActivity.getReenviarEmailDialog(clickListener.activity) != null && millisUntilFinished > 0) {
            NewHomeActivity.getReenviarEmailDialog(clickListener.activity).setBtnCancelarText(clickListener.activity.getString(R.string.send_mail_with_time_button, String.valueOf(millisUntilFinished / 1000)));
        }
    }
}
