package com.tencent.qqmusic.openapisdk.core.log

import android.content.Context

/** SDK log switches and log upload. */
interface LogApi {
    fun setLogEnable(enable: Boolean)
    fun setWnsLogEnable(enable: Boolean)
    fun getLogDir(): String?

    /** onResult(code, message, uploadId); code 0 is success. */
    fun uploadLog(context: Context, onResult: (Int?, String?, String) -> Unit)
    fun isLogEnable(): Boolean
    fun setMaxLogSize(sizeInMb: Int)
    fun setLogLimits(totalCount: Int, totalSize: Long)
    fun setDebugLogEnable(enable: Boolean)
}
