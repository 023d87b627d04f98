/*
 * Computes the MD5 digest of a string and returns it as 32 uppercase hexadecimal characters, or
 * null when the input is null or hashing fails. The string is encoded with the platform default
 * charset before hashing.
 */
package com.tencent.ai.tvs.util;

import java.security.MessageDigest;

public final class Md5Util {

    private static final String[] HEX_CHARS;

    /**
     * Shifts a signed byte into 0 to 255 and splits it into two digits. Example: byte -1 becomes
     * 255, which gives 15 and 15, so the result is "FF".
     */
    private static String toHexByte(byte b) {
        int n = b;
        if (n < 0) {
            n = 256 + n;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return HEX_CHARS[d1] + HEX_CHARS[d2];
    }

    public static String md5(String s) {
        return md5Hex(s);
    }

    static {
        HEX_CHARS = new String[]{"0", "1", "2", "3", "4",
                "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};
    }

    private static String toHex(byte[] b) {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < b.length; i++) {
            buf.append(toHexByte(b[i]));
        }

        return buf.toString();
    }

    /**
     * Any exception while hashing is printed and turned into a null return rather than thrown.
     */
    private static String md5Hex(String s) {
        if (s != null) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                byte[] b = md.digest(s.getBytes());
                return toHex(b);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

}
