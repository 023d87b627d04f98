package com.tencent.blackkey.common.utils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests and their lower-case hex form. */
public final class HashUtils {
    private HashUtils() {
    }

    /** The MD5 hex of the string's UTF-8 bytes, used as a file-name safe key. */
    public static String hash(String text) {
        return toHex(md5(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static byte[] md5(byte[] data) {
        MessageDigest digest = newMd5();
        return digest.digest(data);
    }

    /** The MD5 of the next length bytes of the stream (fewer if it ends first). */
    public static byte[] md5(InputStream stream, int length) throws IOException {
        MessageDigest digest = newMd5();
        byte[] buf = new byte[8192];
        int left = length;
        int n;
        while (left > 0 && (n = stream.read(buf, 0, Math.min(buf.length, left))) != -1) {
            digest.update(buf, 0, n);
            left -= n;
        }
        return digest.digest();
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
