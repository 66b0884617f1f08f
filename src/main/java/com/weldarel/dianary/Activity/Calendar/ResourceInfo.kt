package com.weldarel.dianary.Activity.Calendar

import java.net.URL

/**
 * What a fetch of a calendar found: its (possibly moved) URL, the feed's X-WR-CALNAME, the number
 * of events, or the error.
 */
class ResourceInfo(var url: URL) {
    var exception: Exception? = null
    var calendarName: String? = null
    var eventsFound: Int = -1
}
