/*
 * Runs the calendar sync as a WorkManager job. doWork first checks
 * DianaryWorkerController.checkAddSyncCalendars. syncCalendars then walks the account's calendars
 * on the worker thread, fetching each with a CalendarFetcher run inline and writing its events
 * through LocalCalendar.writeEvents. Success is recorded only when every calendar that has a URL
 * synced; any thrown exception is reported and counts as failure. Whatever happens, a local
 * broadcast with the result goes out before the Result is returned.
 */
package com.weldarel.dianary.Activity.Calendar

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import at.bitfire.ical4android.Event
import at.bitfire.ical4android.MiscUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldarel.dianary.Controlador
import com.weldarel.dianary.Managers.workers.DianaryWorkerController

import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL
import java.util.Date

import okhttp3.MediaType

/**
 * Reads every device calendar of the app's account from its WebDAV URL, with the credentials
 * stored for it, and writes the events into it. Needs a verified profile with an active
 * subscription and the calendar permissions. When every calendar was read, the last calendar sync
 * is stamped and the "sync required" flag cleared. It always ends with the broadcast that
 * CalendarsWorker waits for (SYNC_CALENDARS_WORKER_FINISHED).
 */
class SyncWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        /**
         * This unique work name with KEEP makes sure at most one sync is enqueued or running at a
         * time.
         */
        private const val NAME = "SYNC_CALENDARS_WORKER"

        /** A manual sync runs like a scheduled one. */
        @Suppress("UNUSED_PARAMETER")
        fun getOneTimeWorkRequest(context: Context, manual: Boolean): OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(SyncWorker::class.java)
                .addTag("SYNC_CALENDARS")
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .build()

        /** Starts a sync unless one is waiting or running. */
        fun run(context: Context, manual: Boolean = false) {
            // With KEEP, a request made while a sync is enqueued or running is dropped. The manual
            // flag does not change the request.
            WorkManager.getInstance(context)
                .enqueueUniqueWork(NAME, ExistingWorkPolicy.KEEP, getOneTimeWorkRequest(context, manual))
        }
    }

    override fun doWork(): Result {
        val context = applicationContext
        var success = false
        try {
            val controlador = Controlador.getInstance()
            val dataManager = controlador.dataManager
            val perfilCazador = dataManager.recuperarPerfilCazador(context)
            // When the check fails, success stays false: the broadcast still goes out and the
            // result is failure.
            if (DianaryWorkerController.checkAddSyncCalendars(context, controlador, dataManager, perfilCazador, true)) {
                success = syncCalendars(context)
                if (success) {
                    // Stamped only after a full success, so a partial sync leaves the required
                    // flag set.
                    dataManager.setLastSyncCalendar(context, Date())
                    dataManager.setRequiredSyncCalendar(context, false)
                }
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            success = false
        }

        // Receivers read the finished flag and SCHEDULE_WORKER_CALENDARS_SUCCESS from this intent.
        val intent = Intent("com.weldarel.dianary.Managers.workers.SCHEDULE_WORKER_CALENDARS_FINISHED")
        intent.putExtra(DianaryWorkerController.SYNC_CALENDARS_WORKER_FINISHED, true)
        intent.putExtra("SCHEDULE_WORKER_CALENDARS_SUCCESS", success)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

        // Failure is returned rather than retry, so WorkManager does not rerun this request.
        return if (success) Result.success() else Result.failure()
    }

    /** True when every calendar was read and written. */
    private fun syncCalendars(context: Context): Boolean {
        val account = AppAccount.get(context)
        // A null client, when the calendar provider is unavailable, counts as a failed sync.
        val provider = context.contentResolver.acquireContentProviderClient(CalendarContract.AUTHORITY) ?: return false
        try {
            val credentials = CalendarCredentials(context)
            var allSynced = true
            for (calendar in LocalCalendar.findAll(account, provider)) {
                // Calendars without a URL are skipped and do not affect allSynced.
                val url = calendar.url ?: continue
                // Set only after writeEvents returns. If reading or writing throws, the fetcher's
                // run sends it to onError and this stays false.
                var synced = false
                val fetcher = object : CalendarFetcher(context, URL(url)) {
                    override fun onSuccess(data: InputStream, contentType: MediaType?, eTag: String?, lastModified: Long?) {
                        // The charset comes from Content-Type, and UTF-8 is used when it has none.
                        InputStreamReader(data, contentType?.charset() ?: Charsets.UTF_8).use { reader ->
                            calendar.writeEvents(Event.eventsFromReader(reader))
                        }
                        synced = true
                    }

                    override fun onError(error: Exception) {
                        FirebaseCrashlytics.getInstance().recordException(error)
                    }
                }
                val (username, password) = credentials.get(calendar)
                fetcher.username = username
                fetcher.password = password
                // run is called directly, so the fetch is synchronous on this worker thread.
                // Because inForeground stays false, this thread's priority is lowered.
                fetcher.run()
                // A failed calendar does not stop the others. For example, with 3 calendars where
                // the second fails, all three are tried and the result is false.
                allSynced = allSynced && synced
            }
            return allSynced
        } finally {
            // The provider client is closed even when findAll or a URL constructor throws.
            MiscUtils.ContentProviderClientHelper.closeCompat(provider)
        }
    }
}
