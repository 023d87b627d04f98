/*
 * Turns MD5 digests into lowercase hex and computes a file's MD5 in three ways. computeFileMd5
 * maps the whole file and returns an empty string on failure. getFileMd5 and getFileMd5ByPath
 * stream the file through a 16 KB buffer and return null for a missing file, a directory or any
 * error. All three hash with MessageDigest and format the result through toHexString.
 */
package com.tencent.qqmusic.module.common.file;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

/**
 * MD5计算工具
 */

public class MD5Util {
    public static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte becomes two characters, high nibble first, and the mask after the shift drops sign
     * extension. For example, byte 0xA3 (-93) gives index 10 and then 3, which is "a3". A null
     * array gives null, and an empty array gives an empty string.
     */
    public static final String toHexString(byte[] b) {
        if (b != null) {
            int N = b.length;
            char s[] = new char[N * 2];
            for (int i = 0, j = 0; i < N; i++) {
                s[j++] = HEX_DIGITS[b[i] >> 4 & 0x0f];
                s[j++] = HEX_DIGITS[b[i] & 0x0f];
            }
            return new String(s);
        } else {
            return null;
        }

    }


    public static String computeFileMd5(File file) {
        java.io.FileInputStream in = null;
        FileChannel ch;
        String md5 = null;
        try {
            in = new java.io.FileInputStream(file);
            ch = in.getChannel();
            // Unlike the streaming versions, this method does not check that the file exists
            // first. A failed open goes to the catch, which leads to the empty-string result.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.update(byteBuffer);
            md5 = toHexString(md.digest());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != in) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Failure is reported as an empty string here, where the other two methods report null.
        return null != md5 ? md5 : "";
    }

    /**
     * 计算文件MD5
     */
    public static String getFileMd5(@NonNull File file) {
        String md5 = null;
        BufferedInputStream in = null;
        try {
            if (file.exists() && !file.isDirectory()) {
                in = new BufferedInputStream(new FileInputStream(file));
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[16384];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
                byte[] digestBytes = digest.digest();
                if (null != digestBytes) {
                    md5 = toHexString(digestBytes);
                }
            }
        } catch (Exception e) {
        } finally {
            // When the file is missing or is a directory, in is still null at this point, and
            // catching Throwable absorbs the exception that close then raises.
            try {
                in.close();
            } catch (Throwable e) {

            }
        }
        return md5;
    }

    /**
     * 计算文件MD5
     */
    public static String getFileMd5ByPath(String path) {
        if (TextUtils.isEmpty(path)) {
            // A null or empty path returns null before any file is touched.
            return null;
        }
        String md5 = null;
        BufferedInputStream in = null;
        try {
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                in = new BufferedInputStream(new FileInputStream(file));
                MessageDigest digest = MessageDigest.getInstance("MD5");
                byte[] buffer = new byte[16384];
                int len;
                while ((len = in.read(buffer)) > 0) {
                    digest.update(buffer, 0, len);
                }
                byte[] digestBytes = digest.digest();
                if (null != digestBytes) {
                    md5 = toHexString(digestBytes);
                }
            }
        } catch (Exception e) {
        } finally {
            try {
                in.close();
            } catch (Throwable e) {

            }
        }
        return md5;
    }

}
