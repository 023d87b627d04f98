/*
 * Static helpers that stand alone: string transforms (hex, cyclic XOR to three-digit codes, space
 * and substring removal, half-width conversion, escaping, byte-bounded truncation), time
 * formatting, random numbers and shuffles, reflective field access, zlib inflation, Android
 * queries (intent resolution, app-ops, launcher activity, own process name), view helpers and MIUI
 * detection. Shared static state is limited to the Random, the MIUI flag cache, the lock-screen
 * tri-state and the process-name cache. init() creates the Random and fills the MIUI cache up
 * front, and randomInt also creates the Random lazily if init has not run. Most failures are
 * logged through Logger and turned into a default return value rather than thrown.
 */
package com.tencent.qqmusic.innovation.common.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewParent;

import com.tencent.qqmusic.innovation.common.filelog.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

/**
 * 
 * 一些公共的工具方法
 * 
 */
@SuppressLint("InlinedApi")
public final class CommonUtil {

    /**
     * Log tag for most Logger calls in this class; a few calls pass their own literal tag instead.
     */
    private static final String TAG = "Util4Common";

    /**
     * 获取字母索引表用的字符
     */
    public static String getFirstCharKey(String str) {

        // Default key, returned for null or blank input and whenever the first character fails the
        // pattern match below.
        String result = "#";

        if (str == null || str.trim().length() == 0) {
            return result;
        }

        // Trimming first keeps leading whitespace from becoming the key; substring(0, 1) takes a
        // single UTF-16 char.
        String firstChar = str.trim().substring(0, 1);
        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(firstChar);
        // Only a matching character is upper-cased and returned; any other character leaves the
        // "#" default.
        if (matcher.matches()) {
            result = firstChar.toUpperCase();
        }

        return result;
    }

    /**
     * Packs two hex characters into each byte and returns null for null or empty input; with an
     * odd length the trailing character is ignored because the byte count is length / 2.
     */
    private static byte[] hexToBytes(String srcText) {
        if ((srcText == null) || srcText.equals("")) {
            return null;
        }
        else {
            // Upper-casing lets lower-case digits such as "a" be found in the upper-case table
            // used by charToHexValue.
            srcText = srcText.toUpperCase();
            int l = srcText.length() / 2;
            byte[] ret = new byte[l];
            char[] ss = srcText.toCharArray();
            for (int i = 0; i < l; i++) {
                // The high nibble is shifted left four bits and OR-ed with the low one, e.g. "1A"
                // gives (1 << 4) | 10 = 26.
                ret[i] = (byte)(charToHexValue(ss[2 * i]) << 4 | charToHexValue(ss[2 * i + 1]));
            }
            return ret;
        }

    }

    /**
     * Position of the character in the upper-case hex digit string (0 to 15), or -1 when it is not
     * there.
     */
    private static byte charToHexValue(char c) {
        return (byte)"0123456789ABCDEF".indexOf(c);
    }

    /**
     * 将字符串与密钥循环异或后编码为三位数字串
     * 
     * @param str 需要编码的字符串
     * @return 返回对应编码后的字符串，null或者""时都返回 ""
     */
    private static String xorEncodeToDigits(String str) {
        // 密钥, 不可变
        final String key = "qq";

        // Null gives an empty result; an empty string also gives "" because both loops are
        // skipped.
        if (str == null) {
            return "";
        }

        int[] codes = new int[str.length()];
        String chunk = "";

        String result = "";
        try {
            // j indexes the key and wraps to 0 when it reaches the key length, so the key
            // characters are reused in turn.
            int j = 0;
            for (int i = 0; i < str.length(); i++) {
                // 循环异或运算
                if (j == key.length()) {
                    j = 0;
                }

                // Each char code is XOR-ed with the key char at the same cycle position, giving an
                // int code per character.
                codes[i] = str.charAt(i) ^ key.charAt(j);
                j++;
            }

            for (int i = 0; i < str.length(); i++) {
                // Codes under 100 are left-padded to three digits, e.g. 7 becomes "007" and 42
                // becomes "042", so the decoder can split on fixed three-character groups.
                if (codes[i] < 10) {
                    chunk = "00" + codes[i];
                }
                else if (codes[i] >= 10 && codes[i] < 100) {
                    chunk = "0" + codes[i];
                }

                result += chunk;
            }
        } catch (Exception e) {
            Logger.error("error", e);
        }

         return result;
    }

