/*
 * Fetches the three calendars named in the stored profile from the WebDAV server in parallel, then
 * starts a sync. doInBackground builds one CalendarFetcher for each calendar id and runs each on
 * its own thread with the saved credentials. It then joins all of them before returning. Each
 * fetcher parses the iCalendar body and fills its own ResourceInfo with the calendar name, the
 * event count, an error or a redirect target. onPostExecute calls SyncWorker.run only after every
 * fetch thread has ended.
 */
package com.weldarel.dianary.Managers.tasks

import android.content.Context
import android.os.AsyncTask
import at.bitfire.ical4android.Event
import at.bitfire.ical4android.InvalidCalendarException
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldarel.dianary.Activity.Calendar.CalendarFetcher
import com.weldarel.dianary.Activity.Calendar.ResourceInfo
import com.weldarel.dianary.Activity.Calendar.SyncWorker
import com.weldarel.dianary.Controlador
import com.weldarel.dianary.Managers.Modelo.PerfilCazador
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.URL
import java.util.LinkedHashMap
import okhttp3.MediaType

class DianaryCalendarAsyncTask(private var context: Context, private var controlador: Controlador) : AsyncTask<Void, Void, Any>() {
    private val TAG = "DianaryCalendarAsyncTask"

    public override fun onPreExecute() {
        super.onPreExecute()
    }

    public override fun doInBackground(vararg params: Void): Any? {
        val cazador: PerfilCazador = controlador.dataManager.recuperarPerfilCazador(context)
        val usuario = controlador.dataManager.recuperarCredencialesUsuario(context).user
        val password = controlador.dataManager.recuperarCredencialesUsuario(context).pass
        val cazadorResourceId = cazador.calendarResourceId

        // The order is fixed: bullfights, other events, then observations ids from the profile,
        // with one fetch thread each.
        val listCalendarsId: MutableList<Long> = mutableListOf()
        listCalendarsId.add(cazador.calendarCaceriasId)
        listCalendarsId.add(cazador.calendarOtrosEventosId)
        listCalendarsId.add(cazador.calendarObservacionesId)

        val threads: MutableList<Thread> = mutableListOf()
        listCalendarsId.forEach { calendarId ->
            val calendarUrl = URL(System.getProperty("dianary.webdav", "https://www.server-host.example/webdav/") + cazadorResourceId + "/calendar/" + calendarId + '/')

            // A new ResourceInfo is made on each loop pass, so the fetchers never share one.
            val resourceInfo = ResourceInfo(calendarUrl)
            val fetcher = object : CalendarFetcher(context, calendarUrl) {
                @Throws(InvalidCalendarException::class, IOException::class)
                public override fun onSuccess(data: InputStream, contentType: MediaType?, eTag: String?, lastModified: Long?) {
                    // The charset from the response Content-Type is used when present, otherwise
                    // UTF-8. use closes the reader even if parsing throws.
                    InputStreamReader(data, contentType?.charset() ?: Charsets.UTF_8).use { reader ->
                        val info = LinkedHashMap<String, String>()
                        val events = Event.eventsFromReader(reader, info)

                        // eventsFromReader also fills info with calendar-level properties. A
                        // missing X-WR-CALNAME leaves calendarName null.
                        resourceInfo.calendarName = info["X-WR-CALNAME"]
                        resourceInfo.eventsFound = events.size
                    }
                }

                public override fun onError(error: Exception) {
                    resourceInfo.exception = error
                    FirebaseCrashlytics.getInstance().recordException(error)
                }

                // The redirect target replaces the URL stored in resourceInfo.
                public override fun onNewPermanentUrl(target: URL) {
                    resourceInfo.url = target
                }
            }

            fetcher.username = usuario
            fetcher.password = password
            fetcher.inForeground = true

            // Threads are started here and joined below, so doInBackground returns after the
            // fetches finish.
            val thread = Thread(fetcher)
            threads.add(thread)
            thread.start()
        }

        // join blocks the AsyncTask worker thread until every fetch thread has ended, whether it
        // succeeded or failed.
        threads.forEach { it.join() }

        return null
    }

    public override fun onPostExecute(result: Any?) {
        super.onPostExecute(result as String?)

        // SyncWorker runs on the main thread once all fetch threads have finished.
        SyncWorker.run(context = context)
    }

    public override fun onProgressUpdate(vararg values: Void) {
        super.onProgressUpdate()
    }
}
