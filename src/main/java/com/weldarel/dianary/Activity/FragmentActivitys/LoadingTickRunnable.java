/*
 * Updates the loading dialog on each countdown tick with the whole seconds left. In the last five
 * seconds it also switches to a different message.
 */
package com.weldarel.dianary.Activity.FragmentActivitys;

import android.widget.TextView;

import com.weldarel.dianary.R;

class LoadingTickRunnable implements Runnable {
    public final LoadingCountDownTimer timer;
    public final long remainingMillis;

    public LoadingTickRunnable(LoadingCountDownTimer timer, long remainingMillis) {
        this.timer = timer;
        this.remainingMillis = remainingMillis;
    }

    @Override
    public void run() {
        TextView textView = MapsActivity.getTxtSecondsLoading(timer.activity);
        long millis = remainingMillis;
        if(textView != null) {
            // Integer division truncates, so 7400 ms shows "7" and 999 ms shows "0".
            MapsActivity.getTxtSecondsLoading(timer.activity).setText(
                    String.valueOf(millis / 1000L));
        }
        // The check is inclusive: a tick at exactly 5000 ms already switches the message, and each
        // later tick sets it again.
        if(millis <= 5000L) {
            TextView txtMessageLoading = MapsActivity.getTxtMessageLoading(timer.activity);
            txtMessageLoading.setText(R.string.dialog_cargando_suerte);
        }
    }
}
