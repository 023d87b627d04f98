/*
 * Holds the info and critical sampling values, both defaulting to 100.
 */
package com.tencent.qqmusic.insight.report

/**
 * 上报采样配置
 */
data class StatisticsSampleConfig(private val info: Int = 100, private val critical: Int = 100) {
    fun getInfoValue():Int = info
    fun getCriticalValue():Int = critical
}
