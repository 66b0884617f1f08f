/*
 * Supplies the fallback resolver that DnsCustom returns when no DNS-over-HTTPS endpoint is used.
 */
package com.liferay.mobile.android.http.client

import java.net.Inet4Address
import java.net.InetAddress

import okhttp3.Dns

// System resolver that keeps only IPv4 addresses.
class DnsSelector : Dns {
    override fun lookup(hostname: String): List<InetAddress> {
        val allByName: List<InetAddress> = Dns.SYSTEM.lookup(hostname)
        // A host with only IPv6 addresses yields an empty list, not an exception.
        return allByName.filterIsInstance(Inet4Address::class.java)
    }
}
