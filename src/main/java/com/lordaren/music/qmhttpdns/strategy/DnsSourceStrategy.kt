package com.lordaren.music.qmhttpdns.strategy

import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsSource

/** The DNS sources a lookup tries, in order. */
interface DnsSourceStrategy {
    fun sources(): List<DnsSource>
}
