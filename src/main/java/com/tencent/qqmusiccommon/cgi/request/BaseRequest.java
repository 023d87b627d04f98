/*
 * Base for parameter builders: subclasses supply putParam, and putEncodedParam stores the Base64
 * text of a value's UTF-8 bytes under a key.
 */
package com.tencent.qqmusiccommon.cgi.request;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.transcode.Base64;
import com.tencent.qqmusic.module.common.transcode.StandardCharsets;

/**
 * request param center
 */
abstract class BaseRequest {

    public static String encodeBase64(String input) {
        // TextUtils.isEmpty covers null too, so null and empty input both give an empty string.
        if (!TextUtils.isEmpty(input)) {
            try {
                return new String(Base64.encode(input.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
            } catch (Exception ignore) {
                // Reached only if the UTF-8 path throws; it falls back to the platform default
                // charset.
                return new String(Base64.encode(input.getBytes()));
            }
        }
        return "";
    }

    public abstract BaseRequest putParam(String key, String value);

    public BaseRequest putEncodedParam(String key, String value) {
        putParam(key, encodeBase64(value));
        return this;
    }
}
