/*
 * Static helpers for file-name cleanup, runtime bitness checks, hex decoding, array formatting,
 * blank checks and byte-size constants. isART64 calls ClassLoader.findLibrary by reflection and
 * treats a returned path containing lib64 as 64-bit. is64Bit asks the platform process API
 * directly.
 */
package com.tencent.qqmusicsdk.utils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.Locale;

public class Utils {
    public static final String TAG = "Utils";
    public static final String HEX_CHARS = "0123456789abcdef";
    public static final char[] HEX_DIGITS = HEX_CHARS.toCharArray();
    public static final DecimalFormat decimalFormat = new DecimalFormat("#.0");

    public Utils() {
    }

    /**
     * Removes the characters \ / * ? < > : " | and then keeps at most 200 characters, so
     * "a/b?.mp3" becomes "ab.mp3". The cap applies after removal.
     */
    public static String sanitizeFileName(@NonNull String fileName) {
        String r = fileName.replaceAll("[\\\\/*?<>:\"|]", "");
        return r.length() > 200 ? r.substring(0, 200) : r;
    }

    // Looks up the path of the "art" library through ClassLoader.findLibrary and checks for a 64-bit location
    public static boolean isART64() {
        long startTime = System.currentTimeMillis();

        Object object;
        try {
            ClassLoader classLoader = UtilContext.e().getClassLoader();
            Method findLibrary = ClassLoader.class.getDeclaredMethod("findLibrary", new Class[]{String.class});
            findLibrary.setAccessible(true);
            object = findLibrary.invoke(classLoader, "art");
            MLog.r("Utils", "[isART64] object= " + object + ", cost = " + (System.currentTimeMillis() - startTime));
            if(object != null) {
                return ((String)object).contains("lib64");
            } else {
                return false;
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/utils/Utils", "isART64");
            MLog.k("Utils", "[isART64]", e);
            return false;
        }
    }

    /**
     * Decodes pairs of lowercase hex digits into bytes and builds a String with the platform
     * default charset. Blank input, or any character outside 0-9a-f (uppercase included), returns
     * the input unchanged. With an odd length the last digit is ignored, since outLen = length /
     * 2.
     */
    public static String hexToString(String in) {
        if (isBlank(in)) {
            return in;
        } else {
            char[] chars = in.trim().toCharArray();
            int outLen = chars.length / 2;
            byte[] out = new byte[outLen];
            int i = 0;

            while (i < outLen) {
                int h = "0123456789abcdef".indexOf(chars[(i << 1)]);
                int l = "0123456789abcdef".indexOf(chars[((i << 1) + 1)]);
                if (-1 == h || -1 == l) {
                    MLog.i("Utils", String.format(Locale.US, "[fromHex] invalid hex str: %s", in));
                    return in;
                }
                // Shift binds tighter than OR, so the high digit goes to the top nibble: '4','1'
                // gives 4<<4 | 1 = 65.
                out[i] = (byte) ((l | h << 4) & 0xFF);
                ++i;
            }

            return new String(out);
        }
    }

    /**
     * Elements are joined with commas inside brackets, and null elements print as "null", so
     * {"a",null} gives "[a,null]".
     */
    public static String arrayToString(String[] array) {
        if (array == null) {
            return "null";
        } else if (array.length == 0) {
            return "[]";
        } else {
            StringBuilder s = new StringBuilder();
            s.append('[');
            for (String anArray : array) {
                s.append(anArray);
                s.append(',');
            }
            // The array is non-empty here, so a trailing comma always exists to delete.
            return s.deleteCharAt(s.length() - 1).append(']').toString();
        }
    }

    /**
     * Whitespace-only strings count as blank.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean is64Bit() {
        return android.os.Process.is64Bit();
    }

    /**
     * Sizes in bytes: KB = 1024, THREE_KB = 3072, MB = 1048576, GB = 1073741824.
     */
    public static final int KB = 1 << 10;
    public static final int THREE_KB = (int) (1024 * 3);
    public static final int MB = 1 << 20;
    public static final int GB = 1 << 30;
}
