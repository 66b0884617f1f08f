/*
 * Checks whether the server answers a ping request and reports the outcome to a listener, the
 * DataManager and NetworkUtility. execute submits executeBackgroundWork to a single-thread
 * executor and blocks on its future. runBackgroundWork builds an OkHttp client with its own cache,
 * the DnsCustom resolver and a certificate pinner, then sends the request. Its finally block calls
 * postExecute before returning, so the listener runs on the worker thread before execute returns.
 * finished and success are per-instance state written there, while the companion RUNNING flag is
 * shared by every instance.
 */
package com.weldarel.examenescazador.Managers.executors

import android.content.Context
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.weldarel.dianary.Controlador
import com.weldarel.dianary.Managers.APIManager
import com.weldarel.dianary.Managers.Modelo.CustomDianaryException
import com.weldarel.dianary.Managers.executors.DianaryCheckServerExecutorInterface
import com.liferay.mobile.android.http.client.CertificatePinnerDianary
import com.liferay.mobile.android.http.client.DnsCustom

import java.io.File
import java.io.IOException
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient

class DianaryCheckServerExecutorCopy(

    private val controlador: Controlador,
    private val context: Context,
    private val millisecondsTimeout: Long,
    private val listener: DianaryCheckServerExecutorInterface
) {
    private val TAG = "ExamenesCazadorCheckServerExecutor"

    private var finished = false
    private var success = false

    /**
     * This property is public and mutable, and execute submits whatever Callable it holds at that
     * moment.
     */
    var executeBackgroundWork: Callable<Boolean> = Callable { runBackgroundWork() }

    companion object {
        // Set while a server check is in progress.
        var RUNNING = false
    }

    // Pings the server and reports the result to the listener.
    private fun runBackgroundWork(): Boolean {

        val builder = OkHttpClient.Builder()
        builder.connectTimeout(controlador.getConnectionTimeoutPingOnline(true), TimeUnit.MILLISECONDS)
        // 10 * 1024 * 1024 is 10,485,760 bytes, computed as an Int and then widened.
        val cacheSize = (10 * 1024 * 1024).toLong()
        // The cache lives in the app cache directory taken from context, apart from the
        // "okhttpcache" directory that HttpClient keeps open.
        val myCache = Cache(File(context.cacheDir, "okhttpcache_ping"), cacheSize)
        builder.cache(myCache)

        val client = builder.build()
        // The first client, with only the timeout and cache, is handed to DnsCustom, so
        // DNS-over-HTTPS queries run without this pinner or custom resolver; client2 adds both on
        // a copy.
        val builder2 = client.newBuilder()

        val dns = DnsCustom.getDNS(client)
        builder2.dns(dns)

        val certificatePinner = CertificatePinnerDianary.getCertificatePinner()
        builder2.certificatePinner(certificatePinner)

        val client2 = builder2.build()
        val request = okhttp3.Request.Builder()
        // Asks the server to close the connection after this single response.
        request.header("Connection", "close")
        val urlEndpoint = APIManager.getPingEndpoint()
        request.url(urlEndpoint)
        val build: okhttp3.Request = request.build()
        var response: okhttp3.Response? = null
        try {
            response = FirebasePerfOkHttpClient.execute(client2.newCall(build))
            // isSuccessful accepts 200 to 299, so the extra check makes any other 2xx code, for
            // example 204, count as a failure.
            if (response.isSuccessful && response.code == 200) {
                success = true
            } else {
                val customDianaryException = CustomDianaryException("Código no successfull")
                FirebaseCrashlytics.getInstance().recordException(customDianaryException)
                success = false
            }
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            success = false
        } catch (e: java.lang.IllegalStateException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            success = false
        } finally {
            // The response is closed and finished set before postExecute reads it; the cache is
            // closed last.
            response?.close()
            finished = true
            postExecute()
            myCache.close()
        }
        return success
    }

    // Runs the check on a background thread and waits for its result.
    fun execute(): Any {
        // RUNNING is set on the calling thread and cleared in finally whether the task succeeds,
        // fails or is interrupted.
        RUNNING = true
        val service = Executors.newSingleThreadExecutor()
        var result = false
        try {
            val future = service.submit(executeBackgroundWork)
            // get has no time limit, so millisecondsTimeout only bounds the wait for the executor
            // to stop after the result is in.
            result = future.get() as Boolean
            service.shutdown()
            if (!service.awaitTermination(millisecondsTimeout, TimeUnit.MILLISECONDS)) {
                service.shutdownNow()
            }
        } catch (e: InterruptedException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.d(TAG, "InterruptedException",e)
            service.shutdownNow()
        } catch (e: ExecutionException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Log.d(TAG, "ExecutionException",e)
            service.shutdownNow()
        } finally {
            RUNNING = false
        }
        // The result stays false if the wait is interrupted or the task throws.
        return result
    }

    private fun postExecute() {
        if (finished) {

            listener.onDianaryCheckServerExecutorCompleted(success)

            // The time of the check is stored on every outcome; the last-connection date is stored
            // only on success.
            val currentDate = Date()
            controlador.getDataManager().setLastCheckServerAvailable(context, currentDate)
            if (success) {
                controlador.getDataManager().setLastConnectionWithServer(context, currentDate)
            }

            if (success) {
                controlador.getNetworkUtility().setServerUp(context)
            } else {
                controlador.getNetworkUtility().setServerDown(context)
            }
        }
    }
}
