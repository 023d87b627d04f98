/*
 * Compresses outgoing bodies with a zlib-format Deflater behind a five-byte zero prefix. It
 * unpacks incoming bodies by dropping a given number of leading bytes and passing the rest to
 * Util.decryptBytes. The two methods share no state, and each returns null on a failure it
 * catches.
 */
package com.tencent.qqmusicwatch.network.request.cgi

import com.tencent.blackkey.common.frameworks.caching.CacheBytesManager
import com.tencent.blackkey.common.utils.ClosableUtils
import com.tencent.blackkey.component.logging.Logger
import com.tencent.qqmusic.innovation.common.util.Util
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.util.zip.Deflater

object CgiEncryption {
    private const val TAG = "CgiEncryption"

    @JvmStatic
    fun encryptData(data: ByteArray?): ByteArray? {
        var compressData: ByteArray? = null
        // Null input skips all work and returns null.
        if (data != null) {
            val compresser = Deflater()
            compresser.setInput(data)
            compresser.finish()
            val outputStream = ByteArrayOutputStream()
            try {
                // Five zero bytes lead the output, so a 10-byte deflate result gives a 15-byte
                // array.
                outputStream.write(byteArrayOf(0, 0, 0, 0, 0))
                // The buffer is requested with size 1024 and handed back by recycle. Each deflate
                // call writes at most one buffer, so the loop repeats until finished() reports the
                // whole stream written.
                val tmp = CacheBytesManager.getStatic(1024)
                while (!compresser.finished()) {
                    val length = compresser.deflate(tmp)
                    outputStream.write(tmp, 0, length)
                }
                // This is assigned only after the loop completes, so an exception leaves the
                // result null.
                compressData = outputStream.toByteArray()
                CacheBytesManager.recycle(tmp)
            } catch (e: Exception) {
                Logger.error(TAG, "[encryptData] %s", e.toString())
            } finally {
                ClosableUtils.safeClose(outputStream)
            }
            // end() releases the Deflater's native memory, and the instance can't be used after
            // it.
            compresser.end()
        }
        return compressData
    }

    // 跳过返回包的前面几字节
    fun decryptData(data: ByteArray, skip: Int): ByteArray? {
        // Requires skip <= data.size, because a larger skip gives a negative size, which throws
        // outside the IOException catch. For example, 20 bytes with skip 5 reads 15 bytes.
        val defalter = ByteArray(data.size - skip)
        try {
            val inputStream = DataInputStream(ByteArrayInputStream(data))
            inputStream.skip(skip.toLong()) // 跳过前面几字节
            val length = inputStream.read(defalter)
            val outputStream = ByteArrayOutputStream()
            // When skip equals data.size the buffer is empty, read returns 0, and the method
            // returns null.
            if (length > 0) {
                outputStream.write(defalter, 0, length)
                return Util.decryptBytes(outputStream.toByteArray())
            }
        } catch (e: IOException) {
            Logger.debugWithThrowable(TAG, "[decryptData] ", e)
        }
        return null
    }
}
