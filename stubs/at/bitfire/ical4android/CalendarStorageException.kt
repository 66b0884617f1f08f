// Stand-in for ical4android (at.bitfire:ical4android), not served here: the calendar provider failed.
package at.bitfire.ical4android

class CalendarStorageException @JvmOverloads constructor(message: String, ex: Throwable? = null) : Exception(message, ex)
