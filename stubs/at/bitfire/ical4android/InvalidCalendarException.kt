// Stand-in for ical4android (at.bitfire:ical4android), not served here: iCalendar data that can't be read.
package at.bitfire.ical4android

class InvalidCalendarException @JvmOverloads constructor(message: String, ex: Throwable? = null) : Exception(message, ex)
