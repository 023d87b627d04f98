/*
 * Static helpers for an Android app: truncating strings by byte count, hex conversion, reflective
 * field and method access, parsing highlight tags into a ColorSet, random numbers and shuffles,
 * reversible character-code transforms, zlib decompression, view-tree checks, process-name lookup
 * and time formatting. Most methods are independent, but some chain together: checkOp calls
 * invokeMethod and getPackageName, decryptData strips a header and calls decompress, and
 * getTruncatedString relies on byteLength. Shared mutable state lives in public static fields.
 * random is created lazily by randomBetween. The processName cache is filled once by
 * getCurProcessNameHashCode and read by getProcessName. The highlight markers and tagName are read
 * by both parse methods.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewParent;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

/**
 * 常用工具类.
 */
@SuppressLint("InlinedApi")
public class Util4Common {

    public static final String TAG = "Util4Common";

    /**
     * Created on first use inside the synchronized randomBetween, and reached by randomExcluding
     * and shuffledIndices only through that method; shuffle builds its own Random instead.
     */
    public static Random random;
    public static int counter;

    public static final String EMPTY = "";

    public static final int SMALL_SIZE_LIMIT = 200 * 1024; // 200K

    public static final int LARGE_SIZE_LIMIT = 5 * 1024 * 1024; // 5M

    // 格式化整数为：#,###
    public static DecimalFormat NUMBER_FORMAT = new DecimalFormat("#,###");

    public static boolean initialized = false;
    public static boolean enabled = false;

    /**
     * highlight tags
     */
    public static char HIGHLIGHT_START = '<';
    /**
     * Both parse methods compare every character against these public, mutable markers, so
     * reassigning them changes how later calls split out tags.
     */
    public static char HIGHLIGHT_END = '>';
    /**
     * The parse methods treat a bracketed run equal to tagName as an opening tag and the prefixed
     * form as a closing tag; any other bracketed run is put back into the text.
     */
    public static String tagName = "";

    /**
     * Becomes true only once getCurProcessNameHashCode finds a process name; until then the hash
     * stays 0, the name stays null, and each call queries ActivityManager again.
     */
    public static boolean processNameCached = false;
    public static int processNameHashCode = 0;
    public static String processName = null;

