package com.lordaren.cyclone.builder.config

import com.lordaren.cyclone.cache.CycloneSPDelegate

/**
 * 冻结相关配置
 */
class FrozenConfig {
    /**
     * 最短冻结时间
     */
    var minTime: Int by CycloneSPDelegate("KEY_FROZEN_TIME_MIN", 2)

    /**
     * 最大冻结时间
     */
    var maxTime: Int by CycloneSPDelegate("KEY_FROZEN_TIME_MAX", 10)

    /**
     * 冻结时间步长
     */
    var step: Int by CycloneSPDelegate("KEY_FROZEN_TIME_STEP", 2)

    /**
     * 连续失败冻结次数
     */
    var failCount: Int by CycloneSPDelegate("KEY_FROZEN_FAIL_COUNT", 5)

    /**
     * 能否被动冻结
     */
    var canPassiveFreeze: Boolean by CycloneSPDelegate("KEY_FROZEN_PASSIVE", false)

    /**
     * 冻结 id 列表
     */
    var frozenIds: Set<Int> = setOf(500023)
}
