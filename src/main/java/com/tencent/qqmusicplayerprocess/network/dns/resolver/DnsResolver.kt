/*
 * Runs one domain lookup through an ordered list of DnsSource objects, one at a time. start resets
 * the position and calls tryNext, which hands the resolver itself to the next source. The shown
 * sources report through acceptResult or reportFailure and, unless their result was accepted, call
 * tryNext again. Results and timings go to the DnsResultConsumer, tagged with the index of the
 * source that produced them.
 */
package com.tencent.qqmusicplayerprocess.network.dns.resolver

import com.lordaren.cyclone.CycloneLog

/**
 * Dns解析实例, 查询域名ip临时实例
 * 内部保持多个[DnsSource] 负责实际解析ip列表
 * [dnsResolverList]
 */
open class DnsResolver(
    // 域名
    val domain: String,
    // 源，里面每个源都是DnsSource的子类
    private val dnsResolverList: List<DnsSource>,
    // 解析结果回调
    private val dnsResultConsumer: DnsResultConsumer,
    // 上下文
    val dnsResolverContext: DnsResolverContext
) {
    companion object {
        private const val TAG = "DnsResolver"
    }

    // 当前正在走的源
    private var sourceIndex = -1

    // 开始处理时的时间
    private var startTime: Long = 0
    // 是否打断
    @Volatile
    private var cancelled = false

    // 中断执行， 不继续处理接下来的源
    fun cancel() {
        // Only stops later tryNext calls; a source that is already resolving still finishes and
        // may report.
        cancelled = true
    }

    // 起始源的attempt
    fun start() {
        CycloneLog.defaultInstance.info(TAG, "start mDomain:" + domain)
        // 重置源下标
        sourceIndex = -1
        tryNext()
    }

    // 验证ip列表是否符合预期规则
    fun acceptResult(sourceTAG: String, ipList: List<String>?): Boolean {
        // Time is measured from when tryNext started the current source, not from start.
        val costTime = System.currentTimeMillis() - startTime
        return dnsResultConsumer.onResolvedList(sourceTAG, domain, ipList, costTime, sourceIndex)
    }

    // 上报当前源的失败
    fun reportFailure(sourceTAG: String, reason: String?) {
        val costTime = System.currentTimeMillis() - startTime
        dnsResultConsumer.onResolved(sourceTAG, domain, reason, costTime, sourceIndex)
    }

    /**
     * 根据顺序下一个源开始
     * 顺序即dns源在源列表里的先后
     * 开始下一个源的解析
     * dnsResolverList 里面的[DnsSource]会负责实际解析, 完成后通过回调[acceptResult]通知[DnsResolver]
     */
    fun tryNext() {
        if (cancelled) return

        sourceIndex++
        startTime = System.currentTimeMillis()
        // Past the last source nothing happens, so the chain ends with no extra callback.
        if (dnsResolverList.size > sourceIndex) {
            dnsResolverList[sourceIndex].resolve(this, domain)
        }
    }
}
