/*
 * Tries a list of DNS sources in order for one domain. Each source either reports a result the
 * consumer accepts or calls next to pass control on. currentIndex is shared across the chain, so
 * start resets it first.
 */
package com.tencent.qqmusic.qzdownloader.module.common.resolver

import com.tencent.qqmusic.qzdownloader.module.base.QDLog

class DnsResolver(private val domain: String, private val dnsResolverList: List<DnsSource>, private val dnsResultConsumer: DnsResultConsumer) {
    private var currentIndex = -1

    /* 向下方传递结果 */
    fun report(sourceTAG: String, list: List<String>?): Boolean {
        return dnsResultConsumer.onResult(sourceTAG, list)
    }

    /**
     * Past the last source this does nothing, so no further result is reported.
     */
    fun next() {
        currentIndex++
        if (dnsResolverList.size > currentIndex) {
            dnsResolverList[currentIndex].resolve(this, domain)
        }
    }

    fun start() {
        QDLog.f(TAG, "start mDomain:$domain")
        currentIndex = -1
        next()
    }

    companion object {
        const val TAG = "DnsResolver"
    }
}
