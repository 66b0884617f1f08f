// Stand-in for ical4android (at.bitfire:ical4android), not served here: an event read from iCalendar by
// ical4j (net.fortuna.ical4j, which is served). One Event per UID; RECURRENCE-ID instances go to its
// exceptions.
package at.bitfire.ical4android

import net.fortuna.ical4j.data.CalendarBuilder
import net.fortuna.ical4j.data.ParserException
import net.fortuna.ical4j.model.component.VEvent
import net.fortuna.ical4j.model.property.DtEnd
import net.fortuna.ical4j.model.property.DtStart
import net.fortuna.ical4j.util.MapTimeZoneCache
import java.io.IOException
import java.io.Reader

class Event {
    var uid: String? = null
    var summary: String? = null
    var location: String? = null
    var description: String? = null
    var dtStart: DtStart? = null
    var dtEnd: DtEnd? = null
    val exceptions = mutableListOf<Event>()

    companion object {
        init {
            // ical4j's default time zone cache needs JCache, which is not here; and feeds are read leniently.
            if (System.getProperty("net.fortuna.ical4j.timezone.cache.impl") == null)
                System.setProperty("net.fortuna.ical4j.timezone.cache.impl", MapTimeZoneCache::class.java.name)
            System.setProperty("ical4j.unfolding.relaxed", "true")
            System.setProperty("ical4j.parsing.relaxed", "true")
            System.setProperty("ical4j.compatibility.outlook", "true")
        }

        /**
         * Reads the events of an iCalendar stream. The calendar's own properties (e.g. X-WR-CALNAME) are put
         * into [properties] when given.
         */
        @JvmStatic
        @JvmOverloads
        @Throws(IOException::class, InvalidCalendarException::class)
        fun eventsFromReader(reader: Reader, properties: MutableMap<String, String>? = null): List<Event> {
            val calendar = try {
                CalendarBuilder().build(reader)
            } catch (e: ParserException) {
                throw InvalidCalendarException("Couldn't parse iCalendar", e)
            } catch (e: IllegalArgumentException) {
                throw InvalidCalendarException("iCalendar contains invalid value", e)
            }
            if (properties != null) {
                for (p in calendar.properties) properties[p.name] = p.value
            }
            val byUid = LinkedHashMap<String?, Event>()
            val exceptions = mutableListOf<Pair<String?, Event>>()
            for (component in calendar.components) {
                if (component !is VEvent) continue
                val event = Event().apply {
                    uid = component.uid?.value
                    summary = component.summary?.value
                    location = component.location?.value
                    description = component.description?.value
                    dtStart = component.startDate
                    dtEnd = component.getEndDate(true)
                }
                if (component.recurrenceId != null) exceptions += event.uid to event
                else byUid[event.uid ?: "#" + byUid.size] = event
            }
            for ((uid, exception) in exceptions) {
                val main = byUid[uid]
                if (main != null) main.exceptions += exception else byUid[uid ?: "#" + byUid.size] = exception
            }
            return byUid.values.toList()
        }
    }
}
