/*
 * Sorts responses into error types by their error, response and HTTP status codes, and separately
 * decides whether a request is retried. The network-error, timeout and retryable tests also
 * consult Cyclone.netConfig.codeConfig, so the same code can classify differently when that config
 * changes. shouldRetry ignores the error type and looks only at networkCode, the request type and
 * responseCode.
 */
package com.tencent.qqmusicplayerprocess.network.util

import com.tencent.qqmusic.module.common.flow.ConditionUtils
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.lordaren.cyclone.Cyclone

object NetworkCodeHelper {

    // 4: network error, 3: timeout, 2: server error code, 1: error code in response, 0: success
    @JvmStatic
    fun resolveErrorType(response: CommonResponse): Int {
        // The first match wins, so a code in both the network and timeout sets yields 4. Assume
        // both codes are at or below serverErrorCodeThreshold. Then status 200 with errorCode 0
        // and responseCode 1000008 gives 0, status 200 with responseCode 5 gives 1, and status 404
        // with an unlisted errorCode gives 2.
        return when {
            isNetworkErrorCode(response.errorCode) -> 4
            isTimeoutCode(response.errorCode) -> 3
            isRetryableCode(response.errorCode) -> 2
            isHttpSuccess(response.status) -> {
                when {
                    isErrorCode(response.errorCode) -> 1
                    isErrorCode(response.responseCode) -> 1
                    else -> 0
                }
            }

            else -> 2
        }
    }

    @JvmStatic
    fun isRetryableCode(code: Int): Boolean {
        return ConditionUtils.isOneOf(
            code,
            1100001,
            1100011,
            1100012,
            1100013,
            1100014,
            1100015,
            1100016
        ) || isAboveThreshold(code)
    }

    @JvmStatic
    fun isErrorCode(value: Int): Boolean {
        // Only 0, 1000008 and 1100005 count as no error; every other value, negative ones
        // included, is an error.
        return !ConditionUtils.isOneOf(value, 0, 1000008, 1100005)
    }

    @JvmStatic
    fun isNetworkErrorCode(value: Int): Boolean {
        return ConditionUtils.isOneOf(
            value,
            1100008,
            1100017,
            1000012,
            1100010
        ) || Cyclone.netConfig.codeConfig.isExtraNetworkErrorCode(value)
    }

    @JvmStatic
    fun isTimeoutCode(value: Int): Boolean {
        return ConditionUtils.isOneOf(value, 1000003, 1200010) || Cyclone.netConfig.codeConfig.isExtraTimeoutCode(value)
    }

    @JvmStatic
    fun isHttpSuccess(value: Int): Boolean {
        // 2xx plus 304. For example, 204 passes while 300 and 302 fail.
        return value in 200..<300 || value == 304
    }

    @JvmStatic
    fun shouldRetry(request: Request, res: CommonResponse): Boolean {
        val networkStatus = res.networkCode
        // networkCode 3 or 2 retries whatever the request type.
        if (ConditionUtils.isOneOf(
                networkStatus,
                3,
                2
            )
        ) {
            return true
        }
        // networkCode 1 retries only for requestType 200 with a negative responseCode. For
        // example, responseCode -1 retries and 0 does not.
        return if (request.args.requestType == 200 && ConditionUtils.isOneOf(networkStatus, 1) && res.responseCode < 0) {
            true
        } else false
    }

    fun isAboveThreshold(value: Int): Boolean {
        // The comparison is strictly greater, so a code equal to serverErrorCodeThreshold does not
        // count. The threshold is read from config on each call.
        return if (value > Cyclone.netConfig.codeConfig.serverErrorCodeThreshold) {
            true
        } else false
    }
}
