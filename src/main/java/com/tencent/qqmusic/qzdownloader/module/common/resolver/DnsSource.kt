package com.tencent.qqmusic.qzdownloader.module.common.resolver

/** One way to resolve a domain; reports through chain.report or hands on with chain.next(). */
interface DnsSource {
    fun resolve(chain: DnsResolver, domain: String)
}
