/*
 * Integer result codes for P2P calls: zero means success, and each failure has its own negative
 * constant, so callers compare results against these values.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

internal class QMP2PError {
    companion object {
        /**
         * 正常
         */
        const val SUCCESS: Int = 0

        /**
         * 其他错误
         */
        const val ERROR_UNKNOWN: Int = -19999999

        /**
         * 无效值（读取不存在的字段）
         */
        const val ERROR_INVALID_PARAM: Int = -20000000

        /**
         * 请先初始化
         */
        const val ERROR_NOT_INITIALIZED: Int = -20000001

        /**
         * 超时
         */
        const val ERROR_TIMEOUT: Int = -20000002

        /**
         * 网络错误
         */
        const val ERROR_NETWORK: Int = -20000003
    }
}
