package com.tencent.qqmusic.innovation.common.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {
    private static final String TAG = "StringUtils";

    private StringUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Null gives "" and an empty array gives "". Example: separator "," and {1, 2, 3} give
     * "1,2,3".
     */
    public static String join(
            @NonNull final String separator, @Nullable final int[] array) {
        if (array == null) {
            return "";
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            if (i == array.length - 1) {
                result.append(array[i]);
            } else {
                result.append(array[i]);
                result.append(separator);
            }
        }

        return new String(result);
    }

    /**
     * Same rules as the int[] overload. Null elements are written as "null".
     */
    public static String join(
            @NonNull final String separator, @Nullable final List list) {
        if (list == null) {
            return "";
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                result.append(list.get(i));
            } else {
                result.append(list.get(i));
                result.append(separator);
            }
        }

        return new String(result);
    }

    /**
     * Same rules as the int[] overload. A null element is written as "null".
     */
    public static String join(
            @NonNull final String separator, @Nullable final Long[] array) {
        if (array == null) {
            return "";
        }
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < array.length; i++) {
            if (i == array.length - 1) {
                result.append(array[i]);
            } else {
                result.append(array[i]);
                result.append(separator);
            }
        }

        return new String(result);
    }

    /**
     * Keys are replaced in map iteration order, so whether a ${key} inside another value gets
     * replaced depends on that order. A null value becomes "null", and placeholders with no
     * matching key stay as they are. Example: "hi ${name}" with name → "Ann" gives "hi Ann".
     */
    @NonNull
    private static String replacePlaceholders(
            @NonNull String input, @NonNull Map<String, Object> map) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            // literal replacement of ${key}
            input = input.replace("${" + entry.getKey() + "}", String.valueOf(entry.getValue()));
        }
        return input;
    }

    /**
     * Decoding uses the platform default charset and replaces malformed bytes instead of throwing.
     * Null input gives null.
     */
    @Nullable
    public static String bytesToStringSafe(final byte[] data) {
        if (data == null) {
            return null;
        }
        String ret = null;
        try {
            ret = new String(data);
        } catch (Throwable e) {
            Logger.error(TAG, "[arrayToStringSafety] ", e);
        }
        if (ret != null) {
            return ret;
        }

        // One collection request and then a single retry. If that also fails, null is returned.
        System.gc();
        try {
            ret = new String(data);
        } catch (Throwable e) {
            Logger.error(TAG, "[arrayToStringSafety] after gc ", e);
        }
        return ret;
    }

    /**
     * Both delimiters are regular expressions for split, but startsWith matches them literally.
     * Example: "a<b>c<d>" with "<" and ">" gives ["a", "<b>", "c", "<d>"]. A leading find
     * delimiter yields an initial "", and split drops trailing empty pieces.
     */
    @NonNull
    private static List<String> splitKeepDelimiter(
            @NonNull String input, @NonNull String findDelimiter,
            @NonNull String splitDelimiter) {
        List<String> delimiterList = new ArrayList<>();
        List<String> output = new ArrayList<>();
        String[] fragments = input.split(findDelimiter);
        for (int i = 0; i < fragments.length; i++) {
            String afterZero = fragments[i];
            if (i == 0) {
                delimiterList.add(afterZero);
            } else {
                delimiterList.add(findDelimiter + afterZero);
            }
        }
        for (String str : delimiterList) {
            for (String s : str.split(splitDelimiter)) {
                // Restores the split delimiter that split removed, but only on pieces that begin
                // with the find delimiter.
                if (s.startsWith(findDelimiter) && str.length() > s.length()) {
                    s = s + splitDelimiter;
                }
                output.add(s);
            }
        }
        return output;
    }

    /**
     * <p>Checks if a CharSequence is empty
     * ("") or null.</p>
     * 
     * @param cs  the CharSequence to check, may be null
     * @return {@code true} if the CharSequence is empty or null
     */
    private static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * <p>Compares two CharSequences, returning {@code true} if they represent
     * equal sequences of characters.</p>
     *
     * <p>{@code null}s are handled without exceptions. Two {@code null}
     * references are considered to be equal. The comparison is <strong>case sensitive</strong>.</p>
     *
     * <pre>
     * StringUtils.contentEquals(null, null)   = true
     * StringUtils.contentEquals(null, "abc")  = false
     * StringUtils.contentEquals("abc", null)  = false
     * StringUtils.contentEquals("abc", "abc") = true
     * StringUtils.contentEquals("abc", "ABC") = false
     * </pre>
     *
     * @param cs1  the first CharSequence, may be null
     * @param cs2  the second CharSequence, may be null
     * @return {@code true} if the CharSequences are equal (case-sensitive), or both {@code null}
     */
    private static boolean contentEquals(CharSequence cs1, CharSequence cs2) {
        if (cs1 == cs2) {
            return true;
        }
        if (cs1 == null || cs2 == null) {
            return false;
        }
        if (cs1.length() != cs2.length()) {
            return false;
        }
        // Two Strings of equal length use String.equals. Other CharSequences are compared char by
        // char.
        if (cs1 instanceof String && cs2 instanceof String) {
            return cs1.equals(cs2);
        }
        for (int i = 0; i < cs1.length(); i++) {
            if (cs1.charAt(i) != cs2.charAt(i)) {
                return false;
            }
        }
        return true;
    }


    /**
     * <p>Returns the length of a CharSequence, or {@code 0} if the
     * CharSequence is {@code null}.</p>
     *
     * @param a  the CharSequence to check, may be null
     * @return {@code 0} if the CharSequence is {@code null}, otherwise its length
     */
    private static int length2(final CharSequence a) {
        return a == null ? 0 : a.length();
    }

    /**
     * <p>Counts how many times the regex matches in the String.</p>
     *
     * @param regex  the pattern to search for
     * @return how many non-overlapping matches that the Pattern can find in the String.
     */
    private static int countMatches(String str, String regex) {
        // The regex is compiled on every call, and matches do not overlap: "aaa" with "aa" counts
        // 1. An empty regex matches at every position, so "ab" counts 3.
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        int count = 0;
        while (m.find()) {
            count++;
        }
        return count;

    }


    /**
     * <p>Checks if a String is null, or empty after trimming.</p>
     *
     * <pre>
     * StringUtils.isTrimmedEmpty(null)      = true
     * StringUtils.isTrimmedEmpty("")        = true
     * StringUtils.isTrimmedEmpty("fsd")     = false
     * StringUtils.isTrimmedEmpty(" ")       = true
     * 
     * </pre>
     *
     * @param str  the String to check, may be null
     * @return <code>true</code> if the String is null or empty after trimming
     * 
     */
    private static boolean isTrimmedEmpty(String str) {
        // trim() strips every char up to U+0020, control characters included. isBlank below uses
        // Character.isWhitespace instead.
        return (str == null || str.trim().length() == 0);
    }

    private static boolean isBlank(final String str) {
        if (str == null) {
            return true;
        }

        final int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * <p>Compares two Strings, returning <code>true</code> if they are equal ignoring
     * the case.</p>
     *
     * <p><code>null</code>s are handled without exceptions. Two <code>null</code>
     * references are considered equal. Comparison is case insensitive.</p>
     *
     * <pre>
     * StringUtils.equalsIgnoreCase(null, null)   = true
     * StringUtils.equalsIgnoreCase(null, "abc")  = false
     * StringUtils.equalsIgnoreCase("abc", null)  = false
     * StringUtils.equalsIgnoreCase("abc", "abc") = true
     * StringUtils.equalsIgnoreCase("abc", "ABC") = true
     * </pre>
     *
     * @see String#equalsIgnoreCase(String)
     * @param str1  the first String, may be null
     * @param str2  the second String, may be null
     * @return <code>true</code> if the Strings are equal, case insensitive, or
     *  both <code>null</code>
     */
    private static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /**
     * <p>Returns an empty String for <code>null</code>, otherwise the String itself.</p>
     */
    private static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }

    /**
     * <p>Checks if the String contains only the digits 0-9.</p>
     *
     * <p><code>null</code> and an empty String ("") return <code>false</code>.</p>
     *
     * <pre>
     * StringUtils.isNumeric(null)   = false
     * StringUtils.isNumeric("")     = false
     * StringUtils.isNumeric("123")  = true
     * StringUtils.isNumeric("12a")  = false
     * </pre>
     *
     * @param cs  the String to check, may be null
     * @return {@code true} if only contains digits, and is non-empty
     */
    private static boolean isNumeric(String cs) {
        if (!TextUtils.isEmpty(cs)) {
            // ASCII digits only: "-1", "1.5" and " 1" are false. The pattern is compiled on every
            // call.
            Pattern pattern = Pattern.compile("[0-9]{1,}");
            return pattern.matcher(cs).matches();
        } else {
            return false;
        }

    }

    /**
     * <p>Check if a String starts with a specified prefix, case insensitive.</p>
     *
     * @see java.lang.String#startsWith(String)
     * @param str  the String to check, may be null
     * @param prefix  the prefix to find, may be null
     * @return <code>true</code> if the String starts with the prefix or
     *  both <code>null</code>
     * 
     */
    private static boolean startsWithIgnoreCase(String str, String prefix) {
        // The same reference, two nulls included, counts as a match. A prefix longer than str
        // gives false.
        if (str == prefix) {
            return true;
        }
        if (str == null || prefix == null) {
            return false;
        }
        return str.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    /**
     * <p>Capitalizes a String.</p>
     *
     * <p>If the first character is not a lowercase letter, the original content is returned.</p>
     *
     * <pre>
     * StringUtils.capitalize(null)   = ""
     * StringUtils.capitalize("")     = ""
     * StringUtils.capitalize("abc")  = "Abc"
     * StringUtils.capitalize("ABC")  = "ABC"
     * </pre>
     *
     * @param text  text to capitalize, may be null
     * @return capitalized String, <code>""</code> if null or empty String input
     */
    private static String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        if (Character.isLowerCase(text.charAt(0)) == false) {
            return text;
        }
        // Character.toUpperCase maps the first char to its uppercase form, e.g. 'a' to 'A'.
        return new String("" + Character.toUpperCase(text.charAt(0)) + text.substring(1));
    }

    /**
     * <p>Uncapitalizes a String.</p>
     *
     * <p>The precondition is that <code>text</code> starts with an uppercase letter, otherwise
     * returns the original content.</p>
     *
     * <pre>
     * StringUtils.uncapitalize(null)           = ""
     * StringUtils.uncapitalize("")             = ""
     * StringUtils.uncapitalize("Hello World")  = "hello World"
     * StringUtils.uncapitalize("sayHello")     = "sayHello"
     * StringUtils.uncapitalize("UiOp")         = "uiOp"
     * </pre>
     *
     * @param text  the String to uncapitalize, may be null
     * @return uncapitalized String
     */
    private static String uncapitalize(final String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        if (Character.isUpperCase(text.charAt(0)) == false) {
            return text;
        }
        // Character.toLowerCase maps the first char to its lowercase form, e.g. 'H' to 'h'.
        return new String("" + Character.toLowerCase(text.charAt(0)) + text.substring(1));
    }

    /**
     * <p>Reverses a String.</p>
     *
     * <p>A {@code null} String returns an empty String;
     * an empty ("") String returns an empty String.</p>
     *
     * <pre>
     * StringUtils.reverse(null)  = ""
     * StringUtils.reverse("")    = ""
     * StringUtils.reverse("bat") = "tab"
     * </pre>
     *
     * @param str  the String to reverse, may be null
     * @return the reversed String, <code>""</code> if null String input
     */
    private static String reverse(String str) {
        if (str == null) {
            return "";
        }
        
        int strlen = str.length();
        if(strlen<=1) {
            return str;
        }
        
        // Swaps from both ends toward the middle. With an odd length the middle char stays put, so
        // "bat" swaps only 'b' and 't'.
        int half = (strlen >> 1);
        final char[] values = str.toCharArray();
        for (int i = 0; i < half; i++) {
            char temp = values[i];
            values[i] = values[strlen - i - 1];
            values[strlen - i - 1] = temp;

        }
        // Surrogate pairs end up reversed; put each pair back in high-low order.
        for (int i = 0; i < strlen - 1; i++) {
            if (Character.isLowSurrogate(values[i]) && Character.isHighSurrogate(values[i + 1])) {
                char temp = values[i];
                values[i] = values[i + 1];
                values[i + 1] = temp;
                i++;
            }
        }

        return new String(values);
    }

    /**
     * 将字符串中的全角字符转换为半角字符
     * 
     * @param src 需要转换的字符串
     * @return 转换完成后的字符串
     */
    private static String toHalfWidth(String src) {
        if (src == null || src.length() == 0) {
            return "";
        }
        final char[] cs = src.toCharArray();
        for (int i = 0, len = cs.length; i < len; i++) {
            // 12288 is U+3000, the ideographic space, mapped to an ASCII space.
            if (cs[i] == 12288) {
                cs[i] = ' ';
                continue;
            }
            // U+FF01 to U+FF5E are shifted down by 65248 to ASCII 33 to 126, e.g. 65281 becomes
            // '!' (33). Every other char is left as is.
            if (cs[i] > 65280 && cs[i] < 65375) {
                cs[i] = (char) (cs[i] - 65248);
                continue;
            }
            cs[i] = cs[i];
        }
        return new String(cs);

    }

    /**
     * 将字符串中的半角字符转换为全角字符
     * 
     * @param src 需要转换的字符串
     * @return 转换完成后的字符串
     */
    private static String toFullWidth(String src) {
        if (src == null || src.length() == 0) {
            return "";
        }
        final char[] cs = src.toCharArray();
        for (int i = 0, len = cs.length; i < len; i++) {
            // An ASCII space becomes U+3000 (12288).
            if (cs[i] == 32) {
                cs[i] = (char) 12288;
                continue;
            }
            // ASCII 33 to 126 move up by 65248 to U+FF01 to U+FF5E. Control characters and
            // non-ASCII chars are unchanged.
            if (cs[i] > 32 && cs[i] < 127) {
                cs[i] = (char) (cs[i] + 65248);
                continue;
            }
            cs[i] = cs[i];
        }
        return new String(cs);
    }

}
