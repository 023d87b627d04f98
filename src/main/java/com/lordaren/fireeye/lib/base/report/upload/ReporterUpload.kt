/*
 * Base class for report uploads that run as a Runnable: run calls sendRequest, which opens a
 * connection and passes it to writeRequest. writeRequest compresses and writes the body, then
 * collects the first value of each response header and the decompressed body. It hands both to the
 * subclass's onResponse together with the HTTP status code. A failed open, or any throwable during
 * writing or reading, reaches onResponse as its error argument. The connection is disconnected in
 * every case once a request is attempted.
 */
package com.lordaren.fireeye.lib.base.report.upload

import com.lordaren.fireeye.lib.base.FireEyeLog
import com.lordaren.fireeye.lib.base.util.Utils
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection

abstract class ReporterUpload(url: String, val requestBody: ByteArray?) : FireEyeUpload(url),
    Runnable {

    companion object {
        const val TAG = "ReporterUpload"
    }

    /**
     * Any throwable from writeRequest goes to onResponse as the error, including one raised inside
     * a subclass's own onResponse.
     */
    override fun sendRequest() {
        FireEyeLog.wtf(TAG, "[request] url: $url")
        val urlConnection = openConnection(null)
        if (urlConnection == null) {
            onResponse(
                null, null, null, Exception("build connection failed")
            )
            return
        }

        try {
            writeRequest(urlConnection)
        } catch (throwable: Throwable) {
            onResponse(null, null, null, throwable)
        } finally {
            // Disconnect failures are only logged, so they never reach onResponse.
            try {
                urlConnection.disconnect()
            } catch (th: Throwable) {
                FireEyeLog.debugWithThrowable(TAG, "[request] err=", th)
            }
        }
    }

    abstract fun onResponse(
        headers: Map<String, String>?,
        body: ByteArray?,
        responseCode: Int?,
        error: Throwable?
    )

    /**
     * Skips the null key HttpURLConnection uses for the status line and keeps only the first value
     * of a repeated header. The resulting map is case-sensitive, so callers must match the
     * server's capitalisation.
     */
    fun readHeaders(connection: HttpURLConnection): Map<String, String>? {
        val responseHeaders = connection.headerFields
        if (responseHeaders.isNullOrEmpty()) return null
        val headers = hashMapOf<String, String>()
        for (key in responseHeaders.keys) {
            if (key == null) continue

            val value = responseHeaders[key]
            if (value.isNullOrEmpty()) continue

            headers[key] = value[0]
        }
        return headers
    }

    /**
     * Reads in 1024-byte chunks until read returns -1. If reading fails, for example because
     * getInputStream throws on an error status, the failure is logged and null is returned instead
     * of being thrown.
     */
    fun readResponse(connection: HttpURLConnection?): ByteArray? {
        if (connection == null) return null

        var inputStream: BufferedInputStream? = null
        try {
            inputStream = BufferedInputStream(connection.inputStream)
            val outputStream = ByteArrayOutputStream()
            var len: Int
            val buff = ByteArray(1024)
            while (inputStream.read(buff).also { len = it } > 0) {
                outputStream.write(buff, 0, len)
            }
            outputStream.flush()
            // Uses the same argument 2 that writeRequest passes to Utils.compress.
            return Utils.decompress(outputStream.toByteArray(), 2)
        } catch (throwable: Throwable) {
            FireEyeLog.debugWithThrowable(TAG, "[readResponse] err=", throwable)
        } finally {
            try {
                inputStream?.close()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
        return null
    }

    /**
     * Writing must finish before headers, body or response code are read, because reading switches
     * the connection from sending to receiving.
     */
    fun writeRequest(connection: HttpURLConnection?) {
        if (connection == null) return

        // the body is sent compressed; without a body a single zero byte is written
        requestBody?.let {
            // If compression returns null, return@let yields Unit rather than null, so the elvis
            // branch is skipped and nothing is written.
            val zipData = Utils.compress(it, 2) ?: return@let
            connection.outputStream.write(zipData)
        } ?: connection.outputStream.write(0)

        val headers = readHeaders(connection)
        val data = readResponse(connection)
        FireEyeLog.wtf(TAG, "[upload] $data")
        onResponse(headers, data, connection.responseCode, null)
    }

    override fun run() = sendRequest()
}
