/*
 * Defaults for DNS pre-resolution: every request is resolved, each call to getResolverContext
 * builds a new DnsResolverContext, cached entries are rechecked every five minutes and kept at
 * most fifteen days.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.dns.resolver.DnsResolverContext
import java.util.concurrent.TimeUnit

interface HttpDnsController {

    /**
     * 解析上下文
     */
    fun getResolverContext(): DnsResolverContext {
        return DnsResolverContext()
    }

    /**
     * 判断请求是否需要预解析
     */
    fun shouldResolve(req: Request): Boolean = true

    /**
     * 缓存过期检查间隔
     */
    fun getRecheckInterval(): Long {
        return TimeUnit.MINUTES.toMillis(5)
    }

    /**
     * 缓存最大映射时长
     */
    fun getMaxCacheAge(): Long {
        return TimeUnit.DAYS.toMillis(15)
    }
}
