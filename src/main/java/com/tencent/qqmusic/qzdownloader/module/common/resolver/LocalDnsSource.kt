/*
 * Resolves the domain with InetAddress.getByName and reports its single address to the chain. On
 * an empty domain, a rejected result or any thrown error, it moves on with next.
 */
package com.tencent.qqmusic.qzdownloader.module.common.resolver

import android.text.TextUtils
import com.tencent.qqmusic.qzdownloader.module.base.QDLog
import java.net.InetAddress

class LocalDnsSource : DnsSource {
    override fun resolve(chain: DnsResolver, domain: String) {
        try {
            if (!TextUtils.isEmpty(domain)) {
                val inetAddr = InetAddress.getByName(domain)
                if (inetAddr != null) {
                    // A true reply from the consumer stops the chain, so next is not called.
                    if (chain.report(TAG, listOf(inetAddr.hostAddress))) {
                        return
                    }
                }
            }
        } catch (e: Throwable) {
            QDLog.d(TAG, "Inet Address Analyze fail : ", e)
        }
        chain.next()
    }

    private companion object {
        const val TAG = "LocalDnsSource"
    }
}
