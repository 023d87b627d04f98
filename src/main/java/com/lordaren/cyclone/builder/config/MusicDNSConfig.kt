/*
 * Holds the DNS priority settings: success, failure and timeout values persist through
 * CycloneSPDelegate with defaults 1, -2 and -3, while the bounds 5 and -5 are fixed.
 */
package com.lordaren.cyclone.builder.config

import com.lordaren.cyclone.cache.CycloneSPDelegate

/**
 * 解析优先级调整规则
 */
class MusicDNSConfig {
    /**
     * 成功调整
     */
    var diffSuccess: Int by CycloneSPDelegate("KEY_MDC_SUCCESS", 1)
    /**
     * 失败调整
     */
    var diffFail: Int by CycloneSPDelegate("KEY_MDC_FAIL", -2)
    /**
     * 超时调整
     */
    var diffTimeout: Int by CycloneSPDelegate("KEY_MDC_TIMEOUT", -3)
    /**
     * 最高优先级
     */
    val diffHigh: Int = 5
    /**
     * 最低优先级
     */
    val diffLow: Int = -5
    /**
     * 当前优先级
     */
    var diffCurrent: Int = 0
        /**
         * diffCurrent starts at 0, and only code inside this class can assign it; others just read
         * it.
         */
        private set
}
