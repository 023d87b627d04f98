/*
 * Turns one connection's outcome into a DNS priority value read from
 * Cyclone.config.musicDnsConfig. calcDnsPriority first checks the isEnabled and needCalcPriority
 * hooks, then returns diffLow, diffCurrent or diffHigh itself, not diffCurrent plus a step;
 * subclasses may override these hooks and both thresholds.
 */
package com.lordaren.cyclone.builder.controller

import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog

open class DnsPriorityController {

    companion object {
        private const val TAG = "DnsPriorityController"
    }

    /**
     * 更新解析优先级
     *
     * @param state 请求状态，为 2 或 3 时降低优先级
     * @param host 参与优先级评估的 host
     * @param tcpDuration tcp 建立时长
     * @param tlsDuration tls 握手耗时
     */
    fun calcDnsPriority(
        host: String?,
        tcpDuration: Long,
        tlsDuration: Long,
        state: Int
    ): Int {
        if (!isEnabled()) {
            CycloneLog.INSTANCE.debug(TAG, "enable false, keep")
            return Cyclone.config.musicDnsConfig.diffCurrent
        }
        if (!needCalcPriority(host)) {
            CycloneLog.INSTANCE.debug(TAG, "noNeedCalcPriorityByTcpAndTlsCost, keep")
            return Cyclone.config.musicDnsConfig.diffCurrent
        }
        // Order matters: a state of 2 or 3 yields diffLow even when the timings are good, and only
        // after that are non-positive timings treated as unmeasured and left at diffCurrent.
        return if (state == 2 || state == 3) {
            // 这两种请求状态直接降低优先级
            CycloneLog.INSTANCE.debug(
                TAG,
                "request state is $state, down"
            )
            Cyclone.config.musicDnsConfig.diffLow
        } else if (tlsDuration <= 0 || tcpDuration <= 0) {
            CycloneLog.INSTANCE.debug(TAG, "tlsDuration or tcpDuration invalid, keep")
            Cyclone.config.musicDnsConfig.diffCurrent
        } else if (tlsDuration <= tlsThreshold && tcpDuration <= tcpThreshold) {
            // tls 与 tcp 耗时都在阈值内，提高优先级
            CycloneLog.INSTANCE.debug(TAG, "perfect, up")
            Cyclone.config.musicDnsConfig.diffHigh
        } else {
            // Example with the default thresholds of 200: tcp 150 and tls 250 fail the tls check,
            // so diffLow, -5, is returned.
            CycloneLog.INSTANCE.debug(TAG, "laji, down")
            Cyclone.config.musicDnsConfig.diffLow
        }
    }

    /**
     * 策略开关
     */
    open fun isEnabled(): Boolean = true

    /**
     * 是否需要对该 host 计算优先级
     */
    open fun needCalcPriority(host: String?): Boolean = true

    /**
     * tls 耗时阈值
     */
    open val tlsThreshold: Long
        get() = 200

    /**
     * tcp 耗时阈值
     */
    open val tcpThreshold: Long
        get() = 200
}
