/*
 * Creates the app's three server-backed calendars on the device when the app account has none,
 * then reports to a listener. doInBackground reads the existing local calendars through the
 * calendar provider. If any exist, or the provider cannot be acquired, it finishes with SUCCESS
 * false. Otherwise createUserCalendars builds one WebDAV URL for each calendar id in the stored
 * profile and creates each calendar with the saved credentials. Each path that returns normally
 * ends in publishProgress, so the listener is called from onProgressUpdate on the main thread, not
 * from onPostExecute.
 */
package com.weldarel.dianary.Managers.tasks

import android.content.Context
import android.os.AsyncTask
import at.bitfire.ical4android.Css3Color
import com.weldarel.dianary.Activity.Calendar.AppAccount
import com.weldarel.dianary.Activity.Calendar.CalendarManager
import com.weldarel.dianary.Activity.Calendar.LocalCalendar
import com.weldarel.dianary.Controlador
import com.weldarel.dianary.Managers.APIManager
import com.weldarel.dianary.R
import java.net.URL

class DianaryAddCalendarsAsyncTask(private var context: Context, private var controlador: Controlador, private var listener: DianaryAddCalendarsAsyncTaskInterface) : AsyncTask<Void, Void, Any>() {
    /**
     * SUCCESS becomes true only after all three createCalendar calls return. FINISHED gates the
     * listener call in onProgressUpdate.
     */
    private var FINISHED: Boolean = false
    private var SUCCESS: Boolean = false
    private val TAG = "DianaryAddCalendarsAsyncTask"

    public override fun onPreExecute() {
        super.onPreExecute()
    }

    public override fun doInBackground(vararg params: Void): Any? {
        val account = AppAccount.get(context)
        val provider = context.contentResolver.acquireContentProviderClient(android.provider.CalendarContract.AUTHORITY)

        if (provider != null) {
            // The provider client is released in finally even if findAll throws.
            val calendars = try { LocalCalendar.findAll(account, provider) } finally { provider.release() }
            if (calendars.isEmpty()) {
                createUserCalendars(context, controlador, listener)
            } else {
                FINISHED = true
                publishProgress()
            }
        } else {
            FINISHED = true
            publishProgress()
        }

        return null
    }

    public override fun onPostExecute(result: Any?) {
        super.onPostExecute(result as String?)
    }

    public override fun onProgressUpdate(vararg values: Void) {
        super.onProgressUpdate()

        if (FINISHED) {
            listener.onDianaryAddCalendarsAsyncTaskCompleted(SUCCESS)
        }
    }

    private fun createUserCalendars(context: Context, controlador: Controlador, listener: DianaryAddCalendarsAsyncTaskInterface) {
        // Como estoy creando datos en servidor, necesito los datos BÁSICOS DE CREDENCIALES y rellenar los calendar-id's correspondientes a cada uno de los calendarios generales
        val cazador = controlador.dataManager.recuperarPerfilCazador(context)
        // The credentials are read twice, once per field. If either is null, no calendar is
        // created, but FINISHED is still set, so the listener receives false.
        val usuario: String? = controlador.dataManager.recuperarCredencialesUsuario(context).user
        val password: String? = controlador.dataManager.recuperarCredencialesUsuario(context).pass

        val calendarResourceId = cazador.calendarResourceId
        if (usuario != null && password != null) {
            // Each URL is the endpoint, then /webdav/, the resource id, /calendar/, the calendar
            // id and a trailing slash. For resource id r1 and calendar id 5 the path ends in
            // /webdav/r1/calendar/5/.
            val calendarUrl = URL(APIManager.getEndpoint() + "/webdav/" + calendarResourceId + "/calendar/" + cazador.calendarCaceriasId + '/')
            CalendarManager.createCalendar(context, calendarUrl.toString(), context.getString(R.string.calendario_cacerias), Css3Color.mediumaquamarine.argb, usuario, password)

            val calendarUrlOtrosEventos = URL(APIManager.getEndpoint() + "/webdav/" + calendarResourceId + "/calendar/" + cazador.calendarOtrosEventosId + '/')
            CalendarManager.createCalendar(context, calendarUrlOtrosEventos.toString(), context.getString(R.string.calendario_otros_eventos), Css3Color.steelblue.argb, usuario, password)

            val calendarUrlPropiedadPopular = URL(APIManager.getEndpoint() + "/webdav/" + calendarResourceId + "/calendar/" + cazador.calendarObservacionesId + '/')
            CalendarManager.createCalendar(context, calendarUrlPropiedadPopular.toString(), context.getString(R.string.calendario_observaciones), Css3Color.coral.argb, usuario, password)

            SUCCESS = true
        }

        FINISHED = true
        publishProgress()
    }
}
