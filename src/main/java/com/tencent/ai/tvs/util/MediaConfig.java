/*
 * Reads and writes values in the "media_config" preference store through the inherited
 * SharedPrefsUtil helpers, so callers pass only a key.
 */
package com.tencent.ai.tvs.util;

import android.content.Context;

public final class MediaConfig extends SharedPrefsUtil {

    private final static String SPF_MEDIA = "media_config";

    public static void putValue(Context context, String key, Object value) {
        putValue(context, SPF_MEDIA, key, value);
    }

    public static Object getValue(Context context, String key, Object defaultObject) {
        return getValue(context, SPF_MEDIA, key, defaultObject);
    }

}
