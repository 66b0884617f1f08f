/*
 * Holds the log tag and the User-Agent string that HttpClient sets on requests.
 */
package com.weldarel.dianary.Activity.Calendar

import android.os.Build

object Constants {
    const val TAG: String = "dianaryCalendarAndroid"

    val USER_AGENT: String = "DianaryCalendarAndroid/12.74 (ical4j/3.1.2 okhttp/4.9.1 Android/" + Build.VERSION.RELEASE + ')'
}
