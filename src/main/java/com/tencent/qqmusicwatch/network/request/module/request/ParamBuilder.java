/*
 * Base for parameter builders. putEncoded Base64-encodes a value and hands it to the subclass's
 * addString to store.
 */
package com.tencent.qqmusicwatch.network.request.module.request;

import android.text.TextUtils;
import android.util.Base64;

@SuppressWarnings("unused")
abstract class ParamBuilder {
    public abstract ParamBuilder addString(String key, String value);

    public ParamBuilder putEncoded(String key, String value) {
        addString(key, encodeBase64(value));
        return this;
    }

    private static String encodeBase64(String input) {
        String base64EncodeParam = "";
        // Null or empty input is stored as an empty string rather than encoded.
        if (!TextUtils.isEmpty(input)) {
            try {
                // Base64.DEFAULT breaks lines every 76 characters and ends with a newline, so the
                // stored text contains newline characters.
                byte[] bytes = Base64.encode(input.getBytes("UTF-8"), Base64.DEFAULT);
                base64EncodeParam = new String(bytes, "UTF-8");
            } catch (Exception e) {
                // The fallback encodes with the platform's default charset instead of UTF-8.
                base64EncodeParam = new String(Base64.encode(input.getBytes(), Base64.DEFAULT));
            }
        }
        return base64EncodeParam;
    }
}
