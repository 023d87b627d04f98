/*
 * Appends a query parameter to a URL; appendFromTag adds the fromtag key set to the given number.
 */
package com.tencent.qqmusic.qplayer.core.speedtest;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UtilForFromTag {
    public static final int FROM_TAG_SOURCE = 3;

    public static final int FROM_TAG_VERSION = 46;

    public static final int FROM_TAG_TYPE = 50;

    public static final String FROM_TAG_KEY = "fromtag";


    public static String appendFromTag(@Nullable String url, int time) {
        return appendQueryParam(url, FROM_TAG_KEY, "" + time);
    }

    /**
     * Returns url unchanged when empty or when the key text appears anywhere in it; uses & only
     * when a ? sits after position 0. Example: "a/b" with k and 1 gives "a/b?k=1", and "a/b?x=2"
     * gives "a/b?x=2&k=1".
     */
    public static String appendQueryParam(@Nullable String url, @NonNull String key, @NonNull String value) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (url.contains(key)) {
            return url;
        }
        boolean hasQuestionMark = url.indexOf("?") > 0;
        StringBuilder sb = new StringBuilder(url);
        sb.append(hasQuestionMark ? "&" : "?");
        sb.append(key);
        sb.append("=");
        sb.append(value);
        return sb.toString();
    }
}