    /**
     * 获取truncate字符串
     *
     * @param s        字符串
     * @param maxBytes 最多字节数
     * @return 字符串
     */
    public static String getTruncatedString(String s, int maxBytes) {
        if (s == null) {
            return EMPTY;
        }
        try {
            // byteLength returns 0 when the encoding lookup throws, and also for an empty string;
            // the first branch handles that by keeping maxBytes / 2 characters, which is empty for
            // empty input.
            int byteLength = byteLength(s);

            int length = s.length();
            if (byteLength == 0) {
                return s.substring(0, Math.min(maxBytes / 2, length));
            } else if (byteLength < maxBytes) {
                return s;
            } else {
                // The prefix grows one character at a time from maxBytes / 2. The first prefix
                // that fits exactly is returned; otherwise the first one that overflows has its
                // last character dropped. For example, with twelve single-byte characters and
                // maxBytes 10, the search starts at 5 and returns the first 10 characters at i =
                // 10.
                int end = Math.min(length, byteLength);
                for (int i = maxBytes / 2; i <= end; i++) {
                    String sub = s.substring(0, i);
                    int byteLen = byteLength(sub);
                    if (byteLen == maxBytes) {
                        return s.substring(0, i);
                    } else if (byteLen > maxBytes) {
                        return s.substring(0, i - 1);
                    }
                }
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common",
                    "getTruncatedString");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common",
                    "getTruncatedString");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common",
                    "getTruncatedString");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common",
                    "getTruncatedString");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common",
                    "getTruncatedString");
            MLog.error("Util", e);
        }
        // Reached when the loop finds no qualifying prefix in its range, or when anything in the
        // try throws; either way the input comes back unchanged.
        return s;
    }

    /**
     * The generic return lets callers assign the result to any View subtype without a cast; a
     * wrong target type fails with ClassCastException at the caller's assignment.
     */
    public static <T extends View> T findView(View view, int id) {
        return view.findViewById(id);
    }

    /**
     * Walks from the receiver's runtime class up through its superclasses, so private fields
     * declared by ancestors are found. Each class that lacks the field is logged along the way.
     * The found field is made accessible; null is returned when no class declares it or when the
     * receiver is null.
     */
    public static Field getObjectField(Object receiver, String param) {
        Field field = null;
        try {
            Class<?> cls = receiver.getClass();
            while (field == null) {
                try {
                    field = cls.getDeclaredField(param);
                } catch (Throwable t) {
                    MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/util/Util4Common",
                            "getgetObjectField");
                    MLog.e(TAG, "", t);
                }
                // The class pointer advances even after a hit; the while condition then ends the
                // loop, and cls is not used again.
                cls = cls.getSuperclass();
                if (cls == null) {
                    break;
                }
            }
            if (field != null && !field.isAccessible()) {
                field.setAccessible(true);
            }
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/util/Util4Common",
                    "getgetObjectField");
            MLog.e(TAG, "", t);
        }
        return field;
    }

    /**
     * 从十六进制字符串转换成字节数组
     */
    public static byte[] hexToBytes(String hex) {
        if (hex == null || hex.equals("")) {
            return null;
        } else {
            hex = hex.toUpperCase();
            // 十六进制字符串长度为字节数组长度的两倍
            int len = hex.length() / 2;
            // 字节数组
            byte[] result = new byte[len];
            // 十六进制字符数组
            char[] chars = hex.toCharArray();

            for (int i = 0; i < len; i++) {
                int pos = i * 2;
                // The first character of each pair forms the high nibble and the second the low
                // nibble. For example, "1f" is upper-cased to "1F", giving 1 << 4 | 15 = 31.
                byte highBit = (byte) (hexDigitValue(chars[pos + 1]) | hexDigitValue(chars[pos]) << 4);
                result[i] = highBit;
            }
            return result;
        }
    }

    /**
     * indexOf returns -1 for any character outside the upper-case table; hexToBytes upper-cases
     * its input first so that a-f are accepted.
     */
    public static byte hexDigitValue(char aHex) {
        return (byte) "0123456789ABCDEF".indexOf(aHex);
    }

    /**
     * Looks up a method with the given name and an (int, int, String) signature declared on the
     * manager's exact runtime class (not inherited), then invokes it with the three arguments. Any
     * lookup or invocation failure is logged and the Integer -1 is returned, so casting callers
     * get a value rather than an exception.
     */
    public static Object invokeMethod(AppOpsManager manager, String op, int sdkVersionFwint, int uid,
                                      String packageName) {
        final Class<?> cls = manager.getClass();
        try {
            final Class<?>[] paramTypes = new Class[3];
            paramTypes[0] = int.class;
            paramTypes[1] = int.class;
            paramTypes[2] = String.class;
            Method method = cls.getDeclaredMethod(op, paramTypes);
            Object[] params = new Object[3];
            params[0] = sdkVersionFwint;
            params[1] = uid;
            params[2] = packageName;
            return method.invoke(manager, params);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common", "invokeMethod");
            MLog.e(TAG, "", e);
            return -1;
        }
    }

    public static boolean matchesPattern(String str) {

        if (str == null || str.equals("")) {
            return false;
        }
        final String pattern = "";
        // The pattern is compiled on every call, and matches() requires the whole string to match,
        // not just a prefix.
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static boolean equalsNullSafe(String str1, String str2) {
        // Two nulls count as equal, and exactly one null counts as unequal.
        if (str1 == null && str2 == null) {
            return true;
        } else if (str1 == null || str2 == null) {
            return false;
        } else {
            return str1.equals(str2);
        }

    }

    public static boolean isFloatWindowOpAllowed(Context ctx) {
        // Delegates to checkOp with the fixed op code shown; any failure inside checkOp makes this
        // return false.
        boolean result = Util4Common.checkOp(ctx, 24);
        MLog.i(TAG, "isFloatWindowOpAllowed result = " + result);
        return result;
    }

    /**
     * 设备型号是否属于特定机型
     */
    public static boolean isSpecialRom() {
        String romVersion = android.os.Build.MODEL;
        if (romVersion == null)
            return false;

        MLog.i(TAG, "romVersion = " + romVersion);
        // Each contains check matches a substring anywhere in Build.MODEL and is case-sensitive.
        return romVersion.contains("")
                || romVersion.contains("HM NOTE") || romVersion.contains("")
                || romVersion.contains("") || romVersion.contains("")
                || romVersion.contains("") || romVersion.contains("")
                || romVersion.contains("") || romVersion.contains("");
    }

    public static boolean isTextEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(String str) {
        return isTextEmpty(str);
    }

    public static boolean isBlank(String str) {
        // trim removes leading and trailing characters up to and including the space, so a string
        // made only of whitespace or control characters counts as blank.
        if (str == null || str.trim().length() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Scans the source once, using tempStack as the output buffer. Each '<' is pushed. On '>',
     * characters are popped back to the nearest '<' to rebuild the tag text. An opening tag is
     * removed and start is set to the current stack size; a closing tag is removed and the slice
     * from start is stored under key start. Any other tag is pushed back along with its '>'. With
     * tagName "em", "a<em>bc</em>d" removes both tags and records an entry keyed 1.
     */
    public static ColorSet parseHighLight(String src) {

        CharStack tempStack = new CharStack();
        CharStack tempPara1Stack = new CharStack();
        LinkedHashMap<Integer, String> positions = new LinkedHashMap<Integer, String>();

        char[] temp = src.toCharArray();
        ColorSet colorSet = new ColorSet();
        int start = 0;
        try {
            for (int i = 0; i < temp.length; i++) {

                if (temp[i] == HIGHLIGHT_START) {

                    tempPara1Stack.push(temp[i]);
                    tempStack.push(temp[i]);

                } else if (temp[i] == HIGHLIGHT_END) {

                    // tempPara1Stack only ever receives '<' characters and is never popped, so
                    // this check passes once any '<' has been seen.
                    if (tempPara1Stack.peek() == HIGHLIGHT_START) {

                        StringBuffer sb = new StringBuffer();

                        while (true) {

                            sb.insert(0, tempStack.pop());
                            if (tempStack.peek() == HIGHLIGHT_START) {
                                break;
                            }
                        }

                        if (sb.toString().equals(tagName)) {

                            tempStack.pop();
                            // Each opening tag overwrites start, and an entry is recorded only
                            // when a closing tag arrives; two closings after one opening share the
                            // same key, and the later value replaces the earlier.
                            start = tempStack.size();

                        } else if (sb.toString().equals("/" + tagName)) {
                            // highlight tail
                            tempStack.pop();
                            String highligh = tempStack.slice(start, tempStack.size()).toString();
                            positions.put(start, highligh);

                        } else {
                            // The popped tag text and its '>' are restored, so unknown bracketed
                            // text stays in the output apart from the '<' that is still on the
                            // stack.
                            tempStack.pushAll(sb.toString());
                            tempStack.push(temp[i]);
                        }

                    }
                } else {
                    tempStack.push(temp[i]);
                }
            }

        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common", "parseHighLight");
            MLog.e(TAG, "", e);
            // On any exception, the caller gets a ColorSet holding the unmodified source, and its
            // highlights field is never set.
            colorSet.text = src;
            return colorSet;
        }

        colorSet.highlights = positions;
        colorSet.text = tempStack.toString();
        return colorSet;
    }

    /**
     * Follows the same algorithm as parseHighLight; the only difference is that the closing tag is
     * tagName prefixed with "?" instead of "/".
     */
    public static ColorSet parseHighLight2(String src) {

        CharStack tempStack = new CharStack();
        CharStack tempPara1Stack = new CharStack();
        LinkedHashMap<Integer, String> positions = new LinkedHashMap<Integer, String>();

        char[] temp = src.toCharArray();
        ColorSet colorSet = new ColorSet();
        int start = 0;
        try {
            for (int i = 0; i < temp.length; i++) {

                if (temp[i] == HIGHLIGHT_START) {

                    tempPara1Stack.push(temp[i]);
                    tempStack.push(temp[i]);

                } else if (temp[i] == HIGHLIGHT_END) {

                    if (tempPara1Stack.peek() == HIGHLIGHT_START) {

                        StringBuffer sb = new StringBuffer();

                        while (true) {

                            sb.insert(0, tempStack.pop());
                            if (tempStack.peek() == HIGHLIGHT_START) {
                                break;
                            }
                        }

                        if (sb.toString().equals(tagName)) {

                            tempStack.pop();
                            start = tempStack.size();

                        } else if (sb.toString().equals("?" + tagName)) {
                            // highlight tail
                            tempStack.pop();
                            String highligh = tempStack.slice(start, tempStack.size()).toString();
                            positions.put(start, highligh);

                        } else {
                            tempStack.pushAll(sb.toString());
                            tempStack.push(temp[i]);
                        }

                    }
                } else {
                    tempStack.push(temp[i]);
                }
            }

        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common",
                    "parseHighLight2");
            MLog.e(TAG, "", e);
            colorSet.text = src;
            return colorSet;
        }

        colorSet.highlights = positions;
        colorSet.text = tempStack.toString();
        return colorSet;
    }


    public static boolean isTimeDivisibleBy(int time) {
        long currTime = System.currentTimeMillis();
        // Returns true only when the current millisecond count is an exact multiple of time; a
        // time of 0 throws ArithmeticException from the long remainder.
        if (currTime % time == 0) {
            return true;
        } else {
            return false;
        }
    }

    public static synchronized int randomBetween(int min, int max) {
        if (random == null) {
            random = new Random();
        }
        // Both ends are inclusive and their order does not matter: (5, 2) gives 2 + nextInt(4),
        // that is 2 to 5. If the span plus one exceeds Integer.MAX_VALUE, the bound wraps to a
        // non-positive value and nextInt throws IllegalArgumentException.
        return Math.min(min, max) + random.nextInt(Math.abs(max - min) + 1);
    }

    public static synchronized int randomExcluding(int exclude, int max) {
        int result;

        // Redraws from 0 to max inclusive until the result differs from exclude, so that range
        // must contain another value; for example, max 0 with exclude 0 never returns.
        do {
            result = randomBetween(0, max);

        } while (result == exclude);

        return result;
    }

    public static synchronized int[] shuffledIndices(int length) {
        // Builds the identity permutation 0 to length - 1 and shuffles it in place; a negative
        // length throws NegativeArraySizeException.
        int[] result = new int[length];
        for (int i = 0; i < length; i++) {
            result[i] = i;
        }
        shuffle(result);

        return result;
    }

    public static int[] shuffle(int[] src) {
        Random rm = new Random();
        int start = 0;
        for (int i = 0; i < src.length; i++) {
            // start equals i on every pass, because it resets only after the last index. Each slot
            // is therefore swapped with a random slot at or after it, which is a Fisher-Yates
            // shuffle of the caller's own array.
            int loc = rm.nextInt(src.length - start) + start;
            int temp = src[loc];
            src[loc] = src[start];
            src[start] = temp;
            start++;
            if (start >= src.length) {
                start = 0;
            }
        }
        return src;
    }

    public static String replaceAll(String str, String org, String des) {

        if (str == null) {
            return null;
        }

        // Replacement is literal, not regex, and runs left to right without overlaps. For example,
        // ("a-b-c", "-", "+") builds "a+", then "a+b+", and appends the remaining "c". org must be
        // non-empty: an empty org makes indexOf return 0 forever.
        int idx = str.indexOf(org);

        if (idx >= 0) {
            String ret = "";

            while (idx >= 0) {
                ret = ret + str.substring(0, idx) + des;
                str = str.substring(idx + org.length());
                idx = str.indexOf(org);
            }
            str = ret + str;
        }
        return str;
    }

    public static String encrypt(String strin) {// 加密

        String strout = "";

        if (strin == null) {
            return "";
        }

        String call_qq_key = new String("qq");
        try {

            int AsciiValue[] = new int[strin.length()];
            int j = 0;
            for (int i = 0; i < strin.length(); ) {
                if (j == 2)
                    j = 0;
                // The key index alternates between 0 and 1, resetting at 2, so characters are
                // XORed with the key's first two characters in turn.
                AsciiValue[i] = strin.charAt(i++)
                        ^ call_qq_key.charAt(j++);

            }

            String midString = "";
            for (int i = 0; i < strin.length(); ++i) {
                // Each XOR value is zero-padded to three decimal digits, so 'a' (97) XOR 'q' (113)
                // = 16 becomes "016". A value of 1000 or more takes more digits, so the fixed
                // three-digit blocks read by decrypt no longer line up.
                if (AsciiValue[i] < 10) {
                    midString = "00" + AsciiValue[i];
                } else if (AsciiValue[i] < 100) {
                    midString = "0" + AsciiValue[i];
                } else
                    midString = "" + AsciiValue[i];
                strout += midString;
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common", "setEncrypt");
            MLog.error("error", e);
        }
        return strout;
    }

    public static boolean setObjectField(Object receiver, String param,
                                         Object value) {
        try {
            Class<?> cls = receiver.getClass();
            // Unlike getObjectField, only fields declared on the receiver's own class are found.
            // An inherited field, a type mismatch or a null receiver all end in the catch and
            // return false.
            Field field = cls.getDeclaredField(param);
            field.setAccessible(true);
            field.set(receiver, value);
            return true;
        } catch (Throwable t) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/innovation/common/util/Util4Common", "setObjectField");
            MLog.e(TAG, "", t);
            return false;
        }
    }

    public static String toHalfWidth(String input) {
        if (input == null) {
            return null;
        }
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // Full-width forms U+FF01 to U+FF5E shift down by 0xFEE0 to ASCII 0x21 to 0x7E, so
                // U+FF21 becomes 'A'.
                c[i] = (char) (c[i] - 65248);
            }
        }
        return String.valueOf(c);
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder re = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" instead of
                // "ffffffff". Single-digit values get a leading 0, so {0x0A, -1} gives "0aff".
                String currentStr = Integer.toHexString(bytes[i] & 0xFF);
                if (currentStr.length() < 2) {
                    re.append(0);
                }
                re.append(currentStr);
            }
            return re.toString();
        }
        return "";
    }

    /**
     * 获取AppOp信息
     */
    public static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            // Passes the op, the calling uid and the app's own package name through invokeMethod.
            // invokeMethod's -1 on failure is not MODE_ALLOWED, so a failed lookup reads as not
            // allowed.
            Object result = invokeMethod(manager, "checkOp", op, Binder.getCallingUid(),
                    getPackageName(context));
            int mode = (Integer) result;
            return mode == AppOpsManager.MODE_ALLOWED;

        } catch (Exception e) {
            // Catches NameNotFoundException from getPackageName and ClassCastException from the
            // cast, falling through to false.
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common", "checkOp");
            MLog.i(TAG, e.toString() + "");
        }
        return false;
    }

    public static byte[] decompress(final byte[] bytes) {
        byte[] decompressedData = null;
        Inflater decompressor = new Inflater();
        decompressor.reset();
        // A null input throws here, before the try, so the exception reaches the caller.
        decompressor.setInput(bytes);
        // The input length is only the buffer's starting capacity; the buffer grows as inflated
        // data is written.
        ByteArrayOutputStream bao = new ByteArrayOutputStream(bytes.length);
        try {
            byte[] buf = new byte[1024];
            // The input must be a complete zlib stream. If the inflater needs more input or a
            // dictionary, inflate returns 0 and finished() stays false, so the loop does not end.
            // A DataFormatException is caught and null is returned.
            while (!decompressor.finished()) {
                int count = decompressor.inflate(buf);
                bao.write(buf, 0, count);
            }
            decompressedData = bao.toByteArray();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common", "decompress");
            MLog.e(TAG, "", e);
        } finally {
            try {
                bao.close();
            } catch (IOException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common", "decompress");
                MLog.e(TAG, "", e);
            }
        }
        // Releases the inflater's native resources; both catch blocks swallow their exceptions, so
        // this line runs whenever setInput succeeded.
        decompressor.end();

        return decompressedData;
    }

    public static byte[] decryptData(final byte[] bytes) {
        // The first five bytes are skipped as a header and the rest is inflated. Input shorter
        // than five bytes makes size negative, and the array allocation then throws
        // NegativeArraySizeException, which the IOException catch does not handle.
        int size = bytes.length - 5;
        byte[] data = null;
        byte[] decompressedData = new byte[size];
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        try {
            DataInputStream in = new DataInputStream(bis);
            in.skip(5);
            in.read(decompressedData);
            ByteArrayOutputStream decryptedByteArrayOutputStream =
                    new ByteArrayOutputStream();
            decryptedByteArrayOutputStream.write(decompressedData, 0, size);
            decompressedData = decryptedByteArrayOutputStream.toByteArray();
            data = decompress(decompressedData);
        } catch (IOException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common", "decryptData");
            MLog.e(TAG, "", e);
        }
        return data;
    }

    /**
     * 转换dp至px
     */
    public static int dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28. Negative values round toward positive instead.
        int px = (int) (dp * displayMetrics.density + 0.5);
        return px;
    }

    public static String escapeHtml(String s) {
        if (s == null) {
            return EMPTY;
        }

        // The ampersand pass runs first so the '&' inside the entities inserted by the quote and
        // apostrophe passes is left alone.
        s = replaceAll(s, "&", "");
        s = replaceAll(s, "<", "");
        s = replaceAll(s, ">", "");
        s = replaceAll(s, "\"", "&quot;");
        s = replaceAll(s, "\'", "&apos;");
        return s;
    }

    /**
     * 是否view a的descendant.
     */
    public static boolean isDescendantOf(View a, Object b) {
        // Returns true when b is a itself, or when a appears on b's chain of parents. A non-View b
        // can only match by identity.
        if (a == null || b == null) {
            return false;
        }
        if (b == a) {
            return true;
        }
        if (b instanceof View) {
            ViewParent parent = ((View) b).getParent();
            while (parent != null) {
                if (parent == a) {
                    return true;
                }
                parent = parent.getParent();
            }
        }
        return false;
    }

    public static String collapseSeparator(String s, String separator) {
        if (s == null) {
            return null;
        }
        if (s.indexOf(separator) != -1) {
            // Text before the first separator is kept as is. Every later segment is trimmed and
            // appended with the separator removed, so ("a b  c", " ") yields "abc". The + 1 skips
            // just one character, which suits only one-character separators.
            StringBuffer sb = new StringBuffer(s.substring(0,
                    s.indexOf(separator)));
            String temp = s.substring(
                    s.indexOf(separator) + 1).trim();
            while (temp.indexOf(separator) != -1) {
                sb.append(temp.substring(0, temp.indexOf(separator)));
                temp = temp.substring(
                        temp.indexOf(separator) + 1).trim();
            }
            sb.append(temp);
            return sb.toString();
        }
        return s;
    }

    public static String trimCollapseSpaces(String s) {
        if (s != null) {
            // Because collapseSeparator removes every space rather than merging runs, "  a b "
            // becomes "ab".
            return collapseSeparator(s.trim(), " ");
        }
        return null;
    }

    public static String getInitialKey(String s) {
        if (s == null) {
            return "#";
        }
        if (s.trim().length() == 0) {
            return "#";
        }
        // Only the first non-whitespace character is examined; null or blank input gives "#".
        char c = s.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(c + "");
        if (matcher.matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }

    public static String getAlphaInitial(String s) {
        if (s == null) {
            return "#";
        }
        if (s.trim().length() == 0) {
            return "#";
        }
        char c = s.trim().substring(0, 1).charAt(0);
        // 26个字母（含大小写）
        if (c < 'a' || c > 'z') {
            if (c < 'A' || c > 'Z') {
                return "#";
            }
        }
        return (c + "").toUpperCase();
    }

    public static int getCurProcessNameHashCode(Context context) {
        if (processNameCached) {
            return processNameHashCode;
        }

        if (context == null) {
            // A null context returns the current cached value, which is 0 before any successful
            // lookup.
            return processNameHashCode;
        }
        int pID = android.os.Process.myPid();
        String processName = null;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = null;
        try {
            // The catch covers only a NullPointerException from this call; a null am itself would
            // also throw here and be caught the same way.
            processList = am.getRunningAppProcesses();
        }catch (NullPointerException e){
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common",
                    "getCurProcessNameHashCode");
            MLog.i(TAG, "NullPointerException at am.getRunningAppProcesses();");
        }
        if (processList == null) {
            MLog.i(TAG, "processList == null");
            return processNameHashCode;
        }
        for (ActivityManager.RunningAppProcessInfo info : processList) {
            if (info == null) {
                continue;
            }
            // The list is matched by this process's pid, and the cache is set only when a non-null
            // name is found. If none is found, 0 is returned and a later call tries again.
            if (info.pid == pID) {
                processName = info.processName;
                if (processName != null) {
                    processNameCached = true;
                    processNameHashCode = processName.hashCode();
                    // The qualified name is needed because the local processName shadows the
                    // static field.
                    Util4Common.processName = processName;
                    break;
                }
            }
        }

        MLog.i(TAG, "found mProcessNameHashCode = " + processNameHashCode);
        return processNameHashCode;
    }

    public static String getFormattedDate() {
        Date date = new Date();
        SimpleDateFormat df = new SimpleDateFormat("");
        return df.format(date);
    }

    public static String getDateTimeString() {
        StringBuffer sb = new StringBuffer();
        Calendar c = Calendar.getInstance();
        if (c != null) {
            sb.append(c.get(Calendar.YEAR));
            sb.append("-");
            // Calendar.MONTH is zero-based, so January prints as 0. No field is zero-padded, so
            // 9:05 prints as 9:5.
            sb.append(c.get(Calendar.MONTH));
            sb.append("-");
            sb.append(c.get(Calendar.DATE));
            sb.append(" ");
            sb.append(c.get(Calendar.HOUR_OF_DAY));
            sb.append(":");
            sb.append(c.get(Calendar.MINUTE));
        }
        if (sb.length() > 0) {
            return sb.toString();
        } else {
            return "";
        }
    }

    public static String formatTimestamp(long t) {
        Date date = new Date(t);
        // A new formatter is built per call, using the device's default time zone and locale.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

    public static long getDaysSinceEpoch() {
        long timeInSeconds = System.currentTimeMillis() / 1000;
        // Integer division gives whole days since the epoch in UTC, truncating; 90000 seconds
        // counts as 1 day.
        long days = timeInSeconds / 3600 / 24;
        return days;
    }

    public static String decrypt(String strin) {// 解密

        String strout = "";

        if (strin == null) {
            return "";
        }

        String call_qq_key = new String("");
        try {

            // Any input containing "http" is returned unchanged, without decoding.
            if (strin.indexOf("http") >= 0) {
                return strin;
            }

            char[] temp = new char[strin.length() / 3];

            int j = 0;
            for (int i = 0; i < strin.length() / 3; ) {
                if (j == 2)
                    j = 0;

                int k = i * 3;
                // Each three-digit decimal block becomes one character XORed with the key's first
                // and second characters in turn. Trailing characters beyond a multiple of three
                // are ignored. strin is replaced only after every block decodes, so a non-numeric
                // block makes the catch return the original input.
                int c = Integer.parseInt(strin.substring(k, k + 3));

                temp[i++] = (char) (((char) c) ^ call_qq_key.charAt(j++));

            }

            for (int k = 0; k < strin.length() / 3; ++k) {
                strout += temp[k];
            }
            strin = strout;

        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common", "getEncrypt");
            MLog.error("error", e);
        }

        return strin;
    }

    // 保留前缀，对末尾数字按位置重新映射
    public static String encodeDigits(String key) {
        if (key == null || key.length() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        int len = 0;
        String prefix = "";
        int KEY_LENGTH = 8;
        if (key.length() > KEY_LENGTH) {
            len = key.length() - KEY_LENGTH;
            prefix = key.substring(0, key.length() - KEY_LENGTH);
            // For keys longer than 8, the last eight digits get 8, 7, ..., 1 added modulo 10.
            // "1234567890" keeps "12" and turns 3 through 0 into eight 1s, giving "1211111111".
            for (int i = len; i < key.length(); i++) {
                int n = Integer.parseInt(key.substring(i, i + 1));
                n = (n + KEY_LENGTH - i + len) % 10;
                sb.append(n);
            }
        } else {
            prefix = key.substring(0, 1);
            // For keys of up to 8 characters, the first character is kept and each later digit at
            // index i gets (length - i) added modulo 10, so "5123" becomes "5444".
            for (int i = 1; i < key.length(); i++) {
                int n = Integer.parseInt(key.substring(i, i + 1));
                n = (n + key.length() - i) % 10;
                sb.append(n);
            }
        }

        return prefix + sb.toString();
    }

    public static int byteLength(String s) {
        int byteLength = 0;

        try {
            // Only UnsupportedEncodingException is caught, returning 0; a null s throws
            // NullPointerException to the caller.
            byteLength = s.getBytes("").length;

        } catch (UnsupportedEncodingException e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common",
                    "");
            MLog.e(TAG, "", e);
        }
        return byteLength;
    }

    public static String getHost(String urlStr) {
        String host = "";
        try {
            // A malformed URL leaves host as the empty string; the failure is logged but not
            // rethrown.
            URL url = new URL(urlStr);
            host = url.getHost();
        } catch (final MalformedURLException e1) {
            MethodCallLogger.logException(e1, "com/tencent/qqmusic/innovation/common/util/Util4Common", "getHost");
        }
        return host;
    }

    public static Object getObjectFieldValue(final Object obj, final String fieldName) {
        Object result = null;
        try {
            // Reuses getObjectField's superclass walk, so inherited private fields can be read. A
            // missing field, a failure and a field that holds null all return null and cannot be
            // told apart.
            final Field field = getObjectField(obj, fieldName);
            if (field != null) {
                field.setAccessible(true);
                result = field.get(obj);
            }
        } catch (final Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common",
                    "getObjectFieldValue");
            MLog.e(TAG, "", e);
        }
        return result;
    }

    public static String getPackageName(Context context) throws PackageManager.NameNotFoundException {
        // Returns the package name recorded in this app's own PackageInfo; NameNotFoundException
        // is thrown to the caller, and checkOp catches it.
        PackageInfo info = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);

        return info.packageName;
    }

    public static String getProcessName(Context context) {

        if (!processNameCached) {
            getCurProcessNameHashCode(context);
        }
        // Null when getCurProcessNameHashCode could not match this process's pid.
        return processName;
    }

    // 通过getprop读取MIUI版本名
    public static String getMiuiVersionName() {
        BufferedReader reader = null;
        java.lang.Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            reader = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // The return runs only after the finally block closes the reader and destroys the
            // process. readLine returns null when getprop prints nothing, so "UNKNOWN" comes back
            // only after an IOException.
            return reader.readLine();
        } catch (IOException ex) {
            MethodCallLogger.logException(ex, "com/tencent/qqmusic/innovation/common/util/Util4Common",
                    "getSystemProperty");
            MLog.e(TAG, "", ex);
            MLog.i(TAG, ex.toString() + "");
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusic/innovation/common/util/Util4Common",
                        "getSystemProperty");
                MLog.e(TAG, "MIUI Exception while closing InputStream",
                        e);

            }
            if (p != null) {
                p.destroy();
            }
        }
        return "UNKNOWN";
    }

    /**
     * get time in today for certain hours you specify
     *
     * @param hour 5 means 05:00am;0 means 00:00am
     */
    public static long getHourMillis(int hour) {
        // Hours 0 through 23 inclusive are accepted; anything else throws
        // IllegalArgumentException.
        if (hour < 0 || hour > 23) {
            throw new IllegalArgumentException("hours must < 23 and > 0!");
        }

        TimeZone tz = TimeZone.getDefault();
        Calendar c = Calendar.getInstance(tz);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        // MILLISECOND is not cleared, so the result keeps the current millisecond (0 to 999) of
        // today at the given hour in the default time zone.
        c.set(Calendar.SECOND, 0);

        return c.getTimeInMillis();
    }

}
