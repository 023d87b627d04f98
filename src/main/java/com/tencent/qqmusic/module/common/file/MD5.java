/*
 * Hashes the UTF-8 bytes of text with MD5 and turns the 16-byte digest into hex through
 * MD5Util.toHexString.
 */
package com.tencent.qqmusic.module.common.file;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex. */
public final class MD5 {
    private MD5() {
    }

    public static String md5Hex(String text) {
        try {
            return MD5Util.toHexString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this branch is not expected; it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
