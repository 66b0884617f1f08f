// Stand-in for ical4android (at.bitfire:ical4android), not served here: creates a calendar through CalendarContract, as its sync adapter (for the given account).
package at.bitfire.ical4android

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentValues
import android.net.Uri
import android.os.RemoteException
import android.provider.CalendarContract

open class AndroidCalendar {
    companion object {
        @JvmStatic
        @Throws(CalendarStorageException::class)
        fun create(account: Account, provider: ContentProviderClient, info: ContentValues): Uri {
            val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account.name)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, account.type)
                .build()
            try {
                return provider.insert(uri, info) ?: throw CalendarStorageException("Couldn't create calendar: provider returned null")
            } catch (e: RemoteException) {
                throw CalendarStorageException("Couldn't create calendar", e)
            }
        }
    }
}
