/*
 * Computes a file's MD5 as a lowercase hex string. fileMd5 memory-maps the whole file, feeds it to
 * MessageDigest and passes the 16-byte digest to toHex, which turns each byte into two hex
 * characters. Any failure is printed and yields an empty string.
 */
package com.tencent.qqmusic.module.common.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * Tools for Hashing generation
 */
public final class FileDigest {

    /** Get file's md5 */
    public static String fileMd5(final File file) {
        FileInputStream input = null;
        String md5 = null;
        try {
            input = new FileInputStream(file);
            // Maps the full length of the file read-only, so the digest covers every byte without
            // reading the file through a loop.
            MappedByteBuffer buffer = input.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(buffer);
            md5 = toHex(messageDigest.digest());
        } catch (Exception e) {
            // A missing file, a mapping error or an unavailable algorithm all land here and leave
            // md5 null.
            e.printStackTrace();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Callers get "" rather than null when hashing fails.
        return md5 != null ? md5 : "";
    }

    private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd',
            'e', 'f' };

    private static String toHex(byte[] digest) {

        if (digest != null) {
            // Each byte becomes two characters, so a 16-byte digest gives 32 characters.
            char[] result = new char[digest.length * 2];
            for (int i = 0, j = 0; i < digest.length; i++) {
                byte byte0 = digest[i];
                // Shifting a negative byte sign-extends it, and the mask keeps only the high
                // nibble: for 0xAB (-85), -85 >> 4 is -6, and -6 & 0xF is 10, giving 'a'; the next
                // line gives 'b'.
                result[j++] = HEX_DIGITS[byte0 >> 4 & 0xF];
                result[j++] = HEX_DIGITS[byte0 & 0xF];
            }
            return new String(result);
        }
        // A null digest gives null, which fileMd5 then turns into "".
        return null;
    }

}
