/*
 * Creates and deletes calendars in the Android calendar provider under the app account from
 * AppAccount.get, and stores credentials for them through CalendarCredentials. createCalendar
 * inserts a calendar that is read-only, synced and visible, loads it back by its new row id, and
 * saves the email and password against it. deleteCalendars removes each calendar that
 * LocalCalendar.findAll returns for that account and writes null credentials for it. Both methods
 * acquire one provider client for the calendar authority and close it in a finally block, whether
 * the work succeeds or throws.
 */
package com.weldarel.dianary.Activity.Calendar

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars

import at.bitfire.ical4android.AndroidCalendar
import at.bitfire.ical4android.CalendarStorageException
import at.bitfire.ical4android.MiscUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

class CalendarManager {
    companion object {
        fun createCalendar(
            context: Context,
            calendarURL: String,
            calendarTitle: String,
            calendarColor:  Int,
            userEmail: String,
            userPwd: String
        ):Boolean {
            val account = AppAccount.get(context)
            // The capacity of nine matches the nine columns put below.
            val values = ContentValues(9)
            values.put(Calendars.ACCOUNT_NAME, account.name)
            values.put(Calendars.ACCOUNT_TYPE, account.type)
            values.put(Calendars.NAME, calendarURL)
            values.put(Calendars.CALENDAR_DISPLAY_NAME, calendarTitle)
            values.put(Calendars.CALENDAR_COLOR, calendarColor)
            values.put(Calendars.OWNER_ACCOUNT, account.name)
            values.put(Calendars.SYNC_EVENTS, 1)
            values.put(Calendars.VISIBLE, 1)
            values.put(Calendars.CALENDAR_ACCESS_LEVEL, Calendars.CAL_ACCESS_READ)

            var res = true
            val client = context.contentResolver.acquireContentProviderClient(CalendarContract.AUTHORITY)
            if (client != null) {
                try {

                    // The returned URI ends in the new row id, e.g. .../calendars/42 gives 42,
                    // which findById uses to load the calendar as a LocalCalendar so credentials
                    // can be stored for it.
                    val calendarUri = AndroidCalendar.create(account, client, values)
                    val localCalendar =
                        LocalCalendar.findById(
                            account,
                            client,
                            ContentUris.parseId(calendarUri)
                        )
                    CalendarCredentials(context).put(localCalendar, userEmail, userPwd)

                } catch(e: Exception) {
                    // Any failure yields false and is reported, including one in storing
                    // credentials after the row was inserted; the inserted row is not removed
                    // here.
                    res = false
                    FirebaseCrashlytics.getInstance().recordException(e)
                } finally {
                    MiscUtils.ContentProviderClientHelper.closeCompat(client)
                }
            }
            return res
        }

        fun deleteCalendars(context: Context) {
            val account = AppAccount.get(context)
            val client = context.contentResolver.acquireContentProviderClient(CalendarContract.AUTHORITY)
            if (client != null) {
                try {
                for (local in LocalCalendar.findAll(account, client)) {
                    try {
                        local.delete()
                        // A CalendarStorageException from delete skips this write and the loop
                        // moves on to the next calendar; other exceptions leave the loop and
                        // propagate after the client is closed.
                        CalendarCredentials(context).put(local, null, null)
                    } catch (e: CalendarStorageException) {
                        FirebaseCrashlytics.getInstance().recordException(e)
                    }
                }
                } finally {
                    MiscUtils.ContentProviderClientHelper.closeCompat(client)
                }
            }
        }

    }
}
