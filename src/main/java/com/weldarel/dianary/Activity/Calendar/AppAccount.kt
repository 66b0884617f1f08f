package com.weldarel.dianary.Activity.Calendar

import android.accounts.Account
import android.content.Context
import android.provider.CalendarContract
import com.weldarel.dianary.R

/**
 * The account that owns the app's device calendars. It is a local calendar account, which the
 * calendar provider keeps without an AccountManager account (and so without an authenticator).
 */
object AppAccount {
    fun get(context: Context): Account =
        Account(context.getString(R.string.app_name), CalendarContract.ACCOUNT_TYPE_LOCAL)
}
