/*
 * Turns a raw response byte buffer into an object of a requested class through the shared
 * JsonParser2 instance.
 */
package com.tencent.ai.tvs.core.processor;

import com.tencent.ai.tvs.util.JsonParser2;
import com.tencent.ai.tvs.util.Logger;

import java.nio.charset.StandardCharsets;

public class ResponseParser {

    public static <T> T parseJson(byte[] buffer, Class<T> clazz) throws TVSJsonException {
        T json = null;

        try {
            json = JsonParser2.getInstance().fromBytes(buffer, clazz);
        } catch (Exception e) {
            Logger.error("Parser", "e: " + e.getMessage());
            String body = new String(buffer, StandardCharsets.UTF_8);
            String msg = String.format("parse stream error : %1$s", clazz.getSimpleName() + e.getMessage());  //NON-NLS
            throw new TVSJsonException(msg, e, body);
        }

        return json;
    }

}
