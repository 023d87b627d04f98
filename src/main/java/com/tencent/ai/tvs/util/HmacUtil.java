/*
 * Computes HMAC-SHA256 over UTF-8 text and returns it as lowercase hex, the form used for request
 * signatures.
 */
package com.tencent.ai.tvs.util;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class HmacUtil {

    public static String hmacSha256(String data, String key) {
        try {
            byte[] message = data.getBytes(Charset.forName("UTF-8"));
            byte[] secret = key.getBytes(Charset.forName("UTF-8"));
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            sha256_HMAC.init(new SecretKeySpec(secret, "HmacSHA256"));
            return toHex(sha256_HMAC.doFinal(message));

        } catch (Exception e) {
            // Any failure, including a null data or key, is rethrown unchecked, so callers never
            // get a null result.
            throw new RuntimeException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer(bytes.length);

        for(int i = 0; i < bytes.length; ++i) {
            // Masking maps negative bytes into 0..255, so byte -1 becomes 255 and then ff. Values
            // below 16, such as 10, give a and get a leading 0. Each byte therefore becomes two
            // digits, and a 32-byte MAC becomes 64 characters.
            int iByte = bytes[i] & 255;
            String hexString = Integer.toHexString(iByte);
            if(hexString.length() < 2) {
                buffer.append('0');
            }

            buffer.append(hexString.toLowerCase());
        }

        return buffer.toString();
    }
}
