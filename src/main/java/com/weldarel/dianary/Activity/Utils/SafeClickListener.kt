/*
 * Click listener that ignores clicks arriving within defaultInterval milliseconds (600 by default)
 * of the last accepted click.
 */
package com.weldarel.dianary.Activity.Utils

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private var defaultInterval: Int = 600,
    private val onSafeCLick: (View) -> Unit
): View.OnClickListener {
    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastTimeClicked < defaultInterval) {
            return
        }
        // The time is updated only on accepted clicks. For example, with clicks at 10000, 10400
        // and 10600 ms, the second is dropped and the third accepted.
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}
