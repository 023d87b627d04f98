package com.lordaren.fireeye.lib.base.report.upload

import com.lordaren.fireeye.lib.base.FireEyeLog
import java.net.HttpURLConnection
import java.net.URL

/**
 * One POST to url: subclasses send in sendRequest through the connection openConnection gives.
 */
abstract class FireEyeUpload(val url: String) {

    abstract fun sendRequest()

    /** Null when the connection cannot be made. */
    fun openConnection(headers: Map<String, String>?): HttpURLConnection? = try {
        (URL(url).openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            doOutput = true
            doInput = true
            useCaches = false
            connectTimeout = 30_000
            readTimeout = 30_000
            setRequestProperty("Content-Type", "application/octet-stream")
            headers?.forEach { (k, v) -> setRequestProperty(k, v) }
        }
    } catch (t: Throwable) {
        FireEyeLog.warnWithThrowable("FireEyeUpload", "[openConnection] url=$url", t)
        null
    }
}
