/*
 * Lowercase hexadecimal encoding and decoding for trace and span ids, built on lookup tables that
 * are filled once when the class loads. Encoding maps each unsigned byte to two characters through
 * BYTE_TO_HEX. Decoding maps each ASCII character to its nibble through HEX_TO_BYTE and throws on
 * anything outside 0-9 and a-f, so uppercase digits are rejected. The long helpers write and read
 * 16 characters, most significant byte first, and RandomIdGenerator uses them to format ids.
 */
package com.tencent.qqmusic.insight.utils;

import java.util.Arrays;

/**
 * OpenTelemetry 十六进制编码工具类
 * 用于 traceId 和 spanId 的生成和验证
 */
public final class OtelEncodingUtils {

    // 十六进制字符
    public static final String HEX_DIGITS = "0123456789abcdef";
    // ASCII 128
    public static final int ASCII_LIMIT = 0x80;

    /**
     * 字节到十六进制字符的映射表
     * 索引为字节的无符号值 (0-255) 时为高位字符，索引加 256 时为低位字符
     */
    public static final char[] BYTE_TO_HEX = createByteToHexTable();

    /**
     * 十六进制字符到字节的映射表
     */
    public static final byte[] HEX_TO_BYTE = createHexToByteTable();

    /**
     * 有效的十六进制字符表
     */
    public static final boolean[] IS_HEX_DIGIT = createHexDigitTable();

    /**
     * 每字节的十六进制字符数
     */
    public static final int HEX_CHARS_PER_BYTE = 2;

    /**
     * 8 bytes = 16 hex chars
     */
    public static final int SPAN_ID_BYTES = 8;

    /**
     * 16 bytes = 32 hex chars
     */
    public static final int TRACE_ID_BYTES = 16;

    /**
     * 创建十六进制字符到字节的映射表
     */
    public static byte[] createHexToByteTable() {
        // Only ASCII is indexed. Every slot starts at -1, meaning not a hex digit, and the loop
        // then writes 0..15 for '0'..'9' and 'a'..'f'.
        byte[] hexToByte = new byte[ASCII_LIMIT];
        Arrays.fill(hexToByte, (byte) -1);
        for (int i = 0; i < HEX_DIGITS.length(); i++) {
            hexToByte[HEX_DIGITS.charAt(i)] = (byte) i;
        }
        return hexToByte;
    }

    /**
     * 创建字节到十六进制字符的映射表
     */
    public static char[] createByteToHexTable() {
        // Runs while the class is loading. It can use HEX_CHARS_PER_BYTE, declared further down,
        // because that field is a compile-time constant and is already 2.
        char[] byteToHex = new char[256 * HEX_CHARS_PER_BYTE];
        for (int i = 0; i < 256; i++) {
            // The high character comes from the upper nibble at slot i and the low character sits
            // at slot i + 256. For 0xAF (175), slot 175 holds 'a' and slot 431 holds 'f'.
            byteToHex[i] = HEX_DIGITS.charAt(i >>> 4);
            byteToHex[i + 256] = HEX_DIGITS.charAt(i & 0xF);
        }
        return byteToHex;
    }

    /**
     * 创建十六进制字符验证表
     */
    public static boolean[] createHexDigitTable() {
        boolean[] isHexDigit = new boolean[Character.MAX_VALUE];
        for (int c = 0; c < Character.MAX_VALUE; ++c) {
            isHexDigit[c] = (('0' <= c && c <= '9') || ('a' <= c && c <= 'f'));
        }
        return isHexDigit;
    }

    /**
     * 将两个十六进制字符解码为一个字节
     *
     * @param high 高位十六进制字符
     * @param low 低位十六进制字符
     * @return 解码后的字节
     */
    public static byte decodeByte(char high, char low) {
        // Characters at or above 128 are rejected first, so they never index past the 128-slot
        // table.
        int upper = (high < ASCII_LIMIT) ? HEX_TO_BYTE[high] : -1;
        if (upper == -1) {
            throw new IllegalArgumentException("invalid character " + high);
        }

        int lower = (low < ASCII_LIMIT) ? HEX_TO_BYTE[low] : -1;
        if (lower == -1) {
            throw new IllegalArgumentException("invalid character " + low);
        }

        // For 'a' and 'f', upper 10 and lower 15 give 175, which the byte cast stores as -81.
        return (byte) ((upper << 4) | lower);
    }

    /**
     * 将字节编码为两个十六进制字符
     *
     * @param value 要编码的字节
     * @param dest 输出数组
     * @param offset 输出数组中的偏移量
     */
    public static void writeByteHex(byte value, char[] dest, int offset) {
        // Masking with 0xFF turns a negative byte into its 0-255 index, so -81 becomes 175 and is
        // written as "af". dest must have room at offset and at offset + 1.
        int index = value & 0xFF;
        dest[offset] = BYTE_TO_HEX[index];
        dest[offset + 1] = BYTE_TO_HEX[index + 256];
    }

