/*
 * Stores each calendar's credentials under a fixed prefix plus the calendar's row id; for example,
 * id 7 gives calendar_credentials_username_7. When the encrypted preferences are null, get returns
 * two nulls and put does nothing.
 */
package com.weldarel.dianary.Activity.Calendar

import android.content.Context
import com.weldarel.dianary.Cipher.CipherSharedPreferencesUtil

/**
 * User name and password of each device calendar (by its row id), kept in the app's encrypted
 * preferences. Putting nulls removes them.
 */
class CalendarCredentials(context: Context) {
    private val prefs = CipherSharedPreferencesUtil.getEncryptedSharedPreferences(context.applicationContext)

    fun get(calendar: LocalCalendar): Pair<String?, String?> =
        Pair(prefs?.getString(KEY_USERNAME + calendar.id, null), prefs?.getString(KEY_PASSWORD + calendar.id, null))

    fun put(calendar: LocalCalendar, username: String?, password: String?) {
        val editor = prefs?.edit() ?: return
        // A null value removes its key, so put(calendar, null, null) clears both. apply saves them
        // asynchronously.
        if (username != null) editor.putString(KEY_USERNAME + calendar.id, username) else editor.remove(KEY_USERNAME + calendar.id)
        if (password != null) editor.putString(KEY_PASSWORD + calendar.id, password) else editor.remove(KEY_PASSWORD + calendar.id)
        editor.apply()
    }

    companion object {
        private const val KEY_USERNAME = "calendar_credentials_username_"
        private const val KEY_PASSWORD = "calendar_credentials_password_"
    }
}
