/*
 * Builds the OkHttp Dns resolver for a client, choosing a DNS-over-HTTPS endpoint from failure
 * flags held on the shared Controlador singleton and writing the choice back to it. getDNS(client)
 * tries one provider and gives the provider's hostname literal bootstrap addresses from getByIp.
 * If a URL or address is missing, it falls back to the no-argument getDNS, which returns a
 * DnsSelector. getByIp records failures to Crashlytics and returns null, so a bad address leads to
 * the fallback rather than an exception.
 */
package com.liferay.mobile.android.http.client

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.weldarel.dianary.Controlador

import java.net.InetAddress
import java.net.URL
import java.net.UnknownHostException

import okhttp3.Dns
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.dnsoverhttps.DnsOverHttps

object DnsCustom {

    // Prefers Cloudflare DNS over HTTPS, then Google, then the IPv4-only system resolver.
    fun getDNS(okHttpClient: OkHttpClient): Dns {

        // The two UnknownHostException flags on this singleton pick the branch: Cloudflare while
        // its flag is false, Google once only Cloudflare's is true, and the system resolver when
        // both are true.
        val controlador = Controlador.getInstance()
        var dns: Dns

        if (!controlador.isDnsCloudflareUnknownHostException) {
            val cloudflareHttpUrl = URL("https://cloudflare-dns.com/dns-query").toHttpUrlOrNull()
            val cloudflare1dot0dot0dot1 = "1.0.0.1"
            // The bootstrap address lets the client reach cloudflare-dns.com without first
            // resolving that name through the resolver being built.
            val bootstapHosts = getByIp(cloudflare1dot0dot0dot1)
            if (cloudflareHttpUrl != null && bootstapHosts != null) {

                // Every branch writes both usingDns flags, so they always describe the resolver
                // this call returns.
                controlador.usingDnsCloudflare = true
                controlador.usingDnsGoogle = false

                val dnsCloudFlareBuilder: DnsOverHttps.Builder = DnsOverHttps.Builder().client(okHttpClient)
                    .url(cloudflareHttpUrl)
                    .bootstrapDnsHosts(bootstapHosts)
                    .includeIPv6(false)
                dns = dnsCloudFlareBuilder.build()
            } else {
                controlador.usingDnsCloudflare = false
                controlador.usingDnsGoogle = false
                dns = getDNS()
            }
        } else if (!controlador.isDnsGoogleUnknownHostException) {
            val googleHttpUrl = URL("https://dns.google/dns-query").toHttpUrlOrNull()
            val google_8dot8dot8dot8 = "8.8.8.8"
            val google_8dot8dot4dot4 = "8.8.4.4"
            val bootstapHostOne = getByIp(google_8dot8dot8dot8)
            val bootstapHostTwo = getByIp(google_8dot8dot4dot4)

            // Both bootstrap addresses must be present; if either is null, the code falls back
            // instead of using the other alone.
            if (googleHttpUrl != null && bootstapHostOne != null && bootstapHostTwo != null) {

                controlador.usingDnsCloudflare = false
                controlador.usingDnsGoogle = true

                val dnsGoogleBuilder: DnsOverHttps.Builder = DnsOverHttps.Builder().client(okHttpClient)
                    .url(googleHttpUrl)
                    .bootstrapDnsHosts(bootstapHostOne, bootstapHostTwo)
                    .includeIPv6(false)
                dns = dnsGoogleBuilder.build()
            } else {
                controlador.usingDnsCloudflare = false
                controlador.usingDnsGoogle = false
                dns = getDNS()
            }
        } else {
            controlador.usingDnsCloudflare = false
            controlador.usingDnsGoogle = false
            dns = getDNS()
        }
        return dns
    }

    fun getDNS(): Dns {
        return DnsSelector()
    }

    private fun getByIp(host: String): InetAddress? {
        try {
            return InetAddress.getByName(host)
        } catch (e: UnknownHostException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            return null
        } catch (e: SecurityException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            return null
        }
    }
}
