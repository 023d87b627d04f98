/*
 * One step of a DnsResolver chain. It looks the domain up through DnsMain with a five-second
 * timeout and reports only the first address. It hands control to the next source if nothing comes
 * back, the consumer rejects the result, or anything is thrown.
 */
package com.tencent.qqmusic.qzdownloader.module.common.resolver

import com.tencent.qqmusic.qzdownloader.module.base.QDLog
import com.tencent.qqmusic.qzdownloader.module.common.dns.DnsMain
import java.net.InetAddress

class Base114DnsSource : DnsSource {
    override fun resolve(chain: DnsResolver, domain: String) {
        try {
            val response: Array<InetAddress?>? = DnsMain.getAddresses(domain, TIMEOUT_MS)
            if (response != null && response.isNotEmpty()) {
                val ip = response[0]!!.hostAddress
                QDLog.f(TAG, "Inet Address Analyze result from WnsBaseLib:$domain : $ip")
                // A true reply from the consumer ends the chain here, and false falls through to
                // next.
                if (chain.report(TAG, listOf(ip))) {
                    return
                }
            }
        } catch (e: Throwable) {
            QDLog.d(TAG, "Inet Address Analyze fail error by WnsBaseLib: ", e)
        }
        chain.next()
    }

    companion object {
        const val TAG = "Base114DnsSource"
        const val TIMEOUT_MS = 5_000L
    }
}
