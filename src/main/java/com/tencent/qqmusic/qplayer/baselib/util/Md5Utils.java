/*
 * Computes MD5 digests of files, byte arrays and strings and renders them as lowercase hexadecimal
 * through toHexString and byteToHex. On failure, file hashing returns an empty string and the byte
 * and string variants return null. md5Middle16 formats its digest with BigInteger instead and
 * keeps only 16 characters of it.
 */
package com.tencent.qqmusic.qplayer.baselib.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Utils {
    /**
     * Lowercase digits indexed by a 4-bit value from 0 to 15.
     */
    public static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * Each byte becomes exactly two characters, so a 16-byte MD5 digest yields 32; an empty array
     * yields "" and null yields null.
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer();
            byte[] array = bytes;
            int length = bytes.length;

            for(int index = 0; index < length; ++index) {
                byte value = array[index];
                buffer.append(byteToHex(value));
            }

            return buffer.toString();
        }
    }

    public static String byteToHex(byte value) {
        // Shifts the signed byte into 0..255: -1 becomes 255, which splits into high 15 and low 15
        // and renders "ff", while 10 renders "0a".
        int unsigned = value;
        if (value < 0) {
            unsigned = value + 256;
        }

        int high = (unsigned & 240) >> 4;
        int low = unsigned & 15;
        return HEX_DIGITS[high] + HEX_DIGITS[low];
    }

    public static String md5OfFile(File file) {
        // A missing path or a directory returns "" without opening anything.
        if (!file.isFile()) {
            return "";
        } else {
            try {
                byte[] buffer = new byte[1024];
                InputStream stream = new FileInputStream(file);
                try {
                    MessageDigest digest = MessageDigest.getInstance("MD5");

                    int read;
                    // Reads 1024-byte chunks until read returns -1; the finally block closes the
                    // stream whether digesting succeeds or throws.
                    while((read = stream.read(buffer)) > 0) {
                        digest.update(buffer, 0, read);
                    }

                    return toHexString(digest.digest());
                } finally {
                    stream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static String md5Bytes(byte[] bytes) {
        String result = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            result = toHexString(digest.digest(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String md5String(String originStr) {
        if (TextUtils.isEmpty(originStr)) {
            return null;
        } else {
            String result = null;

            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so the same text can hash
                // differently where that default differs; null or empty text returned null before
                // this point.
                result = toHexString(digest.digest(originStr.getBytes()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    // Returns the middle 16 hex characters of the 32-character MD5 digest
    public static String md5Middle16(String text){
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(text.getBytes());
            byte[] bytes = messageDigest.digest();
            // Signum 1 keeps the value positive, and %032x restores leading zeros that BigInteger
            // drops, so the string is always 32 characters. substring(8, 24) takes characters 8
            // through 23, and null text throws inside the try and returns null.
            BigInteger bigInteger = new BigInteger(1, bytes);
            String md5 = String.format("%032x", new Object[]{bigInteger});
            return md5.substring(8, 24);
        }catch (Exception exception){
            return null;
        }
    }
}
