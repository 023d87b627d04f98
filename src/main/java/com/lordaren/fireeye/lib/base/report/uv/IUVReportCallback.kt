package com.lordaren.fireeye.lib.base.report.uv

import com.lordaren.fireeye.lib.base.protocol.fireeye.PrefStrategy

/**
 * Result of one UV upload: the strategy the server sent (null when none), or the failure.
 */
interface IUVReportCallback {
    fun onStrategy(rqdStrategy: PrefStrategy?)

    fun onError(errorCode: Int?, errorMsg: String?, throwable: Throwable?)
}
