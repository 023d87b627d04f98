/*
 * Gives a strategy whose source list holds one LocalDnsSource, made new on each call to sources.
 */
package com.lordaren.music.qmhttpdns.strategy

import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsSource
import com.tencent.qqmusicplayerprocess.network.dns.resolver.LocalDnsSource

/** Resolves through the system resolver only. */
class DefaultDnsStrategy : DnsSourceStrategy {
    override fun sources(): List<DnsSource> = listOf(LocalDnsSource())
}