    /**
     * 将三位数字串与密钥循环异或解码为字符串
     * 
     * @param str 需要解码的数字字符串
     * @return 解码后的字符串，包含 http 时原样返回，null 时返回 ""
     */
    private static String parseEncodedString(String str) {
        // 密钥, 不可变
        final String key = "";

        // Null gives ""; input holding "http" skips decoding and is returned unchanged at the end,
        // as is the input when decoding throws.
        if (str == null) {
            return "";
        }
        // One character per three-digit group; digits past the last full group are ignored.
        char[] chars = new char[str.length() / 3];
        String decoded = "";

        try {
            int j = 0;
            if (str.indexOf("http") < 0) {
                for (int i = 0; i < str.length() / 3; i++) {
                    // 循环异或运算
                    if (j == 2)
                        j = 0;

                    // Each three-digit group is parsed as an integer and XOR-ed with the key char
                    // at position j, which cycles through 0 and 1.
                    chars[i] = (char) ((char) Integer.parseInt(str.substring(3 * i, 3 * i + 3)) ^ key.charAt(j));

                    j++;
                }

                for (int i = 0; i < str.length() / 3; i++) {
                    decoded += chars[i];

                }

                return decoded;
            }
        } catch (Exception e) {
            Logger.error("error", e);
        }

        return str;

    }

    // 获取当天某个整点对应的时间戳
    private static long getHourTimeMillis(int hourOfDay) {

        // Accepts hours 0 to 23 inclusive; anything else throws.
        if (hourOfDay < 0 || hourOfDay > 23) {
            throw new IllegalArgumentException("hours must < 23 and > 0!");
        }
        
        // Keeps today's date in the default time zone, sets the hour and zeroes minute and second;
        // MILLISECOND is not set, so it keeps the current moment's value.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        return cal.getTimeInMillis();
    }

    // 当前时间
    private static String getCurrentTimeString() {
        // Fields are not zero-padded and Calendar.MONTH is zero-based, so January shows as 0 and
        // minute 7 shows as "7".
        String curtime = "";
        Calendar currentCalendar = Calendar.getInstance();
        StringBuffer buffer = new StringBuffer();
        if (currentCalendar != null) {
            buffer.append(currentCalendar.get(Calendar.YEAR));
            buffer.append("-");
            buffer.append(currentCalendar.get(Calendar.MONTH));
            buffer.append("-");
            buffer.append(currentCalendar.get(Calendar.DAY_OF_MONTH));
            buffer.append(" ");
            buffer.append(currentCalendar.get(Calendar.HOUR_OF_DAY));
            buffer.append(":");
            buffer.append(currentCalendar.get(Calendar.MINUTE));

        }
        if (buffer.length() > 0) {
            curtime = buffer.toString();
        }
        return curtime;
    }

    // 获取从1970到今天的天数
    private static long getDaysSinceEpoch() {
        // Integer division counts whole days since the epoch in UTC, so the count changes at UTC
        // midnight rather than local midnight.
        return System.currentTimeMillis() / 1000 / 3600 / 24;
    }

    private static String parseTime(long time) {
        Date date = new Date(time);
        // A new SimpleDateFormat per call avoids sharing an instance that is not thread-safe; it
        // uses the default locale and time zone.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date);
    }

    /**
     * Only ASCII letters are accepted; digits, punctuation and non-Latin characters give "#".
     */
    private static String getFirstLetter(String firstChar) {
        String result = "#";

        if (firstChar == null || firstChar.trim().length() == 0) {
            return result;
        }

        char key = firstChar.trim().substring(0, 1).charAt(0);

        if((key >= 'a' && key <= 'z')||
           (key >= 'A' && key <= 'Z')){
            result = ("" + key).toUpperCase();
        }

        return result;
    }

    private static final String EMPTY = "";

    /**
     * Literal (non-regex) replacement: the text before each match plus the replacement is
     * appended, then the consumed prefix is cut off. E.g. "a-b-c" with "-" to "+": "a+" rest
     * "b-c", then "a+b+" rest "c", giving "a+b+c".
     */
    private static String replaceAll(String str, String pattern, String replacement) {

        if (str == null) {
            return null;
        }

        int k = str.indexOf(pattern);
        if (k >= 0) {
            String result = "";
            while (k >= 0) {
                result = (new StringBuilder(String.valueOf(result)))
                        .append(str.substring(0, k)).append(
                                replacement).toString();
                str = str.substring(k + pattern.length());
                k = str.indexOf(pattern);
            }

            str = (new StringBuilder(String.valueOf(result))).append(str)
                    .toString();
            return str;
        }
        else {
            return str;
        }
    }

    /**
     * Removes every space and collapses runs of them, since each remaining chunk is trimmed again.
     * E.g. " a b  c " trims to "a b  c", keeps "a", then "b", then the rest trims to "c", giving
     * "abc".
     */
    private static String removeSpaces(String s) {

        if (s == null) {
            return null;
        }
        String line = s.trim();
        if(line == null){
            return null;
        }
        if (line.indexOf(" ") != -1) {
            StringBuffer buffer = new StringBuffer(line.substring(0, line
                    .indexOf(" ")));
            int startIndex = line.indexOf(" ");

            while (true) {
                line = line.substring(startIndex + 1).trim();
                if (line.indexOf(" ") == -1) {
                    break;
                }

                buffer.append(line.substring(0, line.indexOf(" ")));

                startIndex = line.indexOf(" ");
            }

            line = buffer.append(line).toString();
        }

        return line;

    }

