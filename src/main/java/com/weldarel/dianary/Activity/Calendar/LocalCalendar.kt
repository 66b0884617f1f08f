package com.weldarel.dianary.Activity.Calendar

import android.accounts.Account
import android.content.ContentProviderClient
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.os.RemoteException
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Events

import at.bitfire.ical4android.AndroidCalendar
import at.bitfire.ical4android.CalendarStorageException
import at.bitfire.ical4android.Event

import java.io.FileNotFoundException
import java.util.TimeZone

import net.fortuna.ical4j.model.DateTime

/**
 * A device calendar of the app's account (CalendarContract, written as its sync adapter). Its
 * Calendars.NAME holds the WebDAV URL it is synced from; its events keep their iCalendar UID in
 * Events._SYNC_ID.
 */
class LocalCalendar private constructor(
    val account: Account,
    val provider: ContentProviderClient,
    val id: Long,
    val url: String?
) : AndroidCalendar() {

    companion object {
        private const val ACCOUNT_SELECTION = Calendars.ACCOUNT_NAME + "=? AND " + Calendars.ACCOUNT_TYPE + "=?"
        private const val DAY = 24 * 60 * 60 * 1000L

        private fun syncAdapterUri(uri: Uri, account: Account): Uri = uri.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(Calendars.ACCOUNT_NAME, account.name)
            .appendQueryParameter(Calendars.ACCOUNT_TYPE, account.type)
            .build()

        private fun find(account: Account, provider: ContentProviderClient, where: String, whereArgs: Array<String>): List<LocalCalendar> {
            val calendars = mutableListOf<LocalCalendar>()
            try {
                provider.query(syncAdapterUri(Calendars.CONTENT_URI, account), arrayOf(Calendars._ID, Calendars.NAME),
                    where, whereArgs, null)?.use { cursor ->
                    while (cursor.moveToNext())
                        calendars += LocalCalendar(account, provider, cursor.getLong(0), cursor.getString(1))
                }
            } catch (e: RemoteException) {
                throw CalendarStorageException("Couldn't query calendars", e)
            }
            return calendars
        }

        @Throws(FileNotFoundException::class, CalendarStorageException::class)
        fun findById(account: Account, provider: ContentProviderClient, id: Long): LocalCalendar =
            find(account, provider, Calendars._ID + "=? AND " + ACCOUNT_SELECTION, arrayOf(id.toString(), account.name, account.type))
                .firstOrNull() ?: throw FileNotFoundException("Calendar $id not found")

        /** The calendars of the account; a provider failure is thrown as CalendarStorageException. */
        fun findAll(account: Account, provider: ContentProviderClient): List<LocalCalendar> =
            find(account, provider, ACCOUNT_SELECTION, arrayOf(account.name, account.type))
    }

    /** Deletes the calendar; the provider deletes its events with it. */
    @Throws(CalendarStorageException::class)
    fun delete(): Int = try {
        provider.delete(syncAdapterUri(ContentUris.withAppendedId(Calendars.CONTENT_URI, id), account), null, null)
    } catch (e: RemoteException) {
        throw CalendarStorageException("Couldn't delete calendar", e)
    }

    /**
     * Makes the calendar's events those of [events]: an event whose UID is stored already is
     * updated, a new one inserted, and the stored events that are no longer in the feed (or
     * stored twice) are deleted. Events without UID are skipped. Returns the number of events written.
     */
    @Throws(CalendarStorageException::class)
    fun writeEvents(events: List<Event>): Int {
        val eventsUri = syncAdapterUri(Events.CONTENT_URI, account)
        try {
            val stored = HashMap<String?, Long>()
            val obsolete = mutableListOf<Long>()
            provider.query(eventsUri, arrayOf(Events._ID, Events._SYNC_ID), Events.CALENDAR_ID + "=?",
                arrayOf(id.toString()), null)?.use { cursor ->
                while (cursor.moveToNext())
                    stored.put(cursor.getString(1), cursor.getLong(0))?.let { obsolete += it }
            }

            var written = 0
            val uids = HashSet<String>()
            for (event in events) {
                val uid = event.uid ?: continue
                if (!uids.add(uid))
                    continue
                val values = toValues(uid, event) ?: continue
                val eventId = stored[uid]
                if (eventId != null)
                    provider.update(ContentUris.withAppendedId(eventsUri, eventId), values, null, null)
                else
                    provider.insert(eventsUri, values)
                written++
            }

            for ((uid, eventId) in stored)
                if (uid !in uids)
                    obsolete += eventId
            for (eventId in obsolete)
                provider.delete(ContentUris.withAppendedId(eventsUri, eventId), null, null)
            return written
        } catch (e: RemoteException) {
            throw CalendarStorageException("Couldn't write events", e)
        }
    }

    /** Null when the event has no start. All-day events are stored at UTC midnight, as CalendarContract wants. */
    private fun toValues(uid: String, event: Event): ContentValues? {
        val dtStart = event.dtStart ?: return null
        val start = dtStart.date ?: return null
        val allDay = start !is DateTime
        val timeZone = when {
            allDay || dtStart.isUtc -> "UTC"
            else -> dtStart.timeZone?.id ?: TimeZone.getDefault().id
        }
        var end = event.dtEnd?.date?.time ?: start.time
        if (allDay && end <= start.time)
            end = start.time + DAY

        val values = ContentValues()
        values.put(Events.CALENDAR_ID, id)
        values.put(Events._SYNC_ID, uid)
        values.put(Events.TITLE, event.summary)
        values.put(Events.EVENT_LOCATION, event.location)
        values.put(Events.DESCRIPTION, event.description)
        values.put(Events.DTSTART, start.time)
        values.put(Events.DTEND, end)
        values.put(Events.ALL_DAY, if (allDay) 1 else 0)
        values.put(Events.EVENT_TIMEZONE, timeZone)
        return values
    }
}
