/*
 * Chooses connect and read timeouts for each request and tunes them from how responses turn out.
 * getTimeout tries four sources in order and keeps the first one that isInvalidTimeout accepts:
 * the request's own arguments, a per-host value from the controller, a per-network-type value, and
 * then a 10 s default. handleResponse drives increaseLevel and decreaseLevel, which share
 * failureCount and timeoutLevel. A nonzero level makes adjustTimeout cut the connect timeout by
 * 5000 ms per level and marks the request to use cache.
 */
package com.tencent.qqmusicplayerprocess.network.business

import androidx.annotation.NonNull
import com.tencent.qqmusic.module.common.http.HttpTimeout
import com.tencent.qqmusic.module.common.network.NetworkStatusManager
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.Network
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper
import com.lordaren.cyclone.Cyclone
import com.lordaren.cyclone.CycloneLog

object NetworkTimeoutStrategy {
    const val TAG = "NetworkTimeoutStrategy"
    const val MAX_FAILURE_LEVEL = 8
    const val FAILURE_THRESHOLD = 3
    const val MIN_TIMEOUT = 5000
    const val DEFAULT_MIN_TIMEOUT = 5000
    @JvmField
    val DEFAULT_TIMEOUT = createDefaultTimeout()

    const val MIN_VALID_TIMEOUT = 1000


    /**
     * getTimeout and adjustTimeout read these without locking. increaseLevel and decreaseLevel
     * write them under the object lock, and the setters write them directly.
     */
    @Volatile
    @JvmField
    var failureCount = 0

    @Volatile
    @JvmField
    var timeoutLevel = 0


    /**
     * 设置失败计数
     */
    fun setFailureCount(count: Int) {
        failureCount = count
    }

    /**
     * 设置超时等级
     */
    fun setTimeoutLevel(level: Int) {
        timeoutLevel = level
    }

    /**
     * 获取超时等级
     */
    fun getTimeoutLevel(): Int {
        return timeoutLevel
    }

    /**
     * 获取失败计数
     */
    fun getFailureCount(): Int {
        return failureCount
    }

    /**
     * 获取超时时间
     */
    @JvmStatic
    @NonNull
    fun getTimeout(request: Request): HttpTimeout {
        val args = request.args
        val stringBuilder = StringBuilder().apply {
            append("[getTimeout] ")
        }
        var timeout: HttpTimeout? = null

        //超时时间需大于1000
        if (args.connectTimeout > MIN_VALID_TIMEOUT && args.readTimeout > MIN_VALID_TIMEOUT) {
            stringBuilder.append("args ")
            timeout = createTimeout(
                args.connectTimeout, args.readTimeout
            )
        }

        if (isInvalidTimeout(timeout)) {
            // The lookup is keyed by the full request url.
            val urlTimeout =
                Cyclone.controller.timeoutController.getTimeoutByHost(
                    request.url
                )
            if (urlTimeout != null) {
                stringBuilder.append("url ")
                timeout = urlTimeout
            }
        }

        if (isInvalidTimeout(timeout)) {
            val netType =
                NetworkStatusManager.getObserver().checkNetworkState()
            val netTimeout =
                Cyclone.controller.timeoutController.getTimeout(netType)
            if (netTimeout != null) {
                stringBuilder.append("net[")
                    .append(netType)
                    .append("] ")
                // Only the network-type and default paths go through adjustTimeout. Values from
                // the request arguments or the host table are never reduced.
                timeout = adjustTimeout(
                    netTimeout,
                    stringBuilder
                )
            }
        }

        if (isInvalidTimeout(timeout)) {
            stringBuilder.append("def ")
            if (timeoutLevel == 0) {
                timeout = DEFAULT_TIMEOUT
            } else {
                timeout = adjustTimeout(
                    createDefaultTimeout(),
                    stringBuilder
                )
            }
        }

        // timeout is non-null here, because a null timeout counts as invalid and the default
        // branch then always assigns one.
        stringBuilder
            .append(" con:").append(timeout!!.connectTimeout)
            .append(" read:").append(timeout.readTimeout)
        // Cache use follows the level alone: any level above zero turns it on.
        request.useCache = timeoutLevel != 0
        request.logInfo(
            TAG,
            stringBuilder.toString()
        )

        return timeout
    }

    /**
     * 根据响应结果调整超时等级
     */
    @JvmStatic
    fun handleResponse(req: Request, response: CommonResponse?) {
        // When the strategy is disabled, levels never change.
        if (!Cyclone.config.timeoutStrategyEnabled) {
            return
        }
        if (response != null) {
            // Only network-status responses with errorCode 0 can lower the level. Even these count
            // as a failure when the request took more than 120000 ms.
            if (Network.isNetworkCode(response.status)) {
                if (response.errorCode == 0) {
                    if (req.totalTime > 120 * 1000) {
                        increaseLevel("req too long:" + Request.describeResponse(req, response))
                    } else {
                        decreaseLevel()
                    }
                }
            }
            // This check is separate from the status check above, so any timeout error code counts
            // as a failure.
            if (NetworkCodeHelper.isTimeoutCode(response.errorCode)) {
                increaseLevel("request timeout")
            }
        }
    }


    /**
     * 超时等级递减
     */
    @Synchronized
    fun decreaseLevel() {
        // One success clears the failure streak and lowers the level by one step, never below 0.
        failureCount = 0
        timeoutLevel--
        if (timeoutLevel < 0) {
            timeoutLevel = 0
        }
    }

    /**
     * 调整超时时间，超时时间每次递减5s
     */
    fun adjustTimeout(
        timeout: HttpTimeout,
        stringBuilder: StringBuilder
    ): HttpTimeout {
        // The level is read once, so the check and the reduction use the same value.
        val level = timeoutLevel
        if (!Cyclone.config.timeoutStrategyEnabled || level == 0) {
            return timeout
        }
        val oldConnectTimeout = timeout.connectTimeout
        // Only the connect timeout shrinks, and the object passed in is changed. For example,
        // 20000 at level 2 becomes 10000, and 10000 at level 3 gives -5000, which is raised to
        // 5000.
        timeout.connectTimeout = (oldConnectTimeout - level * 5000).coerceAtLeast(
            DEFAULT_MIN_TIMEOUT
        )
        stringBuilder.append("dec[").append(oldConnectTimeout)
            .append(",").append(level).append("] ")
        return timeout
    }


    /**
     * 超时等级递增
     */
    @Synchronized
    fun increaseLevel(reason: String) {
        // The level first rises on the fourth consecutive failure. Each later failure raises it
        // again until the streak resets, with a cap of 8.
        failureCount++
        if (failureCount > FAILURE_THRESHOLD && timeoutLevel < MAX_FAILURE_LEVEL) {
            timeoutLevel++
            CycloneLog.defaultInstance
                .info(TAG, "[increase] to $timeoutLevel by $reason")
        }
    }

    /**
     * A timeout is rejected if it is null or if either value is below 1000 ms.
     */
    fun isInvalidTimeout(timeout: HttpTimeout?): Boolean {
        if (timeout == null
            || timeout.connectTimeout < MIN_VALID_TIMEOUT
            || timeout.readTimeout < MIN_VALID_TIMEOUT
        ) {
            return true
        }
        return false
    }

    fun createTimeout(connectTimeout: Int, readTimeout: Int): HttpTimeout {
        return HttpTimeout().apply {
            this.connectTimeout = connectTimeout
            this.readTimeout = readTimeout
        }
    }

    fun createDefaultTimeout(): HttpTimeout {
        return createTimeout(
            10 * 1000,
            10 * 1000
        )
    }
}
