/*
 * Provides the HTTP steps shared by the direct request classes: open a POST connection set up from
 * DrArgs, write the body, check the status, and read the reply. Callers call createConnection,
 * then writeBody, then read responseCode and call readResponse, and they disconnect the connection
 * themselves. DrArgs carries the per-request settings and is read at each step. The body is
 * gzipped when compress is set, and the reply is decrypted for some crypt types.
 */
package com.lordaren.cyclone.direct

import com.tencent.qqmusic.module.common.compress.ZipUtils
import com.tencent.qqmusicplayerprocess.network.business.CgiRequest
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.DataOutputStream
import java.io.IOException
import java.net.HttpURLConnection

internal object DirectRequest {

    /**
     * Ten seconds in milliseconds, used for both the connect and read timeouts.
     */
    private const val DEFAULT_TIMEOUT = 10 * 1000
    private const val BUFFER_SIZE = 8 * 1024

    class DrArgs{
        var seed: Int = 0
        /**
         * -1 means no decryption in readResponse; only types 0 and 5 go through
         * CgiRequest.decryptData with seed.
         */
        var cryptType = -1

        var headers: Map<String, String>? = null

        var compress: Boolean = false
        var timeout: Int = DEFAULT_TIMEOUT

        var url: String? = null
    }

    @JvmStatic
    fun writeBody(conn: HttpURLConnection, args: DrArgs, content:String){
        // Has to be set before outputStream is opened, or no body can be sent.
        conn.doOutput = true
        var dos: DataOutputStream? = null
        try {
            dos = DataOutputStream(conn.outputStream)

            // Kotlin encodes this as UTF-8 by default.
            val bytes = content.toByteArray()

            val res = if (args.compress) {
                ZipUtils.gzipCompress(bytes)
            } else {
                bytes
            }
            dos.write(res)
        } finally {
            closeQuietly(dos)
        }
    }

    @JvmStatic
    fun createConnection(args: DrArgs): HttpURLConnection{
        // A null url makes the URL constructor throw, so the caller must fill it in first.
        val connection = java.net.URL(args.url).openConnection() as HttpURLConnection
        val headers = args.headers
        headers?.entries?.forEach {
            connection.addRequestProperty(it.key, it.value)
        }
        connection.connectTimeout = args.timeout
        connection.readTimeout = args.timeout
        connection.doInput = true
        connection.useCaches = false
        connection.requestMethod = "POST"
        return connection
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        closeable?.close()
    }

    @Throws(IOException::class)
    @JvmStatic
    fun readResponse(conn: HttpURLConnection, args: DrArgs): String? {
        // For a status of 400 or above, inputStream throws IOException and the error stream
        // supplies the body instead; that stream may be null.
        var inputStream = try {
            conn.inputStream
        } catch (e: IOException) {
            conn.errorStream
        }

        if (inputStream == null) {
            return null
        }

        var baos: ByteArrayOutputStream? = null
        try {
            baos = ByteArrayOutputStream()
            val buffer = ByteArray(BUFFER_SIZE)
            // The whole body is buffered in memory, in chunks of up to 8 KB.
            var bytesRead = inputStream!!.read(buffer)
            while (bytesRead != -1) {
                baos.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }
            var content = baos.toByteArray()
            // only these crypt types need decrypting before decoding
            if (args.cryptType == 0 || args.cryptType == 5) {
                content = CgiRequest.decryptData(content, args.cryptType, args.seed)
            }
            // Kotlin decodes these bytes as UTF-8 by default.
            return String(content)
        } finally {
            closeQuietly(inputStream)
            closeQuietly(baos)
        }
    }

    @JvmStatic
    fun isSuccessCode(responseCode: Int): Boolean {
        // Any 2xx status counts as success; for example, 204 passes and 304 fails.
        return responseCode in 200..299
    }
}
