/*
 * Builds the shared OkHttp clients for calendar network access from one lazily created instance.
 * The builder sets authentication through the given decorator, Brotli decoding and the app
 * User-Agent. It also turns off automatic redirects and sets a connect timeout from Controlador, a
 * 60-second read timeout and a disk cache. okHttpClientAux is built from that builder, and
 * okHttpClient extends it with custom DNS and certificate pinning.
 */
package com.weldarel.dianary.Activity.Calendar

import android.annotation.SuppressLint
import android.content.Context

import com.burgstaller.okhttp.CachingAuthenticatorDecorator
import com.weldarel.dianary.Controlador
import com.liferay.mobile.android.http.client.CertificatePinnerDianary
import com.liferay.mobile.android.http.client.DnsCustom

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.brotli.BrotliInterceptor

/**
 * Provides clients for accessing the (network) resources. A single instance is kept so that
 * only one Cache object uses the cache directory.
 */
class HttpClient private constructor(context: Context, cachingAuthenticatorDecorator: CachingAuthenticatorDecorator) {
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: HttpClient? = null

        /**
         * Only the first call's context and decorator are used; later calls return the same
         * instance and ignore their arguments.
         */
        @Synchronized fun get(context: Context, cachingAuthenticatorDecorator: CachingAuthenticatorDecorator): HttpClient {
            var _instance = instance
            if (_instance != null)
                return _instance

            // use application context because this is a singleton
            _instance = HttpClient(context.applicationContext, cachingAuthenticatorDecorator)
            instance = _instance
            return _instance
        }
    }

    /**
     * Integer division truncates, so 15000 becomes 15 and any value under 1000 becomes 0, which
     * OkHttp treats as no connect timeout.
     */
    val connectionTimeout: Long = Controlador.getInstance().getConnectionTimeout(1) / 1000L

    /**
     * 10*1024*1024 caps the cache at 10485760 bytes.
     */
    val appCache = Cache(
            File(context.cacheDir, "okhttpcache"),
            10*1024*1024L
    )

    val builder: OkHttpClient.Builder = OkHttpClient.Builder()
            .authenticator(cachingAuthenticatorDecorator)
            .addNetworkInterceptor(BrotliInterceptor)
            .addNetworkInterceptor(UserAgentInterceptor)
            .followRedirects(false)
            .connectTimeout(connectionTimeout, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .cache(appCache)

    var okHttpClientAux: OkHttpClient = builder.build()

    /**
     * newBuilder keeps the aux client's settings, cache and connection pool, so only DNS and
     * certificate pinning differ; the DNS resolver is itself built from the aux client.
     */
    var okHttpClient: OkHttpClient = okHttpClientAux.newBuilder()
            .dns(DnsCustom.getDNS(okHttpClientAux))
            .certificatePinner(CertificatePinnerDianary.getCertificatePinner())
            .build()

    /* Replaces the User-Agent header with the app's own user agent, which includes the Android OS version. */
    object UserAgentInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
              chain.request().newBuilder()
              .header("User-Agent", Constants.USER_AGENT)
              .build()
        )
    }
}
