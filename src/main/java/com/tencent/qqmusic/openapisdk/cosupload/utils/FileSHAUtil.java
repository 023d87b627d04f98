/*
 * Computes SHA-1 digests of files or byte ranges and renders them as lowercase hex. getFileSha1
 * streams a file through MessageDigest, turns the digest into hex with bytesToHex, and closes the
 * stream with closeQuietly. getFileSha1Lowercase adds an existence check in front of it.
 * getFileSha1 and computeSha1 log failures through CosLogger and return null instead of throwing.
 */
package com.tencent.qqmusic.openapisdk.cosupload.utils;

import android.text.TextUtils;

import com.tencent.qqmusic.openapisdk.cosupload.CosLogger;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * Handles calculations regarding file SHA1.
 */
public class FileSHAUtil {

    public static final String TAG = "FileSHAUtil";
    /**
     * SHA1 result.
     */
    public static class Result {
        /**
         * Pairs a file path with its hex SHA-1; sha1 starts as null.
         */
        public String filePath;
        public String sha1 = null;
    }

    /**
     * Translate byte array into hexadecimal format.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder bytesAsHex = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps the signed byte to 0..255, so byte -1 becomes 255 and prints
            // "ff" instead of "ffffffff".
            String tmpHex = Integer.toHexString(bytes[i] & 0xFF);
            // Values below 16 give a single digit, so a zero is prepended to keep two characters
            // per byte: 10 gives "a", which becomes "0a".
            if (tmpHex.length() == 1) {
                bytesAsHex.append("0").append(tmpHex);
            } else {
                bytesAsHex.append(tmpHex);
            }
        }
        return bytesAsHex.toString().toLowerCase();
    }

    /**
     * Get SHA1 result.
     */
    public static String getFileSha1(String path) {
        byte[] bytes;
        String sha1 = null;
        BufferedInputStream is = null;
        // An empty or null path is rejected before any file access.
        if (TextUtils.isEmpty(path)) {
            CosLogger.INSTANCE.error(TAG, " [getSHA1] filePath null.");
            return null;
        }
        try {
            File file = new File(path);
            // A missing file or a directory returns null before any stream is opened.
            if (!file.exists() || file.isDirectory()) {
                CosLogger.INSTANCE.error(TAG, " [calculateSha] path err: " + path);
                return null;
            }
            is = new BufferedInputStream(new FileInputStream(file));
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // The file is read in 524,288-byte chunks, so memory use stays fixed whatever the file
            // size.
            byte[] buffer = new byte[512 * 1024];
            int len;
            // read returns -1 at end of stream; an empty file skips the loop and still yields the
            // digest of empty input.
            while ((len = is.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            bytes = digest.digest();
            if (bytes != null) {
                sha1 = bytesToHex(bytes);
            }
        } catch (Exception exception) {
            CosLogger.INSTANCE.errorThrowable(TAG, exception);
        } finally {
            // Runs after success, failure and the early return; is is still null if the stream was
            // never opened, and closeQuietly skips nulls.
            FileSHAUtil.closeQuietly(is);
        }
        return sha1;
    }

    /**
     * Get SHA1 result of a byte array.
     *
     * @param bytes the byte array data
     * @param len   the length of read data
     */
    public static String computeSha1(byte[] bytes, int len) {
        try {
            // Null or zero-length arrays give null; a negative len or one past the array makes
            // update throw, which is caught and also gives null.
            if (bytes != null && bytes.length > 0) {
                MessageDigest md = MessageDigest.getInstance("SHA-1");
                md.update(bytes, 0, len);
                return bytesToHex(md.digest());
            }
        } catch (Exception e) {
            CosLogger.INSTANCE.errorThrowable(TAG, e);
        }
        return null;
    }

    /**
     * Get SHA1 result in lowercase format.
     */
    public static String getFileSha1Lowercase(String path) {
        File file = new File(path);
        // A missing file gives an empty string, while a directory or read failure comes back from
        // getFileSha1 as null.
        if (!file.exists()) {
            return "";
        }
        String sha1 = getFileSha1(path);
        // TextUtils.isEmpty catches the null case, so null is returned unchanged rather than
        // dereferenced.
        return TextUtils.isEmpty(sha1) ? sha1 : sha1.toLowerCase();
    }

    /**
     * Safely close closeable components.
     */
    public static void closeQuietly(Closeable... closeables) {
        // Each closeable is closed on its own; a Throwable from one is logged, and the loop goes
        // on to the rest.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (Throwable e) {
                    CosLogger.INSTANCE.errorWithCause(TAG, "[safeClose] failed.", e);
                }
            }
        }
    }
}
