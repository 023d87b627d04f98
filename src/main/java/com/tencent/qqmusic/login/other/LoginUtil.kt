/*
 * Stateless helpers for the login code: MD5 hashing to hex, two byte-to-hex encoders, a
 * hex-text-to-bytes parser, Latin-1 slicing, zlib inflation and a digit check. twobytes2onebytes
 * builds on bytesToAscii, and decryptDatas copies its input and passes it to decompress. getMD5,
 * decompress and decryptDatas log failures through RLog under TAG and return null instead of
 * throwing.
 */
package com.tencent.qqmusic.login.other

import com.tencent.qqmusic.login.business.RLog
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.security.MessageDigest
import java.util.regex.Pattern
import java.util.zip.Inflater

object LoginUtil {

    const val TAG = "LoginUtil"
    /**
     * Hashes the string's bytes with MD5 (Kotlin's toByteArray uses UTF-8) and returns 32
     * lowercase hex characters, or null if the digest cannot be created.
     */
    fun getMD5(str: String): String? {
        return try {
            val instance = MessageDigest.getInstance("MD5")
            instance.update(str.toByteArray())
            byteArrayToHex(instance.digest()).lowercase(java.util.Locale.getDefault())
        } catch (e: Exception) {
            RLog.e(TAG, " E : $e")
            null
        }
    }

    /**
     * Encodes each byte as two uppercase hex digits, high nibble first, so the result is twice the
     * input length; for example byte 0xAB (-85) gives "AB".
     */
    fun byteArrayToHex(byteArray: ByteArray): String {
        val hexDigits = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F')
        val hexChars = CharArray(byteArray.size * 2)
        var i = 0
        for (b in byteArray) {
            // i advances two slots per byte: the high digit goes at the even index and the low
            // digit right after it.
            val next = i + 1
            // The unsigned shift and the mask with 15 keep only the high nibble of the
            // sign-extended Int, so negative bytes also index 0..15.
            hexChars[i] = hexDigits[b.toInt() ushr 4 and 15]
            i = next + 1
            hexChars[next] = hexDigits[b.toInt() and 15]
        }
        return String(hexChars)
    }

    /**
     * Returns dateLen bytes from offset as an ISO-8859-1 string, one char per byte; returns null
     * for null or empty input, a negative offset, a non-positive length, or a range running past
     * the end.
     */
    fun bytesToAscii(bytes: ByteArray?, offset: Int, dateLen: Int): String? {
        if (bytes == null || bytes.size == 0 || offset < 0 || dateLen <= 0 || offset >= bytes.size || bytes.size - offset < dateLen) {
            return null
        }
        val part = ByteArray(dateLen)
        System.arraycopy(bytes, offset, part, 0, dateLen)
        var str: String? = null
        try {
            str = String(part, Charsets.ISO_8859_1)
        } catch (e: UnsupportedEncodingException) {
            RLog.e(TAG, " E : $e")
        }
        return str
    }

    /**
     * Parses each pair of ASCII hex digits into one byte.
     */
    fun twobytes2onebytes(bytes: ByteArray): ByteArray {
        // One output byte per pair, rounded up so a lone trailing digit gets its own byte; for
        // example 5 input bytes give 3.
        val result = ByteArray(if (bytes.size % 2 == 0) bytes.size / 2 else bytes.size / 2 + 1)
        var i = 0
        for (pos in bytes.indices) {
            val sb = StringBuilder()
            // Only even positions start a pair; each odd position was already used as the low
            // digit of the pair before it.
            if (pos % 2 == 0) {
                val high = ByteArray(1)
                val low = ByteArray(1)
                high[0] = bytes[pos]
                if (pos + 1 < bytes.size) low[0] = bytes[pos + 1]
                // A lone trailing digit is parsed by itself, so the bytes of "ABC" give 0xAB and
                // 0x0C.
                val hex = sb.append(bytesToAscii(high, 0, 1)).append(if (pos + 1 < bytes.size) bytesToAscii(low, 0, 1) else "")
                    .toString()
                // parseInt throws NumberFormatException on non-hex characters, and nothing here
                // catches it.
                result[i] = Integer.parseInt(hex, 16).toByte()
                i++
            }
        }
        return result
    }

    /**
     * Unlike byteArrayToHex, this gives lowercase digits and returns "" for null or empty input;
     * masking with 0xFF turns negative bytes into 0..255 before formatting.
     */
    fun bytesToHexString(src: ByteArray?): String {
        val stringBuilder = StringBuilder("")
        if (src == null || src.size <= 0) {
            return ""
        }
        for (b in src) {
            val v = b.toInt() and 0xFF
            val hv = Integer.toHexString(v)
            // toHexString drops leading zeros, so values below 16 get a padding 0, e.g. 0x0A
            // becomes "0a".
            if (hv.length < 2) {
                stringBuilder.append(0)
            }
            stringBuilder.append(hv)
        }
        return stringBuilder.toString()
    }

    /**
     * Inflates zlib-compressed data; returns null if inflating fails.
     */
    fun decompress(data: ByteArray): ByteArray? {
        val decompresser = Inflater()
        decompresser.reset()
        decompresser.setInput(data)
        val o = ByteArrayOutputStream(data.size)
        var result: ByteArray? = null
        try {
            val buf = kotlin.ByteArray(1024)
            // Inflates up to 1024 bytes per pass until the end of the zlib stream is reached.
            while (!decompresser.finished()) {
                val i = decompresser.inflate(buf)
                // If no output came out and the inflater wants more input or a preset dictionary,
                // the loop could never finish, so it fails and the result stays null.
                if (i == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                    throw IOException("incomplete zlib stream")
                }
                o.write(buf, 0, i)
            }
            result = o.toByteArray()
            try {
                o.close()
            } catch (e2: IOException) {
                RLog.e(TAG, " E : $e2")
            }
        } catch (e: Exception) {
            RLog.e(TAG, " E : $e")
            try {
                o.close()
            } catch (e3: IOException) {
                RLog.e(TAG, " E : $e3")
            }
        } catch (th: Throwable) {
            try {
                o.close()
            } catch (e4: IOException) {
                RLog.e(TAG, " E : $e4")
            }
            throw th
        }
        // Releases the inflater's native resources; result is still null here if inflating failed.
        decompresser.end()
        return result
    }

    /**
     * 解密压缩的文本为正常文本
     */
    fun decryptDatas(data: ByteArray): ByteArray? {
        var compressData: ByteArray? = ByteArray(data.size)
        try {
            val dis = DataInputStream(ByteArrayInputStream(data))
            // One read from a ByteArrayInputStream returns all remaining bytes, so len equals
            // data.size for non-empty input.
            val len = dis.read(compressData)
            val outstr = ByteArrayOutputStream()
            outstr.write(compressData, 0, len)
            compressData = outstr.toByteArray()
            compressData = decompress(compressData)
        } catch (e: IOException) {
            RLog.e(TAG, " E : $e")
            compressData = null
        }
        return compressData
    }


    /**
     * True only for a non-null, non-empty string made entirely of digits; the empty check matters
     * because \d* alone also matches "".
     */
    fun isDigit(str: String?): Boolean {
        if (str == null || str == "") return false
        val pattern = Pattern.compile("\\d*")
        return pattern.matcher(str).matches()
    }

}
