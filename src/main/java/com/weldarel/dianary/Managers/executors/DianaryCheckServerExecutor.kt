/*
 * Checks whether the server answers a ping request, away from the caller's thread, and records the
 * outcome. execute sets the shared RUNNING flag and hands executeBackgroundWork to a single-thread
 * executor. That method builds a one-off OkHttp client with its own cache, custom DNS and
 * certificate pinning, sends one GET to the ping endpoint and sets success. Its finally block
 * marks finished and calls postExecute, which notifies the listener, stores timestamps and server
 * state through controlador, and clears RUNNING, all on the executor's worker thread.
 */
package com.weldarel.dianary.Managers.executors

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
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
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * manual marks a check started by the user, and only then does postExecute clear the manual-check
 * flag and send the finish broadcast. millisecondsTimeout limits only the connect phase.
 */
class DianaryCheckServerExecutor(private var controlador: Controlador, private var context: Context, private var manual: Boolean, private var millisecondsTimeout: Long, private var listener: DianaryCheckServerExecutorInterface) {

    private val TAG = "DianaryCheckServerExecutor"

    /**
     * finished is set only in the finally block of executeBackgroundWork, which gates the listener
     * call and the state updates in postExecute.
     */
    private var finished: Boolean = false
    private var success: Boolean = false

    private fun postExecute() {
        Log.d(TAG, "postExecute")

        if (finished) {
            listener.onDianaryCheckServerExecutorCompleted(success)

            // One Date feeds both timestamps, so they match exactly after a successful ping. On
            // failure only the last-check time moves.
            val date = Date()
            controlador.dataManager.setLastCheckServerAvailable(context, date)
            if (success) {
                controlador.dataManager.setLastConnectionWithServer(context, date)
            }

            if (success) {
                controlador.networkUtility.setServerUp(context)
                Log.i(TAG, "¡Hay conexión al servidor!")
            } else {
                controlador.networkUtility.setServerDown(context)
                Log.i(TAG, "¡No hay conexión al servidor!")
            }

            // Indicar que se ha terminado de comprobar la conexión contra el servidor
            controlador.networkUtility.setTryingOnServer(context, false)

            if (manual) {
                // Indicar que se ha terminado de comprobar la conexión contra el servidor manualmente
                controlador.networkUtility.setCheckingConnectionManually(false)

                val intent = Intent("com.weldarel.dianary.CHECKING_CONNECTION_MANUALLY_FINISHED")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
            }
        }

        // RUNNING is a companion field, so it is shared by all instances. It is cleared here
        // whether or not finished was set.
        RUNNING = false
    }

    fun execute() {
        // RUNNING is set before the task is queued, so it already reads true while the background
        // work is pending.
        RUNNING = true

        // A new executor is made for each call. shutdown lets the queued task run to the end and
        // then frees the thread without waiting, so execute returns at once.
        val executor: ExecutorService = Executors.newSingleThreadExecutor()
        try {
            executor.execute { executeBackgroundWork() }

            executor.shutdown()
        } catch (e: InterruptedException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.d(TAG, "InterruptedException", e)
            executor.shutdownNow()
        } catch (e: ExecutionException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.d(TAG, "ExecutionException", e)
        }
    }

    fun executeBackgroundWork() {
        Log.d(TAG, "executeBackgroundWork")

        var response: Response? = null

        val okHttpClientBuilder = OkHttpClient.Builder()
        okHttpClientBuilder.connectTimeout(millisecondsTimeout, TimeUnit.MILLISECONDS)
        // The cache lives under Context.cacheDir, apart from the "okhttpcache" directory that
        // HttpClient keeps open. The size limit is 10 * 1024 * 1024 = 10485760 bytes.
        val myCache = Cache(File(context.cacheDir, "okhttpcache_ping"), (10 * 1024 * 1024).toLong())
        okHttpClientBuilder.cache(myCache)

        // The base client is built first because DnsCustom.getDNS takes a client. The final client
        // is derived from it with newBuilder and adds DNS and pinning.
        val baseClient = okHttpClientBuilder.build()
        val clientBuilder = baseClient.newBuilder()
        clientBuilder.dns(DnsCustom.getDNS(baseClient))
        clientBuilder.certificatePinner(CertificatePinnerDianary.getCertificatePinner())
        val client = clientBuilder.build()

        val request = Request.Builder().header("Connection", "close").url(APIManager.getPingEndpoint()).build()

        try {
            response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            // Only HTTP 200 counts as up. Another 2xx code such as 204 passes isSuccessful but
            // still fails here and is recorded as a non-fatal.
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
            if (response != null) {
                response.close()
            }
            // Evicting the pool together with the Connection: close header leaves no socket open
            // once the check ends.
            client.connectionPool.evictAll()
            try {
                myCache.close()
            } catch (e: IOException) {
                Log.d(TAG, "IOException", e)
            }
            finished = true
            postExecute()
        }
    }

    companion object {
        /**
         * Written by execute and postExecute of any instance in the process.
         */
        var RUNNING: Boolean = false
    }
}
