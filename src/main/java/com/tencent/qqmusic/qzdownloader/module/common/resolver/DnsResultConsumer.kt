package com.tencent.qqmusic.qzdownloader.module.common.resolver

/** Takes the addresses a DnsSource found; true when they are accepted and the chain may stop. */
interface DnsResultConsumer {
    fun onResult(sourceTag: String, list: List<String>?): Boolean
}
