/*
 * Asks the server whether a log upload is wanted and sends one log payload, reporting the outcome
 * through an optional callback. Both pull and upload build a fresh LogUploadRepo and catch its
 * exceptions, so they return false instead of throwing. setDescription returns the instance so it
 * can be chained before upload, and its text travels as the request's case field.
 */
package com.tencent.qqmusic.qplayer.log.protocol

import android.util.Base64
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.qplayer.baselib.util.QLog

class LogUploadProtocol() {
    private val logTag: String = "LogUploadProtocol"
    var logData: String? = null
    var logBytes: ByteArray? = null
    private var description: String = ""

    fun pull(): Boolean {
        return try {
            val resp = LogUploadRepo().pullUploadLog()
            val code = resp?.needUpload
            val msg = resp?.errorMsg
            MLog.i(logTag, "pull log code:$code,msg:$msg")
            // Only needUpload equal to 1 counts as a request; a null response gives a null code
            // and so false.
            code == 1
        } catch (e: Exception) {
            MLog.e(logTag, e)
            false
        }
    }

    fun setDescription(description: String): LogUploadProtocol {
        this.description = description
        return this
    }

    fun upload(result: UploadLogs.UploadLoadResult?): Boolean {
        return try {
            // logData is sent as "url", logBytes are base64-encoded and sent as "logfile"
            var useUrl = false
            // A non-empty logData wins over logBytes, e.g. with both set the logData string goes
            // as url and the bytes are ignored.
            val base64Data = if (!logData.isNullOrEmpty()) {
                useUrl = true
                logData
            } else {
                logBytes?.let {
                    String(Base64.encode(it, Base64.DEFAULT), Charsets.UTF_8)
                }
            }
            if (base64Data.isNullOrEmpty()) {
                QLog.e(logTag, " [upload] data null")
                result?.onFail(5)
                return false
            }
            // The return value only says the request was attempted: a non-zero retCode or an
            // OutOfMemoryError still reaches the true below after onFail(3).
            try {
                val rpt = LogUploadRepo(useUrl).logUpload(base64Data, description)
                val code = rpt.retCode
                val msg = rpt.msg ?: ""
                if (code == 0) {
                    result?.onSuccess(msg)
                } else {
                    result?.onFail(3)
                }
            } catch (e: OutOfMemoryError) {
                QLog.e(logTag, e)
                result?.onFail(3, e)
            }
            true
        } catch (e: Exception) {
            QLog.e(logTag, e)
            result?.onFail(3, e)
            false
        }
    }
}
