/*
 * Resolves a domain with the system resolver through InetAddress.getAllByName and passes the
 * textual addresses to the DnsResolver chain. An accepted result ends the chain. An empty domain,
 * no addresses, a rejected list or any thrown error is reported as a failure, and the chain then
 * moves on to the next source.
 */
package com.tencent.qqmusicplayerprocess.network.dns.resolver

import android.text.TextUtils
import com.lordaren.cyclone.CycloneLog
import java.net.InetAddress
import java.util.ArrayList

/**
 * 本地DNS 解析
 */
class LocalDnsSource : DnsSource {
    @Deprecated("")
    companion object {
        const val TAG = "LocalDnsSource"
    }

    override fun resolve(chain: DnsResolver, domain: String) {
        try {
            if (!TextUtils.isEmpty(domain)) {
                // An unresolvable name throws UnknownHostException, which the catch below reports
                // with its message.
                val addresses = InetAddress.getAllByName(domain)
                if (addresses != null && addresses.isNotEmpty()) {
                    val result = ArrayList<String>()
                    for (item in addresses) {
                        if (item.hostAddress.isNotEmpty()) {
                            result.add(item.hostAddress)
                        }
                    }
                    if (chain.acceptResult(TAG, result)) {
                        return
                    }
                }
            }
            chain.reportFailure(TAG, "No Result Accept")
        } catch (t: Throwable) {
            chain.reportFailure(TAG, t.toString())
            CycloneLog.defaultInstance.error(TAG, "Inet Address Analyze fail : $t")
        }
        chain.tryNext()
    }
}