    /**
     * Same loop as removeSpaces for an arbitrary separator: each step resumes one character after
     * the match start and trims. E.g. "a, b,c" with ",": "a", then " b,c" trims to "b,c", then
     * "c", giving "abc".
     */
    private static String removeSubstringAndTrim(String s, String str) {

        if (s == null) {
            return null;
        }

        if (s.indexOf(str) != -1) {
            StringBuffer buffer = new StringBuffer(s.substring(0, s
                    .indexOf(str)));
            int startIndex = s.indexOf(str);

            while (true) {
                s = s.substring(startIndex + 1).trim();
                if (s.indexOf(str) == -1) {
                    break;
                }

                buffer.append(s.substring(0, s.indexOf(str)));

                startIndex = s.indexOf(str);
            }

            s = buffer.append(s).toString();
        }

        return s;
    }

    /**
     * Lower-case hex, two characters per byte; null or empty input gives "".
     */
    private static String bytesToHex(byte bytes[]) {

        StringBuilder ret = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns a signed byte into 0 to 255, e.g. -1 becomes 255, which
                // prints as "ff".
                int v = bytes[i] & 0xFF;
                String hv = Integer.toHexString(v);
                // Values under 16 print as one digit, so a leading zero is added, e.g. 10 prints
                // as "0a".
                if (hv.length() < 2) {
                    ret.append(0);
                }
                ret.append(hv);
            }
            return ret.toString();
        }
        else {
            return "";
        }
    }

    private static boolean isMatchingPattern(String input) {

        // Null or empty input is rejected before the regex runs.
        if (input == null || input.equals(""))
            return false;

        Pattern pattern = Pattern.compile("");
        Matcher matcher = pattern.matcher(input);
        return matcher.matches();
    }

    /**
     * Looks the field up on the instance's class, then each superclass until found or the chain
     * ends past Object; the found field is made accessible. A null instance is caught by the outer
     * handler and gives null.
     */
    private static Field findField(Object instance, String name) {

        Field _f = null;
        try {
            Class<?> _cc = instance.getClass();

            // getDeclaredField throws for a missing field, so every level without it logs an error
            // before the walk moves up.
            do {
                if (_f == null) {
                    try {
                        _f = _cc.getDeclaredField(name);
                    } catch (Throwable e) {
                        Logger.error(TAG, "", e);
                    }

                    try {
                        _cc = _cc.getSuperclass();
                    } catch (Throwable ex) {
                        Logger.error(TAG, "", ex);
                    }

                }

            } while (_f == null && _cc != null);

            if (_f != null && !_f.isAccessible()) {
                _f.setAccessible(true);
            }

        } catch (Throwable e) {
            Logger.error(TAG, "", e);

        }

        return _f;
    }

    /**
     * Null when the field is not found or cannot be read; the value comes from findField's search
     * up the class chain.
     */
    private static Object getFieldValue(Object instance, String name) {

        Object result = null;
        try {
            Field field = findField(instance, name);
            if (field != null) {
                field.setAccessible(true);
                result = field.get(instance);
            }
        } catch (Throwable e) {
            Logger.error(TAG, "", e);
        }

        return result;

    }

    /**
     * Unlike findField, only the instance's own class is searched, so inherited fields are not
     * found; any failure, such as a missing field or a value of the wrong type, gives false.
     */
    static private boolean setField(Object instance, String field, Object value) {
        boolean result = true;
        try {
            Field f;
            f = instance.getClass().getDeclaredField(field);
            f.setAccessible(true);
            f.set(instance, value);
        } catch (Throwable e) {
            Logger.error(TAG, "", e);
            result = false;
        }

        return result;
    }

    /**
     * Groups thousands with commas, e.g. 1234567 formats as "1,234,567".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#,###");

    /**
     * 200 * 1024 = 204800 bytes.
     */
    public static final int LIMIT_SMALL = 200 * 1024;
    /**
     * 5 * 1024 * 1024 = 5242880 bytes.
     */
    public static final int LIMIT_LARGE = 5 * 1024 * 1024;

    /**
     * Null-safe equality: two nulls are equal, one null is not.
     */
    public static boolean stringEquals(String str1, String str2) {
        if(str1 == null && str2 == null){
            return true;
        }else if(str1 == null || str2 == null){
            return false;
        }else{
            return str1.equals(str2); 
        }
    }

    private static String getPackageName(Context context) throws PackageManager.NameNotFoundException {
        // Reads the package name back through PackageManager, which throws NameNotFoundException
        // if the package is not found.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
    }

    public static boolean isBlank(String input) {
        // Whitespace-only input counts as blank, since trim strips characters up to U+0020.
        return input == null || input.trim().length() <= 0;
    }

    private static boolean isTimeDivisibleBy(int modulo) {
        // True only when the current millisecond count divides exactly, e.g. modulo 10 holds for
        // about one call in ten; a modulo of 0 throws ArithmeticException.
        return System.currentTimeMillis() % modulo == 0;
    }

    private static String getCurrentDate() {
        // Formats the current moment with a fresh SimpleDateFormat in the default locale and time
        // zone.
        Date d = new Date();
        SimpleDateFormat sf = new SimpleDateFormat("");
        return sf.format(d);
    }

    /**
     * Synchronized on the class so the lazy creation of the shared Random happens once.
     */
    private static synchronized int randomInt(int min, int max) {
        if (random == null) {
            random = new Random();
        }
        // The result lies between Math.min(0, max) and that value plus |max|, e.g. max 5 gives 0
        // to 5 and max -3 gives -3 to 0.
        return Math.min(0, max) + random.nextInt(Math.abs(max - 0) + 1);
    }

    /**
     * Draws until the value differs from exclude, so the range from randomInt(0, max) must hold
     * some other value or the loop keeps drawing.
     */
    private static synchronized int randomExcluding(int exclude, int max) {
        int r = exclude;
        while (r == exclude) {
            r = randomInt(0, max);
        }
        return r;
    }

    /**
     * Fills 0 to length - 1, then for each position swaps it with a random index at or after it (a
     * forward Fisher-Yates pass). E.g. length 3: position 0 swaps with one of 0 to 2, position 1
     * with 1 or 2, position 2 with itself. Length 0 gives an empty array.
     */
    private static synchronized int[] shuffledIndices(int length) {
        int[] sources = new int[length];
        for (int i = 0; i < length; i++) {
            sources[i] = i;
        }

        Random rnd = new Random();
        int pos = 0;
        int n = 0;
        while (n < sources.length) {
            int randomValue = rnd.nextInt(sources.length - pos) + pos;
            int temp = sources[randomValue];
            sources[randomValue] = sources[pos];
            sources[pos] = temp;
            n++;
            pos++;
            // The wrap resets pos only after the last position, when n also reaches the length and
            // the loop ends.
            if (pos >= sources.length) {
                pos = 0;
            }
        }
        return sources;
    }

    /**
     * Byte length under the named charset; an UnsupportedEncodingException is logged and gives 0,
     * which truncateToBytes handles separately.
     */
    private static int getByteLength(String sequence) {
        int length = 0;
        try {
            length = sequence.getBytes("").length;
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, "", e);
        }
        return length;
    }

    /**
     * Null gives ""; a zero byte length falls back to maxBytes / 2 characters; a string under
     * maxBytes is returned whole.
     */
    private static String truncateToBytes(String input, int maxBytes) {
        if (input == null) {
            return "";
        }
        try {
            int byteLen = getByteLength(input);
            int charLen = input.length();
            if (byteLen == 0) {
                return input.substring(0, Math.min(maxBytes / 2, charLen));
            }
            if (byteLen < maxBytes) {
                return input;
            }

            // Scans prefixes from maxBytes / 2 characters upward and returns the first that fills
            // maxBytes exactly, or the one before the first that exceeds it. E.g. ten 2-byte chars
            // with maxBytes 9: 4 chars give 8 bytes, 5 give 10, so 4 chars are kept.
            int lastLen = Math.min(charLen, byteLen);
            for (int i = maxBytes / 2; i <= lastLen; i++) {
                String s = input.substring(0, i);
                byteLen = getByteLength(s);
                if (byteLen == maxBytes) {
                    return input.substring(0, i);
                }
                else if (byteLen > maxBytes) {
                    return input.substring(0, i - 1);
                }
            }
        } catch (Exception e) {
            Logger.error("Util", e);
        }
        return input;
    }

    /**
     * 解压 zlib 压缩的数据，失败时返回 null
     */
    private static byte[] inflate(byte[] compressed) {
        // A default Inflater expects a zlib header; the output buffer starts at the compressed
        // size and grows as needed.
        Inflater inflater = new Inflater();
        inflater.reset();
        inflater.setInput(compressed);
        ByteArrayOutputStream o = new ByteArrayOutputStream(compressed.length);
        try {
            byte[] buf = new byte[1024];
            while (!inflater.finished()) {
                int i = inflater.inflate(buf);
                // Zero output while the inflater wants more input or a preset dictionary means the
                // stream cannot finish, so this ends the loop with an error and null is returned.
                if (i == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    throw new IOException("unexpected end of deflate stream");
                }
                o.write(buf, 0, i);
            }
            return o.toByteArray();
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            return null;
        }
        finally {
            try {
                o.close();
            } catch (IOException e) {
                Logger.error(TAG, "", e);
            }
            // end() frees the inflater's native memory; it sits in finally so it runs on success
            // and failure alike. A null input fails at setInput before the try and the exception
            // reaches the caller.
            inflater.end();
        }
    }

    private static byte[] inflateSkipHeader(byte[] data) {
        // Drops a fixed 5-byte header and inflates the rest, so data must be at least 5 bytes long
        // or the array size is negative.
        byte[] compressed = new byte[data.length - 5];
        byte[] inflated = null;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            in.skip(5);
            in.read(compressed);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(compressed, 0, compressed.length);
            byte[] result = out.toByteArray();
            inflated = inflate(result);
        } catch (IOException e) {
            Logger.error(TAG, "", e);
        }
        return inflated;
    }

    /**
     * Same forward swap shuffle as shuffledIndices, done in place on the given array, which is
     * also returned.
     */
    private static int[] shuffleArray(int[] ar) {
        Random rnd = new Random();
        int pos = 0;
        int n = 0;
        while (n < ar.length) {
            int randomValue = rnd.nextInt(ar.length - pos) + pos;
            int temp = ar[randomValue];
            ar[randomValue] = ar[pos];
            ar[pos] = temp;
            n++;
            pos++;
            if (pos >= ar.length) {
                pos = 0;
            }
        }
        return ar;
    }

    private static boolean canResolveTenVideo(Context context) {
        // True when at least one activity resolves a VIEW intent for this URI scheme.
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("tenvideo2://"));
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, 0);
        if (resolveInfo != null && resolveInfo.size() > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    private static boolean isFloatWindowAllowed(Context context) {
        boolean result = false;
        // From API 19 the answer comes from the app-ops check; below that it comes from a bit of
        // ApplicationInfo.flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            result = checkOpAllowed(context, 24);
        }
        else {
            // 134217728 equals 0x8000000, so this is true exactly when that flag bit is set.
            if ((context.getApplicationInfo().flags & 0x8000000) == 134217728) {
                result = true;
            }
            else {
                result = false;
            }
        }
        Logger.error(TAG, "isFloatWindowOpAllowed result = " + result);
        return result;
    }

    /**
     * Calls AppOpsManager.checkOp by reflection with the calling uid and this package name, and is
     * true only when the returned mode equals MODE_ALLOWED. A lookup failure returns -1, which is
     * not MODE_ALLOWED, and any exception gives false.
     */
    private static boolean checkOpAllowed(Context context, int op) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final AppOpsManager manager = (AppOpsManager)context
                    .getSystemService(Context.APP_OPS_SERVICE);
            Object result;
            try {
                String packName = null;
                packName = getPackageName(context);

                result = invokeAppOp(manager, "checkOp", 24,
                        Binder.getCallingUid(),
                        packName);

                return (((Integer)result) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                Logger.error(TAG, "" + e.toString());
                return false;
            }
        }
        else {
            Logger.error(TAG, "CheckMIUI Below API 19 cannot invoke!");
        }
        return false;
    }

    /**
     * Finds a declared method taking (int, int, String) on the manager's runtime class and invokes
     * it; on failure -1 is autoboxed so callers that cast to Integer still get a non-allowed mode.
     */
    private static Object invokeAppOp(AppOpsManager manager, String methodName, int opCode,
            int uid, String packageName) {
        Class<?> clazz = manager.getClass();

        try {
            Class[] argClasses = new Class[] {
                int.class, int.class, String.class
            };
            Method method = clazz.getDeclaredMethod(methodName, argClasses);
            return method.invoke(manager, opCode, uid, packageName);
        } catch (Exception e) {
            Logger.error(TAG, "", e);
        }
        return -1;
    }

    private static <T extends View> T findView(View container, int id) {
        // Unchecked cast: asking for the wrong view type throws ClassCastException where the
        // result is assigned, not here.
        T view = (T)container.findViewById(id);
        return view;
    }

    private static int dipToPx(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10.3 dp
        // at density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
        return (int)(dipValue * scale + 0.5);
    }

    // 判断 target 是否为 ancestor 本身或其子孙 View
    private static boolean isViewOrDescendant(View ancestor, Object target) {
        if (ancestor == null || target == null) {
            return false;
        }
        if (target == ancestor) {
            return true;
        }
        if (target instanceof View) {
            // Walks the target's parent chain to the root; a non-View target counts only if it is
            // the ancestor itself.
            for (ViewParent parent = ((View) target).getParent(); parent != null; parent = parent.getParent()) {
                if (parent == ancestor) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared random source, created by init or on first use by randomInt.
     */
    private static Random random;

    /** Sets up the shared random source and reads once whether this is a MIUI system. */
    public static void init() {
        if (random == null) {
            random = new Random();
        }
        isMiui();
    }
    private static boolean miuiChecked = false;
    private static boolean isMiui = false;
    public static boolean isMiui() {
        // The build.prop check runs on the first call only; later calls return the stored flag.
        if (!miuiChecked) {
            isMiui = isMiuiBuildProp();
            miuiChecked = true;
        }
        return isMiui;
    }

    private static boolean isMiuiDevice() {
        return isMiui();
    }

    private static boolean isMiuiBuildProp() {
        Properties prop = new Properties();
        try {
            // If build.prop cannot be read, the error is logged and the empty Properties send the
            // decision to the model check.
            prop.load(new FileInputStream(new File(Environment.getRootDirectory(), "build.prop")));
        } catch (Throwable e) {
            Logger.error(TAG, "", e);
        }

        Logger.error("Util4Common", "getProperty = " + prop.getProperty(""));
        // MIUI when the property lookup finds a value or the device model matches a known marker.
        return  prop.getProperty("") != null || isMiuiRom();
    }

    private static boolean isMiuiRom() {
        String romVersion = Build.MODEL;
        if (romVersion == null)
            return false;
        Logger.error("Util4Common", "romVersion = " + romVersion);
        // True when Build.MODEL contains any listed marker, such as "HM NOTE".
        if (romVersion.contains("") || romVersion.contains("HM NOTE")
                || romVersion.contains("") || romVersion.contains("")|| romVersion.contains("") ||  romVersion.contains("")
                || romVersion.contains("")||romVersion.contains("")||romVersion.contains( "")) {
            return true;
        }
        return false;
    }

    /**
     * Tri-state cache: 0 not yet decided, 1 supported, -1 not supported. If parsing throws or
     * neither pattern matches, it stays 0 and the next call checks again.
     */
    static private int miuiLockScreenState = 0;
    private static boolean isMiuiLockScreenSupported() {
        if (miuiLockScreenState == 0) {
            String manufacturer = Build.MODEL;
            if (isMiui()) {
                try {
                    String line = Build.VERSION.INCREMENTAL;
                    Logger.info(TAG, "[isSupportMIUILockScreen] MIUI Version=" + line);
                    if (line != null) {
                        Pattern pattern1 = Pattern
                                .compile("");
                        Matcher matcher1 = pattern1.matcher(line);
                        // From the first pattern's two numeric groups x and y, support needs x >
                        // 6, or x == 6 and y > 5; e.g. 6.6 passes and 6.5 does not.
                        if (matcher1.matches()) {
                            int x = Integer.parseInt(matcher1.group(1));
                            int y = Integer.parseInt(matcher1.group(2));
                            if (x > 6 || (x == 6 && y > 5)) {
                                miuiLockScreenState = 1;
                            }
                            else {
                                miuiLockScreenState = -1;
                            }
                        }
                        else {
                            // Second form: three numeric parts with an optional "-internal"
                            // suffix; e.g. 5.6.1 passes on y > 5 and 5.4.9 does not.
                            Pattern pattern2 = Pattern
                                    .compile("(\\d+)\\.(\\d+)\\.(\\d)+(-internal)?");
                            Matcher matcher2 = pattern2.matcher(line);
                            if (matcher2.matches()) {
                                int x = Integer.parseInt(matcher2.group(1));
                                int y = Integer.parseInt(matcher2.group(2));
                                int z = Integer.parseInt(matcher2.group(3));
                                if (x > 5 || (x == 5 && y > 5) || (x == 5 && y == 5 && z > 29)) {
                                    miuiLockScreenState = 1;
                                }
                                else {
                                    miuiLockScreenState = -1;
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger.error(TAG, "[isSupportMIUILockScreen] " + ex.toString());
                    Logger.error(TAG, "", ex);
                }
            }
            else {
                // Non-MIUI devices are cached as unsupported, so later calls skip the version
                // parsing.
                miuiLockScreenState = -1;
            }
        }
        Logger.info(TAG, "[isSupportMIUILockScreen] support MIUI lock screen: "
                + (miuiLockScreenState == 1));
        return miuiLockScreenState == 1;
    }

    private static String getMiuiVersionName() {
        Process process = null;
        BufferedReader br = null;
        String version = "UNKNOWN";
        try {
            // Runs getprop as a child process and reads its first line; an IOException leaves
            // "UNKNOWN", and an empty output gives null from readLine.
            process = Runtime.getRuntime().exec("getprop ro.miui.ui.version.name");
            br = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            version = br.readLine();
        } catch (IOException e) {
            Logger.error(TAG, "", e);
            Logger.error(TAG, "" + e.toString());
        }
        finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (IOException e) {
                Logger.error(TAG, "MIUI Exception while closing InputStream", e);
            }
            if (process != null) {
                // The child process is destroyed in finally so it does not outlive the call on
                // either path.
                process.destroy();
            }
        }
        return version;
    }

    /**
     * Maps U+3000 to an ASCII space and U+FF01 to U+FF5E down by 65248 (0xFEE0) to U+0021 to
     * U+007E, e.g. full-width 'Ａ' (U+FF21) becomes 'A' (U+0041); null stays null.
     */
    private static String toHalfWidth(String src) {
        if (src == null) {
            return null;
        }
        char[] c = src.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            }
            else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                c[i] = (char)(c[i] - 65248);
            }
        }
        String returnString = new String(c);
        return returnString;
    }

    private static String escapeXml(String src) {
        if (src == null)
            return "";
        String escaped = src;
        // The ampersand step runs before the quote steps, so the "&" inside "&quot;" and "&apos;"
        // added later is not touched.
        escaped = replaceAll(escaped, "&", "");
        escaped = replaceAll(escaped, "<", "");
        escaped = replaceAll(escaped, ">", "");
        escaped = replaceAll(escaped, "\"", "&quot;");
        escaped = replaceAll(escaped, "'", "&apos;");
        return escaped;
    }

    /**
     * Host of the URL, or "" when java.net.URL rejects it, e.g. because the protocol is unknown.
     */
    private static String getHost2(String url) {
        String host = "";
        try {
            URL u = new URL(url);
            host = u.getHost();
        } catch (MalformedURLException e) {
        }
        return host;
    }

    /**
     * Tag delimiters and tag name shared by both block parsers.
     */
    private static char openChar = '<';
    private static char closeChar = '>';
    private static String tagName = "";

    /**
     * 提取以 tagName 标签包裹的内容块，返回去掉标签后的文本以及各内容块的起始位置
     */
    private static ParseResult parseTagBlocks(final String input) {
        // resultText is both the output and a stack: at each closing char, characters are popped
        // back until an opening char precedes them, rebuilding the tag text just read.
        TextBuffer resultText = new TextBuffer();
        TextBuffer bracketStack = new TextBuffer();
        LinkedHashMap<Integer, String> blockMap = new LinkedHashMap<Integer, String>();
        char[] inputChars = input.toCharArray();
        int blockStartOffset = 0;
        ParseResult result = new ParseResult();

        try {
            for (int i = 0; i < inputChars.length; i++) {
                if (inputChars[i] == openChar) {
                    bracketStack.append(inputChars[i]);
                    resultText.append(inputChars[i]);
                }
                else if (inputChars[i] == closeChar) {
                    // A closing char seen before any opening char is dropped from the output.
                    if (bracketStack.peek() != openChar) {
                        continue;
                    }

                    StringBuffer tagBuffer = new StringBuffer();
                    do {
                        tagBuffer.insert(0, resultText.pop());
                    } while (resultText.peek() != openChar);

                    // A matching opening tag is removed and the current output length is recorded
                    // as the block's start offset.
                    if (tagBuffer.toString().equals(tagName)) {
                        resultText.pop();
                        blockStartOffset = resultText.text.length();
                    }
                    else if (tagBuffer.toString().equals("/" + tagName)) {
                        resultText.pop();

                        String blockContent = resultText.extract(blockStartOffset,
                                resultText.text.length()).toString();
                        blockMap.put(blockStartOffset, blockContent);
                    }
                    else {
                        // Any other tag is put back with its closing char, so unknown markup stays
                        // in the text unchanged.
                        resultText.append(tagBuffer.toString());
                        resultText.append(inputChars[i]);
                    }
                }
                else {
                    resultText.append(inputChars[i]);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            // On any exception the input is returned as the text and the collected blocks are not
            // set.
            result.text = input;
            return result;
        }

        result.blocks = blockMap;
        result.text = resultText.toString();
        return result;
    }

    /**
     * 与 parseTagBlocks 相同，但结束标签以 "?" 开头
     */
    private static ParseResult parseQuestionBlocks(final String input) {
        TextBuffer resultText = new TextBuffer();
        TextBuffer bracketStack = new TextBuffer();
        LinkedHashMap<Integer, String> blockMap = new LinkedHashMap<Integer, String>();
        char[] inputChars = input.toCharArray();
        int blockStartOffset = 0;
        ParseResult result = new ParseResult();

        try {
            for (int i = 0; i < inputChars.length; i++) {
                if (inputChars[i] == openChar) {
                    bracketStack.append(inputChars[i]);
                    resultText.append(inputChars[i]);
                }
                else if (inputChars[i] == closeChar) {
                    if (bracketStack.peek() != openChar) {
                        continue;
                    }

                    StringBuffer tagBuffer = new StringBuffer();
                    do {
                        tagBuffer.insert(0, resultText.pop());
                    } while (resultText.peek() != openChar);

                    if (tagBuffer.toString().equals(tagName)) {
                        resultText.pop();
                        blockStartOffset = resultText.text.length();
                    }
                    else if (tagBuffer.toString().equals("?" + tagName)) {
                        resultText.pop();

                        String blockContent = resultText.extract(blockStartOffset,
                                resultText.text.length()).toString();
                        // Keys are output offsets, so a later block at the same offset replaces an
                        // earlier one, while distinct offsets keep insertion order in the
                        // LinkedHashMap.
                        blockMap.put(blockStartOffset, blockContent);
                    }
                    else {
                        resultText.append(tagBuffer.toString());
                        resultText.append(inputChars[i]);
                    }
                }
                else {
                    resultText.append(inputChars[i]);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "", e);
            result.text = input;
            return result;
        }

        result.blocks = blockMap;
        result.text = resultText.toString();
        return result;
    }

    /**
     * Null when package info is missing; otherwise the first MAIN/LAUNCHER activity in this
     * package. With no such activity, iterator().next() throws NoSuchElementException.
     */
    private static String getLauncherActivityName(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, "", e);
        }
        if (pInfo == null) {
            return null;
        }

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(pInfo.packageName);
        ResolveInfo info = (ResolveInfo)context.getPackageManager().
                queryIntentActivities(mainIntent, 0).iterator().next();
        if (info != null) {
            return info.activityInfo.name;
        }
        return null;
    }
    

    /**
     * Process name and its hash, cached once the current pid is found in the running-process list.
     */
    private static int processNameHashCode = 0;
    private static boolean processInfoCached = false;
    private static String processName = null;
    /**
     * Until a match is found each call queries again; a null context returns the current hash,
     * which is 0 if nothing was found yet.
     */
    private static int findProcessNameHash(Context context) {
        if (processInfoCached) {
            return processNameHashCode;
        }
        if (context == null)
            return processNameHashCode;

        int procId = android.os.Process.myPid();
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> processList = null;
        try {
            // A NullPointerException from the query is logged and treated as no list.
            processList = am.getRunningAppProcesses();
        } catch (NullPointerException e) {
            Logger.error(TAG, "NullPointerException at am.getRunningAppProcesses();");
        }
        if (processList != null) {
            for (ActivityManager.RunningAppProcessInfo process : processList) {
                if (process == null)
                    continue;

                if (process.pid == procId && process.processName != null) {
                    processInfoCached = true;
                    processName = process.processName;
                    processNameHashCode = process.processName.hashCode();
                    break;
                }

            }
            Logger.error(TAG, "found mProcessNameHashCode = " + processNameHashCode);
        }
        else {
            Logger.error(TAG, "processList == null");
        }
        return processNameHashCode;
    }

    /**
     * Null until a lookup has found this process in the list.
     */
    private static String getProcessName(Context context) {
        if (!processInfoCached) {
            findProcessNameHash(context);
        }
        return processName;
    }

    /**
     * Input must be all digits, since each char goes through Integer.parseInt and a non-digit
     * throws NumberFormatException to the caller; null or empty gives "".
     */
    private static String encodeDigits(String src) {
        if (src == null) {
            return "";
        }

        if (src.length() == 0) {
            return "";
        }

        String prefix;
        StringBuilder resultBuilder = new StringBuilder();
        // Over 8 digits: the prefix is kept and the digit at offset k (0 to 7) of the last eight
        // becomes (d + 8 - k) % 10. E.g. "1234567890": prefix "12", each of 3 to 0 becomes 1,
        // giving "1211111111".
        if (src.length() > 8) {
            int startIndex = src.length() - 8;
            
            prefix = src.substring(0, src.length() - 8);
            int temp = 0;
            for (int i = startIndex; i < src.length(); i++) {
                temp = Integer.parseInt(src.substring(i, i + 1)) + 8 - i + startIndex;
                temp = temp % 10;
                resultBuilder.append(temp);
            }
        } else {
            // Up to 8 digits: the first digit is kept and digit i becomes (d + length - i) % 10.
            // E.g. "123": 2 + 2 = 4 and 3 + 1 = 4, giving "144"; a single digit is returned as is.
            int startIndex = 1;
            prefix = src.substring(0, startIndex);
            int temp = 0;
            for (int i = 1; i < src.length(); i++) {
                temp = Integer.parseInt(src.substring(i, i + 1)) + src.length() - i;
                temp = temp % 10;
                resultBuilder.append(temp);
            }
        }
        return prefix + resultBuilder.toString();

    }



    /** The upper-case first letter of a pinyin key, or "#" when it does not start with a letter. */
    public static String getIndexLetter(String pinyin) {
        if (pinyin == null || pinyin.isEmpty()) {
            return "#";
        }
        // Upper-casing before the range check lets lower-case ASCII letters map too; letters
        // outside A to Z, such as accented ones, give "#".
        char c = Character.toUpperCase(pinyin.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
