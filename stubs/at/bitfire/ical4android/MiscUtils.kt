// Stand-in for ical4android (at.bitfire:ical4android), not served here: closing a ContentProviderClient.
package at.bitfire.ical4android

import android.content.ContentProviderClient

object MiscUtils {
    object ContentProviderClientHelper {
        @JvmStatic
        fun closeCompat(client: ContentProviderClient) {
            client.close()
        }
    }
}
