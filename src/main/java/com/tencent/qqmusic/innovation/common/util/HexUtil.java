/*
 * Converts bytes to uppercase hexadecimal text through the HEX_DIGITS table, two characters per
 * byte with the high nibble first. It parses hex back with charToNibble, which accepts either
 * case. Invalid characters are read as 0 rather than rejected, and an odd trailing character is
 * dropped.
 */
package com.tencent.qqmusic.innovation.common.util;

public class HexUtil {

    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    public static final byte[] EMPTY_BYTES = new byte[0];

    /**
     * 分为两步：
     * 第一步：字节先右移四位，得到高四位的二进制，与0xf做位与运算,即0xf & (byte) (val >>> 4),
     * 取得结果为0-15的整数，既可以查询到对应的16进制值；
     * 第二步：取byte的后4位,也就是与运算val & 0xf,直接从16进制表中查到即可。
     * 转成字符串的时候用new String();
     */
    public static String byteToHex(byte val) {
        char[] buf = new char[2];
        // high half position
        buf[0] = HEX_DIGITS[0xf & (byte) (val >>> 4)];
        buf[1] = HEX_DIGITS[val & 0xf];
        return new String(buf);
    }

    public static String bytesToHex(byte[] byteArray) {
        if (null == byteArray || byteArray.length == 0) {
            // Null or empty input gives null, not an empty string. hexToBytes returns EMPTY_BYTES
            // for the reverse case.
            return null;
        }
        char[] hexString = new char[byteArray.length * 2];
        for (int i = 0; i < byteArray.length; i++) {
            hexString[2 * i] = HEX_DIGITS[0xf & (byte) (byteArray[i] >>> 4)];
            hexString[2 * i + 1] = HEX_DIGITS[byteArray[i] & 0xf];
        }
        return new String(hexString);
    }

    public static byte charToNibble(char chr) {
        byte ret ;
        if (chr >= '0' && chr <= '9') {
            ret = (byte) (chr - '0');
        } else if (chr >= 'a' && chr <= 'f') {
            ret = (byte) (10 + (chr - 'a'));
        } else if (chr >= 'A' && chr <= 'F') {
            ret = (byte) (10 + (chr - 'A'));
        } else {
            // Any non-hex character, e.g. 'G' or ' ', silently becomes 0.
            ret = 0;
        }
        return ret;
    }

    public static byte stringToNibble(String str) {
        if(null == str || str.length() != 1) {
            return 0;
        }
        return charToNibble(str.charAt(0));
    }

    public static byte[] hexToBytes(String hexString) {
        if (null == hexString || hexString.equals("")) {
            return EMPTY_BYTES;
        }
        // Integer division drops a trailing odd character: "ABC" yields one byte, 0xAB.
        int size = hexString.length()/2;
        byte[] resultByteArray = new byte[size];
        for (int i=0; i< size; i++) {
            final int pos1 = i * 2;
            final char ch1 = hexString.charAt(pos1);
            final char ch2 = hexString.charAt(pos1 + 1);
            // The sum ranges from 0 to 255, and the cast wraps values above 127: "FF" gives 255,
            // stored as -1.
            resultByteArray[i] = (byte) (charToNibble(ch1) * 16 + charToNibble(ch2));
        }
        return resultByteArray;
    }

    public static void roundTripStressTest(String[] args) {
        // Runs a million round trips, for "2340" through "234999999", via bytesToHex and
        // hexToBytes. getBytes and new String both use the platform default charset.
        for (int i=0; i< 1000000; i++) {
            String message = "234" + i;
            byte[] bytesFromMessage = message.getBytes();
            String hexString = HexUtil.bytesToHex(bytesFromMessage);
            byte[] bytesFromHexString = HexUtil.hexToBytes(hexString);
            String after = new String(bytesFromHexString);
            // 比较结果未被使用
            after.equals(message);
        }


    }

}