    /**
     * 将十六进制字符串解码为字节数组
     *
     * @param hex 输入的十六进制字符序列
     * @param length 要解码的十六进制字符数量
     * @param bytes 输出字节数组
     */
    public static void decodeHexInto(CharSequence hex, int length, byte[] bytes) {
        // Expects an even length no larger than hex.length(), and a bytes array of at least length
        // / 2 elements. Characters i and i + 1 become byte i / 2.
        for (int i = 0; i < length; i += HEX_CHARS_PER_BYTE) {
            char high = hex.charAt(i);
            char low = hex.charAt(i + 1);
            bytes[i / HEX_CHARS_PER_BYTE] = decodeByte(high, low);
        }
    }

    /**
     * 将十六进制字符串解码为字节数组
     *
     * @param hex 输入的十六进制字符序列
     * @param length 期望的十六进制字符数量
     * @return 解码后的字节数组
     */
    public static byte[] decodeHex(CharSequence hex, int length) {
        byte[] bytes = new byte[length / HEX_CHARS_PER_BYTE];
        decodeHexInto(hex, length, bytes);
        return bytes;
    }

    /**
     * 将字节数组编码为十六进制字符数组
     *
     * @param bytes 输入字节数组
     * @param hexChars 输出字符数组
     * @param length 要编码的字节数量
     */
    public static void encodeBytesInto(byte[] bytes, char[] hexChars, int length) {
        // hexChars must hold at least 2 * length characters.
        for (int i = 0; i < length; i++) {
            writeByteHex(bytes[i], hexChars, i * HEX_CHARS_PER_BYTE);
        }
    }

    public static boolean isHexDigit(char c) {
        return IS_HEX_DIGIT[c];
    }

    /**
     * Returns true for an empty sequence, and false at the first character outside 0-9 and a-f.
     */
    public static boolean isHex(CharSequence source) {
        for (int i = 0; i < source.length(); i++) {
            if (!isHexDigit(source.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** 从十六进制字符序列中解码长整型值 */
    public static long decodeHexLong(CharSequence hex, int beginIndex) {
        // Reads 16 characters from beginIndex, most significant byte first. Masking each byte with
        // 0xFFL stops a negative byte from sign-extending over the higher bits, so
        // "00000000000000ff" decodes to 255 rather than -1.
        return ((decodeByte(hex.charAt(beginIndex), hex.charAt(beginIndex + 1)) & 0xFFL) << 56)
                | ((decodeByte(hex.charAt(beginIndex + 2), hex.charAt(beginIndex + 3)) & 0xFFL) << 48)
                | ((decodeByte(hex.charAt(beginIndex + 4), hex.charAt(beginIndex + 5)) & 0xFFL) << 40)
                | ((decodeByte(hex.charAt(beginIndex + 6), hex.charAt(beginIndex + 7)) & 0xFFL) << 32)
                | ((decodeByte(hex.charAt(beginIndex + 8), hex.charAt(beginIndex + 9)) & 0xFFL) << 24)
                | ((decodeByte(hex.charAt(beginIndex + 10), hex.charAt(beginIndex + 11)) & 0xFFL) << 16)
                | ((decodeByte(hex.charAt(beginIndex + 12), hex.charAt(beginIndex + 13)) & 0xFFL) << 8)
                | (decodeByte(hex.charAt(beginIndex + 14), hex.charAt(beginIndex + 15)) & 0xFFL);
    }

    /** 将长整型值编码为十六进制 */
    public static void encodeLong(long value, char[] dest, int destOffset) {
        // Writes 16 characters at destOffset, most significant byte first, as the inverse of
        // decodeHexLong; 255 becomes "00000000000000ff".
        writeByteHex((byte) ((value >> 56) & 0xFF), dest, destOffset); // firstByte
        writeByteHex((byte) ((value >> 48) & 0xFF), dest, destOffset + 2); // secondByte
        writeByteHex((byte) ((value >> 40) & 0xFF), dest, destOffset + 4); // thirdByte
        writeByteHex((byte) ((value >> 32) & 0xFF), dest, destOffset + 6); // fourthByte
        writeByteHex((byte) ((value >> 24) & 0xFF), dest, destOffset + 8); // fifthByte
        writeByteHex((byte) ((value >> 16) & 0xFF), dest, destOffset + 10); // sixthByte
        writeByteHex((byte) ((value >> 8) & 0xFF), dest, destOffset + 12); // seventhByte
        writeByteHex((byte) (value & 0xFF), dest, destOffset + 14); // eighthByte
    }
}
