/*
 * Decides whether requests are frozen after repeated failures. handleResponse feeds each response
 * into a consecutive-failure count. When that count reaches the configured threshold, the manager
 * freezes and records the time. isInFrozenWindow reports whether that time is still within
 * currentTimeout. When the window lapses, it unfreezes and makes the next window longer by step,
 * up to the maximum. A non-frozen result resets the window to the minimum.
 */
package com.lordaren.cyclone.manager

import com.tencent.qqmusic.module.common.flow.ConditionUtils
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.lordaren.cyclone.CycloneLog
import com.lordaren.cyclone.builder.config.FrozenConfig
import kotlin.math.max
import kotlin.math.min

class FrozenRequestManager(config: FrozenConfig) {
    companion object {
        private const val TAG = "FrozenRequestManager"
    }

    /**
     * Config values are in seconds and are stored as milliseconds; for example, maxTime 60 becomes
     * 60000.
     */
    private val maxTimeout = config.maxTime * 1000
    private val minTimeout =  config.minTime * 1000
    private val stepTimeout = config.step * 1000
    /**
     * A value of zero or less turns off failure counting entirely.
     */
    private val frozenCount = config.failCount

    // 是否主动解析错误码
    private val passive = config.canPassiveFreeze

    // 错误码信息
    private val errorCodes = config.frozenIds

    @Volatile
    private var currentTimeout: Int = minTimeout

    @Volatile
    private var lastFrozenTime = 0L

    @Volatile
    private var frozen = false

    @Volatile
    private var failCount = 0

    init {
        val builder = StringBuilder()
        for (code in errorCodes) {
            builder.append(code)
            builder.append(",")
        }
        if (builder.isNotEmpty()) {
            builder.deleteCharAt(builder.length - 1)
        }
        CycloneLog.INSTANCE.info(
            TAG,
            "[init] max:$maxTimeout min:$minTimeout step:$stepTimeout count:$frozenCount passive:$passive codes:[$builder]"
        )
    }

    /**
     * 是否在冻结时间窗口内
     */
    fun isInFrozenWindow(): Boolean {
        // While unfrozen, lastFrozenTime is 0, so the difference is huge and the result is false.
        val frozen = System.currentTimeMillis() - lastFrozenTime <= currentTimeout
        if (!frozen && this.frozen) {
            // 恢复
            setFrozen(false)
            val last = currentTimeout
            // Example: with min 5000, step 2000 and max 10000, successive windows are 5000, 7000,
            // 9000 and then 10000. failCount is not reset here, so the next failure freezes again
            // at once with the longer window.
            currentTimeout = min(currentTimeout + stepTimeout, maxTimeout)
            CycloneLog.INSTANCE.info(TAG, "[frozen] increase max $last to $currentTimeout")
        }
        return frozen
    }

    /**
     * 分发回包时影响冻结
     */
    fun handleResponse(response: CommonResponse) {
        if (passive && ConditionUtils.contains(response.responseCode, errorCodes)) {
            recordResult(success = false, fast = true)
        } else if (response.errorCode == 1100016) {
            recordResult(success = false)
        } else {
            recordResult(success = true)
        }
    }

    /**
     * 记录冻结请求次数
     */
    private fun recordResult(success: Boolean, fast: Boolean = false) {
        if (frozenCount <= 0) {
            return
        }
        failCount = if (success) {
            0
        } else {
            // Example: with frozenCount 3 and failCount 0, failCount jumps to 4, which freezes at
            // once.
            if (fast) {
                // 直接跳至frozen状态
                max(frozenCount + 1, failCount + 1)
            } else {
                failCount + 1
            }
        }
        val frozen = failCount >= frozenCount
        setFrozen(frozen)
        if (!frozen) {
            currentTimeout = minTimeout
        }
    }

    /**
     * 冻结状态变更
     */
    private fun setFrozen(frozen: Boolean) {
        // Repeated failures while already frozen return here, so the window start is not pushed
        // later.
        if (frozen == this.frozen) {
            return
        }
        lastFrozenTime = if (frozen) {
            CycloneLog.INSTANCE.info(TAG, "[updateFrozen] true")
            System.currentTimeMillis()
        } else {
            CycloneLog.INSTANCE.info(TAG, "[updateFrozen] false")
            0L
        }
        this.frozen = frozen
    }
}
