/*
 * Builds delimited strings from lists and number arrays, and offers null-tolerant string
 * comparison and trimming; each join returns "" for a null input.
 */
package com.tencent.qqmusicplayerprocess.audio.audiofx;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class StringUtils {
    /**
     * Elements are appended through String.valueOf, so a null element shows as "null". Example:
     * join(", ", [a, b, c]) gives "a, b, c", and an empty list gives "".
     */
    public static String join(@NonNull String delimiter, @Nullable List list) {
        if (list == null) return "";
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < list.size(); ++i) {
            // The last element is appended without a trailing delimiter.
            if (i == list.size() - 1) {
                result.append(list.get(i));
                continue;
            }
            result.append(list.get(i));
            result.append(delimiter);
        }
        return new String(result);
    }

    /**
     * Example: joinFloats("|", {1.0f, 2.5f}) gives "1.0|2.5".
     */
    public static String joinFloats(@NonNull String delimiter, @Nullable float[] array) {
        if (array == null) return "";
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < array.length; ++i) {
            if (i == array.length - 1) {
                result.append(array[i]);
                continue;
            }
            result.append(array[i]);
            result.append(delimiter);
        }
        return new String(result);
    }

    public static String joinInts(@NonNull String delimiter, @Nullable int[] array) {
        if (array == null) return "";
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < array.length; ++i) {
            if (i == array.length - 1) {
                result.append(array[i]);
                continue;
            }
            result.append(array[i]);
            result.append(delimiter);
        }
        return new String(result);
    }

    /**
     * Boxed Long values, so a null entry is written as "null".
     */
    public static String joinLongs(@NonNull String delimiter, @Nullable Long[] array) {
        if (array == null) return "";
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < array.length; ++i) {
            if (i == array.length - 1) {
                result.append(array[i]);
                continue;
            }
            result.append(array[i]);
            result.append(delimiter);
        }
        return new String(result);
    }

    /**
     * Same reference, including both null, is equal; one null is not. Strings of different length
     * fail before regionMatches, and with equal lengths the whole string is compared ignoring
     * case.
     */
    public static boolean equalsIgnoreCase(String str1, String str2) {
        if (str1 == str2) {
            return true;
        }
        if (str1 == null || str2 == null) {
            return false;
        }
        return str1.length() == str2.length() && str1.regionMatches(true, 0, str2, 0, str2.length());
    }

    /**
     * Null and "" both give "", anything else is trimmed, so an all-space string also becomes "".
     */
    @NonNull
    public static String trimToEmpty(@Nullable String string) {
        return TextUtils.isEmpty(string) ? "" : string.trim();
    }
}
