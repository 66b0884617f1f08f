/*
 * Downloads an iCalendar resource synchronously on whichever thread calls run(). fetch builds an
 * authenticator only when both username and password are set, derives a client from the shared
 * HttpClient, then requests the current URL in a loop. A 2xx response goes to onSuccess and ends
 * the fetch. A redirect moves to its Location. Any other status throws. run catches every
 * exception, including one from onSuccess, and passes it to onError, so run itself never throws.
 */
package com.weldarel.dianary.Activity.Calendar

import android.content.Context
import android.os.Process

import at.bitfire.ical4android.CalendarStorageException
import at.bitfire.ical4android.InvalidCalendarException

import com.burgstaller.okhttp.CachingAuthenticatorDecorator
import com.burgstaller.okhttp.DispatchingAuthenticator
import com.burgstaller.okhttp.basic.BasicAuthenticator
import com.burgstaller.okhttp.digest.CachingAuthenticator
import com.burgstaller.okhttp.digest.Credentials
import com.burgstaller.okhttp.digest.DigestAuthenticator

import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.concurrent.ConcurrentHashMap

import okhttp3.Authenticator
import okhttp3.MediaType
import okhttp3.Request

/**
 * Reads one calendar (iCalendar over WebDAV GET) with the user's credentials (Basic or Digest,
 * as the server asks), following up to [MAX_REDIRECTS] redirects, and hands the body to
 * [onSuccess]. Any failure, also one thrown by [onSuccess], goes to [onError]. A fetch that is
 * not [inForeground] runs at background thread priority.
 */
abstract class CalendarFetcher(val context: Context, val url: URL) : Runnable {
    companion object {
        const val MAX_REDIRECTS = 5
    }

    /**
     * Set both before run; if only one is set, requests go without authentication.
     */
    var username: String? = null
    var password: String? = null
    /**
     * The lowered priority applies to the calling thread and is not restored after run returns.
     */
    var inForeground = false

    @Throws(IOException::class, InvalidCalendarException::class, CalendarStorageException::class)
    abstract fun onSuccess(data: InputStream, contentType: MediaType?, eTag: String?, lastModified: Long?)

    /** The calendar has moved for good (HTTP 301 or 308). */
    open fun onNewPermanentUrl(target: URL) {}

    open fun onError(error: Exception) {}

    override fun run() {
        if (!inForeground)
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
        try {
            fetch()
        } catch (e: Exception) {
            onError(e)
        }
    }

    private fun fetch() {
        val user = username
        val pass = password
        // The dispatcher answers a digest or basic challenge by its scheme. The caching decorator
        // gets a new map on each fetch, so cached authorization never outlives one call.
        val authenticator = if (user != null && pass != null) {
            val credentials = Credentials(user, pass)
            CachingAuthenticatorDecorator(
                DispatchingAuthenticator.Builder()
                    .with("digest", DigestAuthenticator(credentials))
                    .with("basic", BasicAuthenticator(credentials))
                    .build(),
                ConcurrentHashMap<String, CachingAuthenticator>()
            )
        } else null
        // The shared client (its cache, timeouts, DNS and pinning) with this fetch's credentials.
        val client = HttpClient.get(context, authenticator ?: CachingAuthenticatorDecorator(Authenticator.NONE, ConcurrentHashMap()))
            .okHttpClient.newBuilder()
            .authenticator(authenticator ?: Authenticator.NONE)
            .build()

        var current = url
        // MAX_REDIRECTS + 1 = 6 requests: the original plus up to 5 redirects. If the sixth
        // response is still a redirect, the loop ends and the throw below runs.
        repeat(MAX_REDIRECTS + 1) {
            val request = Request.Builder()
                .url(current)
                .header("Accept", "text/calendar")
                .build()
            // use closes the response when the block ends, so onSuccess must read the whole stream
            // before it returns.
            client.newCall(request).execute().use { response ->
                when {
                    response.isSuccessful -> {
                        val body = response.body ?: throw IOException("Empty response")
                        onSuccess(body.byteStream(), body.contentType(), response.header("ETag"),
                            response.headers.getDate("Last-Modified")?.time)
                        // Because repeat is inline, this return leaves fetch itself, skipping the
                        // "Too many redirects" throw.
                        return
                    }
                    response.isRedirect -> {
                        // The Location is resolved against the request's URL, so a relative
                        // "/cal.ics" works. A missing or unresolvable Location throws.
                        val location = response.header("Location")?.let { response.request.url.resolve(it) }
                            ?: throw IOException("Redirect without a valid location")
                        current = location.toUrl()
                        // Other redirect codes, such as 302 or 307, are followed without being
                        // reported as permanent.
                        if (response.code == 301 || response.code == 308)
                            onNewPermanentUrl(current)
                    }
                    else -> throw IOException("HTTP " + response.code + " " + response.message)
                }
            }
        }
        throw IOException("Too many redirects")
    }
}
