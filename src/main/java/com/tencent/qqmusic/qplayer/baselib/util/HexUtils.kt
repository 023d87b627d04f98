/*
 * Converts between byte arrays and lowercase hex, two characters per byte. Parsing accepts
 * uppercase digits and throws IllegalArgumentException on odd length or non-hex characters.
 */
package com.tencent.qqmusic.qplayer.baselib.util

/**
 * Convert hex string to bytes or bytes to hex string
 *
 */
internal object HexUtils {
    private const val HEX_CHARS = "0123456789abcdef"

    fun hexToBytes(hexString: String): ByteArray {
        if (hexString.length % 2 != 0) {
            throw IllegalArgumentException("Invalid hex string")
        }

        return ByteArray(hexString.length / 2) {
            hexPairToByte(hexString[it * 2], hexString[it * 2 + 1])
        }
    }

    fun bytesToHex(data: ByteArray): String {
        val res = StringBuffer()

        for (byte in data) {
            // The and 0x0f masks away sign extension, so byte -1 gives "ff".
            res.append(HEX_CHARS[byte.toInt() shr 4 and 0x0f])
            res.append(HEX_CHARS[byte.toInt() and 0x0f])
        }

        return res.toString()
    }

    private fun hexPairToByte(high: Char, low: Char): Byte {
        val hb = HEX_CHARS.indexOf(high.lowercaseChar())
        val lb = HEX_CHARS.indexOf(low.lowercaseChar())

        if (hb < 0 || lb < 0) {
            throw IllegalArgumentException("invalid byte")
        }

        // For 'a' and '5' this computes 10 shl 4 or 5 = 165, which toByte stores as -91.
        return ((hb shl(4)) or lb).toByte()
    }
}
