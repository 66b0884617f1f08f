/*
 * Pings the server once through an AsyncTask and records whether it answered. doInBackground
 * builds a short-lived OkHttp client with its own cache, custom DNS and certificate pinning, sends
 * a GET to the ping endpoint and sets success. Its finally block marks finished and calls
 * publishProgress. onProgressUpdate then runs on the main thread to notify the listener and store
 * timestamps and server state through controlador. The connect timeout comes from
 * controlador.getConnectionTimeoutPingOnline(true).
 */
package com.weldarel.dianary.Managers.tasks

import android.content.Context
import android.os.AsyncTask
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.weldarel.dianary.Controlador
import com.weldarel.dianary.Managers.APIManager
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException
import com.liferay.mobile.android.http.client.CertificatePinnerDianary
import com.liferay.mobile.android.http.client.DnsCustom
import java.io.File
import java.io.IOException
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class DianaryCheckServerAsyncTask(private var controlador: Controlador, private var context: Context, private var listener: DianaryCheckServerAsyncTaskInterface) : AsyncTask<Void, Void, Any>() {
    /**
     * finished is set only in the finally block, before publishProgress, so onProgressUpdate acts
     * only after a ping attempt ends.
     */
    private var finished: Boolean = false
    private var success: Boolean = false
    private val TAG: String = "DianaryCheckServerAsyncTask"

    public override fun onPreExecute() {
        super.onPreExecute()
    }

    public override fun doInBackground(vararg params: Void): Any? {
        var response: Response? = null

        val okHttpClientBuilder = OkHttpClient.Builder()
        okHttpClientBuilder.connectTimeout(controlador.getConnectionTimeoutPingOnline(true), TimeUnit.MILLISECONDS)
        // The cache lives in the app's cache directory, apart from the "okhttpcache" directory
        // that HttpClient keeps open. The size limit is 10 * 1024 * 1024 = 10485760 bytes.
        val myCache = Cache(File(context.cacheDir, "okhttpcache_ping"), (10 * 1024 * 1024).toLong())
        okHttpClientBuilder.cache(myCache)

        // The base client exists because DnsCustom.getDNS needs a client. Pinning and DNS are
        // added to a builder derived from it.
        val baseClient = okHttpClientBuilder.build()
        val clientBuilder = baseClient.newBuilder()
        clientBuilder.dns(DnsCustom.getDNS(baseClient))
        clientBuilder.certificatePinner(CertificatePinnerDianary.getCertificatePinner())
        val client = clientBuilder.build()

        val request = Request.Builder().header("Connection", "close").url(APIManager.getPingEndpoint()).build()

        try {
            response = FirebasePerfOkHttpClient.execute(client.newCall(request))

            // Only status 200 counts as up. Any other code, including other 2xx codes, is recorded
            // as a non-fatal and treated as down.
            if (response.isSuccessful && response.code == 200) {
                success = true
            } else {
                FirebaseCrashlytics.getInstance().recordException(CustomDianaryException("Código no successfull"))

                success = false
            }

        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            success = false
        } catch (e: IllegalStateException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            success = false
        } finally {
            // response stays null when execute throws, so it is closed only if a call returned.
            if (response != null) { response.close() }
            try { myCache.close() } catch (e: IOException) { FirebaseCrashlytics.getInstance().recordException(e) }

            finished = true
            // publishProgress with no values acts as a signal. It queues onProgressUpdate on the
            // main thread, where the listener and stored state are updated.
            publishProgress()
        }

        // The same flag becomes the AsyncTask result, which onPostExecute casts back to Boolean.
        return success
    }

    public override fun onPostExecute(result: Any?) {
        super.onPostExecute(result as Boolean)
    }

    public override fun onProgressUpdate(vararg values: Void) {
        super.onProgressUpdate()

        if (finished) {
            listener.onDianaryCheckServerAsyncTaskCompleted(success)

            // One Date feeds both timestamps, so they match on success. On failure only the
            // last-check time is updated.
            val date = Date()
            controlador.dataManager.setLastCheckServerAvailable(context, date)
            if (success) {
                controlador.dataManager.setLastConnectionWithServer(context, date)
            }

            if (success) {
                controlador.networkUtility.setServerUp(context)
            } else {
                controlador.networkUtility.setServerDown(context)
            }
        }
    }
}
